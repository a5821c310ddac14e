/*
 * Drives the launcher's Home screen under Robolectric at extra-high density. Each test installs
 * three apps, starts Home, and then works it through views, clicks and synthetic drag events. It
 * reads back the OLPREF preference file that Home's behaviour is checked against. Helpers find a
 * grid, the n-th folder button and the next started intent, and drain the main looper so posted
 * work and fragment transactions finish before an assert. Preference edits use commit, so values
 * are stored before the Home code reads them.
 */
package common.home;

import static common.home.HomeRunner.install;
import static common.home.HomeRunner.labels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.xoftdesk.L.free.R;

import common.apps.AppList;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

/**
 * The xhdpi qualifier fixes the screen density, so view sizes and the drag coordinates derived
 * from them depend on that density alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class HomeTest {
	/**
	 * Home's preference file, read back to check what drags, taps and settings stored there.
	 */
	private SharedPreferences prefs;
	/**
	 * The activity under test; one test replaces it with a fresh Home after changing preferences.
	 */
	private Home home;

	@Before
	public void setUp() {
		install("Mail");
		install("camera");
		install("Zebra");
		home = HomeRunner.startHome();
		prefs = home.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
	}

	private GridView grid(int id) {
		return (GridView) home.findViewById(id);
	}

	/**
	 * Folder buttons are numbered from 1 here, so folder(3) is child index 2 of llFolders.
	 */
	private View folder(int n) {
		return ((ViewGroup) home.findViewById(R.id.llFolders)).getChildAt(n - 1);
	}

	/**
	 * Each call pops the oldest intent Home started that the test has not read yet, and gives null
	 * once none is left.
	 */
	private Intent started() {
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Runs the tasks due now on the main looper, such as posted runnables and committed fragment
	 * transactions.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Drops what the last drag carried on a view. */
	private void drop(View target) {
		// The clip comes from the last drag Robolectric's window manager shadow recorded, so a
		// long click that starts a drag must come first.
		drop(target, ShadowWindowManagerGlobal.getLastDragClipData());
	}

	/** Drags a clip over Home as the system does, from start to end, and drops it on a view. */
	private void drop(View target, ClipData data) {
		View root = home.findViewById(R.id.rlHome);
		int[] at = new int[2], origin = new int[2];
		target.getLocationInWindow(at);
		root.getLocationInWindow(origin);
		// Events go to the root layout, so the drop point is the target's centre in root
		// coordinates: a 100 by 40 px target placed 20 px right of and 300 px below the root gets
		// x = 20 + 50 = 70 and y = 300 + 20 = 320.
		float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
		// The start and drop events carry the clip description, but only the drop carries the clip
		// itself, and the end event carries neither, as in DragEvent's own actions.
		for (int action : new int[] { DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED }) {
			root.dispatchDragEvent(DragEvent.obtain(action, x, y, 0, 0, 0, null, action == DragEvent.ACTION_DRAG_ENDED
					? null : data.getDescription(), action == DragEvent.ACTION_DROP ? data : null, null, null, false));
		}
	}

	@Test
	public void startShowsClockSearchMenuAndTenFolders() {
		assertEquals(View.VISIBLE, home.findViewById(R.id.clkSimple).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.weatherView).getVisibility());
		assertTrue(home.findViewById(R.id.editSearch) instanceof EditText);
		assertEquals(10, ((ViewGroup) home.findViewById(R.id.llFolders)).getChildCount());
		// The clock lets go of its settings observer when detached and takes it up again on re-attach.
		View clock = home.findViewById(R.id.clkSimple);
		ViewGroup parent = (ViewGroup) clock.getParent();
		org.robolectric.shadows.ShadowContentResolver resolver = shadowOf(home.getContentResolver());
		// Other views may also observe the settings URI, so the count is taken first and only a
		// change of one is asserted.
		int observers = resolver.getContentObservers(Settings.System.CONTENT_URI).size();
		parent.removeView(clock);
		assertEquals(observers - 1, resolver.getContentObservers(Settings.System.CONTENT_URI).size());
		parent.addView(clock);
		assertEquals(observers, resolver.getContentObservers(Settings.System.CONTENT_URI).size());
		prefs.edit().putBoolean("CLOCK_ENABLE", false).putBoolean("WEATHER_ENABLE", true).commit();
		// Clock and weather visibility is checked on a newly set up Home after the commit, not on
		// the activity already running.
		home = Robolectric.setupActivity(Home.class);
		assertEquals(View.GONE, home.findViewById(R.id.clkSimple).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.weatherView).getVisibility());
	}

	@Test
	public void menuListsAppsSortedLessHiddenAndLaunchesThem() {
		GridView menu = grid(R.id.gridMenu);
		// The expected order camera, Mail, Zebra shows the sort ignores case, since a plain String
		// compare would put camera last. The extra Developer entry follows the sorted apps.
		assertEquals(Arrays.asList("camera", "Mail", "Zebra", "Developer"), labels(menu));
		// Positions index the list above: 1 is Mail, and 3 is the Developer entry, which opens a
		// store search instead of an app.
		menu.performItemClick(null, 1, 0);
		Intent launch = started();
		assertEquals("app.mail.Main", launch.getComponent().getClassName());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		menu.performItemClick(null, 3, 0);
		assertEquals("market://search?q=pub:Xoftdesk", started().getDataString());

		// Hidden apps leave the menu when Settings flags it changed.
		prefs.edit().putStringSet("HIDDEN", Collections.singleton("Mailapp.mail")).putBoolean("MENU_CHANGED", true).commit();
		Robolectric.buildActivity(Home.class).setup().pause();
		// Calling onResume on the first Home is expected to rebuild the menu without Mail and then
		// reset MENU_CHANGED to false.
		home.onResume();
		assertEquals(Arrays.asList("camera", "Zebra", "Developer"), labels(menu));
		assertFalse(prefs.getBoolean("MENU_CHANGED", true));

		// A new app shows after AppList's reload broadcast.
		install("Alpha");
		// Constructing an AppList is expected to send the reload broadcast; idle lets Home handle
		// it before Alpha is looked for at the head of the list.
		new AppList();
		idle();
		assertEquals(Arrays.asList("Alpha", "camera", "Zebra", "Developer"), labels(menu));
	}

	@Test
	public void folderOpensLaunchesAndTakesDraggedApps() {
		// Each folder is stored under FOLDER_SET plus its number, one package~activity~label
		// string per app, in a set whose order is not kept.
		prefs.edit().putStringSet("FOLDER_SET3", new HashSet<String>(Arrays.asList("app.mail~app.mail.Main~Mail",
				"app.camera~app.camera.Main~camera", "app.zebra~app.zebra.Main~Zebra")))
				.putStringSet("HIDDEN", Collections.singleton("Zebraapp.zebra")).commit();
		folder(3).performClick();
		idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rlFolderSelector).getVisibility());
		GridView folderGrid = grid(R.id.gridFolder);
		assertEquals(Arrays.asList("Mail", "camera"), labels(folderGrid));
		folderGrid.performItemClick(null, 0, 0);
		assertEquals("app.mail.Main", started().getComponent().getClassName());

		// Out of the folder onto the menu.
		folderGrid.getOnItemLongClickListener().onItemLongClick(folderGrid, folderGrid.getChildAt(1), 1, 0);
		drop(grid(R.id.gridMenu));
		assertEquals(new HashSet<String>(Arrays.asList("app.mail~app.mail.Main~Mail", "app.zebra~app.zebra.Main~Zebra")),
				prefs.getStringSet("FOLDER_SET3", null));

		// From the menu onto folder 2, and the whole folder 3 out.
		GridView menu = grid(R.id.gridMenu);
		// Position 0 of the menu is camera, so the drop on folder 2 gives FOLDER_SET2 just that
		// entry.
		menu.getOnItemLongClickListener().onItemLongClick(menu, menu.getChildAt(0), 0, 0);
		drop(folder(2));
		assertEquals(Collections.singleton("app.camera~app.camera.Main~camera"), prefs.getStringSet("FOLDER_SET2", null));
		// A long click on a folder button drags the whole folder; dropped on the menu it leaves
		// FOLDER_SET3 empty rather than absent.
		folder(3).performLongClick();
		drop(grid(R.id.gridMenu));
		assertTrue(prefs.getStringSet("FOLDER_SET3", null).isEmpty());

		// Any other drag, such as text from the search field, is refused by both.
		ClipData text = ClipData.newPlainText("text", "red fox");
		drop(grid(R.id.gridMenu), text);
		drop(folder(2), text);
		// The stored sets must match what the earlier drags left.
		assertEquals(Collections.singleton("app.camera~app.camera.Main~camera"), prefs.getStringSet("FOLDER_SET2", null));
		assertTrue(prefs.getStringSet("FOLDER_SET3", null).isEmpty());
	}

	@Test
	public void homeMenuOpensEachItem() {
		// The first two rows open this app's activities, checked by class name; the system
		// settings row is checked by action; the wallpaper row goes through a chooser, so its
		// intent is read from EXTRA_INTENT.
		String[] expected = { SettingsActivity.class.getName(), GesturesActivity.class.getName(),
				Settings.ACTION_SETTINGS, Intent.ACTION_SET_WALLPAPER };
		int[] rows = { R.id.rlOSettings, R.id.rlGestureHelp, R.id.rlAndroidSettings, R.id.rlWallpaper };
		for (int i = 0; i < 4; i++) {
			// Each row closes the home menu, so it is reopened by a long click on the background
			// on every pass, and idle runs the fragment transaction.
			home.findViewById(R.id.rlHome).performLongClick();
			idle();
			DialogFragment menu = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("HOME MENU");
			menu.getDialog().findViewById(rows[i]).performClick();
			idle();
			Intent intent = started();
			if (i == 3) {
				intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			assertEquals(expected[i], i < 2 ? intent.getComponent().getClassName() : intent.getAction());
			assertFalse(menu.isAdded());
		}
	}

	@Test
	public void searchOpensTheChosenEngine() {
		// Indexes 0 to 3 under SEARCH_ENGINE select these prefixes in order, and the query is
		// URL-encoded, so red fox becomes red%20fox.
		String[] engines = { "https://www.google.com/search?q=", "https://search.yahoo.com/search?p=",
				"https://www.bing.com/search?q=", "https://duckduckgo.com/?q=" };
		EditText search = (EditText) home.findViewById(R.id.editSearch);
		search.setText("red fox");
		for (int i = 0; i < 4; i++) {
			prefs.edit().putInt("SEARCH_ENGINE", i).commit();
			// The search action runs the field's editor listener as the keyboard would; the engine
			// changes on every pass without a restart, so the preference is read at search time.
			search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			Intent intent = started();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(engines[i] + "red%20fox", intent.getDataString());
		}
	}

	@Test
	public void hiddenAppsOpenBehindThePinAndLaunch() {
		// Only Mail is hidden, so the hidden list is expected to hold one row.
		prefs.edit().putStringSet("HIDDEN", Collections.singleton("Mailapp.mail")).commit();
		home.findViewById(R.id.btnHiddenApps).performClick();
		Dialog lock = ShadowDialog.getLatestDialog();
		// With no PIN4 saved in a fresh preference file, the lock dialog shows its default-PIN
		// text, and pressing done opens the hidden apps list.
		assertEquals(View.VISIBLE, lock.findViewById(R.id.txtDefaultPin).getVisibility());
		lock.findViewById(R.id.btn_key_done).performClick();
		Intent intent = started();
		assertEquals(HiddenAppsActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric records started activities without running them, so the recorded intent is
		// used to build the HiddenAppsActivity.
		HiddenAppsActivity hidden = Robolectric.buildActivity(HiddenAppsActivity.class, intent).setup().get();
		android.support.v7.widget.RecyclerView list = hidden.findViewById(R.id.recyclerViewHiddenApps);
		// RecyclerView makes no view holders until it is measured and laid out, so the list gets a
		// 640 by 960 frame before a row is looked up.
		list.measure(0, 0);
		list.layout(0, 0, 640, 960);
		assertEquals(1, list.getAdapter().getItemCount());
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals("app.mail.Main", shadowOf(hidden).getNextStartedActivity().getComponent().getClassName());
		// Launching an app from the hidden list also finishes that list.
		assertTrue(hidden.isFinishing());
	}
}
