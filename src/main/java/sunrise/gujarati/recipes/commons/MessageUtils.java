/*
 * Shows a string resource as a long snackbar on the given view, with no action.
 */
package sunrise.gujarati.recipes.commons;

import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

public class MessageUtils {

    public static void showSnackbar(View view, @StringRes int resId) {
        Snackbar.make(view, resId, Snackbar.LENGTH_LONG).show();
    }
}
