/*
 * Shows the outcome of registration and lets the user log in straight away on success. getView
 * reads result, username and password from the intent extras, shows either the success or the
 * failure widgets for result values true and false, and stores the JPush registration ID in
 * CommonData. It also registers a BackBroadcastReceiver that onDestroy unregisters. btnLogin posts
 * the phone, password and registration ID to loginByPhone. On a true flag it treats msg as the
 * user code, saves it with the credentials in CommonData and SharePreference, and opens
 * MainActivity.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.BackBroadcastReceiver;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.SharePreference;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册 - 第三步
 */
public class RegisterStepThreeActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView register3_success;
    private ImageView register3_failed;
    private TextView register3_text_success;
    private TextView register3_text_failed;
    private Button register3_btn;
    private Button register3_return;
    private LinearLayout register3_ll_failed;
    private Button register3_try_again;
    private TextView common_title;
    private ImageView common_back;
    private String result;
    private Bundle bundle;
    private String username;
    private String password;
    private Map<String, String> map;
    private CommonUtils cu;
    private Resources resources;
    private BackBroadcastReceiver receiver;
    private String registerId;
    private SharePreference sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step3);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getView();
    }

    private void getView() {
        resources=getResources();
        common_title=(TextView)findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.register_result));
        common_back=(ImageView)findViewById(R.id.common_back);
        common_back.setOnClickListener(this);
        register3_success= (ImageView) findViewById(R.id.register3_success);
        register3_failed= (ImageView) findViewById(R.id.register3_failed);
        register3_text_failed= (TextView) findViewById(R.id.register3_text_failed);
        register3_btn= (Button) findViewById(R.id.register3_btn);
        register3_btn.setOnClickListener(this);
        register3_ll_failed= (LinearLayout) findViewById(R.id.register3_ll_failed);
        register3_try_again= (Button) findViewById(R.id.register3_try_again);
        register3_try_again.setOnClickListener(this);
        register3_return= (Button) findViewById(R.id.register3_return);
        register3_return.setOnClickListener(this);
        register3_text_success= (TextView) findViewById(R.id.register3_text_success);
        register3_text_failed= (TextView) findViewById(R.id.register3_text_failed);
        cu=new CommonUtils(this);
        bundle=new Bundle();
        // The intent must carry extras with result, username and password; result is compared with
        // equals below, so a missing result fails there.
        bundle=this.getIntent().getExtras();
        result=bundle.getString("result");
        username=bundle.getString("username");
        password=bundle.getString("password");
        // A result other than true or false changes no visibility, which leaves the layout's own
        // defaults in place.
        if (result.equals("true")){
            register3_success.setVisibility(View.VISIBLE);
            register3_btn.setVisibility(View.VISIBLE);
            register3_text_success.setVisibility(View.VISIBLE);
            register3_failed.setVisibility(View.INVISIBLE);
            register3_ll_failed.setVisibility(View.INVISIBLE);
            register3_text_failed.setVisibility(View.INVISIBLE);
        }else if(result.equals("false")){
            register3_success.setVisibility(View.INVISIBLE);
            register3_btn.setVisibility(View.INVISIBLE);
            register3_text_success.setVisibility(View.INVISIBLE);
            register3_failed.setVisibility(View.VISIBLE);
            register3_ll_failed.setVisibility(View.VISIBLE);
            register3_text_failed.setVisibility(View.VISIBLE);
        }
        // Kept in a field because btnLogin sends it and copies it to CommonData again after a
        // successful login.
        registerId= JPushInterface.getRegistrationID(getApplicationContext());
        CommonData.registerId=registerId;
        sp=new SharePreference(this);
        receiver=new BackBroadcastReceiver();
        IntentFilter intentFilter=new IntentFilter("activity.loggou.kill.all.activities");
        registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register3_btn:
                btnLogin();
                break;
            case R.id.register3_try_again:
                // Each of these navigations uses a fresh empty bundle, so the received username
                // and password are not passed on.
                bundle=new Bundle();
                cu.switchActivity(RegisterStepOneActivity.class,bundle);
                break;
            case R.id.register3_return:
                bundle=new Bundle();
                cu.switchActivity(LoginActivity.class,bundle);
                break;
            case R.id.common_back:
                bundle=new Bundle();
                cu.switchActivity(RegisterStepTwoActivity.class,bundle);
                break;
        }
    }

    //登录
    private void btnLogin() {
        // The progress dialog opens before validation, so every branch below, including the
        // network failure callback, must dismiss it.
        cu.progressDialog("正在登陆");
        // An empty username or password stops here with a message and no request is sent.
        if (username.equals("")) {
            cu.toast(resources.getString(R.string.login_judge_toast1));
            cu.dismissDialog();
        } else if (password.equals("")){
            cu.toast(resources.getString(R.string.login_judge_toast2));
            cu.dismissDialog();
        }else {
            map=new HashMap<>();
            map.put("userPhone", username);
            map.put("userPassword", password);
            map.put("registerId",registerId);
            // The password is left out of this log line.
            Log.d("PRINT","登录 - 发送的数据：userPhone="+username+", registerId="+registerId);
            RetrofitUrl retrofitUrl=new RetrofitUrl();
            retrofitUrl.retrofit2(map,"loginByPhone").enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    String str = JSON.toJSONString(response.body());
                    if ("null".equals(str)){
                        cu.toast(resources.getString(R.string.service_error));
                        cu.dismissDialog();
                    }else {
                        CommonBean bean =new CommonBean();
                        bean =JSON.parseObject(str.toString(), CommonBean.class);
                        // On success the server's msg carries the user code, which becomes the
                        // session's userCode.
                        if (bean.getFlag().equals("true")){
                            String userCode=bean.getMsg().toString();
                            CommonData.userCode=userCode;
                            CommonData.registerId=registerId;
                            // Stores the logged-in state, the user code and the credentials in
                            // SharePreference so they outlast this activity.
                            sp.setState(true);
                            sp.setUserCode(userCode);
                            sp.setUsername(username);
                            sp.setPassord(password);
                            // bundle is still the received extras here, because only the
                            // navigation buttons replace it and those leave this screen.
                            cu.switchActivity(MainActivity.class,bundle);
                        }else {
                            cu.toast(bean.getMsg());
                        }
                        // Dismissed after both the success branch and the refusal branch.
                        cu.dismissDialog();
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    cu.toast(resources.getString(R.string.network_error));
                    cu.dismissDialog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration at the end of getView.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
