/*
 * Shows the details of one installed package, named by the "DetailAPK" extra. It loads an
 * interstitial ad on creation and shows the ad once loading completes. It scans the local SQLite
 * table for a row with the same package name to learn that row's id. It then fills in the icon,
 * label and version and starts an update check against the store. The checker's callbacks either
 * enable the update card in red on green or disable it in gray with a reason. The remaining cards
 * launch the app, open its store page after deleting the matching row, or request uninstallation,
 * whose result closes the screen.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppActivity extends Activity implements InterstitialAdListener, UpdateCheckerResult {
    ImageView icon;
    TextView name, version, apk, updateMain, updateSubMain;
    CardView start, uninstall, update, googleplay;
    ImageButton ib_back;
    PackageManager manager;
    PackageInfo info;
    private InterstitialAd interstitialAd;
    /**
     * Ties the uninstall request in UninstallClickListener to the matching case in
     * onActivityResult.
     */
    private final int UNINSTALL_REQUEST_CODE = 1;
    String appDetail, listTitle, dateAds;

    /**
     * countDb, dbIdList and dbPkNameList are filled together in onCreate, so index i in both lists
     * describes the same row.
     */
    int countDb=0;
    ArrayList<Integer> dbIdList=new ArrayList<>();
    ArrayList<String> dbPkNameList=new ArrayList<>();
    SQLite dbUpdate;
    /**
     * Id of the row whose package name equals appDetail. It stays 0 when no row matches.
     */
    int idDb=0;

    UpdateChecker checker;
    FrameLayout frameLayout;


    /**
     * Loading is asynchronous. The ad is shown later in onAdLoaded, not here.
     */
    private void showFbFullAd() {

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        showFbFullAd();
        icon = findViewById(R.id.app_icon);
        name = findViewById(R.id.app_name);
        version = findViewById(R.id.app_version);
        apk = findViewById(R.id.app_apk);
        updateMain = findViewById(R.id.updateMain);
        updateSubMain = findViewById(R.id.updateSubMain);

        googleplay = findViewById(R.id.id_card);
        // Starts disabled, and nothing in this class enables it again.
        googleplay.setEnabled(false);

        start = findViewById(R.id.start_card);
        update = findViewById(R.id.update_card);
        uninstall = findViewById(R.id.uninstall_card);

        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new AppBackClickListener());

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date date = new Date();
        dateAds = formatter.format(date);

        // appDetail is the package name used for every lookup, store link and uninstall below.
        // listTitle selects which cards are visible.
        appDetail = getIntent().getStringExtra("DetailAPK");
        listTitle = getIntent().getStringExtra("listTitle");

        dbUpdate = new SQLite(this);
        if (dbUpdate != null) {
            // Example: rows (3, "a.b") and (7, "c.d") with appDetail "c.d" give countDb = 2 and
            // idDb = 7. If several rows share the name, the last match wins.
            List<SQLiteData> sqLiteData = dbUpdate.getAllitems();
            countDb = sqLiteData.size();
            for (SQLiteData c : sqLiteData) {
                dbIdList.add(c.getId());
                dbPkNameList.add(c.getPkName());
                Log.e("dbList", "ID : " + dbIdList+"\n:: Name : " + dbPkNameList);
            }

            if (dbPkNameList != null)
                for (int i = 0; i < countDb; ++i) {
                if (dbPkNameList.get(i).equals(appDetail)) {
                    idDb = dbIdList.get(i);
                    Log.e("dbList", "" + idDb);
                }
            }
        }

        // Application and Update lists show the launch and uninstall cards, and the System list
        // hides them. Any other title leaves the layout's own visibility.
        if(listTitle.equals("Application List")) {
            start.setVisibility(View.VISIBLE);
            uninstall.setVisibility(View.VISIBLE);
        } else if (listTitle.equals("System List")) {
            start.setVisibility(View.GONE);
            uninstall.setVisibility(View.GONE);
        }else if (listTitle.equals("Update List")) {
            start.setVisibility(View.VISIBLE);
            uninstall.setVisibility(View.VISIBLE);
        }
        manager = this.getPackageManager();
        try {
            // info is needed below for the label and versionName, and for the version string
            // handed to the checker.
            info = manager.getPackageInfo(appDetail, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The package is gone since the list was built: leave as the back button does.
            ib_back.performClick();
            return;
        }
        // If the icon cannot be loaded, appImage stays null and the icon view is left empty
        // instead of failing.
        Drawable appImage = null;
        try {
            appImage = this.getPackageManager().getApplicationIcon(appDetail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        icon.setImageDrawable(appImage);
        name.setText(info.applicationInfo.loadLabel(getPackageManager()).toString());
        version.setText(info.versionName);
        apk.setText(appDetail);

        googleplay.setOnClickListener(new GooglePlayClickListener());
        start.setOnClickListener(new StartClickListener());
        update.setOnClickListener(new UpdateClickListener());
        uninstall.setOnClickListener(new UninstallClickListener());

        // Results come back through the UpdateCheckerResult callbacks below, which change the
        // update card. The checker is asked to require two successful checks.
        checker = new UpdateChecker(this, this);
        checker.setSuccessfulChecksRequired(2);
        checker.start(info.versionName, appDetail);

    }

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
    public void returnAppUnpublished() {
            updateMain.setText("No Update");
            updateSubMain.setText("App unpublished");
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
        // RESULT_OK: the package is gone, so this screen closes. RESULT_CANCELED keeps the screen
        // open.
        switch (requestCode) {
            case UNINSTALL_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Log.i("App", "OK");
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    Log.i("App", "CANCEL");
                }
                break;
        }

    }


    /**
     * getLaunchIntentForPackage returns null for a package with no launcher activity. The catch
     * keeps that case from ending the app.
     */
    class StartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(appDetail));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, the https store page opens
     * in whatever handles web links.
     */
    class GooglePlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
            }
        }
    }

    class UpdateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // db
            dbUpdate.deleteitem(idDb);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
            }
        }
    }

    class UninstallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // EXTRA_RETURN_RESULT makes the system uninstaller report its outcome, which
            // onActivityResult uses to close the screen.
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + appDetail));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
        }
    }

    /**
     * Always returns to MainActivity, whichever list opened this screen.
     */
    class AppBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(AppActivity.this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }


    /**
     * Errors are ignored, so the screen works the same without an ad.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    /**
     * Shows the ad only when the SDK reports it loaded. Otherwise nothing is displayed.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                return;
            }
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }
}
