/*
 * Finds the service the manifest registers for the instance-ID refresh action, starts it as the
 * system would, and checks that it stores the Firebase token as the push key. The class is looked
 * up by name through the package manager, so the test follows whatever service the manifest
 * declares.
 */
package sunrise.gujarati.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sunrise.gujarati.recipes.commons.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class PushTokenServiceTest {

    @Test
    public void aTokenRefreshStoresTheTokenUnderThePushKey() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(refresh, 0);
        assertEquals(1, services.size());

        Class<? extends Service> service = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        Robolectric.buildService(service, refresh).create().startCommand(0, 1);

        assertNotNull(PreferencesUtils.getSessionPushKey(app));
        // FirebaseInstanceId keeps one token for the whole process, so the service and this line
        // see the same value.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PreferencesUtils.getSessionPushKey(app));
    }
}
