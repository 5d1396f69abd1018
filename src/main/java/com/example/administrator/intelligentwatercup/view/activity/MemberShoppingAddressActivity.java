/*
 * Receiving-address screen: a ListView bound to MemberShoppingAddressAdapter that shows one
 * address entry built in onCreate. The back arrow starts MemberShoppingActivity. While this screen
 * is in front, a tap on the floating toast opens the shared shop help dialog.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.adapter.MemberShoppingAddressAdapter;
import com.example.administrator.intelligentwatercup.bean.MemberShoppingAddressBean;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

import java.util.ArrayList;
import java.util.List;

public class MemberShoppingAddressActivity extends AppCompatActivity implements View.OnClickListener,FloatToastInterface {
    private TextView common_title;
    private ImageView common_back;
    private ListView member_shopping_address_list;
    /**
     * The same instance is handed to the adapter, so entries added below show up only after
     * notifyDataSetChanged.
     */
    private List<MemberShoppingAddressBean> list;
    private MemberShoppingAddressAdapter adapter;
    private CommonUtils cu;
    private Bundle bundle;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_shopping_address);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // resources must be set here because setToastBoolean reads it later.
        resources=getResources();
        common_title = (TextView) findViewById(R.id.common_title);
        // The title is a literal string rather than a string resource.
        common_title.setText("收货地址管理");
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);

        cu=new CommonUtils(this);
        // An empty Bundle, so the back navigation carries no extras.
        bundle=new Bundle();

        list = new ArrayList<MemberShoppingAddressBean>();
        member_shopping_address_list= (ListView) findViewById(R.id.member_shopping_address_list);
        adapter=new MemberShoppingAddressAdapter(MemberShoppingAddressActivity.this,list);
        member_shopping_address_list.setAdapter(adapter);

        // One entry with receiver name, phone and address is added after the adapter is attached,
        // and the notify call below displays it.
        MemberShoppingAddressBean bean=new MemberShoppingAddressBean();
        bean.setNameReceive("张三");
        bean.setPhoneReceive("13000000000");
        bean.setAddressReceive("水星智慧国智能市健康村888号");
        list.add(bean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                // Back goes to the shop screen by starting it again through CommonUtils.
                cu.switchActivity(MemberShoppingActivity.class,bundle);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with FloatToastManager on every resume so floating-toast taps
        // arrive here.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean isClick) {
        if (isClick) {
            String title=resources.getString(R.string.float_toast_title);
            // Reuses the shop screen's help text rather than having its own.
            String content=resources.getString(R.string.float_toast_member_shopping_activity);
            cu.defineAlertDialog(MemberShoppingAddressActivity.this,title,content);
        }
    }
}
