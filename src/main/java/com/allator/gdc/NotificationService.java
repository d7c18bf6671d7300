/*
 * Watches score data for favourite teams and posts notifications when it changes. setInForeground
 * snapshots DataManager's two match lists, registers the service as a listener and starts
 * refreshing. Each onDataChanged matches fresh games to the snapshots by id, notifies on score
 * rises, period advances or a finish, then keeps the fresh lists as the next baseline.
 * MainActivity starts the service and reports foreground changes from onResume and onPause; the
 * static sInstance lets those static calls reach the running service. A stored preference gates
 * all of this, and each notification opens MainActivity with its game attached.
 */
package com.allator.gdc;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;

import com.allator.gdc.data.DataChangeListener;
import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.model.Game;
import com.allator.gdc.data.model.Team;

import java.util.ArrayList;

public class NotificationService extends Service implements DataChangeListener {
    /**
     * Null before onCreate and after onDestroy; setInForeground does nothing while it is null.
     */
    private static NotificationService sInstance = null;

    private boolean inForeground = false;

    private IBinder binder = null;

    /**
     * Baselines from the previous refresh or snapshot; while a list is null, no comparison is made
     * and the next refresh only sets it.
     */
    private ArrayList previousQuarters;

    private ArrayList previousScores;

    /**
     * Updated on each foreground switch; onDataChanged measures time spent in the background from
     * it.
     */
    private long lastActiveTime = 0l;

    /**
     * eventType 1 describes a score change and any other value a period change; a game whose
     * status is "post-event" overrides both with a winner line.
     */
    private void notifyMatchChange(final Game nextMatch, final Game currentMatch, final int eventType) {
        if (PreferenceStorage.loadBoolean(sInstance, "gamedayCentral.NOTIFICATIONS_ENABLED")) {
            final Team homeSchool = DataManager.getInstance().findSchoolById(nextMatch.homeId);
            final Team awaySchool = DataManager.getInstance().findSchoolById(nextMatch.awayId);
            final String header = homeSchool.getAltDisplayName() + " vs " + awaySchool.getAltDisplayName();
            final String details;
            if (nextMatch.status.equals("post-event")) {
                final String winner;
                // Only a strictly higher home score names the home team; any other result, a tie
                // included, names the away team.
                if (nextMatch.homeScore > nextMatch.awayScore) {
                    winner = homeSchool.getAltDisplayName();
                } else {
                    winner = awaySchool.getAltDisplayName();
                }
                details = winner + " wins!";
            } else if (eventType == 1) {
                final String scorer;
                final String score;
                // Example: previous 14 to 7, next 21 to 7; the home score changed, so the text
                // says the home team scored 7 pts. When both scores changed, only the home side is
                // reported.
                if (nextMatch.homeScore != currentMatch.homeScore) {
                    scorer = homeSchool.getAltDisplayName();
                    score = String.valueOf(nextMatch.homeScore - currentMatch.homeScore);
                } else {
                    scorer = awaySchool.getAltDisplayName();
                    score = String.valueOf(nextMatch.awayScore - currentMatch.awayScore);
                }
                details = scorer + " scored " + score + " pts";
            } else {
                // Period 1 reads "Game Started!"; period 3 with scores 17 and 10 reads "Qtr 3: 17
                // to 10".
                if (nextMatch.period == 1) {
                    details = "Game Started!";
                } else {
                    details = "Qtr " + nextMatch.period + ": " + nextMatch.homeScore + " to " + nextMatch.awayScore;
                }
            }

            // loadLong gives 0 for an unset key, so ids count up from 0, one per notification; the
            // same id is used for notify, the PendingIntent request code and the extra that
            // handleIntent cancels.
            final int notificationId = (int)PreferenceStorage.loadLong(this, "gamedayCentral.NOTIFICATION_ID");

            PreferenceStorage.saveLong(this, "gamedayCentral.NOTIFICATION_ID", notificationId + 1);

            final Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra(MainActivity.EXTRA_NOTIFICATION_MATCH, nextMatch);
            resultIntent.putExtra("gamedayCentral.NOTIFICATION_ID", notificationId);
            // Clears any activities that sit above MainActivity in its task when the notification
            // is tapped.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A distinct request code per notification keeps each one's extras
            final PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notificationId,
                    resultIntent, 0);

            // Each notification is built as the summary of one shared group and is removed when
            // tapped.
            final NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(header)
                            .setContentText(details)
                            .setAutoCancel(true)
                            .setContentIntent(resultPendingIntent)
                            .setGroup("2thumbz_score_notification")
                            .setGroupSummary(true);
            final NotificationManagerCompat mNotificationManager =
                    NotificationManagerCompat.from(this);

            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    }

    public NotificationService() {
        super();
        // The binder is built once in the constructor, so onBind returns the same instance to
        // every client.
        binder = new NotificationBinder(this);
    }

    public static void setInForeground(final boolean iForeground) {
        if (sInstance != null) {
            sInstance.inForeground = iForeground;
            // The timestamp is reset on both switches, so background time counts from the latest
            // onPause.
            sInstance.lastActiveTime = System.currentTimeMillis();
            if (PreferenceStorage.loadBoolean(sInstance, "gamedayCentral.NOTIFICATIONS_ENABLED")) {
                // The snapshot is retaken on every switch, so changes that arrive while no refresh
                // runs are compared against this fresh baseline rather than an older one.
                sInstance.previousScores = DataManager.getInstance().getPrimaryMatches();
                sInstance.previousQuarters = DataManager.getInstance().getSecondaryMatches();
                DataManager.getInstance().addListener(sInstance);
                DataManager.getInstance().startRefresh();
            }
        }
    }

    public static void unregisterListener() {
        DataManager.getInstance().removeListener(sInstance);
    }

    @Override
    public void onDataChanged() {
        final ArrayList matches = DataManager.getInstance().getPrimaryMatches();

        if (previousScores != null) {
            for (int i = 0; i < matches.size(); i++) {
                final Game nextMatch = (Game) matches.get(i);
                if (DataManager.getInstance().isFavoriteId(nextMatch.awayId) || DataManager
                        .getInstance().isFavoriteId(nextMatch.homeId)) {
                    // Looks for the previous copy of the same game; a rise in either score, or a
                    // move from "mid-event" to "post-event", sends one type 1 notification, and
                    // the break stops that game from being matched twice.
                    for (int j = 0; j < previousScores.size(); j++) {
                        final Game previousMatch = (Game) previousScores.get(j);
                        if (previousMatch.id == nextMatch.id && (previousMatch.homeScore < nextMatch
                                .homeScore || previousMatch.awayScore < nextMatch.awayScore ||
                                previousMatch.status.equals("mid-event") && nextMatch.status
                                .equals("post-event"))) {
                            notifyMatchChange(nextMatch, previousMatch, 1);
                            break;
                        }
                    }
                }
            }
        }

        // Replaced even when no comparison ran, so the following refresh compares against this
        // one.
        previousScores = matches;

        final ArrayList quarters = DataManager.getInstance().getSecondaryMatches();

        if (previousQuarters != null) {
            for (int i = 0; i < quarters.size(); i++) {
                final Game nextMatch = (Game) quarters.get(i);
                if (DataManager.getInstance().isFavoriteId(nextMatch.awayId) || DataManager
                        .getInstance().isFavoriteId(nextMatch.homeId)) {
                    for (int j = 0; j < previousQuarters.size(); j++) {
                        final Game previousMatch = (Game) previousQuarters.get(j);
                        // The second list triggers on a higher period or on a finish; for example,
                        // period 2 becoming period 3 sends a type 2 notification.
                        if (previousMatch.id == nextMatch.id && (previousMatch.period < nextMatch
                                .period || previousMatch.status.equals("mid-event") &&
                                nextMatch.status.equals("post-event"))) {
                            notifyMatchChange(nextMatch, previousMatch, 2);
                            break;
                        }
                    }
                }
            }
        }

        previousQuarters = quarters;

        // Refreshing stops only on a refresh that runs in the background more than 7,200,000 ms
        // (two hours) after the last switch. The next setInForeground call with notifications
        // enabled restarts it.
        if (!sInstance.inForeground && System.currentTimeMillis() - lastActiveTime > 7200000) {
            DataManager.getInstance().stopRefresh();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Registers this instance first, so that setInForeground(true) can take the first
        // snapshots and start refreshing.
        setInForeground(true);
    }

    @Override
    public void onDestroy() {
        sInstance = null;
        super.onDestroy();
    }
}
