/*
 * Robolectric tests of the launcher's parts. They cover package broadcasts that reload AppList and
 * prune folder entries, FolderPrefs adding and removing, the lock screen keypad, AppGridAdapter
 * labels, ViewHelper messages, MyApp's density-based icon size and AppEntry copies. setUp makes
 * background loads run on the calling thread, so a looper idle is enough for a load to finish
 * before the asserts. The tests share the "OLPREF" preferences, the same file Home reads its
 * settings from.
 */
package common;

import static common.home.HomeRunner.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xoftdesk.L.free.R;

import common.application.MyApp;
import common.apps.AppList;
import common.cv.ViewHelper;
import common.dialog.LockScreenDialog;
import common.home.HiddenAppsActivity;
import common.home.Home;
import common.home.HomeRunner;
import common.icons.FolderPrefs;
import common.model.AppEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class PartsTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
		HomeRunner.runTasksInPlace();
	}

	/**
	 * Counts HOME_FOLDER_BROADCAST intents and then clears the list, so each call counts only what
	 * was sent since the previous one. A bare call, as in the package test, discards earlier
	 * broadcasts.
	 */
	private int folderBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			count += "HOME_FOLDER_BROADCAST".equals(intent.getAction()) ? 1 : 0;
		}
		shadowOf(app).clearBroadcastIntents();
		return count;
	}

	/**
	 * Labels of AppList's current apps, in list order.
	 */
	private static ArrayList<String> labels() {
		ArrayList<String> labels = new ArrayList<String>();
		for (AppEntry entry : AppList.getApps()) {
			labels.add(entry.getLabel());
		}
		return labels;
	}

	/**
	 * Robolectric registers the manifest's receivers for their actions alone, so an intent with a
	 * package address is handed to UnINRec here.
	 */
	private void packageBroadcast(String action, String pkg, boolean replacing) {
		new UnINRec().onReceive(app, new Intent(action, Uri.parse("package:" + pkg)).putExtra(Intent.EXTRA_REPLACING, replacing));
		// Idling the main looper runs the posted work, so the reload has finished before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void packageChangesReloadAppsAndPruneOneMatchPerFolder() {
		install("Mail");
		// A boot broadcast starts the load. The list then holds the installed Mail plus the "zzz"
		// entry, which is last, and both flags that Home's onResume checks are set.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Mail", "zzz"), labels());
		assertTrue(prefs.getBoolean("APPS_LOADING_FINISHED", false) && prefs.getBoolean("MENU_CHANGED", false));

		// Folder 1 holds two Mail entries with different activities and one camera entry, in the
		// package~class~label form that Home's drop handler builds.
		prefs.edit().putStringSet("FOLDER_SET1", new HashSet<String>(Arrays.asList("app.mail~app.mail.Main~Mail",
				"app.mail~app.mail.Other~Mail 2", "app.camera~app.camera.Main~camera"))).commit();
		folderBroadcasts();
		install("Notes");
		// Adding a package reloads the app list but leaves folders untouched, so AppList's reload
		// sends the only folder broadcast.
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "app.notes", false);
		assertEquals(Arrays.asList("Mail", "Notes", "zzz"), labels());
		assertEquals(3, prefs.getStringSet("FOLDER_SET1", null).size());
		assertEquals(1, folderBroadcasts()); // AppList's only

		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "app.mail", true); // an update: the app stays in its folder
		assertEquals(3, prefs.getStringSet("FOLDER_SET1", null).size());
		assertEquals(1, folderBroadcasts());
		// A real removal of app.mail takes out one of its two entries (3 to 2), keeps camera, and
		// adds a second broadcast for the pruning.
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "app.mail", false);
		assertEquals(2, prefs.getStringSet("FOLDER_SET1", null).size());
		assertTrue(prefs.getStringSet("FOLDER_SET1", null).contains("app.camera~app.camera.Main~camera"));
		assertEquals(2, folderBroadcasts()); // AppList's and the pruning's

		// A package that is in no folder prunes nothing, so only AppList's broadcast is sent.
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "app.gone", false);
		assertEquals(1, folderBroadcasts());
	}

	@Test
	public void folderPrefsAddOnceRemoveOneAndEmpty() {
		// Three adds with one duplicate send 2 broadcasts: the repeated entry is stored once and
		// sends nothing. Keys end in the folder number, here FOLDER_SET4.
		FolderPrefs.addToFolder(app, "a~a.A~A", 4);
		FolderPrefs.addToFolder(app, "a~a.A~A", 4);
		FolderPrefs.addToFolder(app, "b~b.B~B", 4);
		assertEquals(2, folderBroadcasts());
		assertEquals(new HashSet<String>(Arrays.asList("a~a.A~A", "b~b.B~B")), prefs.getStringSet("FOLDER_SET4", null));
		FolderPrefs.removeFromFolder(app, "a~a.A~A", 4);
		assertEquals(new HashSet<String>(Arrays.asList("b~b.B~B")), prefs.getStringSet("FOLDER_SET4", null));
		// A null app empties the whole folder. The remove sends no broadcast (the count stays 2)
		// but sets FOLDER_CHANGED4.
		FolderPrefs.removeFromFolder(app, null, 4);
		assertTrue(prefs.getStringSet("FOLDER_SET4", null).isEmpty());
		assertEquals(2, folderBroadcasts());
		assertTrue(prefs.getBoolean("FOLDER_CHANGED4", false));
	}

	@Test
	public void lockScreenKeypadRules() {
		// With a PIN saved under PIN4 and PIN_CHANGED set, the dialog hides its default-PIN hint.
		prefs.edit().putString("PIN4", "1234").putBoolean("PIN_CHANGED", true).commit();
		Activity activity = Robolectric.setupActivity(HiddenAppsActivity.class);
		final boolean[] unlocked = { false };
		new LockScreenDialog().show(activity, new LockScreenDialog.UnlockListener() {
			@Override
			public void onUnlocked() {
				unlocked[0] = true;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.txtDefaultPin).getVisibility());
		// After these seven presses the field holds "123". Done with the wrong PIN shows
		// "Incorrect PIN" and does not call the listener.
		for (int key : new int[] { R.id.btn_key_one, R.id.btn_key_two, R.id.btn_key_three, R.id.btn_key_five,
				R.id.btn_key_six, R.id.btn_key_delete, R.id.btn_key_done }) {
			dialog.findViewById(key).performClick();
		}
		EditText pin = dialog.findViewById(R.id.editTextOLockPass);
		TextInputLayout layout = dialog.findViewById(R.id.txt_ip_lay_o_lock_pass);
		assertEquals("123", pin.getText().toString());
		assertEquals("Incorrect PIN", layout.getError());
		assertFalse(unlocked[0]);
		// Typing clears the error; done with the right PIN calls onUnlocked and dismisses the
		// dialog.
		dialog.findViewById(R.id.btn_key_four).performClick();
		assertNull(layout.getError());
		dialog.findViewById(R.id.btn_key_done).performClick();
		assertTrue(unlocked[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void gridLabelsArePaddedCutAndDeveloper() {
		// The grid takes its label colour from the static Home.searchTextColor, so every label
		// must come out white here.
		Home.searchTextColor = 0xFFFFFFFF;
		ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
		for (String label : new String[] { "Mail", "Notes", "ab", "Calculator Pro", "zzz" }) {
			apps.add(new AppEntry("p", "c", label));
		}
		AppGridAdapter adapter = new AppGridAdapter(apps, Robolectric.setupActivity(HiddenAppsActivity.class));
		// Short labels are padded with spaces: "Mail" gets 3 each side, "Notes" 3 and 2.
		// "Calculator Pro" is cut to its first 10 characters, and "zzz" shows as "Developer".
		String[] shown = { "   Mail   ", "   Notes  ", "   ab   ", "Calculator", "Developer" };
		for (int i = 0; i < shown.length; i++) {
			TextView name = adapter.getView(i, null, null).findViewById(R.id.txtAppName);
			assertEquals(shown[i], name.getText().toString());
			assertEquals(0xFFFFFFFF, name.getCurrentTextColor());
		}
	}

	@Test
	public void messagesShowTheSimpleDialogLayout() {
		// The message is shown trimmed in the simple dialog layout as a short toast; passing true
		// to showMessageWithDuration makes it long.
		ViewHelper.showMessage(" Saved ");
		assertEquals("Saved", HomeRunner.toast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		ViewHelper.showMessageWithDuration("Long", true);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void iconSizeFollowsTheDensity() {
		String[] qualifiers = { "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi" };
		// A 48 dp icon scaled by the density factor 1, 1.5, 2, 3 and 4 gives 48, 72, 96, 144 and
		// 192 pixels.
		int[] sizes = { 48, 72, 96, 144, 192 };
		for (int i = 0; i < sizes.length; i++) {
			RuntimeEnvironment.setQualifiers(qualifiers[i]);
			for (String field : new String[] { "displayMetrics", "densityDpi", "iconSize", "screenWidth", "screenHeight" }) {
				// MyApp's static metrics are reset each round, so getIconSize works from the new
				// qualifiers rather than from values kept from the round before.
				ReflectionHelpers.setStaticField(MyApp.class, field, field.equals("displayMetrics") ? null : 0);
			}
			assertEquals(qualifiers[i], sizes[i], MyApp.getIconSize());
		}
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, MyApp.getScreenWidth());
		assertEquals(app.getResources().getDisplayMetrics().heightPixels, MyApp.getScreenHeight());
		// Repeated calls return the same request queue.
		assertSame(MyApp.getRequestQueue(), MyApp.getRequestQueue());
	}

	@Test
	public void appEntryCopyIsAnotherEntryWithTheSameFields() throws Exception {
		AppEntry entry = new AppEntry("p", "p.C", "Label");
		// The copy is a separate object whose toString matches; clone also keeps the package name.
		AppEntry copy = entry.copy();
		assertNotSame(entry, copy);
		assertEquals(entry.toString(), copy.toString());
		assertEquals("p", ((AppEntry) entry.clone()).getPackageName());
	}
}
