/*
 * Shows one recipe's ingredients and method, loaded from DatabaseHelper by the id in the
 * "page_status" extra and styled from the text settings in PreferencesUtils. The favourite menu
 * item flips the recipe's favourite flag, writes it back to the database and swaps the item's icon
 * and title. Share sends a plain-text message built once in onCreate. Back and the home arrow
 * start either the favourites list or the category's recipe list, chosen by the "page" extra, and
 * then finish this screen. onCreate also loads a banner and an interstitial ad, and sends
 * analytics hits through the application's tracker.
 */
package sunrise.gujarati.recipes;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;

import sunrise.gujarati.recipes.commons.DatabaseHelper;
import sunrise.gujarati.recipes.commons.PreferencesUtils;
import sunrise.gujarati.recipes.commons.Recipe;
import sunrise.gujarati.recipes.commons.SunriseCommons;
import sunrise.gujarati.recipes.commons.Utility;

public class RecipeActivity extends AppCompatActivity {

    private final String TAG = RecipeActivity.class.getSimpleName();

    private TextView lbl_recipe_items, tv_recipe_items, lbl_recipe_methods, tv_recipe_methods;


    /**
     * Kept from onCreateOptionsMenu so the favourite toggle can later change the item's icon and
     * title.
     */
    private Menu mFavouriteMenu;
    private SunriseCommons SC;
    /**
     * Loaded once in onCreate. The favourite toggle changes its flag in memory first and then
     * stores it.
     */
    private Recipe recipe;
    private Tracker mTracker;

    /**
     * recipeId is the id read from "page_status" and defaults to 0. pageType 99 means the
     * screen was opened from the favourites list; any other value sends Back to the category's
     * recipe list.
     */
    private int recipeId = 0, pageType = 0; // 0 or 99 - From Category/Favourite List

    /**
     * pageCategory is handed back to RecipeListActivity on Back. shareMessage is fixed at onCreate
     * time.
     */
    private String pageCategory, shareMessage;


    private DatabaseHelper DB;

    /**
     * Supplies text size, style, colour, alignment and line spacing, plus the flag that lets one
     * interstitial show.
     */
    private PreferencesUtils mPref;

    private AdView ads;

    /**
     * Loaded from the SHRUTI.TTF asset and applied to all four text views in setUserSettings.
     */
    private Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recipe_detail);
        DB = new DatabaseHelper(this);
        SC = new SunriseCommons(this);
        mPref = new PreferencesUtils(this);

        // May be null if the caller set no category. It is only passed back to the list screen on
        // Back.
        pageCategory = getIntent().getStringExtra("page_category");

        recipeId = getIntent().getIntExtra("page_status", 0);
        pageType = getIntent().getIntExtra("page", 0);

        tf = Typeface.createFromAsset(getAssets(), "SHRUTI.TTF");

        // The rest of onCreate uses recipe without a null check, so the id must match a stored
        // recipe.
        recipe = DB.getRecipeById(recipeId);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            // Up arrow, home and a custom view; the custom view shows the recipe name built by
            // SunriseCommons.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_CUSTOM);
            // The elevation value is in pixels.
            ViewCompat.setElevation(toolbar, 10);
            getSupportActionBar().setCustomView(SC.getCustomActionBar(recipe.getName()));
        }


        lbl_recipe_items = findViewById(R.id.lbl_recipe_items);
        tv_recipe_items = findViewById(R.id.tv_recipe_items);

        lbl_recipe_methods = findViewById(R.id.lbl_recipe_methods);
        tv_recipe_methods = findViewById(R.id.tv_recipe_methods);

        tv_recipe_items.setText(recipe.getItems());
        tv_recipe_methods.setText(recipe.getMethod());

        // For a recipe named X this gives "X : ", a blank line, the items label, a colon, the
        // items, a blank line, the methods label, a colon and the method.
        shareMessage = recipe.getName() + " : \n\n"
                + getString(R.string.recipes_items_label) + ":\n" + recipe.getItems() + "\n\n"
                + getString(R.string.recipes_methods_label) + ":\n" + recipe.getMethod();

        // Matches the favourite item to the stored flag when a menu already exists.
        // onCreateOptionsMenu does the same once the menu is inflated.
        if (mFavouriteMenu != null) {
            // The unstar icon with the "remove" title means the recipe is currently a favourite.
            if (recipe.isFavourite()) {
                Log.e(TAG, "mFavouriteMenu   action_favourite_add");
                mFavouriteMenu.findItem(R.id.action_favourite).setIcon(R.drawable.ic_action_unstar);
                mFavouriteMenu.findItem(R.id.action_favourite).setTitle(R.string.action_favourite_remove);
            } else {
                Log.e(TAG, "mFavouriteMenu   action_favourite_remove");
                mFavouriteMenu.findItem(R.id.action_favourite).setIcon(R.drawable.ic_action_star);
                mFavouriteMenu.findItem(R.id.action_favourite).setTitle(R.string.action_favourite_add);
            }
        }

        // Must run after the four text views are found and the typeface is loaded, because it
        // styles each of them.
        setUserSettings();

        // Admob Banner
        ads = findViewById(R.id.ads);
        // The banner is shown only when an ad actually arrives and is kept hidden on failure.
        ads.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ads.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorcode) {
                ads.setVisibility(View.GONE);
            }
        });
        ads.loadAd(new AdRequest.Builder().build());
        // Hides the banner right after the request. The listener callbacks arrive later on the
        // main thread and reveal it if an ad loads.
        ads.setVisibility(View.GONE);

        // The cast requires the application class to be SunriseApplication.
        SunriseApplication mApplication = (SunriseApplication) getApplication();
        mTracker = mApplication.tracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // SplashActivity sets the display-ads flag at each launch. The first interstitial that
        // loads while the flag is set clears it and shows, so later recipe screens load an ad but
        // do not show one until the flag is set again.
        final InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.google_interestial_id));
        interstitial.loadAd(Utility.getAdRequestBuilder());
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mPref.isDisplayAds()) {
                    super.onAdLoaded();
                    mPref.setDisplayAds(false);
                    interstitial.show();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the whole screen for the new configuration. The same intent extras are read
        // again, so the same recipe reappears.
        recreate();
    }

    /**
     * Starts a fresh list screen instead of returning to a back stack entry. Pages opened from the
     * favourites list (pageType 99) go to FavouriteActivity; all others go to the category list
     * with pageCategory.
     */
    @Override
    public void onBackPressed() {
        Intent intBack;
        if (pageType == SunriseCommons.Page.FAVOURITE) {
            intBack = new Intent(getApplicationContext(), FavouriteActivity.class);
        } else {
            intBack = new Intent(getApplicationContext(), RecipeListActivity.class);
            intBack.putExtra("page_category", pageCategory);
        }
        startActivity(intBack);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recipe, menu);
        // Saved for later icon and title changes in onOptionsItemSelected.
        mFavouriteMenu = menu;
        if (recipe != null) {
            if (recipe.isFavourite()) {
                Log.e(TAG, "action_favourite   action_favourite_add");
                mFavouriteMenu.findItem(R.id.action_favourite).setIcon(R.drawable.ic_action_unstar);
                mFavouriteMenu.findItem(R.id.action_favourite).setTitle(R.string.action_favourite_remove);
            } else {
                Log.e(TAG, "action_favourite   action_favourite_remove");
                mFavouriteMenu.findItem(R.id.action_favourite).setIcon(R.drawable.ic_action_star);
                mFavouriteMenu.findItem(R.id.action_favourite).setTitle(R.string.action_favourite_add);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow uses the same routing as the Back key.
                analyticsEventHit("Menu", "Back");
                onBackPressed();
                break;
            case R.id.action_favourite:
                // Each branch flips the flag, stores it, swaps icon and title to the opposite
                // state and shows a confirmation toast.
                if (recipe != null) {
                    if (recipe.isFavourite()) {
                        analyticsEventHit("Menu", "Favourite Remove");
                        Log.e(TAG, "action_favourite_add");
                        recipe.setFavourite(Recipe.FAVOURITE_REMOVE);
                        DB.updateFavourite(recipe);
                        mFavouriteMenu.findItem(R.id.action_favourite).setIcon(R.drawable.ic_action_star);
                        mFavouriteMenu.findItem(R.id.action_favourite).setTitle(R.string.action_favourite_add);
                        Utility.showToast(getApplicationContext(), R.string.action_favourite_remove_success);
                    } else {
                        Log.e(TAG, "action_favourite_remove");
                        analyticsEventHit("Menu", "Favourite Add");
                        recipe.setFavourite(Recipe.FAVOURITE_ADDED);
                        DB.updateFavourite(recipe);
                        mFavouriteMenu.findItem(R.id.action_favourite).setIcon(R.drawable.ic_action_unstar);
                        mFavouriteMenu.findItem(R.id.action_favourite).setTitle(R.string.action_favourite_remove);
                        Utility.showToast(getApplicationContext(), R.string.action_favourite_add_success);
                    }
                }
                break;
            case R.id.action_share:
                analyticsEventHit("Menu", "Share");
                // Shares shareMessage as plain text through the system chooser.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(intent, "Share via .."));
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // When the settings screen returns, the new text settings are reapplied to the open
            // page. Other request codes are ignored.
            case SunriseCommons.RESULT_SETTINGS:
                setUserSettings();
                break;
        }
    }

    /**
     * Labels use 1.5 times the body size, cut to an int: a size of 15 gives 22 (22.5 truncated)
     * and 18 gives 27. Body text also takes the user's style, alignment and a line-spacing
     * multiplier with no extra spacing.
     */
    private void setUserSettings() {

        lbl_recipe_items.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (mPref.textSize() * 1.5));
        lbl_recipe_items.setTypeface(tf, Typeface.BOLD);
        lbl_recipe_items.setTextColor(mPref.textColor());

        tv_recipe_items.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPref.textSize());
        tv_recipe_items.setTypeface(tf, mPref.textStyle());
        tv_recipe_items.setGravity(mPref.textAlignment());
        tv_recipe_items.setLineSpacing(0, (float) mPref.textLineSpacing());
        tv_recipe_items.setTextColor(mPref.textColor());

        lbl_recipe_methods.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (mPref.textSize() * 1.5));
        lbl_recipe_methods.setTypeface(tf, Typeface.BOLD);
        lbl_recipe_methods.setTextColor(mPref.textColor());

        tv_recipe_methods.setTextSize(TypedValue.COMPLEX_UNIT_SP, mPref.textSize());
        tv_recipe_methods.setTypeface(tf, mPref.textStyle());
        tv_recipe_methods.setGravity(mPref.textAlignment());
        tv_recipe_methods.setLineSpacing(0, (float) mPref.textLineSpacing());
        tv_recipe_methods.setTextColor(mPref.textColor());
    }

    /**
     * Every event uses this class's simple name as its category.
     */
    private void analyticsEventHit(String hitAction, String hitLabel) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getClass().getSimpleName())
                .setAction(hitAction)
                .setLabel(hitLabel)
                .build());

    }


    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(getClass().getName());
        super.onStart();
        // Reports start and stop to Google Analytics so its activity reporting follows this
        // screen's visible lifetime.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Sends any queued hits before the screen is destroyed.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(getClass().getName());
        super.onResume();
    }
}
