/*
 * Shows a list of groups, one row each with a one-based serial number, the group name, the owner's
 * user name and the group notice. A recycled row view is reused through the holder stored in its
 * tag. All four fields are rebound from the bean at the row's position on every call.
 */
package com.example.administrator.intelligentwatercup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.GroupListBean;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    private Context context;
    private List<GroupListBean> mList = new ArrayList<>();

    public GroupListAdapter(Context context, List<GroupListBean> mList) {
        this.mList = mList;
        this.context = context;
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
            convertView = View.inflate(context, R.layout.layout_group_list, null);
            holder.serial = (TextView) convertView.findViewById(R.id.layout_group_list_serial);
            holder.name = (TextView) convertView.findViewById(R.id.layout_group_list_name);
            holder.groupNotice = (TextView) convertView.findViewById(R.id.layout_group_list_notice);
            holder.groupOwner = (TextView) convertView.findViewById(R.id.layout_group_list_owner);
            convertView.setTag(holder);

        } else {
            holder = (viewHolder) convertView.getTag();
        }

        GroupListBean bean = null;
        bean = mList.get(position);

        // Serial numbers count from one, so position 0 shows 1. The string prefix keeps setText
        // from reading the int as a resource id.
        holder.serial.setText("" + (position + 1));
        // Joining the name to an empty string turns a null name into the text null rather than
        // passing null to setText.
        holder.name.setText("" + bean.getName());
        holder.groupOwner.setText("" + bean.getAppUsers().getUserName());
        // A group with no notice object shows the default bulletin string from resources;
        // otherwise the notice's content is shown.
        if (bean.getGroupNotice() == null) {
            holder.groupNotice.setText(context.getResources().getString(R.string.default_group_bulletin));
        } else {
            holder.groupNotice.setText("" + bean.getGroupNotice().getContent());
        }

        return convertView;
    }

    public class viewHolder {

        private TextView serial;
        private TextView name;
        private TextView groupNotice;
        private TextView groupOwner;
    }
}
