/*
 * Starts an AppServer on the port named in the app's server_address string, then launches the
 * activity that the package manager reports as the launcher. It prints that activity's simple
 * class name, then the non-empty text of each visible TextView, walking the view tree depth first.
 * The server is stopped in a finally block, so it stops even when launch or printing throws. The
 * "tr" qualifier makes resources resolve as they would for Turkish.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmerix.mobil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;

import server.AppServer;

/**
 * The app in its host, and no more: starts the server stand-in at the app's server_address,
 * launches the manifest's launcher activity on the phone Robolectric plays, and prints what the
 * screen shows. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr")
public class AppStart {

    @Test
    public void start() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_address)).getPort();
        AppServer server = new AppServer(port, "6", Paths.get("stubs", "server"));
        server.start();
        try {
            // When the manifest declares no launcher activity this intent is null, the next line
            // throws, and the finally block still stops the server.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // asSubclass throws ClassCastException when the named component is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start, postCreate, resume and visible, so the view tree is
            // built and attached before it is printed.
            Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first print: a hidden view ends its whole subtree. Buttons are TextViews, so their
     * labels print too.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
