/*
 * Home screen that lists recipe categories read from DatabaseHelper in the order held by the sort
 * field. Tapping a category opens RecipeListActivity with that category's name and finishes this
 * screen. A navigation drawer sends sidebar choices to selectItem, and the options menu re-queries
 * the list in a new sort order. A banner ad stays hidden until it loads. Each screen view, sidebar
 * choice and menu choice is reported to the analytics Tracker obtained from SunriseApplication.
 */
package sunrise.gujarati.recipes;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.List;

import sunrise.gujarati.recipes.adapters.CategoryListAdapter;
import sunrise.gujarati.recipes.commons.DatabaseHelper;
import sunrise.gujarati.recipes.commons.PreferencesUtils;
import sunrise.gujarati.recipes.commons.SunriseCommons;
import sunrise.gujarati.recipes.commons.Utility;

public class CategoryListActivity extends AppCompatActivity {

    private final String TAG = CategoryListActivity.class.getSimpleName();
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mListView;
    private CategoryListAdapter adapter;

    private List<String> dataList;
    private AdView ads;
    private PreferencesUtils mPref;
    private DatabaseHelper DB;
    private SunriseCommons SC;
    private Tracker mTracker;
    /**
     * Current sort order. onCreate uses it for the first query, and each sort choice in the
     * options menu overwrites it before re-querying.
     */
    private int sort = SunriseCommons.Sort.NEW_OLD;
    /**
     * Set in onCreate to the recipe-list drawer item, so the drawer shows this screen as the
     * checked entry.
     */
    private int DEFAULT_MENU = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the launcher onCreate time for the Firebase Performance app start trace before
        // any other setup runs.
        AppStartTrace.setLauncherActivityOnCreateTime("sunrise.gujarati.recipes.CategoryListActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_category);

        // The helpers are built before the toolbar because SC supplies the custom action bar view.
        DB = new DatabaseHelper(this);
        SC = new SunriseCommons(this);
        mPref = new PreferencesUtils(this);
        DEFAULT_MENU = R.id.menu_recipes_list;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // DISPLAY_SHOW_CUSTOM shows only the custom view from SC in place of the default
            // title.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ViewCompat.setElevation(toolbar, 10);
            getSupportActionBar().setCustomView(SC.getCustomActionBar(R.string.title_category));
        }

        mListView = findViewById(R.id.lv_category);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setCheckedItem(DEFAULT_MENU);
        navigationView.setNavigationItemSelectedListener(
                menuItem -> {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                    // The current screen's item is checked above, so tapping it again only closes
                    // the drawer and launches nothing.
                    if (!menuItem.isChecked()) {
                        selectItem(menuItem.getItemId());
                    }
                    // Runs after selectItem, so only a checkable item that was not already checked
                    // becomes checked.
                    if (menuItem.isCheckable() && !menuItem.isChecked()) {
                        menuItem.setChecked(true);
                    }
                    return true;
                }
        );

        // Links the toolbar's drawer icon to the DrawerLayout. Registering it as a drawer listener
        // keeps the icon in step with the drawer opening and closing.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.action_drawer_open,
                R.string.action_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // dataList is a field because the item click listener reads dataList.get(position). It
        // must always be the same list the adapter shows, which is why each sort change replaces
        // both together.
        dataList = DB.getCategory(sort);
        adapter = new CategoryListAdapter(this, dataList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intRecipesActivity = new Intent(CategoryListActivity.this, RecipeListActivity.class);
            // The category name travels under the key "page_category", and finish takes this
            // screen off the back stack.
            intRecipesActivity.putExtra("page_category", dataList.get(position));
            startActivity(intRecipesActivity);
            finish();
        });

        // Replaces the adapter just set with a new one built over the same dataList.
        setUserSettings();

        ads = findViewById(R.id.ads);
        // Shows the ad view once an ad loads and hides it again if loading fails.
        ads.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ads.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ads.setVisibility(View.GONE);
            }
        });
        ads.loadAd(Utility.getAdRequestBuilder());
        // loadAd returns before the ad arrives, so the view stays hidden until onAdLoaded makes it
        // visible.
        ads.setVisibility(View.GONE);

        // The cast needs the application object to be a SunriseApplication, or it throws
        // ClassCastException.
        SunriseApplication mApplication = (SunriseApplication) getApplication();
        mTracker = mApplication.tracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Every sidebar choice first sends a "Sidebar" event. The list and favourites choices start
     * their screen and finish this one. The other choices open on top and leave this screen on the
     * back stack.
     */
    public void selectItem(int itemId) {
        switch (itemId) {
            case R.id.menu_recipes_list:
                analyticsEventHit("Sidebar", "List");
                Intent intCategory = new Intent(getApplicationContext(), CategoryListActivity.class);
                // Starts a fresh CategoryListActivity with a "page" extra and finishes this
                // instance.
                intCategory.putExtra("page", "page_random");
                startActivity(intCategory);
                finish();
                break;
            case R.id.menu_favourite_list:
                analyticsEventHit("Sidebar", "Favourite");
                Intent intFavourite = new Intent(getApplicationContext(), FavouriteActivity.class);
                startActivity(intFavourite);
                finish();
                break;
            case R.id.menu_more_apps:
                analyticsEventHit("Sidebar", "More Apps");
                startActivity(SC.getMoreAppsIntent());
                break;
            case R.id.menu_suggest:
                analyticsEventHit("Sidebar", "Suggest");
                Intent intSuggest = new Intent(getApplicationContext(), SuggestActivity.class);
                startActivity(intSuggest);
                break;
            case R.id.menu_feedback:
                analyticsEventHit("Sidebar", "Feedback");
                Intent intFeedback = new Intent(getApplicationContext(), FeedbackActivity.class);
                startActivity(intFeedback);
                break;
            case R.id.menu_visit_us:
                analyticsEventHit("Sidebar", "Visit");
                startActivity(SC.getVisitUsIntent());
                break;
            case R.id.menu_rate_us:
                analyticsEventHit("Sidebar", "Rate Us");
                startActivity(SC.getRateUsIntent());
                break;
            case R.id.menu_share_app:
                analyticsEventHit("Sidebar", "Share App");
                startActivity(Intent.createChooser(SC.getShareAppIntent(), "Share with"));
                break;
            case R.id.menu_settings:
                analyticsEventHit("Sidebar", "Settings");
                Intent intSettings = new Intent(getApplicationContext(), MyPreferenceActivity.class);
                // The RESULT_SETTINGS request code is the one onActivityResult checks to reapply
                // settings.
                startActivityForResult(intSettings, SunriseCommons.RESULT_SETTINGS);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_index, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each sort case sends a "Menu" event, stores the new order, re-reads the categories and
        // installs a new adapter over them. The method returns true for every item, including ones
        // no case handles.
        switch (item.getItemId()) {
            case R.id.action_sort_new_old:
                analyticsEventHit("Menu", "Sort - New-Old");
                sort = SunriseCommons.Sort.NEW_OLD;
                dataList = DB.getCategory(sort);
                adapter = new CategoryListAdapter(this, dataList);
                mListView.setAdapter(adapter);
                break;
            case R.id.action_sort_old_new:
                analyticsEventHit("Menu", "Sort - Old-New");
                sort = SunriseCommons.Sort.OLD_NEW;
                dataList = DB.getCategory(sort);
                adapter = new CategoryListAdapter(this, dataList);
                mListView.setAdapter(adapter);
                break;
            case R.id.action_sort_a_z:
                analyticsEventHit("Menu", "Sort - A-Z");
                sort = SunriseCommons.Sort.A_Z;
                dataList = DB.getCategory(sort);
                adapter = new CategoryListAdapter(this, dataList);
                mListView.setAdapter(adapter);
                break;
            case R.id.action_sort_z_a:
                analyticsEventHit("Menu", "Sort - Z-A");
                sort = SunriseCommons.Sort.Z_A;
                dataList = DB.getCategory(sort);
                adapter = new CategoryListAdapter(this, dataList);
                mListView.setAdapter(adapter);
                break;
            // The toolbar's home button runs the same path as the back key, so an open drawer is
            // closed first.
            case android.R.id.home:
                analyticsEventHit("Menu", "Back");
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the saved state is restored, so the drawer icon matches whether the drawer
        // is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // recreate() restarts the activity on every configuration change. The toggle call after it
        // still runs on this instance.
        recreate();
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request is handled, and resultCode is not checked.
        switch (requestCode) {
            case SunriseCommons.RESULT_SETTINGS:
                setUserSettings();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open drawer. With the drawer closed, the display-ads
        // preference is set to true before the default back handling finishes the screen.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mPref.setDisplayAds(true);
            super.onBackPressed();
        }
    }

    /**
     * Set the desired user settings.
     */
    private void setUserSettings() {
        // reset the list adapter
        adapter = new CategoryListAdapter(this, dataList);
        // Builds the adapter from the current dataList, so it keeps whatever sort order was last
        // loaded.
        mListView.setAdapter(adapter);
    }

    /**
     * Sends an event whose category is this class's simple name, with the given action and label.
     */
    private void analyticsEventHit(String action, String label) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getClass().getSimpleName())
                .setAction(action)
                .setLabel(label)
                .build());
    }

    @Override
    protected void onStart() {
        // Records the onStart time before super. reportActivityStart pairs with reportActivityStop
        // in onStop.
        AppStartTrace.setLauncherActivityOnStartTime("sunrise.gujarati.recipes.CategoryListActivity");
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Dispatches queued analytics hits before the activity is torn down.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Records the onResume time for the app start trace before super.
        AppStartTrace.setLauncherActivityOnResumeTime("sunrise.gujarati.recipes.CategoryListActivity");
        super.onResume();
    }
}
