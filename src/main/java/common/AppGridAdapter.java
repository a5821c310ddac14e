/*
 * Supplies grid cells for a list of AppEntry objects. getView recycles cell views through a
 * ViewHolder kept in the view tag, loads each icon through IconPackLoader, sizes it from
 * MyApp.getIconSize and trims or pads the label toward ten characters.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xoftdesk.L.free.R;

import common.application.MyApp;
import common.home.Home;
import common.icons.IconPackLoader;
import common.model.AppEntry;

import java.util.ArrayList;
import java.util.Random;

public class AppGridAdapter extends BaseAdapter {
  ArrayList<AppEntry> apps;
  Activity activity;
  Random random;
  private PackageManager packageManager;

  public AppGridAdapter(ArrayList<AppEntry> apps, Activity activity) {

    super();
    this.apps = apps;
    this.activity = activity;
    random = new Random();
    packageManager = activity.getPackageManager();
  }

  @Override
  public int getCount() {
    return apps.size();
  }

  @Override
  public Object getItem(int position) {
    return apps.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so ids cannot tell entries apart.
    return 0;
  }

  private class ViewHolder {

    private ImageView iconView;
    private TextView nameView;

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    // Only a freshly inflated view gets a new ViewHolder; a recycled view already carries one in
    // its tag.
    if (convertView == null) {
      LayoutInflater layoutInflater = (LayoutInflater) activity
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = layoutInflater.inflate(R.layout.gridchild, null);

      viewHolder = new ViewHolder();

      viewHolder.iconView = convertView.findViewById(R.id.imgAppIcon);
      viewHolder.nameView = convertView.findViewById(R.id.txtAppName);

      convertView.setTag(viewHolder); // Bundling Views

    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    AppEntry appEntry = apps.get(position);

    viewHolder.iconView.setImageDrawable(IconPackLoader.getIcon(activity,
        packageManager, appEntry.getPackageName(), appEntry.getClassName()));
    // Only the height is set, from the app-wide icon size, on every bind.
    viewHolder.iconView.getLayoutParams().height = MyApp.getIconSize();
    // Labels are cut or padded to about 10 characters so they stay centred
    String titletext = appEntry.getLabel();
    if (titletext.length() > 10) {
      titletext = titletext.substring(0, 10);
    }
    if (titletext.length() < 10) {
      // Padding per side is half the shortfall, capped at three spaces. "Camera" (6) gets 2 on
      // each side for 10, while "ab" (2) would want 4 but gets 3, for 8.
      int length = (10 - titletext.length()) / 2;
      String space = "";
      if (length == 1)
        space = " ";
      if (length == 2)
        space = "  ";
      if (length >= 3)
        space = "   ";
      titletext = space + titletext + space;
      // An odd shortfall leaves 9 characters, so one extra leading space makes 10. For "Clock",
      // 2+5+2=9, then 10.
      if (titletext.length() == 9)
        titletext = " " + titletext;
    }

    viewHolder.nameView.setTextColor(Home.searchTextColor);
    // A label of exactly "zzz" is shown as "Developer" instead of the padded text.
    viewHolder.nameView.setText((appEntry.getLabel().equals("zzz")) ? "Developer"
        : titletext);

    return convertView;
  }

}
