package common.icons;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Store pages, package checks and message text shared by the screens.
 */
public class AppUtils {

    /**
     * Message text as the toasts show it: trimmed, and a null message shows as nothing.
     */
    public static String formatMessage(String message) {
        return message == null ? "" : message.trim();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the name resolves matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a store address such as "details?id=..." in the store app, or on the store's web
     * site when no store app takes it.
     */
    private static void openStore(Context context, String address) {
        try {
            // A market address goes to a store app. Without one, the same address opens on the
            // web.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + address)));
        } catch (ActivityNotFoundException e) {
            // Detail pages sit under apps/ on the web, e.g. "details?id=x" becomes
            // store/apps/details?id=x. Search addresses are kept as they are.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/"
                    + (address.startsWith("details") ? "apps/" : "") + address)));
        }
    }

    public static void openRatingPage(Context context) {
        // This uses the running build's own package, so each build rates itself.
        openStore(context, "details?id=" + context.getPackageName());
    }

    /**
     * The full build, which has every theme unlocked.
     */
    public static void openPurchase(Context context) {
        openStore(context, "details?id=com.xoftdesk.L");
    }

    public static void openSocialTracker(Context context) {
        openStore(context, "search?q=Social%20Tracker&c=apps");
    }

    public static void openTetra(Context context) {
        openStore(context, "search?q=Tetra&c=apps");
    }

    public static void openDevPage(Context context) {
        openStore(context, "search?q=pub:Xoftdesk");
    }

    public static void downloadIconPacks(Context context) {
        openStore(context, "search?q=icon%20pack&c=apps");
    }

    public static void openWallpapers(Context context) {
        // The chooser lets the user pick which app sets the wallpaper.
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), "Select Wallpaper"));
    }
}
