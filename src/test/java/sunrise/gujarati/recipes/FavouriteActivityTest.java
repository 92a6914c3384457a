/*
 * Robolectric tests of the favourites screen over a freshly installed database. They cover the
 * message shown when nothing is starred, ordering and opening starred recipes, keeping the list
 * across a configuration change, and leaving through the drawer or back. Stars are written through
 * the helper before the screen opens, since the list is already filled when open returns.
 */
package sunrise.gujarati.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunrise.gujarati.recipes.Screens.installDatabase;
import static sunrise.gujarati.recipes.Screens.open;
import static sunrise.gujarati.recipes.Screens.openAndChangeConfiguration;
import static sunrise.gujarati.recipes.Screens.tapMenu;
import static sunrise.gujarati.recipes.Screens.titles;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import sunrise.gujarati.recipes.commons.DatabaseHelper;
import sunrise.gujarati.recipes.commons.Recipe;

@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest {

    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        // The helper returned by the install is kept, so tests can star rows before opening the
        // screen.
        db = installDatabase();
    }

    @Test
    public void withNoneShowsTheMessage() {
        FavouriteActivity screen = open(FavouriteActivity.class, new Intent());
        // With no favourites the message takes the place of the list, rather than an empty list
        // being shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_message).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lv_category).getVisibility());
    }

    @Test
    public void sortsAndOpensAStarredRecipeAsAFavourite() {
        star(1);
        star(4);
        FavouriteActivity screen = open(FavouriteActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_category);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The default order is newest first, so recipe 4 comes before recipe 1.
        assertEquals(Arrays.asList("ખાંડવી", "ખમણ ઢોકળા"), titles(list));
        tapMenu(screen, R.id.action_sort_old_new);
        assertEquals(Arrays.asList("ખમણ ઢોકળા", "ખાંડવી"), titles(list));

        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
        // The test expects page_status 1 and page 99. The fallback of 0 makes a missing extra
        // fail.
        assertEquals(1, opened.getIntExtra("page_status", 0));
        assertEquals(99, opened.getIntExtra("page", 0));
        // Opening a recipe also closes the favourites screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aConfigurationChangeKeepsTheList() {
        star(4);
        FavouriteActivity screen = openAndChangeConfiguration(FavouriteActivity.class, new Intent());
        assertEquals(Collections.singletonList("ખાંડવી"), titles(screen.findViewById(R.id.lv_category)));
    }

    @Test
    public void drawerAndBackGoToTheCategoryList() {
        FavouriteActivity screen = open(FavouriteActivity.class, new Intent());
        Menu drawer = ((NavigationView) screen.findViewById(R.id.navigation)).getMenu();
        drawer.performIdentifierAction(R.id.menu_feedback, 0);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A drawer item closes this screen after starting the chosen one.
        assertTrue(screen.isFinishing());

        // A fresh screen is opened because the first one is already finishing.
        screen = open(FavouriteActivity.class, new Intent());
        screen.onBackPressed();
        // Back goes on to the category list rather than simply closing.
        assertEquals(CategoryListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private void star(int id) {
        Recipe recipe = db.getRecipeById(id);
        recipe.setFavourite(true);
        db.updateFavourite(recipe);
    }
}
