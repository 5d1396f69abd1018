/*
 * Account and points screen: it shows a time text from CommonUtils, a total points figure and
 * three partial sums for login, standard and group, all fetched from getPointListByAppUsers. The
 * request carries an MD5 signature built over the user code from CommonData. The reply is either a
 * signature-check message, shown as a toast, or a MemberPointBean whose four sums fill the text
 * views. Points load in onCreate and again on every onResume, and the panels lead to the detail,
 * rule, shopping and main screens.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.bean.MemberPointBean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberActivity extends AppCompatActivity implements View.OnClickListener ,FloatToastInterface{

    private TextView common_title,member_my_point,member_my_login_point,member_my_standard_point,member_my_group_point,member_time;
    private ImageView common_back,commonn_shopping;
    private CommonUtils cu;
    private LinearLayout member_my_login,member_my_standard,member_my_group;
    private TextView member_intergra_rule;
    private Bundle bundle;
    private Resources resources;
    /**
     * Last point sums received, kept as strings produced by toString on the bean values.
     */
    private String pointSum,loginSum,standardSum,groupsSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
        // initView must come first, because getPoint's callback writes into the text views and
        // uses the cu and resources that initView assigns.
        initView();
        getPoint();
    }

    private void initView(){
        resources = this.getResources();
        cu = new CommonUtils(MemberActivity.this);
        bundle = new Bundle();
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.account_mana));
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);
        commonn_shopping = (ImageView) findViewById(R.id.commonn_shopping);
        commonn_shopping.setVisibility(View.VISIBLE);
        commonn_shopping.setOnClickListener(this);
        member_time = (TextView) findViewById(R.id.member_time);
        String time = cu.obtainTime();
        member_time.setText(time);
        member_my_point = (TextView) findViewById(R.id.member_my_point);

        member_my_login = (LinearLayout) findViewById(R.id.member_my_login);
        member_my_login.setOnClickListener(this);
        member_my_login_point = (TextView) findViewById(R.id.member_my_login_point);

        member_my_standard = (LinearLayout) findViewById(R.id.member_my_standard);
        member_my_standard.setOnClickListener(this);
        member_my_standard_point = (TextView) findViewById(R.id.member_my_standard_point);

        member_my_group = (LinearLayout) findViewById(R.id.member_my_group);
        member_my_group.setOnClickListener(this);
        member_my_group_point = (TextView) findViewById(R.id.member_my_group_point);

        member_intergra_rule = (TextView) findViewById(R.id.member_intergra_rule);
        member_intergra_rule.setOnClickListener(this);
    }

    /**
     * Each call sends a new asynchronous request. If calls overlap, both replies write the same
     * views, and whichever arrives last sets the final values.
     */
    public void getPoint(){
        Map<String,String> map = new HashMap<String,String>();
        map.put("userCode",CommonData.userCode);
        // The signature is computed while the map holds only userCode, so app_type, added
        // afterwards, is not part of what is signed. Moving this line would change the sig that is
        // sent.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type","1");
        Log.d("PRINT","获取总积分 - 发送的数据："+map);

        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> memberPoint = retrofitUrl.retrofit2(map,"getPointListByAppUsers");
        memberPoint.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String getString = JSON.toJSONString(response.body());
                Log.d("PRINT","获取总积分 - 返回的数据："+getString);
                // fastjson serializes a null body as the text "null", for example when the server
                // answers without content.
                if("null".equals(getString)){
                    cu.toast(resources.getString(R.string.service_error));
                }else if(getString.contains("judgeMD5")) {
                    JudgeMD5Bean judgeMD5Bean = new JudgeMD5Bean();
                    judgeMD5Bean = JSON.parseObject(getString.toString(), JudgeMD5Bean.class);
                    cu.toast(judgeMD5Bean.getJudgeMD5());
                }else {
                    MemberPointBean memberPointBean = new MemberPointBean();
                    memberPointBean = JSON.parseObject(getString.toString(),MemberPointBean.class);

                    // Values are shown exactly as toString renders them, with no number
                    // formatting.
                    pointSum = memberPointBean.getPointSum().toString();
                    member_my_point.setText(pointSum);

                    loginSum = memberPointBean.getLoginSum().toString();
                    member_my_login_point.setText(loginSum);

                    standardSum = memberPointBean.getStandardSum().toString();
                    member_my_standard_point.setText(standardSum);

                    groupsSum = memberPointBean.getGroupsSum().toString();
                    member_my_group_point.setText(groupsSum);

                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                cu.toast(resources.getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.member_my_login:
                cu.switchActivity(MemberLoginDetailActivity.class,bundle);
                break;
            case R.id.member_my_standard:
                cu.switchActivity(MemberHealthDetailActivity.class,bundle);
                break;
            case R.id.member_my_group:
                cu.switchActivity(MemberGroupDetailActivity.class,bundle);
                break;
            case R.id.member_intergra_rule:
                cu.switchActivity(MemberIntegrationRuleActivity.class,bundle);
                break;
            case R.id.common_back:
                // The back arrow opens MainActivity through switchActivity rather than finishing
                // this screen.
                cu.switchActivity(MainActivity.class,bundle);
                break;
            case R.id.commonn_shopping:
                cu.switchActivity(MemberShoppingActivity.class,bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads points on every return to the foreground. On first start this follows the call
        // in onCreate, so two requests go out.
        getPoint();
        // Registers this screen as the float-toast listener each time it becomes visible, so
        // setToastBoolean below supplies its message.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean flag) {
        // Only a true flag shows the dialog, using the member screen's float-toast title and
        // message.
        if(flag){
            String toast_title = resources.getString(R.string.float_toast_title);
            String toast_message = resources.getString(R.string.float_toast_member_activity);
            cu.defineAlertDialog(MemberActivity.this,toast_title,toast_message);
        }
    }
}
