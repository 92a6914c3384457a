/*
 * Starts SplashActivity with no intent and checks what its start does. The old database file is
 * deleted, and the asset database is copied into place unless a copy is already there. The
 * display-ads flag is set and the notification channel is created. Only after two seconds on the
 * looper clock is the category list started.
 */
package sunrise.gujarati.recipes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import sunrise.gujarati.recipes.commons.NotificationChannelUtils;
import sunrise.gujarati.recipes.commons.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void replacesTheOldDatabaseAndOpensTheCategoriesAfterTwoSeconds() throws Exception {
        File old = app.getDatabasePath("guj_recpy_v3");
        old.getParentFile().mkdirs();
        // A one-byte file under the old name is enough, since the splash deletes it whatever it
        // holds.
        Files.write(old.toPath(), new byte[]{1});
        // Cleared first, so the true read below shows that the splash set it.
        new PreferencesUtils(app).setDisplayAds(false);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertFalse(old.exists());
        File copy = app.getDatabasePath("guj_recpy_v4");
        assertArrayEquals(app.getAssets().open("guj_recpy_v4").readAllBytes(), Files.readAllBytes(copy.toPath()));
        assertTrue(new PreferencesUtils(app).isDisplayAds());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(NotificationChannelUtils.CHANNEL_ID));
        // Nothing is started during setup; the next screen waits on a delayed post.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void keepsAnExistingCopy() throws Exception {
        File copy = app.getDatabasePath("guj_recpy_v4");
        copy.getParentFile().mkdirs();
        // A one-byte file sits where the copy goes. It is still one byte after setup, so the
        // splash did not overwrite an existing copy.
        Files.write(copy.toPath(), new byte[]{7});

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(1, copy.length());
    }
}
