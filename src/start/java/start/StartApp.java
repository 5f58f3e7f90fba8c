package start;

import static org.robolectric.Shadows.shadowOf;

import CydaNo.app.ForAndroid.Splashscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import songmerger.songcutter.mergeranyaudio.R;
import standin.MediaStoreProvider;

/**
 * The start: runs the app in Robolectric, its host here. It registers the MediaStore stand-in,
 * serves the ad catalogue stand-in of stubs/catalogue on 127.0.0.1 and points the app at it,
 * launches the manifest's launcher activity, prints what the splash screen shows, then taps Start
 * and prints the Dashboard.
 * Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Map<String, byte[]> pages = new HashMap<>();
        pages.put("/get_all_products.php", Files.readAllBytes(Paths.get("stubs/catalogue/products.json")));
        pages.put("/image/", Files.readAllBytes(Paths.get("stubs/catalogue/appicon.png")));
        // The update check reads the installed version, so it finds no update.
        pages.put("/store", "version 1.0".getBytes("UTF-8"));
        LocalServer server = new LocalServer(pages);
        Splashscreen.productsUrl = server.url() + "/get_all_products.php";
        Splashscreen.imageBaseUrl = server.url() + "/image/";
        com.github.a.a.a_2.updateUrl = server.url() + "/store?id=";

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (int i = 0; i < 100 && Splashscreen.adNames.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("== " + splash.getClass().getSimpleName());
        print(splash.getWindow().getDecorView());

        splash.findViewById(R.id.start).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity dashboard = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("== " + dashboard.getClass().getSimpleName());
        print(dashboard.getWindow().getDecorView());
        server.stop();
    }

    /** Prints the text of every shown text view, buttons included, in layout order. */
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
