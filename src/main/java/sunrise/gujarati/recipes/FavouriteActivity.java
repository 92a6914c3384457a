/*
 * Lists the user's favourite recipes from DatabaseHelper in the order held by the sort field. When
 * there are none, it shows a message view in place of the list. Tapping a recipe opens
 * RecipeActivity in favourite mode with that recipe's id and finishes this screen. The drawer,
 * options-menu sorting, banner ad and analytics reporting work as on the category screen. Back,
 * once the drawer is closed, returns to CategoryListActivity.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.List;

import sunrise.gujarati.recipes.adapters.RecipeListAdapter;
import sunrise.gujarati.recipes.commons.DatabaseHelper;
import sunrise.gujarati.recipes.commons.Recipe;
import sunrise.gujarati.recipes.commons.SunriseCommons;
import sunrise.gujarati.recipes.commons.Utility;

public class FavouriteActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mListView;
    private AdView ads;

    private String TAG = "FavouriteActivity";
    private RecipeListAdapter adapter;
    private List<Recipe> dataList;

    /**
     * Message view shown in place of the list when the first query returns no favourites.
     */
    private TextView mErrorMessage;
    private DatabaseHelper DB;
    private SunriseCommons SC;
    private Tracker mTracker;
    private int sort = SunriseCommons.Sort.NEW_OLD;
    private int DEFAULT_MENU = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("sunrise.gujarati.recipes.FavouriteActivity");
        super.onCreate(savedInstanceState);
        // Reuses the category layout, which provides the list, message, drawer, toolbar and ad
        // views.
        setContentView(R.layout.activity_recipe_category);

        SC = new SunriseCommons(this);
        DB = new DatabaseHelper(this);
        // Marks the favourites item as this screen's checked entry in the drawer.
        DEFAULT_MENU = R.id.menu_favourite_list;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ViewCompat.setElevation(toolbar, 10);
            getSupportActionBar().setCustomView(SC.getCustomActionBar(R.string.title_favourite));
        }

        mListView = findViewById(R.id.lv_category);
        mErrorMessage = findViewById(R.id.tv_message);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setCheckedItem(DEFAULT_MENU);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                        // The favourites item is checked above, so tapping it again only closes
                        // the drawer.
                        if (!menuItem.isChecked()) {
                            selectItem(menuItem.getItemId());
                        }
                        // Runs after selectItem, so only a checkable item that was not already
                        // checked becomes checked.
                        if (menuItem.isCheckable() && !menuItem.isChecked()) {
                            menuItem.setChecked(true);
                        }
                        return true;
                    }
                }
        );

        // Links the toolbar's drawer icon to the DrawerLayout and keeps the icon in step as a
        // drawer listener.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,            /* host Activity */
                mDrawerLayout,    /* DrawerLayout object */
                toolbar,            /* toolbar */
                R.string.action_drawer_open,
                R.string.action_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Only this first query decides between the list and the message, e.g. zero favourites
        // hides the list and shows the message. Later adapter replacements leave both visibilities
        // as they are.
        dataList = DB.getFavouriteRecipes(sort);
        if (dataList.size() > 0) {
            adapter = new RecipeListAdapter(FavouriteActivity.this, dataList);
            mListView.setAdapter(adapter);
            mListView.setVisibility(View.VISIBLE);
            mErrorMessage.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mErrorMessage.setVisibility(View.VISIBLE);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // RecipeActivity receives an empty "page_category", Page.FAVOURITE under "page",
                // and the clicked recipe's id under "page_status". The id comes from dataList,
                // which must be the list the adapter shows.
                Intent intRecipes = new Intent(getApplicationContext(), RecipeActivity.class);
                intRecipes.putExtra("page_category", "");
                intRecipes.putExtra("page", SunriseCommons.Page.FAVOURITE);
                intRecipes.putExtra("page_status", dataList.get(position).getId());
                startActivity(intRecipes);
                // Finishing means returning from the recipe screen does not come back to this
                // instance.
                finish();
            }
        });

        // Builds an adapter over dataList even when it is empty. The visibility chosen above still
        // decides what is shown.
        setUserSettings();

        ads = findViewById(R.id.ads);
        // Shows the ad view once an ad loads and hides it if loading fails.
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
        // Hidden right after the asynchronous load request, so the view appears only through
        // onAdLoaded.
        ads.setVisibility(View.GONE);

        // The cast needs the application object to be a SunriseApplication, or it throws
        // ClassCastException.
        SunriseApplication mApplication = (SunriseApplication) getApplication();
        mTracker = mApplication.tracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_index, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        mDrawerToggle.onOptionsItemSelected(item);
        // The toggle's return value is ignored, so the switch runs for every item.
        switch (item.getItemId()) {
            case R.id.action_sort_new_old:
                analyticsEventHit("Menu", "Sort - New-Old");
                // Marks the chosen sort entry as checked, then re-reads favourites in that order
                // and installs a new adapter.
                item.setChecked(true);
                sort = SunriseCommons.Sort.NEW_OLD;
                dataList = DB.getFavouriteRecipes(sort);
                adapter = new RecipeListAdapter(FavouriteActivity.this, dataList);
                mListView.setAdapter(adapter);
                break;
            case R.id.action_sort_old_new:
                analyticsEventHit("Menu", "Sort - Old-New");
                item.setChecked(true);
                sort = SunriseCommons.Sort.OLD_NEW;
                dataList = DB.getFavouriteRecipes(sort);
                adapter = new RecipeListAdapter(FavouriteActivity.this, dataList);
                mListView.setAdapter(adapter);
                break;
            case R.id.action_sort_a_z:
                analyticsEventHit("Menu", "Sort - A-Z");
                item.setChecked(true);
                sort = SunriseCommons.Sort.A_Z;
                dataList = DB.getFavouriteRecipes(sort);
                adapter = new RecipeListAdapter(FavouriteActivity.this, dataList);
                mListView.setAdapter(adapter);
                break;
            case R.id.action_sort_z_a:
                analyticsEventHit("Menu", "Sort - Z-A");
                item.setChecked(true);
                sort = SunriseCommons.Sort.Z_A;
                dataList = DB.getFavouriteRecipes(sort);
                adapter = new RecipeListAdapter(FavouriteActivity.this, dataList);
                mListView.setAdapter(adapter);
                break;
            // The toolbar's home button takes the same path as the back key.
            case android.R.id.home:
                analyticsEventHit("Menu", "Back");
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Every sidebar choice sends a "Sidebar" event first. The list, favourites and feedback
     * choices finish this screen after starting theirs, while the others leave it on the back
     * stack. Choosing favourites here restarts this activity.
     */
    private void selectItem(int itemId) {
        switch (itemId) {
            case R.id.menu_recipes_list:
                analyticsEventHit("Sidebar", "List");
                Intent intCategory = new Intent(getApplicationContext(), CategoryListActivity.class);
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
                finish();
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
                // Settings opens for a result so onActivityResult can reapply settings on return.
                startActivityForResult(intSettings, SunriseCommons.RESULT_SETTINGS);
                break;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the saved state is restored, so the drawer icon matches the drawer's state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restarts the activity on every configuration change. The toggle call after it runs on
        // this instance.
        recreate();
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request is handled, whatever resultCode was returned.
        switch (requestCode) {
            case SunriseCommons.RESULT_SETTINGS:
                setUserSettings();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the category screen is started explicitly and
        // this one is finished before the default back handling runs.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent intCategory = new Intent(getApplicationContext(), CategoryListActivity.class);
            startActivity(intCategory);
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Set the desired user settings.
     */
    private void setUserSettings() {
        // Rebuilds the adapter from the current dataList, keeping the last loaded sort order.
        adapter = new RecipeListAdapter(FavouriteActivity.this, dataList);
        mListView.setAdapter(adapter);
    }

    private void analyticsEventHit(String action, String label) {
        // Sends an event whose category is this class's simple name, with the given action and
        // label.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getClass().getSimpleName())
                .setAction(action)
                .setLabel(label)
                .build());
    }

    @Override
    protected void onStart() {
        // Records the onStart time for the app start trace, then starts analytics activity
        // tracking, which onStop ends.
        AppStartTrace.setLauncherActivityOnStartTime("sunrise.gujarati.recipes.FavouriteActivity");
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the analytics activity tracking begun in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Dispatches queued analytics hits before the activity is destroyed.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Records the onResume time for the app start trace before super.
        AppStartTrace.setLauncherActivityOnResumeTime("sunrise.gujarati.recipes.FavouriteActivity");
        super.onResume();
    }
}
