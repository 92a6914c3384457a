/*
 * Static helpers the screen tests call in place of the app's own navigation. Screens open through
 * Robolectric's ActivityController. follow() turns the intent one screen started into the next
 * opened screen, so a test can walk the app screen by screen. idle() runs what the main thread has
 * queued. Tests call installDatabase() before opening a screen that reads recipes.
 */
package sunrise.gujarati.recipes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sunrise.gujarati.recipes.commons.DatabaseHelper;

/**
 * What the screen tests share: the shipped database in place, screens opened as the app opens
 * them, and the rows a list shows.
 */
final class Screens {

    static DatabaseHelper installDatabase() throws IOException {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The helper is returned so a test can read expected rows from the same database the
        // screens read.
        db.CreateDatabase();
        return db;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume to visible, so its menus and
        // lists exist when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The screen as it stands after a configuration change that it handles itself, one that leaves
     * every setting as it was, and after what that change posts.
     */
    static <T extends Activity> T openAndChangeConfiguration(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controller.configurationChange(new Configuration(controller.get().getResources().getConfiguration()));
        idle();
        return controller.get();
    }

    /** The screen that the intent names, opened with it. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent; one with no component gives a NullPointerException here.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The screen that the given one started, opened with the intent it used. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each follow takes the next one.
        // With nothing started it gives null, and open then throws.
        return open(shadowOf(from).getNextStartedActivity());
    }

    static void idle() {
        // Runs only what is due now. Delayed posts wait for idleFor, as in Launcher.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for work done on other threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static void tapMenu(Activity screen, int itemId) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        // Works only on a layout whose toolbar has the id toolbar.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come from the adapter, not from the visible children, so every row is read,
            // each built fresh from a null convertView.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.tvListTitle);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
