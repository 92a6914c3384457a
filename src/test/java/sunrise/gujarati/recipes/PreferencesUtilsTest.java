/*
 * Checks how PreferencesUtils turns stored indexes into text settings, and that a new instance
 * over the same application reads back what another one set. Setters take indexes. textSize(),
 * textStyle() and the like map them to values a TextView takes, while getTextSize() and the like
 * return the raw index. The push-key calls are static and take a Context rather than an instance.
 */
package sunrise.gujarati.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sunrise.gujarati.recipes.commons.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void indexesMapToTheirTextSettingsAndResetRestoresTheDefaults() {
        PreferencesUtils pref = new PreferencesUtils(app);
        // With nothing stored, size index 5 gives 16 and line-spacing index 2 gives 1.0. Index 0
        // gives NORMAL for style, START with CENTER_VERTICAL for alignment, and rgb(48, 63, 159)
        // for colour.
        assertEquals(16, pref.textSize());
        assertEquals(Typeface.NORMAL, pref.textStyle());
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, pref.textAlignment());
        assertEquals(1.0, pref.textLineSpacing(), 0);
        assertEquals(Color.rgb(48, 63, 159), pref.textColor());

        pref.setTextSize(11);
        pref.setTextStyle(3);
        pref.setTextAlignment(1);
        pref.setTextLineSpacing(0);
        pref.setTextColor(1);
        // A second instance reads the values back, so they are kept in storage and not only in the
        // first object.
        PreferencesUtils stored = new PreferencesUtils(app);
        assertEquals(30, stored.textSize());
        assertEquals(Typeface.BOLD_ITALIC, stored.textStyle());
        assertEquals(Gravity.CENTER, stored.textAlignment());
        assertEquals(0.5, stored.textLineSpacing(), 0);
        assertEquals(Color.rgb(180, 4, 4), stored.textColor());
        // The same instance sees its own writes at once, with no reload.
        stored.setTextStyle(2);
        stored.setTextLineSpacing(4);
        stored.setTextColor(4);
        assertEquals(Typeface.ITALIC, stored.textStyle());
        assertEquals(3.0, stored.textLineSpacing(), 0);
        assertEquals(Color.rgb(106, 8, 136), stored.textColor());

        stored.setDisplayAds(false);
        // resetAll puts the indexes back to 5, 0, 0, 2 and 0. It leaves the display-ads flag as it
        // was, so the false set just before survives.
        stored.resetAll();
        PreferencesUtils reset = new PreferencesUtils(app);
        assertEquals(5, reset.getTextSize());
        assertEquals(0, reset.getTextStyle());
        assertEquals(0, reset.getTextAlignment());
        assertEquals(2, reset.getTextLineSpacing());
        assertEquals(0, reset.getTextColor());
        assertFalse(reset.isDisplayAds());
    }

    @Test
    public void shuffleStatusAndPushKeyAreStored() {
        PreferencesUtils pref = new PreferencesUtils(app);
        assertTrue(pref.getShuffle());
        assertEquals(1, pref.getStatus());
        assertNull(PreferencesUtils.getSessionPushKey(app));

        pref.setShuffle(false);
        pref.setStatus(7);
        PreferencesUtils.setSessionPushKey(app, "token-1");
        PreferencesUtils stored = new PreferencesUtils(app);
        assertFalse(stored.getShuffle());
        assertEquals(7, stored.getStatus());
        assertEquals("token-1", PreferencesUtils.getSessionPushKey(app));
    }
}
