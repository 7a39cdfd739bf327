package app.pellalia.updatesoftware.info;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static readers of device facts from Build, system properties, ActivityManager, the battery
 * intent, /proc and /sys. A value that cannot be read comes back as null, an empty string, 0 or
 * a negative number, as each caller checks.
 */
public class SysInfo
{
    private static final String KGSL_DIR = "/sys/class/kgsl/kgsl-3d0/";
    private static final String MALI_DIR = "/sys/class/misc/mali0/device/";
    private static final String GPUSYSFS_DIR = "/sys/devices/platform/gpusysfs/";

    private static final String[][] ANDROID_RELEASES = {
            {"1.5", "Cupcake"}, {"1.6", "Donut"}, {"2.0", "Eclair"}, {"2.1", "Eclair"},
            {"2.2", "Froyo"}, {"2.3", "Gingerbread"}, {"3", "Honeycomb"},
            {"4.0", "Ice Cream Sandwich"}, {"4.1", "Jelly Bean"}, {"4.2", "Jelly Bean"},
            {"4.3", "Jelly Bean"}, {"4.4", "KitKat"}, {"5", "Lollipop"}, {"6", "Marshmallow"},
            {"7", "Nougat"}, {"8", "Oreo"}, {"9", "Pie"}, {"10", "Quince Tart"},
            {"11", "Red Velvet Cake"}, {"12", "Snow Cone"}, {"13", "Tiramisu"},
            {"14", "Upside Down Cake"}, {"15", "Vanilla Ice Cream"}, {"16", "Baklava"}};

    public static class BatteryInfo
    {
        public int powerSource;
        public String level;
        public int status;
        public String chargeRate_Str;
        public int chargeRate_uA;
        public int chargeRate_uA_Raw = Integer.MIN_VALUE;
    }

    public static String build_Manufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String build_Hardware()
    {
        return Build.HARDWARE;
    }

    public static String build_Unknown()
    {
        return Build.UNKNOWN;
    }

    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    public static String getDeviceCodename()
    {
        return Build.DEVICE;
    }

    public static String getBuildPropPlatform()
    {
        return getSystemProperty("ro.board.platform");
    }

    public static String getRILSerialNumber()
    {
        return getSystemProperty("ril.serialnumber");
    }

    /**
     * SystemProperties is hidden from apps, so it is reached by reflection. A missing key or a
     * failed call gives "".
     */
    private static String getSystemProperty(String key)
    {
        try
        {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * 1 phone, 3 phablet, 2 phone/tablet and 4 tablet by smallest screen width (480, 600 and
     * 720 dp steps), 5 to 7 for watches and 8 for TVs from the UI mode. The UI mode and screen
     * size cannot tell a TV box, TV stick, camera, SBC or PC apart, so 9 to 13 are never given.
     */
    public static int getDeviceType(Context context)
    {
        Configuration config = context.getResources().getConfiguration();
        int uiModeType = config.uiMode & Configuration.UI_MODE_TYPE_MASK;

        if (uiModeType == Configuration.UI_MODE_TYPE_WATCH)
        {
            // The screen shape is known from API 23.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                return 5;
            return config.isScreenRound() ? 7 : 6;
        }

        if (uiModeType == Configuration.UI_MODE_TYPE_TELEVISION)
            return 8;

        if (config.smallestScreenWidthDp >= 720)
            return 4;
        if (config.smallestScreenWidthDp >= 600)
            return 2;
        if (config.smallestScreenWidthDp >= 480)
            return 3;
        return 1;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context)
    {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * MemoryInfo.totalMem exists from API 16. Below that this gives 0.
     */
    public static long getTotalMemoryMB(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return 0;

        return getMemoryInfo(context).totalMem / (1024L * 1024L);
    }

    public static long getAvailMemoryMB(Context context)
    {
        return getMemoryInfo(context).availMem / (1024L * 1024L);
    }

    /**
     * Installed RAM comes in sizes of 2^n or 1.5 × 2^n MB, and the kernel reports a little less.
     * The total is rounded up to a multiple of half its highest power of two: 700 gives 768, 1400
     * gives 1536 and 3800 gives 4096. Zero or below gives 0.
     */
    public static int getInstalledRAM_MB(long totalMB)
    {
        if (totalMB <= 0)
            return 0;

        long step = Math.max(1L, Long.highestOneBit(totalMB) / 2);
        return (int) ((totalMB + step - 1) / step * step);
    }

    /**
     * The codes are the SMBIOS memory device types. Any other code gives "".
     */
    public static String decodeRAMType(int ramType)
    {
        switch (ramType)
        {
            case 0x12: return "DDR";
            case 0x13: return "DDR2";
            case 0x18: return "DDR3";
            case 0x1A: return "DDR4";
            case 0x1B: return "LPDDR";
            case 0x1C: return "LPDDR2";
            case 0x1D: return "LPDDR3";
            case 0x1E: return "LPDDR4";
            case 0x22: return "DDR5";
            case 0x23: return "LPDDR5";
            default:   return "";
        }
    }

    /**
     * Removable volumes are the ones vold mounts. Its secure container mount is left out. Gives
     * null when /proc/mounts cannot be read.
     */
    public static ArrayList<String> getSDCardMountPoints()
    {
        String mounts = readSystemFile_Str_New("/proc/mounts");
        if (mounts == null)
            return null;

        ArrayList<String> mountPoints = new ArrayList<String>();
        for (String line : mounts.split("\n"))
        {
            String[] fields = line.split(" ");
            if ((fields.length > 1) && fields[0].startsWith("/dev/block/vold/") && !fields[1].contains("asec"))
                mountPoints.add(fields[1]);
        }

        return mountPoints;
    }

    public static void openWebBrowser(Context context, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Starting an activity from outside an activity needs a new task.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * The SoC model the system names (from Android 12), or "".
     */
    public static String getSoCModel_Str_New()
    {
        return getSystemProperty("ro.soc.model");
    }

    public static String getCPUCoreArchitecture_Str_New()
    {
        return System.getProperty("os.arch");
    }

    /**
     * Counts the cpuN folders, which include cores that are offline at the moment.
     */
    public static int getCPUCoreCount()
    {
        int count = 0;
        while (new File("/sys/devices/system/cpu/cpu" + count).exists())
            count++;

        return count;
    }

    /**
     * The first decimal number in the file, or -1 when there is none or the file cannot be read.
     */
    private static long readNumber(String path)
    {
        String str = readSystemFile_Str_New(path);
        if (str == null)
            return -1;

        Matcher matcher = Pattern.compile("\\d+").matcher(str);
        return matcher.find() ? Long.parseLong(matcher.group()) : -1;
    }

    /**
     * [0] is the minimum and [1] the maximum, from the kgsl or gpusysfs files (both in MHz).
     */
    public static long[] getGPUClockRange_MHz()
    {
        String[][] paths = {{KGSL_DIR + "min_clock_mhz", KGSL_DIR + "max_clock_mhz"},
                            {GPUSYSFS_DIR + "gpu_min_clock", GPUSYSFS_DIR + "gpu_max_clock"}};

        for (String[] minMax : paths)
        {
            long min = readNumber(minMax[0]);
            long max = readNumber(minMax[1]);
            if ((min > 0) && (max > 0))
                return new long[] {min, max};
        }

        return null;
    }

    /**
     * kgsl gives Hz, gpusysfs and Mali give MHz. 0 when none can be read.
     */
    public static Long getCurrentGPUClock_MHz()
    {
        long hz = readNumber(KGSL_DIR + "gpuclk");
        if (hz > 0)
            return hz / 1000000L;

        long mhz = readNumber(GPUSYSFS_DIR + "gpu_clock");
        if (mhz <= 0)
            mhz = readNumber(MALI_DIR + "clock");

        return Math.max(mhz, 0L);
    }

    /**
     * Percent from kgsl or Mali, -1 when neither can be read.
     */
    public static int getGPUUtilization()
    {
        long percent = readNumber(KGSL_DIR + "gpu_busy_percentage");
        if (percent < 0)
            percent = readNumber(MALI_DIR + "utilization");

        return (int) percent;
    }

    /**
     * Reads the sticky battery intent, and from API 21 the current through BatteryManager.
     * chargeRate_uA and chargeRate_Str (mA with rateDecimals decimals) are filled only with
     * readChargeRate, chargeRate_uA_Raw only with readRaw. The raw reading keeps the device's
     * sign; chargeRate_uA is positive while charging and negative while discharging. Gives null
     * when there is no battery intent.
     */
    public static BatteryInfo getBatteryInfo(Activity activity, int rateDecimals, boolean readChargeRate, boolean readRaw)
    {
        Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null)
            return null;

        BatteryInfo info = new BatteryInfo();
        info.powerSource = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        info.status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        info.level = ((level >= 0) && (scale > 0)) ? (level * 100 / scale) + " %" : "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            BatteryManager batteryManager = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
            int raw = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);

            // Integer.MIN_VALUE (from API 28) or 0 (before) means the property is not supported.
            if ((raw != Integer.MIN_VALUE) && (raw != 0))
            {
                if (readRaw)
                    info.chargeRate_uA_Raw = raw;

                if (readChargeRate)
                {
                    info.chargeRate_uA = raw;
                    if (info.status == BatteryManager.BATTERY_STATUS_CHARGING)
                        info.chargeRate_uA = Math.abs(raw);
                    else if (info.status == BatteryManager.BATTERY_STATUS_DISCHARGING)
                        info.chargeRate_uA = -Math.abs(raw);

                    info.chargeRate_Str = String.format("%." + rateDecimals + "f", info.chargeRate_uA / 1000.0f);
                }
            }
        }

        return info;
    }

    /**
     * "9" gives "Pie" and "4.4.2" gives "KitKat". From 10 on these are the internal dessert names.
     * An unknown release gives "".
     */
    public static String decodeAndroidRelease_New(String release)
    {
        for (String[] releaseName : ANDROID_RELEASES)
        {
            if ((release + ".").startsWith(releaseName[0] + "."))
                return releaseName[1];
        }

        return "";
    }

    /**
     * Emulator boards are goldfish (older) and ranchu (newer).
     */
    public static boolean isAndroidEmulator()
    {
        return Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    /**
     * True when an su binary is in one of the PATH folders. The context is not needed for this.
     */
    public static boolean checkRootedDevice(Context context)
    {
        for (String dir : System.getenv("PATH").split(":"))
        {
            if (new File(dir, "su").exists())
                return true;
        }

        return false;
    }

    /**
     * The whole text of the file, each line ending in "\n". Null when it cannot be read.
     */
    public static String readSystemFile_Str_New(String path)
    {
        try (BufferedReader reader = new BufferedReader(new FileReader(path)))
        {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                text.append(line).append('\n');

            return text.toString();
        }
        catch (IOException e)
        {
            return null;
        }
    }

    private static String readValue(String path)
    {
        String str = readSystemFile_Str_New(path);
        return (str == null) ? null : str.trim();
    }

    /**
     * " name = value" for each named file in the folder. Unreadable files show null.
     */
    private static String readValues(String dir, String... files)
    {
        String res = "";
        for (String file : files)
            res += " " + file + " = " + readValue(dir + file);

        return res;
    }

    private static String[] listSorted(String dir)
    {
        String[] names = new File(dir).list();
        if (names == null)
            return new String[0];

        Arrays.sort(names);
        return names;
    }

    /**
     * The Linux cpuid driver returns EAX, EBX, ECX and EDX of the leaf given as the file offset,
     * 16 bytes per read. Null when the file cannot be read, which includes every non-x86 device.
     */
    public static String dumpCPUIDRegisters()
    {
        try (RandomAccessFile cpuid = new RandomAccessFile("/dev/cpu/0/cpuid", "r"))
        {
            String res = "";

            // Leaf 0 and leaf 0x80000000 give the highest basic and extended leaf in EAX.
            for (long base : new long[] {0L, 0x80000000L})
            {
                long last = readCPUIDLeaf(cpuid, base)[0] & 0xFFFFFFFFL;
                for (long leaf = base; leaf <= last; leaf++)
                {
                    int[] regs = readCPUIDLeaf(cpuid, leaf);
                    res += String.format("%08X: EAX=%08X EBX=%08X ECX=%08X EDX=%08X\n", leaf, regs[0], regs[1], regs[2], regs[3]);
                }
            }

            return res;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    private static int[] readCPUIDLeaf(RandomAccessFile cpuid, long leaf) throws IOException
    {
        byte[] bytes = new byte[16];
        cpuid.seek(leaf);
        cpuid.readFully(bytes);

        ByteBuffer regs = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        return new int[] {regs.getInt(), regs.getInt(), regs.getInt(), regs.getInt()};
    }

    /**
     * One line per entry whose upper-cased name holds one of the filters (the callers pass nine),
     * or per entry when every filter is null. "" when the folder cannot be listed.
     */
    public static String enumDirContent(String path, String... filters)
    {
        boolean listAll = true;
        for (String filter : filters)
        {
            if (filter != null)
                listAll = false;
        }

        String res = "";
        for (String name : listSorted(path))
        {
            boolean match = listAll;
            for (String filter : filters)
            {
                if ((filter != null) && name.toUpperCase(Locale.ENGLISH).contains(filter.toUpperCase(Locale.ENGLISH)))
                    match = true;
            }

            if (match)
                res += name + "\n";
        }

        return res;
    }

    /**
     * Thermal zones, hwmon devices and CPUs are numbered from 0 without gaps.
     */
    public static String enumTZTemps_New()
    {
        String res = "";
        for (int i = 0; new File("/sys/class/thermal/thermal_zone" + i).exists(); i++)
            res += "thermal_zone" + i + ":" + readValues("/sys/class/thermal/thermal_zone" + i + "/", "type", "temp") + "\n";

        return res;
    }

    public static String enumHWMonTemps_New()
    {
        String res = "";
        for (int i = 0; new File("/sys/class/hwmon/hwmon" + i).exists(); i++)
        {
            String dir = "/sys/class/hwmon/hwmon" + i + "/";
            for (String file : listSorted(dir))
            {
                if (file.matches("temp\\d+_input"))
                    res += "hwmon" + i + ":" + readValues(dir, "name", file) + "\n";
            }
        }

        return res;
    }

    /**
     * One line per readable value in each cpuN/cpufreq folder. Sub-folders are skipped.
     */
    public static String enumCPUFreqFolders_New()
    {
        String res = "";
        int cores = getCPUCoreCount();
        for (int i = 0; i < cores; i++)
        {
            String dir = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/";
            for (String file : listSorted(dir))
            {
                String value = readValue(dir + file);
                if (value != null)
                    res += "cpu" + i + "/cpufreq: " + file + " = " + value + "\n";
            }
        }

        return res;
    }

    public static String enumDevFreqFolders_New()
    {
        String res = "";
        for (String device : listSorted("/sys/class/devfreq"))
            res += device + ":" + readValues("/sys/class/devfreq/" + device + "/", "governor", "cur_freq", "min_freq", "max_freq") + "\n";

        return res;
    }

    /**
     * Sorted method names of the class, each once.
     */
    private static String enumMethodNames(Class<?> cls)
    {
        TreeSet<String> names = new TreeSet<String>();
        for (Method method : cls.getDeclaredMethods())
            names.add(method.getName());

        String res = "";
        for (String name : names)
            res += name + "\n";

        return res;
    }

    private static String enumMethodNames(String className)
    {
        try
        {
            return enumMethodNames(Class.forName(className));
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    public static String enumTelephonyManagerMethodNames_New(TelephonyManager telephonyManager)
    {
        return enumMethodNames(telephonyManager.getClass());
    }

    public static String enumEthernetManagerMethodNames_New()
    {
        return enumMethodNames("android.net.EthernetManager");
    }

    public static String enumEthernetDevInfoMethodNames_New()
    {
        return enumMethodNames("android.net.ethernet.EthernetDevInfo");
    }
}
