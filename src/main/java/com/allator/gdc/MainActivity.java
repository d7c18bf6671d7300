/*
 * Hosts the app in one activity: a toolbar, a navigation drawer listing schools with a search box,
 * and one fragment container whose screens are swapped by small Runnables posted through
 * runOnUiThread. onCreate starts NotificationService, billing, location updates and the data
 * layer, then shows the splash unless saved state says it was already shown. Notification and
 * share intents go through handleIntent, which opens the match at once or parks it in pendingMatch
 * for HomeRunnable. onBackPressed expects home at the bottom of the back stack. A static sInstance
 * exposes the live activity between onCreate and onDestroy.
 */
package com.allator.gdc;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.millennialmedia.android.MMSDK;
import com.allator.gdc.SAP.SAPProvider;
import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.ImageLoader;
import com.allator.gdc.data.model.Game;
import com.allator.gdc.data.model.Product;
import com.allator.gdc.data.model.Team;
import com.allator.gdc.detail.HomeFragment;
import com.allator.gdc.detail.MatchDetailsFragment;
import com.allator.gdc.detail.TeamDetailsFragment;
import com.allator.gdc.detail.adapter.FilterableSchoolAdapter;
import com.allator.gdc.location.LocationTracker;

public class MainActivity extends AppCompatActivity implements DrawerLayout.DrawerListener,
        TextWatcher, AdapterView.OnItemClickListener {
    /**
     * handleIntent reads this extra as an int game id, with -1 when it is absent, and removes it
     * after each lookup so that handling the same intent again does not reopen the game.
     */
    public static String EXTRA_SHARE = "gamedayCentral.EXTRA_SHARE";

    /**
     * Bundle key that onSaveInstanceState always sets to true; onCreate and onRestoreInstanceState
     * read it back with false as the default.
     */
    public static String EXTRA_SKIP_SPLASH = "gamedayCentral.SKIP_SPLASH";

    /**
     * Holds a serialized Game; NotificationService puts it on each notification's intent together
     * with the notification id.
     */
    public static String EXTRA_NOTIFICATION_MATCH = "gamedayCentral.NOTIFICATION_MATCH";

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
     */
    private static MainActivity sInstance = null;

    private LocationTracker locationTracker = null;

    /**
     * Package-visible because FilterRunnable reads the current search text from it.
     */
    EditText searchEditText = null;

    private DrawerLayout drawerLayout = null;

    private View drawerView = null;

    private ActionBarDrawerToggle drawerToggle;

    private boolean skipSplash = false;

    /**
     * A match waiting for the home screen: handleIntent sets it while no HomeFragment exists, and
     * HomeRunnable opens and clears it.
     */
    Game pendingMatch = null;

    /**
     * Assigned in onCreate; FilterRunnable and onTextChanged both check it for null before
     * filtering.
     */
    FilterableSchoolAdapter drawerAdapter;

    /**
     * Captured in onCreateOptionsMenu; showShareAction and hideShareAction dereference it, so they
     * need the menu to have been created first.
     */
    private Menu menu;

    /**
     * The team screen currently shown; SchoolDetailRunnable reuses it when that screen is on top
     * instead of pushing another.
     */
    TeamDetailsFragment schoolFragment = null;

    /**
     * Opens the match carried by a notification tap, or the known game whose id the watch sent
     * under EXTRA_SHARE, if there is one, and cancels that notification. When the extra is missing
     * the id is -1.
     */
    private void handleIntent(final Intent intent) {
        Game match = (Game)intent.getSerializableExtra(EXTRA_NOTIFICATION_MATCH);
        // A match from the notification wins, since the id test only applies while match is still
        // null; otherwise the first game whose id equals the shared id is taken.
        for (final Object game : DataManager.getInstance().getAllMatches()) {
            if (match == null && ((Game) game).id == intent.getIntExtra(EXTRA_SHARE, -1)) {
                match = (Game) game;
            }
        }
        intent.removeExtra(EXTRA_SHARE);
        if (match != null) {
            intent.removeExtra(EXTRA_NOTIFICATION_MATCH);
            // NotificationService stores this id next to the match, so tapping a notification
            // cancels that same notification; with no id, -1 is passed to cancel.
            final int id = intent.getIntExtra("gamedayCentral.NOTIFICATION_ID", -1);
            NotificationManagerCompat.from(this).cancel(id);
            // Without a HomeFragment, home has not been shown yet, so the match waits in
            // pendingMatch for HomeRunnable.
            if (getFragmentManager().findFragmentByTag(HomeFragment.class.getName()) == null) {
                pendingMatch = match;
            } else {
                final Fragment fragment = getFragmentManager().findFragmentByTag(MatchDetailsFragment.class.getName());
                // A visible match screen is popped first, so the new match replaces it instead of
                // stacking on top of it.
                if (fragment != null && fragment.isVisible()) {
                    onBackPressed();
                }
                pendingMatch = null;
                showGameDetail(match);
            }
        }
    }

    /**
     * True only when the stack is non-empty and the name of its last entry equals tag; the
     * Runnables name their entries by fragment class name.
     */
    boolean isTopBackStackEntry(final String tag) {
        final FragmentManager fm = getFragmentManager();
        return fm.getBackStackEntryCount() > 0 && fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName().equals(tag);
    }

    public static MainActivity getInstance() {
        return sInstance;
    }

    /**
     * The count is read once and that many pops are queued; popBackStack is asynchronous, so the
     * entries leave when the fragment manager next runs its pending operations. Any exception is
     * swallowed.
     */
    final void clearBackStack() {
        try {
            final int count = getFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                getFragmentManager().popBackStack();
            }
        } catch (final Exception e) {
        }
    }

    /**
     * The activity, not the toggle, is registered as the drawer listener in onCreate, so each
     * drawer event is forwarded here to keep the toggle's icon animated and its menu callbacks
     * firing.
     */
    @Override
    public void onDrawerStateChanged(final int newState) {
        drawerToggle.onDrawerStateChanged(newState);
    }

    @Override
    public void onDrawerSlide(final View drawerView, final float slideOffset) {
        drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    /**
     * These show methods can be called from any thread: runOnUiThread runs the task at once on the
     * UI thread or posts it there.
     */
    public void showWallpaper(final Product wallpaper) {
        runOnUiThread(new FragmentLaunchTask(this, wallpaper));
    }

    public void showGameDetail(final Game match) {
        runOnUiThread(new MatchDetailRunnable(this, match));
    }

    public void showSchoolDetail(final Team team) {
        runOnUiThread(new SchoolDetailRunnable(this, team));
    }

    public void setActionBarTitle(final String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Filtering happens in onTextChanged, so the other two TextWatcher callbacks are left empty.
     */
    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(drawerView);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(drawerView);
    }

    /**
     * The splash locks the drawer shut and hides the action bar; unlockDrawer reverses both, while
     * enableDrawerToggle only unlocks.
     */
    public void lockDrawer() {
        getSupportActionBar().hide();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawer() {
        getSupportActionBar().show();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Results for request code 149 go to BillingManager; all other codes go to the base class.
        if (requestCode == 149) {
            BillingManager.getInstance().onActivityResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and is ignored while DataManager reports a download;
        // otherwise a screen is popped when more than one entry exists, else the base handler
        // takes the press.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            if (!DataManager.isDownloading()) {
                final int size = getFragmentManager().getBackStackEntryCount();
                if (size > 1) {
                    getFragmentManager().popBackStack();
                    final Fragment fragment = getFragmentManager().findFragmentByTag(HomeFragment.class.getName());
                    final Fragment details = getFragmentManager().findFragmentByTag(TeamDetailsFragment.class.getName());
                    // Example: size 2 means home plus one screen, so after the queued pop home is
                    // on top again; it reloads, the drawer list is refiltered, the drawer
                    // indicator comes back, share hides and the home title returns.
                    if (size == 2) {
                        ((HomeFragment) fragment).reload();
                        filterDrawerList();
                        enableDrawerToggle();
                        hideShareAction();
                        setActionBarTitle(getString(R.string.home_header));
                    } else if (details != null && details.isVisible()) {
                        setActionBarTitle(getString(R.string.app_name));
                        unlockDrawer();
                    }
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is told about configuration changes so it can update its indicator for the
        // new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sInstance = this;
        try {
            // A failure to start the service is printed and setup carries on.
            startService(new Intent(this, NotificationService.class));
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Only on API 21 exactly is the status bar drawn by the window and tinted with the primary
        // color; other versions keep the theme's status bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_color));
        }
        MMSDK.initialize(this);
        // UserLocationListener hands each fix from this tracker to MMRequest; updates start in
        // onResume and stop in onPause.
        locationTracker = new LocationTracker(this, new UserLocationListener(this));

        BillingManager.getInstance().connect(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The activity itself listens and forwards each event to drawerToggle, so the toggle must
        // exist before the first event.
        drawerLayout.setDrawerListener(this);

        drawerView = findViewById(R.id.left_drawer);

        // Must come after drawerLayout is found, because the DrawerToggle is built with it here.
        setupToolbar();

        // The action bar starts hidden; unlockDrawer shows it again.
        getSupportActionBar().hide();

        // DataManager is initialized before handleIntent, which reads the full match list.
        DataManager.getInstance().init(this);
        ImageLoader.setCacheDir(getCacheDir());

        final ListView mDrawerList = (ListView) findViewById(R.id.drawer_list);
        drawerAdapter = new FilterableSchoolAdapter();
        mDrawerList.setAdapter(drawerAdapter);
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(this);

        searchEditText = (EditText) findViewById(R.id.search_edit_text);
        searchEditText.addTextChangedListener(this);
        try {
            // The installed version name is shown in the drawer; a failed lookup is printed and
            // leaves the text as it is.
            final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView)findViewById(R.id.version_text)).setText("Version " + pInfo.versionName);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // Only a process that has loaded the feeds skips them; a new one shows the splash again.
        if (savedInstanceState != null && BillingManager.getInstance().hasMediaItems()) {
            skipSplash = savedInstanceState.getBoolean(EXTRA_SKIP_SPLASH, false);
        }
        if (!skipSplash) {
            showStartScreen();
        }
        // Runs last, once the data layer and the drawer are ready, so the launching intent's match
        // can be found and opened or parked.
        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so the share action can be shown or hidden later.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Disconnects billing, stops the SAPProvider service, queues pops for the back stack and
        // drops the static reference before the base teardown.
        BillingManager.getInstance().disconnect(this);
        SAPProvider.stopService();
        clearBackStack();
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public void onDrawerClosed(final View view) {
        drawerToggle.onDrawerClosed(view);
        final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard the search box may have opened while the drawer was out.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDrawerOpened(final View drawerView) {
        drawerToggle.onDrawerOpened(drawerView);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the tapped team's screen opens.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        showSchoolDetail((Team)drawerAdapter.getItem(position));
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // getIntent() keeps returning the launching intent because setIntent is not called; only
        // the new intent is handled here.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_contact:
                // The support address is URI-encoded into a mailto link and offered through a
                // chooser.
                final Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + Uri.encode(getString(R.string.support_email))));
                startActivity(Intent.createChooser(intent, "Send Email"));
                break;
            case R.id.action_share:
                showWebPage("http://apps.samsung.com/");
                break;
            case R.id.settings:
                showSettings();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Location updates stop and the service is told the app is in the background; onResume
        // reverses both.
        locationTracker.stopUpdates();
        NotificationService.setInForeground(false);
        super.onPause();
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer state once the restored state has been
        // applied.
        drawerToggle.syncState();
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        skipSplash = savedInstanceState.getBoolean(EXTRA_SKIP_SPLASH, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationService.setInForeground(true);
        // requestUpdates returning false only logs an error; the app goes on without location.
        if (!locationTracker.requestUpdates(true)) {
            Log.e("Ads Manager", "Unable to acquire location");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the splash as already shown. onCreate reads it back, with false when absent, so a
        // recreated activity keeps its restored screen.
        outState.putBoolean(EXTRA_SKIP_SPLASH, true);
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {
        if (drawerAdapter != null) {
            // Each keystroke refilters the drawer with the full current text.
            drawerAdapter.getFilter().filter(s.toString());
        }
    }

    public void disableDrawerToggle() {
        // With the drawer indicator disabled, the toolbar shows the up arrow set in setupToolbar,
        // so the navigation button now means back.
        drawerToggle.setDrawerIndicatorEnabled(false);
        closeDrawer();
    }

    public void enableDrawerToggle() {
        drawerToggle.setDrawerIndicatorEnabled(true);
        // Unlocks the drawer but leaves the action bar as it is, unlike unlockDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void showShareAction() {
        // menu is null until onCreateOptionsMenu has run.
        menu.findItem(R.id.action_share).setVisible(true);
    }

    public void hideShareAction() {
        menu.findItem(R.id.action_share).setVisible(false);
    }

    public void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // With no toolbar, no DrawerToggle is created and no support action bar is set.
        if (toolbar == null) {
            Log.e("Main", "The Toolbar is null, this shouldn't be possible");
        } else {
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.menu);
            // The same app_name string serves as both the open and the close accessibility
            // description.
            drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar,
                    R.string.app_name, R.string.app_name);
            // The drawable shown in place of the menu icon while disableDrawerToggle is in effect.
            drawerToggle.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    public void setDrawerSelection(final int position) {
        // Marks the position as selected, then redraws the list so the mark appears.
        drawerAdapter.setSelectedId(position);
        drawerAdapter.notifyDataSetChanged();
    }

    public void showHome() {
        runOnUiThread(new HomeRunnable(this));
    }

    public void showStartScreen() {
        runOnUiThread(new SplashRunnable(this));
    }

    public void showSettings() {
        runOnUiThread(new SettingsRunnable(this));
    }

    public void showWebPage(final String url) {
        runOnUiThread(new SendLinkTask(this, url));
    }

    public void filterDrawerList() {
        runOnUiThread(new FilterRunnable(this));
    }
}
