/*
 * A title-less dialog fragment with four rows, each reporting a fixed engine index through a
 * listener set by the caller. The dialog does not dismiss itself on a tap, so closing it is left
 * to the listener or the user.
 */
package common.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xoftdesk.L.free.R;

public class SearchEngineDialog extends DialogFragment {
    /**
     * May be null. Each click checks it, so taps made before setEngineListener is called do
     * nothing.
     */
    private EngineListener engineListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_search_engine, null);
        // Each row maps to one index of the listener interface below, so the rows and the indexes
        // must stay in step with its comment.
        rootView.findViewById(R.id.rlGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (engineListener != null)
                    engineListener.onEngineSelected(0);
            }
        });
        rootView.findViewById(R.id.rlYahoo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (engineListener != null)
                    engineListener.onEngineSelected(1);
            }
        });
        rootView.findViewById(R.id.rlBing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (engineListener != null)
                    engineListener.onEngineSelected(2);
            }
        });
        rootView.findViewById(R.id.rlDuck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (engineListener != null)
                    engineListener.onEngineSelected(3);
            }
        });
        return rootView;
    }

    // engine: 0 = Google, 1 = Yahoo, 2 = Bing, 3 = DuckDuckGo
    public interface EngineListener {
        void onEngineSelected(int engine);
    }

    /**
     * Clicks read this field at tap time, so a listener set or replaced while the dialog is open
     * takes effect on the next tap.
     */
    public void setEngineListener(EngineListener engineListener) {
        this.engineListener = engineListener;
    }
}
