/*
 * Process-wide holder of the school (Team) list, the user's favorites and the current games split
 * into primary and secondary lists. init must run first: it loads schools and favorites through
 * PreferenceStorage and keeps the application context that later saves use. startRefresh schedules
 * RefreshTimerTask every 15 seconds, and those requests report to responseHandler. setMatches
 * sorts incoming games into the two lists using Team.matchSide. Adding or removing a favorite
 * re-sorts the match lists and the school list, persists the data, and notifies each
 * DataChangeListener.
 */
package com.allator.gdc.data;

import android.content.Context;
import android.util.Log;

import com.allator.gdc.PreferenceStorage;
import com.allator.gdc.data.model.Game;
import com.allator.gdc.data.model.Product;
import com.allator.gdc.data.model.Team;
import com.allator.gdc.data2.ResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Timer;

public class DataManager
{
    private static DataManager instance = null;
    private ArrayList schools = null;
    /**
     * Package-private so SchoolMatchComparator can pass it to Game.compareWith. It stays null
     * until init.
     */
    ArrayList favorites = null;
    private ArrayList primaryMatches = new ArrayList();
    private ArrayList secondaryMatches = new ArrayList();
    private ArrayList listeners = new ArrayList();
    private Timer refreshTimer;
    private Context appContext;
    /**
     * A single listener instance shared by every refresh request the timer enqueues.
     */
    ResponseListener responseHandler = new EventsResponseHandler(this);

    /**
     * Static, so it spans all download tasks. MediaDownloadTask sets it on its background thread
     * for the length of a download, and isDownloading reads it.
     */
    static boolean downloading = false;

    private DataManager()
    {
    }

    public static DataManager getInstance()
    {
        if(instance == null)
        {
            instance = new DataManager();
        }

        return instance;
    }

    private void saveSchools(Context context)
    {
        PreferenceStorage.writeSerializable(context, "SCHOOL_LIST", schools);
    }

    public static boolean isDownloading()
    {
        return downloading;
    }

    private void loadSchools(Context context)
    {
        //load the school list from shared storage
        schools = (ArrayList) PreferenceStorage.readSerializable(context, "SCHOOL_LIST");

        if(schools == null)
        {
            schools = new ArrayList();
        }
    }

    private void loadFavorites(Context context)
    {
        favorites = (ArrayList) PreferenceStorage.readSerializable(context, "LOCAL_FAVORITES");

        if(favorites == null)
        {
            favorites = new ArrayList();
        }
    }

    private void saveFavorites(Context context)
    {
        PreferenceStorage.writeSerializable(context, "LOCAL_FAVORITES", favorites);
    }

    private void resortMatchLists()
    {
        // sortByMatch returns new lists, so a list obtained earlier from getPrimaryMatches keeps
        // its old order.
        primaryMatches = sortByMatch(primaryMatches);
        secondaryMatches = sortByMatch(secondaryMatches);
        notifyListeners();
    }

    private void resortSchools()
    {
        // Goes through setSchools so the reordered list is also written to storage. The copy lets
        // favoritesFirst sort without touching the current list.
        DataManager.getInstance().setSchools( favoritesFirst(new ArrayList(DataManager.getInstance().getSchools())) );
    }

    /**
     * Primary games are compared with the team's alt id and secondary games with its main id. The
     * first game in list order wins, and the result is null when none matches.
     */
    public Game findMatch(Team school)
    {
        if(primaryMatches != null)
        {
            for (int x = 0; x < primaryMatches.size(); x++)
            {
                Game match = (Game) primaryMatches.get(x);

                if (match.homeId == school.getAltId() || match.awayId == school.getAltId())
                {
                    return match;
                }
            }
        }

        if(secondaryMatches != null)
        {
            for (int x = 0; x < secondaryMatches.size(); x++)
            {
                Game match = (Game) secondaryMatches.get(x);

                if (match.homeId == school.getId() || match.awayId == school.getId())
                {
                    return match;
                }
            }
        }

        return null;
    }

    /**
     * A team matches on either its id or its alt id, and the first hit wins. schools must already
     * be loaded by init.
     */
    public Team findSchoolById(int id)
    {
        for (int x = 0; x < schools.size(); x++)
        {
            Team s = (Team)schools.get(x);

            if(s.getId() == id || s.getAltId() == id)
            {
                return s;
            }
        }
        return null;
    }

    /**
     * Drains the current schools list. For each existing team, the first new team with the same
     * display name gives its id as that team's alt id and is removed from newSchools. Unmatched
     * new teams move their id into alt id and get id -1. Example: old [A id 5] and new [A id 12, B
     * id 9] give [A(id 5, alt 12), B(id -1, alt 9)]. Existing teams keep their order and come
     * first.
     */
    public ArrayList mergeSchools(ArrayList newSchools)
    {
        ArrayList tempSchools = new ArrayList();

        //copy current schools into new data
        while(schools.size() > 0)
        {
            // Always reads index 0 and removes it afterwards, so the loop ends once schools is
            // empty.
            Team current = (Team) schools.get(0);

            for(int x = 0; x < newSchools.size(); x++)
            {
                Team newSchool = (Team) newSchools.get(x);

                if(current.getDisplayName().equals(newSchool.getDisplayName()))
                {
                    current.setAltId(newSchool.getId());
                    newSchools.remove(x);
                    break;
                }
            }

            tempSchools.add(current);

            schools.remove( 0 );
        }

        //copy remaining new schools into temp
        for(int x = 0; x < newSchools.size(); x++)
        {
            Team newSchool = (Team)newSchools.get( x );
            newSchool.setAltId(newSchool.getId());
            newSchool.setId(-1);
        }

        tempSchools.addAll(newSchools);

        return tempSchools;
    }

    public void init(Context context)
    {
        loadSchools(context);
        loadFavorites(context);

        // Kept so later saves work without a caller-supplied context.
        appContext = context.getApplicationContext();
    }

    public void downloadMedia(Context context, Product product, DownloadCallback callback)
    {
        // Runs on a new thread, so DownloadCallback methods are called off the UI thread.
        Thread bgThread = new Thread(new MediaDownloadTask(this, product, callback, context));
        bgThread.start();
    }

    public void addListener(DataChangeListener listener)
    {
        // A listener that is already registered is not added twice.
        if(!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void removeListener(DataChangeListener listener)
    {
        listeners.remove( listener );
    }

    /**
     * A team counts as already favorited if its id or alt id equals that of a favorite. In that
     * case it logs and returns with nothing changed. Otherwise the steps run in this order:
     * re-sort matches (which notifies), re-sort and save schools, save favorites, then notify
     * again.
     */
    public void addFavorite(Team school)
    {
        for(int favoriteIndex = 0; favoriteIndex < favorites.size(); favoriteIndex++)
        {
            Team favorite = (Team) favorites.get( favoriteIndex );

            if ( favorite.getId() == school.getId() || favorite.getAltId() == school.getAltId() )
            {
                Log.e( "Favorites Manager", "Attempted to add school to favorites that was already favorited" );
                return;
            }
        }

        favorites.add(school);

        resortMatchLists();
        resortSchools();

        saveFavorites(appContext);

        notifyListeners();
    }

    /**
     * Persists at once, which needs the appContext set by init.
     */
    public void setSchools(ArrayList newSchoolData)
    {
        schools = newSchoolData;

        // save new school data to shared preference store
        saveSchools( appContext );
    }

    /**
     * The id is checked against both the id and the alt id of each favorite.
     */
    public boolean isFavoriteId(int id)
    {
        boolean isFavorite = false;

        for( int x = 0; x < favorites.size(); x++ )
        {
            Team f = (Team)favorites.get( x );

            if ( f.getId() == id || f.getAltId() == id )
            {
                isFavorite = true;
                break;
            }
        }

        return isFavorite;
    }

    public ArrayList getSchools()
    {
        return schools;
    }

    /**
     * Rebuilds both lists from scratch, unsorted. A game with a zero home or away id is logged and
     * dropped. Otherwise schools are scanned in order, and the first team for which either side's
     * matchSide returns 2 sends the game to secondary, or 1 sends it to primary. lastPeriod is set
     * to that same value. Games matching no team are dropped. Listeners are notified once at the
     * end.
     */
    public void setMatches(ArrayList newMatches)
    {
        this.secondaryMatches = new ArrayList();
        this.primaryMatches = new ArrayList();

        for(int gameIndex = 0; gameIndex < newMatches.size(); gameIndex++)
        {
            //lets see whose playing
            Game currentMatch = (Game)newMatches.get(gameIndex);

            if(currentMatch.homeId == 0 || currentMatch.awayId == 0)
            {
                Log.e("DataManager", "One of the school's Ids is 0 for MatchId - " + currentMatch.id);
            }
            else
            {
                for ( int x = 0; x < schools.size(); x++ )
                {
                    Team currentTeam = (Team) schools.get( x );

                    int awayTeamResult = currentTeam.matchSide( currentMatch.awayId );
                    int homeTeamResult = currentTeam.matchSide( currentMatch.homeId );

                    if ( awayTeamResult == 2 || homeTeamResult == 2 )
                    {
                        currentMatch.lastPeriod = 2;
                        secondaryMatches.add(currentMatch);
                        break;
                    }
                    else if ( awayTeamResult == 1 || homeTeamResult == 1 )
                    {
                        currentMatch.lastPeriod = 1;
                        primaryMatches.add(currentMatch);
                        break;
                    }
                    else
                    {
                        continue;
                    }
                }
            }
        }

        notifyListeners();
    }

    /**
     * Removes the first favorite that shares the id or alt id, then saves, re-sorts and notifies.
     * It does nothing when no favorite matches.
     */
    public void removeFavorite(Team school)
    {
        for( int favoriteIndex = 0; favoriteIndex < favorites.size(); favoriteIndex++ )
        {
            Team favorite = (Team)favorites.get( favoriteIndex );

            if ( favorite.getId() == school.getId() || favorite.getAltId() == school.getAltId() )
            {
                favorites.remove( favoriteIndex );

            }
            else
            {
                continue;
            }

            saveFavorites(appContext);
            resortMatchLists();
            resortSchools();
            notifyListeners();
            return;
        }
    }

    public ArrayList getPrimaryMatches()
    {
        return primaryMatches;
    }

    public ArrayList sortByMatch(ArrayList matches)
    {
        // Copies first so the caller's list keeps its order. The ordering comes from
        // Game.compareWith together with the favorites.
        ArrayList sorted = new ArrayList(matches);
        Collections.sort(sorted, new SchoolMatchComparator(this));

        return sorted;
    }

    /**
     * Unlike isFavoriteId, this pairs id with id and alt id with alt id.
     */
    public boolean isFavorite(Team school)
    {
        boolean isFavorite = false;

        for( int x = 0; x < favorites.size(); x++ )
        {
            Team f = (Team) favorites.get( x );

            if ( f.getId() == school.getId() || f.getAltId() == school.getAltId() )
            {
                isFavorite = true;
                break;
            }
        }

        return isFavorite;
    }

    public ArrayList getSecondaryMatches()
    {
        return secondaryMatches;
    }

    /**
     * Sorts inList in place by display name, ignoring case, then moves each team that matches a
     * favorite by id or alt id to the front. Both groups stay alphabetical. Example: [Cc, aa, Bb]
     * with favorite Bb gives [Bb, aa, Cc]. With no favorites it returns the sorted input list
     * itself.
     */
    public ArrayList favoritesFirst(ArrayList inList)
    {
        ArrayList outList = new ArrayList();

        Collections.sort( inList, new SchoolNameComparator( this ) );

        if ( favorites.size() == 0 )
        {
            return inList; //no favorites
        }

        for ( int x = 0; x < inList.size(); x++ )
        {
            Team current = (Team)inList.get( x );

            for ( int y = 0; y < favorites.size(); y++ )
            {
                Team test = (Team)favorites.get( y );

                if ( current.getId() == test.getId() || current.getAltId() == test.getAltId() )
                {
                    outList.add(inList.remove(x));
                    // The removal shifts the next element into index x, so x steps back to keep
                    // that element from being skipped.
                    x--;
                    break;
                }
            }
        }

        outList.addAll( inList );

        return outList;
    }

    public ArrayList getAllMatches()
    {
        // A fresh list holding the primary games followed by the secondary ones, so changing it
        // leaves the stored lists alone.
        ArrayList matches = new ArrayList();

        if(primaryMatches != null)
        {
            matches.addAll( primaryMatches );
        }

        if(secondaryMatches != null)
        {
            matches.addAll( secondaryMatches );
        }

        return matches;
    }

    public void notifyListeners()
    {
        // Listeners run synchronously on the caller's thread.
        Iterator i = listeners.iterator();

        while(i.hasNext())
        {
            ((DataChangeListener)i.next()).onDataChanged();
        }
    }

    public void startRefresh()
    {
        if(refreshTimer == null)
        {
            refreshTimer = new Timer();
            // The first run is immediate, then one run every 15 * 1000 ms, which is 15 seconds. A
            // call while a timer exists is ignored.
            refreshTimer.schedule(new RefreshTimerTask(this), 0, 15 * 1000);
        }
    }

    public void stopRefresh()
    {
        if(refreshTimer != null)
        {
            // A cancelled Timer cannot be reused, so the field is cleared and the next
            // startRefresh creates a new one.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
}
