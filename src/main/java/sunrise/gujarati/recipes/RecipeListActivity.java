/*
 * Lists the recipes in the category named by the "page_category" extra. They are loaded from
 * DatabaseHelper in the current sort order and shown through a RecipeListAdapter. Each sort menu
 * item updates the sort field, reloads the list and installs a fresh adapter. setUserSettings
 * rebuilds the adapter over the current list so changed display settings take effect. Tapping a
 * row opens RecipeActivity with the category and that recipe's id and finishes this screen. Back
 * starts CategoryListActivity. Banner and analytics handling match the recipe screen.
 */
package sunrise.gujarati.recipes;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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

public class RecipeListActivity extends AppCompatActivity {

    private final String TAG = RecipeListActivity.class.getSimpleName();
    /**
     * Must always be the list the current adapter shows, because the click handler looks up rows
     * by position in it.
     */
    private List<Recipe> dataList;
    private ListView mListView;
    private RecipeListAdapter adapter;


    private SunriseCommons SC;
    /**
     * Starts at newest first and is not saved, so a recreate goes back to NEW_OLD.
     */
    private int sort = SunriseCommons.Sort.NEW_OLD;

    private String pageCategory;

    private DatabaseHelper DB;
    private AdView ads;
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recipe_items);
        DB = new DatabaseHelper(this);
        SC = new SunriseCommons(this);

        pageCategory = getIntent().getStringExtra("page_category");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_CUSTOM);
            ViewCompat.setElevation(toolbar, 10);
            getSupportActionBar().setCustomView(SC.getCustomActionBar(pageCategory));
        }

        mListView = findViewById(R.id.lv_items);
        dataList = DB.getRecipeByCategory(pageCategory, sort);
        adapter = new RecipeListAdapter(RecipeListActivity.this, dataList);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listview, View child, int position,
                                    long id) {
                Intent intRecipesActivity = new Intent(RecipeListActivity.this, RecipeActivity.class);
                intRecipesActivity.putExtra("page_category", pageCategory);
                // Works because dataList and the adapter are always replaced together. The id goes
                // in as "page_status", which RecipeActivity reads as the recipe id.
                intRecipesActivity.putExtra("page_status", dataList.get(position).getId());
                startActivity(intRecipesActivity);
                // The list is not kept on the back stack. RecipeActivity's Back starts it again
                // with the same category.
                finish();
            }
        });

        // Replaces the adapter created a few lines above with a new one over the same list.
        setUserSettings();

        // Admob Banner
        ads = findViewById(R.id.ads);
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
        // Hidden until the listener sees a loaded ad.
        ads.setVisibility(View.GONE);

        SunriseApplication mApplication = (SunriseApplication) getApplication();
        mTracker = mApplication.tracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_index, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                analyticsEventHit("Back");
                onBackPressed();
                break;

            case R.id.action_sort_new_old:
                analyticsEventHit("Sort - New-Old");
                sort = SunriseCommons.Sort.NEW_OLD;
                // Every sort case follows the same steps and differs only in the Sort constant,
                // and the newly fetched list gets its own adapter.
                dataList = DB.getRecipeByCategory(pageCategory, sort);
                adapter = new RecipeListAdapter(RecipeListActivity.this, dataList);
                mListView.setAdapter(adapter);
                break;

            case R.id.action_sort_old_new:
                analyticsEventHit("Sort - Old-New");
                sort = SunriseCommons.Sort.OLD_NEW;
                dataList = DB.getRecipeByCategory(pageCategory, sort);
                adapter = new RecipeListAdapter(RecipeListActivity.this, dataList);
                mListView.setAdapter(adapter);
                break;

            case R.id.action_sort_a_z:
                analyticsEventHit("Sort - A-Z");
                sort = SunriseCommons.Sort.A_Z;
                dataList = DB.getRecipeByCategory(pageCategory, sort);
                adapter = new RecipeListAdapter(RecipeListActivity.this, dataList);
                mListView.setAdapter(adapter);
                break;

            case R.id.action_sort_z_a:
                analyticsEventHit("Sort - Z-A");
                sort = SunriseCommons.Sort.Z_A;
                dataList = DB.getRecipeByCategory(pageCategory, sort);
                adapter = new RecipeListAdapter(RecipeListActivity.this, dataList);
                mListView.setAdapter(adapter);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SunriseCommons.RESULT_SETTINGS:
                setUserSettings();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The rebuilt screen loads the list again in the default NEW_OLD order.
        recreate();
    }

    @Override
    public void onBackPressed() {
        // Always returns to the category list, whichever screen opened this one.
        Intent intBack = new Intent(getApplicationContext(), CategoryListActivity.class);
        startActivity(intBack);
        finish();
    }

    /**
     * Settings take effect only when the adapter is rebuilt, so a new adapter is installed over
     * the current list.
     */
    private void setUserSettings() {
        // Refresh adapter with new setting values.

        adapter = new RecipeListAdapter(RecipeListActivity.this, dataList);
        mListView.setAdapter(adapter);
    }

    /**
     * The action is always "Menu"; only the label varies.
     */
    private void analyticsEventHit(@NonNull String hitLabel) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getClass().getSimpleName())
                .setAction("Menu")
                .setLabel(hitLabel)
                .build());
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(getClass().getName());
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
        // Sends any queued analytics hits before the screen is destroyed.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(getClass().getName());
        super.onResume();
    }
}
