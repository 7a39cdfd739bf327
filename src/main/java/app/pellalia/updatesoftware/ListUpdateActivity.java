/*
 * Lists the packages passed in the "PkListUpdate" extra and lets the user open the detail screen
 * of one. onCreate empties the SQLite table and adds one entry per package, so the table mirrors
 * the list that AppUpdateActivity later searches for a row id. ImageAdapter draws each row
 * straight from updateListPK by position, and onItemClick passes the package at that position plus
 * the "Update List" title to AppUpdateActivity. Both back paths start MainActivity before
 * finishing.
 */
package app.pellalia.updatesoftware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.pellalia.updatesoftware.db.SQLite;
import app.pellalia.updatesoftware.db.SQLiteData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListUpdateActivity extends Activity implements AdapterView.OnItemClickListener {

    ImageButton ib_back;
    ListView lv;
    ArrayList<String> updateListPK;
    /**
     * Scratch field that getView overwrites for every row it draws; it carries nothing from one
     * row to the next.
     */
    PackageInfo info;
    PackageManager manager;
    TextView textTitle;
    String listTitle;
    SQLite dbUpdate;
    String date;

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started explicitly and this screen
        // finishes with the slide-out animation, the same as the back button.
        super.onBackPressed();
        startActivity(new Intent(ListUpdateActivity.this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);
        dbUpdate = new SQLite(this);
        // Clearing first makes the table hold only the packages of this intent; without it, rows
        // from an earlier visit would remain and a package listed twice would get a second id.
        dbUpdate.clearDatabase();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        Date resultdate = new Date();
        date = sdf.format(resultdate);

        textTitle = findViewById(R.id.textTitle);
        textTitle.setText("Update List");
        // This title makes AppUpdateActivity show the launch and uninstall cards.
        listTitle = "Update List";

        lv = findViewById(R.id.placelist);
        // The extra has to be present: its size drives both the inserts below and the adapter's
        // getCount.
        updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");
        for (int i = 0; i < updateListPK.size(); i++) {
            dbUpdate.addGroup(new SQLiteData(updateListPK.get(i)));
        }

        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ListUpdateActivity.this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        manager = getPackageManager();
        lv.setAdapter(new ImageAdapter(this));
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent i = new Intent(ListUpdateActivity.this, AppUpdateActivity.class);
        // The position indexes updateListPK directly, since the adapter's getItem and getItemId
        // return no data.
        i.putExtra("DetailAPK", updateListPK.get(position));
        i.putExtra("listTitle", listTitle);
        startActivity(i);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return updateListPK.size();
        }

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
            View hView = convertView;
            ViewHolder holder;
            // Rows are inflated once and then recycled; the ViewHolder stored as the tag avoids
            // repeated findViewById calls on reuse.
            if (convertView == null) {
                hView = mInflater.inflate(R.layout.list_update, null);
                holder = new ViewHolder();
                holder.iconView = hView.findViewById(R.id.imgIcon);
                holder.nameView = hView.findViewById(R.id.txtName);
                holder.packageView = hView.findViewById(R.id.txtPackage);
                holder.versionView = hView.findViewById(R.id.txtVersion);
                hView.setTag(holder);
            } else {
                holder = (ViewHolder) hView.getTag();
            }

            try {
                info = manager.getPackageInfo(updateListPK.get(position), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // The package is gone since the list was built: the row names it by its package.
                info = null;
            }


            Drawable icpkg = null;
            try {
                // A missing icon leaves the image empty, so a recycled row never keeps the icon of
                // the package it showed before.
                icpkg = getPackageManager().getApplicationIcon(updateListPK.get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.iconView.setImageDrawable(icpkg);
            // A missing package shows its package name as the label and an empty version; + ""
            // turns the value into a String.
            holder.nameView.setText((info == null ? updateListPK.get(position) : info.applicationInfo.loadLabel(getPackageManager()).toString()) + "");
            holder.packageView.setText(updateListPK.get(position) + "");
            holder.versionView.setText(info == null ? "" : "Version " + info.versionName);
            return hView;
        }

        class ViewHolder {
            ImageView iconView;
            TextView nameView, packageView, versionView;
        }
    }
}
