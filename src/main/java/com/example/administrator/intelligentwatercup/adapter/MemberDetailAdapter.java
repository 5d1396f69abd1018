/*
 * Turns a caller-owned list of points records into two-text rows. A row is inflated only when the
 * ListView offers no recycled view; otherwise the holder stored in its tag is reused.
 */
package com.example.administrator.intelligentwatercup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.MemberDetailUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Points records of the member detail screens (login, health standard, group), one row per
 * MemberDetailUserBean with its time and points.
 */
public class MemberDetailAdapter extends BaseAdapter {

    private Context context;
    private List<MemberDetailUserBean> mList = new ArrayList<>();

    public MemberDetailAdapter(Context context, List<MemberDetailUserBean> mList) {
        this.context = context;
        // Stores the caller's list itself in place of the empty default, so a null list makes
        // getCount throw.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.layout_member_detail, null);
            holder.time = (TextView) convertView.findViewById(R.id.layout_member_detail_time);
            holder.point = (TextView) convertView.findViewById(R.id.layout_member_detail_point);
            // The holder in the tag lets recycled rows skip the findViewById lookups in the else
            // branch.
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        MemberDetailUserBean bean = mList.get(position);
        // Concatenation with an empty string shows a missing time as the text null instead of
        // throwing.
        holder.time.setText("" + bean.getCreateTime());
        // Points arrive as text and get a plus sign, so a record whose point is 5 reads +5.
        holder.point.setText("+" + bean.getPoint());
        return convertView;
    }

    public class viewHolder {
        private TextView time;
        private TextView point;
    }
}
