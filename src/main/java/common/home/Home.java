package common.home;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

import common.AppGridAdapter;
import common.application.MyAdmin;
import common.apps.AppList;
import common.cv.ViewHelper;
import common.dialog.FolderPopup;
import common.dialog.HomeMenuFragment;
import common.dialog.LockScreenDialog;
import common.icons.AppUtils;
import common.icons.FolderPrefs;
import common.model.AppEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The home screen: clock, weather, web search, the app menu and ten folders. Apps are dragged
 * from the menu onto a folder to add them, and out of a folder onto the menu to remove them. On
 * the background a double tap locks the screen and a vertical fling changes the brightness, as
 * the Gestures screen sets them up.
 */
public class Home extends AppCompatActivity implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener, View.OnDragListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener,
		FolderPopup.FolderListener, HomeMenuFragment.HomeMenuListener,
		LockScreenDialog.UnlockListener {

	/**
	 * Label colour of the app grids: white on the black theme, else black.
	 */
	public static int searchTextColor = Color.BLACK;

	// Search addresses in SEARCH_ENGINE order: Google, Yahoo, Bing, DuckDuckGo.
	private static final String[] SEARCH_URLS = { "https://www.google.com/search?q=",
			"https://search.yahoo.com/search?p=", "https://www.bing.com/search?q=",
			"https://duckduckgo.com/?q=" };

	// How much one fling changes the screen brightness, of 0 to 255.
	private static final int BRIGHTNESS_STEP = 25;

	private SharedPreferences prefs;
	private View clock, weather, foldersSelector;
	private GridView menuGrid, folderGrid;
	private ArrayList<AppEntry> menuApps = new ArrayList<AppEntry>();
	// The folder whose popup was opened last, 1 to 10.
	private int openFolder;
	private View openFolderIcon;
	private HomeMenuFragment homeMenu;
	private GestureDetector gestures;

	/**
	 * The theme is applied before the reload so the rebuilt grid draws its labels in the new
	 * searchTextColor.
	 */
	private final BroadcastReceiver menuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			applyTheme();
			loadMenu();
		}
	};

	/**
	 * This refreshes the popup only while it is open. It reopens it at the icon and folder that
	 * showFolder recorded last.
	 */
	private final BroadcastReceiver folderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (foldersSelector.getVisibility() == View.VISIBLE) {
				showFolder(openFolderIcon, openFolder);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppList();
		setContentView(R.layout.activity_home);
		prefs = getSharedPreferences("OLPREF", MODE_PRIVATE);
		clock = findViewById(R.id.clkSimple);
		weather = findViewById(R.id.weatherView);
		foldersSelector = findViewById(R.id.rlFolderSelector);
		folderGrid = findViewById(R.id.gridFolder);
		menuGrid = findViewById(R.id.gridMenu);
		menuGrid.setOnItemClickListener(this);
		menuGrid.setOnItemLongClickListener(this);
		menuGrid.setOnDragListener(this);
		((EditText) findViewById(R.id.editSearch)).setOnEditorActionListener(this);
		findViewById(R.id.btnHiddenApps).setOnClickListener(this);
		findViewById(R.id.rlHome).setOnLongClickListener(this);
		findViewById(R.id.rlHome).setOnTouchListener(this);
		gestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent event) {
				DevicePolicyManager policy = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
				// Locking needs MyAdmin to be active, which OpenDeviceAdminActivity requests.
				// Otherwise the double tap is still consumed and does nothing.
				if (policy.isAdminActive(new ComponentName(Home.this, MyAdmin.class))) {
					policy.lockNow();
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
				// Only a mainly vertical fling counts. An upward fling has a negative velocityY
				// and brightens; a downward one dims.
				if (Math.abs(velocityY) > Math.abs(velocityX)) {
					changeBrightness(velocityY < 0 ? BRIGHTNESS_STEP : -BRIGHTNESS_STEP);
				}
				return true;
			}
		});
		foldersSelector.setOnClickListener(this);
		LinearLayout folders = findViewById(R.id.llFolders);
		int size = (int) getResources().getDimension(R.dimen.dimen_folder_size);
		// Tags 1 to 10 are the folder numbers. onClick, onLongClick and onDrag tell a folder icon
		// from other views by a non-null tag, so no other view they handle may carry a tag.
		for (int i = 1; i < 11; i++) {
			ImageView folder = new ImageView(this);
			folder.setImageResource(R.mipmap.ic_folder);
			folder.setTag(i);
			folder.setOnClickListener(this);
			folder.setOnLongClickListener(this);
			folder.setOnDragListener(this);
			folders.addView(folder, size, size);
		}
		applyTheme();
		// The menu fills when AppList's load flags MENU_CHANGED (onResume) or broadcasts.
		registerReceiver(menuReceiver, new IntentFilter("HOME_MENU_BROADCAST"));
		registerReceiver(folderReceiver, new IntentFilter("HOME_FOLDER_BROADCAST"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		clock.setVisibility(prefs.getBoolean("CLOCK_ENABLE", true) ? View.VISIBLE : View.GONE);
		weather.setVisibility(prefs.getBoolean("WEATHER_ENABLE", false) ? View.VISIBLE : View.GONE);
		if (prefs.getBoolean("MENU_CHANGED", false)) {
			// The flag is cleared as the menu reloads, so each load that AppList flags reloads it
			// once.
			prefs.edit().putBoolean("MENU_CHANGED", false).commit();
			loadMenu();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(menuReceiver);
		unregisterReceiver(folderReceiver);
		super.onDestroy();
	}

	private void applyTheme() {
		int themeColor = FolderPopup.themeColor(this, prefs);
		// Only an exact match with this theme colour gives white labels. Any other colour gives
		// black.
		searchTextColor = themeColor == -14671315 ? Color.WHITE : Color.BLACK;
		menuGrid.setBackgroundColor(themeColor);
	}

	/**
	 * The apps of AppList less the hidden ones, keyed label+package as the hidden-apps screens
	 * store them.
	 */
	private void loadMenu() {
		// The default empty set hides nothing. A key is the label followed directly by the
		// package, e.g. "Mail" and "app.mail" give "Mailapp.mail".
		Set<String> hidden = prefs.getStringSet("HIDDEN", new HashSet<String>());
		menuApps = new ArrayList<AppEntry>();
		for (AppEntry app : AppList.getApps()) {
			if (!hidden.contains(app.getLabel() + app.getPackageName())) {
				menuApps.add(app);
			}
		}
		// Grid positions index menuApps, which onItemClick and onItemLongClick rely on, so the
		// list and the adapter are replaced together.
		menuGrid.setAdapter(new AppGridAdapter(menuApps, this));
	}

	private void launch(String packageName, String className) {
		try {
			Intent appLaunchIntent = new Intent(Intent.ACTION_MAIN);
			appLaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			appLaunchIntent.setClassName(packageName, className);
			// The app starts in its own task rather than on top of Home.
			appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(appLaunchIntent);
		} catch (ActivityNotFoundException e) {
			// An app gone since the list was loaded is only logged.
			e.printStackTrace();
		}
	}

	private void showFolder(View folderIcon, int folder) {
		openFolder = folder;
		openFolderIcon = folderIcon;
		int[] location = new int[2];
		// The icon's screen position anchors the popup.
		folderIcon.getLocationOnScreen(location);
		new FolderPopup().show(foldersSelector, folderGrid, location, this, folder, this);
	}

	@Override
	public void onClick(View view) {
		// The views handled here are folder icons (tagged), the frame around the popup (closes it)
		// and the hidden-apps button, which asks for the PIN first.
		if (view.getTag() != null) {
			showFolder(view, (Integer) view.getTag());
		} else if (view == foldersSelector) {
			foldersSelector.setVisibility(View.INVISIBLE);
		} else {
			new LockScreenDialog().show(this, this);
		}
	}

	@Override
	public void onUnlocked() {
		startActivity(new Intent(this, HiddenAppsActivity.class));
	}

	/**
	 * A folder icon drags its whole folder; the home background opens the home menu.
	 */
	@Override
	public boolean onLongClick(View view) {
		if (view.getTag() != null) {
			// No single app is dragged; the folder number alone is the drag's source.
			ViewHelper.startAppDrag(null, view, (Integer) view.getTag());
		} else {
			homeMenu = new HomeMenuFragment();
			homeMenu.setListener(this);
			homeMenu.show(getSupportFragmentManager(), "HOME MENU");
		}
		return true;
	}

	/**
	 * Hands the background's touches to the gestures; returning false leaves them to its long
	 * press as well.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		gestures.onTouchEvent(event);
		return false;
	}

	/**
	 * Steps the screen brightness, in manual mode and within 0 to 255, when writing settings is
	 * allowed: before API 23 that is granted at install, as GesturesActivity checks it.
	 */
	private void changeBrightness(int step) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this)) {
			ContentResolver resolver = getContentResolver();
			// With no stored value it starts from 128. For example, 240 + 25 = 265 is clamped to
			// 255, and 10 - 25 = -15 to 0.
			int brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128) + step;
			// Manual mode is set so the stepped level is not left to automatic brightness.
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, Math.max(0, Math.min(255, brightness)));
		}
	}

	@Override
	public void onMenuItemSelected(int order) {
		// onLongClick creates homeMenu before any item can be picked. An order outside 0 to 3 only
		// closes the menu.
		homeMenu.dismiss();
		switch (order) {
			case 0:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case 1:
				startActivity(new Intent(this, GesturesActivity.class));
				break;
			case 2:
				startActivity(new Intent(Settings.ACTION_SETTINGS));
				break;
			case 3:
				AppUtils.openWallpapers(this);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppEntry app = menuApps.get(position);
		// The entry labelled zzz opens the developer's store page instead of launching an app.
		if (app.getLabel().equals("zzz")) {
			AppUtils.openDevPage(this);
		} else {
			launch(app.getPackageName(), app.getClassName());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Source 0 marks a drag from the menu. onDrag adds an app to a folder only from this
		// source.
		ViewHelper.startAppDrag(menuApps.get(position), view, 0);
		return true;
	}

	@Override
	public void onAppClick(String packageName, String className, String label) {
		launch(packageName, className);
	}

	@Override
	public void onAppLongClick(AppEntry entry, View view) {
		// The open folder is the source, so a drop on the menu takes the app out of it.
		ViewHelper.startAppDrag(entry, view, openFolder);
		// The menu under the popup is where an app leaves its folder.
		foldersSelector.setVisibility(View.INVISIBLE);
	}

	/**
	 * Only the app drags of ViewHelper.startAppDrag are taken. A drop on folder n adds an app from
	 * the menu; a drop on the menu takes an app, or with FOLDER_FULL every app, out of the folder
	 * it came from.
	 */
	@Override
	public boolean onDrag(View view, DragEvent event) {
		if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
			// Refusing other drags here means these views get no further events for them.
			return "APP_DRAG_LABEL".equals(event.getClipDescription().getMimeType(0));
		} else if (event.getAction() == DragEvent.ACTION_DROP) {
			Intent drag = event.getClipData().getItemAt(0).getIntent();
			int from = drag.getIntExtra("FOLDER_INT", 0);
			// Folder entries take the form package~class~label, e.g.
			// "app.mail~app.mail.Main~Mail", as FolderPrefs stores them.
			String app = drag.getStringExtra("APP_PACKAGE") + "~"
					+ drag.getStringExtra("APP_ACTIVITY_CLASS_NAME") + "~" + drag.getStringExtra("APP_NAME");
			boolean full = drag.getBooleanExtra("FOLDER_FULL", false);
			// A drop from one folder onto another does nothing.
			if (view.getTag() != null && from == 0 && !full) {
				FolderPrefs.addToFolder(this, app, (Integer) view.getTag());
			} else if (view == menuGrid && from > 0) {
				// A null app removes every app from the folder.
				FolderPrefs.removeFromFolder(this, full ? null : app, from);
			}
		}
		return true;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		String query = view.getText().toString().trim();
		if (query.length() > 0) {
			// SEARCH_ENGINE indexes SEARCH_URLS and defaults to Google. The query is
			// percent-encoded, e.g. "a b" becomes "a%20b".
			String url = SEARCH_URLS[prefs.getInt("SEARCH_ENGINE", 0)] + Uri.encode(query);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		return true;
	}
}
