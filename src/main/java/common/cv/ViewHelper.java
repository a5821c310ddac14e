/*
 * Static view helpers. One starts a drag whose clip carries either an app entry or a full-folder
 * flag, together with a folder number. The other shows a toast whose body is an inflated custom
 * layout holding formatted text.
 */
package common.cv;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xoftdesk.L.free.R;

import common.application.MyApp;
import common.icons.AppUtils;
import common.model.AppEntry;

public class ViewHelper {

    /**
     * With an entry, the clip intent carries its label, package and class name; with null, it
     * carries only FOLDER_FULL. FOLDER_INT is added in both cases. The dragged view is both the
     * shadow source and the local state passed to the drag.
     */
    public static void startAppDrag(AppEntry appEntry, View view, int folderNumber) {
        Intent intent = new Intent();
        if (appEntry != null) {
            intent.putExtra("APP_NAME", appEntry.getLabel());
            intent.putExtra("APP_PACKAGE", appEntry.getPackageName());
            intent.putExtra("APP_ACTIVITY_CLASS_NAME", appEntry.getClassName());
        } else {
            intent.putExtra("FOLDER_FULL", true);
        }
        intent.putExtra("FOLDER_INT", folderNumber);
        ClipData.Item item = new ClipData.Item(intent);
        String[] clipDescription = new String[]{"APP_DRAG_LABEL"};
        ClipData dragData = new ClipData("APP_DRAG_LABEL", clipDescription, item);
        View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);
        // startDragAndDrop exists from API 24 (N). Older releases call startDrag with the same
        // arguments.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            view.startDrag(dragData, myShadow, view, 0);
        } else {
            view.startDragAndDrop(dragData, myShadow, view, 0);
        }
    }

    public static void showMessage(String message) {
        showMessageWithDuration(message, false);
    }

    public static void showMessageWithDuration(final String message, final boolean isTypeLong) {
        // The application instance is used as the context, so callers need no view or activity.
        // The text is passed through AppUtils.formatMessage before it is shown.
        final Toast toast = new Toast(MyApp.getInstance());
        LayoutInflater inflater = (LayoutInflater) MyApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastLayout = inflater.inflate(R.layout.simpledialog, null);
        toast.setView(toastLayout);
        TextView messageText = toastLayout.findViewById(R.id.simpledialogtextView1);
        messageText.setText(AppUtils.formatMessage(message));
        toast.setDuration(isTypeLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
