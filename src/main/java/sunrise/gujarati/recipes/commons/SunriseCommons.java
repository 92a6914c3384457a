/*
 * Gathers shared constants and small helpers that need a Context: page and sort codes, a network
 * check, a custom action bar view, and ready-made intents for rating the app, listing more apps,
 * visiting the website, sharing and sending feedback. The Sort codes are the sortBy values that
 * DatabaseHelper's list queries switch on. The intent methods only build each Intent; starting it
 * is left to the caller.
 */
package sunrise.gujarati.recipes.commons;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import sunrise.gujarati.recipes.R;

public class SunriseCommons {

    public static final String TYPEFACE_GUJARATI = "SHRUTI.TTF";
    public static final int RESULT_SETTINGS = 1;

    // pages for recipe
    public static class Page{
        // Query String
        public static final String TYPE = "page";
        public static final String STATUS = "page_status";
        public static final String RANDOM = "page_random";
        public static final String CATEGORY = "page_category";
        public static final int FAVOURITE = 99;

        /**
         * True only for the page number 99.
         */
        public static boolean isFavourite(int page){
            if(page == FAVOURITE) {
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * Any int outside 0 to 3 makes DatabaseHelper fall back to the NEW_OLD query.
     */
    public static class Sort{
        public static final int NEW_OLD = 0;
        public static final int OLD_NEW = 1;
        public static final int A_Z = 2;
        public static final int Z_A = 3;
    }

    private Context context;

    public SunriseCommons(Context context) {
        this.context = context;
    }

    /**
     * True only when an active network exists and reports itself connected. No active network, or
     * any exception while asking, gives false.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isConnected())
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public View getCustomActionBar(@NonNull String title){
        // Inflated with no parent, so the layout params on the XML root are not applied until the
        // caller attaches the view.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_actionbar, null, false);
        TextView actionBarTitleView = v.findViewById(R.id.actionbar_title);
        // A TextView must be selected before a marquee ellipsis will scroll, which lets a long
        // title move.
        actionBarTitleView.setSelected(true);
        actionBarTitleView.setText(title);
        return v;
    }

    /**
     * Builds the same view as the String overload, taking the title from a string resource.
     */
    public View getCustomActionBar(@StringRes int resId){
        View v = LayoutInflater.from(context).inflate(R.layout.layout_actionbar, null, false);
        TextView actionBarTitleView = v.findViewById(R.id.actionbar_title);
        actionBarTitleView.setSelected(true);
        actionBarTitleView.setText(resId);
        return v;
    }


    public Intent getRateUsIntent(){
        Intent intRateUs = new Intent(Intent.ACTION_VIEW);
        // Store page built from this app's own package name through the market scheme.
        intRateUs.setData(Uri.parse("market://details?id=" + context.getPackageName()));

        return intRateUs;
    }

    public Intent getMoreAppsIntent(){
        Intent intMoreApps = new Intent(Intent.ACTION_VIEW);
        intMoreApps.setData(Uri.parse("market://details?q=pub:ExampleDeveloper"));
        return intMoreApps;
    }

    public Intent getVisitUsIntent(){
        Intent intMoreApps = new Intent(Intent.ACTION_VIEW);
        intMoreApps.setData(Uri.parse("http://www.developer.example"));
        return intMoreApps;
    }

    public Intent getShareAppIntent(){
        // Plain-text share with the app name as its subject. The body carries the app's store page
        // and web address.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        String sAux = "\nHey! Let I recommend you to use this recipe book application to get lots of fun in our language";
        sAux = sAux + "\nhttps://play.google.com/store/apps/details?id="+context.getPackageName();
        sAux = sAux + "\nor visit us : http://link.developer.example/app";
        intent.putExtra(Intent.EXTRA_TEXT, sAux);
        return intent;
    }

    /**
     * Opens a mail composer through a mailto URI, prefilled with a subject naming the app and a
     * short starter body.
     */
    public Intent getSuggestIntent(){
        Intent suggestIntent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("mailto:feedback@developer.example");
        suggestIntent.putExtra(Intent.EXTRA_SUBJECT, "Suggest \""+context.getString(R.string.app_name)+"\"");
        suggestIntent.putExtra(Intent.EXTRA_TEXT, "Write Here..\n\n");
        suggestIntent.setData(data);
        return suggestIntent;
    }
}
