/*
 * Lists cup-binding requests, one row each with the cup code, the cup's owner, the requester's
 * nickname and the requester's account. The labels are fixed Chinese text in the code rather than
 * string resources. Row views are recycled through a holder kept in the view tag, and the four
 * lines are rebound on each call.
 */
package com.example.administrator.intelligentwatercup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.RequestBindBean;

import java.util.ArrayList;
import java.util.List;

public class RequestBindAdapter extends BaseAdapter {

    private Context context;
    private List<RequestBindBean> mList = new ArrayList<>();

    public RequestBindAdapter(Context context, List<RequestBindBean> mList) {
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
            convertView = View.inflate(context, R.layout.layout_cup_request, null);
            holder.code = (TextView) convertView.findViewById(R.id.cup_request_layout_code);
            holder.user = (TextView) convertView.findViewById(R.id.cup_request_layout_user);
            holder.bindName = (TextView) convertView.findViewById(R.id.cup_request_layout_bind_name);
            holder.bindPhone = (TextView) convertView.findViewById(R.id.cup_request_layout_bind_phone);
            convertView.setTag(holder);

        } else {
            holder = (viewHolder) convertView.getTag();
        }

        RequestBindBean bean = null;
        bean = mList.get(position);
        // Each line is its fixed label followed by the bean value; a null code, owner or nickname
        // shows as the word null.
        holder.code.setText("水杯编码：" + bean.getCode());
        holder.user.setText("水杯主人：" + bean.getUser());
        holder.bindName.setText("请求绑定者昵称：" + bean.getBindName());
        // A request with no phone number shows a fixed placeholder account text instead of a
        // number, so the row never reads null there.
        if (bean.getBindPhone() == null) {
            holder.bindPhone.setText("请求绑定者账号：微信用户");
        } else {
            holder.bindPhone.setText("请求绑定者账号：" + bean.getBindPhone());
        }
        return convertView;
    }

    public class viewHolder {

        private TextView code;
        private TextView user;
        private TextView bindName;
        private TextView bindPhone;
    }
}
