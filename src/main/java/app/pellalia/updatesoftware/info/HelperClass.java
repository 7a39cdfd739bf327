/*
 * Shared static helpers for the info pages. They cover page number constants and their title
 * lookup, the app's own version string, and opening product web pages through
 * SysInfo.openWebBrowser. They also turn flags, tri-state codes and byte or megabyte amounts into
 * localized display text. Each text helper reads its words from string resources through the
 * passed Context, so that Context must not be null. None of the methods keep state between calls.
 */
package app.pellalia.updatesoftware.info;

import android.content.Context;
import android.content.pm.PackageManager;

import app.pellalia.updatesoftware.R;

import java.util.Locale;

public class HelperClass {

    public static final int PERMISSION_REQUEST_CAMERA = 0;

    // Applicaton pages
    public static final int PAGE_SYSTEM    =  0;
    public static final int PAGE_CPU       =  1;
    public static final int PAGE_DISPLAY   =  2;
    public static final int PAGE_NETWORK   =  3;
    public static final int PAGE_BATTERY   =  4;
    public static final int PAGE_ANDROID   =  5;
    public static final int PAGE_DEVICES   =  6;
    public static final int PAGE_THERMAL   =  7;
    public static final int PAGE_SENSORS   =  8;
    public static final int PAGE_APPS      =  9;
    public static final int PAGE_CODECS    = 10;
    public static final int PAGE_DIRS      = 11;
    public static final int PAGE_SYSFILES  = 12;
    public static final int PAGE_ABOUT     = 13;

    /**
     * Must equal the number of PAGE_ constants, 0 through 13, so code that counts pages reaches
     * each one exactly once.
     */
    public static final int NUM_PAGES      = 14;

    public static final String URL_PRODUCT_WEBSITE = "http://www.aida64.com";

    public static final String
    URL_TECHSUPPORT =
            "http://app-forums.aida64.com";

    public static String getOwnProductVersion(Context mContext)
    {
        // Default returned when no Context is given or the own package lookup throws
        // NameNotFoundException.
        String ret = "1.1";

        if (mContext != null)
        {
            try {
                // Looks up the app's own installed package by its package name; flags 0 asks for
                // no extra package details.
                ret = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Own package not found: keep the default version
            }
        }

        return ret;
    }

    public static void openWebPage_ProductWebSite(Context context)
    {
        String our_web_site = URL_PRODUCT_WEBSITE + "/goto/?p=mainpage";

        // Without a usable default language the address carries no language parameter. Otherwise
        // the lowercase language code, for example en, is appended as the pl parameter.
        Locale defaultLocale = Locale.getDefault();
        if (defaultLocale != null)
        {
            String language = defaultLocale.getLanguage();
            if (language != null && language.length() > 0)
            {
                our_web_site = URL_PRODUCT_WEBSITE + "/goto/?p=mainpage&pl=" + language;
            }
        }

        SysInfo.openWebBrowser(context, our_web_site);
    }

    public static void openWebPage_ProductTechSupport(Context context)
    {
        SysInfo.openWebBrowser(context, URL_TECHSUPPORT);
    }

    public static String capSupportedToStr(Context context, int value)
    {
        // Tri-state code: 2 maps to supported and 1 to not supported. Any other value, such as 0
        // or -1, maps to unknown.
        return context.getString(
                value == 2 ? R.string.value_supported :
                        value == 1 ? R.string.value_not_supported :
                                R.string.value_unknown);
    }

    public static String supportedToStr(Context context, boolean value)
    {
        return context.getString(value ? R.string.value_supported : R.string.value_not_supported);
    }

    public static String presentToStr(Context context, boolean value)
    {
        return context.getString(value ? R.string.value_present : R.string.value_not_present);
    }

    public static String enabledToStr(Context context, boolean value)
    {
        return context.getString(value ? R.string.value_enabled : R.string.value_disabled);
    }

    public static String yesToStr(Context context, boolean value)
    {
        return context.getString(value ? R.string.value_yes : R.string.value_no);
    }

    /**
     * Picks the largest unit that divides the amount exactly, not the nearest one. For example,
     * 3221225472 gives 3 GB, 1572864 (1.5 MB) gives 1536 KB, and 1536 gives 1536 bytes. Zero
     * divides by everything, so it prints 0 GB. A null Long throws NullPointerException when it is
     * unboxed for the first modulo.
     */
    public static String longBytesToKBMBGB(Context context, Long longBytes)
    {
        if (longBytes % (1024L * 1024L * 1024L) == 0L)
        {
            return String.format("%d %s",
                    longBytes / (1024L * 1024L * 1024L),
                    context.getString(R.string.unit_gb));
        }
        else if (longBytes % (1024L * 1024L) == 0L)
        {
            return String.format("%d %s",
                    longBytes / (1024L * 1024L),
                    context.getString(R.string.unit_mb));
        }
        else if (longBytes % 1024L == 0L)
        {
            return String.format("%d %s",
                    longBytes / 1024L,
                    context.getString(R.string.unit_kb));
        }
        else
        {
            return String.format("%d %s",
                    longBytes,
                    context.getString(R.string.unit_bytes));
        }
    }

    public static String formatMB(Context context, Long megaBytes)
    {
        // Amounts from 10240 MB up switch to GB with two decimals, so 12288 becomes 12.00 GB,
        // while 8192 stays 8192 MB. String.format uses the default locale, so the decimal
        // separator follows it.
        return (megaBytes >= 10L * 1024L) ?
                String.format("%.2f %s", megaBytes / 1024.0f, context.getString(R.string.unit_gb)) :
                String.format("%d %s", megaBytes, context.getString(R.string.unit_mb));
    }

    public static String getPageTitle(Context context, int page_nr)
    {
        String     page_title = null;
        // Zero marks "no title found"; Android resource ids are never 0, so it cannot be mistaken
        // for a real id.
        int        res_id     = 0;

        switch (page_nr)
        {
            case PAGE_SYSTEM:   res_id = R.string.pagetitle_system;   break;
            case PAGE_CPU:      res_id = R.string.pagetitle_cpu;      break;
            case PAGE_DISPLAY:  res_id = R.string.pagetitle_display;  break;
            case PAGE_NETWORK:  res_id = R.string.pagetitle_network;  break;
            case PAGE_BATTERY:  res_id = R.string.pagetitle_battery;  break;
            case PAGE_ANDROID:  res_id = R.string.pagetitle_android;  break;
            case PAGE_DEVICES:  res_id = R.string.pagetitle_devices;  break;
            case PAGE_THERMAL:  res_id = R.string.pagetitle_thermal;  break;
            case PAGE_SENSORS:  res_id = R.string.pagetitle_sensors;  break;
            case PAGE_APPS:     res_id = R.string.pagetitle_apps;     break;
            case PAGE_CODECS:   res_id = R.string.pagetitle_codecs;   break;
            case PAGE_DIRS:     res_id = R.string.pagetitle_dirs;     break;
            case PAGE_SYSFILES: res_id = R.string.pagetitle_sysfiles; break;
            case PAGE_ABOUT:    res_id = R.string.pagetitle_about;    break;

            default:
                break;
        }

        // Page numbers outside 0 to 13 leave res_id at 0 and the method returns null, so callers
        // must handle a missing title.
        if (res_id != 0)
        {
            page_title = context.getString(res_id);
        }

        return page_title;
    }
}
