/*
 * Robolectric tests for the system-information code. They cover the drawer entry that opens the
 * system details list, the text of the e-mailed report, refreshing the available-memory item, the
 * product web page intent, and SysInfo's static helpers for RAM size, release names and device
 * type. Each test builds its own activity or context and sets the memory info or qualifiers it
 * needs, so the tests share no state.
 */
package app.pellalia.updatesoftware.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.pellalia.updatesoftware.MainActivity;
import app.pellalia.updatesoftware.R;
import app.pellalia.updatesoftware.SystemDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SysInfoTest
{
    @Test
    public void drawerItem4ShowsDeviceModelAndManufacturer()
    {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer position 4 is expected to start SystemDetailsActivity. That intent is then used
        // to build the screen.
        main.onNavigationDrawerItemSelected(4);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SystemDetailsActivity.class.getName(), started.getComponent().getClassName());

        SystemDetailsActivity details = Robolectric.buildActivity(SystemDetailsActivity.class, started).setup().get();
        ListView list = details.findViewById(R.id.listinfo);
        ListAdapter adapter = list.getAdapter();
        Map<String, String> rows = new HashMap<>();
        // The rows are collected as a map from label to value, so the lookups below do not depend
        // on row order. If a label repeats, its last value wins.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            View row = adapter.getView(i, null, list);
            rows.put(((TextView) row.findViewById(R.id.rowField)).getText().toString(),
                     ((TextView) row.findViewById(R.id.rowValue)).getText().toString());
        }
        assertEquals(Build.MODEL, rows.get(details.getString(R.string.system_page_model)));
        assertEquals(Build.MANUFACTURER, rows.get(details.getString(R.string.system_page_manufacturer)));
    }

    @Test
    public void emailReportHoldsSummarySystemPageAndCommentPrompt()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InfoPage.sendReportInEmail("someone@example.com", "Report", activity, false);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the e-mail intent in EXTRA_INTENT, and the report is in that
        // intent's EXTRA_TEXT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("<<< Sysinfo Summary (English) >>>\n\nDB Device Model: " + Build.MODEL + "\n"));
        assertTrue(text.contains("<<< " + activity.getString(R.string.pagetitle_system) + " >>>\n\n"));
        assertTrue(text.endsWith("<<< Comment >>>\n\nEnter your comment here:\n\n"));
        // No label stands again on a line of its own after its "label: value" line.
        String[] lines = text.split("\n");
        // A non-empty line fails if the line before it starts with that line, minus any trailing
        // colon, followed by ":". For example, "Model: X" followed by "Model:" fails, and so does
        // "Model: X" followed by "Model".
        for (int i = 1; i < lines.length; i++)
            assertFalse(lines[i], !lines[i].isEmpty() && lines[i - 1].startsWith(lines[i].replaceAll(":$", "") + ":"));
    }

    @Test
    public void refreshPageAnswersTrueOnlyWhenAvailableMemoryChanges()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 1000 MB in bytes is 1,048,576,000; the long literal keeps the product from overflowing
        // int.
        memoryInfo.availMem = 1000L * 1024 * 1024;
        shadowOf(activityManager).setMemoryInfo(memoryInfo);

        InfoPage_System page = new InfoPage_System(new ArrayList<InfoPage.ListItem>(), activity);
        page.populatePage();
        // With memory unchanged since populatePage, a refresh is expected to report no change.
        assertFalse(page.refreshPage());

        memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = 2000L * 1024 * 1024;
        shadowOf(activityManager).setMemoryInfo(memoryInfo);
        assertTrue(page.refreshPage());
        // After the change, the available-memory item must hold the formatted 2000 MB value.
        assertEquals(HelperClass.formatMB(activity, 2000L), page.pFindItem(InfoPage.IID_AVAIL_MEM).value);
    }

    @Test
    @Config(qualifiers = "fr")
    public void productWebSiteOpensInTheDeviceLanguage()
    {
        Application app = RuntimeEnvironment.getApplication();
        HelperClass.openWebPage_ProductWebSite(app);

        Intent intent = shadowOf(app).getNextStartedActivity();
        Uri uri = intent.getData();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(uri.toString().startsWith(HelperClass.URL_PRODUCT_WEBSITE + "/"));
        assertEquals("fr", uri.getQueryParameter("pl"));
        // A page opened from an Application context, not from an activity, must carry
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses to start the activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void installedRamRoundsUpToTheNextModuleSize()
    {
        // The expected sizes are not all powers of two: 1400 gives 1536, not 2048, while 3800
        // gives 4096.
        assertEquals(768, SysInfo.getInstalledRAM_MB(700));
        assertEquals(1536, SysInfo.getInstalledRAM_MB(1400));
        assertEquals(4096, SysInfo.getInstalledRAM_MB(3800));
        assertEquals(0, SysInfo.getInstalledRAM_MB(0));
    }

    @Test
    public void androidReleasesDecodeToTheirNames()
    {
        assertEquals("Pie", SysInfo.decodeAndroidRelease_New("9"));
        assertEquals("KitKat", SysInfo.decodeAndroidRelease_New("4.4.2"));
        assertEquals("Baklava", SysInfo.decodeAndroidRelease_New("16"));
        // A release with no known name is expected to give an empty string, not null.
        assertEquals("", SysInfo.decodeAndroidRelease_New("99"));
    }

    @Test
    public void deviceTypeFollowsUiModeAndSmallestWidth()
    {
        Context context = RuntimeEnvironment.getApplication();
        // With the default configuration the type is 1. Each setQualifiers call applies a new
        // configuration, and the expected codes do not rise with width: sw500dp gives 3 and
        // sw650dp gives 2.
        assertEquals(1, SysInfo.getDeviceType(context));
        RuntimeEnvironment.setQualifiers("sw500dp");
        assertEquals(3, SysInfo.getDeviceType(context));
        RuntimeEnvironment.setQualifiers("sw650dp");
        assertEquals(2, SysInfo.getDeviceType(context));
        RuntimeEnvironment.setQualifiers("sw800dp");
        assertEquals(4, SysInfo.getDeviceType(context));
        RuntimeEnvironment.setQualifiers("television");
        assertEquals(8, SysInfo.getDeviceType(context));
        RuntimeEnvironment.setQualifiers("round-watch");
        assertEquals(7, SysInfo.getDeviceType(context));
    }
}
