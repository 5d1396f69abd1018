/*
 * Lists delivery addresses as three-line rows from a caller-owned list. Recycled rows carry their
 * holder in the tag, so the three findViewById calls run once per inflated row and each bind only
 * rewrites text.
 */
package com.example.administrator.intelligentwatercup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.MemberShoppingAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery addresses, one row per MemberShoppingAddressBean with receiver, phone and address.
 */
public class MemberShoppingAddressAdapter extends BaseAdapter {

    private Context context;
    private List<MemberShoppingAddressBean> mList = new ArrayList<>();

    public MemberShoppingAddressAdapter(Context context, List<MemberShoppingAddressBean> mList) {
        this.context = context;
        // The adapter keeps the caller's list reference, so the caller must call
        // notifyDataSetChanged after changing it. A null list makes getCount throw.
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
        // Ids equal positions; nothing here gives an address a stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.layout_member_shopping_address, null);
            holder.name = (TextView) convertView.findViewById(R.id.layout_member_shopping_address_name);
            holder.phone = (TextView) convertView.findViewById(R.id.layout_member_shopping_address_phone);
            holder.address = (TextView) convertView.findViewById(R.id.layout_member_shopping_address_address);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        MemberShoppingAddressBean bean = mList.get(position);
        // Each field gets a fixed label prefix. A null field is concatenated as the text null
        // instead of throwing, so a missing phone reads the phone label followed by null.
        holder.name.setText("收货人：" + bean.getNameReceive());
        holder.phone.setText("联系电话：" + bean.getPhoneReceive());
        holder.address.setText("收货地址：" + bean.getAddressReceive());
        return convertView;
    }

    public class viewHolder {
        private TextView name;
        private TextView phone;
        private TextView address;
    }
}
