/*
 * Lists a group's members as ranked rows, each with a one-based serial number, the user's image
 * and name, today's drink total, and a medal image on the first three rows. A recycled row view is
 * reused through the holder kept in its tag, and every call rebinds all fields from the bean at
 * that position. The medals depend on list position alone, because no sorting happens here.
 */
package com.example.administrator.intelligentwatercup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.retrofit.BaseUrl;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.GroupInfoBean;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoAdapter extends BaseAdapter {

    private Context context;
    private List<GroupInfoBean> mList = new ArrayList<>();

    public GroupInfoAdapter(Context context, List<GroupInfoBean> mList) {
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
            convertView = View.inflate(context, R.layout.layout_group_info, null);
            holder.serial = (TextView) convertView.findViewById(R.id.layout_group_info_serial);
            holder.img = (ImageView) convertView.findViewById(R.id.layout_group_info_img);
            holder.name = (TextView) convertView.findViewById(R.id.layout_group_info_name);
            holder.measure = (TextView) convertView.findViewById(R.id.layout_group_info_measure);
            holder.img2 = (ImageView) convertView.findViewById(R.id.layout_group_info_img2);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        GroupInfoBean bean = null;
        bean = mList.get(position);

        // The empty-string prefix turns the int into text, so setText shows it as characters
        // instead of reading it as a resource id; position 0 shows 1.
        holder.serial.setText("" + (position + 1));
        // The image URL is the base server URL, then the upload folder, then the member's usage
        // image name.
        CommonUtils.loadImage(BaseUrl.BASE_URL + "upload/" + bean.getDeviceUsage().getUsageImage(), holder.img, context, "1");
        holder.name.setText(bean.getDeviceUsage().getUsageName());
        holder.measure.setText(bean.getToDaySumDrink());

        // The medal view is reset to the blank drawable first, so a recycled row that last showed
        // a top-three position loses its medal.
        holder.img2.setTag(R.drawable.blank);
        holder.img2.setImageResource(R.drawable.blank);
        if (holder.img2.getTag() != null && holder.img2.getTag().equals(R.drawable.blank)) {
            // Positions 0, 1 and 2 get the first, second and third medal; position 3 and beyond
            // stay blank.
            if (position == 0) {
                holder.img2.setImageResource(R.drawable.group_info_first);
            } else if (position == 1) {
                holder.img2.setImageResource(R.drawable.group_info_second);
            } else if (position == 2) {
                holder.img2.setImageResource(R.drawable.group_info_third);
            }
        }

        return convertView;
    }

    public class viewHolder {

        private TextView serial;
        private ImageView img;
        private TextView name;
        private TextView measure;
        private ImageView img2;
    }
}
