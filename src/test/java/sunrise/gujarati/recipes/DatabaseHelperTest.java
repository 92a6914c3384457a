/*
 * Robolectric tests of the helper that copies a shipped SQLite file into the app's database path
 * and queries recipes from it. They check that the copy is made once and then kept, that a forced
 * copy overwrites user changes, and that the category, recipe, random and favourite queries match
 * the shipped rows. They also check that a file marked with an older version number gets replaced.
 */
package sunrise.gujarati.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import sunrise.gujarati.recipes.commons.DatabaseHelper;
import sunrise.gujarati.recipes.commons.Recipe;
import sunrise.gujarati.recipes.commons.SunriseCommons;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void createDatabaseCopiesTheShippedDataOnce() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        // A fresh test environment has no database file, so CheckDatabase stays false until the
        // first copy.
        assertFalse(db.CheckDatabase());
        db.CreateDatabase();
        assertTrue(db.CheckDatabase());

        List<Recipe> all = db.getRecipe();
        // The shipped file holds 8 recipes.
        assertEquals(8, all.size());
        star(db, 3);
        // A second CreateDatabase finds the file already there and keeps it, so the starred recipe
        // survives.
        new DatabaseHelper(app).CreateDatabase();
        assertEquals(1, new DatabaseHelper(app).getFavouriteRecipes(SunriseCommons.Sort.NEW_OLD).size());

        // copyDatabase writes the shipped file again with no check, wiping the star.
        db.copyDatabase();
        assertTrue(new DatabaseHelper(app).getFavouriteRecipes(SunriseCommons.Sort.NEW_OLD).isEmpty());
    }

    @Test
    public void queriesReadTheShippedData() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        db.CreateDatabase();

        // getCategory without a sort gives the same order as newest first.
        assertEquals(db.getCategory(SunriseCommons.Sort.NEW_OLD), db.getCategory());
        assertEquals("ખાંડવી", db.getRecipeByCategory("ફરસાણ").get(0).getName());
        assertEquals("શ્રીખંડ", db.getRecipeByCategory("મીઠાઈ", SunriseCommons.Sort.Z_A).get(0).getName());
        // Within that category, the test expects recipe 7 to come first A–Z.
        assertEquals(7, db.getRecipeByCategory("દાળ-ભાત", SunriseCommons.Sort.A_Z).get(0).getId());

        Recipe khandvi = db.getRecipeById(4);
        assertEquals("ફરસાણ", khandvi.getCategory());
        assertTrue(khandvi.getMethod().startsWith("૧."));
        // An unknown id gives an empty Recipe, with id 0 and a null name, rather than null.
        assertEquals(0, db.getRecipeById(99).getId());
        assertNull(db.getRecipeById(99).getName());
        String random = db.getRandomRecipes().getName();
        // Only membership is checked, because the pick may differ between calls.
        assertTrue(db.getRecipe().stream().anyMatch(r -> r.getName().equals(random)));

        star(db, 2);
        star(db, 6);
        List<Recipe> favourites = db.getFavouriteRecipes(SunriseCommons.Sort.A_Z);
        // Both starred recipes come back, ordered by name.
        assertEquals(Arrays.asList("શ્રીખંડ", "સેવ ટમેટાનું શાક"), Arrays.asList(favourites.get(0).getName(), favourites.get(1).getName()));
    }

    @Test
    public void anOlderVersionIsReplacedByTheShippedCopy() throws Exception {
        DatabaseHelper shipped = new DatabaseHelper(app);
        shipped.CreateDatabase();
        Recipe recipe = shipped.getRecipeById(2);
        File file = app.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("UPDATE guj_recpy SET favourite = 1");
        // Every row is starred and the version is set to 4, which the test treats as older than
        // the helper's own. Any row that kept its star would then show among the favourites.
        old.setVersion(4);
        old.close();

        // The first call opens the old file and upgrades it; its write reaches the shipped copy.
        recipe.setFavourite(Recipe.FAVOURITE_ADDED);
        new DatabaseHelper(app).updateFavourite(recipe);

        List<Recipe> favourites = new DatabaseHelper(app).getFavouriteRecipes(SunriseCommons.Sort.NEW_OLD);
        // Only the row starred after the upgrade is a favourite, so none of the old file's stars
        // remained.
        assertEquals(1, favourites.size());
        assertEquals(2, favourites.get(0).getId());
    }

    /**
     * Loads one recipe by id, stars it and writes it back.
     */
    private static void star(DatabaseHelper db, int id) {
        Recipe recipe = db.getRecipeById(id);
        recipe.setFavourite(Recipe.FAVOURITE_ADDED);
        db.updateFavourite(recipe);
    }
}
