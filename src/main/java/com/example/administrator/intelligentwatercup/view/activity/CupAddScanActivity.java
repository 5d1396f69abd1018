/*
 * Starts adding a cup for the current user. A scanned code, or text typed into the input dialog,
 * is stored in DEVICECODE and passed to verify, which asks the server whether the cup is already
 * bound. An unbound cup moves on to CupAddInfoActivity with deviceCode in the shared bundle. A
 * bound cup opens a dialog naming its administrator, and confirming it lets requestBindCup send a
 * bind request. On API 23 and above, scanning first needs the camera permission, requested with
 * code 0 and resumed in onRequestPermissionsResult. Every request is signed by MD5SecretUtil over
 * userCode and deviceCode before app_type is added.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.bean.VerifyCupbean;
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

/**
 * 添加水杯 扫描
 */
public class CupAddScanActivity extends AppCompatActivity implements View.OnClickListener, FloatToastInterface {
    private ImageView common_back;
    private TextView common_title;

    private ImageView scan;  //扫描
    private ImageView input; //输入
    private CommonUtils cu;
    private Map<String, String> map;
    /**
     * Cup code under check, set from the scan result or the input dialog and read by verify and
     * requestBindCup, so it must be set before either of them runs.
     */
    private String DEVICECODE = "";  //水杯码
    /**
     * One bundle is handed to both CupListActivity and CupAddInfoActivity, and verify adds
     * deviceCode to it for an unbound cup.
     */
    private Bundle bundle;
    private AlertDialog.Builder dialog;
    private Resources resources;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cup_add_scan);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getView();
    }

    //实例化UI控件
    private void getView() {
        resources = getResources();
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.add_cup));
        common_back = (ImageView) findViewById(R.id.common_back);
        common_back.setOnClickListener(this);
        bundle = new Bundle();
        cu = new CommonUtils(this);
        scan = (ImageView) findViewById(R.id.scan);
        scan.setOnClickListener(this);
        input = (ImageView) findViewById(R.id.input);
        input.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan:
                // SDK_INT above 22 means API 23 or newer, where the camera permission must be
                // granted at run time.
                if (Build.VERSION.SDK_INT > 22) {    //如果当前系统版本是6.0以上
                    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        //如果没有获得相机使用权限
                        //向Android系统申请获得相机使用权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
                    } else {
                        cu.open(CupAddScanActivity.this);
                    }
                } else {
                    cu.open(CupAddScanActivity.this);
                }
                break;
            case R.id.input:
                // The input button only shows a notice string.
                cu.toast(resources.getString(R.string.function_is_not_open));
                break;
            case R.id.common_back:
                cu.switchActivity(CupListActivity.class, bundle);
                break;
        }
    }


    /**
     * 步骤二：验证此水杯是否被绑定
     */
    private void verify() {
        map = new HashMap<String, String>();
        map.put("userCode", CommonData.userCode);
        map.put("deviceCode", DEVICECODE);
        // The signature is taken before app_type is put in, so app_type is not part of what is
        // signed.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");

        Log.d("PRINT", "CupAddScanActivity - 验证水杯 - ：" + map);
        RetrofitUrl rfu = new RetrofitUrl();
        rfu.retrofit2(map, "checkDevice")
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        String V = JSON.toJSONString(response.body());
                        Log.d("PRINT", "CupAddScanActivity - 验证水杯 - 返回的数据：" + V);
                        // Same reply handling as the other requests: "null" means no body, text
                        // containing judgeMD5 is a signature message, and anything else is parsed
                        // as VerifyCupbean.
                        if ("null".equals(V)) {
                            cu.toast(resources.getString(R.string.service_error));
                            return;
                        }
                        //MD5校验提示
                        else if (V.contains("judgeMD5")) {
                            JudgeMD5Bean jmb = new JudgeMD5Bean();
                            jmb = JSON.parseObject(V.toString(), JudgeMD5Bean.class);
                            String md5 = jmb.getJudgeMD5();
                            cu.toast(md5);
                            return;
                        } else {
                            VerifyCupbean verifyCupbean = new VerifyCupbean();
                            verifyCupbean = JSON.parseObject(V.toString(), VerifyCupbean.class);
                            boolean flag = verifyCupbean.isFlag();  //代表查询成功与否
                            boolean check = verifyCupbean.isCheck();  //验证码是否被绑定
                            Log.d("PRINT", "CupAddScanActivity - 验证水杯 - 返回的数据Flag:" + flag + "Check:" + check);
                            String msg = verifyCupbean.getMsg().toString();
                            //如果Flag为false,表示查询失败,提示返回的信息
                            if (!flag) {
                                cu.toast(msg);
                                return;
                            }
                            //Flag为true,Check为false,表示水杯未被绑定
                            else if (flag && !check) {
                                //跳转补充水杯信息页面
                                bundle.putString("deviceCode", DEVICECODE);
                                // deviceCode goes into the bundle given to switchActivity, so the
                                // next screen gets the verified code in its extras.
                                cu.switchActivity(CupAddInfoActivity.class, bundle);  //跳转
                            }
                            //Flag为true,Check为true,表示水杯已被绑定,msg为水杯管理员
                            else if (flag && check) {
                                //弹出窗口管理员名，询问是否请求绑定
                                alertDialog(msg);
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
     * 对话框
     */
    public void alertDialog(String admin) {
        dialog = new AlertDialog.Builder(CupAddScanActivity.this);
        dialog.setTitle("是否请求绑定该水杯？");
        dialog.setMessage("水杯管理员：" + admin);
        // The dialog can't be cancelled, so back or a touch outside cannot close it and the user
        // has to pick confirm or cancel.
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //请求绑定水杯
                requestBindCup();

                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 请求绑定水杯【发送绑定请求】
     */
    public void requestBindCup() {
        map = new HashMap<String, String>();
        map.put("userCode", CommonData.userCode);
        map.put("deviceCode", DEVICECODE);
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");

        Log.d("PRINT", "CupAddScanActivity - 请求绑定水杯 - 发送的数据：" + map);
        RetrofitUrl rfu = new RetrofitUrl();
        rfu.retrofit2(map, "bindRequestByAppUser")
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        String V = JSON.toJSONString(response.body());
                        Log.d("PRINT", "CupAddScanActivity - 请求绑定水杯 - 返回的数据：" + V);

                        if ("null".equals(V)) {
                            cu.toast(resources.getString(R.string.service_error));
                            return;
                        }
                        //MD5校验提示
                        else if (V.contains("judgeMD5")) {
                            JudgeMD5Bean jmb = new JudgeMD5Bean();
                            jmb = JSON.parseObject(V.toString(), JudgeMD5Bean.class);
                            String md5 = jmb.getJudgeMD5();
                            cu.toast(md5);
                            return;
                        } else {
                            VerifyCupbean verifyCupbean = new VerifyCupbean();
                            verifyCupbean = JSON.parseObject(V.toString(), VerifyCupbean.class);
                            boolean flag = verifyCupbean.isFlag();  //代表查询成功与否
                            boolean check = verifyCupbean.isCheck();  //验证码是否被绑定
                            Log.d("PRINT", "CupAddScanActivity - 请求绑定水杯 - 返回的数据Flag:" + flag + "Check:" + check);
                            // Whatever flag and check say, only msg is shown and no screen change
                            // follows a bind request.
                            String msg = verifyCupbean.getMsg().toString();

                            //提示返回的信息
                            cu.toast(msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // A failure here is only logged and shows the user nothing, unlike verify,
                        // which shows a toast.
                        Log.d("PRINT", resources.getString(R.string.network_error));
                    }
                });

    }

    /**
     * 返回扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result returned with RESULT_OK is taken as a scan;
        // the code is read from the "result" extra and verified straight away.
        if (resultCode == RESULT_OK) {
            // This local bundle holds the returned extras and hides the field of the same name,
            // which stays unchanged.
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");

            DEVICECODE = result;
            //核查此水杯是否可以绑定
            verify();
        }
    }

    /**
     * 输入水杯号码，绑定水杯
     */
    private void inputTitleDialog() {
        // Whatever text is typed becomes DEVICECODE without any checks and goes through the same
        // verify step as a scanned code.
        final EditText inputServer = new EditText(this);
        inputServer.setFocusable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("输入水杯识别码").setView(inputServer)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DEVICECODE = inputServer.getText().toString();
                //核查此水杯是否可以绑定
                verify();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty grantResults array counts as a refusal, the same as a denial; in both
                // cases the user is asked to enable the camera permission by hand.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cu.open(CupAddScanActivity.this);
                } else {
                    Toast.makeText(this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume makes this screen the receiver of float toast events while
        // it is in front.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean isToast) {
        // The help dialog with this screen's text appears only when true is passed.
        if (isToast) {
            String title = resources.getString(R.string.float_toast_title);
            String content = resources.getString(R.string.float_toast_cupaddscan_activity);
            cu.defineAlertDialog(CupAddScanActivity.this, title, content);
        }
    }
}
