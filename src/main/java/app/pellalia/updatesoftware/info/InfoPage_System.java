/*
 * Builds the System info page as label and value rows covering the device model, build properties,
 * serial numbers, RAM, internal and external storage, and the platform feature list. populatePage
 * reads each value from SysInfo, Build, Environment, StatFs and the PackageManager. It adds a row
 * through addListItem only when the value is present, numbering rows with a running index.
 * refreshPage later rewrites only the available-memory row, found by its IID_AVAIL_MEM id.
 * reportPage repopulates before handing off to the InfoPage report. The device model is kept in
 * SysInfoSingleTon so later passes reuse it once it is non-empty.
 */
package app.pellalia.updatesoftware.info;

import android.app.Activity;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import app.pellalia.updatesoftware.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InfoPage_System extends InfoPage {

    /**
     * Supplies string resources, the PackageManager and the external files directories, so it must
     * be set by the constructor before populatePage or refreshPage runs.
     */
    Activity activity;
    /**
     * StatFs snapshots for internal storage and for the external path being measured. Each
     * populatePage pass recreates them, and they are set to null when a path cannot be queried.
     */
    StatFs statInt, statExt;

    public InfoPage_System(ArrayList<ListItem> pPageList, Activity mainActivity) {
        super(pPageList);
        activity = mainActivity;
    }

    /**
     * Maps the numeric code from SysInfo.getDeviceType to a display string through the switch.
     * Codes 12 and 13 use fixed text instead of resources, and any unlisted code falls to the
     * default branch.
     */
    private String getDeviceType_Str()
    {
        String devType_Str = null;

        int devType = SysInfo.getDeviceType(activity);
        switch (devType)
        {
            case 1:
                devType_Str = activity.getString(R.string.system_page_devtype_phone);
                break;

            case 3:
                devType_Str = activity.getString(R.string.system_page_devtype_phablet);
                break;

            case 2:
                devType_Str = activity.getString(R.string.system_page_devtype_phone_tablet);
                break;

            case 4:
                devType_Str = activity.getString(R.string.system_page_devtype_tablet);
                break;

            case 5:
                devType_Str = activity.getString(R.string.system_page_devtype_watch);
                break;

            case 6:
                devType_Str = activity.getString(R.string.system_page_devtype_square_watch);
                break;

            case 7:
                devType_Str = activity.getString(R.string.system_page_devtype_round_watch);
                break;

            case 8:
                devType_Str = activity.getString(R.string.system_page_devtype_tv);
                break;

            case 9:
                devType_Str = activity.getString(R.string.system_page_devtype_tv_box);
                break;

            case 10:
                devType_Str = activity.getString(R.string.system_page_devtype_tv_stick);
                break;

            case 11:
                devType_Str = activity.getString(R.string.system_page_devtype_camera);
                break;

            case 12:
                devType_Str = "SBC";
                break;

            case 13:
                devType_Str = "PC";
                break;

            default:
                devType_Str = "1.1";
                break;
        }

        return devType_Str;
    }

    private String getAvailMemoryMB_Str()
    {
        // formatMB treats this value as megabytes, so it switches to GB at 10240.
        long totalAvailBytes = SysInfo.getAvailMemoryMB(activity);
        return HelperClass.formatMB(activity, totalAvailBytes);
    }

    /**
     * Gets an installed size in MB from SysInfo.getInstalledRAM_MB and shows it in the tidiest
     * form. A multiple of 1024 prints whole GB (4096 gives 4 GB), and a multiple of 512 from 1024
     * up prints one decimal (1536 gives 1.5 GB). Anything else goes through formatMB (3000 gives
     * 3000 MB, 512 gives 512 MB). A result of 0 or less returns the fixed default string.
     */
    private String getInstalledRAM_GBStr(long totalAvailBytes)
    {
        int installedRAM = SysInfo.getInstalledRAM_MB(totalAvailBytes);
        if (installedRAM <= 0)
        {
            return "1.1";
        }

        if (installedRAM % 1024 == 0)
        {
            return String.format("%d %s",
                    installedRAM / 1024,
                    activity.getString(R.string.unit_gb));
        }
        else if (installedRAM >= 1024 && (installedRAM % 512) == 0)
        {
            return String.format("%.1f %s",
                    installedRAM / 1024.0f,
                    activity.getString(R.string.unit_gb));
        }
        else
        {
            return HelperClass.formatMB(activity, (long) installedRAM);
        }
    }

    public void populatePage() {
        // Incremented only when a row is actually added, so the indexes passed to addListItem have
        // no gaps when values are missing.
        int page_item_index = 0;

        SysInfoSingleTon sysInfoCache = SysInfoSingleTon.getInstance();

        // DB_Device_Model must be non-null here. An empty cache is filled from SysInfo, and if
        // that also yields empty text, the model row is skipped and the lookup is retried on the
        // next pass.
        if (sysInfoCache.DB_Device_Model.length() == 0) {
            sysInfoCache.DB_Device_Model = SysInfo.getDeviceModel();
        }

        if (sysInfoCache.DB_Device_Model.length() > 0) {
            addListItem(activity.getString(R.string.system_page_device_model), sysInfoCache.DB_Device_Model,0, page_item_index++);
        }

        // Optional values such as the codename, device type and platform are added only when they
        // are non-null and non-empty.
        String device_codename = SysInfo.getDeviceCodename();
        if (device_codename != null && device_codename.length() > 0)
        {
            addListItem(activity.getString(R.string.system_page_device_codename), device_codename,0,page_item_index++);
        }

        String deviceType = getDeviceType_Str();
        if (deviceType != null && deviceType.length() > 0)
        {
            addListItem(activity.getString(R.string.system_page_device_type), deviceType,0,page_item_index++);
        }

        // Manufacturer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT &&
                !SysInfo.build_Manufacturer().equals(SysInfo.build_Unknown())) {
            // A row is left out when its value equals SysInfo.build_Unknown(). The version check
            // keeps the manufacturer lookup off releases before DONUT, where Build.MANUFACTURER
            // does not exist.
            addListItem(activity.getString(R.string.system_page_manufacturer), SysInfo.build_Manufacturer(),
                    0,page_item_index++);
        }

        // Model
        if (!Build.MODEL.equals(SysInfo.build_Unknown())) {
            addListItem(activity.getString(R.string.system_page_model), Build.MODEL,0,page_item_index++);
        }

        // Brand
        if (!Build.BRAND.equals(SysInfo.build_Unknown())) {
            addListItem(activity.getString(R.string.system_page_brand), Build.BRAND,0,page_item_index++);
        }

        // Board
        if (!Build.BOARD.equals(SysInfo.build_Unknown())) {
            addListItem(activity.getString(R.string.system_page_board), Build.BOARD,0,page_item_index++);
        }

        // Device (*)
        if (!Build.DEVICE.equals(SysInfo.build_Unknown())) {
            addListItem(activity.getString(R.string.system_page_device), Build.DEVICE,0,page_item_index++);
        }

        // Hardware
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO &&
                !SysInfo.build_Hardware().equals(SysInfo.build_Unknown())) {
            // Same pattern as the manufacturer row, with the hardware value read only from FROYO
            // on.
            addListItem(activity.getString(R.string.system_page_hardware), SysInfo.build_Hardware(),
                    0,page_item_index++);
        }

        // Platform
        String platform   = SysInfo.getBuildPropPlatform();
        if (platform != null && platform.length() > 0)
        {
            addListItem(activity.getString(R.string.system_page_platform), platform,0,page_item_index++);
        }

        // Product (*)
        if (!Build.PRODUCT.equals(SysInfo.build_Unknown())) {
            addListItem(activity.getString(R.string.system_page_product), Build.PRODUCT,0,page_item_index++);
        }

        // Serial number
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD &&
                !Build.SERIAL.equals(SysInfo.build_Unknown()))
        {
            // Both serial rows carry item id IID_PRIVATE rather than 0.
            addListItem(activity.getString(R.string.system_page_serial), Build.SERIAL,
                    IID_PRIVATE, page_item_index++);
        }

        // Serial number (RIL)
        String rilSerial = SysInfo.getRILSerialNumber();
        if (rilSerial != null && rilSerial.length() > 0)
        {
            // Appending (RIL) to the serial label keeps this row distinguishable from the
            // Build.SERIAL row above.
            addListItem(activity.getString(R.string.system_page_serial) + " (RIL)", rilSerial,
                    IID_PRIVATE,page_item_index++);
        }

        // Installed and total RAM
        long totalAvailBytes = SysInfo.getTotalMemoryMB(activity);
        // The figure from getTotalMemoryMB feeds both the installed RAM row and the total memory
        // row below.
        String installedRAM_GB = getInstalledRAM_GBStr(totalAvailBytes);

        // Installed RAM (in GB)
        if (installedRAM_GB != null && installedRAM_GB.length() > 0)
        {
            // The RAM type decoded from the cached DB_RAM_Type is appended after a space, giving
            // text such as the size followed by the type; an empty decode leaves the size
            // unchanged.
            String ramType = SysInfo.decodeRAMType(sysInfoCache.DB_RAM_Type);
            if (ramType != null && ramType.length() > 0)
            {
                installedRAM_GB += " " + ramType;
            }

            addListItem(activity.getString(R.string.system_page_installed_ram), installedRAM_GB,
                    0,page_item_index++);
        }

        // Total available RAM
        if (totalAvailBytes > 0)
        {
            // Skipped when the total memory figure is 0 or negative.
            addListItem(activity.getString(R.string.system_page_total_mem),
                    HelperClass.formatMB(activity, totalAvailBytes),0,page_item_index++);
        }

        // Available RAM (item id IID_AVAIL_MEM is looked up again by refreshPage)
        String availMem_Str = getAvailMemoryMB_Str();
        if (availMem_Str != null && availMem_Str.length() > 0)
        {
            // IID_AVAIL_MEM is the only row refreshPage updates. Changing the id here breaks the
            // live refresh of this value.
            addListItem(activity.getString(R.string.system_page_avail_mem), availMem_Str,
                    IID_AVAIL_MEM, page_item_index++);
        }

        // Internal storage
        File internalStorage = Environment.getDataDirectory();
        if (internalStorage != null && internalStorage.exists())
        {
            String internalStoragePath = internalStorage.getPath();
            if (internalStoragePath != null && internalStoragePath.length() > 0)
            {
                try
                {
                    // StatFs throws IllegalArgumentException for a path it cannot query. Turning
                    // that into null skips the internal storage rows instead of failing the whole
                    // page.
                    statInt = new StatFs(internalStoragePath);
                } catch (IllegalArgumentException e) {
                    statInt = null;
                }
                if (statInt != null)
                {
                    long totalBytes_int = 0;
                    long availBytes_int = 0;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    {
                        try
                        {
                            // From JELLY_BEAN_MR2 on, the byte getters are tried first. A
                            // NoSuchMethodError falls back to the same block arithmetic used on
                            // older releases.
                            totalBytes_int = statInt.getTotalBytes();
                        }
                        catch (NoSuchMethodError e)
                        {
                            totalBytes_int = (long)statInt.getBlockSize() * (long)statInt.getBlockCount();
                        }

                        try
                        {
                            availBytes_int = statInt.getAvailableBytes();
                        }
                        catch (NoSuchMethodError e)
                        {
                            availBytes_int = (long)statInt.getBlockSize() * (long)statInt.getAvailableBlocks();
                        }
                    }
                    else
                    {
                        // Both factors are cast to long before multiplying to avoid int overflow:
                        // 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, past the int
                        // limit.
                        totalBytes_int = (long)statInt.getBlockSize() * (long)statInt.getBlockCount();
                        availBytes_int = (long)statInt.getBlockSize() * (long)statInt.getAvailableBlocks();
                    }

                    if (totalBytes_int > 0L)
                    {
                        // Bytes are divided down to whole megabytes before formatMB. For example,
                        // 64,000,000,000 bytes becomes 61035 MB and shows as 59.60 GB. The free
                        // row appears only together with a positive total.
                        addListItem(activity.getString(R.string.system_page_int_storage_total_space),
                                HelperClass.formatMB(activity, totalBytes_int / (1024L * 1024L)),0, page_item_index++);

                        addListItem(activity.getString(R.string.system_page_int_storage_free_space),
                                HelperClass.formatMB(activity, availBytes_int / (1024L * 1024L)),0, page_item_index++);
                    }
                }
            }
        }

        // External storage
        ArrayList<String> externalStorages = null;
        // Three cases choose which external paths to measure. Before HONEYCOMB, or when the
        // primary storage is not emulated, the primary directory is measured and its state gets a
        // row. From HONEYCOMB up to before KITKAT, the mount points come from
        // SysInfo.getSDCardMountPoints. From KITKAT on, the app's external files directories after
        // the first are used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ||
                !Environment.isExternalStorageEmulated())
        {
            // Primary storage is not emulated

            String extStoragePath = Environment.getExternalStorageState();
            if (extStoragePath != null && extStoragePath.length() > 0)
            {
                // extStoragePath holds the state text returned by getExternalStorageState, not a
                // path, and is shown as its own row.
                addListItem(activity.getString(R.string.system_page_ext_storage_state),
                        extStoragePath,0,page_item_index++);
            }

            File externalStoragePath = Environment.getExternalStorageDirectory();
            if (externalStoragePath != null && externalStoragePath.exists())
            {
                String externalStoragePathName = externalStoragePath.getPath();
                if (externalStoragePathName != null && externalStoragePathName.length() > 0)
                {
                    externalStorages = new ArrayList<String>();
                    externalStorages.add(externalStoragePathName);
                }
            }
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            externalStorages = SysInfo.getSDCardMountPoints();
        }
        else
        {
            // Skip the first entry, it is the emulated primary storage
            File[] directories = activity.getExternalFilesDirs(null);
            // At least two entries are needed because index 0 is skipped. Null or nonexistent
            // entries, such as storage that is not mounted, are left out.
            if (directories != null && directories.length > 1)
            {
                for (int i = 1; i < directories.length; i++)
                {
                    if (directories[i] != null && directories[i].exists())
                    {
                        String directoryName = directories[i].getPath();
                        if (directoryName != null && directoryName.length() > 0)
                        {
                            // The list is created only when a directory qualifies, so it stays
                            // null when none does, and the external rows below are skipped.
                            if (externalStorages == null)
                            {
                                externalStorages = new ArrayList<String>();
                            }

                            externalStorages.add(directoryName);
                        }
                    }
                }
            }
        }

        if (externalStorages != null && externalStorages.size() > 0)
        {
            int externalStorageCount = 0;

            for (String externalStoragePathName : externalStorages)
            {
                // The counter rises for every listed path, including ones that yield no rows, so
                // labels follow list position. With two paths, the second is labeled storage 2
                // even if the first was skipped.
                externalStorageCount++;

                if (externalStoragePathName != null && externalStoragePathName.length() > 0)
                {
                    try
                    {
                        // statExt is replaced for each path. A path that StatFs rejects becomes
                        // null and adds no rows for that storage.
                        statExt = new StatFs(externalStoragePathName);
                    } catch (IllegalArgumentException e) {
                        statExt = null;
                    }

                    if (statExt != null)
                    {
                        long     totalBytes_ext = 0;
                        long       freeBytes_ext = 0;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        {
                            try
                            {
                                totalBytes_ext = statExt.getTotalBytes();
                            }
                            catch (NoSuchMethodError e)
                            {
                                totalBytes_ext = (long)statExt.getBlockSize() * (long)statExt.getBlockCount();
                            }

                            try
                            {
                                freeBytes_ext = statExt.getAvailableBytes();
                            }
                            catch (NoSuchMethodError e)
                            {
                                freeBytes_ext = (long)statExt.getBlockSize() * (long)statExt.getAvailableBlocks();
                            }
                        }
                        else
                        {
                            totalBytes_ext = (long)statExt.getBlockSize() * (long)statExt.getBlockCount();
                            freeBytes_ext = (long)statExt.getBlockSize() * (long)statExt.getAvailableBlocks();
                        }

                        if (totalBytes_ext > 0L)
                        {
                            String extTotalSpaceIdName;
                            String extFreeSpaceIdName;

                            // Numbered labels are used only when more than one path is listed. The
                            // 1-based counter fills the placeholder in the label resource.
                            if (externalStorages.size() > 1)
                            {
                                extTotalSpaceIdName = String.format(activity.getString(R.string.system_page_ext_storage_n_total_space), externalStorageCount);
                                extFreeSpaceIdName = String.format(activity.getString(R.string.system_page_ext_storage_n_free_space), externalStorageCount);
                            }
                            else
                            {
                                extTotalSpaceIdName = activity.getString(R.string.system_page_ext_storage_total_space);
                                extFreeSpaceIdName = activity.getString(R.string.system_page_ext_storage_free_space);
                            }

                            // Divided down to whole megabytes before formatting, as for internal
                            // storage.
                            addListItem(extTotalSpaceIdName,
                                    HelperClass.formatMB(activity, totalBytes_ext / (1024L * 1024L)), 0, page_item_index++);

                            addListItem(extFreeSpaceIdName,
                                    HelperClass.formatMB(activity, freeBytes_ext / (1024L * 1024L)), 0, page_item_index++);
                        }
                    }
                }
            }
        }

        // Present features
        PackageManager pm = activity.getPackageManager();
        if (pm != null)
        {
            // Feature names are collected, skipping entries without a name, and then sorted
            // alphabetically so the row's order is fixed.
            FeatureInfo[] systemFeatures = pm.getSystemAvailableFeatures();
            if (systemFeatures != null && systemFeatures.length > 0)
            {
                List<String> sortedFeatures = new ArrayList<>();

                for (FeatureInfo sysFeature : systemFeatures)
                {
                    if (sysFeature != null && sysFeature.name != null)
                    {
                        sortedFeatures.add(sysFeature.name);
                    }
                }

                if (sortedFeatures.size() > 0)
                {
                    Collections.sort(sortedFeatures);

                    String featureListStr = "1.1";
                    for (String currentFeature : sortedFeatures)
                    {
                        if (currentFeature != null)
                        {
                            // Each name is followed by a line feed.
                            featureListStr += currentFeature + "\n";
                        }
                    }

                    // The final line feed is cut so the value does not end with an empty line. A
                    // position of 0 or -1 leaves the text as it is.
                    int lastLineFeedPos = featureListStr.lastIndexOf("\n");
                    if (lastLineFeedPos > 0)
                    {
                        featureListStr = featureListStr.substring(0, lastLineFeedPos);
                    }

                    // The feature list is added with item id IID_DEV_FEAT.
                    addListItem(activity.getString(R.string.system_page_device_features) + ":",
                            featureListStr,IID_DEV_FEAT,page_item_index++);
                }
            }
        }
    }

    /**
     * Updates only the available-RAM row found by id IID_AVAIL_MEM. Returns true only when that text
     * changed. The stored value must be non-null for the comparison.
     */
    public boolean refreshPage()
    {
        boolean result = false;

        ListItem ram = pFindItem(IID_AVAIL_MEM);
        if (ram != null)
        {
            String old_ram = ram.value;
            // Recomputed from SysInfo on each call, so a change in free memory since populatePage
            // shows up here.
            String new_ram = getAvailMemoryMB_Str();
            if (!old_ram.equals(new_ram))
            {
                // The row object is changed in place, so the list holding it sees the new text
                // without being rebuilt.
                ram.value = new_ram;
                result = true;
            }
        }

        return result;
    }

    @Override
    public String reportPage(boolean essentialOnly)
    {
        // Repopulating first makes the report use current values rather than those from the last
        // display.
        populatePage();

        return super.reportPage(essentialOnly);
    }
}
