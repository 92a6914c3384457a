/*
 * Static helpers shared by the screens: a toast, keyboard hiding, blank-text checks, device and
 * app descriptions, drawable tinting and a plain ad request. No method keeps state between calls.
 */
package sunrise.gujarati.recipes.commons;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

public class Utility {

    public static AdRequest getAdRequestBuilder() {
        // Builds a request with no options set on the builder.
        return new AdRequest.Builder().build();
    }

    public static void showToast(Context context, @StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True for null and for text that is empty once trimmed.
     */
    public static boolean isNull(String text) {
        // For example, "   " trims to "" and gives true, while " a " gives false.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotNull(String text) {
        return !isNull(text);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Package name with version name and code, e.g. "sunrise.gujarati.recipes 1.0 (1)".
     */
    public static String getAppInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.packageName + " " + info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be looked up, only its name is returned, without version
            // details.
            return context.getPackageName();
        }
    }

    public static Drawable setTint(Drawable drawable, int color) {
        // mutate() gives this drawable its own state, so the tint does not also reach other
        // drawables loaded from the same resource. wrap() lets DrawableCompat apply the tint on
        // older platform versions.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
