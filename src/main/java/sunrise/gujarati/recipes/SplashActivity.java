/*
 * Runs at launch. It deletes the older database file if one exists and copies the bundled database
 * asset into the app's databases folder when it is not there yet. It then sets the flag that lets
 * RecipeActivity show one interstitial, creates notification channels on Android O and later, and
 * sends a screen hit. After two seconds it opens CategoryListActivity and finishes. Errors from
 * the file work and from channel setup are caught and printed, so the timer still starts.
 */
package sunrise.gujarati.recipes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sunrise.gujarati.recipes.commons.NotificationChannelUtils;
import sunrise.gujarati.recipes.commons.PreferencesUtils;

public class SplashActivity extends AppCompatActivity {

    /**
     * OLD_DB is removed. NEW_DB is copied from an asset with the same file name.
     */
    private String DB_PATH, OLD_DB = "guj_recpy_v3", NEW_DB = "guj_recpy_v4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(getClass().getName());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // The app data folder plus "databases/" is the folder Android uses for SQLite databases by
        // default.
        DB_PATH = getFilesDir().getParent() + "/databases/";

        try {
            File old_file = new File(DB_PATH, OLD_DB);
            if (old_file.exists()) {
                old_file.delete();
            }

            File new_file = new File(DB_PATH, NEW_DB);
            // Copies only when the file is missing, so an existing NEW_DB file is kept as it is.
            if (!new_file.exists()) {
                CopyDatabase(NEW_DB);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        PreferencesUtils mPref = new PreferencesUtils(this);
        // Set on every launch. RecipeActivity clears it when an interstitial is shown.
        mPref.setDisplayAds(true);

        try {
            // Notification channels exist only from API 26, so older versions skip this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannelUtils channelUtils = new NotificationChannelUtils(this);
                channelUtils.createChannels();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SunriseApplication mApplication = (SunriseApplication) getApplication();
        Tracker mTracker = mApplication.tracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Counts down 2000 ms with a 1000 ms tick. Only onFinish does anything.
        new CountDownTimer(2000, 1000) {
            public void onFinish() {
                Intent intCategoryList = new Intent(SplashActivity.this, CategoryListActivity.class);
                startActivity(intCategoryList);
                finish();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }

        }.start();
    }

    /**
     * Throws IOException to onCreate, where it is caught with the other file errors.
     */
    private void CopyDatabase(String DB_NAME) throws IOException {
        File databaseFolder = new File(DB_PATH);

        if (!databaseFolder.exists()) {
            // mkdir creates only the last folder, so the app data folder must already exist.
            databaseFolder.mkdir();
        }

        String CopyFileName = DB_PATH + DB_NAME;

        int length;
        byte[] Buffer = new byte[1048];

        // Both streams are closed whatever happens, and a copy that fails part way is removed, so
        // the next launch copies the asset again.
        try (InputStream fin = getAssets().open(DB_NAME);
             OutputStream fout = new FileOutputStream(CopyFileName)) {
            // Copies in chunks of up to 1048 bytes until read returns -1. A 3000-byte asset is
            // written as 1048, 1048 and 904 bytes.
            while ((length = fin.read(Buffer)) > 0) {
                fout.write(Buffer, 0, length);
            }

            fout.flush();
        } catch (IOException e) {
            new File(CopyFileName).delete();
            throw e;
        }
    }


    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(getClass().getName());

        super.onStart();
        // Reports start and stop to Google Analytics so its activity reporting follows this
        // screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Sends queued analytics hits before the splash screen is destroyed.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(getClass().getName());
        super.onResume();
    }
}
