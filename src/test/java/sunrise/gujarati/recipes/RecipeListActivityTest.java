/*
 * Opens the recipe list for one category over the shipped database. It checks the rows, the sort
 * menu, the intent a row tap sends to RecipeActivity, a configuration change, and where back
 * leads. Each test installs the database itself before opening the screen.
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
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecipeListActivityTest {

    @Test
    public void listsTheCategoryAndATapOpensThatRecipe() throws Exception {
        installDatabase();
        RecipeListActivity screen = open(RecipeListActivity.class, new Intent().putExtra("page_category", "ફરસાણ"));
        assertEquals("ફરસાણ", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
        ListView list = screen.findViewById(R.id.lv_items);
        assertEquals(Arrays.asList("ખાંડવી", "ખમણ ઢોકળા"), titles(list));
        // titles() rereads the adapter, so this check holds whether the sort refills the adapter
        // or sets a new one.
        tapMenu(screen, R.id.action_sort_old_new);
        assertEquals(Arrays.asList("ખમણ ઢોકળા", "ખાંડવી"), titles(list));

        // After the sort, position 1 is the row that came first by default. It opens recipe 4,
        // carries the category on, and the list closes itself.
        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4, opened.getIntExtra("page_status", 0));
        assertEquals("ફરસાણ", opened.getStringExtra("page_category"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aConfigurationChangeKeepsTheList() throws Exception {
        installDatabase();
        RecipeListActivity screen = openAndChangeConfiguration(RecipeListActivity.class, new Intent().putExtra("page_category", "ફરસાણ"));
        assertEquals(Arrays.asList("ખાંડવી", "ખમણ ઢોકળા"), titles(screen.findViewById(R.id.lv_items)));
    }

    @Test
    public void backGoesToTheCategoryList() throws Exception {
        installDatabase();
        RecipeListActivity screen = open(RecipeListActivity.class, new Intent().putExtra("page_category", "શાક"));
        screen.onBackPressed();
        // Back starts the category list by name and finishes this screen.
        assertEquals(CategoryListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
