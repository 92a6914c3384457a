/*
 * Collects a name, email, mobile number and message, checks that none is blank, and posts them
 * with device and app details to a feedback web service. A submit click runs nonEmpty, which
 * copies the trimmed field text into the str fields. Only when all four pass and the device is
 * online does it start a makeFeedbackCall task, which reads those same fields off the main thread.
 * The task keeps the reply's error code and message in its own fields, and onPostExecute turns
 * them into a toast and a return to the previous screen, or an alert. Screen views and clicks go
 * to an analytics tracker, and a banner ad appears only once it has loaded.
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

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag for the web service reply logged in the task.
     */
    private final String TAG = FeedbackActivity.class.getSimpleName();
    private SunriseCommons SC;
    private CoordinatorLayout mCoordinatorLayout;
    private EditText edName, edEmail, edMobile, edMessage;
    /**
     * Trimmed copies of the four inputs, written by nonEmpty and read by makeFeedbackCall's
     * request thread, so nonEmpty must have run before a task starts.
     */
    private String strName, strEmail, strMobile, strMessage;
    private AdView ads;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks this screen's create time for the Firebase app start trace; onStart and onResume
        // mark the later points with the same name.
        AppStartTrace.setLauncherActivityOnCreateTime("sunrise.gujarati.recipes.FeedbackActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        SC = new SunriseCommons(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Title and up arrow are set only when an action bar exists; the arrow's clicks reach
        // onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
                    | ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_HOME);
            ViewCompat.setElevation(toolbar, 10);
            toolbar.setTitle(getTitle());
        }

        mCoordinatorLayout = findViewById(R.id.coordinatorLayout);

        edName = findViewById(R.id.ed_feedback_name);
        edEmail = findViewById(R.id.ed_feedback_email);
        edMobile = findViewById(R.id.ed_feedback_mobile);
        edMessage = findViewById(R.id.ed_feedback_message);
        Button btnSubmit = findViewById(R.id.btn_feedback_submit);
        btnSubmit.setOnClickListener(this);
        Button btnCancel = findViewById(R.id.btn_feedback_cancel);
        btnCancel.setOnClickListener(this);

        ads = findViewById(R.id.ads);
        // The ad view turns visible only when an ad actually loads, and a failed load keeps it
        // gone, so no empty slot takes space in the form.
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
        ads.loadAd(Utility.getAdRequestBuilder());
        // Hidden right after the request because loading is asynchronous; the listener above
        // reveals it later.
        ads.setVisibility(View.GONE);

        SunriseApplication mApplication = (SunriseApplication) getApplication();
        mTracker = mApplication.tracker();
        // One screen view hit per create, named by the activity's simple class name.
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback_submit:
                // The keyboard is hidden on every submit, whether or not validation passes.
                Utility.hideKeyboard(this);
                // Nothing is sent when a field is blank or the device is offline; each case shows
                // a snackbar and keeps the typed text.
                if (nonEmpty()) {
                    if (SC.isOnline()) {
                        analyticsEventHit("Click", "Submit");
                        // A new task each time, since an AsyncTask instance can be executed only
                        // once.
                        new makeFeedbackCall().execute();
                    } else {
                        MessageUtils.showSnackbar(mCoordinatorLayout, R.string.msg_no_internet);
                    }
                }
                break;

            case R.id.btn_feedback_cancel:
                analyticsEventHit("Click", "Cancel");
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit path here, cancel, the up arrow and a successful send, comes through this
        // method, so the keyboard is closed on each.
        Utility.hideKeyboard(this);
        super.onBackPressed();
    }

    /**
     * Stores the trimmed text of all four fields first, then checks them in form order and stops
     * at the first one Utility.isNull flags, showing that field's snackbar and focusing it. For
     * example, with name and email filled but mobile flagged, the mobile message shows and the
     * message field is not checked. Returns true only when no field is flagged.
     */
    private boolean nonEmpty() {
        boolean flag = false;
        edName.setError(null);
        edEmail.setError(null);
        edMobile.setError(null);
        edMessage.setError(null);

        strName = edName.getText().toString().trim();
        strEmail = edEmail.getText().toString().trim();
        strMobile = edMobile.getText().toString().trim();
        strMessage = edMessage.getText().toString().trim();

        if (Utility.isNull(strName)) {
            MessageUtils.showSnackbar(mCoordinatorLayout, R.string.validate_enter_first_name);
            edName.requestFocus();
        } else if (Utility.isNull(strEmail)) {
            MessageUtils.showSnackbar(mCoordinatorLayout, R.string.validate_enter_email);
            edEmail.requestFocus();
        } else if (Utility.isNull(strMobile)) {
            MessageUtils.showSnackbar(mCoordinatorLayout, R.string.validate_enter_mobile);
            edMobile.requestFocus();
        } else if (Utility.isNull(strMessage)) {
            MessageUtils.showSnackbar(mCoordinatorLayout, R.string.validate_enter_message);
            edMessage.requestFocus();
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                analyticsEventHit("Menu", "Back");
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The event category is the activity's simple class name, which keeps this screen's clicks
     * apart from other screens' events.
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
        AppStartTrace.setLauncherActivityOnStartTime("sunrise.gujarati.recipes.FeedbackActivity");
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees when this screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Sends hits still queued on the device before the activity goes away.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("sunrise.gujarati.recipes.FeedbackActivity");
        super.onResume();
    }

    // Make Feedback call
    private class makeFeedbackCall extends AsyncTask<Void, String, String> {
        /**
         * Created and shown in onPreExecute, dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;
        // Only a reply whose errorCode is 0 counts as success: a null or empty reply is a failure.
        private int errorCode = SunriseResponse.NULL;
        /**
         * Holds the server's message for a non-success code, or the retry text after an exception;
         * it stays null for an empty reply, which leads to the generic failure alert.
         */
        private String errorMessage;

        /**
         * Replaced in onPreExecute by device name and app info joined with " - ", so only that
         * value is sent.
         */
        String mDeviceInfo = Build.DEVICE + "_" + Build.MANUFACTURER + "_" + Build.BRAND;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FeedbackActivity.this);
            progressDialog.setMessage(getString(R.string.msg_sending));
            // Showing a dialog in a finishing activity's window can throw, so it is shown only
            // while the activity is live.
            if (!isFinishing()) {
                progressDialog.show();
            }
            mDeviceInfo = Utility.getDeviceName() + " - " + Utility.getAppInfo(FeedbackActivity.this);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The screen may be left or rotated away before the reply: its window takes no dialog.
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On success the user sees a toast and is sent back, which also hides the keyboard.
            if (errorCode == SunriseResponse.SUCCESS) {
                // success
                Utility.showToast(FeedbackActivity.this, R.string.feedback_send_success);
                onBackPressed();
            } else {
                // fail
                if (Utility.isNotNull(errorMessage)) {
                    // A server message or the retry text from an exception is shown as it stands;
                    // with no message the generic failure string is used instead.
                    new AlertDialog.Builder(FeedbackActivity.this)
                            .setMessage(errorMessage)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(FeedbackActivity.this)
                            .setMessage(R.string.feedback_send_fail)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }

        /**
         * Runs off the main thread, starts one more thread for the request and joins it, so
         * onPostExecute runs only after errorCode and errorMessage hold their final values. The
         * returned string is always null; the outcome travels only through those fields.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = SunriseWebService.addFeedbackUri();
                            List<SunriseParameter> nameValuePairs = new ArrayList<>();
                            nameValuePairs.add(new SunriseParameter("name", strName));
                            nameValuePairs.add(new SunriseParameter("email", strEmail));
                            nameValuePairs.add(new SunriseParameter("mobile", strMobile));
                            nameValuePairs.add(new SunriseParameter("message", strMessage));
                            nameValuePairs.add(new SunriseParameter("deviceinfo", mDeviceInfo)); // device name - app info
                            nameValuePairs.add(new SunriseParameter("type", 4));

                            // The six parameters are sent together; the reply is a JSON string or
                            // nothing.
                            String response = SunriseWebService.request(url, nameValuePairs);
                            Log.e(TAG, "response=" + response);
                            // A null or empty reply leaves errorCode at NULL and errorMessage
                            // unset, which ends in the generic failure alert.
                            if (Utility.isNotNull(response)) {
                                JSONObject resultObject = new JSONObject(response);
                                // A reply missing the code key also counts as NULL; the message is
                                // read only when the code is not SUCCESS.
                                errorCode = resultObject.optInt(SunriseResponse.ERROR_CODE, SunriseResponse.NULL);
                                if (errorCode != SunriseResponse.SUCCESS) {
                                    errorMessage = resultObject.optString(SunriseResponse.ERROR_MESSAGE);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the request or in parsing the JSON becomes TRY_AGAIN
                            // with the localized retry text, so the user sees that text in the
                            // alert.
                            errorCode = SunriseResponse.TRY_AGAIN;
                            errorMessage = getString(R.string.msg_try_again);
                            e.printStackTrace();
                        }
                    }
                });
                th.start();
                th.join();
            } catch (Exception e) {
                // If the join is interrupted the trace is only printed, and onPostExecute acts on
                // whatever the fields hold at that moment.
                e.printStackTrace();
            }
            return null;
        }
    }
}
