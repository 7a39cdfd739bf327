/*
 * Collects labelled information rows and renders them, or the whole device, as a plain-text
 * report. Rows are ListItem objects kept in the list given to the constructor. addListItem appends
 * to that list, pFindItem searches it by id or by sensor, and reportPage walks it in order and
 * prints one text line per row. generateReport does not use that list: it reads SysInfo, the
 * SysInfoSingleTon cache, Build fields and system files, and inserts the text
 * InfoPage_System.reportPage produces for a fresh list. With getExtraInfos it also adds summary,
 * directory, file-dump and temperature sections, and sendReportInEmail hands the result to an
 * e-mail chooser.
 */
package app.pellalia.updatesoftware.info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The constructor stores the caller's list by reference, so rows added here appear in the caller's
 * list and the reverse. addListItem and reportPage need that list to be non-null, while both
 * pFindItem overloads return null when it is null.
 */
public class InfoPage
{
    /**
     * Item ids stored in ListItem.id and compared by reportPage and pFindItem. In reportPage only
     * the two divider ids, IID_NO_SENSOR, IID_PRIVATE, the Wi-Fi SSID, BSSID and address ids, and
     * IID_APP change how a row is printed; every other id goes through the default branch as
     * "field: value".
     */
    public static final int IID_CPU_CLK_CORE0 = 1;

    /**
     * Temperature sensor ids use separate bases (1000, 1200, 1400, 1401), below the block that
     * starts at 2000 with IID_SENSOR.
     */
    public static final int IID_TEMPSENSOR_TZ0 = 1000;
    public static final int IID_TEMPSENSOR_HWMON0 = 1200;
    public static final int IID_TEMPSENSOR_CORETEMP = 1400;
    public static final int IID_TEMPSENSOR_BATT = 1401;

    public static final int IID_SENSOR = 2000;
    public static final int IID_SYSFILE = 2047;
    public static final int IID_CPULOAD = 2001;
    public static final int IID_AVAIL_MEM = 2002;
    public static final int IID_OGLES_EXT = 2003;
    public static final int IID_BATT_STATUS = 2004;
    public static final int IID_BATT_HEALTH = 2005;
    public static final int IID_BATT_LEVEL = 2006;
    public static final int IID_BATT_PWRSRC = 2007;
    public static final int IID_BATT_TEMP = 2008;
    public static final int IID_BATT_VOLT = 2009;
    public static final int IID_BATT_CHGCNT = 2010;
    public static final int IID_BATT_CURRNOW = 2011;
    public static final int IID_BATT_ENECNT = 2012;
    public static final int IID_UPTIME = 2013;
    public static final int IID_PRIVATE = 2014;
    public static final int IID_CURR_GPU_CLK = 2015;
    public static final int IID_NO_SENSOR = 2016;
    public static final int IID_DEV_FEAT = 2017;
    public static final int IID_ABOUT = 2018;
    public static final int IID_DIV_DEVICE = 2019;
    public static final int IID_DIV_DEVICE_1ST = 2020;
    public static final int IID_CELL_NETTYPE_SIM0 = 2021;
    public static final int IID_CELL_NETTYPE_SIM1 = 2022;
    public static final int IID_CELL_NETTYPE_SIM2 = 2023;
    public static final int IID_CELL_NETTYPE_SIM3 = 2024;
    public static final int IID_CELL_DATASTATE_SIM0 = 2025;
    public static final int IID_CELL_DATASTATE_SIM1 = 2026;
    public static final int IID_CELL_DATASTATE_SIM2 = 2027;
    public static final int IID_CELL_DATASTATE_SIM3 = 2028;
    public static final int IID_CELL_DATAACT_SIM0 = 2029;
    public static final int IID_CELL_DATAACT_SIM1 = 2030;
    public static final int IID_CELL_DATAACT_SIM2 = 2031;
    public static final int IID_CELL_DATAACT_SIM3 = 2032;
    public static final int IID_CELL_ROAMING_SIM0 = 2033;
    public static final int IID_CELL_ROAMING_SIM1 = 2034;
    public static final int IID_CELL_ROAMING_SIM2 = 2035;
    public static final int IID_CELL_ROAMING_SIM3 = 2036;
    public static final int IID_WIFI_SSID = 2037;
    public static final int IID_WIFI_BSSID = 2038;
    public static final int IID_WIFI_HIDDEN_SSID = 2039;
    public static final int IID_WIFI_IPADDR = 2040;
    /**
     * IID_WIFI_IPADDR and IID_WIFI_IPV4ADDR share 2040, and IID_SYSFILE and IID_GPU_VOLT share
     * 2047. Code that switches on ids cannot tell these pairs apart.
     */
    public static final int IID_WIFI_IPV4ADDR = 2040;
    public static final int IID_WIFI_IPV6ADDR = 2041;
    public static final int IID_WIFI_RSSI = 2048;
    public static final int IID_WIFI_LINKSPEED = 2042;
    public static final int IID_WIFI_FREQ = 2043;
    public static final int IID_APP = 2044;
    public static final int IID_GPU_UTIL = 2045;
    public static final int IID_CODEC = 2046;
    public static final int IID_GPU_VOLT = 2047;

    /**
     * Row data used by reportPage and the two lookup methods. As a non-static inner class it needs
     * an enclosing InfoPage instance to be created; in this class that happens only in the two
     * addListItem overloads.
     */
    public class ListItem
    {
        public String field;
        public String value;
        public int id;
        public int row;
        public Drawable icon;
        public Sensor sensor;

        /**
         * icon always starts as null and has to be set on the field after construction. field,
         * value and sensor are stored as given, so a null field or value reaches reportPage
         * unchanged.
         */
        public ListItem(String Field, String Value, int Id, int Row, Sensor Sensor)
        {
            field = Field;
            value = Value;
            id = Id;
            row = Row;
            icon = null;
            sensor = Sensor;
        }
    }

    /**
     * Builds the report and opens a chooser for an ACTION_SEND e-mail. A non-empty address turns
     * on getExtraInfos, so the message gets the summary, the extra sections and the comment
     * footer, and private rows are masked. An empty address yields only the System page text.
     * emailAddress must not be null, because its length() is read before any check.
     */
    public static void sendReportInEmail(String emailAddress, String subj, Activity mainActivity, boolean showPrivate)
    {
        if (mainActivity == null) return;

        // A null list is enough here because generateReport builds its own list and never touches
        // MyItemList.
        InfoPage infoPage = new InfoPage(null);
        if (infoPage == null) return;

        // The dialog is shown and cancelled around a synchronous generateReport call on the
        // calling thread. It therefore stays up while the file reads, the directory enumeration
        // and the 500 ms sleep inside generateReport run.
        ProgressDialog progress = ProgressDialog.show(mainActivity, "Creating report", "Please wait...", true);
        String report = infoPage.generateReport((emailAddress.length() > 0), mainActivity, showPrivate);

        if (progress != null) progress.cancel();

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        if (emailIntent == null) return;

        Log.d("sendReportInEmail", "*** 1 ***");
        // The message/rfc822 MIME type limits the chooser to apps that handle e-mail messages.
        emailIntent.setType("message/rfc822");

        // EXTRA_EMAIL expects an array of recipients, so the single address is wrapped in a
        // one-element array.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subj);
        Log.d("sendReportInEmail", "*** 2 ***");

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, report);
        Log.d("sendReportInEmail", "*** 3 ***");

        try
        {
            // createChooser shows the app picker instead of a saved default. If no activity
            // accepts the intent, the ActivityNotFoundException becomes a toast instead of
            // propagating.
            mainActivity.startActivity(Intent.createChooser(emailIntent, "Sending e-mail..."));
        }
        catch (ActivityNotFoundException ex)
        {
            Toast.makeText(mainActivity, "There are no e-mail clients installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used for raw file dumps. A null or empty read becomes "< Failed >"; anything else is fenced
     * by asterisks, so the exact start and end of the contents, including spaces or line breaks,
     * can be seen. For example, "400000" becomes "*** 400000 ***".
     */
    private String strAsterisksOrFailed(String str)
    {
        if ((str == null) || (str.length() == 0))
            return "< Failed >";
        else
            return "*** " + str + " ***";
    }

    /**
     * Null and "" both print as "< empty >"; any other text, even only spaces, is returned
     * unchanged.
     */
    private String strOrEmpty(String str)
    {
        if ((str == null) || (str.length() == 0))
            return "< empty >";
        else
            return str;
    }

    /**
     * The "UNKNOWN" test ignores case by upper-casing with Locale.ENGLISH, which keeps the result
     * independent of the device locale. "unknown", "Unknown", "" and null all become "< unknown
     * >".
     */
    private String strOrUnknown(String str)
    {
        if ((str == null) || (str.length() == 0) || (str.toUpperCase(Locale.ENGLISH).equals("UNKNOWN")))
            return "< unknown >";
        else
            return str;
    }

    /**
     * Fixed system file paths that generateReport reads one by one in its per-platform file
     * sections. Each path is printed with its contents or with "< Failed >".
     */
    private static final String OMAP_FILE1 = "/sys/kernel/debug/clock/virt_38400000_ck/sys_clkin_ck/dpll_per_ck/dpll_per_x2_ck/dpll_per_m7x2_ck/gpu_fck/rate";
    private static final String OMAP_FILE2 = "/sys/kernel/debug/clock/virt_38400000_ck/sys_clkin_ck/dpll_per_ck/dpll_per_x2_ck/dpll_per_m7x2_ck/gpu_fck/flags";

    private static final String PXA_FILE1 = "/sys/kernel/debug/pxa/cp15";
    private static final String PXA_FILE2 = "/sys/devices/platform/pxa-ion/modalias";
    private static final String PXA_FILE3 = "/sys/devices/platform/pxa-ion/subsystem/devices/pxa1088-thermal/modalias";

    private static final String TEGRA_FILE1 = "/sys/devices/soc0/family";

    private static final String BATT_FILE01 = "/sys/class/power_supply/battery/batt_attr_text";

    private static final String BATT_FILE02 = "/sys/class/power_supply/battery/batt_current";
    private static final String BATT_FILE03 = "/sys/class/power_supply/battery/batt_current_now";
    private static final String BATT_FILE04 = "/sys/class/power_supply/battery/batt_current_ua_avg";
    private static final String BATT_FILE05 = "/sys/class/power_supply/battery/batt_current_ua_now";
    private static final String BATT_FILE06 = "/sys/class/power_supply/battery/batt_power_meter";
    private static final String BATT_FILE07 = "/sys/class/power_supply/battery/BatteryAverageCurrent";
    private static final String BATT_FILE08 = "/sys/class/power_supply/battery/charge_counter";
    private static final String BATT_FILE09 = "/sys/class/power_supply/battery/charge_counter_ext";
    private static final String BATT_FILE10 = "/sys/class/power_supply/battery/chg_current_adc";
    private static final String BATT_FILE11 = "/sys/class/power_supply/battery/current_avg";
    private static final String BATT_FILE12 = "/sys/class/power_supply/battery/current_now";

    private static final String BATT_FILE13 = "/sys/devices/platform/battery/power_supply/battery/BatteryAverageCurrent";

    private static final String MALI_FILE1 = "/sys/devices/platform/mali.0/clock";

    private static final String MALI_FILE2 = "/sys/class/misc/mali0/device/asv_table";
    private static final String MALI_FILE3 = "/sys/class/misc/mali0/device/available_frequencies";
    private static final String MALI_FILE4 = "/sys/class/misc/mali0/device/clock";
    private static final String MALI_FILE5 = "/sys/class/misc/mali0/device/core_mask";
    private static final String MALI_FILE6 = "/sys/class/misc/mali0/device/dvfs_table";
    private static final String MALI_FILE7 = "/sys/class/misc/mali0/device/norm_utilization";
    private static final String MALI_FILE8 = "/sys/class/misc/mali0/device/utilization";
    private static final String MALI_FILE9 = "/sys/class/misc/mali0/device/utilization_stats";

    private static final String GSYS_FILE01 = "/sys/devices/platform/gpusysfs/gpu_clock";
    private static final String GSYS_FILE02 = "/sys/devices/platform/gpusysfs/gpu_cores_config";
    private static final String GSYS_FILE03 = "/sys/devices/platform/gpusysfs/gpu_freq_table";
    private static final String GSYS_FILE04 = "/sys/devices/platform/gpusysfs/gpu_max_clock";
    private static final String GSYS_FILE05 = "/sys/devices/platform/gpusysfs/gpu_mem";
    private static final String GSYS_FILE06 = "/sys/devices/platform/gpusysfs/gpu_min_clock";
    private static final String GSYS_FILE07 = "/sys/devices/platform/gpusysfs/gpu_model";
    private static final String GSYS_FILE08 = "/sys/devices/platform/gpusysfs/gpu_tmu";
    private static final String GSYS_FILE09 = "/sys/devices/platform/gpusysfs/gpu_version";
    private static final String GSYS_FILE10 = "/sys/devices/platform/gpusysfs/gpu_voltage";

    /**
     * May be null, as in sendReportInEmail; then only generateReport and pFindItem run without a
     * NullPointerException.
     */
    protected ArrayList<ListItem> MyItemList;

    public InfoPage(ArrayList<ListItem> aList)
    {
        MyItemList = aList;
    }

    /**
     * Rows added this way have a null sensor, so pFindItem(Sensor) matches them only when it is
     * called with null.
     */
    protected void addListItem(String aField, String aValue, int anId, int aRow)
    {
        MyItemList.add(new ListItem(aField, aValue, anId, aRow, null));
    }

    /**
     * Rows are appended in call order, and reportPage prints them in that same order, so the order
     * of calls decides the layout.
     */
    protected void addListItem(String aField, String aValue, int anId, int aRow, Sensor aSensor)
    {
        MyItemList.add(new ListItem(aField, aValue, anId, aRow, aSensor));
    }

    /**
     * Builds the report top to bottom by string concatenation. With getExtraInfos the order is:
     * summary, System page, external dirs, /proc/cpuinfo, CPUID on x86, directory listings,
     * per-platform file dumps, temperatures, CPUFreq and DevFreq, /proc/mtkdev, battery files,
     * method-name lists, then a comment footer. Without it, only the System page heading and text
     * are returned. Sections whose source returns null or empty text are left out, while the fixed
     * file lists print every path.
     */
    public String generateReport(boolean getExtraInfos, Activity mainActivity, boolean showPrivate)
    {
        // A fresh list for InfoPage_System; this instance's MyItemList is not used anywhere in
        // this method.
        ArrayList<ListItem> aList = new ArrayList<ListItem>();

        // The singleton supplies cached values read below: the database model name, the CPU info
        // flags and strings, and the OpenGL ES strings.
        SysInfoSingleTon s = SysInfoSingleTon.getInstance();

        String report_msg = "";

        // Device info (Summary)
        if (getExtraInfos)
        {
            report_msg += "<<< Sysinfo Summary (English) >>>\n\n";

            // Fills the cached model name on first use and stores it back into the singleton, so
            // later reports skip the lookup. DB_Device_Model must be non-null for length() to
            // work.
            if (s.DB_Device_Model.length() == 0)
                s.DB_Device_Model = SysInfo.getDeviceModel();
            report_msg += "DB Device Model: " + strOrUnknown(s.DB_Device_Model) + "\n";

            // The manufacturer line is tried only from API level 4 (DONUT) on, and is left out
            // when it equals the build_Unknown value. The model, brand, board, device and product
            // lines below use the same equality test.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT)
            {
                if (!SysInfo.build_Manufacturer().equals(SysInfo.build_Unknown()))
                    report_msg += "Manufacturer: " + SysInfo.build_Manufacturer() + "\n";
            }

            if (!Build.MODEL.equals(SysInfo.build_Unknown()))
                report_msg += "Model: " + Build.MODEL + "\n";

            if (!Build.BRAND.equals(SysInfo.build_Unknown()))
                report_msg += "Brand: " + Build.BRAND + "\n";

            if (!Build.BOARD.equals(SysInfo.build_Unknown()))
                report_msg += "Board: " + Build.BOARD + "\n";

            if (!Build.DEVICE.equals(SysInfo.build_Unknown()))
                report_msg += "Device: " + Build.DEVICE + "\n";

            // The hardware line is read only from API level 8 (FROYO) on, with the same
            // unknown-value filter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                if (!SysInfo.build_Hardware().equals(SysInfo.build_Unknown()))
                    report_msg += "Hardware: " + SysInfo.build_Hardware() + "\n";
            }

            // A null or empty platform string leaves the Platform line out.
            String bp_plat = SysInfo.getBuildPropPlatform();
            if (bp_plat != null)
            {
                if (bp_plat.length() > 0)
                {
                    report_msg += "Platform: " + bp_plat + "\n";
                }
            }

            if (!Build.PRODUCT.equals(SysInfo.build_Unknown()))
                report_msg += "Product: " + Build.PRODUCT + "\n";

            // The SoC Model line is always printed; null, empty or any casing of "unknown" shows
            // as "< unknown >".
            String socModel = SysInfo.getSoCModel_Str_New();
            report_msg += "\nSoC Model: " + strOrUnknown(socModel) + "\n";

            String arch = SysInfo.getCPUCoreArchitecture_Str_New();
            if (arch != null)
            {
                if (arch.length() > 0)
                {
                    report_msg += "Core Architecture: " + arch + "\n";
                }
            }

            report_msg += "CPU Cores: " + SysInfo.getCPUCoreCount() + "\n\n";

            // Each CPUInfo string prints only when it is non-null, and a non-null empty string
            // prints as "< empty >". The ARM and x86 blocks check separate flags, so both, one or
            // neither may appear.
            if (s.CPUInfo_isARM)
            {
                if (s.CPUInfo_ARM_CPUInfo.hardware != null)
                    report_msg += "CPUInfo HW: " + strOrEmpty(s.CPUInfo_ARM_CPUInfo.hardware) + "\n";

                if (s.CPUInfo_ARM_CPUInfo.chipName != null)
                    report_msg += "CPUInfo ChipName: " + strOrEmpty(s.CPUInfo_ARM_CPUInfo.chipName) + "\n";

                if (s.CPUInfo_ARM_CPUInfo.msmHardware != null)
                    report_msg += "CPUInfo MSM HW: " + strOrEmpty(s.CPUInfo_ARM_CPUInfo.msmHardware) + "\n";
            }

            if (s.CPUInfo_isX86)
            {
                if (s.CPUInfo_x86_ModelName != null)
                    report_msg += "CPUInfo ModelName: " + strOrEmpty(s.CPUInfo_x86_ModelName) + "\n";
            }

            report_msg += "\n";

            // Both the display and the metrics are fetched with null checks; if either is missing,
            // the Screen Resolution line is left out.
            WindowManager wm = mainActivity.getWindowManager();

            Resources r = mainActivity.getResources();

            Display di = null;
            if (wm != null)
                di = wm.getDefaultDisplay();

            DisplayMetrics dm = null;
            if (r != null)
                dm = r.getDisplayMetrics();

            if ((di != null) && (dm != null))
            {
                int screen_width = 0;
                int screen_height = 0;
                boolean success = false;

                // From API level 17, getRealSize gives the full physical size, including areas
                // taken by system bars, and success is set without further checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    Point realSize = new Point();
                    di.getRealSize(realSize);
                    screen_width = realSize.x;
                    screen_height = realSize.y;
                    success = true;
                }

                // Raw size through hidden methods before API 17
                if ((!success) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))
                {
                    try
                    {
                        // Hidden Display methods are looked up by name through reflection on API
                        // levels 14 to 16. Any exception, such as a missing method, is swallowed
                        // and leaves success false. If the width was already read when the height
                        // lookup fails, the fallback below overwrites it.
                        Method mGetRawW = Display.class.getMethod("getRawWidth");
                        screen_width = (Integer) mGetRawW.invoke(di);
                        Method mGetRawH = Display.class.getMethod("getRawHeight");
                        screen_height = (Integer) mGetRawH.invoke(di);

                        success = true;
                    }
                    catch (Exception e)
                    {

                    }
                }

                // Last resort below API level 14 or after a reflection failure. DisplayMetrics
                // sizes can exclude system decoration areas, so they may be smaller than the real
                // panel.
                if (!success)
                {
                    screen_width = dm.widthPixels;
                    screen_height = dm.heightPixels;
                }

                report_msg += "Screen Resolution: " + screen_width + " x " + screen_height + "\n";
            }

            // Each OpenGL ES string from the singleton is printed only when it is non-null and
            // non-empty.
            if ((s.OGLES_Vendor != null) && (s.OGLES_Vendor.length() > 0))
                report_msg += "OGLES Vendor: " + s.OGLES_Vendor + "\n";

            if ((s.OGLES_Renderer != null) && (s.OGLES_Renderer.length() > 0))
                report_msg += "OGLES Renderer: " + s.OGLES_Renderer + "\n";

            if ((s.OGLES_Version != null) && (s.OGLES_Version.length() > 0))
                report_msg += "OGLES Version: " + s.OGLES_Version + "\n";

            long[] GPUClockRange_MHz = SysInfo.getGPUClockRange_MHz();

            String GPUClockRangeStr;

            // Element 0 and element 1 are printed as the two ends of the range: {200, 600} prints
            // "200 - 600 MHz", and null prints "< unknown >".
            if (GPUClockRange_MHz == null)
                GPUClockRangeStr = "< unknown >";
            else
                GPUClockRangeStr = GPUClockRange_MHz[0] + " - " + GPUClockRange_MHz[1] + " MHz";

            String currGPUClockStr;
            // The boxed Long is unboxed for the comparison, so the method must not return null.
            // Zero or a negative value prints "< unknown >", and 450 prints "450 MHz".
            Long currGPUClock = SysInfo.getCurrentGPUClock_MHz();

            if (currGPUClock > 0)
                currGPUClockStr = currGPUClock + " MHz";
            else
                currGPUClockStr = "< unknown >";

            String GPUUtilizationStr;
            int GPUUtilization = SysInfo.getGPUUtilization();

            // negative value means failure
            if (GPUUtilization >= 0)
                GPUUtilizationStr = GPUUtilization + " %";
            else
                GPUUtilizationStr = "< unknown >";

            // The three GPU lines are appended together, followed by a blank line that closes the
            // GPU block of the summary.
            report_msg += "Current GPU Clock: " + currGPUClockStr + "\n" + "GPU Clock Range: " + GPUClockRangeStr + "\n" + "GPU Utilization: " + GPUUtilizationStr + "\n\n";

            // Blocks the calling thread for 500 ms before the battery query; with
            // sendReportInEmail, this adds to the time the progress dialog stays up.
            SystemClock.sleep(500);

            SysInfo.BatteryInfo batt_info = SysInfo.getBatteryInfo(mainActivity, 1, true, true);

            if (batt_info != null)
            {
                String pwrSrcStr = "Battery";

                // Any value not matched here, such as 0, keeps the default "Battery".
                switch (batt_info.powerSource)
                {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        pwrSrcStr = "A/C Charger";
                        break;

                    case BatteryManager.BATTERY_PLUGGED_USB:
                        pwrSrcStr = "USB Port";
                        break;

                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        pwrSrcStr = "Wireless";
                        break;
                }

                report_msg += "Power Source: " + pwrSrcStr + "\n";

                // level is a string here: it must be non-null, and an empty string leaves the
                // Level line out.
                if (batt_info.level.length() > 0)
                    report_msg += "Level: " + batt_info.level + "\n";

                String battStatusStr = "< unknown >";

                // Status codes other than the four listed, such as BATTERY_STATUS_UNKNOWN, print
                // "< unknown >".
                switch (batt_info.status)
                {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        battStatusStr = "Charging";
                        break;

                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        battStatusStr = "Discharging";
                        break;

                    case BatteryManager.BATTERY_STATUS_FULL:
                        battStatusStr = "Full";
                        break;

                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        battStatusStr = "Not Charging";
                        break;
                }

                report_msg += "Status: " + battStatusStr + "\n";

                // The label follows the sign of chargeRate_uA, not of the string: 0 or more reads
                // "Charge Rate", and a negative value reads "Discharge Rate". The string is
                // printed as given with " mA" appended.
                if ((batt_info.chargeRate_Str != null) && (batt_info.chargeRate_Str.length() > 0))
                    report_msg += (batt_info.chargeRate_uA >= 0 ? "Charge Rate" : "Discharge Rate") + ": " + batt_info.chargeRate_Str + " mA\n";

                // Integer.MIN_VALUE marks a missing raw reading. Otherwise the microamps are
                // divided by 1000 in float, so -450000 prints "Charge Rate (Raw): -450.0 mA".
                if (batt_info.chargeRate_uA_Raw != Integer.MIN_VALUE)
                    report_msg += "Charge Rate (Raw): " + Float.toString(batt_info.chargeRate_uA_Raw / 1000.0f) + " mA\n";
            }

            report_msg += "\n";

            String releaseStr = Build.VERSION.RELEASE;
            // The decoded text is added in parentheses after the release string. If it is null or
            // empty, only the release is printed, as in "Android Version: 4.4.2".
            String androidVerInfoStr = SysInfo.decodeAndroidRelease_New(releaseStr);

            if ((androidVerInfoStr != null) && (androidVerInfoStr.length() > 0))
                report_msg += "Android Version: " + releaseStr + " (" + androidVerInfoStr + ")" + "\n";
            else
                report_msg += "Android Version: " + releaseStr + "\n";

            report_msg += "API Level: " + Build.VERSION.SDK_INT + "\n";

            // The root check runs only when SysInfo does not report an emulator, so the Rooted
            // Device line is absent on emulators.
            if (!SysInfo.isAndroidEmulator())
            {
                boolean bRooted = SysInfo.checkRootedDevice(mainActivity);
                report_msg += "Rooted Device: " + (bRooted ? "Yes\n" : "No\n");
            }

            // Bootloader is read from API level 8 on and hidden when it equals the build_Unknown
            // value. Build ID (API 3) and Codename (API 4) have only version guards, and
            // Fingerprint, ID and Incremental print unconditionally.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                if (!Build.BOOTLOADER.equals(SysInfo.build_Unknown()))
                    report_msg += "Bootloader: " + Build.BOOTLOADER + "\n";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
                report_msg += "Build ID: " + Build.DISPLAY + "\n";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT)
                report_msg += "Codename: " + Build.VERSION.CODENAME + "\n";

            report_msg += "Fingerprint: " + Build.FINGERPRINT + "\n";

            report_msg += "ID: " + Build.ID + "\n";

            report_msg += "Incremental: " + Build.VERSION.INCREMENTAL + "\n";

            // ------------------------------------------

            report_msg += "\n";
        }

        // System page

        report_msg += "<<< " + HelperClass.getPageTitle(mainActivity, HelperClass.PAGE_SYSTEM) + " >>>\n\n";

        // InfoPage_System receives the fresh list and the activity; the text from its reportPage
        // is appended, using the same getExtraInfos flag.
        InfoPage_System page_System = new InfoPage_System(aList, mainActivity);
        report_msg += page_System.reportPage(getExtraInfos);

        // Without extra info the method stops here, so that report lacks the comment footer and
        // every section after the System page.
        if (!getExtraInfos)
            return report_msg;

        // ---------------------------------------------------

        String extStorageStr = "";

        // The external storage root is listed only when it exists and has a non-empty path.
        File extStorageDir = Environment.getExternalStorageDirectory();
        if ((extStorageDir != null) && (extStorageDir.exists()))
        {
            String extStorageDirPathStr = extStorageDir.getPath();
            if ((extStorageDirPathStr != null) && (extStorageDirPathStr.length() > 0))
                extStorageStr += "ExternalStorageDir = " + extStorageDirPathStr + "\n";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // getExternalFilesDirs exists from API level 19, and its entries can be null, for
            // example for storage that is not mounted. Indices keep their array positions, so with
            // a null second entry the output shows [0] and [2].
            File[] dirs = mainActivity.getExternalFilesDirs(null);

            if ((dirs != null) && (dirs.length > 0))
            {
                for (int i = 0; i < dirs.length; i++)
                {
                    if ((dirs[i] != null) && (dirs[i].exists()))
                    {
                        String dirPathStr = dirs[i].getPath();
                        if ((dirPathStr != null) && (dirPathStr.length() > 0))
                            extStorageStr += String.format("ExternalFilesDirs[%d] = %s\n", i, dirPathStr);
                    }
                }
            }
        }
        else
            extStorageStr += "[ ExternalFilesDirs not supported below API Level 19 ]\n";

        // ---------------------------------------------------

        ArrayList<String> aSDCardMountPoints = SysInfo.getSDCardMountPoints();

        if ((aSDCardMountPoints != null) && (aSDCardMountPoints.size() > 0))
        {
            // idx counts every list entry, including skipped null or empty ones, so the printed
            // indices match list positions.
            int idx = 0;
            for (String sdCardPathStr : aSDCardMountPoints)
            {
                if ((sdCardPathStr != null) && (sdCardPathStr.length() > 0))
                    extStorageStr += String.format("SDCardMountPoint[%d] = %s\n", idx, sdCardPathStr);
                idx++;
            }
        }

        // The External Dirs heading is printed even when no directory line was collected.
        report_msg += "\n<<< External Dirs >>>\n\n" + extStorageStr;

        // ------------------------------------------------------------

        String str = SysInfo.readSystemFile_Str_New("/proc/cpuinfo");
        // The raw /proc/cpuinfo text is appended as read, with no masking. Only full reports reach
        // this point, because the short path has already returned.
        if ((str != null) && (str.length() > 0))
            report_msg += "\n<<< /proc/cpuinfo >>>\n\n" + str;

        // The CPUID register dump is added only when the cached flag marks an x86 CPU, and only
        // when its text is non-empty.
        if (s.CPUInfo_isX86)
        {
            str = SysInfo.dumpCPUIDRegisters();
            if ((str != null) && (str.length() > 0))
                report_msg += "\n<<< CPUID Registers >>>\n\n" + str;
        }

        // ------------------------------------------------------------

        if (getExtraInfos)
        {
            String path = "/system/lib";

            // Both library directories are searched with the same nine strings as criteria, and
            // each section appears only when the result is non-empty.
            str = SysInfo.enumDirContent(path, "OPENCL", "OCL", "OPENCV", "OCV", "CUDA", "COMPUTE", "LLVM", "VULKAN", "VK");
            if ((str != null) && (str.length() > 0))
                report_msg += "\n<<< Directory " + path + " >>>\n\n" + str;

            path = "/system/vendor/lib";
            str = SysInfo.enumDirContent(path, "OPENCL", "OCL", "OPENCV", "OCV", "CUDA", "COMPUTE", "LLVM", "VULKAN", "VK");
            if ((str != null) && (str.length() > 0))
                report_msg += "\n<<< Directory " + path + " >>>\n\n" + str;

            // ------------------------------------------------------------

            String aPaths[] = {"/system/vendor/lib/egl",
                               "/sys/bus/i2c/drivers",
                               "/sys/bus/platform/drivers",
                               "/sys/bus/spi/drivers",

                               "/sys/class/camera",
                               "/sys/class/camera/front",
                               "/sys/class/camera/rear",

                               "/sys/class/fingerprint",
                               "/sys/class/fingerprint/fingerprint",

                               "/sys/class/graphics",
                               "/sys/class/graphics/fb0",

                               "/sys/devices/platform/host1x",
                               "/sys/devices/platform/host1x/gk20a.0",
                               "/sys/devices/platform/host1x/gm20b.0",

                               "/sys/devices/virtual/camera",
                               "/sys/devices/virtual/camera/front",
                               "/sys/devices/virtual/camera/rear",

                               "/sys/devices/virtual/fingerprint",
                               "/sys/devices/virtual/fingerprint/fingerprint",

                               "/sys/devices/virtual/graphics",
                               "/sys/devices/virtual/graphics/fb0",

                               "/sys/kernel",
                               "/sys/kernel/tegra_cap",
                               "/sys/kernel/tegra_emc",
                               "/sys/kernel/tegra_gpu"};

            // no search criteria: list the whole directory
            for (String aPath : aPaths)
            {
                // Nine nulls are passed for the search arguments, and a null or empty result
                // leaves that directory out of the report.
                str = SysInfo.enumDirContent(aPath, null, null, null, null, null, null, null, null, null);
                if ((str != null) && (str.length() > 0))
                    report_msg += "\n<<< Directory " + aPath + " >>>\n\n" + str;
            }

            // ------------------------------------------------------------

            report_msg += "\n<<< GpuSysFs Files >>>\n\n";

            // Unlike the directory listings, every path in these fixed lists gets a line, so an
            // unreadable file still shows as "< Failed >". Some paths are written inline instead
            // of using a constant.
            aPaths = new String[] {GSYS_FILE01, GSYS_FILE02, GSYS_FILE03, "/sys/devices/platform/gpusysfs/gpu_governor", GSYS_FILE04, GSYS_FILE05, GSYS_FILE06, GSYS_FILE07, GSYS_FILE08, GSYS_FILE09, GSYS_FILE10};

            for (String aPath : aPaths)
            {
                str = SysInfo.readSystemFile_Str_New(aPath);
                report_msg += aPath + ": " + strAsterisksOrFailed(str) + "\n\n";
            }

            // ------------------------------------------------------------

            report_msg += "\n<<< Mali Files >>>\n\n";

            aPaths = new String[] {MALI_FILE1, MALI_FILE2, MALI_FILE3, MALI_FILE4, MALI_FILE5, "/sys/class/misc/mali0/device/dvfs_governor", MALI_FILE6, MALI_FILE7, MALI_FILE8, MALI_FILE9, "/sys/class/misc/mali0/device/vol"};

            for (String aPath : aPaths)
            {
                str = SysInfo.readSystemFile_Str_New(aPath);
                report_msg += aPath + ": " + strAsterisksOrFailed(str) + "\n\n";
            }

            // ------------------------------------------------------------

            report_msg += "\n<<< OMAP Files >>>\n\n";

            aPaths = new String[] {OMAP_FILE1, OMAP_FILE2};

            for (String aPath : aPaths)
            {
                str = SysInfo.readSystemFile_Str_New(aPath);
                report_msg += aPath + ": " + strAsterisksOrFailed(str) + "\n\n";
            }

            // ------------------------------------------------------------

            report_msg += "\n<<< PXA Files >>>\n\n";

            aPaths = new String[] {PXA_FILE1, PXA_FILE2, PXA_FILE3};

            for (String aPath : aPaths)
            {
                str = SysInfo.readSystemFile_Str_New(aPath);
                report_msg += aPath + ": " + strAsterisksOrFailed(str) + "\n\n";
            }

            // ------------------------------------------------------------

            report_msg += "\n<<< Tegra Files >>>\n\n";

            aPaths = new String[] {TEGRA_FILE1, "/sys/devices/soc0/revision", "/sys/devices/soc0/soc_id"};

            for (String aPath : aPaths)
            {
                str = SysInfo.readSystemFile_Str_New(aPath);
                report_msg += aPath + ": " + strAsterisksOrFailed(str) + "\n\n";
            }

            // ------------------------------------------------------------

            str = SysInfo.enumTZTemps_New();
            // The temperature, CPUFreq, DevFreq and /proc/mtkdev sections are each added only when
            // their text is non-null and non-empty.
            if ((str != null) && (str.length() > 0))
                report_msg += "\n<<< TZ Temperatures >>>\n\n" + str;

            // ============================================================

            str = SysInfo.enumHWMonTemps_New();
            if ((str != null) && (str.length() > 0))
                report_msg += "\n<<< HWMon Temperatures >>>\n\n" + str;

            // ------------------------------------------------------------

            str = SysInfo.enumCPUFreqFolders_New();
            if ((str != null) && (str.length() > 0))
                report_msg += "\n<<< CPUFreq >>>\n\n" + str;

            // ------------------------------------------------------------

            str = SysInfo.enumDevFreqFolders_New();
            if ((str != null) && (str.length() > 0))
                report_msg += "\n<<< DevFreq >>>\n\n" + str;

            // ------------------------------------------------------------

            str = SysInfo.readSystemFile_Str_New("/proc/mtkdev");
            if ((str != null) && (str.length() > 0))
                report_msg += "\n<<< /proc/mtkdev >>>\n\n" + str;

            // ------------------------------------------------------------

            report_msg += "\n<<< Battery Files >>>\n\n";

            aPaths = new String[] {BATT_FILE01, BATT_FILE02, BATT_FILE03, BATT_FILE04, BATT_FILE05, BATT_FILE06, BATT_FILE07, BATT_FILE08, BATT_FILE09, BATT_FILE10, "/sys/class/power_supply/battery/chg_temp", BATT_FILE11, BATT_FILE12, "/sys/class/power_supply/battery/usb_temp", BATT_FILE13};

            for (String aPath : aPaths)
            {
                str = SysInfo.readSystemFile_Str_New(aPath);
                report_msg += aPath + ": " + strAsterisksOrFailed(str) + "\n\n";
            }

            // ------------------------------------------------------------

            TelephonyManager telephonyManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService can return null, and the TelephonyManager section is then skipped.
            if (telephonyManager != null)
            {
                str = SysInfo.enumTelephonyManagerMethodNames_New(telephonyManager);
                if ((str != null) && (str.length() > 0))
                    report_msg += "\n<<< TelephonyManager Method Names >>>\n\n" + str;
            }

            // ------------------------------------------------------------

            str = SysInfo.enumEthernetManagerMethodNames_New();
            // The Ethernet method-name lists need no activity, and each is appended only when it
            // is non-empty.
            if ((str != null) && (str.length() > 0))
                report_msg += "\n<<< EthernetManager Method Names >>>\n\n" + str;

            str = SysInfo.enumEthernetDevInfoMethodNames_New();
            if ((str != null) && (str.length() > 0))
                report_msg += "\n<<< EthernetDevInfo Method Names >>>\n\n" + str;
        }

        // This is reached only with getExtraInfos, so only the full report ends with a prompt for
        // the user's comment.
        report_msg += "\n<<< Comment >>>\n\nEnter your comment here:\n\n";

        return report_msg;
    }

    /**
     * A linear scan that returns the first row with that id, so with repeated ids the later rows
     * are never found. A null list or no match gives null, and null entries are skipped.
     */
    protected ListItem pFindItem(int anId)
    {
        if (MyItemList != null)
        {
            for (ListItem li : MyItemList)
            {
                if ((li != null) && (li.id == anId))
                    return li;
            }
        }

        return null;
    }

    protected ListItem pFindItem(Sensor aSensor)
    {
        if (MyItemList != null)
        {
            for (ListItem li : MyItemList)
            {
                // Compares sensor references with ==, not equals; a null argument matches the
                // first row that was added without a sensor.
                if ((li != null) && (li.sensor == aSensor))
                    return li;
            }
        }

        return null;
    }

    /**
     * Renders the rows in list order, one line each, and a null MyItemList throws. Rows other than
     * dividers and IID_NO_SENSOR rows need a non-null field, because lastIndexOf is called on it.
     * getExtraInfos only decides whether private rows are masked.
     */
    public String reportPage(boolean getExtraInfos)
    {
        String res = "";

        for (ListItem li : MyItemList)
        {
            if (li == null)
                continue;

            // The first divider has no leading blank line, while later IID_DIV_DEVICE dividers
            // start with one: a first "<< CPU >>" is followed later by "\n<< Battery >>".
            if (li.id == InfoPage.IID_DIV_DEVICE_1ST)
            {
                res += "<< " + li.field + " >>\n";
            }
            else
                if (li.id == InfoPage.IID_DIV_DEVICE)
                {
                    res += "\n<< " + li.field + " >>\n";
                }
                else
                {
                    // IID_NO_SENSOR rows print only their field text, with no colon and no value.
                    if (li.id != InfoPage.IID_NO_SENSOR)
                    {
                        res += li.field;

                        // Adds a colon unless the label already ends with one: "Model" becomes
                        // "Model:", and "Model:" stays as it is. For an empty label, lastIndexOf
                        // gives -1 and length() - 1 is also -1, so no colon is added.
                        if (li.field.lastIndexOf(":") != li.field.length() - 1)
                            res += ":";

                        switch (li.id)
                        {
                            // These ids are masked when getExtraInfos is true, which is the
                            // e-mail-to-an-address case, and shown as plain values otherwise.
                            case InfoPage.IID_PRIVATE:
                            case InfoPage.IID_WIFI_SSID:
                            case InfoPage.IID_WIFI_BSSID:
                            // Because IID_WIFI_IPADDR has the same value, 2040, rows using that id
                            // are masked here as well.
                            case InfoPage.IID_WIFI_IPV4ADDR:
                            case InfoPage.IID_WIFI_IPV6ADDR:
                                if (getExtraInfos)
                                    res += " < private >\n";
                                else
                                    res += " " + li.value + "\n";
                                break;

                            case InfoPage.IID_APP:
                            {
                                // value format: "<name>|||<version>"
                                int lastIndex = li.value.indexOf("|||");
                                // The separator must be found at an index above 0, so the name
                                // must be non-empty. The value must be non-null for indexOf, and
                                // "Maps|||10.2" prints " Maps(v10.2)".
                                if (lastIndex > 0)
                                {
                                    String app_name = li.value.substring(0, lastIndex);
                                    // The version is everything after the three-character
                                    // separator, so any later "|||" stays inside the version text.
                                    String app_version = li.value.substring(lastIndex + 3);
                                    res += " " + app_name + "(v" + app_version + ")\n";
                                }
                            }
                            break;

                            default:
                                // The value is appended after one space; a null value prints as
                                // "null" through string concatenation.
                                res += " " + li.value + "\n";
                        }
                    }
                    else
                        res += li.field + "\n";
                }
        }

        return res;
    }
}
