/*
 * Checks the app's pure rules with hand-built model objects: BillingManager content types,
 * IapAdapter thumbnail choice, DateUtil ordinals and file-name sizes, Game ordering and JSON
 * output, and DataManager's split of matches by team id and alt id. setUp resets process state
 * through TestHost and then gives BillingManager five media feeds. The billing and thumbnail
 * checks look up product content ids against those feeds. A product's content is a comma-separated
 * string of feed ids. The match test initialises DataManager with the Robolectric application
 * before it sets schools and matches.
 */
package com.allator.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.model.Feed;
import com.allator.gdc.data.model.Game;
import com.allator.gdc.data.model.Product;
import com.allator.gdc.data.model.Team;
import com.allator.gdc.detail.adapter.IapAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * The rules the jobs rest on: content types, thumbnail pick, dates and periods, game order, and
 * the split of games by id and alt id.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        TestHost.resetProcess();
        ArrayList<Feed> media = new ArrayList<>();
        // Feed 1 is the only ringtone. Feeds 2 to 5 are wallpapers whose names end in
        // width_height, giving areas of 786,432, 307,200, 307,200 and 320,000 pixels.
        media.add(feed(1, "ringtone", "r/a/x/song.mp3"));
        media.add(feed(2, "wallpaper", "w/a/big_1024_768.png"));
        media.add(feed(3, "wallpaper", "w/a/small_640_480.png"));
        media.add(feed(4, "wallpaper", "w/a/same_480_640.png"));
        media.add(feed(5, "wallpaper", "w/a/thumb_800_400.png"));
        BillingManager.getInstance().setMediaItems(media);
    }

    static Feed feed(int id, String type, String location) {
        Feed feed = new Feed();
        feed.id = id;
        feed.type = type;
        feed.location = location;
        return feed;
    }

    static Product product(String content) {
        Product product = new Product();
        // Splitting on commas turns "2,1" into {"2", "1"}, so the ids stay strings and keep their
        // order.
        product.content = content.split(",");
        return product;
    }

    @Test
    public void contentTypeAndThumbnail() {
        BillingManager billing = BillingManager.getInstance();
        // Ringtone feeds alone give RINGTONES, a ringtone mixed with a wallpaper gives BUNDLE, and
        // wallpapers alone give WALLPAPERS.
        assertEquals("IAP_CONTENT_RINGTONES", billing.getContentType(product("1")));
        assertEquals("IAP_CONTENT_BUNDLE", billing.getContentType(product("2,1")));
        assertEquals("IAP_CONTENT_WALLPAPERS", billing.getContentType(product("2,3")));

        IapAdapter adapter = new IapAdapter(null);
        // Of 786,432 and 307,200 pixels, the smaller area wins.
        assertEquals("w/a/small_640_480.png", adapter.findBestImageUrl(product("2,3")));
        // equal areas: the later one
        assertEquals("w/a/same_480_640.png", adapter.findBestImageUrl(product("3,4")));
        // 800x400 ends the search
        assertEquals("w/a/thumb_800_400.png", adapter.findBestImageUrl(product("3,5,4")));
        // Id 9 matches no feed, so no image is found.
        assertNull(adapter.findBestImageUrl(product("9")));
    }

    @Test
    public void ordinalsAndSizesFromFileNames() {
        String[] expected = {"1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "112th"};
        int[] values = {1, 2, 3, 4, 11, 12, 13, 21, 112};
        for (int i = 0; i < values.length; i++) {
            // 11, 12 and 13 take "th" even though they end in 1, 2 and 3, 21 goes back to "st",
            // and 112 takes "th" because its last two digits are 12.
            assertEquals(expected[i], DateUtil.ordinalSuffix(values[i]));
        }
        // The two underscore-separated numbers before the extension become the width and then the
        // height.
        assertEquals(new Point(1080, 1920), DateUtil.parsePointFromFileName("http://h/a/img_1080_1920.png"));
    }

    static Game game(int id, String status, String start, int home, int away) {
        Game game = new Game();
        game.id = id;
        game.status = status;
        game.startTime = start;
        game.homeId = home;
        game.awayId = away;
        return game;
    }

    @Test
    public void gamesOrderFavouritesThenStatusThenStart() throws Exception {
        Team favourite = StartupTest.team(7, "Fav");
        ArrayList<Team> favourites = new ArrayList<>(Arrays.asList(favourite));
        Game mid = game(1, "mid-event", "2026-12-16T18:00:00", 1, 2);
        Game half = game(2, "intermission", "2026-12-16T18:00:00", 1, 2);
        Game done = game(3, "post-event", "2026-12-16T18:00:00", 1, 2);
        Game early = game(4, "pre-event", "2026-12-17T18:00:00", 1, 2);
        Game late = game(5, "pre-event", "2026-12-18T18:00:00", 1, 2);
        Game favouriteLate = game(6, "pre-event", "2026-12-19T18:00:00", 7, 2);
        ArrayList<Game> games = new ArrayList<>(Arrays.asList(late, done, early, favouriteLate, half, mid));
        // Game 6 comes first even though it starts last, because its home id 7 is the favourite's
        // id. The rest follow as mid-event, intermission, post-event, and then pre-event games by
        // earlier start.
        games.sort((a, b) -> a.compareWith(b, favourites));
        assertEquals(Arrays.asList(favouriteLate, mid, half, done, early, late), games);
        // A game with an unrecognised status and an empty start compares equal to a post-event
        // game.
        assertEquals(0, done.compareWith(game(8, "other", "", 1, 2), favourites));
    }

    @Test
    public void gameJsonPeriodAndStartForms() throws Exception {
        // The default zone is pinned to UTC so that the 18:00 start below prints as 6:00PM on any
        // machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Game game = new Game(new JSONObject("{\"id\":1,\"home\":2,\"away\":3,\"event_status\":\"mid-event\","
                + "\"period\":2,\"time_remaining\":\"00:05:30\",\"start_time\":\"2026-12-16T18:00:00\"}"));
        JSONObject json = game.toJson();
        // Period 2 prints as "2nd" and 00:05:30 loses its zero hours. A mid-event game writes no
        // start_time, and a missing home score comes out as -1.
        assertEquals("2nd", json.getString("period"));
        assertEquals("05:30", json.getString("time_remaining"));
        assertFalse(json.has("start_time"));
        assertEquals(-1, json.getInt("home_score"));

        game.period = 5;
        // Period 5 prints as OT.
        assertEquals("OT", game.toJson().getString("period"));
        game.period = 2;
        game.status = "intermission";
        // Intermission prints HT whatever the period is.
        assertEquals("HT", game.toJson().getString("period"));
        game.status = "pre-event";
        game.period = -1;
        json = game.toJson();
        // A pre-event game with period -1 writes no period key, and its start prints as month/day
        // followed by a 12-hour time.
        assertFalse(json.has("period"));
        assertEquals("12/16 6:00PM", json.getString("start_time"));
    }

    @Test
    public void matchesSplitByIdAndAltId() throws Exception {
        DataManager data = DataManager.getInstance();
        data.init(RuntimeEnvironment.getApplication());
        Team north = StartupTest.team(1, "North");
        north.setAltId(101);
        Team east = StartupTest.team(3, "East");
        data.setSchools(new ArrayList<>(Arrays.asList(north, east)));
        Game football = game(501, "mid-event", "", 101, 102);
        Game school = game(502, "pre-event", "2026-12-20T19:30:00", 3, 4);
        Game unknownSide = game(503, "pre-event", "2026-12-20T19:30:00", 0, 1);
        // North's alt id 101 is game 501's home id, and East's id 3 is game 502's home id. Game
        // 503 has home id 0 and away id 1.
        data.setMatches(new ArrayList<>(Arrays.asList(football, school, unknownSide)));

        // Game 501 is primary and 502 is secondary. Game 503 lands in neither list, although its
        // away id 1 equals North's id.
        assertEquals(Arrays.asList(football), data.getPrimaryMatches());
        assertEquals(Arrays.asList(school), data.getSecondaryMatches());
        // North's match is found through its alt id and East's through its id. A team in no game
        // gets null.
        assertSame(football, data.findMatch(north));
        assertSame(school, data.findMatch(east));
        assertNull(data.findMatch(StartupTest.team(9, "Nobody")));
        assertTrue(data.getAllMatches().containsAll(Arrays.asList(football, school)));
    }
}
