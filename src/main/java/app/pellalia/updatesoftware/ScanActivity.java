/*
 * Scans the installed non-system apps one at a time for store updates, shows each app's name and
 * icon as its result comes in, and then hands the packages that have updates to AdsActivity.
 * onCreate counts the packages to check into sizeList and starts a rotation whose end triggers
 * that handoff. It also starts a worker thread that calls UpdateChecker.start for each labelled
 * package and then waits until the result callbacks have raised nUpdate + nNoUpdate to num. The
 * callbacks record each outcome against the shared pkName. stopScan raises shutdown for the worker
 * to see; the stop button, the back button and the back key all call it and return to
 * MainActivity.
 */
package app.pellalia.updatesoftware;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.skyfishjy.library.RippleBackground;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ScanActivity extends Activity implements UpdateCheckerResult {

    String date;
    /**
     * While true, the listeners of botUp and topDown keep starting each other, so iv1 and iv2 take
     * turns animating.
     */
    private boolean flag = true;
    /**
     * Handle of the icon's current zoom animation, kept so showIcon can stop it before starting
     * the next one.
     */
    YoYo.YoYoString rope;
    ImageView icon;
    PackageManager manager;
    PackageInfo info;
    List<ApplicationInfo> packages;

    RoundCornerProgressBar progressScan;
    private CircleProgressBar solid_progress;
    private ImageView im_rudder;

    RippleBackground rippleBackground;
    TextView namePk, numUpdate, stopBtn;
    ImageView iv1, iv2;
    Animation botUp, topDown;
    ImageButton ib_back;
    /**
     * Used by ScanFinishListener to remove duplicate package names from updatePk before the
     * handoff.
     */
    HashSet<String> hashSet = new HashSet<String>();
    /**
     * nUpdate counts outcomes with an update, nNoUpdate every other outcome, and num the checks
     * started. The worker waits while nUpdate + nNoUpdate < num. They are volatile so the worker
     * sees the writes that the callbacks make.
     */
    volatile int nNoUpdate = 0, nUpdate = 0, num = 0;
    Thread thread;
    /**
     * Package whose check is in progress; every result callback reads it to know which app the
     * outcome belongs to.
     */
    String pkName;
    boolean shutdown = false;
    /**
     * Number of non-system packages, counted once in onCreate; it is the divisor of both progress
     * bars and sets the rotation's length.
     */
    int sizeList = 0;
    /**
     * Milliseconds the worker sleeps after starting each check, and half the length of one
     * rotation cycle.
     */
    int timeScan = 2000;
    /**
     * Names of the packages that reported an update, in callback order; it can hold duplicates
     * until ScanFinishListener removes them.
     */
    List<String> updatePk = new ArrayList<String>();
    List<PackageInfo> packs;

    /**
     * Stops the worker and goes back to MainActivity with the right-slide transition, exactly as
     * the two click listeners do.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopScan();
        Intent it = new Intent(ScanActivity.this, MainActivity.class);
        startActivity(it);
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        date = new SimpleDateFormat("yyyy").format(new Date());

        icon = findViewById(R.id.icon_app);

        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);

        botUp = AnimationUtils.loadAnimation(this, R.anim.bot_up);
        topDown = AnimationUtils.loadAnimation(this, R.anim.top_down);

        progressScan = findViewById(R.id.progress_bar_scan);
        rippleBackground = findViewById(R.id.content);
        // The ripple keeps running for as long as this screen is open.
        rippleBackground.startRippleAnimation();

        im_rudder = findViewById(R.id.im_rudder);
        solid_progress = findViewById(R.id.solid_progress);

        namePk = findViewById(R.id.namePk);
        numUpdate = findViewById(R.id.numUpdate);

        stopBtn = findViewById(R.id.btn_stop);
        stopBtn.setOnClickListener(new ScanStopClickListener());

        ib_back = findViewById(R.id.ib_back);
        // Hidden for the whole scan, though a listener is still attached.
        ib_back.setVisibility(View.GONE);
        ib_back.setOnClickListener(new ScanStopBackClickListener());

        // Passes this activity as the UpdateCheckerResult whose methods below receive each check's
        // outcome.
        final UpdateChecker checker = new UpdateChecker(ScanActivity.this, this);

        manager = this.getPackageManager();

        // Flags 0 asks only for the basic PackageInfo fields, which include applicationInfo,
        // packageName and versionName.
        packs = manager.getInstalledPackages(0);

        // Same filter as the worker loop. The worker also skips empty labels, so num reaches
        // sizeList only when every counted package has a label.
        for (PackageInfo pi : packs) {
            if(pi != null){
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    sizeList++;
                    Log.e("pkgMgr", ""+sizeList);
                }
            }
        }

        // Must run after the count above, because the rotation's repeat count is derived from
        // sizeList.
        simulateProgress();
        onScanStarted();

        thread = new Thread() {
            @Override
            public void run() {
                try {
                    for (final PackageInfo pi : packs) {
                        // shutdown is read at the start of each iteration and while an answer is
                        // awaited. A package whose check has already started still finishes its
                        // sleep.
                        if (!shutdown) {
                            if (pi != null) {
                                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                    // The label is the user-visible app name; packages whose label
                                    // is empty are skipped and do not raise num.
                                    final CharSequence text = pi.applicationInfo.loadLabel(manager);

                                    Log.e("pkgMgr", ""+text.length());
                                    if (text != null && text.toString().length() > 0) {
                                        pkName = pi.packageName;
                                        // The callbacks report the outcome against pkName, which
                                        // holds the most recently started package; the next one
                                        // starts only after this one has answered.
                                        UpdateChecker.setSuccessfulChecksRequired(2);
                                        UpdateChecker.start(pi.versionName, pi.packageName);
                                        num++;
                                        // Integer percentage of the counted packages already
                                        // started; for example, the 3rd of 9 gives 300 / 9 = 33.
                                        // sizeList cannot be zero here, because reaching this line
                                        // means that at least one package passed the same filter
                                        // in the count.
                                        final int progress = num * 100 / sizeList;
                                        // Views may only be touched on the UI thread, so the
                                        // worker posts the circle update there.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                solid_progress.setProgress(progress);
                                            }
                                        });

                                        // An interrupt lands in the catch below and ends the
                                        // whole loop.
                                        Thread.sleep(timeScan);
                                        // Ends once the callbacks have accounted for every started
                                        // check, or when a stop is requested. For example, after
                                        // the 3rd start num is 3, so the loop polls every 100 ms
                                        // until the counters add up to 3.
                                        while (!shutdown && nUpdate + nNoUpdate < num) {
                                            Thread.sleep(100);
                                        }
                                        Log.e("pkgMgr", pi.packageName);
                                    }
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    /**
     * The rotation's total length paces the scan, and its end triggers ScanFinishListener. Each
     * cycle lasts 2 * timeScan and plays sizeList / 2 + 1 times. For example, 9 packages give 5
     * cycles of 4000 ms = 20 s, against 9 sleeps of 2000 ms = 18 s.
     */
    private void simulateProgress() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(timeScan * 2);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // A repeat count of sizeList / 2 gives sizeList / 2 + 1 plays in all.
        rotateAnimation.setRepeatCount(sizeList / 2);
        rotateAnimation.setAnimationListener(new ScanFinishListener());
        // The end of this rotation, not the worker, decides when the screen moves on, so pending
        // checks do not delay the handoff.
        im_rudder.startAnimation(rotateAnimation);
    }

    /**
     * Starts the back-and-forth animation: when botUp ends it starts topDown on iv2, and when
     * topDown ends it starts botUp on iv1, for as long as flag holds. The listeners can be set
     * right after the first start because an animation reports its start only when it is first
     * drawn.
     */
    public void onScanStarted() {
        iv1.startAnimation(botUp);
        topDown.setAnimationListener(new TopDownAnimationListener());
        botUp.setAnimationListener(new BotUpAnimationListener());
    }

    @Override
    public void foundUpdateAndDontShowIt(String latestVersion, String currentVersion) {
        updatePk.add(pkName);
        nUpdate++;
        numUpdate.setText("Update Wait : " + nUpdate);
        showName(pkName);
        showIcon(pkName);
    }

    @Override
    public void foundUpdateAndShowIt(String latestVersion, String currentVersion) {
        updatePk.add(pkName);
        nUpdate++;
        numUpdate.setText("Update Wait : " + nUpdate);
        showName(pkName);
        showIcon(pkName);
    }

    @Override
    public void returnUpToDate(String latestVersion, String currentVersion) {
        nNoUpdate++;
        showName(pkName);
        showIcon(pkName);
    }

    @Override
    public void returnNetworkError() {
        nNoUpdate++;
        showName(pkName);
        showIcon(pkName);
    }

    @Override
    public void returnStoreError() {
        nNoUpdate++;
        showName(pkName);
        showIcon(pkName);
    }

    @Override
    public void returnAppUnpublished() {
        nNoUpdate++;
        showName(pkName);
        showIcon(pkName);
    }

    @Override
    public void returnMultipleApksPublished() {
        nNoUpdate++;
        showName(pkName);
        showIcon(pkName);
    }

    /**
     * Shows iv2 in place of iv1 for the top-down phase, then hands back to botUp on iv1.
     */
    class TopDownAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation arg0) {
            iv2.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            if (flag) {
                iv1.startAnimation(botUp);
            }
        }
    }

    /**
     * The mirror of TopDownAnimationListener: it shows iv1 in place of iv2, then hands over to
     * topDown on iv2.
     */
    class BotUpAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation arg0) {
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            if (flag) {
                iv2.startAnimation(topDown);
            }
        }
    }

    /**
     * When the package cannot be found, the drawable stays null and the icon view is cleared.
     */
    public void showIcon(String pkName) {

        Drawable icon1 = null;
        try {
            icon1 = getPackageManager().getApplicationIcon(pkName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        icon.setImageDrawable(icon1);

        // Stops the previous zoom so the animations do not overlap on the same view.
        if (rope != null) {
            rope.stop(true);
        }

        rope = YoYo.with(Techniques.ZoomInUp)
                .duration(1000)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .playOn(icon);

    }

    /**
     * Also advances the linear bar with the same num * 100 / sizeList value as the circle.
     */
    public void showName(String pkName) {

        try {
            // The package can be uninstalled while the scan runs, so the lookup may fail; info is
            // then set to null and the raw package name is shown instead.
            info = manager.getPackageInfo(pkName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }

        // A package that is no longer installed shows its package name.
        namePk.setText(info == null ? pkName : info.applicationInfo.loadLabel(getPackageManager()).toString());
        // Uses num at the time of the callback; for example, with 4 checks started out of 9, the
        // bar shows 44.
        progressScan.setProgress(num * 100 / sizeList);
    }

    class ScanFinishListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * Passing through the HashSet removes duplicate names but loses their order. The cast is
         * valid because updatePk was created as an ArrayList.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            hashSet.addAll(updatePk);
            updatePk.clear();
            updatePk.addAll(hashSet);
            Intent it = new Intent(ScanActivity.this, AdsActivity.class);
            it.putStringArrayListExtra("PkListUpdate", (ArrayList<String>) updatePk);
            startActivity(it);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    class ScanStopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            stopScan();
            Intent it = new Intent(ScanActivity.this, MainActivity.class);
            startActivity(it);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    /**
     * Does the same as the stop button, for the back button that onCreate hides.
     */
    class ScanStopBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            stopScan();
            Intent it = new Intent(ScanActivity.this, MainActivity.class);
            startActivity(it);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    /**
     * Only raises the flag. The worker notices it at its next package, or while it awaits an
     * answer.
     */
    public void stopScan() {
        shutdown = true;
        Log.e("Stop ", "" + num);
    }

}
