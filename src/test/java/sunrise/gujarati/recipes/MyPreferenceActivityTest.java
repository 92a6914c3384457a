/*
 * Drives the settings screen as a user would and checks the result it hands back. The first test
 * reaches the screen from the category list's drawer and opens it with the same intent the list
 * asked a result for. It changes the text size through the size dialog, then passes RESULT_OK back
 * so the list rebuilds its rows at the new size. The second test shows that a dialog closed with
 * its negative button leaves the result canceled. Confirming reset stores the defaults and makes
 * the result OK.
 */
package sunrise.gujarati.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunrise.gujarati.recipes.Screens.idle;
import static sunrise.gujarati.recipes.Screens.installDatabase;
import static sunrise.gujarati.recipes.Screens.open;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sunrise.gujarati.recipes.commons.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class MyPreferenceActivityTest {

    @Test
    public void aChosenSizeIsStoredAndTheListRebuildsWithIt() throws Exception {
        installDatabase();
        CategoryListActivity categories = open(CategoryListActivity.class, new Intent());
        ((NavigationView) categories.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.menu_settings, 0);
        // The drawer's settings item starts the screen for a result. Its request is kept so the
        // same intent can be both opened and answered.
        ShadowActivity.IntentForResult request = shadowOf(categories).getNextStartedActivityForResult();
        MyPreferenceActivity settings = open(MyPreferenceActivity.class, request.intent);

        ListView rows = settings.findViewById(android.R.id.list);
        // Six rows. The last is reset, whose summary line is hidden.
        assertEquals(6, rows.getAdapter().getCount());
        TextView resetSummary = rows.getAdapter().getView(5, null, rows).findViewById(R.id.tvSettingSummary);
        assertEquals(android.view.View.GONE, resetSummary.getVisibility());
        shadowOf(rows).performItemClick(0);
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking entry 8 stores size index 8, which textSize() turns into 24. RecipeActivityTest
        // gets the same 24 from setTextSize(8).
        shadowOf(sizes.getListView()).performItemClick(8);
        assertEquals(24, new PreferencesUtils(RuntimeEnvironment.getApplication()).textSize());

        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The result is not passed back by itself: receiveResult calls the list's onActivityResult
        // with it.
        shadowOf(categories).receiveResult(request.intent, Activity.RESULT_OK, null);
        ListView list = categories.findViewById(R.id.lv_category);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tvListTitle);
        // At the default density of 1, a size of 24 reads back as 24 pixels.
        assertEquals(24f, title.getTextSize(), 0.01);
    }

    @Test
    public void leavingWithoutAChangeIsCanceledAndResetRestoresTheDefaults() {
        PreferencesUtils pref = new PreferencesUtils(RuntimeEnvironment.getApplication());
        // Colour index 3 is stored first so the later reset has something to undo; the check after
        // reset reads 0.
        pref.setTextColor(3);
        MyPreferenceActivity settings = open(MyPreferenceActivity.class, new Intent());
        ListView rows = settings.findViewById(android.R.id.list);

        // The dialog button's listener reaches the dialog through the main looper, so idle() must
        // run it before back is pressed. With nothing changed, back reports RESULT_CANCELED.
        shadowOf(rows).performItemClick(4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        settings.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());

        settings = open(MyPreferenceActivity.class, new Intent());
        rows = settings.findViewById(android.R.id.list);
        // Row 5 is reset. Its confirm button puts getTextColor() back from 3 to 0, so leaving now
        // reports RESULT_OK and finishes the screen.
        shadowOf(rows).performItemClick(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, new PreferencesUtils(RuntimeEnvironment.getApplication()).getTextColor());
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }
}
