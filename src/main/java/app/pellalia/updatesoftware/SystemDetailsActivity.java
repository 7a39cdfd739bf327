/*
 * Builds a screen of device facts as label/value rows. loadDetail queries SysInfo and the shared
 * SysInfoSingleTon, and for each fact that is known it appends a label to listTitle and the value
 * to listDetail at the same index. onCreate runs loadDetail once and then gives the two lists to
 * ImageAdapter, which reads them by position to fill each row of the ListView. The back key and
 * the on-screen back button both close the activity with the same right-slide animation.
 */
package app.pellalia.updatesoftware;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.pellalia.updatesoftware.info.HelperClass;
import app.pellalia.updatesoftware.info.SysInfo;
import app.pellalia.updatesoftware.info.SysInfoSingleTon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemDetailsActivity extends Activity {

    private Context mContext;

    //Objects of List<>
    List<String> listDetail = new ArrayList<>();
    /**
     * Parallel lists: the label at index i describes the value at index i. Every add to one must
     * be matched by an add to the other, or rows pair the wrong label and value.
     */
    List<String> listTitle = new ArrayList<>();

    //Objects of String
    String dateAds;

    //Objects of FrameLayout
    FrameLayout frameLayout;

    //Objects of ImageButton
    ImageButton ib_back;

    //Objects of ListView
    ListView listinfo;

    /**
     * Finishes the screen and plays the right-slide animation, matching the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Gets available memory in MB from SysInfo and returns the display text from
     * HelperClass.formatMB.
     */
    private String getAvailMemoryMB_Str() {
        long avail_memory = SysInfo.getAvailMemoryMB(this);
        return HelperClass.formatMB(this, avail_memory);
    }

    /**
     * Maps the numeric code from SysInfo.getDeviceType to a display label. Codes 1 to 11 select a
     * localized string resource, 12 and 13 return fixed text that is not localized, and any other
     * code returns the literal "1.1".
     */
    private String getDeviceType_Str() {

        int dev_type_res_id;
        int dev_type = SysInfo.getDeviceType(this);

        switch (dev_type) {
            case 1:
                dev_type_res_id = R.string.system_page_devtype_phone;
                break;
            case 2:
                dev_type_res_id = R.string.system_page_devtype_phone_tablet;
                break;
            case 3:
                dev_type_res_id = R.string.system_page_devtype_phablet;
                break;
            case 4:
                dev_type_res_id = R.string.system_page_devtype_tablet;
                break;
            case 5:
                dev_type_res_id = R.string.system_page_devtype_watch;
                break;
            case 6:
                dev_type_res_id = R.string.system_page_devtype_square_watch;
                break;
            case 7:
                dev_type_res_id = R.string.system_page_devtype_round_watch;
                break;
            case 8:
                dev_type_res_id = R.string.system_page_devtype_tv;
                break;
            case 9:
                dev_type_res_id = R.string.system_page_devtype_tv_box;
                break;
            case 10:
                dev_type_res_id = R.string.system_page_devtype_tv_stick;
                break;
            case 11:
                dev_type_res_id = R.string.system_page_devtype_camera;
                break;
            case 12:
                return "SBC";
            case 13:
                return "PC";
            default:
                return "1.1";
        }

        // Only cases 1 to 11 reach this line, and each of them assigns dev_type_res_id before its
        // break, which Java requires for this read to compile.
        return getString(dev_type_res_id);
    }

    /**
     * Turns total memory into an installed-RAM label using SysInfo.getInstalledRAM_MB. Whole
     * gigabytes print as an integer, and half gigabytes of at least 1 GB print with one decimal.
     * Anything else uses the MB format, and a non-positive result gives "1.1".
     */
    private String getInstalledRAM_GBStr(long total_memory) {

        int installed_ram_mb = SysInfo.getInstalledRAM_MB(total_memory);

        if (installed_ram_mb <= 0)
            return "1.1";

        // If RAM is measured in GB format without fractional part
        if (installed_ram_mb % 1024 == 0) {
            int installed_ram_gb = installed_ram_mb / 1024;
            return String.format("%d %s", installed_ram_gb, getString(R.string.unit_gb));
        } else if (installed_ram_mb < 1024 || installed_ram_mb % 512 != 0) {
            return HelperClass.formatMB(this, (long) installed_ram_mb);
        }

        float installed_ram_gb = installed_ram_mb / 1024.0f;
        // 1536 / 1024.0 gives 1.5, printed as "1.5" plus the GB unit. %.1f follows the default
        // locale, so some locales show a comma instead of a point.
        return String.format("%.1f %s", installed_ram_gb, getString(R.string.unit_gb));
    }

    /**
     * Fills both lists in a fixed display order. Each row is added only when its value is
     * non-empty or differs from SysInfo.build_Unknown(), so the row count varies by device.
     * Entries are appended without clearing the lists, so each call adds another full set.
     */
    public void loadDetail() {
        SysInfoSingleTon SysInfo_singleton = SysInfoSingleTon.getInstance();
        // The model is cached in the shared singleton. SysInfo is queried only while the cached
        // value is empty, and later reads reuse what was stored.
        if (SysInfo_singleton.DB_Device_Model.length() == 0)
            SysInfo_singleton.DB_Device_Model = SysInfo.getDeviceModel();

        if (SysInfo_singleton.DB_Device_Model.length() > 0) {
            listTitle.add(getText(R.string.system_page_device_model).toString());
            listDetail.add(SysInfo_singleton.DB_Device_Model);
        }

        String Codename = SysInfo.getDeviceCodename();
        if (Codename != null && Codename.length() > 0) {
            listTitle.add(getText(R.string.system_page_device_codename).toString());
            listDetail.add(Codename);
        }

        String dev_type_str = getDeviceType_Str();
        if (dev_type_str != null && dev_type_str.length() > 0) {
            listTitle.add(getText(R.string.system_page_device_type).toString());
            listDetail.add(dev_type_str);
        }

        // Build.MANUFACTURER exists from API 4 (Donut), HARDWARE from API 8 (Froyo) and SERIAL
        // from API 9 (Gingerbread). These SDK_INT checks keep older devices from reading fields
        // they lack.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.DONUT &&
                !SysInfo.build_Manufacturer().equals(SysInfo.build_Unknown())) {
            listTitle.add(getText(R.string.system_page_manufacturer).toString());
            listDetail.add(SysInfo.build_Manufacturer());
        }

        if (!android.os.Build.MODEL.equals(SysInfo.build_Unknown())) {
            listTitle.add(getText(R.string.system_page_model).toString());
            listDetail.add(android.os.Build.MODEL);
        }

        if (!android.os.Build.BRAND.equals(SysInfo.build_Unknown())) {
            listTitle.add(getText(R.string.system_page_brand).toString());
            listDetail.add(android.os.Build.BRAND);
        }

        if (!android.os.Build.BOARD.equals(SysInfo.build_Unknown())) {
            listTitle.add(getText(R.string.system_page_board).toString());
            listDetail.add(android.os.Build.BOARD);
        }

        if (!android.os.Build.DEVICE.equals(SysInfo.build_Unknown())) {
            listTitle.add(getText(R.string.system_page_device).toString());
            listDetail.add(android.os.Build.DEVICE);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO &&
                !SysInfo.build_Hardware().equals(SysInfo.build_Unknown())) {
            listTitle.add(getText(R.string.system_page_hardware).toString());
            listDetail.add(SysInfo.build_Hardware());
        }

        String plat_name = SysInfo.getBuildPropPlatform();
        if (plat_name != null && plat_name.length() > 0) {
            listTitle.add(getText(R.string.system_page_platform).toString());
            listDetail.add(plat_name);
        }

        if (!android.os.Build.PRODUCT.equals(SysInfo.build_Unknown())) {
            listTitle.add(getText(R.string.system_page_product).toString());
            listDetail.add(android.os.Build.PRODUCT);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            if (!android.os.Build.SERIAL.equals(SysInfo.build_Unknown())) {
                listTitle.add(getText(R.string.system_page_serial).toString());
                listDetail.add(android.os.Build.SERIAL);
            }
        }

        // Reads a second serial from SysInfo.getRILSerialNumber and shows it in its own row. Its
        // label gets " (RIL)" appended so it stands apart from the Build.SERIAL row.
        String serial_num_ril = SysInfo.getRILSerialNumber();
        if (serial_num_ril != null && serial_num_ril.length() > 0) {
            listTitle.add(getText(R.string.system_page_serial).toString() + " (RIL)");
            listDetail.add(serial_num_ril);
        }

        // total_memory is read once and feeds both the installed-RAM row and the total-memory row.
        long total_memory = SysInfo.getTotalMemoryMB(this);
        String ram_mem_str = getInstalledRAM_GBStr(total_memory);

        if (ram_mem_str != null && ram_mem_str.length() > 0) {
            // The RAM type is decoded from the singleton's DB_RAM_Type and appended after a space
            // only when it is non-empty.
            String ram_mem_type = SysInfo.decodeRAMType(SysInfo_singleton.DB_RAM_Type);

            if (ram_mem_type != null && ram_mem_type.length() > 0)
                ram_mem_str += " " + ram_mem_type;

            listTitle.add(getText(R.string.system_page_installed_ram).toString());
            listDetail.add(ram_mem_str);
        }

        // Skipped when the total is zero or negative, so an unreadable total adds no row here.
        if (total_memory > 0) {
            listTitle.add(getText(R.string.system_page_total_mem).toString());
            listDetail.add(HelperClass.formatMB(this, total_memory));
        }

        String avail_mem_str = getAvailMemoryMB_Str();
        if (avail_mem_str != null && avail_mem_str.length() > 0) {
            listTitle.add(getText(R.string.system_page_avail_mem).toString());
            listDetail.add(avail_mem_str);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_details);

        mContext = this;

        dateAds = new SimpleDateFormat("yyyy").format(new Date());

        // Must run before setAdapter so the lists are complete when the ListView first calls
        // getCount, since nothing notifies the adapter of later changes.
        loadDetail();

        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new SystemDetailsBackListener());

        listinfo = findViewById(R.id.listinfo);
        listinfo.setAdapter(new ImageAdapter(this));
    }

    /**
     * Closes the screen with the same slide animation as the back key.
     */
    class SystemDetailsBackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    /**
     * Adapter over the activity's two lists. getCount uses the size of listTitle, and getView
     * reads both lists at the same position.
     */
    public class ImageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ImageAdapter(Context c){
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return listTitle.size();
        }

        /**
         * Rows are built straight from the lists by position, so no item objects or distinct ids
         * are provided.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New rows are inflated once, and their two TextViews are cached in a ViewHolder on
            // the view's tag. Recycled rows reuse that holder and skip the findViewById lookups.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.details_row, null);

                holder = new ViewHolder();
                holder.titleView = convertView
                        .findViewById(R.id.rowField);
                holder.valueView = convertView
                        .findViewById(R.id.rowValue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText("" + listTitle.get(position));
            holder.valueView.setText("" + listDetail.get(position));

            return convertView;

        }

        class ViewHolder {
            TextView titleView;
            TextView valueView;
        }
    }
}
