/*
 * Lists six reading settings, text size, style, alignment, line spacing, colour and reset, and
 * opens a dialog for each that saves the choice through PreferencesUtils. Any saved choice or
 * confirmed reset sets isChanged. On leaving, onBackPressed turns that flag into RESULT_OK, or
 * RESULT_CANCELED if nothing was saved, so a caller that started this screen for a result can tell
 * whether settings changed. Clicks map to dialogs by list position, so settingList and the switch
 * in the click listener must stay in the same order. Screen views and setting clicks go to the
 * analytics tracker, and a banner ad appears once it loads.
 */
package sunrise.gujarati.recipes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;
import java.util.List;

import sunrise.gujarati.recipes.adapters.SettingsAdapter;
import sunrise.gujarati.recipes.commons.PreferencesUtils;
import sunrise.gujarati.recipes.commons.Utility;
import sunrise.gujarati.recipes.objects.SettingItem;

public class MyPreferenceActivity extends AppCompatActivity {

    private PreferencesUtils mPreferences;
    private AdView ads;
    /**
     * Set to true by any pick in a choice dialog, even a pick of the value already checked, or by
     * a confirmed reset; nothing here sets it back to false.
     */
    private boolean isChanged = false;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("sunrise.gujarati.recipes.MyPreferenceActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        mPreferences = new PreferencesUtils(this);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // DISPLAY_SHOW_CUSTOM without DISPLAY_SHOW_TITLE means the heading comes from the
        // toolbar_title TextView set below, not from the activity title.
        if (getSupportActionBar() != null) {
            ViewCompat.setElevation(toolbar, 10);
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                    | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_HOME);
            TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
            mTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarTextColor));
            mTitle.setText(R.string.action_settings);
        }

        // Row order fixes the positions the click listener switches on: size 0, style 1, alignment
        // 2, spacing 3, colour 4, reset 5.
        List<SettingItem> settingList = new ArrayList<>();
        settingList.add(new SettingItem(R.drawable.ic_pref_text_size, R.string.pref_text_size, R.string.pref_text_size_summary));
        settingList.add(new SettingItem(R.drawable.ic_pref_text_style, R.string.pref_text_style, R.string.pref_text_style_summary));
        settingList.add(new SettingItem(R.drawable.ic_pref_text_alignment, R.string.pref_text_alignment, R.string.pref_text_alignment_summary));
        settingList.add(new SettingItem(R.drawable.ic_pref_text_spacing, R.string.pref_text_spacing, R.string.pref_text_spacing_summary));
        settingList.add(new SettingItem(R.drawable.ic_pref_text_color, R.string.pref_text_color, R.string.pref_text_color_summary));
        // Reset passes 0 where the other rows pass a summary string id.
        settingList.add(new SettingItem(R.drawable.ic_pref_reset, R.string.pref_reset, 0));
        ListView mListView = findViewById(android.R.id.list);
        mListView.setAdapter(new SettingsAdapter(this, settingList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside 0 to 5 falls through the switch and does nothing.
                switch (position) {
                    case 0:
                        analyticsEventHit("Settings", "Text Size");
                        displayTextSize();
                        break;

                    case 1:
                        analyticsEventHit("Settings", "Text Style");
                        displayTextStyle();
                        break;

                    case 2:
                        analyticsEventHit("Settings", "Text Alignment");
                        displayTextAlignment();
                        break;

                    case 3:
                        analyticsEventHit("Settings", "Text Line Spacing");
                        displayTextLineSpacing();
                        break;

                    case 4:
                        analyticsEventHit("Settings", "Text Color");
                        displayTextColor();
                        break;

                    case 5:
                        analyticsEventHit("Settings", "Reset");
                        displayReset();
                        break;
                }
            }
        });

        ads = findViewById(R.id.ads);
        ads.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ads.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                ads.setVisibility(View.GONE);
            }
        });
        // Same scheme as in other screens: the ad is hidden at once and shown only by onAdLoaded.
        ads.loadAd(Utility.getAdRequestBuilder());
        ads.setVisibility(View.GONE);

        SunriseApplication mApplication = (SunriseApplication) getApplication();
        mTracker = mApplication.tracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Both the framework home id and the app's own R.id.home go through onBackPressed so that the
     * result code is set; those return true, other items get super's answer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.home) {
            onBackPressed();
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    // Display Text Size
    private void displayTextSize() {
        // The saved index from getTextSize is preselected, and a tap saves the tapped index as it
        // is, so the order of textSizeArray must match the indexes PreferencesUtils stores. The
        // dialog closes on the tap itself; no OK button is needed.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.pref_text_size);
        dialogBuilder.setSingleChoiceItems(PreferencesUtils.textSizeArray(), mPreferences.getTextSize(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("displayTextSize", "which=" + which);
                mPreferences.setTextSize(which);
                dialog.dismiss();
                isChanged = true;
                setUserSettings();
            }
        });
        // Cancel closes without saving and leaves isChanged as it was.
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    // Display Text Style
    private void displayTextStyle() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.pref_text_style);
        // Same pattern as the size dialog: the saved style index is preselected and the tapped
        // index is stored directly.
        dialogBuilder.setSingleChoiceItems(PreferencesUtils.textStyleArray(), mPreferences.getTextStyle(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("displayTextStyle", "which=" + which);
                mPreferences.setTextStyle(which);
                dialog.dismiss();
                isChanged = true;
                setUserSettings();
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    // Display Text Alignment
    private void displayTextAlignment() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.pref_text_alignment);
        // The tapped position in textAlignmentArray is what setTextAlignment stores, so reordering
        // that array changes the meaning of indexes already saved.
        dialogBuilder.setSingleChoiceItems(PreferencesUtils.textAlignmentArray(), mPreferences.getTextAlignment(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("displayTextAlignment", "which=" + which);
                mPreferences.setTextAlignment(which);
                dialog.dismiss();
                isChanged = true;
                setUserSettings();
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    // Display Text Line Spacing
    private void displayTextLineSpacing() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.pref_text_spacing);
        // The current spacing index from getTextLineSpacing is checked when the dialog opens; any
        // tap saves and marks isChanged.
        dialogBuilder.setSingleChoiceItems(PreferencesUtils.textLineSpacingArray(), mPreferences.getTextLineSpacing(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("displayLineSpacing", "which=" + which);
                mPreferences.setTextLineSpacing(which);
                dialog.dismiss();
                isChanged = true;
                setUserSettings();
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    // Display Text Color
    private void displayTextColor() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.pref_text_color);
        // Colour choice follows the same rule: index into textColorArray in, same index saved,
        // dialog closed.
        dialogBuilder.setSingleChoiceItems(PreferencesUtils.textColorArray(), mPreferences.getTextColor(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("displayColor", "which=" + which);
                mPreferences.setTextColor(which);
                dialog.dismiss();
                isChanged = true;
                setUserSettings();
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    // Display Reset
    private void displayReset() {
        // Unlike the other dialogs, nothing changes until the positive button is pressed; then
        // resetAll runs and isChanged is set, so the caller gets RESULT_OK even if the values were
        // already the defaults.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.pref_reset);
        dialogBuilder.setMessage(R.string.pref_reset_msg);
        dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("displayReset", "RESET");
                mPreferences.resetAll();
                dialog.dismiss();
                isChanged = true;
                setUserSettings();
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    private void setUserSettings() {
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, because a result set
        // after finishing does not reach the caller. The returned Intent is empty; only the code
        // carries the information.
        if (isChanged) {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            super.onBackPressed();
        } else {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            super.onBackPressed();
        }
    }

    /**
     * Category is the simple class name; action and label name which setting was opened.
     */
    private void analyticsEventHit(String hitAction, String hitLabel) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(getClass().getSimpleName())
                .setAction(hitAction)
                .setLabel(hitLabel)
                .build());
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("sunrise.gujarati.recipes.MyPreferenceActivity");
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with reportActivityStart in onStart.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Sends hits still queued on the device before the activity is destroyed.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("sunrise.gujarati.recipes.MyPreferenceActivity");
        super.onResume();
    }
}
