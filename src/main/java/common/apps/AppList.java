package common.apps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import common.application.MyApp;
import common.model.AppEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the launcher app list in a static cache shared by every caller; a background task fills it
 * and later calls only read sorted copies of it.
 */
public final class AppList {

    static volatile ArrayList<AppEntry> apps = null;

    /**
     * Building an instance only starts a background load; the list is not ready when the
     * constructor returns.
     */
    public AppList() {
        LoadAppsTask appsHelper = new LoadAppsTask();
        appsHelper.execute();
    }

    /**
     * Returns a sorted copy at once and never waits. On the first call this is usually empty while
     * the load runs, so callers re-read once the broadcasts arrive.
     */
    public static ArrayList<AppEntry> getApps() {
        ArrayList<AppEntry> tempApps = new ArrayList<>();

        // load task incase of no data
        if (apps == null) {
            new LoadAppsTask().execute();
        } else if (apps.size() <= 0) {
            new LoadAppsTask().execute();
        }

        // clone the static object
        if (apps != null && apps.size() >= 0) {
            // Sorting a clone keeps the shared cache in scan order and stops callers changing it.
            tempApps = (ArrayList<AppEntry>) apps.clone();
            Collections.sort(tempApps, new Comparator<AppEntry>() {
                public int compare(AppEntry o1, AppEntry o2) {
                    // Lowercasing makes the sort ignore case, so "apple" sorts before "Banana".
                    return o1.getLabel().toLowerCase().compareTo(o2.getLabel().toLowerCase());
                }
            });
        }
        return tempApps;
    }

    /**
     * Loads apps off the main thread, then sets preference flags and sends broadcasts so the menu
     * and folders can reload.
     */
    private static class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Context context = MyApp.getInstance().getApplicationContext();
            SharedPreferences preferences = context.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Stored and committed before the scan so readers see loading in progress for the
            // whole scan.
            editor.putBoolean("APPS_LOADING_FINISHED", false);
            editor.commit();


            scanLauncherApps(context);

            // apps loading finished here | set data retreiving flags to true
            editor.putBoolean("MENU_CHANGED", true);
            // Marks folders 1 to 10 as changed; the loop bound 11 is exclusive.
            for (int i = 1; i < 11; ++i) {
                editor.putBoolean("FOLDER_CHANGED" + i, true);
            }
            // Set only after the scan has filled the list.
            editor.putBoolean("APPS_LOADING_FINISHED", true);
            editor.commit();

            // Send data changed broadcast
            Intent menuIntent = new Intent("HOME_MENU_BROADCAST");
            context.sendBroadcast(menuIntent);
            Intent folderIntent = new Intent("HOME_FOLDER_BROADCAST");
            context.sendBroadcast(folderIntent);

            return null;
        }
    }

    /**
     * Fills a new list and only then puts it in place of the shared one, so a reader running at
     * the same time sees the old list or the new one, never one part-filled.
     */
    private static void scanLauncherApps(Context context) {
        // get label, package name from android install apps
        ArrayList<AppEntry> scanned = new ArrayList<AppEntry>();


        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists only activities that show in a launcher, that is, ACTION_MAIN with
        // CATEGORY_LAUNCHER.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo info : list) {
            String label = info.activityInfo.loadLabel(pm).toString().trim();
            // Removes non-breaking spaces that trim() leaves, so labels compare and sort cleanly.
            label = label.replaceAll("\\u00A0", "");
            String packageName = info.activityInfo.packageName;
            String className = info.activityInfo.name;
            // Leaves this launcher's own entry out of the list.
            if (!label.equals("O Launcher")) {
                AppEntry item = new AppEntry(packageName, className, label);
                scanned.add(item);
            }
        }

        // add a placeholder entry unless running as com.xoftdesk.L
        try {
            final String pName = context.getPackageName();
            if (!pName.equals("com.xoftdesk.L")) {
                AppEntry item = new AppEntry("zzz", "zzz", "zzz");
                scanned.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        apps = scanned;

    }
}
