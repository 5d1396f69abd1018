/*
 * Shows a centred two-item menu and passes each tapped view to the caller's listener, which tells
 * the items apart by id. The popup then closes itself.
 */
package com.example.administrator.intelligentwatercup.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.administrator.intelligentwatercup.R;

/**
 * The group list's menu: create a group (pop_create) or scan a group's QR code (pop_scan).
 */
public class PopupWindowGroupUtils extends PopupWindow implements View.OnClickListener {

    public interface OnPopWindowClickListener {
        void onPopWindowClickListener(View view);
    }

    private Activity activity;
    private OnPopWindowClickListener listener;

    public PopupWindowGroupUtils(Activity activity, OnPopWindowClickListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        // Inflating with a null parent drops the layout root's own size params, so width and
        // height are set explicitly below.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_group, null);
        view.findViewById(R.id.pop_create).setOnClickListener(this);
        view.findViewById(R.id.pop_scan).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background: a touch outside or Back closes it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void show() {
        // The decor view is used only for its window token, so the activity's window must be
        // attached before show is called.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss, and a null listener throws here before the popup
        // closes.
        listener.onPopWindowClickListener(view);
        dismiss();
    }
}
