/*
 * Settings screen for two gestures, brightness and lock screen, whose labels and tap handlers are
 * rebuilt in onResume from the current system state. Brightness needs the write-settings
 * permission on API 23 and up, and a tap then shows a dialog that leads to the system page for
 * granting it. Lock screen toggles device admin: devicePolicyManager and adminComponent are set
 * once in onCreate and then read on each resume and each tap, and a tap hands the wanted new state
 * to OpenDeviceAdminActivity. Because the labels are recomputed on resume, coming back from either
 * system screen shows the updated state.
 */
package common.home;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

import common.application.MyAdmin;

public class GesturesActivity extends AppCompatActivity{

	private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;
    
	/**
	 * Passes the wanted admin state under DEVICE_ADMIN_ENABLE, true to enable and false to
	 * disable.
	 */
	private void requestDeviceAdmin(boolean adminActive){
    	Intent intent = new Intent(GesturesActivity.this, OpenDeviceAdminActivity.class);
    	intent.putExtra("DEVICE_ADMIN_ENABLE", adminActive);
    	startActivityForResult(intent,110);
    }
	
	/**
	 * Must run before onResume, which calls isAdminActive on both fields; doing it in onCreate
	 * ensures that order.
	 */
	private void initDeviceAdmin(){
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(GesturesActivity.this, MyAdmin.class);
	}
	
	//check for use of write settings(brightness)
	
	private boolean checkWriteSettings(){
		// Settings.System.canWrite exists only from API 23, so older versions report true without
		// asking.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			boolean canWrite = Settings.System.canWrite(this);
			if(!canWrite){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("O Launcher");
				builder.setMessage("Write settings required to adjust brightness using gestures.");
				builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {
						openWriteSettings();
					}
				});
				// Cancel only dismisses the dialog, and with setCancelable(false) a back press or
				// an outside tap cannot close it, so the user has to pick a button.
				builder.setNegativeButton("Cancel",null);
				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.show();
			}
			return canWrite;
		}else{
			return true;
		}
	}
	
	/**
	 * Only reached from the dialog, which is only shown on API 23 and up, so the API-level
	 * annotation holds. The package: URI opens the permission page for this app directly.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void openWriteSettings(){
		Intent writeSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
		writeSettings.setData(Uri.parse("package:" + getPackageName()));
		startActivity(writeSettings);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gestures);
		initDeviceAdmin();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TextView txtBrightNess = findViewById(R.id.txtBrightNessGesture);
		txtBrightNess.setText("Brightness");
		// The listener is attached only while the permission is missing; if it stays from an
		// earlier resume after the permission is granted, checkWriteSettings returns true without
		// showing a dialog.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)){
			txtBrightNess.setText("Brightness(Tap to enable)");
			findViewById(R.id.rlBrightNessGesture).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkWriteSettings();
				}
			});
		}
		
		TextView txtlockScreen = findViewById(R.id.txtDoubleTapGesture);
		
		if(devicePolicyManager.isAdminActive(adminComponent)){
    		txtlockScreen.setText("Lock Screen(Tap to disable)");
    	}else{
    		txtlockScreen.setText("Lock Screen(Tap to enable)");
    	}
		
		findViewById(R.id.rlDoubleTapGesture).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the current state at tap time rather than at resume, so a change made
				// elsewhere in the meantime is still respected.
				requestDeviceAdmin(!devicePolicyManager.isAdminActive(adminComponent));
			}
		});
	}
}
