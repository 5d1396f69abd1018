/*
 * Shows a full-width two-item sheet at the bottom of the screen and passes the tapped view to the
 * caller's listener, which tells the items apart by id. Each tap then closes the sheet.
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
 * The photo chooser at the bottom of the screen: take a photo (pop_take_photo) or pick one from
 * the gallery (pop_get_photo).
 */
public class PopupWindowPhotoUtils extends PopupWindow implements View.OnClickListener {

    public interface OnPopWindowClickListener {
        void onPopWindowClickListener(View view);
    }

    private Activity activity;
    private OnPopWindowClickListener listener;

    public PopupWindowPhotoUtils(Activity activity, OnPopWindowClickListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_pop_photo, null);
        view.findViewById(R.id.pop_take_photo).setOnClickListener(this);
        view.findViewById(R.id.pop_get_photo).setOnClickListener(this);
        setContentView(view);
        // MATCH_PARENT width together with BOTTOM gravity in show makes the sheet span the screen.
        // The null-parent inflate means the layout's own size params would be ignored.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background: a touch outside or Back closes it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void show() {
        // The decor view only supplies the window token, so the activity's window must already be
        // attached.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Calls back before dismiss; a null listener throws and leaves the sheet open.
        listener.onPopWindowClickListener(view);
        dismiss();
    }
}
