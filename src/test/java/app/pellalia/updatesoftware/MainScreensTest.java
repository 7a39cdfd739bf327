/*
 * Starts the screens in Robolectric and adds fake packages to its shadow PackageManager. It reads
 * the list rows through the adapter, picks drawer positions directly and checks each started
 * intent by taking it from the activity's shadow.
 */
package app.pellalia.updatesoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.pellalia.updatesoftware.db.SQLite;
import app.pellalia.updatesoftware.db.SQLiteData;
import app.pellalia.updatesoftware.splashexit.global.Globals;
import app.pellalia.updatesoftware.utils.PersistentUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 1-4 and 11-14: the start screen, the privacy page, the app lists and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * Registers a package with the shadow PackageManager. FLAG_SYSTEM decides the list it should
     * show in: the tests expect system packages only in the system list and the others only in the
     * application list.
     */
    static void install(String packageName, String label, String version, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // A non-localized label is used as the shown name, with no string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Gives one "name|package|version" string per row, with "|" and the update text added when
     * that marker is visible, as in "Maps|com.example.maps|Version 5.0|Update!!!". getView builds
     * every row, including rows that were never laid out on screen.
     */
    private static List<String> rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.placelist);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView update = row.findViewById(R.id.txtShowUpdate);
            rows.add(((TextView) row.findViewById(R.id.txtName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txtPackage)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txtVersion)).getText()
                    + (update != null && update.getVisibility() == View.VISIBLE ? "|" + update.getText() : ""));
        }
        return rows;
    }

    @Test
    public void firstStartShowsVersionAndStartRecordsTheLogin() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("1.0", ((TextView) start.findViewById(R.id.textVer)).getText().toString());
        TextView privacy = start.findViewById(R.id.Privacy);
        assertTrue((privacy.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertFalse(start.isFinishing());

        // Calls the click handler directly, with no view.
        start.Start(null);
        assertTrue(PersistentUser.isLogged(start));
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // The login flag from the step above is still stored, so a new start screen goes straight
        // on to MainActivity and finishes.
        StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertTrue(next.isFinishing());
    }

    @Test
    public void privacyLinkOpensThePolicyAndBackClosesIt() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.Privacy).performClick();
        // getNextStartedActivity removes the intent it returns, so later checks see only newer
        // intents.
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());

        // Starts the policy screen with the same intent the link produced.
        UserAgreementActivity policy = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        WebView webView = policy.findViewById(R.id.user_agreement_webview);
        assertEquals(policy.getString(R.string.uag_policy_link), shadowOf(webView).getLastLoadedUrl());
        policy.findViewById(R.id.ib_back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void applicationListShowsUserAppsAndMarksStoredUpdates() {
        install("com.example.notes", "Notes", "2.1", false);
        install("com.example.maps", "Maps", "5.0", false);
        install("com.example.settings", "Settings", "9", true);
        // The stored row must exist before MainActivity is created, so that Maps gets the update
        // marker and Notes does not.
        new SQLite(RuntimeEnvironment.getApplication()).addGroup(new SQLiteData("com.example.maps"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work queued on the main thread before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = rows(main);
        assertTrue(rows.toString(), rows.contains("Notes|com.example.notes|Version 2.1"));
        assertTrue(rows.toString(), rows.contains("Maps|com.example.maps|Version 5.0|Update!!!"));
        assertFalse(rows.toString().contains("com.example.settings"));
    }

    @Test
    public void systemListShowsOnlySystemApps() {
        install("com.example.notes", "Notes", "2.1", false);
        install("com.example.settings", "Settings", "9", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Position 1 switches the list to system apps. The assertions below exclude user apps and
        // the app's own package.
        main.onNavigationDrawerItemSelected(1);
        List<String> rows = rows(main);
        assertTrue(rows.toString(), rows.contains("Settings|com.example.settings|Version 9"));
        assertFalse(rows.toString().contains("com.example.notes"));
        assertFalse(rows.toString().contains(main.getPackageName()));
    }

    @Test
    public void fullScreenAdsLoadNothingAndTheScreenGoesOn() {
        // No ad loads here. Running the queued work and a switch to position 1 must neither finish
        // the screen nor start another one, and getNextStartedActivity gives null when nothing was
        // started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.onNavigationDrawerItemSelected(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void drawerItemsOpenSettingsShareAndTheStoreAccount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Positions 3, 5 and 6 open device info settings, a share chooser and the store account
        // page. Each check takes the intent from its own call.
        main.onNavigationDrawerItemSelected(3);
        assertEquals("android.settings.DEVICE_INFO_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());

        main.onNavigationDrawerItemSelected(5);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the plain-text send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());

        main.onNavigationDrawerItemSelected(6);
        Intent account = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, account.getAction());
        assertEquals(Globals.accountLink, account.getDataString());
    }

    /** Runs the frames of the drawer's slide; nothing draws the window here to run them. */
    private static void settle(DrawerLayout drawer) {
        // 50 steps of 20 ms give one second of main-looper time. computeScroll moves the slide one
        // step, which drawing the window would otherwise do on each frame.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void toolbarButtonOpensTheDrawerAndBackClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        Toolbar toolbar = main.findViewById(R.id.toolbar_actionbar);
        // The navigation button is found by its type, so every ImageButton child of the toolbar is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // With the drawer open, back closes the drawer and leaves the activity running.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
    }
}
