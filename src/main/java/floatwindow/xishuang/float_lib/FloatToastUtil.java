/*
 * Shows a message in a custom long-duration toast at a chosen offset, using the left or right half
 * of one shared layout. Both show methods reuse the single Toast built in the constructor, so each
 * call replaces the gravity, view and text set by the previous one.
 */
package floatwindow.xishuang.float_lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class FloatToastUtil {

    private Context context;
    private Toast toast;

    public FloatToastUtil(Context context) {
        this.context = context;
        toast = new Toast(context);
    }

    /**
     * 右边显示toast
     */
    public void showRight(String msg, int offsetX, int offsetY) {
        // 设置toast的位置
        toast.setGravity(Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
        // A fresh layout is inflated on each call; the left container is hidden so only the right
        // message text shows.
        View view = LayoutInflater.from(context).inflate(R.layout.float_toast_layout, null);
        ((LinearLayout) view.findViewById(R.id.float_toast_layout_left)).setVisibility(View.GONE);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message_toast_right);
        tvMessage.setText(msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 左边显示toast
     */
    public void showLeft(String msg, int offsetX, int offsetY) {
        // 设置toast的位置
        toast.setGravity(Gravity.TOP, offsetX, offsetY);
        // Mirror of showRight: the right container is hidden and the text goes to the left message
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.float_toast_layout, null);
        ((LinearLayout) view.findViewById(R.id.float_toast_layout_right)).setVisibility(View.GONE);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message_toast_left);
        tvMessage.setText(msg);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 手动cancle toast
     */
    public void cancle() {
        if (toast != null) {
            toast.cancel();
        }
    }


}
