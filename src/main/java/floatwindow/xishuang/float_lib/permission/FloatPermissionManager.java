package floatwindow.xishuang.float_lib.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw the floating help button over other windows.
 */
public class FloatPermissionManager {

    private static final FloatPermissionManager sInstance = new FloatPermissionManager();

    private FloatPermissionManager() {
    }

    public static FloatPermissionManager getInstance() {
        return sInstance;
    }

    /**
     * @return true when the app may draw overlays; otherwise opens the platform's overlay
     * permission screen for this app and returns false
     */
    public boolean applyFloatWindow(Context context) {
        // Before Android 6 the manifest's SYSTEM_ALERT_WINDOW grants it at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return false;
    }
}
