/*
 * Fills a shopping grid with one cell per item in the caller's list, each showing a picture, the
 * item name and a price after the yuan sign. A cell view is inflated only when none is offered for
 * reuse, and its child views are cached in a holder stored in the view tag. Each call rebinds the
 * name and price from the bean at that position.
 */
package com.example.administrator.intelligentwatercup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.MemberShoppingGridViewBean;

import java.util.ArrayList;
import java.util.List;

public class MemberShoppingGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<MemberShoppingGridViewBean> mList = new ArrayList<>();

    public MemberShoppingGridViewAdapter(Context context, List<MemberShoppingGridViewBean> mList) {

        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_member_shopping_gridview, null);
            holder.shopping_picture = (ImageView) convertView.findViewById(R.id.layout_member_shopping_img);
            holder.shopping_name = (TextView) convertView.findViewById(R.id.layout_member_shopping_name);
            holder.shopping_price = (TextView) convertView.findViewById(R.id.layout_member_shopping_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MemberShoppingGridViewBean bean = null;
        bean = mList.get(position);
        // Every cell shows the same bundled drawable, because nothing from the bean selects the
        // image.
        holder.shopping_picture.setImageResource(R.drawable.member_shopping_test);
        holder.shopping_name.setText(bean.getShopping_name().toString());
        // The price is the yuan sign followed by the price's text, so a price whose text is 12.5
        // shows as ￥12.5.
        holder.shopping_price.setText("￥" + bean.getShopping_price().toString());

        return convertView;
    }

    class ViewHolder {

        private ImageView shopping_picture;
        private TextView shopping_name;
        private TextView shopping_price;
    }
}
