/*
 * Lets the user edit the profile of the person using a cup. On creation it reads usageCode and
 * deviceCode from the launching intent, checks storage and camera permissions, and fetches the
 * current values from getDeviceUsageByDeviceCode to fill the form. Sex and weight come from
 * drop-down pop windows, the birth date from a date picker, and the photo from the camera or the
 * gallery, with picturePath holding the chosen file. Saving checks the form and posts it, signed,
 * to updateDeviceUsageInfoByDevice, with the image file only when picturePath is not empty.
 * obtainSexJudge and obtainWeight are shared by loading, the spinners and saving, and they hold
 * the values that are actually sent.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.retrofit.BaseUrl;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.bean.ModifyCupUserBean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitForImageUrl;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;
import com.example.administrator.intelligentwatercup.utils.PopupWindowPhotoUtils;
import com.example.administrator.intelligentwatercup.utils.TakePhotoUtils;
import com.example.administrator.intelligentwatercup.utils.spinnerUtil.AbstractSpinerAdapter;
import com.example.administrator.intelligentwatercup.utils.spinnerUtil.CustemObject;
import com.example.administrator.intelligentwatercup.utils.spinnerUtil.CustemSpinerAdapter;
import com.example.administrator.intelligentwatercup.utils.spinnerUtil.SpinerPopWindow;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 *   功能描述：修改杯子信息页面
 */
public class CupInfoModifyActivity extends AppCompatActivity implements View.OnClickListener,
        PopupWindowPhotoUtils.OnPopWindowClickListener,FloatToastInterface{
    private ImageView common_back;
    private TextView common_title;
    private EditText cup_modify_name, cup_modify_school;
    private Button cup_modify_btn;
    private TextView cup_modify_sex_value;
    /**
     * Raw usageSex value from the server. The text "true" selects the "1" code; any other value,
     * null included, selects "0".
     */
    private String obtainSex;//获取初始值
    /**
     * Label shown for the loaded sex. It is derived from obtainSex in cupInfoObtain and displayed
     * only when obtainSex is non-null.
     */
    private String obtainSexValue;//判断初始值
    /**
     * Image name returned by the server, loaded from BASE_URL + "upload/" + this name.
     */
    private String obtainImageUri;//获取图片Uri
    private TextView cup_modify_weight_value,cup_modify_age_value;
    private ImageView cup_modify_takePhote;
    private CommonBean bean;
    private CommonUtils cu;
    private RelativeLayout cup_modify_ll3,cup_modify_ll5,cup_modify_ll6;
    private LinearLayout cup_modify_ll1;
    private List<CustemObject> sexList, weightList;
    private SpinerPopWindow sexSpinerPopWindow, weightSpinerPopWindow;
    private AbstractSpinerAdapter sexAdapter, weightAdapter;
    private Uri imageUri;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int GET_PHOTO = 2;
    /**
     * Parameter map of the latest request. It is replaced on every load or save, so only the last
     * request's fields remain in it.
     */
    private Map<String, String> map;
    private StringBuffer mBirth;
    /**
     * Seed and last choice of the date picker. mMonth is zero-based, as Calendar and DatePicker
     * give it; display() adds 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private final int DATE_DIALOG = 1;
    /**
     * Local path of a newly chosen photo. The empty string means no new image, and cupModify uses
     * it to choose between the plain update and the multipart upload.
     */
    private String picturePath = "";
    private String deviceCode;//cup设备编码
    private String usageCode;//水杯使用者编号
    private Bundle bundle;
    private String obtainHeight;//获取水杯使用者身高
    private String obtainName;//获取水杯使用者姓名
    private String obtainSchool;//获取水杯使用者学校
    private String obtainWeight;//获取水杯使用者体重
    private String obtainAge;//获取水杯使用者出生日期
    /**
     * Sex code sent as usageSex. It is set to "1" or "0" when loading, then replaced by the list
     * position when the user picks from the sex spinner.
     */
    private String obtainSexJudge;//获取性别
    private Resources resources;
    private RetrofitForImageUrl retrofitUrl;
    private static final int PERMISSION_CODE = 0X00;
    /**
     * The three permissions checkPermission tests. Any that are not granted are collected in
     * permissionList for getPersion to request.
     */
    private String[] permissionArray = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private List permissionList = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        setContentView(R.layout.activity_cup_info_modify);
        //防止activity旋转屏幕
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Order matters. getView reads deviceCode from the extras and creates the pop windows, and
        // setListener and cupInfoObtain rely on both. checkPermission must fill permissionList
        // before getPersion requests it.
        getView();
        checkPermission();
        getPersion();
        setListener();
        cupInfoObtain();
    }

    private void getView() {
        common_back = (ImageView) findViewById(R.id.common_back);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText("修改水杯信息");
        cu = new CommonUtils(this);
        bundle = new Bundle();
        resources = getResources();
        //修改水杯信息页面的属性控件
        cup_modify_takePhote = (ImageView) findViewById(R.id.cup_modify_takePhote);
        cup_modify_ll1 = (LinearLayout) findViewById(R.id.cup_modify_ll1);
        cup_modify_name = (EditText) findViewById(R.id.cup_modify_name);
        cup_modify_school = (EditText) findViewById(R.id.cup_modify_school);
        cup_modify_btn = (Button) findViewById(R.id.cup_modify_btn);
        bundle=new Bundle();
        // The intent extras replace the empty Bundle. This same bundle, carrying usageCode and
        // deviceCode, is passed on by the back button and after a successful save.
        bundle=this.getIntent().getExtras();
        usageCode=bundle.getString("usageCode");
        deviceCode = bundle.getString("deviceCode");
        cup_modify_ll3 = (RelativeLayout) findViewById(R.id.cup_modify_ll3);
        cup_modify_ll3 = (RelativeLayout) findViewById(R.id.cup_modify_ll3);
        cup_modify_sex_value = (TextView) findViewById(R.id.cup_modify_sex_value);
        //初始化性别控件
        sexList = new ArrayList<CustemObject>();
        // Sex options come from the string-array resource, in resource order. The chosen index is
        // what gets sent as usageSex.
        String[] sexs = getResources().getStringArray(R.array.sex);
        for (int i = 0; i < sexs.length; i++) {
            CustemObject object = new CustemObject();
            object.data = sexs[i];
            sexList.add(object);
        }
        sexAdapter = new CustemSpinerAdapter(CupInfoModifyActivity.this);
        sexAdapter.refreshData(sexList, 0);
        sexSpinerPopWindow = new SpinerPopWindow(CupInfoModifyActivity.this);
        sexSpinerPopWindow.setAdatper(sexAdapter);
        //初始化体重控件
        cup_modify_weight_value = (TextView) findViewById(R.id.cup_modify_weight_value);
        cup_modify_ll5 = (RelativeLayout) findViewById(R.id.cup_modify_ll5);
        weightList = new ArrayList<CustemObject>();
        // Builds 61 weight entries, "10 KG" through "70 KG".
        for (int i = 10; i <= 70; i++) {
            CustemObject object = new CustemObject();
            object.data = i + " KG";
            weightList.add(object);
        }
        weightAdapter = new CustemSpinerAdapter(CupInfoModifyActivity.this);
        weightAdapter.refreshData(weightList, 0);
        weightSpinerPopWindow = new SpinerPopWindow(CupInfoModifyActivity.this);
        weightSpinerPopWindow.setAdatper(weightAdapter);
        //出生日期控件设置
        cup_modify_age_value = (TextView) findViewById(R.id.cup_modify_age_value);
        cup_modify_ll6 = (RelativeLayout) findViewById(R.id.cup_modify_ll6);
        // 获取系统的日期
        final Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        mBirth = new StringBuffer();
    }

    private void setListener() {
        common_back.setOnClickListener(this);
        cup_modify_takePhote.setOnClickListener(this);
        //监听图片部分
        cup_modify_ll1.setOnClickListener(this);
        cup_modify_btn.setOnClickListener(this);
        cup_modify_ll3.setOnClickListener(this);
        cup_modify_ll5.setOnClickListener(this);
        sexSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                // The list position becomes the sex code. Position 0 sends "0" and position 1
                // sends "1", the same codes that loading derives from the server's "true".
                obtainSexJudge = pos + "";
                CustemObject value = sexList.get(pos);
                cup_modify_sex_value.setText(value.toString());
            }
        });
        //监听体重部分
        weightSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                CustemObject value = weightList.get(pos);
                cup_modify_weight_value.setText(value.toString());
                // Takes the leading digits of the picked text as obtainWeight. A five-character
                // text such as "35 KG" gives "35"; a four-character text such as "9 KG" gives "9".
                // Any other length leaves the previous value unchanged.
                if (value.toString().length()==5){
                    obtainWeight=value.toString().substring(0,2);
                }else if(value.toString().length()==4){
                    obtainWeight=value.toString().substring(0,1);
                }
            }
        });
        //监听出生日期部分
        cup_modify_ll6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cup_modify_takePhote://监听图片部分
                // Passes this activity as the click listener, so the popup's two choices arrive in
                // onPopWindowClickListener.
                new PopupWindowPhotoUtils(CupInfoModifyActivity.this, this).show();
                break;
            case R.id.cup_modify_ll3:
                showSexSpinWindow();
                break;
            case R.id.cup_modify_ll5:
                showWeightSpinWindow();
                break;
            case R.id.cup_modify_ll6:
                //监听出生日期部分
                showDialog(DATE_DIALOG);
                break;
            case R.id.cup_modify_btn:
                cupModify();
                break;
            case R.id.common_back://后退按钮事件
                // Goes back to the cup info screen with the same extras, so it can reload the same
                // device.
                cu.switchActivity(CupInfoActivity.class,bundle);
                break;
            default:
                break;
        }
    }
    @Override
    public void onPopWindowClickListener(View view) {
        switch (view.getId()) {
            case R.id.pop_take_photo://拍照
                try {
                    // The returned Uri is kept for onActivityResult. If an IOException is thrown,
                    // imageUri keeps its previous value.
                    imageUri = TakePhotoUtils.takePhoto(this,TAKE_PHOTO);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pop_get_photo://从相册取照片
                // Opens the system picker over external images. Its result arrives as GET_PHOTO.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, GET_PHOTO);
                break;
            default:
                break;
        }
    }

    private void cupInfoObtain() {
        map = new HashMap<>();
        map.put("userCode", CommonData.userCode);
        map.put("deviceCode", deviceCode);
        // The signature is computed over userCode and deviceCode only. app_type is added after
        // signing, so it is not covered by sig.
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "获取水杯使用者信息" + " - " + "发送的数据：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        Call<Object> call = retrofitUrl.retrofit2(map, "getDeviceUsageByDeviceCode");
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // fastjson serializes a null body to the text "null", which is reported as a
                // service error. A reply containing "judgeMD5" carries a signature-check message,
                // which is shown as a toast. Any other reply is read as the user record.
                String json = JSON.toJSONString(response.body());
                Log.d("PRINT", "获取水杯使用者信息" + " - " + "返回的数据：" + json);
                if ("null".equals(json)) {
                    cu.toast(resources.getString(R.string.service_error));
                } else if (json.contains("judgeMD5")) {
                    JudgeMD5Bean bean = new JudgeMD5Bean();
                    bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                    cu.toast(bean.getJudgeMD5());
                } else {
                    ModifyCupUserBean bean = new ModifyCupUserBean();
                    bean = JSON.parseObject(json.toString(), ModifyCupUserBean.class);
                    obtainImageUri=bean.getUsageImage();
                    //获取图片部分
                    if (obtainImageUri!=null){
                        cu.loadImage(BaseUrl.BASE_URL + "upload/"+obtainImageUri,cup_modify_takePhote,CupInfoModifyActivity.this,"0");
                    }
                    obtainName=bean.getUsageName();
                    if (obtainName!=null){
                        cup_modify_name.setText(obtainName);
                    }
                    obtainSex=bean.getUsageSex();
                    // Only the exact text "true" counts as the "1" sex code. The code is set even
                    // when usageSex is missing, so a save made without touching the spinner sends
                    // "0".
                    if ("true".equals(obtainSex)){
                        obtainSexJudge="1";
                        obtainSexValue="小帅锅";
                    }else{
                        obtainSexJudge="0";
                        obtainSexValue="小美侣";
                    }
                    if (obtainSex!=null){
                        cup_modify_sex_value.setText(obtainSexValue);
                    }
                    obtainSchool=bean.getUsageSchoolAddress();
                    if (obtainSchool!=null){
                        cup_modify_school.setText(obtainSchool);
                    }
                    // Keeps the server's weight number as the value to send, and shows it with
                    // "KG" appended and no space (e.g. "35KG"). It differs from the spinner's "35
                    // KG" format.
                    obtainWeight=bean.getUsageWeight();
                    if (obtainWeight!=null){
                        cup_modify_weight_value.setText(obtainWeight+"KG");
                    }
                    obtainAge=bean.getStrBirthday();
                    if (obtainAge!=null){
                        cup_modify_age_value.setText(obtainAge);
                    }
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                cu.toast(resources.getString(R.string.network_error));
            }
        });
    }
    private void cupModify() {
        String name = cup_modify_name.getText().toString();
        String school = cup_modify_school.getText().toString();
        String birth=cup_modify_age_value.getText().toString();
        String sex=cup_modify_sex_value.getText().toString();
        String weight=cup_modify_weight_value.getText().toString();
        //判断是否添加图片
        if("".equals(picturePath)){
            // All five displayed texts must be non-empty before anything is sent. After that, the
            // name must pass cu.stringFilter.
            if("".equals(sex) || "".equals(name) || "".equals(school) ||
                    "".equals(weight) || "".equals(birth)){
                cu.toast("请完善信息！");
            }  else if(cu.stringFilter(name)==false){
                cu.toast("宝贝姓名只能填写中文哦0_0");
            } else{
                // The progress dialog is dismissed in both callbacks, so it closes on success and
                // on network failure alike.
                cu.progressDialog("修改水杯信息");
                map = new HashMap<>();
                map.put("userCode", CommonData.userCode);
                map.put("deviceCode", deviceCode);
                map.put("usageName", name);
                map.put("usageSex", obtainSexJudge);
                map.put("usageSchoolAddress", school);
                map.put("usageWeight",obtainWeight);
                map.put("usageBirthday", birth);
                map.put("updateImage", "0");
                // Signs every field except app_type, which is added after sig just as in
                // cupInfoObtain.
                map.put("sig", MD5SecretUtil.encodeing(map));
                map.put("app_type", "1");
                Log.d("PRINT", "修改水杯信息" + " - " + "发送的数据：" + map);
                RetrofitUrl retrofitUrl = new RetrofitUrl();
                Call<Object> call = retrofitUrl.retrofit2(map, "updateDeviceUsageInfoByDevice");
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        cu.dismissDialog();
                        String json = JSON.toJSONString(response.body());
                        Log.d("PRINT", "修改水杯信息" + " - " + "返回的数据：" + json);
                        if ("null".equals(json)) {
                            cu.toast(resources.getString(R.string.service_error));
                        } else if (json.contains("judgeMD5")) {
                            JudgeMD5Bean bean = new JudgeMD5Bean();
                            bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                            cu.toast(bean.getJudgeMD5());
                        } else {
                            // The result is stored in the activity's bean field, unlike the local
                            // JudgeMD5Bean. The server's msg is always shown.
                            bean = new CommonBean();
                            bean = JSON.parseObject(json.toString(), CommonBean.class);
                            String flag = bean.getFlag().toString();
                            String check = bean.getCheck().toString();
                            Log.d("PRINT", "CupAddScanActivity" + " - " + "初次绑定水杯" + " - " + "返回的数据Flag:" + flag + "Check:" + check);
                            String msg = bean.getMsg().toString();
                            cu.toast(msg);
                            // Only a flag of exactly "true" leaves for the cup list. Any other
                            // flag keeps the user on the form with the message shown.
                            if (flag.equals("true")) {
                                cu.switchActivity(CupListActivity.class,bundle);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        cu.dismissDialog();
                        cu.toast(resources.getString(R.string.network_error));
                    }
                });
            }
        }else if(!"".equals(picturePath)) {
            if("".equals(sex) || "".equals(name) || "".equals(school) ||
                    "".equals(weight) || "".equals(birth)){
                cu.toast("请完善信息！");
            } else if(cu.stringFilter(name)==false){
                cu.toast("宝贝姓名只能填写中文哦0_0");
            } else{
                cu.progressDialog("修改水杯信息");
                map = new HashMap<>();
                map.put("userCode", CommonData.userCode);
                map.put("deviceCode", deviceCode);
                map.put("usageName", name);
                map.put("usageSex", obtainSexJudge);
                map.put("usageSchoolAddress", school);
                map.put("usageWeight",obtainWeight);
                map.put("usageBirthday", birth);
                map.put("updateImage", "1");
                map.put("sig", MD5SecretUtil.encodeing(map));
                map.put("app_type", "1");
                Log.d("PRINT", "修改水杯信息" + " - " + "发送的数据：" + map);
                // Image branch: the same signed fields are sent together with the file, through
                // the multipart helper.
                retrofitUrl=new RetrofitForImageUrl();
                // The photo is compressed at quality 50 before upload, into the app's own file;
                // the picked one stays as it is.
                String upLoadImageUrl = cu.compressImage(picturePath, new File(getCacheDir(), "upload.jpg").getPath(), 50);
                File file=new File(upLoadImageUrl);
                // Sends the compressed copy, not the original picked file.
                Call<Object> call = retrofitUrl.retrofit2(map,file,"updateDeviceUsageInfoByDevice");
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        cu.dismissDialog();
                        String json = JSON.toJSONString(response.body());
                        Log.d("PRINT", "修改水杯信息" + " - " + "返回的数据：" + json);
                        if ("null".equals(json)) {
                            cu.toast(resources.getString(R.string.service_error));
                        } else if (json.contains("judgeMD5")) {
                            JudgeMD5Bean bean = new JudgeMD5Bean();
                            bean = JSON.parseObject(json.toString(), JudgeMD5Bean.class);
                            cu.toast(bean.getJudgeMD5());
                        } else {
                            bean = new CommonBean();
                            bean = JSON.parseObject(json.toString(), CommonBean.class);
                            String flag = bean.getFlag().toString();
                            bean.getCheck().toString();
                            String msg = bean.getMsg().toString();
                            cu.toast(msg);
                            if (flag.equals("true")) {
                                cu.switchActivity(CupListActivity.class,bundle);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        cu.dismissDialog();
                        cu.toast(resources.getString(R.string.network_error));
                    }
                });
            }
        }
    }
    /**
     * Empties the name and school fields and the last request map. map is non-null from the moment
     * cupInfoObtain runs in onCreate.
     */
    public void clear() {
        cup_modify_name.setText("");
        cup_modify_school.setText("");
        map.clear();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO:
                // Without a photo (camera cancelled, or this screen recreated meanwhile, so no
                // imageUri) the picture chosen before stays.
                if (resultCode != RESULT_OK || imageUri == null) {
                    break;
                }
                picturePath = imageUri.getPath();
                // Decodes at the reduced size set by getOptions, only to confirm that the camera
                // file is a readable image. The preview is then loaded from the path.
                Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath(), getOptions(picturePath));
                if (bitmap != null) {
                    cu.loadImage(picturePath, cup_modify_takePhote,this,"0");
                }
                break;
            case GET_PHOTO:
                // data is null when the picker is dismissed without a choice; the previous picture
                // stays.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // Resolves the picked content Uri to a file path through the media store's
                    // DATA column, because the upload and the preview both need a path.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // A picture the media store cannot resolve leaves the one chosen before.
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        break;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    BitmapFactory.decodeFile(picturePath);
                    cu.loadImage(picturePath, cup_modify_takePhote,this,"0");
                }
                break;
        }
    }
    /**
     * Builds decode options. The bounds-only pass fills the outWidth and outHeight fields, then
     * the options are switched back to a full decode at a fixed sample size in RGB_565 for the
     * caller.
     */
    public static BitmapFactory.Options getOptions(String imagePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true; // 不分配内存,只是读取的原始尺寸
        BitmapFactory.decodeFile(imagePath, opt);
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // A sample size of 4 divides each side by 4, so a 4000x3000 photo decodes as 1000x750.
        // RGB_565 uses 2 bytes per pixel instead of 4.
        opt.inSampleSize = 4;
        opt.inJustDecodeBounds = false;
        return opt;
    }
    private void showSexSpinWindow() {
        // Sized from the sex row's width minus 100 pixels and dropped below the value text.
        sexSpinerPopWindow.setWidth(cup_modify_ll3.getWidth()-100);
        sexSpinerPopWindow.showAsDropDown(cup_modify_sex_value);
    }
    private void showWeightSpinWindow() {
        // Also uses the sex row's width, so both drop-downs have the same width.
        weightSpinerPopWindow.setWidth(cup_modify_ll3.getWidth()-100);
        weightSpinerPopWindow.showAsDropDown(cup_modify_weight_value);
    }
    //出生日期设置
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATA_DIALOG builds a dialog; any other id returns null. The picker starts at mYear,
        // mMonth and mDay as they are when it is first created.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                dialog = new DatePickerDialog(this,
                        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
                        mdateListener, mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

    /**
     * Stores the picked date, which also becomes the start date if the dialog is rebuilt, and
     * writes it to the birth field through display().
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            /* 保存设置的时间 */
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            display();
        }
    };
    public void display() {
        mBirth=new StringBuffer();
        String month,day;
        // Pads month and day to two digits. Month index 2 with day 5 gives "03" and "05", for a
        // yyyy-MM-dd text that cupModify sends as usageBirthday.
        if(String.valueOf((mMonth + 1)).length()==1){
            month="0"+String.valueOf((mMonth + 1));
        }else{
            month=String.valueOf((mMonth + 1));
        }
        if(String.valueOf(mDay).length()==1){
            day="0"+String.valueOf(mDay);
        }else{
            day=String.valueOf(mDay);
        }
        mBirth.append(mYear).append("-").append(month)
                .append("-").append(day);
        cup_modify_age_value.setText(mBirth);
    }

    /*
     *   功能描述：判断权限是否添加成功
     */
    public void checkPermission(){
        // Runtime permissions exist only from API 23 on; on older versions nothing is checked and
        // permissionList stays empty.
        if (Build.VERSION.SDK_INT>22){
            int num=0;
            for (int i=0;i<permissionArray.length;i++){

                if (ContextCompat.checkSelfPermission(this, permissionArray[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissionArray[i]);
                }else {
                    num++;
                }

            }
            // num counts the granted permissions. Fewer than 3 means at least one is missing,
            // which triggers the prompt.
            if (num!=permissionArray.length){
                // 16 and 17 are 0x10 and 0x11, the two message codes the handler below reacts to.
                cu.alertDialog("是否手动添加权限？",handler,16,17);
            }

        }
    }


    public void getPersion(){
        // Requests only the permissions that were missing when checkPermission ran; with none
        // missing, no request is made.
        if (!permissionList.isEmpty()) {
            String[] permissions = (String[]) permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case PERMISSION_CODE:
                // At the first denied permission that may still be asked for, the whole missing
                // list is requested again and the loop stops. Permissions denied with "don't ask
                // again" produce no new request.
                for (int i=0;i<grantResults.length;i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (showRequestPermission) {
                            getPersion();
                            break;
                        }
                    }
                }
        }
    }

    /**
     * Receives the prompt's result codes from cu.alertDialog. Any other code is ignored.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0x10:
                    //跳转到设置中的添加权限界面
                    Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    // Opens a specific permission-editor activity of another package by explicit
                    // class name, passing this app's package name.
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", getPackageName());
                    startActivity(intent);
                    break;
                case 0x11:
                    // Closes this screen after telling the user that permissions are lacking.
                    cu.toast("权限不足，无法添加水杯！");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with the float-toast library each time it comes to the foreground,
        // so setToastBoolean reaches the visible screen.
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean b) {
        // Only a true value shows the dialog, built from this page's title and info strings.
        if (b){
            String string=resources.getString(R.string.float_toast_title);
            String info=resources.getString(R.string.float_toast_cupinfomodify_activity);
            cu.defineAlertDialog(this,string,info);
        }
    }
}
