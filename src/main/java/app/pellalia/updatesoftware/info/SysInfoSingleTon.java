package app.pellalia.updatesoftware.info;

/**
 * One shared set of device facts. The CPU fields are read from /proc/cpuinfo when the instance is
 * made. Nothing opens a GL context, so the OGLES strings stay null.
 */
public class SysInfoSingleTon
{
    public static class ARMCPUInfo
    {
        public String hardware;
        public String chipName;
        public String msmHardware;
    }

    private static SysInfoSingleTon instance;

    /**
     * Empty until a caller fills it from SysInfo.getDeviceModel(). Never null.
     */
    public String DB_Device_Model = "";

    /**
     * Code for SysInfo.decodeRAMType. Nothing on the device gives it, so it stays 0 (unknown).
     */
    public int DB_RAM_Type = 0;

    public boolean CPUInfo_isARM;
    public boolean CPUInfo_isX86;
    public ARMCPUInfo CPUInfo_ARM_CPUInfo = new ARMCPUInfo();
    public String CPUInfo_x86_ModelName;

    public String OGLES_Vendor;
    public String OGLES_Renderer;
    public String OGLES_Version;

    public static synchronized SysInfoSingleTon getInstance()
    {
        if (instance == null)
            instance = new SysInfoSingleTon();

        return instance;
    }

    private SysInfoSingleTon()
    {
        String cpuinfo = SysInfo.readSystemFile_Str_New("/proc/cpuinfo");
        if (cpuinfo == null)
            return;

        // Lines are "key : value". Only ARM kernels write "CPU implementer", only x86 kernels
        // write "vendor_id". Keys that are absent leave their field null.
        for (String line : cpuinfo.split("\n"))
        {
            int colon = line.indexOf(':');
            if (colon < 0)
                continue;

            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();

            if (key.equals("CPU implementer"))
                CPUInfo_isARM = true;
            else if (key.equals("vendor_id"))
                CPUInfo_isX86 = true;
            else if (key.equals("model name") && (CPUInfo_x86_ModelName == null))
                CPUInfo_x86_ModelName = value;
            else if (key.equals("Hardware"))
                CPUInfo_ARM_CPUInfo.hardware = value;
            else if (key.equals("Chip name"))
                CPUInfo_ARM_CPUInfo.chipName = value;
            else if (key.equals("MSM Hardware"))
                CPUInfo_ARM_CPUInfo.msmHardware = value;
        }
    }
}
