/*
 * Serves a prebuilt recipe database shipped in the app's assets. CreateDatabase copies the asset
 * file into the app's databases folder when no openable file is there, and onUpgrade swaps that
 * file for the asset copy when the stored version is below DATABASE_VERSION. Each query method
 * takes a connection from getReadableDatabase or getWritableDatabase, runs one query on the
 * guj_recpy table, maps the rows into Recipe objects or strings and closes the connection before
 * returning. The overridden getters and reopen share the replaced flag, so a connection opened on
 * the deleted file is exchanged for one on the fresh copy. onCreate builds no tables, so queries
 * find guj_recpy only after a copy has been made.
 */
package sunrise.gujarati.recipes.commons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    // Logcat tag
    private static final String TAG = DatabaseHelper.class.getSimpleName();



    public static final String DATABASE_NAME = "guj_recpy_v4";
    /**
     * Folder that CheckDatabase and copyDatabase build their paths from. It is static and set by
     * every constructor, so it stays null until a DatabaseHelper has been built.
     */
    private static String DATABASE_PATH = null;
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of an older file. That
     * throws away the installed file, favourite flags included, in favour of the asset copy.
     */
    private static final int DATABASE_VERSION = 5;

    private final Context context;
    /**
     * Set once onUpgrade has put the bundled copy in place of the file that the connection running
     * it still holds open; the getters then open the copy instead.
     */
    private boolean replaced = false;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Same folder that onUpgrade builds inline: the parent of the files directory plus
        // /databases/.
        DATABASE_PATH = context.getFilesDir().getParent() + "/databases/";
    }

    /**
     * Left empty because the tables come from the copied asset. A file created here holds no
     * guj_recpy table until copyDatabase writes over it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // replace the old database file with the bundled copy
        if (oldVersion < newVersion) {
            String outFileName = context.getFilesDir().getParent() + "/databases/" + DATABASE_NAME;
            File fi = new File(outFileName);
            if (fi.exists()) {
                // The old file is removed before the copy, while the connection passed in as db
                // still points at it.
                fi.delete();
            }
            try {
                copyDatabase();
                // Set only when the copy finished. A failed copy is dropped here, replaced stays
                // false, and the getters hand back db unchanged.
                replaced = true;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // This call is what runs onCreate or onUpgrade, so replaced can only be checked after it
        // returns.
        SQLiteDatabase db = super.getReadableDatabase();
        return replaced ? reopen(false) : db;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        return replaced ? reopen(true) : db;
    }

    /**
     * Closes the connection that still reads the replaced file and opens the bundled copy.
     */
    private SQLiteDatabase reopen(boolean writable) {
        // Cleared first so later calls return their connection directly. close() drops the cached
        // connection, so the super getter opens a new one on the copied file.
        replaced = false;
        close();
        return writable ? super.getWritableDatabase() : super.getReadableDatabase();
    }

    public void CreateDatabase() throws IOException {
        // False when the file is missing or cannot be opened, and only then is the asset copied.
        boolean dbExist = CheckDatabase();

        if (!dbExist) {
            // Opening first lets SQLiteOpenHelper create the databases directory and an empty
            // file, so the FileOutputStream in copyDatabase has a folder to write into; that
            // connection is closed before the copy overwrites the file, so none reads it stale.
            this.getReadableDatabase().close();
            try {
                copyDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean CheckDatabase() {
        SQLiteDatabase checkData = null;
        try {
            // Opening read-write throws when the file is missing or unreadable, which leaves
            // checkData null. The connection is only a probe and is closed at once.
            checkData = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
        }
        if (checkData != null)
            checkData.close();

        return checkData != null;
    }


    /**
     * Streams the asset named DATABASE_NAME over the file at DATABASE_PATH + DATABASE_NAME,
     * truncating whatever was there. The databases folder must already exist for the output stream
     * to open.
     */
    public void copyDatabase() throws IOException {

        String CopyFileName = DATABASE_PATH + DATABASE_NAME;
        byte[] Buffer = new byte[1048];
        int length;
        // Both streams are closed whatever happens, and a copy that fails part way is removed, so
        // that no half file passes for the database.
        try (InputStream fin = context.getAssets().open(DATABASE_NAME);
             OutputStream fout = new FileOutputStream(CopyFileName)) {
            // read returns -1 at the end of the stream, which ends the loop, and each pass writes
            // only the length bytes actually read.
            while ((length = fin.read(Buffer)) > 0) {
                fout.write(Buffer, 0, length);
            }
            fout.flush();
        } catch (IOException e) {
            new File(CopyFileName).delete();
            throw e;
        }
    }


    /**
     * Uses NEW_OLD ordering.
     */
    public List<String> getCategory() {
        return getCategory(SunriseCommons.Sort.NEW_OLD);
    }

    /**
     * Returns each distinct category once, ordered by sortBy. A value other than the four Sort
     * constants keeps the NEW_OLD query; for example, sortBy 7 yields ORDER BY id DESC.
     */
    public List<String> getCategory(int sortBy) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null ;
        String sqlQuery = "SELECT category FROM guj_recpy GROUP BY category ORDER BY id DESC";

        if(SunriseCommons.Sort.NEW_OLD == sortBy){
            sqlQuery = "SELECT category FROM guj_recpy GROUP BY category ORDER BY id DESC";
        }else if(SunriseCommons.Sort.OLD_NEW == sortBy){
            sqlQuery = "SELECT category FROM guj_recpy GROUP BY category ORDER BY id";
        }else if(SunriseCommons.Sort.A_Z == sortBy){
            sqlQuery = "SELECT category FROM guj_recpy GROUP BY category ORDER BY category";
        }else if(SunriseCommons.Sort.Z_A == sortBy){
            sqlQuery = "SELECT category FROM guj_recpy GROUP BY category ORDER BY category DESC";
        }

        c = db.rawQuery(sqlQuery, null);

        ArrayList<String> recipeList = new ArrayList<String>();

        if (c != null)
            if (c.moveToFirst()) {
                do {
                    // Column 0 is the only selected column, category.
                    recipeList.add(c.getString(0));

                } while (c.moveToNext());
            }
        c.close();
        // Closing here means every call opens a fresh connection through the getters.
        db.close();
        return recipeList;
    }

    /**
     * Returns a Recipe with all six fields filled for the matching id. When no row matches, the
     * result is a blank Recipe with id 0, null strings and favourite 0, not null.
     */
    public Recipe getRecipeById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(Recipe.TABLE_NAME,
                new String[]{Recipe.ID, Recipe.CATEGORY, Recipe.NAME, Recipe.ITEMS, Recipe.METHOD, Recipe.FAVOURITE},
                Recipe.ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        Recipe rcp = new Recipe();
        if (c != null) {
            if (c.moveToFirst()) {
                // If several rows share the id, the loop keeps filling the same object and the
                // last row wins.
                do {
                    rcp.setId(c.getInt(c.getColumnIndex(Recipe.ID)));
                    rcp.setCategory(c.getString(c.getColumnIndex(Recipe.CATEGORY)));
                    rcp.setName(c.getString(c.getColumnIndex(Recipe.NAME)));
                    rcp.setItems(c.getString(c.getColumnIndex(Recipe.ITEMS)));
                    rcp.setMethod(c.getString(c.getColumnIndex(Recipe.METHOD)));
                    rcp.setFavourite(c.getInt(c.getColumnIndex(Recipe.FAVOURITE)));
                } while (c.moveToNext());
            }
            c.close();
        }
        db.close();
        return rcp;
    }

    /**
     * Loads every row of the table as a full Recipe, in whatever order the query returns them.
     */
    public List<Recipe> getRecipe() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(Recipe.TABLE_NAME,
                new String[]{Recipe.ID, Recipe.CATEGORY, Recipe.NAME, Recipe.ITEMS, Recipe.METHOD, Recipe.FAVOURITE},
                null, null, null, null, null, null);
        List<Recipe> allRecipes = new ArrayList<Recipe>();

        Recipe recipe = null;
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    recipe = new Recipe();
                    recipe.setId(Integer.parseInt(c.getString(c.getColumnIndex(Recipe.ID))));
                    recipe.setCategory(c.getString(c.getColumnIndex(Recipe.CATEGORY)));
                    recipe.setName(c.getString(c.getColumnIndex(Recipe.NAME)));
                    recipe.setItems(c.getString(c.getColumnIndex(Recipe.ITEMS)));
                    recipe.setMethod(c.getString(c.getColumnIndex(Recipe.METHOD)));
                    recipe.setFavourite(c.getInt(c.getColumnIndex(Recipe.FAVOURITE)));
                    allRecipes.add(recipe);
                } while (c.moveToNext());
            }
            c.close();
        }
        db.close();
        return allRecipes;
    }

    public List<Recipe> getRecipeByCategory(String category) {
        return getRecipeByCategory(category, SunriseCommons.Sort.NEW_OLD);
    }

    /**
     * Same sortBy rules as getCategory(int), except that A_Z and Z_A sort by recipe name within
     * the category. Only id and name are selected, so the Recipes carry null category, items and
     * method, and favourite 0.
     */
    public List<Recipe> getRecipeByCategory(String category, int sortBy) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null ;
        String sqlQuery = "SELECT id, name FROM guj_recpy WHERE category=? ORDER BY id DESC";

        if(SunriseCommons.Sort.NEW_OLD == sortBy){
            sqlQuery = "SELECT id, name FROM guj_recpy WHERE category=? ORDER BY id DESC";
        }else if(SunriseCommons.Sort.OLD_NEW == sortBy){
            sqlQuery = "SELECT id, name FROM guj_recpy WHERE category=? ORDER BY id";
        }else if(SunriseCommons.Sort.A_Z == sortBy){
            sqlQuery = "SELECT id, name FROM guj_recpy WHERE category=? ORDER BY name";
        }else if(SunriseCommons.Sort.Z_A == sortBy){
            sqlQuery = "SELECT id, name FROM guj_recpy WHERE category=? ORDER BY name DESC";
        }

        // The category is bound as a query argument rather than pasted into the SQL.
        c = db.rawQuery(sqlQuery, new String[]{String.valueOf(category)});

        ArrayList<Recipe> recipeList = new ArrayList<Recipe>();

        if (c != null) {
            if(c.moveToFirst()) {
                do {
                    Recipe rcp = new Recipe();
                    rcp.setId(Integer.parseInt(c.getString(c.getColumnIndex(Recipe.ID))));
                    rcp.setName(c.getString(c.getColumnIndex(Recipe.NAME)));
                    recipeList.add(rcp);
                } while (c.moveToNext());
            }
            c.close();
        }
        db.close();
        return recipeList;
    }

    /**
     * Picks one row with ORDER BY RANDOM() LIMIT 1 and returns it fully filled, or null when the
     * table is empty.
     */
    public Recipe getRandomRecipes() {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(Recipe.TABLE_NAME,
                new String[]{Recipe.ID, Recipe.CATEGORY, Recipe.NAME, Recipe.ITEMS, Recipe.METHOD, Recipe.FAVOURITE},
                null, null, null, null, "RANDOM()", "1");
        Recipe recipes = null;

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    recipes = new Recipe();
                    recipes.setId(Integer.parseInt(c.getString(c.getColumnIndex(Recipe.ID))));
                    recipes.setCategory(c.getString(c.getColumnIndex(Recipe.CATEGORY)));
                    recipes.setName(c.getString(c.getColumnIndex(Recipe.NAME)));
                    recipes.setItems(c.getString(c.getColumnIndex(Recipe.ITEMS)));
                    recipes.setMethod(c.getString(c.getColumnIndex(Recipe.METHOD)));
                    recipes.setFavourite(c.getInt(c.getColumnIndex(Recipe.FAVOURITE)));
                } while (c.moveToNext());
            }
            c.close();
        }
        db.close();
        return recipes;
    }

    /**
     * Lists recipes whose favourite column is 1, the value of Recipe.FAVOURITE_ADDED. It uses the
     * same sortBy rules, and builds the same id-and-name-only Recipes, as getRecipeByCategory.
     */
    public List<Recipe> getFavouriteRecipes(int sortBy) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = null ;
        String sqlQuery = "SELECT id, name FROM guj_recpy WHERE favourite=1 ORDER BY id DESC";

        if(SunriseCommons.Sort.NEW_OLD == sortBy){
            sqlQuery = "SELECT id, name FROM guj_recpy WHERE favourite=1 ORDER BY id DESC";
        }else if(SunriseCommons.Sort.OLD_NEW == sortBy){
            sqlQuery = "SELECT id, name FROM guj_recpy WHERE favourite=1 ORDER BY id";
        }else if(SunriseCommons.Sort.A_Z == sortBy){
            sqlQuery = "SELECT id, name FROM guj_recpy WHERE favourite=1 ORDER BY name";
        }else if(SunriseCommons.Sort.Z_A == sortBy){
            sqlQuery = "SELECT id, name FROM guj_recpy WHERE favourite=1 ORDER BY name DESC";
        }

        c = db.rawQuery(sqlQuery, null);

        ArrayList<Recipe> recipeList = new ArrayList<Recipe>();

        if (c != null)
            if (c.moveToFirst()) {
                do {
                    Recipe rcp = new Recipe();
                    rcp.setId(Integer.parseInt(c.getString(c.getColumnIndex(Recipe.ID))));
                    rcp.setName(c.getString(c.getColumnIndex(Recipe.NAME)));
                    recipeList.add(rcp);
                } while (c.moveToNext());
            }
        c.close();
        db.close();
        return recipeList;
    }

    /**
     * Writes the Recipe's favourite value to the row whose id matches getId(); the id column is
     * written back with its own value. Any exception is printed and not rethrown, so callers get
     * no sign that the update did not happen.
     */
    public void updateFavourite(Recipe recipe) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(Recipe.ID, recipe.getId());
            values.put(Recipe.FAVOURITE, recipe.getFavourite());

            // updating row
            db.update(Recipe.TABLE_NAME, values, Recipe.ID + " LIKE '" + recipe.getId() + "'", null);
            db.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
