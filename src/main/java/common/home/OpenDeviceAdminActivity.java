package common.home;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import common.application.MyAdmin;

/**
 * Asks the system to add MyAdmin when DEVICE_ADMIN_ENABLE is true, removes it when false, then
 * finishes with a result for the caller's request.
 */
public class OpenDeviceAdminActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComponentName adminComponent = new ComponentName(this, MyAdmin.class);
		// Adding waits for the user on the system screen. Removing needs no screen.
		if (getIntent().getBooleanExtra("DEVICE_ADMIN_ENABLE", false)) {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Lets a double tap lock the screen.");
			startActivity(intent);
		} else {
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
			devicePolicyManager.removeActiveAdmin(adminComponent);
		}
		// RESULT_OK is set at once, before the user answers, so it does not tell whether MyAdmin
		// became active.
		setResult(RESULT_OK);
		finish();
	}
}
