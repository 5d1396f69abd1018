/*
 * Second registration screen: it shows the phone number passed in from the first step, tracks the
 * device's province through continuous AMap location, and checks the form before posting it to the
 * registerByPhone service. onCreate wires the views, collects and requests any missing location
 * permissions, then builds and starts the location client. Every location callback overwrites the
 * province text that registerBtn later reads and sends. Any server reply, success or not, moves on
 * to RegisterStepThreeActivity with the same bundle carrying a result flag. The location client is
 * stopped on that move and on Back, and released in onDestroy.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.Manifest;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.BackBroadcastReceiver;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the back arrow, the location icon, the register button and the
 * agreement link, all routed through one switch on the view id.
 */
public class RegisterStepTwoActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView common_title, register2_edit_gps, register2_agreement, register2_text_phone;
    private ImageView common_back, register2_ll1_iv;
    private Button register2_btn;
    private EditText register2_edit_password, register2_edit_username, register2_edit_real_name, register2_edit_idcard;
    private CheckBox register2_check;

    private Resources resources;
    private CommonUtils cu;

    /**
     * Read from the "phoneNumber" extra in getView, then shown on screen, sent as userPhone and
     * passed to step three as the username.
     */
    private String phoneNumber;

    private Map<String, String> map;

    /**
     * Registered in getView for the action given in its filter and unregistered in onDestroy, so
     * the two calls must stay paired.
     */
    private BackBroadcastReceiver receiver;

    /**
     * Extras this screen was started with, handed on to step one and the agreement screen, and to
     * step three with result, username and password added.
     */
    private Bundle bundle;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Set true by the listener on a fix with error code 0 and false on any failure or null result;
     * registerBtn and the reply handler set it back to false.
     */
    private boolean locationResult = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getView must run first because it creates cu and resources and reads the bundle;
        // checkPermission fills permissionList before getPersion asks for it. Location starts
        // right after the request is sent, without waiting for the user's answer.
        getView();
        checkPermission();
        getPersion();
        initLocation();
    }

    private void getView() {
        resources = getResources();
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.register2_title));

        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);

        cu = new CommonUtils(this);

        register2_edit_gps = (TextView) findViewById(R.id.register2_edit_gps);
        register2_btn = (Button) findViewById(R.id.register2_btn);
        register2_btn.setOnClickListener(this);

        register2_ll1_iv = (ImageView) findViewById(R.id.register2_ll1_iv);
        register2_ll1_iv.setOnClickListener(this);

        register2_text_phone = (TextView) findViewById(R.id.register2_text_phone);

        register2_edit_password = (EditText) findViewById(R.id.register2_edit_password);
        register2_edit_username = (EditText) findViewById(R.id.register2_edit_username);
        register2_edit_real_name = (EditText) findViewById(R.id.register2_edit_real_name);
        register2_edit_idcard = (EditText) findViewById(R.id.register2_edit_idcard);

        register2_check = (CheckBox) findViewById(R.id.register2_check);

        // The screen must be started with an extras bundle holding "phoneNumber", since getString
        // is called on it directly.
        bundle = getIntent().getExtras();
        phoneNumber = bundle.getString("phoneNumber");
        register2_text_phone.setText(phoneNumber);

        register2_agreement = (TextView) findViewById(R.id.register2_agreement);
        register2_agreement.setOnClickListener(this);

        receiver = new BackBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("activity.loggou.kill.all.activities");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                // Returns to step one, passing the same bundle back.
                cu.switchActivity(RegisterStepOneActivity.class, bundle);
                break;

            case R.id.register2_ll1_iv:
                //GPS定位
                locationClient.startLocation();
                break;

            case R.id.register2_btn:
                registerBtn();
                break;

            case R.id.register2_agreement:
                cu.switchActivity(AgreementActivity.class, bundle);
                break;

            default:
                break;
        }
    }

    /**
     * Validates in a fixed order and shows only the first problem: location, username, password,
     * real name, ID card number, then the agreement box. For verifyUser and verifyPassword an
     * empty result means the value passed and any other text is the message to show; the name and
     * card checks return booleans. Only when every check passes is the request sent.
     */
    public void registerBtn() {
        final String password = register2_edit_password.getText().toString();
        String username = register2_edit_username.getText().toString();
        String mName = register2_edit_real_name.getText().toString();
        String mCard = register2_edit_idcard.getText().toString();
        String judgeUsername = cu.verifyUser(username);
        String judgePassword = cu.verifyPassword(password);
        locationResult = false;
        // Spaces are stripped before the empty test, so a field holding only spaces counts as not
        // located, as does the failed-location text. The same stripped text is sent as provinceName.
        String gps = register2_edit_gps.getText().toString().trim().replace(" ", "");
        if (gps.equals("") || gps.equals(resources.getString(R.string.failed_location))) {
            cu.toast(resources.getString(R.string.please_location_firstly));
        } else {
            if (!"".equals(judgeUsername)) {
                cu.toast(judgeUsername);
            } else {
                if (!"".equals(judgePassword)) {
                    cu.toast(judgePassword);
                } else {
                    if (!cu.stringFilter(mName)) {
                        cu.toast("真实姓名格式不正确！");
                    } else {
                        if (!cu.verifyCard(mCard)) {
                            cu.toast("身份证号格式不正确！");
                        } else {
                            if (!register2_check.isChecked()) {
                                cu.toast("请阅读并同意服务条款！");
                            } else {

                                //提交注册信息，注册
                                cu.progressDialog("正在注册");
                                map = new HashMap<>();
                                map.put("userPhone", phoneNumber);
                                map.put("userPassword", password);
                                map.put("provinceName", register2_edit_gps.getText().toString().trim().replace(" ", ""));
                                map.put("userName", username);
                                map.put("cardName", mName);
                                map.put("cardNum", mCard);
                                //日志中不输出密码
                                Map<String, String> logMap = new HashMap<>(map);
                                logMap.remove("userPassword");
                                Log.d("PRINT", "注册 - 发送信息：" + logMap);
                                RetrofitUrl retrofitUrl = new RetrofitUrl();
                                // The call runs asynchronously; the progress dialog opened above
                                // is dismissed in every branch of both callbacks.
                                retrofitUrl.retrofit2(map, "registerByPhone").enqueue(new retrofit2.Callback<Object>() {
                                    @Override
                                    public void onResponse(Call<Object> call, Response<Object> response) {
                                        // fastjson turns a null body into the text "null", which
                                        // is how an empty reply is detected.
                                        String str = JSON.toJSONString(response.body());
                                        Log.d("PRINT", "注册 - 返回信息：" + str);
                                        if ("null".equals(str)) {
                                            cu.toast(resources.getString(R.string.service_error));
                                            cu.dismissDialog();
                                        } else {
                                            CommonBean commonBean = new CommonBean();
                                            commonBean = JSON.parseObject(str.toString(), CommonBean.class);
                                            // Both outcomes go to step three; the bundle's
                                            // "result" entry tells it which, and only on success
                                            // are the login phone and password added.
                                            if (commonBean.getFlag().equals("true")) {
                                                locationResult = false;
                                                bundle.putString("result", "true");
                                                // Step three gets the phone number as the username,
                                                // not the text typed in the username field.
                                                bundle.putString("username", phoneNumber);
                                                bundle.putString("password", password);
                                                // Location is stopped before leaving because the
                                                // client was set up for continuous updates.
                                                stopLocation();
                                                cu.switchActivity(RegisterStepThreeActivity.class, bundle);
                                            } else {
                                                // The server's message is shown even though the
                                                // screen still moves on to step three.
                                                cu.toast(commonBean.getMsg());
                                                locationResult = false;
                                                bundle.putString("result", "false");
                                                stopLocation();
                                                cu.switchActivity(RegisterStepThreeActivity.class, bundle);
                                            }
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
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * 启动定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // The same client is reused by the location icon, paused by stopLocation and released in
        // onDestroy.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // With the continuous setting from getDefaultOption, this keeps delivering a result about
        // every 2000 ms until stopLocation or onDestroy.
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Asks for address details because the listener reads getProvince from each result.
        // setLocationProtocol is a static call on the class, so it sets the protocol for location
        // clients in general rather than only on mOption.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为高精度
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //不使用gps优先
        mOption.setGpsFirst(false);
        //网络请求超时时间30秒
        mOption.setHttpTimeOut(30000);
        //定位间隔2秒
        mOption.setInterval(2000);
        //返回逆地理地址信息
        mOption.setNeedAddress(true);
        //持续定位
        mOption.setOnceLocation(false);
        //不等待wifi刷新
        mOption.setOnceLocationLatest(false);
        //网络请求协议使用HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //不使用传感器
        mOption.setSensorEnable(false);
        //开启wifi扫描
        mOption.setWifiScan(true);
        //使用缓存定位
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null result is handled like a failed fix.
            if (null != location) {

                getGPSStatusString(location.getLocationQualityReport().getGPSStatus());
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    // Only the province is kept, and it is what registerBtn sends as provinceName.
                    // Each new fix overwrites it, so a later failure replaces a good province with
                    // the failure text.
                    register2_edit_gps.setText(location.getProvince());
                    locationResult = true;
                    //解析定位结果
                    Log.d("PRINT", "RegisterStepTwoActivity Location Result : \nLongitude - " + location.getLongitude() + "\nLatitude - " + location.getLatitude() + "\nAddress - " + location.getAddress());
                } else {
                    //定位失败
                    register2_edit_gps.setText(resources.getString(R.string.failed_location));
                    locationResult = false;
                    //定位错误
                    Log.d("PRINT", "RegisterStepTwoActivity Location Failed Result : \nErrorCode - " + location.getErrorCode() + "ErrorInfo - " + location.getErrorInfo() + "LocationDetail" + location.getLocationDetail());
                }
            } else {
                register2_edit_gps.setText(resources.getString(R.string.failed_location));
                locationResult = false;
            }
        }
    };

    /**
     * GPS状态，不做处理
     */
    private void getGPSStatusString(int statusCode) {
        switch (statusCode) {
            default:
                break;
        }
    }

    /**
     * Pauses updates without releasing the client; initLocation must have run first, as onCreate
     * ensures.
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops location and opens step one with the bundle; super.onKeyDown still runs
        // afterwards, so the default Back handling also happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopLocation();
            cu.switchActivity(RegisterStepOneActivity.class, bundle);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code shared by getPersion and onRequestPermissionsResult; results carrying other
     * codes are ignored.
     */
    private static final int PERMISSION_CODE = 0;

    private String[] permissionArray = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};
    /**
     * Filled by checkPermission with the entries of permissionArray not yet granted; it stays
     * empty below API 23.
     */
    private List permissionList = new ArrayList<>();

    /**
     * 检查权限
     */
    public void checkPermission() {
        // Runtime permissions exist from API 23, so on older versions nothing is added and nothing
        // is requested.
        if (Build.VERSION.SDK_INT > 22) {
            for (int i = 0; i < permissionArray.length; i++) {
                int hasPermission = ContextCompat.checkSelfPermission(this, permissionArray[i]);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissionArray[i]);
                }
            }
        }
    }

    /**
     * 提交权限
     */
    public void getPersion() {
        if (!permissionList.isEmpty()) {
            // The raw list is turned into a String array because requestPermissions takes an
            // array.
            String[] permissions = (String[]) permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_CODE);
        }
    }

    /**
     * 权限回调
     *
     * @param requestCode  保证请求码一致
     * @param permissions  要申请的权限列表
     * @param grantResults 申请状态
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE:
                // Looks at each denial. At the first one for which the system reports a rationale
                // should be shown, it asks again for the whole permissionList, which is never
                // re-checked, and the inner break stops the loop. Example: fine location denied
                // once, rationale true, so every originally missing permission is requested again;
                // once the rationale is false for all denials, nothing more is asked.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {//判断是否被允许
                        boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (flag) {
                            getPersion();
                            break;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered in getView, which onCreate always runs before this can be
        // reached.
        unregisterReceiver(receiver);
        // Pairs with the client built in initLocation.
        locationClient.onDestroy();
        super.onDestroy();
    }
}
