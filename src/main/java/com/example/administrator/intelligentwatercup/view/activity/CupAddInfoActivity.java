/*
 * Binds a scanned water-cup device to a child profile: the screen collects name, school, sex,
 * weight, height, birth date and an optional photo, checks them, then posts them to the
 * "bindDeviceByAdminUser" endpoint. onCreate builds the views and spinner lists, checks and
 * requests runtime permissions, then wires listeners. The spinner, date and photo callbacks only
 * store values in fields (mSex, mWeight, mHeight, mBirth, picturePath), and cupAdd later reads
 * them all at once. Whether picturePath is empty decides between the plain request and the
 * multipart request with an image file. A response with flag "true" moves on to CupListActivity
 * with the same bundle.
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
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitForImageUrl;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.DrinkCalculateUtil;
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

/**
 * Receives view clicks, choices from the photo popup, and the float-toast flag through the three
 * interfaces it implements.
 */
public class CupAddInfoActivity extends AppCompatActivity implements
		View.OnClickListener, PopupWindowPhotoUtils.OnPopWindowClickListener, FloatToastInterface {

	private ImageView common_back, cup_add_takePhote;
	private LinearLayout cup_add_ll1;
	private RelativeLayout cup_add_ll3, cup_add_ll5, cup_add_ll6, cup_add_ll7;
	private TextView common_title, cup_add_sex_value, cup_add_weight_value,
			cup_add_age_value, cup_add_height_value;
	private EditText cup_add_name, cup_add_school;
	private Button cup_add_btn;
	/**
	 * Extras of the starting intent; handed on unchanged to whichever screen this one switches to,
	 * so the device code travels with it.
	 */
	private Bundle bundle;
	private CommonUtils cu;
	/**
	 * 图片的存储路径
	 */
	private String picturePath = "";
	/**
	 * 水杯码
	 */
	private String deviceCode;
	/**
	 * capture存储路径的uri
	 */
	private Uri imageUri;
	/**
	 * 拍照所需请求码
	 */
	private static final int TAKE_PHOTO = 1;
	/**
	 * 获取相册
	 */
	private static final int GET_PHOTO = 2;

	/**
	 * 性别 Spiner
	 */
	private SpinerPopWindow sexSpinerPopWindow;
	/**
	 * Entries follow the order of R.array.sex; the chosen index, not its text, becomes mSex.
	 */
	private List<CustemObject> sexList;
	private AbstractSpinerAdapter sexAdapter;
	/**
	 * Empty until a sex is picked; cupAdd treats the empty string as not filled in.
	 */
	private String mSex = "";

	/**
	 * 体重 Spiner
	 */
	private SpinerPopWindow weightSpinerPopWindow;
	private List<CustemObject> weightList;
	private AbstractSpinerAdapter weightAdapter;
	/**
	 * 上传后台的体重
	 */
	private String mWeight = "";

	/**
	 * 身高 Spiner
	 */
	private SpinerPopWindow heightSpinerPopWindow;
	private List<CustemObject> heightList;
	private AbstractSpinerAdapter heightAdapter;
	/**
	 * 上传后台的身高
	 */
	private String mHeight = "";

	/**
	 * 获取系统当前的年月日
	 */
	private int mYear, mMonth, mDay;
	/**
	 * 设置出生日期
	 */
	private StringBuffer mBirth;
	/**
	 * 通过该变量来判断当前为日期对话框
	 */
	private final int DATE_DIALOG = 1;

	/**
	 * 通过Retrofit向后台发送对象
	 */
	private RetrofitUrl retrofitUrl;
	private RetrofitForImageUrl retrofitForImageUrl;
	/**
	 * 用于存储向后台提交的名值对
	 */
	private Map<String, String> map;
	
	/**
	 * Resources对象
	 */
	private Resources resources;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
		setContentView(R.layout.activity_cup_add_info);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// getView must run first because it creates cu, which checkPermission uses;
		// checkPermission must run before getPersion because it fills permissionList.
		getView();
		checkPermission();
		getPersion();
		setListener();
	}

	public void getView() {
		resources = getResources();
		common_title = (TextView) findViewById(R.id.common_title);
		common_title.setText("绑定水杯");
		common_back = (ImageView) findViewById(R.id.common_back);
		cup_add_takePhote = (ImageView) findViewById(R.id.cup_add_takePhote);
		cup_add_ll1 = (LinearLayout) findViewById(R.id.cup_add_ll1);
		cup_add_name = (EditText) findViewById(R.id.cup_add_name);
		cup_add_school = (EditText) findViewById(R.id.cup_add_school);
		cup_add_btn = (Button) findViewById(R.id.cup_add_btn);
		bundle = new Bundle();
		// The starting intent must carry extras; getExtras returns null otherwise and the next
		// line throws.
		bundle = this.getIntent().getExtras();
		// 获取设备码
		deviceCode = bundle.getString("deviceCode");
		cu = new CommonUtils(this);

		cup_add_ll3 = (RelativeLayout) findViewById(R.id.cup_add_ll3);
		cup_add_sex_value = (TextView) findViewById(R.id.cup_add_sex_value);
		sexList = new ArrayList<CustemObject>();
		String[] sexs = getResources().getStringArray(R.array.sex);
		for (int i = 0; i < sexs.length; i++) {
			CustemObject object = new CustemObject();
			object.data = sexs[i];
			sexList.add(object);
		}
		sexAdapter = new CustemSpinerAdapter(this);
		sexAdapter.refreshData(sexList, 0);
		// 弹出sex列表
		sexSpinerPopWindow = new SpinerPopWindow(this);
		sexSpinerPopWindow.setAdatper(sexAdapter);

		cup_add_weight_value = (TextView) findViewById(R.id.cup_add_weight_value);
		cup_add_ll5 = (RelativeLayout) findViewById(R.id.cup_add_ll5);
		weightList = new ArrayList<CustemObject>();
		// Builds 61 entries, "10 KG" to "70 KG"; each has five characters, which the weight
		// listener depends on.
		for (int i = 10; i <= 70; i++) {
			CustemObject object = new CustemObject();
			object.data = i + " KG";
			weightList.add(object);
		}
		weightAdapter = new CustemSpinerAdapter(this);
		weightAdapter.refreshData(weightList, 0);
		weightSpinerPopWindow = new SpinerPopWindow(this);
		weightSpinerPopWindow.setAdatper(weightAdapter);

		cup_add_age_value = (TextView) findViewById(R.id.cup_add_age_value);
		cup_add_ll6 = (RelativeLayout) findViewById(R.id.cup_add_ll6);
		// Today's date is the date the picker first shows.
		Calendar ca = Calendar.getInstance();
		// 获取年月日时间
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);
		// An empty mBirth means no date has been chosen yet; cupAdd checks its length.
		mBirth = new StringBuffer();

		cup_add_height_value = (TextView) findViewById(R.id.cup_add_height_value);
		cup_add_ll7 = (RelativeLayout) findViewById(R.id.cup_add_ll7);
		heightList = new ArrayList<CustemObject>();
		// Builds 161 entries, "70 CM" (five characters) to "230 CM" (six), which the height
		// listener depends on.
		for (int i = 70; i <= 230; i++) {
			CustemObject object = new CustemObject();
			object.data = i + " CM";
			heightList.add(object);
		}
		heightAdapter = new CustemSpinerAdapter(this);
		heightAdapter.refreshData(heightList, 0);
		heightSpinerPopWindow = new SpinerPopWindow(this);
		heightSpinerPopWindow.setAdatper(heightAdapter);
	}

	private void setListener() {
		common_back.setOnClickListener(this);
		cup_add_takePhote.setOnClickListener(this);
		cup_add_ll1.setOnClickListener(this);
		cup_add_btn.setOnClickListener(this);
		cup_add_ll3.setOnClickListener(this);
		cup_add_ll5.setOnClickListener(this);
		cup_add_ll6.setOnClickListener(this);
		cup_add_ll7.setOnClickListener(this);

		// 性别 Spinner监听
		sexSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					@Override
					public void onItemClick(int pos) {
						// 获取用户选中的值
						mSex = "" + pos;
						// mSex holds the position as text, so picking the first entry stores "0".
						CustemObject value = sexList.get(pos);
						cup_add_sex_value.setText(value.toString());
					}
				});
		// 体重 Spinner监听
		weightSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					@Override
					public void onItemClick(int pos) {
						CustemObject value = weightList.get(pos);
						cup_add_weight_value.setText(value.toString());
						// Strips the unit by length: "65 KG" has five characters, so mWeight
						// becomes "65".
						if (value.toString().length() == 5) {
							mWeight = value.toString().substring(0, 2);
						} else if (value.toString().length() == 4) {
							mWeight = value.toString().substring(0, 1);
						}
					}
				});
		// 身高 Spinner监听
		heightSpinerPopWindow
				.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
					@Override
					public void onItemClick(int pos) {
						CustemObject value = heightList.get(pos);
						cup_add_height_value.setText(value.toString());
						// Strips the unit by length: "175 CM" has six characters, giving "175";
						// "95 CM" has five, giving "95".
						if (value.toString().length() == 6) {
							mHeight = value.toString().substring(0, 3);
						} else if (value.toString().length() == 5) {
							mHeight = value.toString().substring(0, 2);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cup_add_takePhote:
			// 头像选择弹出器
			new PopupWindowPhotoUtils(CupAddInfoActivity.this, this).show();
			break;

		case R.id.cup_add_ll3:
			showSexSpinWindow();
			break;

		case R.id.cup_add_ll5:
			showWeightSpinWindow();
			break;

		case R.id.cup_add_ll6:
			// showDialog builds the dialog through onCreateDialog on first use, and the activity
			// reuses that dialog on later calls.
			showDialog(DATE_DIALOG);
			break;

		case R.id.cup_add_ll7:
			showHeightSpinerWindow();
			break;

		case R.id.cup_add_btn:
			cupAdd();
			break;

		case R.id.common_back:
			// Goes back to the scan screen with the same bundle, so the device code is kept.
			cu.switchActivity(CupAddScanActivity.class, bundle);
			break;
		}
	}

	/**
	 * 监听弹出PopupWindow
	 * 
	 * @param v
	 */
	@Override
	public void onPopWindowClickListener(View v) {
		switch (v.getId()) {
		case R.id.pop_take_photo:
			// imageUri is kept so onActivityResult can read the captured file; on IOException it
			// keeps its earlier value.
			try {
				// 调用TakePhotoUtils类里面的拍照方法
				imageUri = TakePhotoUtils.takePhoto(CupAddInfoActivity.this,
						TAKE_PHOTO);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case R.id.pop_get_photo:
			// The picked image comes back as a content URI, resolved to a file path in the
			// GET_PHOTO branch.
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);// 相册
			startActivityForResult(i, GET_PHOTO);
			break;

		default:
			break;
		}
	}

	/**
	 * 绑定设备
	 */
	private void cupAdd() {
		// Checks run in a fixed order (empty fields, name filter, body check), and only when all
		// pass is a request sent.
		String name = cup_add_name.getText().toString();
		String school = cup_add_school.getText().toString();
		DrinkCalculateUtil calculateUtil = new DrinkCalculateUtil(
				CupAddInfoActivity.this);
		// All six values must be set; weight, height and sex are empty until their spinners are
		// used, and mBirth until a date is set.
		if ("".equals(mSex) || "".equals(name) || "".equals(school)
				|| "".equals(mWeight) || mBirth.length() == 0
				|| "".equals(mHeight)) {
			cu.toast("请完善信息！");
		} else {
			// A false result from cu.stringFilter stops here with the name toast.
			if (!cu.stringFilter(name)) {
				cu.toast("宝贝姓名只能填写中文哟0_0");
			} else {
				// parseDouble cannot fail here, since both strings are non-empty digits cut from
				// the spinner labels; countAge needs mBirth, which the first check ensures.
				if (!calculateUtil.calculate(countAge(),
						Double.parseDouble(mWeight), mSex,
						Double.parseDouble(mHeight))) {
					Log.d("PRINT", "---" + countAge() + "---" + mWeight + "---"
							+ mSex + "---" + mHeight);
					cu.toast("宝贝身体情况不符合常规！");
				} else {
					// An empty picturePath means no photo was taken or picked, so the request
					// carries no file.
					if ("".equals(picturePath)) {
						networkRequestNoPhoto(name, school);
					} else {
						networkRequestHavePhoto(name, school);
					}
				}
			}
		}
	}

	/**
	 * 清除资料
	 */
	public void clear() {
		cup_add_name.setText("");
		cup_add_school.setText("");
		// map must already exist; clear is only reached from a response callback, after a request
		// method has created it.
		map.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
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
			// The camera writes to a file URI, so its path is the image's file path.
			picturePath = imageUri.getPath();
			BitmapFactory.Options opts = getOptions(picturePath);
			// Decoding at reduced size only checks the file can be read before the preview is
			// loaded.
			Bitmap myBitmap = BitmapFactory.decodeFile(imageUri.getPath(), opts);
			if (myBitmap != null) {
				CommonUtils.loadImage(picturePath, cup_add_takePhote, this, "0");
			}
			break;
		case GET_PHOTO:
			if (data != null) {
				Uri selectedImage = data.getData();
				// Asks the media store for the file-path column of the picked image.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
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
				CommonUtils.loadImage(picturePath, cup_add_takePhote, this, "0");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 设置图片参数
	 * 
	 * @param path
	 * @return
	 */
	public static BitmapFactory.Options getOptions(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image bounds and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// The sample size is fixed at 4 whatever the bounds: a 4000x3000 photo decodes to
		// 1000x750, with two bytes per pixel in RGB_565.
		options.inSampleSize = 4;
		options.inJustDecodeBounds = false;
		return options;
	}

	/**
	 * 设置性别弹出框
	 */
	private void showSexSpinWindow() {
		// All three popups take their width from cup_add_ll3, 100 px narrower than that row.
		sexSpinerPopWindow.setWidth(cup_add_ll3.getWidth() - 100);
		sexSpinerPopWindow.showAsDropDown(cup_add_sex_value);
	}

	/**
	 * 设置体重弹出框
	 */
	private void showWeightSpinWindow() {
		weightSpinerPopWindow.setWidth(cup_add_ll3.getWidth() - 100);
		// A fixed 400 px height makes the 61-entry list scroll rather than fill the screen.
		weightSpinerPopWindow.setHeight(400);
		weightSpinerPopWindow.showAsDropDown(cup_add_weight_value);
	}

	/**
	 * 设置身高弹出框
	 */
	private void showHeightSpinerWindow() {
		heightSpinerPopWindow.setWidth(cup_add_ll3.getWidth() - 100);
		heightSpinerPopWindow.setHeight(400);
		heightSpinerPopWindow.showAsDropDown(cup_add_height_value);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG:
			// Opens at the stored mYear/mMonth/mDay, which start as today.
			return new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, mdateListener, mYear, mMonth,
					mDay);

		default:
			return null;
		}

	}

	/**
	 * OnDateSetListener对象
	 */
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, as in Calendar; display adds one.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			display();
		}
	};

	/**
	 * 显示日期
	 */
	public void display() {
		mBirth = new StringBuffer();
		String month;
		String day;
		// Pads month and day to two digits, so 5 March 2015 (mMonth 2) gives "2015-03-05".
		if (String.valueOf(mMonth + 1).length() == 1) {
			month = "0" + String.valueOf(mMonth + 1);
		} else {
			month = String.valueOf(mMonth + 1);
		}

		if (String.valueOf(mDay).length() == 1) {
			day = "0" + String.valueOf(mDay);
		} else {
			day = String.valueOf(mDay);
		}
		// The fixed yyyy-MM-dd layout is what countAge parses by position.
		mBirth.append(mYear).append("-").append(month).append("-").append(day);
		cup_add_age_value.setText(mBirth);
	}

	/*
	 * 动态申请权限
	 */
	private final static int PERMISSION_CODE = 0;
	private String[] permissionArray = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };
	private List permissionList = new ArrayList();

	public void checkPermission() {
		int num = 0;
		// Runtime permissions exist only from API 23, so older devices skip both the check and the
		// request.
		if (Build.VERSION.SDK_INT > 22) {
			for (int i = 0; i < permissionArray.length; i++) {
				if (ContextCompat.checkSelfPermission(this, permissionArray[i]) == PackageManager.PERMISSION_GRANTED) {
					num++;
				} else {
					permissionList.add(permissionArray[i]);
				}
			}

			// 如果权限没有彻底开启
			if (num != permissionArray.length) {
				// The message codes 16 and 17 passed here are the ones handler handles below.
				cu.alertDialog("是否手动添加权限？", handler, 16, 17);
			}
		}
	}

	public void getPersion() {
		String[] permissions;
		// Requests only the permissions checkPermission found missing; an empty list sends no
		// request.
		if (!permissionList.isEmpty()) { // 没有权限的列表不为空
			permissions = (String[]) permissionList
					.toArray(new String[permissionList.size()]);
			ActivityCompat.requestPermissions(this, permissions, PERMISSION_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		boolean showRequestPermission = true;
		switch (requestCode) {
		case PERMISSION_CODE:
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					// At the first denied permission that still allows a rationale, all missing
					// permissions are requested again and the loop stops; if the system says to
					// show no rationale, nothing is re-requested.
					showRequestPermission = ActivityCompat
							.shouldShowRequestPermissionRationale(this,
									permissions[i]);
					if (showRequestPermission) {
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

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				// Code 16 opens a vendor permission-editor screen for this package; code 17 gives
				// up and closes the screen.
				Intent localIntent = new Intent(
						"miui.intent.action.APP_PERM_EDITOR");
				localIntent.setClassName("com.miui.securitycenter",
						"com.miui.permcenter.permissions.PermissionsEditorActivity");
				localIntent.putExtra("extra_pkgname", getPackageName());
				startActivity(localIntent);
				break;
			case 17:
				cu.toast("权限不足，无法添加水杯！");
				finish();
				break;
			}
		}
	};

	/**
	 * 初次绑定水杯-无头像（网络请求）
	 */
	public void networkRequestNoPhoto(String name, String school) {
		cu.progressDialog("正在绑定水杯");
		map = new HashMap<String, String>();
		map.put("userCode", CommonData.userCode);
		map.put("deviceCode", deviceCode);
		map.put("usageName", name);
		map.put("usageSex", mSex);
		map.put("usageSchoolAddress", school);
		map.put("usageWeight", mWeight);
		map.put("usageBirthday", String.valueOf(mBirth));
		map.put("updateImage", "0");
		// The signature covers only the entries put so far, so app_type, added next, is outside
		// it; any field that must be signed has to be put before this line.
		map.put("sig", MD5SecretUtil.encodeing(map));
		map.put("app_type","1");
		Log.d("PRINT", "CupAddScanActivity - 初次绑定水杯 - 发送的数据：" + map);
		retrofitUrl = new RetrofitUrl();
		retrofitUrl.retrofit2(map, "bindDeviceByAdminUser").enqueue(
				new Callback<Object>() {
					@Override
					public void onResponse(Call<Object> call,
							Response<Object> response) {
						cu.dismissDialog();
						// A null body serialises to the text "null", which is treated as a server
						// error.
						String json = JSON.toJSONString(response.body());
						Log.d("PRINT", "CupAddScanActivity - 初次绑定水杯 - 返回的数据："
								+ json);
						if ("null".equals(json)) {
							cu.toast(resources.getString(R.string.service_error));
						} else if (json.contains("judgeMD5")) {
							JudgeMD5Bean JudgeMD5 = new JudgeMD5Bean();
							JudgeMD5 = JSON.parseObject(json.toString(),
									JudgeMD5Bean.class);
							cu.toast(JudgeMD5.getJudgeMD5());
						} else {
							CommonBean common = new CommonBean();
							common = JSON.parseObject(json.toString(),
									CommonBean.class);
							// flag, check and msg must all be present in the body; toString on a
							// missing one throws inside the callback.
							String flag = common.getFlag().toString();
							String check = common.getCheck().toString();
							Log.d("PRINT",
									"CupAddScanActivity - 初次绑定水杯 - 返回的数据Flag:"
											+ flag + "Check:" + check);
							String msg = common.getMsg().toString();
							cu.toast(msg);
							// The form and map are cleared whatever the flag; only flag "true"
							// moves on to the cup list.
							clear();
							if (flag.equals("true")) {
								cu.switchActivity(CupListActivity.class,
										bundle);
							}
						}
					}

					@Override
					public void onFailure(Call<Object> call, Throwable t) {
						cu.dismissDialog();
						cu.toast(resources.getString(R.string.service_error));
						// On failure the map is emptied, but the typed name and school stay in the
						// form.
						map.clear();
					}
				});
	}

	/**
	 * 初次绑定水杯-有头像（网络请求）
	 */
	public void networkRequestHavePhoto(String name, String school) {
		cu.progressDialog("正在绑定水杯");
		map = new HashMap<String, String>();
		map.put("userCode", CommonData.userCode);
		map.put("deviceCode", deviceCode);
		map.put("usageName", name);
		map.put("usageSex", mSex);
		map.put("usageSchoolAddress", school);
		map.put("usageWeight", mWeight);
		map.put("usageBirthday", String.valueOf(mBirth));
		map.put("updateImage", "1");
		// Same rule as the plain request: the signature is taken before app_type is added; only
		// updateImage "1" and the attached file differ.
		map.put("sig", MD5SecretUtil.encodeing(map));
		map.put("app_type","1");
		Log.d("PRINT", "CupAddScanActivity - 初次绑定水杯 - 发送的数据：" + map);

		retrofitForImageUrl = new RetrofitForImageUrl();
		// The picture is compressed at quality 50 into the app's own file; the picked one stays
		// as it is.
		File file = new File(CommonUtils.compressImage(picturePath, new File(getCacheDir(), "upload.jpg").getPath(), 50));
		retrofitForImageUrl.retrofit2(map, file, "bindDeviceByAdminUser")
				.enqueue(new Callback<Object>() {
					@Override
					public void onResponse(Call<Object> call,
							Response<Object> response) {
						String json = JSON.toJSONString(response.body());
						Log.d("PRINT", "CupAddScanActivity - 初次绑定水杯 - 返回的数据："
								+ json);
						if ("null".equals(json)) {
							cu.toast(resources.getString(R.string.service_error));
						} else if (json.contains("judgeMD5")) {
							JudgeMD5Bean JudgeMD5 = new JudgeMD5Bean();
							JudgeMD5 = JSON.parseObject(json.toString(),
									JudgeMD5Bean.class);
							cu.toast(JudgeMD5.getJudgeMD5());
						} else {
							CommonBean common = new CommonBean();
							common = JSON.parseObject(json.toString(),
									CommonBean.class);
							String flag = common.getFlag().toString();
							String check = common.getCheck().toString();
							Log.d("PRINT",
									"CupAddScanActivity - 初次绑定水杯 - 返回的数据Flag:"
											+ flag + "Check:" + check);
							String msg = common.getMsg().toString();
							cu.toast(msg);
							clear();
							if (flag.equals("true")) {
								cu.switchActivity(CupListActivity.class,
										bundle);
							}
						}
						// Here the progress dialog closes only after the response is handled,
						// unlike the plain request, which closes it first.
						cu.dismissDialog();
					}

					@Override
					public void onFailure(Call<Object> call, Throwable t) {
						cu.dismissDialog();
						cu.toast(resources.getString(R.string.service_error));
					}
				});
	}

	/**
	 * 根据年月日计算年龄
	 * 
	 * @return
	 */
	public int countAge() {
		// Reads mBirth by fixed positions: for "2015-03-05", year is 2015, the "0" at index 5
		// sends month to index 6 giving 3, and day likewise gives 5.
		int year = Integer.parseInt(mBirth.substring(0, 4));
		int month;
		if ("0".equals(mBirth.substring(5, 6))) {
			month = Integer.parseInt(mBirth.substring(6, 7));
		} else {
			month = Integer.parseInt(mBirth.substring(5, 7));
		}

		int day;
		if ("0".equals(mBirth.substring(8, 9))) {
			day = Integer.parseInt(mBirth.substring(9, 10));
		} else {
			day = Integer.parseInt(mBirth.substring(8, 10));
		}
		// The age itself comes from cu.judgeAge, with the month still one-based.
		return cu.judgeAge(year, month, day);
	}

	/**
	 * 在onResume生命周期方法内
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the float-toast listener each time it comes to the front, so
		// setToastBoolean reaches the visible screen.
		FloatToastManager.setFloatToastOnListener(this);
	}

	/**
	 * 在onPause生命周期方法内
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 根据外界决定是否显示提示语
	 * 
	 * @param flag
	 */
	@Override
	public void setToastBoolean(boolean flag) {
		// Only a true flag shows the hint dialog; false does nothing.
		if (flag) {
			String title = resources.getString(R.string.float_toast_title);
			String content = resources.getString(R.string.float_toast_cupaddinfo_activity);
			cu.defineAlertDialog(this, title, content);
		}

	}
}
