/*
 * Runs the app headlessly under Robolectric: it starts StartActivity against a configurable server
 * URL and prints the class of the first screen that StartActivity opens.
 */
package in.telvimex;

import static org.robolectric.Shadows.shadowOf;

import in.telvimex.activity.StartActivity;
import in.telvimex.app.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's host: runs StartActivity, with Config.URL set by app.url, and prints the screen that opened. */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() {
        // The app.url system property, when set, replaces the server URL before any activity
        // builds requests; otherwise the current value of Config.URL stays.
        Config.URL = System.getProperty("app.url", Config.URL);
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // getNextStartedActivity returns the intent StartActivity started during setup, so the
        // printed class shows which screen the launch chose.
        System.out.println("Opened " + shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
