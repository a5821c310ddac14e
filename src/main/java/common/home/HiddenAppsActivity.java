/*
 * Shows, in a four-column grid, the apps whose keys are stored in the HIDDEN string set of the
 * OLPREF preferences, and launches one when it is tapped. onCreate reads the preferences and
 * applies the theme color, then builds apps from AppList.getApps() before creating the adapter,
 * because the adapter reads apps and darkTheme directly from the enclosing activity. Each key is
 * the app label followed by its package name with no separator, so label Mail with package a.b is
 * stored as Maila.b. Launching an app also finishes this screen.
 */
package common.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import common.apps.AppList;
import common.icons.IconPackLoader;
import common.model.AppEntry;

public class HiddenAppsActivity extends AppCompatActivity {

	private RecyclerView recyclerView;
	private HiddenAppsAdapter adapter;
	private ArrayList<AppEntry> apps;
	private Set<String> savedHidden;
	private SharedPreferences prefs;
	private Set<String> hiddenSet;
	private RelativeLayout rootLayout;
	private boolean darkTheme;
	private PackageManager packageManager;
	
	
	
	/**
	 * Filters the full app list against the saved keys, keeping the order of AppList.getApps().
	 * Entries labelled zzz are never shown even if their key is saved. An empty saved set leaves
	 * apps empty and the grid blank. A failed copy only skips that entry.
	 */
	private void loadHiddenApps(){
		hiddenSet = new HashSet<String>();
		// The returned set is only copied into hiddenSet, never modified in place, as
		// SharedPreferences requires.
		savedHidden = prefs.getStringSet("HIDDEN",new HashSet<String>());
		apps = new ArrayList<AppEntry>();
		if(!savedHidden.isEmpty()){
			hiddenSet.addAll(savedHidden);
			for(AppEntry a : AppList.getApps()){
				String label = a.getLabel();
				String packageName = a.getPackageName();
				try {
					if(hiddenSet.contains(label+packageName)){
						if(!label.equals("zzz"))
							apps.add(a.copy());
					}
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * THEME_COLOR, default -1, is used directly as the background color. It is forced back to -1
	 * whenever the running package name differs from the one checked. darkTheme is true only for
	 * the exact value compared below, and bindHolder then draws labels in white instead of black.
	 */
	private void applyTheme(){
		int themeColor = prefs.getInt("THEME_COLOR", -1);
		
		String packageName = this.getPackageName();
		
    	if(!packageName.equals("com.xoftdesk.L")){
			themeColor = -1;
		}
    	
		rootLayout.setBackgroundColor(themeColor);

    	if(themeColor == -14671315){
    		darkTheme = true;
    	}else{
    		darkTheme  = false;
    	}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidden_apps);
		prefs = getSharedPreferences("OLPREF", MODE_PRIVATE);
		rootLayout = findViewById(R.id.rlHiddenApps);
		packageManager = this.getPackageManager();
		applyTheme();
		loadHiddenApps();
		recyclerView = findViewById(R.id.recyclerViewHiddenApps);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		adapter = new HiddenAppsAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	private class HiddenAppsAdapter extends RecyclerView.Adapter {
		public HiddenAppsAdapter(Activity activity) {

		}

		@Override
		public int getItemCount() {
			return apps.size();
		}

		public AppViewHolder createHolder(ViewGroup parent, int position) {
			LayoutInflater inflater = LayoutInflater
					.from(parent.getContext());
			View appView = inflater.inflate(R.layout.gridchild, null, false);
			AppViewHolder holder = new AppViewHolder(appView);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((AppViewHolder) holder, position);
		}

		public void bindHolder(AppViewHolder holder, int position) {
			// position indexes apps directly, so apps must not change while the adapter is
			// attached; it is built once in onCreate.
			final AppEntry app = apps.get(position);
			String appName = app.getLabel();
			holder.nameView.setTextColor(darkTheme?Color.WHITE:Color.BLACK);
			holder.nameView.setText(appName);
			holder.iconView.setImageDrawable(IconPackLoader.getIcon(HiddenAppsActivity.this, packageManager, app.getPackageName(), app.getClassName()));
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {

						// Builds an explicit launcher intent for the stored package and class, and
						// NEW_TASK starts the app in its own task. If that activity no longer
						// exists, the exception is only printed and finish is skipped, so this
						// screen stays open.
						Intent appLaunchIntent = new Intent(
								Intent.ACTION_MAIN);
						appLaunchIntent
								.addCategory(Intent.CATEGORY_LAUNCHER);

						appLaunchIntent.setClassName(
								app.getPackageName(),
								app.getClassName());
						appLaunchIntent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						startActivity(appLaunchIntent);
						finish();

					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int position) {
			return createHolder(parent, position);
		}

		class AppViewHolder extends RecyclerView.ViewHolder {
			LinearLayout itemLayout;
			TextView nameView;
			ImageView iconView;

			public AppViewHolder(View itemView) {
				super(itemView);
				itemLayout = itemView.findViewById(R.id.llChild);
				nameView = itemView.findViewById(R.id.txtAppName);
				iconView = itemView.findViewById(R.id.imgAppIcon);
			}
		}

	}

}
