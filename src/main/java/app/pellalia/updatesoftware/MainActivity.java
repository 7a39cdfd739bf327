/*
 * Lists the packages installed on the device in one ListView and opens detail, scan and settings
 * screens from a navigation drawer. listApplication and listSystem fill the shared listAppSystem,
 * set manager and listTitle, and attach an adapter whose getView reads those fields by row
 * position. onItemClick then uses listTitle to pick the detail screen. User-installed rows whose
 * package name is stored in the local SQLite table get a highlighted update label. Two
 * interstitial ads, from com.facebook.ads and Google Mobile Ads, are set up in onCreate, and the
 * Google one is shown after some drawer actions.
 */
package app.pellalia.updatesoftware;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import app.pellalia.updatesoftware.db.SQLite;
import app.pellalia.updatesoftware.db.SQLiteData;
import app.pellalia.updatesoftware.navigation.DrawerCallbacks;
import app.pellalia.updatesoftware.navigation.NavigationDrawerFragment;
import app.pellalia.updatesoftware.splashexit.global.Globals;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the list's item click listener, the drawer's callback, and the ad listener
 * of the interstitial created in showFbFullAd.
 */
public class MainActivity extends Activity implements ListView.OnItemClickListener, DrawerCallbacks, InterstitialAdListener {
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private Toolbar mToolbar;

    RelativeLayout giftAdsLayout;
    FrameLayout frameLayout;
    Context mContext;
    int launchCount;
    /**
     * Written twice in onCreate: showFbFullAd stores an instance, then initFBInterstitial replaces
     * it with a second one that has its own listener.
     */
    private InterstitialAd interstitialAd;
    /**
     * Package info of the row being bound; each getView call overwrites it, so it is only
     * meaningful within that call.
     */
    PackageInfo info;
    List<ApplicationInfo> packages;
    /**
     * Set by each list builder; both adapters call getPackageInfo on it, so a list builder must
     * run before any row is bound.
     */
    PackageManager manager;
    ListView lv;
    boolean checkGiftAds = false;
    String date;
    public static boolean valueOfLaunchCountModified;
    public static SharedPreferences preferences;
    TextView giftBoxExit, textSubTitle;
    /**
     * ropeGift holds the last gift animation, which GiftShowClickListener stops before starting a
     * new one.
     */
    YoYo.YoYoString rope, ropeGift;
    /**
     * Either "Application List" or "System List"; onItemClick compares against these exact texts,
     * so they must match the ones set in the list builders.
     */
    String listTitle;
    SQLite dbUpdate;
    List<PackageInfo> packs;

    /**
     * Number of rows read from the database; the update check in ImageAdapterApplication loops
     * only over this many entries of dbList.
     */
    int countDb = 0;
    ArrayList<String> dbList = new ArrayList<String>();

    /**
     * Package names of the list currently shown: user-installed packages after listApplication,
     * system packages after listSystem. Both adapters and onItemClick index it by row position.
     */
    List<String> listAppSystem = new ArrayList<String>();

    /**
     * Scratch list for listSystem: the user-installed packages that are subtracted from the full
     * list.
     */
    List<String> listInstall = new ArrayList<String>();

    /**
     * Finishing after the start lets the scan screen replace this one instead of stacking on top
     * of it.
     */
    class ScanLaunchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, ScanActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left,
                    R.anim.anim_slide_out_left);

        }

    }

    /**
     * Positions 0 to 6 match the drawer rows, and any other position does nothing. Each
     * interstitial call shows an ad only if one has already loaded.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        switch (position) {
            case 0:
                listApplication();
                mNavigationDrawerFragment.closeDrawer();
                break;
            case 1:
                listSystem();
                mNavigationDrawerFragment.closeDrawer();
                showAdmobInterstitial();
                break;
            case 2:
                // Finishing here removes this activity from the back stack; closing the drawer
                // afterwards still runs on the finishing activity.
                startActivity(new Intent(MainActivity.this, ScanActivity.class));
                finish();
                mNavigationDrawerFragment.closeDrawer();
                overridePendingTransition(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left);
                showAdmobInterstitial();
                break;
            case 3:
                // open the system device info settings
                startActivity(new Intent("android.settings.DEVICE_INFO_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                overridePendingTransition(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left);
                break;
            case 4:
                startActivity(new Intent(MainActivity.this, SystemDetailsActivity.class));
                mNavigationDrawerFragment.closeDrawer();
                overridePendingTransition(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left);
                showAdmobInterstitial();
                break;
            case 5:
                // share
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Your subject here");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Your body here");
                startActivity(Intent.createChooser(intent, "Share using"));
                break;
            case 6:
                // open the store account page
                try {
                    // If no app handles the link, startActivity throws ActivityNotFoundException,
                    // which the generic catch turns into a toast.
                    Intent intentRate = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(Globals.accountLink));
                    startActivity(intentRate);
                } catch (Exception e) {
                    Toast.makeText(
                            MainActivity.this,
                            "You don't have Google Play installed",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                mNavigationDrawerFragment.closeDrawer();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when it is closed does the activity take the
        // default action and finish.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad setup runs before the views are bound. The interstitial from showFbFullAd is
        // later reachable only through onAdLoaded, because initFBInterstitial overwrites the
        // field.
        showFbFullAd();

        initFBInterstitial(this);
        loadFBInterstitial();

        initAdmobInterstitial(this);
        loadAdmobInterstitial();

        mContext = this;
        mToolbar = findViewById(R.id.toolbar_actionbar);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
                .findFragmentById(R.id.fragment_drawer);

        // setup needs both the drawer view and the toolbar, so the toolbar must be found first.
        mNavigationDrawerFragment.setup(R.id.fragment_drawer,
                findViewById(R.id.drawer),
                mToolbar);

        RelativeLayout scanButton = findViewById(R.id.btn_scan);
        scanButton.setOnClickListener(
                new ScanLaunchClickListener());
        // Builds the first list, which also sets listTitle before any row can be clicked.
        listApplication();
    }

    /**
     * Both pattern and text are lowercased, so the match ignores case. The pattern is still a
     * regular expression, so characters such as '.' or '(' act as metacharacters. Example:
     * textData "Update!!!" with ToSpannText "Update!!!" matches 0 to 9, and that range gets bold
     * and rainbow spans. Offsets found in the lowercased copy are applied to the original, which
     * lines up when lowercasing keeps the length, as it does for ASCII.
     */
    public SpannableString SpannableText(String textData, String ToSpannText) {

        SpannableString str = new SpannableString(textData);
        Matcher matcher = Pattern.compile(ToSpannText.toLowerCase()).matcher(textData.toLowerCase());

        while (matcher.find()) {
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            str.setSpan(boldSpan, matcher.start(), matcher.end(), 0);


            str.setSpan(new RainbowSpan(getApplicationContext()), matcher.start(), matcher.end(), 0);

        }

        return str;
    }

    /**
     * Paints the covered characters with a gradient built from the rainbow color array resource.
     */
    private static class RainbowSpan extends CharacterStyle implements UpdateAppearance {

        private final int[] colors;

        public RainbowSpan(final Context context) {
            super();
            // LinearGradient with null positions needs at least two colors, so the resource array
            // must hold two or more.
            colors = context.getResources().getIntArray(R.array.rainbow);
        }

        @Override
        public void updateDrawState(final TextPaint textPaint) {
            textPaint.setStyle(Paint.Style.FILL);

            // The gradient band spans textSize times the color count, spaced evenly because
            // positions is null. Example: 40 px text with 7 colors gives a 280 px band, which
            // MIRROR repeats back and forth beyond its end.
            Shader mLinearGradientBrush = new LinearGradient(
                    0.0f, 0.0f, 0.0f, textPaint.getTextSize() * colors.length,
                    colors, null, Shader.TileMode.MIRROR);
            Matrix mLinearGradientMatrix = new Matrix();
            // The gradient is built along y; rotating it 90 degrees about the origin turns it so
            // the colors change along the line of text.
            mLinearGradientMatrix.setRotate(90);
            mLinearGradientBrush.setLocalMatrix(mLinearGradientMatrix);
            textPaint.setShader(mLinearGradientBrush);
        }
    }

    /**
     * Rebuilds listAppSystem with user-installed packages that have a non-empty label, and reloads
     * the set of package names flagged in the database.
     */
    public void listApplication() {
        dbUpdate = new SQLite(MainActivity.this);
        if (dbUpdate != null) {
            List<SQLiteData> dataDb = dbUpdate.getAllitems();
            countDb = dataDb.size();
            // Each call holds this query's names only.
            dbList.clear();
            for (SQLiteData data : dataDb) {
                // String concatenation turns a null package name into the text "null", so every
                // entry is a non-null String for equals.
                dbList.add("" + data.getPkName());
            }
        }

        // Clearing both lists keeps repeated drawer selections from appending duplicates.
        listAppSystem.clear();
        listInstall.clear();
        listTitle = "Application List";
        textSubTitle = findViewById(R.id.textSubView);
        textSubTitle.setText("Application List By Demo Apps");
        lv = findViewById(R.id.placelist);
        manager = getPackageManager();

        // Flag 0 requests no extra sections; applicationInfo is still filled and is needed for the
        // flags and label.
        packs = manager.getInstalledPackages(0);

        for (PackageInfo p : packs) {
            if (p != null) {
                // A clear FLAG_SYSTEM bit marks a user-installed package. An updated system app
                // keeps that bit and is left out.
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                    CharSequence appName = p.applicationInfo.loadLabel(manager);
                    Log.e("pkgMgr", "" + appName.length());

                    // Packages whose label resolves to empty text are skipped.
                    if (appName != null && appName.toString().length() > 0) {

                        listAppSystem.add(p.packageName);

                        Log.e("pkgMgr", "" + p.packageName);
                    }
                }
            }
        }

        // A fresh adapter reads the rebuilt shared list; the click listener is set again along
        // with it.
        lv.setAdapter(new ImageAdapterApplication(MainActivity.this));
        lv.setOnItemClickListener(this);
    }

    //Inner class for list App
    public class ImageAdapterApplication extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapterApplication(Context c) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            // Return the count
            return listAppSystem.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView and its ViewHolder tag when the list recycles a row, and inflates
         * list_update only for new rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {

                view = mInflater.inflate(R.layout.list_update, null);
                // Creates a ViewHolder and store references to the
                // children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.imgIcon);
                holder.name = view.findViewById(R.id.txtName);
                holder.updateLabel = view.findViewById(R.id.txtShowUpdate);
                // New rows start with the update label hidden; the database check below decides
                // whether to show it.
                holder.updateLabel.setVisibility(View.GONE);
                holder.packageName = view
                        .findViewById(R.id.txtPackage);
                holder.version = view.findViewById(R.id.txtVersion);
                view.setTag(holder);

            }
            try {

                // The lookup is repeated on every bind, so a package removed after the list was
                // built ends up in the catch branch.
                info = manager.getPackageInfo(listAppSystem.get(position), 0);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // The package is gone since the list was built: the row names it by its package.
                info = null;
            }

            // When the icon lookup fails, the null drawable clears the icon a recycled row may
            // still show.
            Drawable icon = null;
            try {
                icon = getPackageManager().getApplicationIcon(
                        listAppSystem.get(position));

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            holder.icon.setImageDrawable(icon);
            holder.name.setText("" + (info == null ? listAppSystem.get(position) : info.applicationInfo.loadLabel(getPackageManager()).toString()));
            holder.name.setTextColor(getResources().getColor(R.color.black));

            // Compares the row's package with the first countDb stored names: a mismatch hides the
            // label, and a match shows it and stops. Example: dbList ["a", "b"] and row "b": i=0
            // hides, i=1 shows and breaks, so the label stays visible.
            if (dbList != null) {
                for (int i = 0; i < countDb; i++) {
                    if (dbList.get(i).equals(listAppSystem.get(position))) {
                        // Styles every "Update!!!" occurrence in the label's current text, which
                        // comes from the layout or from an earlier bind of this view.
                        holder.updateLabel.setText(SpannableText(holder.updateLabel.getText().toString(), "Update!!!"));
                        holder.updateLabel.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.updateLabel.setVisibility(View.GONE);
                    }
                }
            }

            holder.packageName.setText("" + listAppSystem.get(position));
            // A missing package leaves the version blank instead of showing "Version null".
            holder.version.setText(info == null ? "" : "Version " + info.versionName);
            return view;

        }

        class ViewHolder {
            ImageView icon;
            TextView name, updateLabel, packageName, version;
        }
    }

    //inner class for list System
    public class ImageAdapterSystem extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapterSystem(Context c) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            // Return the count
            return listAppSystem.size();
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
            View view = convertView;
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // Recycled views carry their ViewHolder as tag; only new rows are inflated and tagged.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {

                view = mInflater.inflate(R.layout.list_update, null);
                // Creates a ViewHolder and store references to the
                // children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.icon = view.findViewById(R.id.imgIcon);
                holder.name = view.findViewById(R.id.txtName);
                holder.packageName = view
                        .findViewById(R.id.txtPackage);
                holder.version = view.findViewById(R.id.txtVersion);
                view.setTag(holder);

            }

            try {

                info = manager.getPackageInfo(listAppSystem.get(position), 0);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // The package is gone since the list was built: the row names it by its package.
                info = null;
            }

            Drawable icon = null;
            try {
                icon = getPackageManager().getApplicationIcon(
                        listAppSystem.get(position));

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            holder.icon.setImageDrawable(icon);
            // Falls back to the package name when the package can no longer be resolved.
            holder.name.setText("" + (info == null ? listAppSystem.get(position) : info.applicationInfo.loadLabel(getPackageManager()).toString()));

            holder.packageName.setText("" + listAppSystem.get(position));
            holder.version.setText(info == null ? "" : "Version " + info.versionName);

            return view;

        }

        class ViewHolder {
            ImageView icon;
            TextView name, packageName, version;
        }
    }

    //List of system
    public void listSystem() {
        listAppSystem.clear();
        listInstall.clear();
        listTitle = "System List";
        textSubTitle = findViewById(R.id.textSubView);
        textSubTitle.setText("System List By Demo Apps");

        lv = findViewById(R.id.placelist);
        manager = getPackageManager();
        // GET_META_DATA also loads each application's meta-data bundle; only packageName is read
        // here.
        packages = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        packs = manager.getInstalledPackages(0);

        for (ApplicationInfo packageInfo : packages) {
            listAppSystem.add(packageInfo.packageName);
        }

        // Same filter as listApplication, so a user-installed package with an empty label is not
        // added to listInstall and stays in the system list.
        for (PackageInfo p : packs) {
            if (p != null) {
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                    CharSequence appName = p.applicationInfo.loadLabel(manager);
                    Log.e("pkgMgr", "" + appName.length());

                    if (appName != null && appName.toString().length() > 0) {

                        listInstall.add(p.packageName);

                        Log.e("pkgMgr", "" + p.packageName);
                    }
                }
            }
        }

        // keep only the system packages
        for (int i = 0; i < listInstall.size(); i++) {
            // remove(Object) deletes the first equal name, and absent names are ignored.
            listAppSystem.remove(listInstall.get(i));
        }
        Log.e("pkgSize", "" + listAppSystem.size());
        // Same reattachment as in listApplication, with the adapter that has no update label.
        lv.setAdapter(new ImageAdapterSystem(MainActivity.this));
        lv.setOnItemClickListener(this);
    }

    //OnItemClickListener for list application and system
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        if (listTitle.equals("Application List")) {
            Intent j = new Intent(MainActivity.this, AppActivity.class);
            j.putExtra("DetailAPK", listAppSystem.get(position));
            j.putExtra("listTitle", listTitle);
            startActivity(j);
            finish();
        } else if (listTitle.equals("System List")) {
            Intent k = new Intent(MainActivity.this, SystemActivity.class);
            k.putExtra("DetailAPK", listAppSystem.get(position));
            k.putExtra("listTitle", listTitle);
            startActivity(k);

        } else {
            // For any other title, return here so no transition is played without a new screen.
            return;
        }
        overridePendingTransition(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left);

    }

    /**
     * Acts only when checkGiftAds is true, and then ropeGift must already hold an animation
     * because it is stopped first.
     */
    class GiftShowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (checkGiftAds) {
                ropeGift.stop();
                ropeGift = YoYo
                        .with(Techniques.ZoomInDown)
                        .duration(1000)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new GiftShowAnimationListener())
                        .playOn(giftAdsLayout);
            }
        }

        class GiftShowAnimationListener implements Animator.AnimatorListener {

            @Override
            public void onAnimationStart(Animator animation) {
                // Making the views visible at start, not at end, lets the zoom-in be seen.
                giftAdsLayout.setVisibility(View.VISIBLE);
                giftBoxExit.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }
    }

    /**
     * Zooms the gift layout out, then removes it from layout when the animation ends.
     */
    class GiftHideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ropeGift = YoYo
                    .with(Techniques.ZoomOutUp)
                    .duration(1000)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .withListener(new GiftHideAnimationListener())
                    .playOn(giftAdsLayout);
        }

        class GiftHideAnimationListener implements Animator.AnimatorListener {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE after the animation frees the layout's space and stops it from taking
                // touches.
                giftAdsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }
    }

    /**
     * Hides the gift layout once whatever animation it is attached to finishes.
     */
    class GiftLayoutHideListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            giftAdsLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Creates the interstitial with the placement id in fb_inter, replacing the one showFbFullAd
     * stored.
     */
    private void initFBInterstitial(final Context context) {
        interstitialAd = new InterstitialAd(this, context.getResources().getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                loadFBInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    private void loadFBInterstitial() {

        // Skips the request when an ad is already loaded, so a ready ad is not replaced.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public void showFBInterstitial() {

        // Shows nothing when no ad has loaded yet; callers do not wait for one.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The fully qualified Google Mobile Ads type avoids clashing with the imported
     * com.facebook.ads.InterstitialAd.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    private void initAdmobInterstitial(final Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        // The ad unit id must be set before loadAd is called, which is why init runs before load
        // in onCreate.
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A closed ad is replaced by a new request so later drawer actions can show
                // another.
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private void showAdmobInterstitial() {

        // Drawer actions call this; when no ad has loaded, the action goes ahead without an ad.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            // Each call sends a new request built with default settings.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * This and the other ad callbacks on the activity serve only the interstitial from
     * showFbFullAd, which registered the activity as its listener.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Loads at once and relies on onAdLoaded to show the ad as soon as it arrives, unlike the
     * other interstitials, which are shown on demand.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(MainActivity.this,
                getString(R.string.fb_inter));
        interstitialAd.setAdListener(MainActivity.this);
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // show the full-screen ad as soon as it is loaded; interstitialAd holds the second
        // instance by then, so the loaded one is the ad passed in
        InterstitialAd fullAd = (InterstitialAd) ad;
        if (fullAd != null) {
            // Returns without showing when the callback arrives for an ad that reports it is not
            // loaded.
            if (!fullAd.isAdLoaded()) {
                return;
            }
            fullAd.show();
        }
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
    public void onAdClicked(Ad ad) {

    }

}
