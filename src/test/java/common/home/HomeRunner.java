package common.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

import common.cv.ClkSimple;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's host: installs the launcher apps named in -Dapps (comma-separated labels)
 * on a simulated device, starts Home and prints what the home screen shows. Left out of the test
 * run by its name; the tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class HomeRunner {

	/** Installs a launcher app with this label, as package app.<label>, activity .Main. */
	public static ComponentName install(String label) {
		// The label is lower-cased and stripped to letters and digits, e.g. "Calculator Pro" gives
		// app.calculatorpro.
		String pkg = "app." + label.toLowerCase().replaceAll("[^a-z0-9]", "");
		ComponentName component = new ComponentName(pkg, pkg + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addActivityIfNotPresent(component).nonLocalizedLabel = label;
		// The MAIN and LAUNCHER filter is what makes the activity show in launcher queries.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addIntentFilterForActivity(component, filter);
		return component;
	}

	/** Has AppList's load run in place, on the calling thread. */
	public static void runTasksInPlace() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				// This runs the task on the calling thread, so a load ends before execute returns.
				command.run();
			}
		});
	}

	/** Starts Home with AppList's load run in place. */
	public static Home startHome() {
		runTasksInPlace();
		Home home = Robolectric.setupActivity(Home.class);
		// Idling delivers what the load posted, so the menu is filled before Home is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The labels that a grid of app icons shows. */
	public static List<String> labels(GridView grid) {
		List<String> labels = new ArrayList<String>();
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, grid);
			// Labels are trimmed because the grid pads them with spaces.
			labels.add(((TextView) view.findViewById(R.id.txtAppName)).getText().toString().trim());
		}
		return labels;
	}

	/** The text of the last message that ViewHelper showed. */
	public static String toast() {
		// ViewHelper's messages use their own view, so the text is read from its text field.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.simpledialogtextView1)).getText().toString();
	}

	@Test
	public void run() {
		for (String label : System.getProperty("apps", "").split(",")) {
			// An empty or missing property gives one blank label, which is skipped.
			if (!label.trim().isEmpty()) {
				install(label.trim());
			}
		}
		Home home = startHome();
		ClkSimple clock = (ClkSimple) home.findViewById(R.id.clkSimple);
		System.out.println("Clock: " + clock.hourText.getText() + ":" + clock.minText.getText() + "  "
				+ clock.dateText.getText());
		System.out.println("Weather shown: " + (home.findViewById(R.id.weatherView).getVisibility() == View.VISIBLE));
		System.out.println("Search: " + ((TextView) home.findViewById(R.id.editSearch)).getHint());
		System.out.println("Menu: " + labels((GridView) home.findViewById(R.id.gridMenu)));
		ViewGroup folders = (ViewGroup) home.findViewById(R.id.llFolders);
		for (int i = 0; i < folders.getChildCount(); i++) {
			// Each click shows that folder in gridFolder, which is read before the next click.
			folders.getChildAt(i).performClick();
			System.out.println("Folder " + (i + 1) + ": " + labels((GridView) home.findViewById(R.id.gridFolder)));
		}
	}
}
