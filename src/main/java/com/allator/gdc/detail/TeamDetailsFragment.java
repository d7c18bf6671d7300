/*
 * Shows one team's details: a header for the game found for the team, a favorite star, and a pager
 * whose adapter lists products. Ringtone products preview in place and wallpapers open a viewer.
 * DataManager refreshes, purchase events and download progress reach the fragment as callbacks,
 * and small Runnable classes post their UI work onto the UI thread. At most one MediaPlayer is
 * held in player, alongside playingItem, playingIcon and paused, and the call-state and completion
 * listeners share these fields. Listeners are added in onStart and onResume and removed in onStop
 * and onPause.
 */
package com.allator.gdc.detail;

import android.animation.Animator;
import android.app.Fragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allator.gdc.DateUtil;
import com.allator.gdc.MainActivity;
import com.allator.gdc.R;
import com.allator.gdc.data.model.Feed;
import com.allator.gdc.data.model.Game;
import com.allator.gdc.data.model.Product;
import com.allator.gdc.data.model.Team;
import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.DataChangeListener;
import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.DownloadCallback;
import com.allator.gdc.data.ImageLoader;
import com.allator.gdc.data.PurchaseListener;
import com.allator.gdc.detail.adapter.SchoolDetailPagerAdapter;

import java.util.ArrayList;

public class TeamDetailsFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
        DataChangeListener, DownloadCallback, PurchaseListener {

    /**
     * Recreated whenever the team changes; PurchaseDownloadTask refreshes it after a purchase.
     */
    SchoolDetailPagerAdapter adapter;

    /**
     * The single preview player, or null when none is loaded. It is released on completion, when
     * switching items and in onPause.
     */
    MediaPlayer player = null;

    private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);

    /**
     * The product whose ringtone the player holds. onItemClick compares it by reference to choose
     * between pause/resume and switching.
     */
    Product playingItem = null;
    private ImageView playingIcon = null;
    /**
     * True only after the user paused playback by tapping; CallStateListener reads it so it does
     * not resume such playback when a call ends.
     */
    boolean paused = false;
    private PhoneStateListener phoneListener = new CallStateListener(this);

    private ViewPager pager;
    private Game summary = null;
    Team team;
    private boolean isHome = false;

    /**
     * Fills the header card: the home team always goes on the right and the away team on the left,
     * each with its logo or a default logo. The card is hidden when there is no game or the
     * opponent is not found.
     */
    void bindHeader(View root) {
        if (summary == null) {
            root.findViewById(R.id.school_header).setVisibility(View.GONE);
            return;
        }
        Team other;
        // Matching either id lets a team listed under its alternate id still count as home. With
        // homeId 12, a team whose altId is 12 is home, and its opponent is looked up by awayId.
        if (team.getId() == summary.homeId || team.getAltId() == summary.homeId) {
            isHome = true;
            other = DataManager.getInstance().findSchoolById(summary.awayId);
        } else {
            isHome = false;
            other = DataManager.getInstance().findSchoolById(summary.homeId);
        }
        if (other == null) {
            root.findViewById(R.id.school_header).setVisibility(View.GONE);
            return;
        }

        if (isHome) {
            ((TextView)root.findViewById(R.id.left_school_text)).setText(other.getDisplayName());
            ((TextView)root.findViewById(R.id.right_school_text)).setText(team.getDisplayName());
            ImageView leftImageView = (ImageView) root.findViewById(R.id.left_image);
            leftImageView.setTag(0);
            if (other.logoUrl != null)
                ImageLoader.loadImage(other.logoUrl, leftImageView, 0);
            else
                leftImageView.setImageResource(R.drawable.default_logo);
            ImageView rightImageView = (ImageView) root.findViewById(R.id.right_image);
            rightImageView.setTag(0);
            if (team.logoUrl != null)
                ImageLoader.loadImage(team.logoUrl, rightImageView, 0);
            else
                rightImageView.setImageResource(R.drawable.default_logo);
        } else {
            ((TextView)root.findViewById(R.id.right_school_text)).setText(other.getDisplayName());
            ((TextView)root.findViewById(R.id.left_school_text)).setText(team.getDisplayName());
            ImageView leftImageView = (ImageView) root.findViewById(R.id.left_image);
            leftImageView.setTag(0);
            if (team.logoUrl != null)
                ImageLoader.loadImage(team.logoUrl, leftImageView, 0);
            else
                leftImageView.setImageResource(R.drawable.default_logo);
            ImageView rightImageView = (ImageView) root.findViewById(R.id.right_image);
            rightImageView.setTag(0);
            if (other.logoUrl != null)
                ImageLoader.loadImage(other.logoUrl, rightImageView, 0);
            else
                rightImageView.setImageResource(R.drawable.default_logo);
        }

        bindState(root, summary);
        CardView cardView = (CardView) root.findViewById(R.id.school_header);
        cardView.setVisibility(View.VISIBLE);
        cardView.setMaxCardElevation(10.0f);
        cardView.setCardElevation(10.0f);
    }

    /**
     * Binds the game's state line and scores; the match screen shares it.
     */
    static void bindState(View root, Game summary) {
        // The status string picks the layout. mid-event shows the period passed through
        // DateUtil.ordinalSuffix, the clock and the scores. pre-event shows only the start date.
        // intermission adds half time only before period 2. Any other status is shown as final,
        // with the short date.
        if (summary.status.equals("mid-event")) {
            ((TextView)root.findViewById(R.id.title_text))
                    .setText(DateUtil.ordinalSuffix(summary.period));
            ((TextView)root.findViewById(R.id.time_remaining_text)).setText(summary.timeRemaining);
            bindScores(root, summary);
        } else if (summary.status.equals("pre-event")) {
            if (summary.startTime != null) {
                String startDate = DateUtil.formatDate(summary.startTime, "EEE., MMM dd, h:mmaa");
                ((TextView)root.findViewById(R.id.title_text)).setText(startDate);
            }
        } else if (summary.status.equals("intermission")) {
            // Period 1 shows half time; period 2 or later leaves the title as it was.
            if (summary.period < 2) {
                ((TextView) root.findViewById(R.id.title_text)).setText(root.getContext().getText(R.string.half_time));
            }
            ((TextView)root.findViewById(R.id.time_remaining_text)).setText(summary.timeRemaining);
            bindScores(root, summary);
        } else {
            ((TextView) root.findViewById(R.id.title_text)).setText(root.getContext().getText(R.string.final_score));
            String gameDate = DateUtil.formatDate(summary.startTime, "MMM dd");
            ((TextView) root.findViewById(R.id.time_remaining_text)).setText(gameDate);
            bindScores(root, summary);
        }
    }

    /**
     * The away score goes on the left and the home score on the right, matching bindHeader. A
     * score of -1 hides its view, while 0 is still shown.
     */
    private static void bindScores(View root, Game summary) {
        if (summary.awayScore != -1) {
            ((TextView)root.findViewById(R.id.left_score)).setText(""+summary.awayScore);
            root.findViewById(R.id.left_score).setVisibility(View.VISIBLE);
        } else {
            root.findViewById(R.id.left_score).setVisibility(View.GONE);
        }
        if (summary.homeScore != -1) {
            ((TextView) root.findViewById(R.id.right_score)).setText("" + summary.homeScore);
            root.findViewById(R.id.right_score).setVisibility(View.VISIBLE);
        }
        else {
            root.findViewById(R.id.right_score).setVisibility(View.GONE);
        }
    }

    /**
     * Marks the content tab and shows the account notice. doSlide also moves the pager to page 0,
     * which onPageSelected skips because the pager has already moved.
     */
    private void selectContentTab(View root, boolean doSlide) {
        root.findViewById(R.id.contentTabHighlight).setVisibility(View.VISIBLE);
        root.findViewById(R.id.account_notif_text).setVisibility(View.VISIBLE);
        ((TextView)root.findViewById(R.id.contentTabText)).setTextColor(getResources().getColor(R.color.tab_selected));
        if (doSlide) {
            pager.setCurrentItem(0);
        }
    }

    @Override
    public void onDataChanged() {
        if (getActivity() != null) {
            summary = DataManager.getInstance().findMatch(team);
            getActivity().runOnUiThread(new ViewRefreshTask(this));
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectContentTab(getView(), false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    /**
     * Switches the shown team in place, updating the drawer selection, game, header and star, then
     * replaces the adapter and returns to the first page. The view and pager must already exist.
     */
    public void setTeam(Team team) {
        this.team = team;
        ((MainActivity)getActivity()).setDrawerSelection(this.team.getId());
        summary = DataManager.getInstance().findMatch(this.team);
        bindHeader(getView());
        if (DataManager.getInstance().isFavorite(this.team)) {
            ((ImageButton) getView().findViewById(R.id.favorite_button)).setImageResource(R.drawable.star_yellow);
        } else {
            ((ImageButton) getView().findViewById(R.id.favorite_button)).setImageResource(R.drawable.star_gray);
        }
        // Pages of the previous team are removed before the new adapter is attached.
        pager.removeAllViews();
        adapter = new SchoolDetailPagerAdapter(this, this.team);
        pager.setAdapter(adapter);
        selectContentTab(getView(), true);
    }

    @Override
    public void onPurchased(String sku) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new PurchaseDownloadTask(this, sku));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onProgress(String currentFile, int downloaded, int total) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new DownloadProgressUpdate(this, downloaded, total));
        }
    }

    @Override
    public void onPurchaseFailed() {

    }

    /**
     * Each download result posts its dialog to the UI thread and is skipped when the fragment is
     * detached.
     */
    @Override
    public void onComplete() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new DownloadCompleteDialog(this));
        }
    }

    @Override
    public void onFailure() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new DownloadFailedDialog(this));
        }
    }

    @Override
    public void onClick(View view) {
        View root = getView();
        if (root != null) {
            switch (view.getId()) {
                case R.id.contentTabClickable:
                    selectContentTab(root, true);
                    break;
                case R.id.favorite_button:
                    // Toggles the favorite and its star icon, then refilters the drawer list.
                    if (DataManager.getInstance().isFavorite(team)) {
                        DataManager.getInstance().removeFavorite(team);
                        ((ImageButton) view.findViewById(R.id.favorite_button)).setImageResource(R.drawable.star_gray);
                    } else {
                        DataManager.getInstance().addFavorite(team);
                        ((ImageButton) view.findViewById(R.id.favorite_button)).setImageResource(R.drawable.star_yellow);
                    }
                    ((MainActivity) getActivity()).filterDrawerList();
                    break;
            }
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_team_details, null);
        root.setOnClickListener(this);
        root.findViewById(R.id.contentTabClickable).setOnClickListener(this);
        root.findViewById(R.id.favorite_button).setOnClickListener(this);

        int schoolId = getArguments().getInt("cfs.SCHOOL_ID");
        team = DataManager.getInstance().findSchoolById(schoolId);
        summary = DataManager.getInstance().findMatch(team);
        bindHeader(root);
        if (DataManager.getInstance().isFavorite(team)) {
            ((ImageButton)root.findViewById(R.id.favorite_button)).setImageResource(R.drawable.star_yellow);
        }
        else {
            ((ImageButton)root.findViewById(R.id.favorite_button)).setImageResource(R.drawable.star_gray);
        }
        pager = (ViewPager)root.findViewById(R.id.contentViewPager);

        adapter = new SchoolDetailPagerAdapter(this, team);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        selectContentTab(root, true);
        return root;
    }

    @Override
    public void onDestroyView() {
        pager.removeAllViews();
        pager = null;
        if (getView() != null) {
            ((RelativeLayout) getView()).removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Product item = adapter.getProductAt(position);
        ArrayList<Feed> mediaItems = BillingManager.getInstance().getMediaItems(item);
        String category = BillingManager.getInstance().getContentType(item);
        switch (category) {
            case "IAP_CONTENT_RINGTONES":
                ImageView imgView = ((ImageView)view.findViewById(R.id.play_icon));
                // Plays the product's first media item. If MediaPlayer.create returns null,
                // nothing plays and the icon stays the same, though playingItem and playingIcon
                // are already set.
                if (player == null) { // nothing is playing
                    playingItem = item;
                    playingIcon = imgView;
                    Uri ringUri = Uri.parse(mediaItems.get(0).location);
                    player = MediaPlayer.create(getActivity(), ringUri);
                    if (player != null) {
                        player.start();
                        paused = false;
                        player.setOnCompletionListener(completionListener);
                        imgView.setImageResource(R.drawable.pause);
                    }
                } else { // something is playing
                    // Reference equality, so only the same Product object from the adapter counts
                    // as the same item.
                    if (item == playingItem) { // is playing this
                        if (player.isPlaying()) {
                            player.pause();
                            paused = true;
                            imgView.setImageResource(R.drawable.play);
                        } else {
                            player.start();
                            paused = false;
                            imgView.setImageResource(R.drawable.pause);
                        }
                    } else { // is playing something else
                        // The old item's icon is reset before its player is stopped and released,
                        // and the new item then starts as in the nothing-playing case.
                        playingIcon.setImageResource(R.drawable.play);
                        player.stop();
                        player.release();
                        player = null;

                        playingItem = item;
                        playingIcon = imgView;
                        Uri ringUri = Uri.parse(mediaItems.get(0).location);
                        player = MediaPlayer.create(getActivity(), ringUri);
                        if (player != null) {
                            player.start();
                            paused = false;
                            player.setOnCompletionListener(completionListener);
                            imgView.setImageResource(R.drawable.pause);
                        }
                    }
                }
                break;
            case "IAP_CONTENT_WALLPAPERS":
                ((MainActivity) getActivity()).showWallpaper(item);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DataManager.getInstance().removeListener(this);
        DataManager.getInstance().stopRefresh();
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        // Playback is not kept across a pause, so a resumed screen starts with nothing playing.
        if (player != null) {
            if (playingIcon != null) {
                playingIcon.setImageResource(R.drawable.play);
            }
            player.stop();
            player.release();
            player = null;
        }
        ((MainActivity)getActivity()).setDrawerSelection(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        DataManager.getInstance().addListener(this);
        DataManager.getInstance().startRefresh();
        TelephonyManager mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        ((MainActivity)getActivity()).setDrawerSelection(team.getId());
        ((MainActivity)getActivity()).setActionBarTitle(team.getDisplayName());
    }

    @Override
    public void onStart() {
        // Purchase events are followed from start to stop, a wider span than the pause/resume
        // listeners.
        super.onStart();
        BillingManager.getInstance().addPurchaseListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BillingManager.getInstance().removePurchaseListener(this);
    }
}
