/*
 * Keeps folder membership in the OLPREF preferences as one string set per folder number, keyed
 * FOLDER_SET plus the number, so folder 3 uses FOLDER_SET3. A change also sets the matching
 * FOLDER_CHANGED flag and commits synchronously. Only then does it broadcast
 * HOME_FOLDER_BROADCAST, so receivers read the saved set.
 */
package common.icons;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FolderPrefs {

    /**
     * Adds app to the folder at most once; nothing is written and no broadcast is sent when it is
     * already there.
     */
    public static void addToFolder(Context context, String app, int folder) {
        SharedPreferences folderPrefs = context.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor folderEditor = folderPrefs.edit();
        Set<String> saved = folderPrefs.getStringSet("FOLDER_SET" + folder, new HashSet<String>());
        // The stored set is copied into temp before editing, because a set returned by
        // getStringSet must not be modified.
        Set<String> temp = new HashSet<String>();
        temp.addAll(saved);
        boolean exists = false;
        for (String savedApp : saved) {
            if (savedApp.equals(app)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            temp.add(app);
            folderEditor.putStringSet("FOLDER_SET" + folder, temp);
            folderEditor.putBoolean("FOLDER_CHANGED" + folder, true);
            folderEditor.commit();
            context.sendBroadcast(new Intent("HOME_FOLDER_BROADCAST"));
        }
    }

    public static void removeFromFolder(Context context, String app, int folder) {
        SharedPreferences folderPrefs = context.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
        final SharedPreferences.Editor folderEditor = folderPrefs.edit();
        Set<String> saved = folderPrefs.getStringSet("FOLDER_SET" + folder, new HashSet<String>());
        Set<String> temp = new HashSet<String>();
        // A null app leaves temp empty, so the folder is cleared. When app is not in the folder,
        // the unchanged set is written back and the flag and broadcast still happen.
        if (app != null) {
            temp.addAll(saved);
            for (String savedApp : saved) {
                if (savedApp.equals(app)) {
                    temp.remove(app);
                    break;
                }
            }
        }
        folderEditor.putStringSet("FOLDER_SET" + folder, temp);
        folderEditor.putBoolean("FOLDER_CHANGED" + folder, true);
        folderEditor.commit();
        context.sendBroadcast(new Intent("HOME_FOLDER_BROADCAST"));
    }
}
