/*
 * Shows a title-less dialog with four menu rows and reports a tap on any of them to a
 * HomeMenuListener as an index. From top to bottom in the code, the indices are 0 for the app's
 * settings, 1 for gesture help, 2 for Android settings and 3 for wallpaper. A tap made before
 * setListener is called does nothing.
 */
package common.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xoftdesk.L.free.R;

public class HomeMenuFragment extends DialogFragment {

    private HomeMenuListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be requested before the dialog's content is added, which happens after onCreateView
        // returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_home_menu, null);

        view.findViewById(R.id.rlOSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Callers map these fixed indices to actions, so changing any number changes
                    // which action runs.
                    listener.onMenuItemSelected(0);
                }
            }
        });
        view.findViewById(R.id.rlGestureHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemSelected(1);
                }
            }
        });
        view.findViewById(R.id.rlAndroidSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemSelected(2);
                }
            }
        });
        view.findViewById(R.id.rlWallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemSelected(3);
                }
            }
        });

        return view;
    }

    public void setListener(HomeMenuListener listener) {
        this.listener = listener;
    }

    public interface HomeMenuListener {
        public void onMenuItemSelected(int order);
    }
}
