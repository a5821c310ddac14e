/*
 * Lists every app from AppList.getApps() with a switch that marks it hidden, editing an in-memory
 * copy of the HIDDEN set from the OLPREF preferences. Changes are saved only in onPause, which
 * writes the set and raises MENU_CHANGED and ten FOLDER_CHANGED flags so other screens reload. The
 * key for an app is its label followed by its package name, the same key HiddenAppsActivity looks
 * up. Entries labelled zzz are shown as Developer and get no switch, so they cannot be hidden
 * here.
 */
package common.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import common.apps.AppList;
import common.icons.IconPackLoader;
import common.model.AppEntry;

public class HiddenAppsSettingActivity extends AppCompatActivity {

	private RecyclerView recyclerView;
	private HiddenAppsSettingsAdapter adapter;
	private ArrayList<AppEntry> apps;
	private Set<String> savedHidden;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Set<String> hiddenSet;
	private PackageManager packageManager;
	
	/**
	 * Also sets prefs and editor, which onPause relies on, so this must run in onCreate before the
	 * activity can pause. hiddenSet is a fresh copy because the set from getStringSet must not be
	 * modified in place.
	 */
	private void loadApps(){
		prefs = getSharedPreferences("OLPREF", MODE_PRIVATE);
		editor = prefs.edit();
		hiddenSet = new HashSet<String>();
		savedHidden = prefs.getStringSet("HIDDEN",new HashSet<String>());
		if(!savedHidden.isEmpty()){
			hiddenSet.addAll(savedHidden);
		}
		apps = new ArrayList<AppEntry>();
		for(AppEntry a : AppList.getApps())
			try {
				apps.add(a.copy());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidden_apps);
		packageManager = this.getPackageManager();
		loadApps();
		recyclerView = findViewById(R.id.recyclerViewHiddenApps);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new HiddenAppsSettingsAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Writes hiddenSet even when nothing changed. The loop sets FOLDER_CHANGED1 through
		// FOLDER_CHANGED10, and commit is synchronous, so every flag is on disk by the time
		// onPause returns.
		editor.putStringSet("HIDDEN", hiddenSet);
		editor.putBoolean("MENU_CHANGED", true);
		for(int i=1;i<11;i++)
			editor.putBoolean("FOLDER_CHANGED"+i, true);
		editor.commit();
	}

	private class HiddenAppsSettingsAdapter
			extends RecyclerView.Adapter {
		private Activity activity;

		public HiddenAppsSettingsAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getItemCount() {
			return apps.size();
		}

		public SettingsViewHolder createHolder(ViewGroup parent,
				int position) {
			LayoutInflater inflater = LayoutInflater
					.from(parent.getContext());
			View appView = inflater.inflate(
					R.layout.hidden_app_settings_item, null, false);
			SettingsViewHolder holder = new SettingsViewHolder(appView);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((SettingsViewHolder) holder, position);
		}

		public void bindHolder(final SettingsViewHolder holder,
				final int position) {
			// Views are recycled, so every bind resets the name, icon, switch visibility, checked
			// state and listener for the current app.
			final AppEntry app = apps.get(position);
			final String label = app.getLabel();
			final String packageName = app.getPackageName();
			holder.nameView.setText(label.equals("zzz")?"Developer":label);
			holder.iconView.setImageDrawable(IconPackLoader.getIcon(activity, packageManager, app.getPackageName(), app.getClassName()));
			if (label.equals("zzz")) {
				holder.toggle.setVisibility(View.GONE);
			} else {
				holder.toggle.setVisibility(View.VISIBLE);
				boolean toggleCheck = hiddenSet.contains(label + packageName);
				holder.toggle.setChecked(toggleCheck);
				holder.toggle
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								// Only user taps pass this check. setChecked during a later bind
								// still calls the listener left on a recycled switch, and that
								// listener belongs to a different app; without the isPressed guard
								// that call would add or remove the wrong key.
								if (buttonView.isPressed()) {
									if (isChecked) {
										hiddenSet.add(label + packageName);
									} else {
										hiddenSet.remove(label + packageName);
									}
									holder.toggle
											.setChecked(isChecked);
								}
							}
						});
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int position) {
			return createHolder(parent, position);
		}

		class SettingsViewHolder extends RecyclerView.ViewHolder {
			RelativeLayout itemLayout;
			TextView nameView;
			ImageView iconView;
			Switch toggle;

			public SettingsViewHolder(View itemView) {
				super(itemView);
				itemLayout = itemView.findViewById(R.id.rlHiddenAppItem);
				nameView = itemView.findViewById(R.id.txtHiddenApp);
				iconView = itemView.findViewById(R.id.imgHiddenApp);
				toggle = itemView.findViewById(R.id.switchHiddenApp);
			}
		}

	}

}
