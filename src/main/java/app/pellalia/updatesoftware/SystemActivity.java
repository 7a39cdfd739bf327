/*
 * Detail screen for the single package named by the DetailAPK extra. It shows the package's icon,
 * label, version and package name, loads an interstitial ad that is shown once it has loaded, and
 * starts one store update check. The result callbacks set the update card's text, colors and
 * enabled state. The listTitle extra decides whether the launch and uninstall cards are shown. The
 * cards open the store page, launch the app, or start an uninstall; when the uninstall succeeds,
 * onActivityResult closes the screen.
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

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemActivity extends Activity implements InterstitialAdListener, UpdateCheckerResult {

    private InterstitialAd interstitialAd;
    ImageButton ib_back;
    ImageView icon;
    PackageManager manager;
    PackageInfo info;
    TextView name, version, apk, updateMain, updateSubMain;
    CardView googleplay, start, update, uninstall;
    String appDetail, dateAds, listTitle;
    FrameLayout frameLayout;
    UpdateChecker checker;
    /**
     * Request code that lets onActivityResult tell the uninstall result from any other result.
     */
    private int UNINSTALL_REQUEST_CODE = 1;

    /**
     * Only starts loading the ad; onAdLoaded shows it once loading completes, so it appears some
     * time after the screen.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the ad only if this instance exists and reports a loaded ad.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        // Show the ad
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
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
        googleplay.setEnabled(false);
        start = findViewById(R.id.start_card);
        update = findViewById(R.id.update_card);
        uninstall = findViewById(R.id.uninstall_card);

        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new SystemBackClickListener());

        dateAds = new SimpleDateFormat("yyyy").format(new Date());

        appDetail = getIntent().getStringExtra("DetailAPK");
        listTitle = getIntent().getStringExtra("listTitle");
        // "Application List" and "Update List" show the launch and uninstall cards, while "System
        // List" hides them. Any other title leaves the visibility set by the layout.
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
        try {
            info = manager.getPackageInfo(appDetail, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The package is gone since the list was built: leave as the back button does.
            ib_back.performClick();
            return;
        }

        Drawable icon1 = null;
        try {
            icon1 = getPackageManager().getApplicationIcon(appDetail);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        icon.setImageDrawable(icon1);

        // loadLabel returns the user-visible app name, falling back to the package name when there
        // is no label.
        name.setText(info.applicationInfo.loadLabel(getPackageManager()).toString());

        version.setText(info.versionName);
        apk.setText(appDetail);

        googleplay.setOnClickListener(new GooglePlayClickListener());

        start.setOnClickListener(new StartAppClickListener());
        update.setOnClickListener(new UpdateClickListener());
        uninstall.setOnClickListener(new UninstallClickListener());

        // This activity is the UpdateCheckerResult, so exactly one of the methods below receives
        // this check's outcome.
        checker = new UpdateChecker(SystemActivity.this, this);

        UpdateChecker.setSuccessfulChecksRequired(2);
        // Checks the installed versionName of this one package against its store listing.
        UpdateChecker.start(info.versionName, appDetail);

    }

    class SystemBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }


    class GooglePlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The market: scheme opens the store app. When no activity handles it,
                // ActivityNotFoundException is thrown, and the web page for the same id opens
                // instead.
                SystemActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
            } catch (ActivityNotFoundException anfe) {
                SystemActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
            }
        }
    }

    /**
     * An update was found: the card is enabled, its texts turn red, and its background turns
     * green. API level M and later use the theme-aware getColor, and older levels use the
     * one-argument form.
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
     * Same handling as the hidden variant: the card offers the update, whichever way the library
     * reports it.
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
     * The package is up to date: the card is disabled and turned gray, and the store's version is
     * shown as the last one.
     */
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

    /**
     * Launches the package through its launcher intent. A NullPointerException is caught and
     * logged, and the tap then does nothing.
     */
    class StartAppClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(appDetail);
                SystemActivity.this.startActivity(LaunchIntent);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    class UninstallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + appDetail));
            // EXTRA_RETURN_RESULT asks the system uninstaller to report back, so onActivityResult
            // learns whether the package was removed.
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
        }
    }

    class UpdateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                SystemActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appDetail)));
            } catch (ActivityNotFoundException anfe) {
                SystemActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appDetail)));
            }
        }
    }

    /**
     * Closes the screen only when the uninstall succeeded, because the package shown is then gone.
     * A cancelled uninstall is logged and the screen stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != UNINSTALL_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            Log.i("App", "OK");
            finish();
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            Log.i("App", "CANCEL");
        }
    }
}
