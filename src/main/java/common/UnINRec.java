package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import common.apps.AppList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This Class listens apps unin and adin Reciever.
 *
 */
public class UnINRec extends BroadcastReceiver {

	/**
	 * Receiving Intents and Updating SharedPreferences.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("uninrec", "app unin");
		String action = intent.getAction();
		Log.e("uninrec", action + " Action");

		if (action.contains("android.intent.action.BOOT_COMPLETED")) {
			new AppList();
		} else if (action.contains("android.intent.action.PACKAGE_REMOVED")
				|| action.contains("android.intent.action.PACKAGE_ADDED")) {
			Log.e("uninrec", "package rec");
			SharedPreferences folderPref = context.getSharedPreferences(
					"OLPREF", Context.MODE_PRIVATE);

			SharedPreferences.Editor foldereditor = folderPref.edit();
			boolean update = false;
			new AppList();

			// Only a removal prunes folders, and not the one an update sends before it
			// reinstalls the app. An install just reaches the commit with nothing edited.
			if (action.contains("android.intent.action.PACKAGE_REMOVED")
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {

				String pkg;
				Uri dataUri = intent.getData();
				if (null != dataUri) {
					pkg = dataUri.getSchemeSpecificPart();
				} else {
					// Without a data URI, the placeholder "z" is matched against folder entries
					// instead.
					pkg = "z";
				}
				Log.e("unin", pkg);

				// Folders are stored under the keys FOLDER_SET1 to FOLDER_SET10.
				for (int j = 1; j < 11; j++) {
					Set<String> folderset = folderPref.getStringSet(
							"FOLDER_SET" + j, new HashSet<String>());
					// Edits go to a copy because the set returned by getStringSet must not be
					// modified.
					Set<String> remainingSet = new HashSet<String>();

					remainingSet.addAll(folderset);

					boolean delete = false;

					// Entries match by their package part, and only the first match in each
					// folder is removed.
					for (String entry : folderset) {
						if (entry.startsWith(pkg + "~")) {
							remainingSet.remove(entry);
							update = true;
							delete = true;
							break;
						}
					}

					if (delete) {

						foldereditor.putStringSet("FOLDER_SET" + j,
								remainingSet);
						// Marks this folder as changed together with its new set.
						foldereditor.putBoolean("FOLDER_CHANGED" + j, true);

					}

				}
			}
			foldereditor.commit();
			// The home broadcast is sent only if at least one folder lost an entry.
			if (update) {
				Intent home = new Intent("HOME_FOLDER_BROADCAST");
				context.sendBroadcast(home);
			}
		}

	}
}
