package com.example.administrator.intelligentwatercup.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.administrator.intelligentwatercup.utils.zxingUtil.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import floatwindow.xishuang.float_lib.service.FloatMonkService;

/**
 * The screens' common helpers: toasts, screen switches, dialogs, the SMS countdown, input checks,
 * dates, the QR scanner and image loading, compressing and saving.
 */
public class CommonUtils {

    /**
     * requestCode of the QR scanner; the callers' onActivityResult take any RESULT_OK with "result".
     */
    private static final int REQUEST_SCAN = 0;

    /**
     * Check characters of a resident ID, indexed by the weighted sum of its first 17 digits mod 11.
     */
    private static final int[] CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CARD_CHECKS = "10X98765432";

    private Context context;
    private ProgressDialog progressDialog;

    public CommonUtils(Context context) {
        this.context = context;
    }

    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void switchActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void progressDialog(String msg) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissDialog() {
        // Some replies dismiss without a dialog having been shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * A confirm dialog: "确定" sends okWhat to the handler, "取消" sends cancelWhat.
     */
    public void alertDialog(String msg, final Handler handler, final int okWhat, final int cancelWhat) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(okWhat);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(cancelWhat);
                    }
                })
                .show();
    }

    /**
     * The help dialog the floating help button asks the screen in front to show.
     */
    public void defineAlertDialog(Context context, String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 60 s SMS countdown: what 0 each second with the remaining milliseconds as a Long in obj,
     * then what 1.
     */
    public void time(final Handler handler) {
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                handler.obtainMessage(0, Long.valueOf(millisUntilFinished)).sendToTarget();
            }

            @Override
            public void onFinish() {
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * @return "" when the phone number is valid (11 digits starting with 1), else the message
     */
    public String verifyPhone(String phone) {
        if ("".equals(phone)) {
            return "请输入手机号码！";
        }
        if (!phone.matches("1\\d{10}")) {
            return "手机号码格式不正确！";
        }
        return "";
    }

    /**
     * @return "" when the password has 6 to 16 characters, else the message
     */
    public String verifyPassword(String password) {
        if ("".equals(password)) {
            return "请输入密码！";
        }
        if (password.length() < 6 || password.length() > 16) {
            return "密码长度应为6-16位！";
        }
        return "";
    }

    /**
     * @return "" when the SMS code is 6 digits, else the message
     */
    public String verifyCode(String code) {
        if ("".equals(code)) {
            return "请输入验证码！";
        }
        if (!code.matches("\\d{6}")) {
            return "验证码为6位数字！";
        }
        return "";
    }

    /**
     * @return "" when the user name has 2 to 16 letters, digits or Chinese characters, else the
     * message
     */
    public String verifyUser(String user) {
        if ("".equals(user)) {
            return "请输入用户名！";
        }
        if (!user.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]{2,16}")) {
            return "用户名为2-16位字母、数字或汉字！";
        }
        return "";
    }

    /**
     * An 18-character resident ID: 17 digits and the ISO 7064 MOD 11-2 check character.
     */
    public boolean verifyCard(String card) {
        if (!card.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * CARD_WEIGHTS[i];
        }
        return CARD_CHECKS.charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }

    /**
     * @return true when the text is Chinese characters only
     */
    public boolean stringFilter(String str) {
        return str.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * @param month 1 to 12
     * @return the full years from that birthday to today
     */
    public int judgeAge(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /**
     * @return whether the cup's admin is the logged-in user
     */
    public boolean judgeAdmin(String adminUser) {
        return CommonData.userCode.equals(adminUser);
    }

    /**
     * @return now as "yyyy年MM月dd日 HH:mm:ss" (the hour at 12-14)
     */
    public String obtainTime() {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * @return whether the floating help button's service runs
     */
    public boolean isServiceWork(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (FloatMonkService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the image view's bitmap as a PNG file in the app's pictures folder and toasts where.
     */
    public void saveBitmap(ImageView imageView) {
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            toast("图片已保存至：" + file.getAbsolutePath());
        } catch (IOException e) {
            toast("图片保存失败！");
        }
    }

    /**
     * Opens the QR scanner; the decoded text comes back as the extra "result" with RESULT_OK.
     */
    public static void open(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_SCAN);
    }

    /**
     * @param flag "1": list pictures from the server, cached; "0": the photo being edited, whose
     *             file or server name may hold a new picture, so no cache
     */
    public static void loadImage(String path, ImageView imageView, Context context, String flag) {
        if ("0".equals(flag)) {
            Glide.with(context).load(path).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Writes the picture at src as a JPEG of the given quality to dst (which may be src).
     *
     * @return dst
     */
    public static String compressImage(String src, String dst, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        try (FileOutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dst;
    }
}
