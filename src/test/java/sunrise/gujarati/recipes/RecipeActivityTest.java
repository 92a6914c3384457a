/*
 * Opens the recipe screen over the shipped database, which setUp puts in place before each test.
 * It checks text styled from the stored indexes, the favourite star and its round trip through the
 * favourites screen, and a configuration change. It also checks where back leads, sharing through
 * a chooser, and the one-time interstitial. recipe() builds the intent the list screen sends: a
 * category name plus the recipe id in page_status.
 */
package sunrise.gujarati.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunrise.gujarati.recipes.Screens.follow;
import static sunrise.gujarati.recipes.Screens.idle;
import static sunrise.gujarati.recipes.Screens.installDatabase;
import static sunrise.gujarati.recipes.Screens.open;
import static sunrise.gujarati.recipes.Screens.openAndChangeConfiguration;
import static sunrise.gujarati.recipes.Screens.string;
import static sunrise.gujarati.recipes.Screens.tapMenu;
import static sunrise.gujarati.recipes.Screens.titles;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import sunrise.gujarati.recipes.commons.DatabaseHelper;
import sunrise.gujarati.recipes.commons.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {

    /**
     * Read directly to get expected values from the same database the screens read, and to see the
     * favourite flags the screen writes.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        db = installDatabase();
    }

    private static RecipeActivity recipe(int id, int page) {
        return open(RecipeActivity.class, new Intent()
                .putExtra("page_category", "મીઠાઈ").putExtra("page_status", id).putExtra("page", page));
    }

    @Test
    public void showsTheRecipeStyledByTheStoredSettings() {
        PreferencesUtils pref = new PreferencesUtils(RuntimeEnvironment.getApplication());
        // Indexes are chosen so every mapped value differs from its default. Size 8 gives 24,
        // style 1 BOLD, alignment 2 END with CENTER_VERTICAL, spacing 3 gives 2.0 and colour 2
        // BLACK.
        pref.setTextSize(8);
        pref.setTextStyle(1);
        pref.setTextAlignment(2);
        pref.setTextLineSpacing(3);
        pref.setTextColor(2);

        RecipeActivity screen = recipe(2, 0);

        assertEquals("શ્રીખંડ", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
        TextView items = screen.findViewById(R.id.tv_recipe_items);
        assertEquals(db.getRecipeById(2).getItems(), items.getText().toString());
        assertEquals(24f, items.getTextSize(), 0.01);
        // The method label is set larger than the body: 36 when the items read 24.
        assertEquals(36f, ((TextView) screen.findViewById(R.id.lbl_recipe_methods)).getTextSize(), 0.01);
        assertEquals(Typeface.BOLD, items.getTypeface().getStyle());
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, items.getGravity());
        assertEquals(2f, items.getLineSpacingMultiplier(), 0.01);
        assertEquals(Color.BLACK, ((TextView) screen.findViewById(R.id.tv_recipe_methods)).getCurrentTextColor());
    }

    @Test
    public void theStarAddsToFavouritesAndRemovesAgain() throws Exception {
        RecipeActivity screen = recipe(5, 0);
        MenuItem star = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favourite);
        assertEquals(string(R.string.action_favourite_add), star.getTitle().toString());
        assertEquals(R.drawable.ic_action_star, shadowOf(star.getIcon()).getCreatedFromResId());

        // One tap writes the flag to the database and swaps the title and icon on the same
        // MenuItem read above.
        tapMenu(screen, R.id.action_favourite);
        assertTrue(db.getRecipeById(5).isFavourite());
        assertEquals(string(R.string.action_favourite_remove), star.getTitle().toString());
        assertEquals(R.drawable.ic_action_unstar, shadowOf(star.getIcon()).getCreatedFromResId());
        assertEquals(string(R.string.action_favourite_add_success), ShadowToast.getTextOfLatestToast());

        // The favourites screen reads the flag from the database, so a newly opened one lists the
        // recipe starred above.
        FavouriteActivity favourites = open(FavouriteActivity.class, new Intent());
        ListView list = favourites.findViewById(R.id.lv_category);
        assertEquals(Collections.singletonList("મોહનથાળ"), titles(list));
        shadowOf(list).performItemClick(0);
        // Opens the recipe screen with the intent the tapped favourites row started, as the app
        // would.
        RecipeActivity again = (RecipeActivity) follow(favourites);

        tapMenu(again, R.id.action_favourite);
        assertFalse(db.getRecipeById(5).isFavourite());
        assertEquals(string(R.string.action_favourite_remove_success), ShadowToast.getTextOfLatestToast());
        again.onBackPressed();
        // A recipe reached from favourites goes back to the favourites screen, not to its category
        // list as in backReturnsToTheRecipesOfItsCategory. That screen now lists nothing.
        FavouriteActivity emptied = (FavouriteActivity) follow(again);
        assertTrue(titles(emptied.findViewById(R.id.lv_category)).isEmpty());
    }

    @Test
    public void aConfigurationChangeKeepsTheRecipe() {
        // Only page_status is given here, with no category, and the items are still read from the
        // database after the change.
        RecipeActivity screen = openAndChangeConfiguration(RecipeActivity.class, new Intent().putExtra("page_status", 2));
        assertEquals(db.getRecipeById(2).getItems(), ((TextView) screen.findViewById(R.id.tv_recipe_items)).getText().toString());
    }

    @Test
    public void backReturnsToTheRecipesOfItsCategory() {
        RecipeActivity screen = recipe(2, 0);
        screen.onBackPressed();
        // Back starts the list screen itself, carrying the category from the recipe's intent, and
        // finishes the recipe.
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("મીઠાઈ", back.getStringExtra("page_category"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareSendsTheRecipeThroughAChooser() {
        RecipeActivity screen = recipe(2, 0);
        tapMenu(screen, R.id.action_share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text opens with the recipe title, a space, a colon and two line breaks, then
        // the items label.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("શ્રીખંડ : \n\n" + string(R.string.recipes_items_label)));
    }

    @Test
    public void theInterstitialShowsOncePerLaunch() {
        PreferencesUtils pref = new PreferencesUtils(RuntimeEnvironment.getApplication());
        // The flag arms the interstitial. SplashActivity sets it on each start and the first
        // recipe screen clears it.
        pref.setDisplayAds(true);

        RecipeActivity first = recipe(1, 0);
        // The ad stubs answer loads through a post to the main looper, so idle() must run before
        // their listener fires.
        idle();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ads).getVisibility());
        assertFalse(new PreferencesUtils(RuntimeEnvironment.getApplication()).isDisplayAds());

        // A second recipe screen in the same launch finds the flag still false.
        recipe(2, 0);
        idle();
        assertFalse(new PreferencesUtils(RuntimeEnvironment.getApplication()).isDisplayAds());
    }
}
