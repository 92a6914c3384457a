/*
 * Keeps a saved push key in step with Firebase. When Firebase reports a token refresh,
 * onTokenRefresh fetches the current registration token and passes it to sendRegistrationToServer.
 * That method stores the token through PreferencesUtils. The token itself is never written to the
 * log.
 */
package sunrise.gujarati.recipes.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import sunrise.gujarati.recipes.commons.PreferencesUtils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIDService";

    @Override
    public void onCreate() {
        super.onCreate();
        // Logs at error level, so creation of the service stays visible even when lower log levels
        // are filtered out.
        Log.e(TAG, "MyFirebaseInstanceIDService ");
    }

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Noting the refresh on logcat without the token itself
        Log.e(TAG, "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        /*
         * Put Registered Token in Preferences
         * */
        PreferencesUtils.setSessionPushKey(this, token);
    }
}
