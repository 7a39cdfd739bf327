/*
 * Shows one installed package, named by the "DetailAPK" extra, with its icon, label, version and
 * package name, and lets the user launch it, uninstall it or open its store page. onCreate reads
 * the extras, looks up that package's row id in the SQLite table filled by the update list, sets
 * which cards are visible, wires the click handlers and finally starts UpdateChecker with the
 * installed version. The checker answers through the UpdateCheckerResult callbacks, which rewrite
 * the update card's text and colour and enable it only when a newer version is found. Pressing
 * that card deletes the stored row and opens the store.
 */
package app.pellalia.updatesoftware;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.pellalia.updatesoftware.db.SQLite;
import app.pellalia.updatesoftware.db.SQLiteData;

import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUpdateActivity extends Activity  implements UpdateCheckerResult {

    TextView updateMain, updateSubMain;
    TextView name, version, apk;
    String dateAds;
    String appDetail, listTitle;
    PackageInfo info;
    PackageManager manager;
    ImageView icon;
    /**
     * Request code given to startActivityForResult for the uninstall screen and matched in
     * onActivityResult; results with other codes are ignored there.
     */
    private int UNINSTALL_REQUEST_CODE = 1;
    CardView googleplay, start, update, uninstall;
    ImageButton ib_back;
    UpdateChecker checker;
    FrameLayout frameLayout;
    SQLite dbUpdate;

    /**
     * Row count and two parallel lists loaded from the table in onCreate: index i of dbIdList and
     * of dbPkNameList describe the same row.
     */
    int countDb = 0;
    ArrayList<Integer> dbIdList = new ArrayList<>();
    ArrayList<String> dbPkNameList = new ArrayList<>();
    /**
     * Id of the stored row whose package matches this screen's package; it stays 0 when no row
     * matches, and it is the id deleteitem receives when the update card is pressed.
     */
    int idDb = 0;

    /**
     * Both found-update callbacks set the same state: red text naming the latest version and an
     * enabled green update card, so a click can reach the store.
     */
    @Override
    public void foundUpdateAndDontShowIt(String latestVersion, String currentVersion) {
        updateMain.setText("Click to Update");
        updateSubMain.setText("Version Update: " + latestVersion);
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * Same result as foundUpdateAndDontShowIt, so either kind of found update enables updating.
     */
    @Override
    public void foundUpdateAndShowIt(String latestVersion, String currentVersion) {
        updateMain.setText("Click to Update");
        updateSubMain.setText("Version Update: " + latestVersion);
        update.setEnabled(true);
        updateMain.setTextColor(Color.RED);
        updateSubMain.setTextColor(Color.RED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.green, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.green));
        }
    }

    /**
     * This and the following error and up-to-date callbacks disable and grey the update card, with
     * the second text line naming the reason; only the found-update callbacks enable it.
     */
    @Override
    public void returnAppUnpublished() {
        updateMain.setText("No Update");
        updateSubMain.setText("App unpublished");
        update.setEnabled(false);
        // getColor with a theme argument exists from API 23 (M); older releases use the deprecated
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnMultipleApksPublished() {
        updateMain.setText("No Update");
        updateSubMain.setText("Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnNetworkError() {
        updateMain.setText("No Update");
        updateSubMain.setText("Network Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnStoreError() {
        updateMain.setText("No Update");
        updateSubMain.setText("Store Error");
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void returnUpToDate(String latestVersion, String currentVersion) {
        updateMain.setText("No Update");
        updateSubMain.setText("Last Version: " + latestVersion);
        update.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray, getTheme()));
        } else {
            update.setCardBackgroundColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the uninstall request is handled: RESULT_OK means the package was removed, so its
        // detail screen closes, while a cancel keeps the screen open.
        if (requestCode == UNINSTALL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Log.i("App", "OK");
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                Log.i("App", "CANCEL");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; overridePendingTransition is called
        // after finish so the slide-out animation replaces the default exit transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        icon = findViewById(R.id.app_icon);
        name = findViewById(R.id.app_name);
        version = findViewById(R.id.app_version);
        apk = findViewById(R.id.app_apk);
        updateMain = findViewById(R.id.updateMain);
        updateSubMain = findViewById(R.id.updateSubMain);
        googleplay = findViewById(R.id.id_card);
        googleplay.setEnabled(false);
        start = findViewById(R.id.start_card);
        update = findViewById(R.id.update_card);
        uninstall = findViewById(R.id.uninstall_card);
        ib_back = findViewById(R.id.ib_back);
        // Mirrors onBackPressed; it is also clicked from code when the package can't be found.
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        Date resultdate = new Date();
        dateAds = sdf.format(resultdate);

        // Package name and the title of the list that opened this screen; listTitle decides below
        // which cards are shown.
        appDetail = getIntent().getStringExtra("DetailAPK");
        listTitle = getIntent().getStringExtra("listTitle");
        dbUpdate = new SQLite(this);

        // Loads every stored row so the row for this package can be found for the update card's
        // delete.
        if (dbUpdate != null) {
            List<SQLiteData> sqLiteData = dbUpdate.getAllitems();
            countDb = sqLiteData.size();
            for (SQLiteData c : sqLiteData) {
                dbIdList.add(c.getId());
                dbPkNameList.add(c.getPkName());

                Log.e("dbList", "ID : " + dbIdList + "\n:: Name : " + dbPkNameList);
            }

            if (dbPkNameList != null) {
                // The scan never stops early, so with duplicate package entries the last match
                // wins: rows (5, a.b) and (6, c.d) with appDetail c.d give idDb 6.
                for (int i = 0; i < countDb; i++) {
                    if (dbPkNameList.get(i).equals(appDetail)) {
                        idDb = dbIdList.get(i);
                        Log.e("dbList", "" + idDb);
                    }
                }
            }
        }

        // System packages get neither a launch nor an uninstall card; any title other than the
        // three checked leaves the cards as the layout declares them.
        if (listTitle.equals("Application List")) {
            start.setVisibility(View.VISIBLE);
            uninstall.setVisibility(View.VISIBLE);
        } else if (listTitle.equals("System List")) {
            start.setVisibility(View.GONE);
            uninstall.setVisibility(View.GONE);
        } else if (listTitle.equals("Update List")) {
            start.setVisibility(View.VISIBLE);
            uninstall.setVisibility(View.VISIBLE);
        }

        manager = getPackageManager();
        // info supplies the label, the version and the version passed to the update check, so
        // nothing after this point can run without it, hence the early return.
        try {
            info = manager.getPackageInfo(appDetail, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The package is gone since the list was built: leave as the back button does.
            ib_back.performClick();
            return;
        }

        // A missing icon only leaves the image empty; unlike a missing package it does not close
        // the screen.
        Drawable icpkg = null;
        try {
            icpkg = getPackageManager().getApplicationIcon(appDetail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        icon.setImageDrawable(icpkg);
        name.setText(info.applicationInfo.loadLabel(getPackageManager()).toString());
        version.setText(info.versionName);
        apk.setText(appDetail);

        googleplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: scheme opens an installed store app; when no activity handles it,
                // the same details page is opened over https in a browser.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
                }
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLaunchIntentForPackage returns null for a package without a launcher entry;
                // failures of that kind are caught and only logged.
                try {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(appDetail);
                    startActivity(intent);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored row is removed before the store opens, whether or not the user then
                // updates; with no matching row the id passed is 0.
                dbUpdate.deleteitem(idDb);

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
                }
            }
        });

        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                uninstallIntent.setData(Uri.parse("package:" + appDetail));
                // EXTRA_RETURN_RESULT makes the uninstaller report success or cancel back to
                // onActivityResult.
                uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);

                startActivityForResult(uninstallIntent, UNINSTALL_REQUEST_CODE);
            }
        });
        // Both arguments are this activity: the context, and the listener that receives the
        // callbacks above.
        checker = new UpdateChecker(this, this);

        checker.setSuccessfulChecksRequired(2);

        // Checks appDetail against its installed versionName; it runs last so every view the
        // callbacks touch is already bound.
        checker.start(info.versionName, appDetail);
    }
}
