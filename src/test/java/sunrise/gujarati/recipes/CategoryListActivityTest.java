/*
 * Robolectric tests of the category list screen, run against the database the Screens helper
 * installs before each test. They cover the default order and row numbers, the four sort menu
 * items, a tap that opens a category's recipes, the list surviving a configuration change, every
 * drawer item, and the back key with the drawer open. Each test opens a fresh screen and takes
 * started intents from the screen's shadow one at a time.
 */
package sunrise.gujarati.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunrise.gujarati.recipes.Screens.installDatabase;
import static sunrise.gujarati.recipes.Screens.open;
import static sunrise.gujarati.recipes.Screens.openAndChangeConfiguration;
import static sunrise.gujarati.recipes.Screens.string;
import static sunrise.gujarati.recipes.Screens.tapMenu;
import static sunrise.gujarati.recipes.Screens.titles;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sunrise.gujarati.recipes.commons.SunriseCommons;

@RunWith(RobolectricTestRunner.class)
public class CategoryListActivityTest {

    private CategoryListActivity screen;

    @Before
    public void setUp() throws Exception {
        // Installed before the screen opens, because the list is already filled when open returns.
        installDatabase();
        screen = open(CategoryListActivity.class, new Intent());
    }

    @Test
    public void sortsReorderTheCategoriesAndATapOpensItsRecipes() {
        ListView list = screen.findViewById(R.id.lv_category);
        assertEquals(Arrays.asList("દાળ-ભાત", "શાક", "મીઠાઈ", "ફરસાણ"), titles(list));
        TextView number = list.getAdapter().getView(1, null, list).findViewById(R.id.tvListNo);
        // Row numbers are the position plus one, followed by a space, so position 1 shows "2 ".
        assertEquals("2 ", number.getText().toString());

        tapMenu(screen, R.id.action_sort_old_new);
        // Oldest first is exactly the default order reversed.
        assertEquals(Arrays.asList("ફરસાણ", "મીઠાઈ", "શાક", "દાળ-ભાત"), titles(list));
        tapMenu(screen, R.id.action_sort_a_z);
        // The copy keeps the expected order apart from the list. Collections.sort compares UTF-16
        // char values, and the test expects the screen's A–Z order to match that.
        List<String> sorted = new ArrayList<>(titles(list));
        Collections.sort(sorted);
        assertEquals(sorted, titles(list));
        tapMenu(screen, R.id.action_sort_z_a);
        Collections.reverse(sorted);
        assertEquals(sorted, titles(list));
        tapMenu(screen, R.id.action_sort_new_old);
        // Sorting newest first again restores the default order that the tap below relies on.
        assertEquals("દાળ-ભાત", titles(list).get(0));

        // Position 3 in the default order is the fourth category. The screen passes that
        // category's title and closes itself.
        shadowOf(list).performItemClick(3);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ફરસાણ", opened.getStringExtra("page_category"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aConfigurationChangeKeepsTheList() {
        CategoryListActivity turned = openAndChangeConfiguration(CategoryListActivity.class, new Intent());
        assertEquals(titles(screen.findViewById(R.id.lv_category)), titles(turned.findViewById(R.id.lv_category)));
    }

    @Test
    public void drawerItemsOpenTheirScreensAndIntents() {
        Menu drawer = ((NavigationView) screen.findViewById(R.id.navigation)).getMenu();

        drawer.performIdentifierAction(R.id.menu_recipes_list, 0);
        // Choosing the screen already shown starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(FeedbackActivity.class.getName(), started(drawer, R.id.menu_feedback).getComponent().getClassName());
        assertEquals(SuggestActivity.class.getName(), started(drawer, R.id.menu_suggest).getComponent().getClassName());
        drawer.performIdentifierAction(R.id.menu_settings, 0);
        // Settings is started for a result with request code 1, so it is read from the for-result
        // queue instead.
        assertEquals(1, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        assertEquals("market://details?q=pub:ExampleDeveloper", started(drawer, R.id.menu_more_apps).getDataString());
        assertEquals("http://www.developer.example", started(drawer, R.id.menu_visit_us).getDataString());
        assertEquals("market://details?id=sunrise.gujarati.recipes", started(drawer, R.id.menu_rate_us).getDataString());
        // The share item starts a chooser, and the wrapped intent carries the app name as its
        // subject.
        Intent share = started(drawer, R.id.menu_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(string(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The suggest intent is built directly instead of through a drawer item.
        assertEquals("mailto:feedback@developer.example", new SunriseCommons(screen).getSuggestIntent().getDataString());
        // None of the drawer items above closes the list screen; favourites, below, is the one
        // that does.
        assertFalse(screen.isFinishing());

        assertEquals(FavouriteActivity.class.getName(), started(drawer, R.id.menu_favourite_list).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        DrawerLayout drawerLayout = screen.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open at once.
        drawerLayout.openDrawer(GravityCompat.START, false);

        screen.onBackPressed();
        // Nothing draws here: these calls stand in for the frames that slide the drawer shut.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(screen.isFinishing());

        // With the drawer shut, back leaves the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * Fires a drawer item and returns the next intent the screen started, or null if it started
     * none.
     */
    private Intent started(Menu drawer, int itemId) {
        drawer.performIdentifierAction(itemId, 0);
        return shadowOf(screen).getNextStartedActivity();
    }
}
