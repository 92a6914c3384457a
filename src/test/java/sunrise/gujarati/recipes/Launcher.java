/*
 * Opens the launch intent through Screens.open, which builds whatever activity that intent names,
 * so the splash class is never named here. It then moves the main looper clock two seconds ahead,
 * opens what the splash started with Screens.follow, and reads the first screen's title and
 * category rows.
 */
package sunrise.gujarati.recipes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command, not a test: starts the app from its launcher entry, as a tap on its
 * icon does, lets the splash run out and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Screens.open(launch);
        // idleFor moves the looper clock forward and runs what falls due by then.
        // SplashActivityTest shows the splash starts nothing before these two seconds pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity first = Screens.follow(splash);
        TextView title = first.findViewById(R.id.actionbar_title);
        System.out.println("== " + first.getClass().getSimpleName() + ": " + title.getText());
        ListView list = first.findViewById(R.id.lv_category);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Number and title are printed with nothing between them.
            System.out.println(((TextView) row.findViewById(R.id.tvListNo)).getText()
                    + "" + ((TextView) row.findViewById(R.id.tvListTitle)).getText());
        }
    }
}
