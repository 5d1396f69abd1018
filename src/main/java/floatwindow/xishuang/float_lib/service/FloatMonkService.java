/*
 * Puts a round "?" button in its own overlay window when the service is created, and removes that
 * window when the service is destroyed; a tap only sets FloatToastManager's float flag to true.
 * The same view is added in onCreate and removed in onDestroy, so the overlay lives exactly as
 * long as the service. Adding an overlay window needs the draw-over-apps permission that
 * FloatPermissionManager.applyFloatWindow checks for.
 */
package floatwindow.xishuang.float_lib.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import floatwindow.xishuang.float_lib.FloatToastManager;

/**
 * While it runs, a small "?" button floats over the app; a tap asks the screen in front to show
 * its help dialog.
 */
public class FloatMonkService extends Service implements View.OnClickListener {

    private WindowManager windowManager;
    private TextView floatView;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        float density = getResources().getDisplayMetrics().density;
        // Side length in pixels from 40 dp, used for both width and height; at density 2.0 this is
        // 80 px.
        int size = (int) (40 * density);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#CC2196F3"));
        floatView = new TextView(this);
        floatView.setText("?");
        floatView.setTextColor(Color.WHITE);
        floatView.setTextSize(20);
        floatView.setGravity(Gravity.CENTER);
        floatView.setBackground(background);
        floatView.setOnClickListener(this);

        // From Android 8 an app's overlay must use TYPE_APPLICATION_OVERLAY, so TYPE_PHONE is kept
        // for older releases only.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // With right gravity, x counts inward from the right edge, so the button sits 8 dp in from
        // it.
        params.x = (int) (8 * density);
        windowManager.addView(floatView, params);
    }

    @Override
    public void onClick(View view) {
        FloatToastManager.setFloatBooleanData(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // Removing the view here ends the overlay with the service; without it the window would
        // outlive the service that added it.
        windowManager.removeView(floatView);
        super.onDestroy();
    }
}
