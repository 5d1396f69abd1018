/*
 * Feeds a grid with one cell per cup in the caller's list, showing the user's image, a shortened
 * user name, and the series and admin lines when those are present. getView inflates a cell only
 * when no recycled view is offered and caches its child views in a holder stored as the view's
 * tag. Every call rebinds all fields from the bean at that position. The list is kept by
 * reference, so later changes to it show once the grid is told the data changed.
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
import com.example.administrator.intelligentwatercup.bean.CupListBean;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor always overwrites this initial empty list with the caller's list.
     */
    private List<CupListBean> mList = new ArrayList<>();

    public GridViewAdapter(Context context, List<CupListBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The cell count is the list size, so an empty list gives an empty grid.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means there is nothing to recycle, so the layout is inflated once and its
        // child views are cached in the tag; later calls reuse them without calling findViewById
        // again.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.layout_grid_view, null);
            holder.img = (ImageView) view.findViewById(R.id.grid_view_image);
            holder.adminName = (TextView) view.findViewById(R.id.grid_view_admin_name);
            holder.usageName = (TextView) view.findViewById(R.id.grid_view_name);
            holder.seriesCode = (TextView) view.findViewById(R.id.grid_view_series);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CupListBean cupListBean;
        cupListBean = mList.get(position);
        // The image URL is the base server URL, then the upload folder, then the usage image name
        // from the cup's device usage.
        CommonUtils.loadImage(BaseUrl.BASE_URL + "upload/" + cupListBean.getDeviceUsage().getUsageImage(), holder.img, context, "1");
        //姓名
        if (cupListBean.getDeviceUsage().getUsageName().length() > 4) {
            // A name longer than four characters keeps its first four and gets an ellipsis, so
            // ABCDE shows as ABCD...; a name of four or fewer characters is shown whole.
            holder.usageName.setText(context.getResources().getString(R.string.baby_name) + "：" + cupListBean.getDeviceUsage().getUsageName().substring(0, 4) + "...");
        } else {
            holder.usageName.setText(context.getResources().getString(R.string.baby_name) + "：" + cupListBean.getDeviceUsage().getUsageName());
        }
        // Series and admin may be absent; their lines are then emptied, so a recycled cell keeps
        // no text of the cup it showed before.
        if (cupListBean.getDeviceSeries() != null) {
            holder.seriesCode.setText(context.getResources().getString(R.string.range_of_product) + "：" + cupListBean.getDeviceSeries().getSeriesName());
        } else {
            holder.seriesCode.setText("");
        }
        if (cupListBean.getAdminAppUsers() != null) {
            holder.adminName.setText(context.getResources().getString(R.string.admin_name) + "：" + cupListBean.getAdminAppUsers().getUserName());
        } else {
            holder.adminName.setText("");
        }

        return view;
    }

    class ViewHolder {
        private ImageView img;
        //管理员名
        private TextView adminName;
        //设备使用人
        private TextView usageName;
        //设备系列号
        private TextView seriesCode;
        private TextView num;
    }
}
