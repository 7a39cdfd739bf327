/*
 * Robolectric tests that drive the app's detail screens, scan screen, ads screen and update list
 * against an HTTP store served inside the test JVM. Before each test, a loopback server is started
 * and UpdateChecker's store property is pointed at it, and three packages are installed. The
 * server answers each package with its entry in storeVersions, or with 404 when there is none, and
 * it can hold back one package's answer. Screens are built with Robolectric and the main looper is
 * idled by hand, so that answers posted back from the checker's thread reach the screen. After
 * each test the server is stopped and the property cleared.
 */
package app.pellalia.updatesoftware;

import static app.pellalia.updatesoftware.MainScreensTest.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.pellalia.updatesoftware.db.SQLite;
import app.pellalia.updatesoftware.db.SQLiteData;

import com.rampo.updatechecker.UpdateChecker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs 5-9: the update check on the detail screens against a store served in this JVM, the scan,
 * and the update list.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {

    /**
     * Each test fills this map before it builds a screen. A package with no entry gets a 404,
     * which the checker reports as unpublished.
     */
    private final Map<String, String> storeVersions = new HashMap<>();
    /** The store answers for this package only after the scan's 2 s step. */
    private volatile String slowPackage;
    private HttpServer store;

    @Before
    public void startStore() throws Exception {
        // Port 0 lets the OS choose a free port, so runs never clash over a fixed one. The real
        // port is read back when the property is set.
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/", exchange -> {
            // The checker appends the package name to the store address, so the path minus its
            // leading slash is the package. For example, "/com.example.notes" gives
            // "com.example.notes".
            String packageName = exchange.getRequestURI().getPath().substring(1);
            if (packageName.equals(slowPackage)) {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    // HttpHandler.handle may throw only IOException, so the interrupt is wrapped
                    // in one.
                    throw new IOException(e);
                }
            }
            String version = storeVersions.get(packageName);
            byte[] body = version == null ? new byte[0] : version.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, which suits the empty 404. A
            // length of 0 would instead mean a chunked body of any length.
            exchange.sendResponseHeaders(version == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        store.start();
        // The trailing slash matters because the checker joins this address and the package name
        // with no separator.
        System.setProperty(UpdateChecker.STORE_PROPERTY, "http://127.0.0.1:" + store.getAddress().getPort() + "/");
        // Each version string becomes the installed version that the checker compares with the
        // store's answer. Settings is installed with the flag set and is the package opened on the
        // system screen.
        install("com.example.notes", "Notes", "1.0", false);
        install("com.example.maps", "Maps", "3.2", false);
        install("com.example.settings", "Settings", "9", true);
    }

    @After
    public void stopStore() {
        store.stop(0);
        // Clearing the property keeps the port from leaking into later tests; without it, the
        // checker falls back to its default address.
        System.clearProperty(UpdateChecker.STORE_PROPERTY);
    }

    /**
     * The screen reads the package from "DetailAPK" and its title from "listTitle". setup() runs
     * create, start and resume, so the check has started before this returns.
     */
    private static <T extends Activity> T detail(Class<T> screen, String packageName, String listTitle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("DetailAPK", packageName).putExtra("listTitle", listTitle);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main thread until the update card shows the store's answer. */
    private static String answer(Activity activity) throws InterruptedException {
        TextView sub = activity.findViewById(R.id.updateSubMain);
        // The checker answers from its own thread through runOnUiThread, so the looper must be
        // idled for the callback to run. The loop polls for up to about 5 s (500 × 10 ms) and
        // stops once the sub line has text. If no answer comes, the empty text reaches the
        // assertion and fails it there.
        for (int i = 0; i < 500 && sub.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextView) activity.findViewById(R.id.updateMain)).getText() + " / " + sub.getText();
    }

    @Test
    public void appScreenShowsEachStoreAnswer() throws Exception {
        storeVersions.put("com.example.notes", "1.2");
        storeVersions.put("com.example.maps", "3.2");

        AppActivity newer = detail(AppActivity.class, "com.example.notes", "Application List");
        assertEquals("Notes", ((TextView) newer.findViewById(R.id.app_name)).getText().toString());
        // The installed version is 1.0 and the store has 1.2, so the comparison is [1,2] against
        // [1,0], and 2 > 0 makes it newer. The default of one required check is met on this first
        // find, so the update is shown and the card is enabled.
        assertEquals("Click to Update / Version Update: 1.2", answer(newer));
        assertTrue(newer.findViewById(R.id.update_card).isEnabled());

        AppActivity same = detail(AppActivity.class, "com.example.maps", "Application List");
        // [3,2] equals [3,2], so the checker calls returnUpToDate and the card stays disabled.
        assertEquals("No Update / Last Version: 3.2", answer(same));
        assertFalse(same.findViewById(R.id.update_card).isEnabled());

        storeVersions.remove("com.example.maps");
        assertEquals("No Update / App unpublished", answer(detail(AppActivity.class, "com.example.maps", "Application List")));

        storeVersions.put("com.example.maps", "Varies with device");
        // This exact body is the checker's "varies with device" case, which the screen shows as
        // "Error".
        assertEquals("No Update / Error", answer(detail(AppActivity.class, "com.example.maps", "Application List")));

        storeVersions.put("com.example.maps", "<html>");
        // "<html>" starts with no digits, so no version numbers can be read from it and a store
        // error is reported.
        assertEquals("No Update / Store Error", answer(detail(AppActivity.class, "com.example.maps", "Application List")));

        store.stop(0);
        // With the server stopped, the connection fails with an IOException, which the checker
        // reports as a network error.
        assertEquals("No Update / Network Error", answer(detail(AppActivity.class, "com.example.maps", "Application List")));
    }

    @Test
    public void appScreenStartsUpdatesAndUninstalls() throws Exception {
        // A stored row for notes lets the test check that the update click deletes it.
        new SQLite(RuntimeEnvironment.getApplication()).addGroup(new SQLiteData("com.example.notes"));
        ComponentName launcher = new ComponentName("com.example.notes", "com.example.notes.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher activity and its MAIN/LAUNCHER filter must both be registered, so that the
        // start card can resolve an activity to launch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        AppActivity app = detail(AppActivity.class, "com.example.notes", "Application List");

        app.findViewById(R.id.start_card).performClick();
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());

        app.findViewById(R.id.update_card).performClick();
        assertTrue(new SQLite(app).getAllitems().isEmpty());
        assertEquals("market://details?id=com.example.notes", shadowOf(app).getNextStartedActivity().getDataString());

        app.findViewById(R.id.uninstall_card).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
        // The test returns RESULT_OK for the uninstall request, and the screen is expected to
        // close itself in answer.
        shadowOf(app).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertTrue(app.isFinishing());

        AppActivity back = detail(AppActivity.class, "com.example.notes", "Application List");
        back.findViewById(R.id.ib_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());

        // com.example.gone is never installed, so the screen is expected to close at once and send
        // the user back to MainActivity.
        AppActivity gone = detail(AppActivity.class, "com.example.gone", "Application List");
        assertTrue(gone.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(gone).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemScreenHidesStartAndUninstall() throws Exception {
        // The versions are compared as numbers: [10] against [9] is newer, although "10" sorts
        // before "9" as text.
        storeVersions.put("com.example.settings", "10");
        SystemActivity system = detail(SystemActivity.class, "com.example.settings", "System List");
        assertEquals(View.GONE, system.findViewById(R.id.start_card).getVisibility());
        assertEquals(View.GONE, system.findViewById(R.id.uninstall_card).getVisibility());
        assertEquals("Click to Update / Version Update: 10", answer(system));
        assertTrue(detail(SystemActivity.class, "com.example.gone", "System List").isFinishing());
    }

    @Test
    public void scanHandsTheUpdatablePackagesToTheAdsScreen() throws Exception {
        storeVersions.put("com.example.notes", "1.1");
        storeVersions.put("com.example.maps", "3.2");
        // Holding back the notes answer makes the scan wait on a check that is still running when
        // its timed step comes due.
        slowPackage = "com.example.notes";
        // Frames run only as the clock moves, and the clock follows real time while the checks
        // run: the rudder's turn paces the scan, as on a device.
        ShadowChoreographer.setPaused(true);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The loop runs until the scan thread has ended and every package has been counted as an
        // update or not, or until about 30 s have passed. Each turn sleeps 10 ms of real time and
        // then moves the looper clock by 10 ms, so the clock keeps up with the delayed server.
        for (int i = 0; i < 3000 && (scan.thread.isAlive() || scan.nUpdate + scan.nNoUpdate < scan.num); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Only notes (1.1 against 1.0) is newer. Maps matches the store, and settings has no store
        // entry.
        assertEquals("Update Wait : 1", ((TextView) scan.findViewById(R.id.numUpdate)).getText().toString());

        // Robolectric turns the rudder as the clock moves, whether or not the checks have ended.
        for (int i = 0; i < 1000 && !scan.isFinishing(); i++) {
            // Each step moves the clock by 100 ms, up to 100 s of clock in all, until the scan
            // finishes and starts the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent ads = shadowOf(scan).getNextStartedActivity();
        assertEquals(AdsActivity.class.getName(), ads.getComponent().getClassName());
        assertEquals(Arrays.asList("com.example.notes"), ads.getStringArrayListExtra("PkListUpdate"));
    }

    @Test
    public void scanBackAndStopReturnToMain() {
        ShadowChoreographer.setPaused(true);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.onBackPressed();
        assertTrue(scan.shutdown);
        assertEquals(MainActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        // The stop button is expected to do what back does: set shutdown and return to
        // MainActivity.
        ScanActivity stopped = Robolectric.buildActivity(ScanActivity.class).setup().get();
        stopped.findViewById(R.id.btn_stop).performClick();
        assertTrue(stopped.shutdown);
        assertEquals(MainActivity.class.getName(), shadowOf(stopped).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsScreenRoutesByTheList() {
        // With an empty list, done leads to MainActivity. With a non-empty list, it leads to
        // ListUpdateActivity, and the same list is passed on.
        Intent empty = new Intent().putStringArrayListExtra("PkListUpdate", new ArrayList<String>());
        AdsActivity none = Robolectric.buildActivity(AdsActivity.class, empty).setup().get();
        none.findViewById(R.id.clean_up_tv_done).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

        ArrayList<String> list = new ArrayList<>(Arrays.asList("com.example.notes"));
        AdsActivity some = Robolectric.buildActivity(AdsActivity.class,
                new Intent().putStringArrayListExtra("PkListUpdate", list)).setup().get();
        some.findViewById(R.id.clean_up_tv_done).performClick();
        Intent next = shadowOf(some).getNextStartedActivity();
        assertEquals(ListUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(list, next.getStringArrayListExtra("PkListUpdate"));
    }

    @Test
    public void updateListStoresItsPackagesAndOpensTheirUpdateScreen() {
        // This old row is absent from the later storedPackages check, so opening the list is
        // expected to replace the stored rows with exactly the passed packages.
        new SQLite(RuntimeEnvironment.getApplication()).addGroup(new SQLiteData("com.example.old"));
        ArrayList<String> list = new ArrayList<>(Arrays.asList("com.example.notes", "com.example.maps", "com.example.gone"));
        ListUpdateActivity updates = Robolectric.buildActivity(ListUpdateActivity.class,
                new Intent().putStringArrayListExtra("PkListUpdate", list)).setup().get();
        ListView rows = updates.findViewById(R.id.placelist);
        assertEquals(3, rows.getAdapter().getCount());
        // An installed package is shown by its label. The package that is not installed falls back
        // to its package name and an empty version.
        assertEquals("Maps", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.txtName)).getText().toString());
        View gone = rows.getAdapter().getView(2, null, rows);
        assertEquals("com.example.gone", ((TextView) gone.findViewById(R.id.txtName)).getText().toString());
        assertEquals("", ((TextView) gone.findViewById(R.id.txtVersion)).getText().toString());
        assertEquals(new ArrayList<>(list), storedPackages());
        // Exactly one row holds maps, so each package is stored once.
        assertEquals(1, new SQLite(updates).getselectedPkName("com.example.maps").size());

        // Row 0 is notes, and clicking it opens AppUpdateActivity with the title "Update List".
        rows.performItemClick(null, 0, 0);
        Intent intent = shadowOf(updates).getNextStartedActivity();
        assertEquals("Update List", intent.getStringExtra("listTitle"));
        AppUpdateActivity app = Robolectric.buildActivity(AppUpdateActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, app.findViewById(R.id.start_card).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.uninstall_card).getVisibility());
        app.findViewById(R.id.update_card).performClick();
        // The update click deletes only the clicked package's row and leaves the other rows.
        assertEquals(Arrays.asList("com.example.maps", "com.example.gone"), storedPackages());
        assertEquals("market://details?id=com.example.notes", shadowOf(app).getNextStartedActivity().getDataString());

        // updateitem renames the maps row to atlas in place, so the order stays the same.
        new SQLite(app).updateitem(new SQLiteData("com.example.atlas"), "com.example.maps");
        assertEquals(Arrays.asList("com.example.atlas", "com.example.gone"), storedPackages());
        intent.putExtra("DetailAPK", "com.example.gone");
        assertTrue(Robolectric.buildActivity(AppUpdateActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * Inserting at index 0 reverses the order of getAllitems. For example, rows returned as gone,
     * maps, notes give [notes, maps, gone].
     */
    private static List<String> storedPackages() {
        List<String> names = new ArrayList<>();
        for (SQLiteData row : new SQLite(RuntimeEnvironment.getApplication()).getAllitems()) {
            names.add(0, row.getPkName());
        }
        return names;
    }
}
