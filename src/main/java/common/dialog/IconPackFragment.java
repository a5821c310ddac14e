/*
 * Lists the installed icon packs found by two launcher-theme intent actions, one row each,
 * followed by a "System" row and a row for downloading more packs. Each row reports its choice to
 * an IconPackListener as a package id and an icon. The System row sends "-1" with the Android
 * icon, and the download row sends AppConstants.downloadIconPacksId with a null icon. setListener
 * must be called before any row is tapped, because the click handlers call the listener without a
 * null check.
 */
package common.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

import common.constants.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class IconPackFragment extends DialogFragment {

    private IconPackListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final Activity activity = getActivity();
        PackageManager pm = activity.getPackageManager();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Both queries ask for metadata; a package that answers both actions appears only once,
        // with its first-query entry.
        List<ResolveInfo> adws = pm.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), PackageManager.GET_META_DATA);
        List<ResolveInfo> goes = pm.queryIntentActivities(new Intent("com.gau.go.launcherex.theme"), PackageManager.GET_META_DATA);


        List<ResolveInfo> themes = new ArrayList<>();
        themes.addAll(adws);

        // A second-query entry is added only if no first-query entry has the same package name,
        // checked by a linear scan of the first list.
        for (ResolveInfo go : goes) {
            String goPkg = go.activityInfo.packageName;
            boolean listed = false;
            for (ResolveInfo adw : adws) {
                if (adw.activityInfo.packageName.equals(goPkg)) {
                    listed = true;
                    break;
                }
            }
            if (!listed) themes.add(go);
        }

        // One fixed height is applied to every row, including the two added rows at the end.
        int rowHeight = (int) activity.getResources().getDimension(R.dimen.settings_item_height);

        for (ResolveInfo theme : themes) {
            // A failure while loading one theme's label or icon skips only that row.
            try {
                String label = theme.activityInfo.loadLabel(pm).toString();
                final String pkg = theme.activityInfo.packageName;
                final String className = theme.activityInfo.name;
                final Drawable icon = theme.activityInfo.loadIcon(pm);

                View view = inflater.inflate(R.layout.item_icon_pack_dialog, null);
                ((TextView) view.findViewById(R.id.txtIconPackItem)).setText(label);
                ((ImageView) view.findViewById(R.id.imgIconPackItem)).setImageDrawable(icon);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onIconPackSelected(pkg, icon);
                    }
                });

                layout.addView(view);
                // The row was inflated with no parent, so it receives its layout params only from
                // addView; reading them before addView would give null.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = rowHeight;
                view.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        View viewSys = inflater.inflate(R.layout.item_icon_pack_dialog, null);
        ((TextView) viewSys.findViewById(R.id.txtIconPackItem)).setText("System");
        viewSys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "-1" marks the choice of the system icons rather than a pack.
                listener.onIconPackSelected("-1", ContextCompat.getDrawable(activity, R.mipmap.ic_android));
            }
        });

        layout.addView(viewSys);
        ViewGroup.LayoutParams layoutParams = viewSys.getLayoutParams();
        layoutParams.height = rowHeight;
        viewSys.setLayoutParams(layoutParams);

        View viewPlay = inflater.inflate(R.layout.item_icon_pack_dialog, null);
        ((TextView) viewPlay.findViewById(R.id.txtIconPackItem)).setText("Download more icon packs from PLAY STORE");

        ((ImageView) viewPlay.findViewById(R.id.imgIconPackItem)).setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_play_store));

        viewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIconPackSelected(AppConstants.downloadIconPacksId, null);
            }
        });

        layout.addView(viewPlay);
        ViewGroup.LayoutParams layoutParamsPlay = viewPlay.getLayoutParams();
        layoutParamsPlay.height = rowHeight;
        viewPlay.setLayoutParams(layoutParamsPlay);

        return layout;
    }


    public void setListener(IconPackListener listener) {
        this.listener = listener;
    }

    public interface IconPackListener {
        public void onIconPackSelected(String pkg, Drawable icon);
    }
}
