/*
 * Sign-in screen: it checks the phone number and password locally, sends them with the push
 * registration ID to the loginByPhone endpoint, and on success stores the returned user code in
 * both CommonData and SharePreference before opening MainActivity. When the screen is created it
 * also starts push, asks getApkVersion whether an optional or forced APK update should run, and
 * registers the WeChat API that the WeChat button uses. It registers a BackBroadcastReceiver for
 * the kill-all action that it also broadcasts when Back is pressed, and unregisters it in
 * onDestroy. Every server reply is re-serialized with fastjson and read as a CommonBean.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UpdateAppUtils;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText login_et_username,login_et_password;
    private TextView login_btn_register,login_btn_forget;
    private Button login_btn_login;
    private ImageView login_rl_wechat;
    public CommonUtils cu;
    private Bundle bundle;
    private SharePreference sp;
    private Resources resources;
    /**
     * username and password are set by btnLogin and read again inside its async callback when the
     * session is saved, so they always hold the values of the last submitted attempt.
     */
    private String username,password,registerId;
    private BackBroadcastReceiver  receiver;
    private Map<String,String> map;

    private IWXAPI api;

    private String apkPath = "http://download.example:9547/smartCup/apk/I_Cup.apk";
    private String serverVersion;
    /**
     * Update mode last chosen by realUpdate: 1 is optional and 2 is forced. It stays 0 if the
     * version check triggers neither.
     */
    private int code = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
        // init must run before getView, because getView reads the push registration ID and that
        // needs the push SDK initialised first.
        init();
        getView();
        // The version check and the WeChat registration come after getView, so cu and resources,
        // which the callbacks use, already exist.
        getServerVersion();
        reqTowx();
    }

    private void getView(){
        cu = new CommonUtils(LoginActivity.this);
        login_et_username = (EditText) findViewById(R.id.login_et_username);
        login_et_password = (EditText) findViewById(R.id.login_et_password);
        login_btn_login = (Button) findViewById(R.id.login_btn_login);
        login_btn_login.setOnClickListener(this);
        login_btn_register = (TextView) findViewById(R.id.login_btn_register);
        login_btn_register.setOnClickListener(this);
        login_btn_forget = (TextView) findViewById(R.id.login_btn_forget);
        login_btn_forget.setOnClickListener(this);
        login_rl_wechat = (ImageView) findViewById(R.id.login_wechat);
        login_rl_wechat.setOnClickListener(this);

        resources = this.getResources();
        bundle = new Bundle();
        sp = new SharePreference(LoginActivity.this);


        // The registration ID is copied into CommonData so other screens can read it. The local
        // field is the copy that btnLogin sends to the server.
        registerId = JPushInterface.getRegistrationID(getApplicationContext());
        CommonData.registerId = registerId;
        if(registerId.isEmpty()){
            registerId = JPushInterface.getRegistrationID(getApplicationContext());
            CommonData.registerId = registerId;
        }

        // Listens for the same action that onBackPressed broadcasts. onDestroy unregisters it,
        // which keeps the registration tied to this activity's lifetime.
        receiver = new BackBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("activity.loggou.kill.all.activities");
        registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_btn_login:
                btnLogin();
                break;
            case R.id.login_btn_forget:
                cu.switchActivity(ForgetPasswordActivity.class,bundle);
                break;
            case R.id.login_btn_register:
                cu.switchActivity(RegisterStepOneActivity.class,bundle);
                break;
            case R.id.login_wechat:
                // Builds a WeChat authorisation request with user-info scope and sends it through
                // the api created in reqTowx. onCreate runs reqTowx before any click can arrive.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_微信登录";
                api.sendReq(req);
                break;
            default:
                break;
        }
    }

    /**
     * Validates the input, then logs in asynchronously. Nothing is saved unless the reply's flag
     * is the string "true".
     */
    private void btnLogin(){
            username = login_et_username.getText().toString();
            password  = login_et_password.getText().toString();

            //局部验证
            String flag_1 = cu.verifyPhone(username);
            String flag_2= cu.verifyPassword(password);

            // verifyPhone and verifyPassword return an empty string when the input is acceptable
            // and an error text otherwise. Only the first failing check is shown: a bad phone
            // number, for example, hides any password error.
            if(!flag_1.equals("")){
                cu.toast(flag_1);
            }else if(!flag_2.equals("")){
                cu.toast(flag_2);
            } else{

                //设置自己想要传递的值
                map = new HashMap<String,String>();
                map.put("userPhone",username);
                map.put("userPassword",password);
                map.put("registerId",registerId);
                Log.d("PRINT","登录 - 发送的数据：userPhone="+username+", registerId="+registerId);

                //创建RetrofitUrl，并得到创建得到Retrofit对象与其访问后台的方法名
                RetrofitUrl retrofitUrl = new RetrofitUrl();
                Call<Object> loginBack = retrofitUrl.retrofit2(map,"loginByPhone");
                loginBack.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // fastjson turns a null body into the text "null", so the next check
                        // compares against that string rather than testing for null.
                        String getString = JSON.toJSONString(response.body());
                        Log.d("PRINT","LoginActivity Receive From Server : "+response.code()+"    "+ response.body());
                        if("null".equals(getString)){ /*方法对经过网络请求后的对象判内容*/
                            cu.toast(resources.getString(R.string.service_error));
                        }else {
                            CommonBean commonBean = new CommonBean();
                            commonBean = JSON.parseObject(getString.toString(),CommonBean.class);
                            // On success the msg field carries the user code. It is kept in memory
                            // in CommonData and persisted with the login state and credentials in
                            // SharePreference before MainActivity opens.
                            if(commonBean.getFlag().equals("true")){
                                String userCode = commonBean.getMsg().toString();
                                CommonData.userCode = userCode;
                                CommonData.registerId = registerId;
                                sp.setState(true);
                                sp.setUserCode(userCode);
                                sp.setUsername(username);
                                sp.setPassord(password);
                                cu.switchActivity(MainActivity.class,bundle);
                            }else {
                                cu.toast(commonBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // Runs for transport failures such as no connection. HTTP error statuses
                        // with a null body reach onResponse instead and show the service error.
                        cu.toast(resources.getString(R.string.network_error));
                    }
                });
            }

        }

    @Override
    public void onBackPressed() {
        // Broadcasts the kill-all action before the normal back handling, so every receiver
        // registered for it is notified, including this activity's own.
        Intent intent = new Intent("activity.loggou.kill.all.activities");
        sendBroadcast(intent);
        super.onBackPressed();
    }

    private void init(){

        //极光推送初始化
        JPushInterface.init(getApplicationContext());
    }

    private void reqTowx(){
        api = WXAPIFactory.createWXAPI(LoginActivity.this,"YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,final Intent data) {
        if(resultCode==RESULT_CANCELED){
            Log.d("PRINT","微信登录-->requestCode: "+resultCode);
            String s = data.getStringExtra("headUrl");//得到新Activity 关闭后返回的数据
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the server APK version into serverVersion and CommonData, then picks an update mode
     * from two string fields of the reply.
     */
    private void getServerVersion(){
        Map<String,String> map = new HashMap<String,String>();
        map.put("123","123");

        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> serverUrls = retrofitUrl.retrofit2(map,"getApkVersion");
        serverUrls.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String getString = JSON.toJSONString(response.body());
                Log.d("PRINT","在线升级 - 获取服务器版本号 - 返回JSON:"+getString);
                if("null".equals(getString)){
                    cu.toast(resources.getString(R.string.service_error));
                }else {
                    CommonBean commonBean = new CommonBean();
                    commonBean = JSON.parseObject(getString, CommonBean.class);
                    serverVersion = commonBean.getMsg();
                    CommonData.service_version = serverVersion;
                    Log.d("PRINT","服务器APK版本号："+serverVersion);
                    // Flag "true" with check "false" gives an optional update (1), and flag "true"
                    // with check "true" gives a forced one (2). Any other combination, such as
                    // flag "false", starts no update.
                    if("true".equals(commonBean.getFlag()) && "false".equals(commonBean.getCheck())){
                        realUpdate(1);
                    }else if("true".equals(commonBean.getFlag()) && "true".equals(commonBean.getCheck())){
                        realUpdate(2);
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                cu.toast(resources.getString(R.string.network_error));
            }
        });
    }

    /**
     * Records the mode in code and dispatches to the matching UpdateAppUtils builder. Values other
     * than 1 or 2 do nothing.
     */
    private void realUpdate(int code){
        this.code = code;
        switch (code){
            case 1:   //非强制升级
                updat1();
                break;
            case 2:   //强制升级
                updat2();
                break;
            default:
                break;
        }
    }
    
    /**
     * Optional update through UpdateAppUtils. It passes serverVersion, which getServerVersion has
     * set just before calling realUpdate.
     */
    private void updat1(){
        UpdateAppUtils.from(LoginActivity.this) //设置上下文
                .serverVersionCode(2)   //设置服务器版本号，这里是int类型，对比大小
                .serverVersionName(serverVersion)   //apk新版本号，String类型，使用者自己判断大小
                .apkPath(apkPath)
                .updateInfo("新版本新功能")
                .update();
    }

    /**
     * Same settings as updat1, plus isForce(true), and it ends with toForceUpdate instead of
     * update.
     */
    private void updat2(){
        UpdateAppUtils.from(LoginActivity.this) //设置上下文
                .serverVersionCode(2)   //设置服务器版本号，这里是 int 类型，对比大小
                .serverVersionName(serverVersion)
                .apkPath(apkPath)
                .updateInfo("新版本新功能")
                .isForce(true)
                .toForceUpdate();
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in getView.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
