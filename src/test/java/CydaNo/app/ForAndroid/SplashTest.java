/*
 * Drives Splashscreen and AdScreen under Robolectric, against an ad catalogue served from a local
 * HTTP server that setUp starts and tearDown stops. The splash helper writes the catalogue JSON
 * into the served pages, starts the splash and waits until its background fetch has filled the
 * static ad lists. Tests then check how the ads are split into primaryAds, bannerAds and
 * featuredAds, which links a tap opens, and how start, back, the exit dialog and the double-back
 * toast move between activities or finish them. Static Splashscreen state outlives each test, so
 * setUp clears it.
 */
package CydaNo.app.ForAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CydaNo.app.ForAndroid.Activity.Dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import songmerger.songcutter.mergeranyaudio.R;
import start.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Path-to-body map read by the server; splash() writes /products into it before the activity
     * fetches the catalogue.
     */
    private final Map<String, byte[]> pages = new HashMap<>();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        // adNames is static and splash() waits for it to become non-empty, so an earlier test's
        // names would end that wait before this catalogue has loaded.
        Splashscreen.adNames.clear();
        // Answers the update check, which TestHost.serve points at /store, with a fixed body.
        pages.put("/store", "1.0".getBytes("UTF-8"));
        server = TestHost.serve(pages);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Serves a catalogue of ads given as "uid icontype url" and starts the splash on it. */
    private Splashscreen splash(String... ads) throws Exception {
        StringBuilder json = new StringBuilder("{\"success\":1,\"products\":[");
        for (String ad : ads) {
            String[] f = ad.split(" ");
            // %1$s reuses the uid, so uid "3" yields name "n3.png" and appname "App 3"; the
            // icontype decides which list the ad joins.
            json.append(String.format("{\"uid\":\"%s\",\"icontype\":\"%s\",\"url\":\"%s\",\"name\":\"n%1$s.png\","
                    + "\"appname\":\"App %1$s\"},", f[0], f[1], f[2]));
        }
        // Drops the comma after the last product; each caller passes at least one ad.
        pages.put("/products", (json.substring(0, json.length() - 1) + "]}").getBytes("UTF-8"));
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // The catalogue is fetched off the main thread; waitFor idles and sleeps up to 200 times
        // 50 ms until the names appear.
        TestHost.waitFor(() -> !Splashscreen.adNames.isEmpty());
        return splash;
    }

    private static List<String> uids(List<HashMap<String, String>> ads) {
        List<String> uids = new ArrayList<>();
        for (HashMap<String, String> ad : ads) {
            uids.add(ad.get("uid"));
        }
        return uids;
    }

    private static View cell(Activity activity, int position) {
        return TestHost.row((RecyclerView) activity.findViewById(R.id.recyler_grid_ads), position);
    }

    /** The data of the ACTION_VIEW the activity started, or null when it started nothing. */
    private static String opened(Activity activity) {
        // Consumes the next started intent, so repeated calls see successive taps and null when a
        // tap started nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void catalogueIsSortedIntoTheGridAndTheTopBanner() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "p.got";
        // p.got counts as installed, so uid 10 is dropped, as is uid 9 whose link names the app's
        // own package; primaryAds keeps the icontype 1 ads with uids 1 to 6.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Splashscreen splash = splash("5 1 market://details?id=p.e", "1 1 market://details?id=p.a",
                "4 1 market://details?id=p.d", "2 1 market://details?id=p.b", "3 1 market://details?id=p.c",
                "6 1 market://details?id=p.f", "7 0 market://details?id=p.g", "8 2 market://details?id=p.h",
                "9 1 market://details?id=songmerger.songcutter.mergeranyaudio", "10 1 market://details?id=p.got");

        List<String> primary = uids(Splashscreen.primaryAds);
        // The first three primary ads come in reverse uid order, 3, 2, 1; the rest, 4 to 6, may
        // come in any order.
        assertEquals(Arrays.asList("3", "2", "1"), primary.subList(0, 3));
        assertEquals(new HashSet<>(Arrays.asList("4", "5", "6")), new HashSet<>(primary.subList(3, primary.size())));
        // icontype 0 sends an ad to bannerAds and icontype 2 to featuredAds.
        assertEquals(Arrays.asList("7"), uids(Splashscreen.bannerAds));
        assertEquals(Arrays.asList("8"), uids(Splashscreen.featuredAds));

        // The grid shows all 6 primary ads, starting with uid 3.
        assertEquals(6, ((RecyclerView) splash.findViewById(R.id.recyler_grid_ads)).getAdapter().getItemCount());
        assertEquals("App 3", ((TextView) cell(splash, 0).findViewById(R.id.appname_gridview_ads)).getText());
        // The top banner shows primary position 1, here uid 2, and opens its market link.
        assertEquals("App 2", ((TextView) splash.findViewById(R.id.topadname)).getText());
        splash.findViewById(R.id.lineartopAd).performClick();
        assertEquals("market://details?id=p.b", opened(splash));
    }

    @Test
    public void onlyHttpHttpsAndMarketLinksAreOpened() throws Exception {
        // Priority ads come first in reverse: ftp, javascript (the top banner), https, then market.
        Splashscreen splash = splash("1 1 https://shop.test/a?id=p.a", "2 1 javascript:x=p.b",
                "3 1 ftp://shop.test/a?id=p.c", "4 1 market://details?id=p.d");
        splash.findViewById(R.id.lineartopAd).performClick();
        // The top banner here is the javascript: link, which is not opened.
        assertNull(opened(splash));
        // Grid order is 3, 2, 1, 4: ftp and javascript open nothing, while https and market links
        // open.
        String[] expected = {null, null, "https://shop.test/a?id=p.a", "market://details?id=p.d"};
        for (int i = 0; i < expected.length; i++) {
            cell(splash, i).performClick();
            assertEquals(expected[i], opened(splash));
        }
    }

    /** With no app on the device for an ad's link, a tap on it opens nothing and does not crash. */
    @Test
    public void adLinkThatNoAppOpensIsIgnored() throws Exception {
        // With activity checking on, starting an intent that no app resolves throws, so the taps
        // below pass only if the app catches that.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Splashscreen splash = splash("1 1 market://details?id=p.a", "2 1 https://shop.test/a?id=p.b");
        cell(splash, 0).performClick();
        splash.findViewById(R.id.lineartopAd).performClick();
        assertNull(opened(splash));
        // AdScreen reads the same static lists, so position 1 is the https ad.
        AdScreen ads = Robolectric.buildActivity(AdScreen.class).setup().get();
        TestHost.idle();
        cell(ads, 1).performClick();
        assertNull(opened(ads));
    }

    @Test
    public void startBackOnlineAndMessage111() throws Exception {
        Splashscreen splash = splash("1 1 market://details?id=p.a");
        splash.findViewById(R.id.start).performClick();
        // Start opens the Dashboard.
        assertEquals(Dashboard.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        splash.onBackPressed();
        // Back while online opens AdScreen and keeps the splash alive.
        assertEquals(AdScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(splash.isFinishing());
        // Message 111 on the static finishHandler makes the splash finish.
        Splashscreen.finishHandler.sendEmptyMessage(111);
        TestHost.idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOfflineAsksBeforeExit() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected active network makes back show the exit dialog instead of starting
        // AdScreen.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        splash.onBackPressed();
        assertNull(shadowOf(splash).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Us", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        // The neutral Exit button finishes the splash.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestHost.idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adScreenButtonsGridAndDoubleBack() throws Exception {
        Splashscreen splash = splash("1 1 market://details?id=p.a");
        AdScreen ads = Robolectric.buildActivity(AdScreen.class).setup().get();
        TestHost.idle();
        cell(ads, 0).performClick();
        assertEquals("market://details?id=p.a", opened(ads));
        // The no button finishes AdScreen alone and leaves the splash running.
        ads.findViewById(R.id.no).performClick();
        TestHost.idle();
        assertTrue(ads.isFinishing());
        assertFalse(splash.isFinishing());

        ads = Robolectric.buildActivity(AdScreen.class).setup().get();
        ads.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Lets the 2 s double-back window lapse, so the next back only re-arms it and the one
        // after finishes both AdScreen and the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ads.onBackPressed();
        TestHost.idle();
        assertFalse(ads.isFinishing());
        ads.onBackPressed();
        TestHost.idle();
        assertTrue(ads.isFinishing());
        assertTrue(splash.isFinishing());

        // A new splash replaces the finished one so the yes button's effect on it can be seen.
        splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        ads = Robolectric.buildActivity(AdScreen.class).setup().get();
        // Yes finishes both AdScreen and the splash.
        ads.findViewById(R.id.yes).performClick();
        TestHost.idle();
        assertTrue(ads.isFinishing());
        assertTrue(splash.isFinishing());
    }
}
