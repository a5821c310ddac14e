/*
 * Exercises the launcher's Settings screen and the activities and dialogs it opens, under
 * Robolectric at extra-high density. Each test installs two apps, starts Home, sets up
 * SettingsActivity and checks the shared OLPREF preferences. The tap helper clicks a row, drains
 * the main looper so a dialog fragment's transaction runs, and returns that fragment's view by
 * tag. Robolectric only records the activities Settings starts, so tests take each recorded intent
 * and build the next activity from it. Gestures are made from down, move and up events, after
 * which the looper is advanced so delayed gesture work runs.
 */
package common.home;

import static common.home.HomeRunner.install;
import static common.home.HomeRunner.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

import common.application.MyAdmin;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class SettingsActivityTest {
	/**
	 * The file Settings writes and Home reads, used to check each choice.
	 */
	private SharedPreferences prefs;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		install("Mail");
		install("camera");
		HomeRunner.startHome();
		// Home is started before Settings is set up, as the tests that later read Home's state
		// need.
		settings = Robolectric.setupActivity(SettingsActivity.class);
		prefs = settings.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of Settings and returns the dialog fragment it opened under that tag. */
	private View tap(int row, String tag) {
		settings.findViewById(row).performClick();
		idle();
		// Returns null for rows given no tag, which act directly or start an activity; with a tag
		// but no such fragment, getView is called on null and throws.
		return tag == null ? null : ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag)).getView();
	}

	private Intent started() {
		// Pops the oldest intent Settings started that has not been read, or null when none is
		// left, which the rating test relies on.
		return shadowOf(settings).getNextStartedActivity();
	}

	private static int resId(ImageView image) {
		// Gives the drawable resource an ImageView was set from, so icons are compared by R id.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void hiddenAppsSettingsSaveTheSwitchedApps() {
		settings.findViewById(R.id.rlHiddenAppsSettings).performClick();
		// The hidden-apps settings sit behind the PIN dialog; done with no PIN saved lets it
		// through, and the recorded intent opens the setting activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_key_done).performClick();
		Intent intent = started();
		ActivityController<HiddenAppsSettingActivity> controller = Robolectric.buildActivity(HiddenAppsSettingActivity.class, intent).setup();
		RecyclerView list = controller.get().findViewById(R.id.recyclerViewHiddenApps);
		list.measure(0, 0);
		// A 2000 px height gives view holders to rows through position 2, the last one read.
		list.layout(0, 0, 640, 2000);
		// Position 1 is Mail; the switch counts a change as the user's only while it is pressed,
		// so only the third setChecked hides Mail.
		Switch mail = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switchHiddenApp);
		mail.setChecked(true); // not pressed: binding, not the user
		mail.setChecked(false);
		mail.setPressed(true);
		mail.setChecked(true);
		assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.switchHiddenApp).getVisibility());
		// The hidden set is expected only after the activity pauses. The save also sets
		// MENU_CHANGED and FOLDER_CHANGED10 for Home to pick up.
		controller.pause();
		assertEquals(Collections.singleton("Mailapp.mail"), prefs.getStringSet("HIDDEN", null));
		assertTrue(prefs.getBoolean("MENU_CHANGED", false) && prefs.getBoolean("FOLDER_CHANGED10", false));
	}

	@Test
	public void pinChangeChecksEachRuleInOrder() {
		prefs.edit().putString("PIN4", "1234").commit();
		settings.findViewById(R.id.rlChangePin).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Four attempts, each breaking one rule in turn: a wrong old PIN, a three-digit new PIN, a
		// repeat that differs, then a valid change. The errors from the first three are still set
		// on their fields after the last one succeeds.
		String[][] tries = { { "9999", "5678", "5678" }, { "1234", "567", "567" }, { "1234", "5678", "5679" }, { "1234", "5678", "5678" } };
		int[] fields = { R.id.editTextcpOldPass, R.id.editTextcpPass, R.id.editTextcpRePass };
		for (String[] attempt : tries) {
			for (int i = 0; i < 3; i++) {
				((EditText) dialog.findViewById(fields[i])).setText(attempt[i]);
			}
			dialog.findViewById(R.id.buttonsetPin).performClick();
		}
		assertEquals("Incorrect Old Pin", ((TextInputLayout) dialog.findViewById(R.id.txt_ip_lay_oldpass)).getError());
		assertEquals("Only 4 digits allowed", ((TextInputLayout) dialog.findViewById(R.id.txt_ip_lay_pass)).getError());
		assertEquals("Different pin", ((TextInputLayout) dialog.findViewById(R.id.txt_ip_lay_repass)).getError());
		assertEquals("5678", prefs.getString("PIN4", null));
		assertTrue(prefs.getBoolean("PIN_CHANGED", false));
		assertFalse(dialog.isShowing());
		assertEquals("PIN has changed successfully", toast());
	}

	@Test
	public void lockedThemeUnlocksWithThreeCoinsAndHomeFollows() {
		// The tag names the fragment the theme row adds; the black theme label shows it is locked
		// before any coins.
		View themes = tap(R.id.rlTheme, "THEME_COLOR DIALOG");
		assertEquals("Black Theme(Watch Video to Unlock)", ((TextView) themes.findViewById(R.id.txtBlackThemeDialog)).getText());
		themes.findViewById(R.id.rlWhiteTheme).performClick();
		// White is free; the stored -1 is Color.WHITE as an int, and the theme icon switches with
		// it.
		assertEquals(-1, prefs.getInt("THEME_COLOR", 0));
		assertEquals(R.drawable.ic_theme_white, resId((ImageView) settings.findViewById(R.id.imgTheme)));

		// Four passes on the locked black theme show 0, 1, 2 and then 3 coins, each after another
		// ad-row click, and the theme stays white while the dialog shows. The click made holding 3
		// coins unlocks black, sets AC back to 0 and stores the colour asserted below.
		for (int coins = 0; coins < 4; coins++) {
			tap(R.id.rlTheme, "THEME_COLOR DIALOG").findViewById(R.id.rlBlackTheme).performClick();
			idle();
			View video = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("THEME_VIDEO DIALOG")).getView();
			assertEquals("This theme Needs 3 coins\nYou have " + coins + " coins left",
					((TextView) video.findViewById(R.id.txtCoinsThemeVideo)).getText().toString());
			assertEquals(-1, prefs.getInt("THEME_COLOR", 0));
			video.findViewById(R.id.rlAdThemeVideo).performClick();
			idle();
		}
		assertEquals(0, prefs.getInt("AC", -1));
		assertTrue(prefs.getBoolean("BLACKENABLE", false));
		assertFalse(prefs.getBoolean("CARAENABLE", false));
		assertEquals(-14671315, prefs.getInt("THEME_COLOR", 0));
		// A Home started after the change is expected to set its static searchTextColor to white
		// for the dark theme.
		HomeRunner.startHome();
		assertEquals(Color.WHITE, Home.searchTextColor);

		// The Cararra theme stays locked; its first option opens the full build's page.
		tap(R.id.rlTheme, "THEME_COLOR DIALOG").findViewById(R.id.rlBeigeTheme).performClick();
		idle();
		((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("THEME_VIDEO DIALOG")).getView()
				.findViewById(R.id.rlPremiumThemeVideo).performClick();
		// The beige row's dialog opens a store page, and the theme value stays the black one
		// stored earlier.
		assertEquals("market://details?id=com.xoftdesk.L", started().getDataString());
		assertEquals(-14671315, prefs.getInt("THEME_COLOR", 0));
	}

	@Test
	public void iconPackDialogListsPacksSystemAndStore() {
		// Packs are found by the activity intent filters they declare: Adw Pack declares two
		// actions and Go Pack one. The dialog still shows 4 rows, so each package is listed once,
		// followed by a system row and a store row.
		ComponentName adw = install("Adw Pack");
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(adw, new IntentFilter("org.adw.launcher.THEMES"));
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(adw, new IntentFilter("com.gau.go.launcherex.theme"));
		ComponentName go = install("Go Pack");
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(go, new IntentFilter("com.gau.go.launcherex.theme"));
		ViewGroup rows = (ViewGroup) tap(R.id.rlIconPack, "ICON PACK DIALOG");
		assertEquals(4, rows.getChildCount());
		assertEquals("Go Pack", ((TextView) rows.getChildAt(1).findViewById(R.id.txtIconPackItem)).getText());
		rows.getChildAt(0).performClick();
		assertEquals("app.adwpack", prefs.getString("ICON_PACK_PACKAGE", null));
		// Choosing a pack stores its package name and sets MENU_CHANGED, so Home can reload its
		// menu icons.
		assertTrue(prefs.getBoolean("MENU_CHANGED", false));

		((ViewGroup) tap(R.id.rlIconPack, "ICON PACK DIALOG")).getChildAt(2).performClick();
		// The system row stores -1, a value the icon loader test also counts as no pack selected.
		assertEquals("-1", prefs.getString("ICON_PACK_PACKAGE", null));
		((ViewGroup) tap(R.id.rlIconPack, "ICON PACK DIALOG")).getChildAt(3).performClick();
		assertEquals("market://search?q=icon%20pack&c=apps", started().getDataString());
	}

	@Test
	public void searchEngineIsStoredAndShown() {
		tap(R.id.rlSearchEngine, "SEARCH ENGINE DIALOG").findViewById(R.id.rlBing).performClick();
		// rlBing stores index 2, the same index the Home search test maps to its third URL prefix.
		assertEquals(2, prefs.getInt("SEARCH_ENGINE", 0));
		assertEquals(R.mipmap.ic_bing, resId((ImageView) settings.findViewById(R.id.imgSearchEngine)));
	}

	@Test
	public void clockAndWeatherSwitches() {
		// The clock row toggles on a tap with no dialog, so no tag is given.
		tap(R.id.rlClock, null);
		assertFalse(prefs.getBoolean("CLOCK_ENABLE", true));
		tap(R.id.rlWeather, null);
		// Weather first asks for fine location under request code 109. Robolectric shows no
		// permission dialog, so the denial is fed back by hand; it leaves WEATHER_ENABLE off and
		// shows a toast.
		assertEquals(109, shadowOf(settings).getLastRequestedPermission().requestCode);
		settings.onRequestPermissionsResult(109, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("Weather needs location access. Permission denied!", toast());
		assertFalse(prefs.getBoolean("WEATHER_ENABLE", true));
		// Once the permission is granted, a tap turns weather on and checks its switch.
		shadowOf(settings).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		tap(R.id.rlWeather, null);
		assertTrue(prefs.getBoolean("WEATHER_ENABLE", false));
		assertTrue(((Switch) settings.findViewById(R.id.switchWeather)).isChecked());
	}

	@Test
	public void gesturesAskForWriteSettingsAndToggleTheDeviceAdmin() {
		// Refusing write-settings access through AppOps is expected to make the brightness row
		// offer to enable itself. A tap then shows a dialog whose positive button opens the system
		// page for that access.
		android.app.AppOpsManager ops = (android.app.AppOpsManager) settings.getSystemService(Context.APP_OPS_SERVICE);
		ops.setMode(android.app.AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), settings.getPackageName(),
				android.app.AppOpsManager.MODE_ERRORED);
		settings.findViewById(R.id.rlGestures).performClick();
		GesturesActivity gestures = Robolectric.buildActivity(GesturesActivity.class, started()).setup().get();
		assertEquals("Brightness(Tap to enable)", ((TextView) gestures.findViewById(R.id.txtBrightNessGesture)).getText());
		gestures.findViewById(R.id.rlBrightNessGesture).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(gestures).getNextStartedActivity().getAction());

		assertEquals("Lock Screen(Tap to enable)", ((TextView) gestures.findViewById(R.id.txtDoubleTapGesture)).getText());
		gestures.findViewById(R.id.rlDoubleTapGesture).performClick();
		// The lock-screen gesture needs device admin, so the row starts OpenDeviceAdminActivity
		// for result 110. That activity asks the system to add MyAdmin and finishes itself.
		org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(gestures).getNextStartedActivityForResult();
		assertEquals(110, request.requestCode);
		OpenDeviceAdminActivity open = Robolectric.buildActivity(OpenDeviceAdminActivity.class, request.intent).create().get();
		Intent add = shadowOf(open).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, add.getAction());
		ComponentName admin = new ComponentName(settings, MyAdmin.class);
		assertEquals(admin, add.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertTrue(open.isFinishing());

		DevicePolicyManager policy = (DevicePolicyManager) settings.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(policy).setActiveAdmin(admin);
		// The admin is marked active and onEnabled is called directly, as the system would after
		// the user agreed; an intent with DEVICE_ADMIN_ENABLE false is then expected to remove it.
		new MyAdmin().onEnabled(settings, new Intent());
		assertEquals("Device Admin enabled", toast());
		Robolectric.buildActivity(OpenDeviceAdminActivity.class, new Intent().putExtra("DEVICE_ADMIN_ENABLE", false)).create();
		assertFalse(policy.isAdminActive(admin));
	}

	/** Touches a view at its left edge from y0 to y1 in t ms: a tap when they are equal, else a fling. */
	private void touch(View view, float y0, float y1, long t) {
		// All three events share one down time, with the move halfway in time and place; the
		// looper then runs 100 ms of delayed work. A 600 px fling in 20 ms moves 30 px per ms.
		long down = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + t / 2, MotionEvent.ACTION_MOVE, 5, (y0 + y1) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + t, MotionEvent.ACTION_UP, 5, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	@Test
	public void homeBackgroundLocksOnDoubleTapAndFlingsTheBrightness() {
		View background = HomeRunner.startHome().findViewById(R.id.rlHome);
		android.app.KeyguardManager keyguard = (android.app.KeyguardManager) settings.getSystemService(Context.KEYGUARD_SERVICE);
		// The same double tap is tried first with no active admin and then with MyAdmin active;
		// only the second pass is expected to lock the keyguard.
		for (boolean active : new boolean[] { false, true }) {
			if (active) {
				DevicePolicyManager policy = (DevicePolicyManager) settings.getSystemService(Context.DEVICE_POLICY_SERVICE);
				shadowOf(policy).setActiveAdmin(new ComponentName(settings, MyAdmin.class));
			}
			touch(background, 300, 300, 50);
			touch(background, 300, 300, 50);
			assertEquals(active, keyguard.isKeyguardLocked());
		}

		ContentResolver resolver = settings.getContentResolver();
		// From 240, an upward fling from y 700 to 100 is expected to stop at 255 and switch
		// brightness to manual mode. A downward fling then lowers it by 25, to 230.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 240);
		touch(background, 700, 100, 20);
		assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		touch(background, 100, 700, 20);
		assertEquals(230, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
		android.app.AppOpsManager ops = (android.app.AppOpsManager) settings.getSystemService(Context.APP_OPS_SERVICE);
		ops.setMode(android.app.AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), settings.getPackageName(),
				android.app.AppOpsManager.MODE_ERRORED);
		// With write access refused, the same downward fling leaves the brightness at 230.
		touch(background, 100, 700, 20);
		assertEquals(230, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
	}

	@Test
	public void defaultHomeBringsUpTheChooserAndShowsTheChoice() {
		ComponentName second = new ComponentName(settings, FHome.class);
		// The tap starts the home chooser and leaves FHome disabled; the switch becomes checked
		// only after Home is the preferred home activity.
		tap(R.id.rlHomeDefault, null);
		Intent chooser = started();
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, settings.getPackageManager().getComponentEnabledSetting(second));
		assertFalse(((Switch) settings.findViewById(R.id.switchHomeDefault)).isChecked());
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		settings.getPackageManager().addPreferredActivity(home, 0, null, new ComponentName(settings, Home.class));
		tap(R.id.rlHomeDefault, null);
		assertTrue(((Switch) settings.findViewById(R.id.switchHomeDefault)).isChecked());
	}

	@Test
	public void ratingNeedsMoreThanThreeStars() {
		View rating = tap(R.id.rlRating, "RATING DIALOG");
		rating.findViewById(R.id.txtRatingDone).performClick();
		assertEquals("Please select rating", toast());
		// Three stars is the boundary: done then closes the dialog, seen after idle, with no
		// RATING_DONE1.9 flag and no intent.
		rating.findViewById(R.id.imgRatingStar3).performClick();
		rating.findViewById(R.id.txtRatingDone).performClick();
		assertFalse(prefs.getBoolean("RATING_DONE1.9", false));
		assertNull(started());
		idle();
		assertNull(settings.getSupportFragmentManager().findFragmentByTag("RATING DIALOG")); // closed
		rating = tap(R.id.rlRating, "RATING DIALOG");
		rating.findViewById(R.id.imgRatingStar4).performClick();
		// Picking star 4 fills stars 1 to 4 and leaves star 5 hollow, which is checked by drawable
		// resource id.
		assertEquals(R.mipmap.ic_star, resId((ImageView) rating.findViewById(R.id.imgRatingStar4)));
		assertEquals(R.mipmap.ic_star_hollow, resId((ImageView) rating.findViewById(R.id.imgRatingStar5)));
		rating.findViewById(R.id.txtRatingDone).performClick();
		assertTrue(prefs.getBoolean("RATING_DONE1.9", false));
		assertEquals("market://details?id=com.xoftdesk.L.free", started().getDataString());
	}

	@Test
	public void otherRowsOpenWhatTheyName() {
		tap(R.id.rlShare, null);
		// Share and wallpaper go through choosers, so the real intent is in EXTRA_INTENT; the
		// other rows each open the fixed URL listed.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.xoftdesk.L.free"));
		int[] rows = { R.id.rlDevPage, R.id.rlSocialTracker, R.id.rlTetra, R.id.rlHelp };
		String[] pages = { "market://search?q=pub:Xoftdesk", "market://search?q=Social%20Tracker&c=apps",
				"market://search?q=Tetra&c=apps", "https://www.youtube.com/watch?v=Lqotd0eHM4s" };
		for (int i = 0; i < rows.length; i++) {
			tap(rows[i], null);
			assertEquals(pages[i], started().getDataString());
		}
		tap(R.id.rlWallpaper, null);
		assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Back from Settings starts Home by class and finishes Settings.
		settings.onBackPressed();
		assertEquals(Home.class.getName(), started().getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}
}
