/*
 * Keeps the reader's text display settings and a few app flags in the default SharedPreferences.
 * The constructor loads each display setting into a field through its reset method, the getters
 * return those cached fields, and each setter updates the field and then saves it with apply,
 * which writes in the background. Most settings are stored as small indices. The methods without a
 * get prefix, such as textSize() or textColor(), turn an index into the value a view needs, and a
 * label array lists the choices in the same order. Shuffle, status and the push key skip the cache
 * and read the preferences on every call.
 */
package sunrise.gujarati.recipes.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;

import sunrise.gujarati.recipes.R;

public class PreferencesUtils {

    private static final String PREF_DISPLAY_ADS = "prefDisplayads";
    private static final String PREF_TEXT_SIZE = "prefTextSize";
    private static final String PREF_TEXT_COLOR = "prefTextColor";
    private static final String PREF_TEXT_STYLE = "prefTextStyle";
    private static final String PREF_TEXT_ALIGNMENT = "prefTextAlignment";
    private static final String PREF_TEXT_LINE_SPACING = "prefTextLineSpacing";

    private static final String PUSH_KEY = "push_key";

    /**
     * Default index 5 selects "16" in textSizeArray, and the line spacing default 2 selects 1x.
     */
    private static final int textSizeDefault = 5;
    private static final int textStyleDefault = 0;
    private static final int textAlignmentDefault = 0;
    private static final int textLineSpacingDefault = 2;
    private static final int textColorDefault = 0;
    private static final boolean displayAdsDefault = true;

    private Context context;

    private SharedPreferences prefs;

    /**
     * Cached copies of the stored values. If another instance writes the same keys, these go stale
     * until the matching reset method is called again.
     */
    private int textSize = 0;
    private int textStyle = 0;
    private int textAlignment = 0;
    private int textLineSpacing = 2;
    private int textColor = 0;
    private boolean isDisplayAds = true;


    public PreferencesUtils(Context context){
        this.context= context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        resetTextSize();
        resetTextStyle();
        resetTextAlignment();
        resetTextLineSpacing();
        resetTextColor();
        resetDisplayAds();
    }


    public void setDisplayAds(boolean displayAds){
        isDisplayAds = displayAds;
        SharedPreferences.Editor Editor = prefs.edit();
        Editor.putBoolean(PREF_DISPLAY_ADS, isDisplayAds);
        Editor.apply();
    }

    public boolean isDisplayAds(){
        return isDisplayAds;
    }

    public void resetDisplayAds(){
        // Ads count as shown when the key was never saved.
        isDisplayAds = prefs.getBoolean(PREF_DISPLAY_ADS, displayAdsDefault);
    }


    public void resetTextSize() {
        textSize = prefs.getInt(PREF_TEXT_SIZE, textSizeDefault);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        SharedPreferences.Editor Editor = prefs.edit();
        Editor.putInt(PREF_TEXT_SIZE, this.textSize);
        Editor.apply();
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Maps the stored index to a size. The index must lie in 0 to 11: the default 5 gives 16, and
     * anything outside that range throws ArrayIndexOutOfBoundsException.
     */
    public int textSize() {
        String []sizes = textSizeArray();
        return Integer.parseInt(sizes[textSize]);
    }

    public static String []textSizeArray(){
        return new String[]{"6", "8", "10", "12", "14", "16", "18", "20", "24", "26", "28", "30"};
    }

    public void resetTextStyle() {
        textStyle = prefs.getInt(PREF_TEXT_STYLE, textStyleDefault);
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
        SharedPreferences.Editor Editor = prefs.edit();
        Editor.putInt(PREF_TEXT_STYLE, this.textStyle);
        Editor.apply();
    }

    public int getTextStyle() {
        return textStyle;
    }

    /**
     * Index 0 and any unknown value give Typeface.NORMAL, while 1, 2 and 3 follow the order of
     * textStyleArray.
     */
    public int textStyle() {
        if(textStyle == 1)
            return Typeface.BOLD;
        else if(textStyle == 2)
            return Typeface.ITALIC;
        else if(textStyle == 3)
            return Typeface.BOLD_ITALIC;
        return Typeface.NORMAL;
    }

    public static String []textStyleArray(){
        return new String[]{"Normal", "Bold", "Italic", "Bold & Italic"};
    }

    public void resetTextAlignment() {
        textAlignment = prefs.getInt(PREF_TEXT_ALIGNMENT, textAlignmentDefault);
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
        SharedPreferences.Editor Editor = prefs.edit();
        Editor.putInt(PREF_TEXT_ALIGNMENT, this.textAlignment);
        Editor.apply();
    }

    public int getTextAlignment() {
        return textAlignment;
    }


    /**
     * Indices 0 and 2 pin the text to the start or the end and center it vertically. Index 1,
     * which textAlignmentArray labels Center, and any other value give Gravity.CENTER.
     */
    public int textAlignment() {
        if(textAlignment == 0)
            return Gravity.START | Gravity.CENTER_VERTICAL;
        else if(textAlignment == 2)
            return Gravity.END | Gravity.CENTER_VERTICAL;
        return Gravity.CENTER;
    }

    public static String []textAlignmentArray(){
        return new String[]{"Left", "Center", "Right"};
    }

    public void resetTextLineSpacing() {
        textLineSpacing = prefs.getInt(PREF_TEXT_LINE_SPACING, textLineSpacingDefault);
    }

    public void setTextLineSpacing(int textLineSpacing) {
        this.textLineSpacing = textLineSpacing;
        SharedPreferences.Editor Editor = prefs.edit();
        Editor.putInt(PREF_TEXT_LINE_SPACING, this.textLineSpacing);
        Editor.apply();
    }

    public int getTextLineSpacing() {
        return textLineSpacing;
    }

    /**
     * Returns the multiplier whose label sits at the same index in textLineSpacingArray. The
     * default 2 and any unknown value give 1.
     */
    public double textLineSpacing() {
        if(textLineSpacing == 0)
            return 0.5;
        else if(textLineSpacing == 1)
            return 0.75;
        else if(textLineSpacing == 3)
            return 2;
        else if(textLineSpacing == 4)
            return 3;

        return 1;
    }

    public static String []textLineSpacingArray(){
        return new String[]{"0.5x", "0.75x", "1x", "2x", "3x"};
    }

    public void resetTextColor() {
        textColor = prefs.getInt(PREF_TEXT_COLOR, textColorDefault);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        SharedPreferences.Editor Editor = prefs.edit();
        Editor.putInt(PREF_TEXT_COLOR, this.textColor);
        Editor.apply();
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Index 0, labelled Default, and any value above 4 fall through to rgb(48, 63, 159).
     */
    public int textColor() {
        if (textColor == 1){ //red
            return Color.rgb( 180, 4, 4);
        }else if (textColor == 2){ //black
            return Color.BLACK;
        }else if (textColor == 3){ //green
            return Color.rgb(11, 97, 33);
        }else if (textColor == 4){ //purple
            return Color.rgb( 106, 8, 136);
        }

        return Color.rgb(48, 63, 159);
    }

    public static String []textColorArray(){
        return new String[]{"Default", "Red", "Black", "Green", "Purple"};
    }

    /**
     * Restores the five text settings to their defaults, both in the cache and in storage. The ads
     * flag, shuffle and status are left as they are.
     */
    public void resetAll(){
        textSize = textSizeDefault;
        textStyle = textStyleDefault;
        textAlignment = textAlignmentDefault;
        textLineSpacing = textLineSpacingDefault;
        textColor = textColorDefault;

        SharedPreferences.Editor Editor = prefs.edit();
        Editor.putInt(PREF_TEXT_SIZE, textSize);
        Editor.putInt(PREF_TEXT_STYLE, textStyle);
        Editor.putInt(PREF_TEXT_ALIGNMENT, textAlignment);
        Editor.putInt(PREF_TEXT_LINE_SPACING, textLineSpacing);
        Editor.putInt(PREF_TEXT_COLOR, textColor);
        Editor.apply();
    }

    /**
     * The key comes from a string resource, and shuffle defaults to true when it was never saved.
     */
    public boolean getShuffle() {
        return prefs.getBoolean(context.getString(R.string.pref_shuffle_key), true);
    }

    public void setShuffle(boolean shuffle) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(context.getString(R.string.pref_shuffle_key), shuffle);
        editor.apply();
    }

    /**
     * Status defaults to 1 when it was never saved.
     */
    public int getStatus() {
        return prefs.getInt(context.getString(R.string.pref_status_key), 1);
    }

    public void setStatus(int status) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(context.getString(R.string.pref_status_key), status);
        editor.apply();
    }

    public static void setSessionPushKey(Context context, String push_key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(PUSH_KEY, push_key);
        editor.apply();
    }

    /**
     * Static, so it works without an instance, and it returns null until a push key has been
     * saved.
     */
    public static String getSessionPushKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PUSH_KEY, null);
    }

}
