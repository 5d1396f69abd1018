/*
 * Builds one checkable row per cup from a caller-supplied list. Recycled rows carry their holder
 * in the view's tag, so findViewById runs only when a row is first inflated. Rows are keyed by
 * position, so checked state follows indices rather than cups.
 */
package com.example.administrator.intelligentwatercup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CupListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own cups to add to a group, one checkable row per CupListBean. The row is a
 * CheckedTextView, so the ListView (multiple choice mode) keeps its check mark in step with
 * isItemChecked, which GroupScanAddListActivity reads.
 */
public class GroupScanAddAdapter extends BaseAdapter {

    private Context context;
    private List<CupListBean> mList = new ArrayList<>();

    public GroupScanAddAdapter(Context context, List<CupListBean> mList) {
        this.context = context;
        // Replaces the empty default list with the caller's own reference, so a null argument
        // makes getCount throw.
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a cup if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.layout_group_scan_add, null);
            holder.name = (CheckedTextView) convertView.findViewById(R.id.layout_group_scan_add_name);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        CupListBean bean = mList.get(position);
        // Each cup needs a non-null device usage or this throws. The text is the baby-name label,
        // a full-width colon and the usage name, then the cup code label and code on a second
        // line.
        holder.name.setText(context.getResources().getString(R.string.baby_name) + "：" + bean.getDeviceUsage().getUsageName()
                + "\n水杯编码：" + bean.getDeviceCode());
        return convertView;
    }

    public class viewHolder {
        private CheckedTextView name;
    }
}
