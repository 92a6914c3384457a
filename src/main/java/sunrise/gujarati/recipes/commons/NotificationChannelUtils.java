/*
 * Registers one notification channel as soon as an instance is built. The class's full name serves
 * as both the channel ID and its visible name, with default importance, green lights, vibration
 * and private lock-screen visibility.
 */
package sunrise.gujarati.recipes.commons;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.O)
public class NotificationChannelUtils extends ContextWrapper {

    private NotificationManager mManager;
    public static final String CHANNEL_ID = NotificationChannelUtils.class.getName();

    public NotificationChannelUtils(Context base) {
        super(base);
        createChannels();
    }

    public void createChannels() {

        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
        // Sets whether notifications posted to this channel should display notification lights on devices that support that feature
        androidChannel.enableLights(true);
        androidChannel.enableVibration(true);
        androidChannel.setLightColor(Color.GREEN);
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Registering an ID that already exists does not add a second channel, so building several
        // instances leaves one channel.
        getManager().createNotificationChannel(androidChannel);
    }

    private NotificationManager getManager() {
        // Looked up once and cached in mManager.
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

}
