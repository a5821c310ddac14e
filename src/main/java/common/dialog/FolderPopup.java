/*
 * Builds and reveals a three-column grid of one folder's apps, read from shared preferences and
 * filtered by the hidden list. Each stored folder entry is a "package~class~label" string; entries
 * whose label followed by package appears in HIDDEN are skipped, and the rest are sorted by label.
 * Taps and long taps are passed to the caller's FolderListener. The grid background is tinted with
 * themeColor, and on Lollipop and later the selector view appears through a circular reveal.
 */
package common.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import com.xoftdesk.L.free.R;

import common.AppGridAdapter;
import common.model.AppEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class FolderPopup {

    public void show(final View foldersSelector,
                     GridView grid,
                     final int[] revealStart,
                     final Activity activity,
                     int folderKey,
                     final FolderListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
        // Kept hidden while the grid is filled, then made visible when the reveal starts.
        foldersSelector.setVisibility(View.INVISIBLE);

        // Folder set
        Set<String> defaultSet = new HashSet<String>();
        Set<String> folderSet = preferences.getStringSet("FOLDER_SET" + folderKey, defaultSet);

        Set<String> hiddenSet = new HashSet<String>();
        hiddenSet = preferences.getStringSet("HIDDEN", hiddenSet);

        ArrayList<AppEntry> entries = new ArrayList<AppEntry>();

        for (String s : folderSet) {
            // Each stored string must split into at least three parts: package, class and label,
            // in that order.
            String[] parts = s.split("~");

            // With no hidden apps, every entry is added without any lookups; the result is the
            // same as the filtered branch.
            if (hiddenSet.isEmpty()) {
                AppEntry appEntry = new AppEntry(parts[0], parts[1], parts[2]);
                entries.add(appEntry);
            } else {
                // Hidden keys are label followed by package with no separator, e.g. label "Maps"
                // and package "a.b" give "Mapsa.b".
                boolean hidden = hiddenSet.contains(parts[2] + parts[0]);
                if (!hidden) {
                    AppEntry appEntry = new AppEntry(parts[0], parts[1], parts[2]);
                    entries.add(appEntry);
                }
            }
        }

        Collections.sort(entries, new Comparator<AppEntry>() {
            @Override
            public int compare(AppEntry lhs, AppEntry rhs) {
                // This comparison is case-sensitive, so every upper-case label sorts before every
                // lower-case one.
                return lhs.getLabel().compareTo(rhs.getLabel());
            }
        });

        grid.setNumColumns(3);
        AppGridAdapter adapter = new AppGridAdapter(entries, activity);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from this same list, so a grid position indexes directly
                // into entries.
                AppEntry item = entries.get(position);
                listener.onAppClick(item.getPackageName(), item.getClassName(), item.getLabel());
            }
        });

        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view,
                                           int position,
                                           long id) {
                AppEntry item = entries.get(position);
                listener.onAppLongClick(item, view);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        Drawable background = ContextCompat.getDrawable(activity, R.drawable.menu_bg_black);
        background.setColorFilter(themeColor(activity, preferences), PorterDuff.Mode.SRC_ATOP);
        grid.setBackground(background);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int radius = foldersSelector.getHeight();
            float menuSize = activity.getResources().getDimension(R.dimen.dimen_folder_size);

            // startX is the midpoint between revealStart[0] and revealStart[0] + menuSize: x = 100
            // with a size of 200 gives an end of 300 and a start of 200.
            float endX = menuSize + revealStart[0];
            int startX = (int) ((endX + revealStart[0]) / 2f);

            float endY = menuSize + revealStart[1];
            int startY = (int) ((endY + revealStart[1]) / 2f);
            final int[] location = new int[2];
            foldersSelector.getLocationOnScreen(location);
            // The variable named radius becomes the reveal's centre y. It is 0 when the selector's
            // top lies below startY, or startY minus the top when startY falls within the
            // selector's height; otherwise the full height is kept.
            if (location[1] > startY) {
                radius = 0;
            } else if (location[1] + radius >= startY) {

                radius = startY - location[1];


            }

            Animator animator =
                    ViewAnimationUtils.createCircularReveal(foldersSelector, startX, radius, 40, foldersSelector.getWidth());
            animator.setDuration(160);
            foldersSelector.setVisibility(View.VISIBLE);
            animator.start();
        } else {
            foldersSelector.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The colour that the folders and Home draw with: THEME_COLOR where this build or its unlock
     * flag allows it, else -1.
     */
    public static int themeColor(Activity activity, SharedPreferences preferences) {
        // Returns -1 when nothing is stored. Otherwise the stored colour is returned if the app's
        // package name equals the one checked here, if CARAENABLE is set, or if the colour is the
        // one specific value paired with BLACKENABLE.
        int theme_color = preferences.getInt("THEME_COLOR", -1);
        // white background unless a theme color applies
        if ((theme_color == -1 || !activity.getPackageName().equals("com.xoftdesk.L"))
                && (theme_color == -1 ||
                !(
                        (theme_color == -14671315 && preferences.getBoolean("BLACKENABLE", false)) ||
                                preferences.getBoolean("CARAENABLE", false) == true)
        )) {
            return -1;
        } else {
            return theme_color;
        }
    }

    public interface FolderListener {
        public void onAppClick(String packageName, String className, String label);

        public void onAppLongClick(AppEntry entry, View view);
    }
}
