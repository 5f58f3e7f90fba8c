/*
 * Robolectric tests for Dashboard: its four tiles and their permission checks, the snackbar route
 * to app settings, themes read from the "userPref" preferences, the round trip through
 * SettingActivity, and the update dialog. setUp serves a "/store" page saying Version 1.0 through
 * TestHost.serve, and tearDown stops that server. TILES and SCREENS are parallel arrays: tapping
 * TILES[i] should open SCREENS[i], and in the denied test the same index gives the request codes
 * 101 + i and 201 + i. Started activities are read by popping Robolectric's queue, so each check
 * consumes the start it checks.
 */
package CydaNo.app.ForAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import CydaNo.app.ForAndroid.Activity.Dashboard;
import CydaNo.app.ForAndroid.Activity.MergeMp3Activity;
import CydaNo.app.ForAndroid.Activity.MergedSongAcitvity;
import CydaNo.app.ForAndroid.Activity.Mp3Cutter;
import CydaNo.app.ForAndroid.Activity.SettingActivity;
import CydaNo.app.ForAndroid.Activity.TrimmedSongActivity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.provider.Settings;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import songmerger.songcutter.mergeranyaudio.R;
import start.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Order matters: the index pairs each tile with SCREENS and fixes its permission and settings
     * request codes.
     */
    private static final int[] TILES = {R.id.mergerlayout, R.id.cutterlayout, R.id.foldercutterlayout,
            R.id.foldermergerlayout};
    private static final Class<?>[] SCREENS = {MergeMp3Activity.class, Mp3Cutter.class, TrimmedSongActivity.class,
            MergedSongAcitvity.class};

    /**
     * Paths and bodies for the local server; only "/store" is served here.
     */
    private final Map<String, byte[]> pages = new HashMap<>();
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
        // Version 1.0 is the answer the update test expects to give no dialog, since the dashboard
        // built against it shows none.
        pages.put("/store", "Version 1.0".getBytes("UTF-8"));
        server = TestHost.serve(pages);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new Dashboard through create, start and resume, so it reads the current preferences
     * and permissions.
     */
    private static Dashboard dashboard() {
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /**
     * Same preferences file that Dashboard and SettingActivity read and write.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("userPref", Context.MODE_PRIVATE);
    }

    /**
     * Pops the next started intent and returns only its target class name.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void grantedTilesOpenTheirScreens() {
        // With all three permissions granted, each tile opens its screen with no prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        Dashboard dashboard = dashboard();
        for (int i = 0; i < TILES.length; i++) {
            dashboard.findViewById(TILES[i]).performClick();
            assertEquals(SCREENS[i].getName(), started(dashboard));
        }
        // Without the write-settings grant the cutter sends the user to grant it first.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Checks that the shadow app op really makes canWrite false before the cutter tile is
        // tapped.
        assertFalse(Settings.System.canWrite(app));
        dashboard.findViewById(R.id.cutterlayout).performClick();
        Intent grant = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
    }

    @Test
    public void deniedTileOffersAppSettingsAndOpensItsScreenOnReturnWithTheGrant() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // A fresh Dashboard for each tile, because the storage permissions are granted and revoked
        // within each pass.
        for (int i = 0; i < TILES.length; i++) {
            Dashboard dashboard = dashboard();
            dashboard.findViewById(TILES[i]).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
            // Each tile asks with its own code, 101 for the first tile up to 104.
            assertEquals(101 + i, request.requestCode);
            shadowOf(dashboard).getNextStartedActivity(); // the system's permission request
            // A denial for every requested permission makes the dashboard show the snackbar
            // instead of starting anything.
            dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                            PackageManager.PERMISSION_DENIED});
            // Lets the snackbar show before its text is read.
            TestHost.idle();
            assertNull(shadowOf(dashboard).getNextStartedActivity());
            assertEquals("Go to settings and enable permissions",
                    ((TextView) dashboard.findViewById(R.id.snackbar_text)).getText().toString());
            dashboard.findViewById(R.id.snackbar_action).performClick();
            // The action opens the app details page for a result, with code 201 + i.
            ShadowActivity.IntentForResult settings = shadowOf(dashboard).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
            assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
            assertEquals(201 + i, settings.requestCode);
            // Drops the same start from the plain started list so the null check below sees only
            // new starts.
            shadowOf(dashboard).getNextStartedActivity();
            shadowOf(dashboard).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            // Coming back from settings with nothing granted starts nothing.
            assertNull(shadowOf(dashboard).getNextStartedActivity());
            shadowOf(app).grantPermissions(storage);
            // The same return now finds storage granted and opens the tile's screen.
            shadowOf(dashboard).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            assertEquals(SCREENS[i].getName(), started(dashboard));
            // Revokes storage again so the next tile starts denied.
            shadowOf(app).denyPermissions(storage);
        }
    }

    @Test
    public void savedThemeAndBackgroundAreApplied() {
        // "Blue" with "light_theme" gives Theme_blue and a white background.
        prefs().edit().putString("theme", "Blue").putString("theme_selection", "light_theme").commit();
        Dashboard dashboard = dashboard();
        assertEquals(R.style.Theme_blue, (int) shadowOf(dashboard).callGetThemeResId());
        assertEquals(app.getResources().getColor(R.color.white),
                ((ColorDrawable) dashboard.findViewById(R.id.activity_dashboard).getBackground()).getColor());

        // "Pink" with "light" gives Theme_black_golden and the black_theme background instead.
        prefs().edit().putString("theme", "Pink").putString("theme_selection", "light").commit();
        dashboard = dashboard();
        assertEquals(R.style.Theme_black_golden, (int) shadowOf(dashboard).callGetThemeResId());
        assertEquals(app.getResources().getColor(R.color.black_theme),
                ((ColorDrawable) dashboard.findViewById(R.id.activity_dashboard).getBackground()).getColor());
    }

    @Test
    public void settingsSaveTheChoiceAndReturnToAFreshDashboard() {
        Dashboard dashboard = dashboard();
        // The settings tap finishes the dashboard as it opens SettingActivity.
        dashboard.findViewById(R.id.setting).performClick();
        assertTrue(dashboard.isFinishing());
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        RadioGroup themes = (RadioGroup) settings.findViewById(R.id.themegroup);
        // Clicks the theme radio button whose label is "Sky".
        for (int i = 0; i < themes.getChildCount(); i++) {
            if (((TextView) themes.getChildAt(i)).getText().toString().equals("Sky")) {
                themes.getChildAt(i).performClick();
            }
        }
        settings.findViewById(R.id.light).performClick();
        // Both choices are saved as soon as they are clicked, before settings is left.
        assertEquals("Sky", prefs().getString("theme", ""));
        assertEquals("light_theme", prefs().getString("theme_selection", ""));

        // Back finishes settings and starts a Dashboard, built here from that intent, which picks
        // up Theme_sky.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        open = shadowOf(settings).getNextStartedActivity();
        dashboard = Robolectric.buildActivity(Dashboard.class, open).setup().get();
        assertEquals(R.style.Theme_sky, (int) shadowOf(dashboard).callGetThemeResId());
    }

    @Test
    public void updateDialogOnlyForANewerVersion() throws Exception {
        // The update tasks wait until runAll, so each dashboard below is made before any answers.
        PausedExecutorService updates = new PausedExecutorService();
        // AsyncTasks now queue on this executor and only run at runAll.
        ShadowPausedAsyncTask.overrideExecutor(updates);
        // Built while the update URL still points at setUp's server with Version 1.0.
        Dashboard same = dashboard();
        LocalServer newer = new LocalServer(Collections.singletonMap("/store",
                "<p>Current Version 2.1 (build 7)</p>".getBytes("UTF-8")));
        // Dashboards built from here on check the page with Version 2.1; the test expects same to
        // keep the older answer.
        com.github.a.a.a_2.updateUrl = newer.url() + "/store?id=";
        // One that opened settings, and so finished, before the answer came shows no dialog.
        Dashboard left = dashboard();
        // This one finishes before its update answer arrives.
        left.findViewById(R.id.setting).performClick();
        shadowOf(left).getNextStartedActivity();
        Dashboard updated = dashboard();
        // Runs all three update checks, then lets their results reach the main thread.
        updates.runAll();
        TestHost.idle();
        newer.stop();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only one dialog in all: same gets Version 1.0 and left has finished.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The dialog belongs to updated.
        assertSame(updated, ((ContextWrapper) dialog.getContext()).getBaseContext());
        // OK opens the store page for this package and closes the dialog.
        dialog.findViewById(R.id.okbutton).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(updated).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(same).getNextStartedActivity());
    }
}
