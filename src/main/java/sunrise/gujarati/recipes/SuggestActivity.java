/*
 * Collects a name, email and suggestion from the user and posts them with device details to the
 * suggestion web service. Tapping submit hides the keyboard, validates the three fields (which
 * also copies their trimmed text into the string fields), checks connectivity, logs an analytics
 * event and starts the makeSuggestCall task. The task shows a progress dialog, runs the request,
 * stores the reply's code and message in its own fields, and then either closes the screen with a
 * toast or shows an alert. Lifecycle callbacks report start timing and screen activity to
 * analytics, and the banner ad stays hidden unless it loads.
 */
package sunrise.gujarati.recipes;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import sunrise.gujarati.recipes.commons.MessageUtils;
import sunrise.gujarati.recipes.commons.SunriseCommons;
import sunrise.gujarati.recipes.commons.Utility;
import sunrise.gujarati.recipes.webservice.SunriseParameter;
import sunrise.gujarati.recipes.webservice.SunriseResponse;
import sunrise.gujarati.recipes.webservice.SunriseWebService;

public class SuggestActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = SuggestActivity.class.getSimpleName();

    private CoordinatorLayout mCoordinatorLayout;
    private Tracker mTracker;

    /**
     * Bound in onCreate; nonEmpty reads and clears their errors on every submit.
     */
    private EditText edName, edEmail, edMessage;
    /**
     * Filled only by nonEmpty, so they hold the last trimmed input and must be refreshed before
     * being passed to the task.
     */
    private String strName, strEmail, strMessage;
    private SunriseCommons SC;
    private AdView ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("sunrise.gujarati.recipes.SuggestActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        SC = new SunriseCommons(SuggestActivity.this);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
            ViewCompat.setElevation(myToolbar, 10);
            myToolbar.setTitle(getTitle());
        }

        mCoordinatorLayout = findViewById(R.id.coordinatorLayout);

        edName = findViewById(R.id.ed_suggest_fname);
        edEmail = findViewById(R.id.ed_suggest_email);
        edMessage = findViewById(R.id.ed_suggest_message);

        Button btnSubmit = findViewById(R.id.btn_suggest_submit);
        btnSubmit.setOnClickListener(this);

        Button btnCancel = findViewById(R.id.btn_suggest_cancel);
        btnCancel.setOnClickListener(this);

        ads = findViewById(R.id.ads);
        ads.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ads.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ads.setVisibility(View.GONE);
            }
        });
        ads.loadAd(Utility.getAdRequestBuilder());
        // Hidden right after the request starts; only the listener's onAdLoaded makes the banner
        // visible, so a slow or failed load never leaves an empty ad slot.
        ads.setVisibility(View.GONE);

        // Get tracker.
        SunriseApplication mApplication = (SunriseApplication) getApplication();
        mTracker = mApplication.tracker();
        // The screen name is the simple class name, "SuggestActivity", matching the event category
        // used by analyticsEventHit.
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_suggest_submit:
                Utility.hideKeyboard(this);
                // nonEmpty must run before the task is built, because it is what fills strName,
                // strEmail and strMessage from the inputs.
                if (nonEmpty()) {
                    // Offline submits show a snackbar and send no analytics event or request.
                    if (SC.isOnline()) {
                        analyticsEventHit("Click", "Submit");
                        new makeSuggestCall(strName, strEmail, strMessage).execute();
                    } else {
                        MessageUtils.showSnackbar(mCoordinatorLayout, R.string.msg_no_internet);
                    }
                }
                break;
            case R.id.btn_suggest_cancel:
                analyticsEventHit("Click", "Cancel");
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Utility.hideKeyboard(this);
        super.onBackPressed();
    }

    /**
     * Returns true only when all three trimmed fields pass Utility.isNull. It checks name, then
     * email, then message, and stops at the first failure, so only one snackbar shows and focus
     * moves to that field. The string fields are overwritten on every call, even when validation
     * fails.
     */
    private boolean nonEmpty() {
        boolean isNotEmpty = false;

        edName.setError(null);
        edEmail.setError(null);
        edMessage.setError(null);

        strName = edName.getText().toString().trim();
        strEmail = edEmail.getText().toString().trim();
        strMessage = edMessage.getText().toString().trim();

        if (Utility.isNull(strName)) {
            MessageUtils.showSnackbar(mCoordinatorLayout, R.string.validate_enter_name);
            edName.requestFocus();
        } else if (Utility.isNull(strEmail)) {
            MessageUtils.showSnackbar(mCoordinatorLayout, R.string.validate_enter_email);
            edEmail.requestFocus();
        } else if (Utility.isNull(strMessage)) {
            MessageUtils.showSnackbar(mCoordinatorLayout, R.string.validate_enter_recipes);
            edMessage.requestFocus();
        } else {
            isNotEmpty = true;
        }

        return isNotEmpty;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                analyticsEventHit("Menu", "Back");
                onBackPressed();
                break;
            default:
                break;
        }

        // The home case still falls through to the superclass, so its return value is what the
        // framework receives.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends one event whose category is the class's simple name; action and label come from the
     * caller, e.g. "Click"/"Submit".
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
        AppStartTrace.setLauncherActivityOnStartTime("sunrise.gujarati.recipes.SuggestActivity");
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Flushes queued analytics hits before the screen is destroyed.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("sunrise.gujarati.recipes.SuggestActivity");
        super.onResume();
    }

    /**
     * Sends one suggestion and reports the outcome on the main thread. The result string is always
     * null; onPostExecute decides using the errorCode and errorMessage fields that the background
     * work sets.
     */
    private class makeSuggestCall extends AsyncTask<Void, String, String> {

        /**
         * Starts at 901, so a null or empty response, which skips JSON parsing, is reported as a
         * failure; only a reply whose errorCode is 0 is a success.
         */
        private int errorCode = SunriseResponse.NULL;
        private String errorMessage;
        private ProgressDialog progressDialog;
        private String PARAM_NAME, PARAM_EMAIL, PARAM_DETAILS;
        private String mDeviceInfo;

        public makeSuggestCall(String fName, String email, String details) {
            PARAM_NAME = fName;
            PARAM_EMAIL = email;
            PARAM_DETAILS = details;
            // Replaced in onPreExecute, so the value actually sent is the device name joined to
            // the app info with " - ".
            mDeviceInfo = Build.DEVICE + "_" + Build.MANUFACTURER + "_" + Build.BRAND;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SuggestActivity.this);
            progressDialog.setMessage(getString(R.string.msg_sending));
            // Shows the dialog only while the activity is live; onPostExecute checks isShowing
            // before dismissing it.
            if (!SuggestActivity.this.isFinishing())
                progressDialog.show();

            mDeviceInfo = Utility.getDeviceName() + " - "
                    + Utility.getAppInfo(SuggestActivity.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The screen may be left or rotated away before the reply: its window takes no dialog.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Success toasts and then calls onBackPressed, closing the screen. A server message or
            // the try-again text from a failed request goes in an alert; an empty reply with no
            // message gets the generic failure text.
            if (errorCode == SunriseResponse.SUCCESS) {
                Utility.showToast(SuggestActivity.this, R.string.suggest_send_success);
                onBackPressed();
            } else if (Utility.isNotNull(errorMessage)) {
                new AlertDialog.Builder(SuggestActivity.this)
                        .setMessage(errorMessage)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                new AlertDialog.Builder(SuggestActivity.this)
                        .setMessage(R.string.suggest_send_fail)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The request runs on a further thread and join blocks this worker until it ends,
                // so both fields are set before onPostExecute reads them.
                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String URL = SunriseWebService.addSuggestionUri();

                            List<SunriseParameter> mParamsList = new ArrayList<>();
                            mParamsList.add(new SunriseParameter("name", PARAM_NAME));
                            mParamsList.add(new SunriseParameter("email", PARAM_EMAIL));
                            mParamsList.add(new SunriseParameter("details", PARAM_DETAILS));
                            mParamsList.add(new SunriseParameter("deviceinfo", mDeviceInfo));
                            // Every value is sent together with the fixed type parameter, so the
                            // service receives five parameters on each call.
                            mParamsList.add(new SunriseParameter("type", 4));

                            String response = SunriseWebService.request(URL, mParamsList);
                            Log.e(TAG, "response=" + response);

                            if (Utility.isNotNull(response)) {
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing or non-integer code field falls back to the same value
                                // as no reply, so it is reported as a failure.
                                errorCode = jsonObject.optInt(SunriseResponse.ERROR_CODE, SunriseResponse.NULL);
                                if (errorCode != SunriseResponse.SUCCESS) {
                                    // The message is read only for non-success codes; with no such
                                    // key optString yields an empty string, which decides the
                                    // alert branch.
                                    errorMessage = jsonObject.optString(SunriseResponse.ERROR_MESSAGE);
                                }
                            }

                        } catch (Exception e) {
                            // Any request or JSON parse error becomes a retry code with a
                            // localized try-again message for the alert.
                            errorCode = SunriseResponse.TRY_AGAIN;
                            errorMessage = getString(R.string.msg_try_again);
                            e.printStackTrace();
                        }
                    }
                });
                mThread.start();
                mThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
