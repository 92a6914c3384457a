package sunrise.gujarati.recipes;

/**
 * helper class containing all the 'uses-permissions'
 * which are used by this app.
 */
public final class Manifest {

    /**
     * permissions for this app
     */
    public static final class permission {

        /**
         * Custom permission name prefixed with the app package, as C2D messaging expects.
         */
        public static final String C2D_MESSAGE = "sunrise.gujarati.recipes.permission.C2D_MESSAGE";
    }
}
