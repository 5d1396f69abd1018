/*
 * Splash screen that starts the app. On create it reads device and push identifiers, registers two
 * broadcast receivers, asks for any missing runtime permissions and then decides where to go.
 * judegLogin reads the saved login state on a worker thread and posts a delayed message to the
 * main-thread handler. After three seconds the handler either opens LoginActivity or replays the
 * saved phone and password through btnLogin. A successful loginByPhone stores the returned user
 * code in CommonData and SharePreference and opens MainActivity. A null body, a flag other than
 * "true" or a network failure leads to LoginActivity instead.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.BackBroadcastReceiver;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.Logger;
import com.example.administrator.intelligentwatercup.utils.SharePreference;
import com.example.administrator.intelligentwatercup.utils.jpushdemo.ExampleUtil;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class InitialActivity extends InstrumentedActivity {
    /**
     * Static, so other classes can read it; it is true only between onResume and onPause of this
     * activity.
     */
    public static boolean isForeground = false;
    /**
     * Action of the local broadcasts that MessageReceiver reacts to.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private Resources resources;

    private ImageView initial_img;
    private CommonUtils cu;
    private Bundle bundle;

    /**
     * status, username, password and userCode are written by the judegLogin thread before it posts
     * its message, and the handler reads username and password afterwards.
     */
    private Boolean status;
    private String username;
    private String password;

    private String userCode;

    private MessageReceiver mMessageReceiver;
    private String IMEI;
    private String APP_KEY;
    private String REGISTRATION_ID;
    private String PACKAGE_NAME;
    private String DEVICE_ID;
    private String VERSION;

    private SharePreference sp;
    private BackBroadcastReceiver receiver;

    private static final int PERMISSION_CODE = 0;
    /**
     * Permissions checked on API 23 and later; checkPermission collects the ungranted ones into
     * permissionList.
     */
    private String[] permissionArray = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
    };
    /**
     * Built once by checkPermission in onCreate; getPersion and the permission callback both
     * request exactly these entries.
     */
    private List permissionList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initialView();
        registerMessageReceiver();
        // checkPermission must come before getPersion, because getPersion only requests what
        // checkPermission has collected.
        checkPermission();
        getPersion();
        judegLogin();
    }

    private void initialView() {
        resources = getResources();
        cu = new CommonUtils(this);
        initial_img = (ImageView) findViewById(R.id.initial_img);
        initial_img.setBackgroundResource(R.color.white);

        IMEI = ExampleUtil.getImei(getApplicationContext(), "");
        APP_KEY = ExampleUtil.getAppKey(getApplicationContext());
        REGISTRATION_ID = JPushInterface.getRegistrationID(getApplicationContext());
        CommonData.registerId = REGISTRATION_ID;

        // If push registration has not produced an ID yet, the lookup is repeated once; the result
        // may still be empty.
        if (REGISTRATION_ID.isEmpty()) {
            REGISTRATION_ID = JPushInterface.getRegistrationID(getApplicationContext());
            CommonData.registerId = REGISTRATION_ID;
        }

        PACKAGE_NAME = getPackageName();
        DEVICE_ID = ExampleUtil.getDeviceId(getApplicationContext());
        VERSION = ExampleUtil.GetVersion(getApplicationContext());

        Logger.d("IMEI", IMEI);
        Logger.d("APP_KEY", APP_KEY);
        Logger.d("REGISTRATION_ID", REGISTRATION_ID);
        Logger.d("PACKAGE_NAME", PACKAGE_NAME);
        Logger.d("DEVICE_ID", DEVICE_ID);
        Logger.d("VERSION", VERSION);


        // Registered here and unregistered in onDestroy, so the pair stays balanced for the
        // activity's lifetime.
        receiver = new BackBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("activity.loggou.kill.all.activities");
        registerReceiver(receiver, intentFilter);
    }

    public void judegLogin() {
        // Preferences are read off the main thread; the outcome reaches the UI only through the
        // handler's delayed messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sp = new SharePreference(InitialActivity.this);
                cu = new CommonUtils(InitialActivity.this);
                bundle = new Bundle();
                status = sp.getState();
                username = sp.getUsername();
                password = sp.getPassWord();
                userCode = sp.getUserCode();

                if (!status) {
                    // Message 1 opens the login screen and message 2 logs in with the saved
                    // credentials, each after 3000 ms.
                    handler.sendEmptyMessageDelayed(1, 3 * 1000);
                } else {
                    handler.sendEmptyMessageDelayed(2, 3 * 1000);
                }
            }
        }).start();
    }

    /**
     * 播放gif动画图片
     */
    public void playAnim() {
        // Loads the splash GIF and, once it is ready, schedules message 3 after one full pass of
        // the animation.
        Glide.with(this).load(R.mipmap.initial_).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Integer, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                GifDrawable gifDrawable = (GifDrawable) resource;
                GifDecoder decoder = gifDrawable.getDecoder();
                int index = 0;
                int duration = 0;
                // Adds up every frame delay; for example, ten frames of 80 ms each give 800 ms
                // before message 3 is sent.
                while (index < gifDrawable.getFrameCount()) {
                    duration += decoder.getDelay(index);
                    index++;
                }
                handler.sendEmptyMessageDelayed(3, duration);
                return false;
            }
        }).into(new GlideDrawableImageViewTarget(initial_img, 1));
        Glide.get(this).clearMemory();
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and can safely switch activities.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cu.switchActivity(LoginActivity.class, bundle);
                    break;
                case 2:
                    // Relies on username and password having been set by the worker thread before
                    // it sent message 2.
                    btnLogin(username, password);
                    break;
                case 3:
                    cu.switchActivity(LoginActivity.class, bundle);
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }


    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Each receiver is removed through the same manager it was registered with: local for
        // mMessageReceiver, context-wide for receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    private void init() {
        JPushInterface.init(getApplicationContext());
    }

    private void stopPush() {
        JPushInterface.stopPush(getApplicationContext());
    }

    private void resumePush() {
        JPushInterface.resumePush(getApplicationContext());
    }

    //for receive customer msg from jpush server
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only the push-message action is handled; the extras line is added only when
                // ExampleUtil.isEmpty reports text.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    cu.toast(showMsg.toString());
                    Logger.d("PRINT", showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Runtime checks apply only above API 22; on older versions permissionList stays empty and
     * getPersion requests nothing.
     */
    public void checkPermission() {

        //版本号>22 才进行动态权限获取
        if (Build.VERSION.SDK_INT > 22) {

            //如果相应权限获取不了
            for (int i = 0; i < permissionArray.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissionArray[i]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissionArray[i]);
                }
            }
        }
    }

    public void getPersion() {
        if (!permissionList.isEmpty()) {
            String[] permissions = new String[permissionList.size()];
            // toArray fills the pre-sized array, which gives requestPermissions the String[] it
            // needs.
            String[] permission = (String[]) permissionList.toArray(permissions);
            //权限列表 权限码
            ActivityCompat.requestPermissions(InitialActivity.this, permission, PERMISSION_CODE);
        }
    }

    /**
     * 框架自动回调 每次权限操作都会回调到这个方法，最后系统会调用这个方法告诉你用户经过的操作结果
     * 选择允许接受权限 || 拒绝接受权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CODE:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // true means the user denied without choosing "don't ask again", so asking
                        // again can still show the system dialog.
                        boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                        if (flag) {
                            //用户拒绝但未选择不再询问，重新请求权限
                            getPersion();
                            // Stops at the first such denial, so each callback re-requests the
                            // whole permissionList at most once.
                            break;
                        }
                    }
                }
                break;
        }
    }


    /***
     * 登录
     */
    private void btnLogin(final String username, final String password) {
        // Sends the phone, password and push registration ID; the log line below leaves the
        // password out.
        Map<String, String> map = new HashMap<>();
        //手机号码登录
        map.put("userPhone", username);
        map.put("userPassword", password);
        map.put("registerId", REGISTRATION_ID);
        Log.d("PRINT", "登录 - 发送的数据：userPhone=" + username + ", registerId=" + REGISTRATION_ID);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "loginByPhone");
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "LoginActivity Receive From Server : " + response.code() + "    " + response.body());
                //服务死翘翘了
                if ("null".equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                    cu.switchActivity(LoginActivity.class, bundle);
                } else {
                    CommonBean commonBean = new CommonBean();
                    commonBean = JSON.parseObject(json.toString(), CommonBean.class);
                    // When the flag is "true", the msg field carries the user code.
                    if (commonBean.getFlag().equals("true")) {
                        String userCode = commonBean.getMsg().toString();
                        CommonData.userCode = userCode;
                        CommonData.registerId = REGISTRATION_ID;
                        // Saving state true makes the next launch take the automatic-login path in
                        // judegLogin.
                        sp.setState(true);
                        sp.setUserCode(userCode);
                        sp.setUsername(username);
                        sp.setPassord(password);
                        cu.switchActivity(MainActivity.class, bundle);
                    } else {
                        cu.switchActivity(LoginActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A network failure shows a toast and still moves on to the login screen, so the
                // splash never stays open.
                cu.toast(resources.getString(R.string.network_error));
                cu.switchActivity(LoginActivity.class, bundle);
            }
        });
    }

}
