/*
 * Keeps the running Application as a process-wide singleton and lazily caches display values and
 * one Volley request queue in static fields. onCreate must run first, because it stores the
 * Resources that every display getter reads through loadDisplayMetrics. Each getter treats a zero
 * or null field as "not computed yet", fills it once, and returns the cached value afterwards.
 */
package common.application;

import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyApp extends Application {

    /**
     * Static caches shared by all getters; they stay filled for the life of the process.
     */
    private static DisplayMetrics displayMetrics;
    private static Resources resources;
    private static MyApp instance;
    private static RequestQueue requestQueue;

    private static int densityDpi;
    private static int iconSize;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Computed lazily, on the first call.
     */
    public static int getIconSize() {
        // A value below 1 means the size has not been worked out yet.
        if (iconSize < 1) {
            loadDisplayMetrics();
            updateIconSize();
        }
        return iconSize;
    }

    public static int getScreenHeight() {
        // Height and width are filled together, so the first call to either getter also caches the
        // other.
        if (screenHeight < 1) {
            loadDisplayMetrics();
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth < 1) {
            loadDisplayMetrics();
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
        }
        return screenWidth;
    }

    public static RequestQueue getRequestQueue() {
        // Created once on first use against the application context and reused by every later
        // caller.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getInstance());
        }
        return requestQueue;
    }

    public static MyApp getInstance() {
        return instance;
    }

    private static void updateIconSize() {
        // The fixed cases follow the same 0.3 ratio as the default: 240 dpi gives 72, 320 gives
        // 96, 480 gives 144 and 640 gives 192.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                iconSize = 72;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                iconSize = 96;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                iconSize = 144;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                iconSize = 192;
                break;
            // Any other density, such as mdpi or 420 dpi, keeps the same 0.3 ratio.
            default:
                // Integer arithmetic truncates: 160 dpi gives 160*3/10 = 48, and 420 dpi gives
                // 126.
                iconSize = densityDpi * 3 / 10;
                break;
        }
    }

    private static void loadDisplayMetrics() {
        if (displayMetrics == null) {
            // Throws if onCreate has not yet stored resources.
            displayMetrics = resources.getDisplayMetrics();
        }

        if (densityDpi < 1) {
            densityDpi = displayMetrics.densityDpi;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        resources = getResources();
        // getInstance returns null until this line has run.
        instance = this;
    }
}
