/*
 * Holds one row of the guj_recpy table and names its columns for the queries in DatabaseHelper.
 * The favourite flag is stored as the int 0 or 1, and the boolean setter and isFavourite convert
 * between that int and true or false. The constructors are package-private, so only code in this
 * package builds Recipe objects.
 */
package sunrise.gujarati.recipes.commons;

public class Recipe {

    // database Name and Columns for Recipe
    public static final String TABLE_NAME = "guj_recpy";

    public static final String ID = "id";
    public static final String CATEGORY = "category";
    public static final String NAME = "name";
    public static final String ITEMS = "items";
    public static final String METHOD = "method";
    public static final String FAVOURITE = "favourite";


    // values for favourites
    public static final int FAVOURITE_ADDED = 1;
    public static final int FAVOURITE_REMOVE = 0;


    private int id;
    private String category;
    private String name;
    private String items;
    private String method;
    /**
     * Starts at 0, so a Recipe reads as not a favourite until something sets it.
     */
    private int favourite = FAVOURITE_REMOVE; // Added to Favourite =1 or not = 0

    Recipe(){

    }
    Recipe(int id, String category, String name, String items, String method){
        this.id = id;
        this.category = category;
        this.name = name;
        this.items = items;
        this.method = method;
    }

    /**
     * Leaves id at 0, the same id a blank Recipe has.
     */
    Recipe(String category, String name, String items, String method){
        this.category = category;
        this.name = name;
        this.items = items;
        this.method = method;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * True only for exactly FAVOURITE_ADDED; any other int, not just 0, reads as false.
     */
    public boolean isFavourite() {
        if(favourite==FAVOURITE_ADDED)
            return true;
        else return false;
    }

    public int getFavourite(){
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    /**
     * Stores 1 for true and 0 for false, the only values the favourite query matches on.
     */
    public void setFavourite(boolean favourite) {
        this.favourite = favourite?FAVOURITE_ADDED:FAVOURITE_REMOVE;
    }
}
