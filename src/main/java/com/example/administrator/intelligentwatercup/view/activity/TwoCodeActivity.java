/*
 * Shows a QR code built from the "wm2Code" intent extra, with a logo drawn on it, under the "info"
 * text from the same extras. A long press on the code opens a confirm dialog through CommonUtils,
 * and the handler then gets message 16, which saves the shown image, or 17, which does nothing.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.zxingUtil.utils.DensityUtil;
import com.example.administrator.intelligentwatercup.utils.zxingUtil.zxing.encoding.EncodingUtils;

public class TwoCodeActivity extends AppCompatActivity {

    private TextView two_code_info; //接收的用户名信息显示
    private TextView two_code_notice; //提示
    private ImageView two_code; //二维码显示

    private Bundle bundle;
    private String wm2Code;

    private String info;

    private CommonUtils cu;

    /**
     * Receives the answer from the dialog opened on long press; 16 and 17 are the codes handed to
     * alertDialog, so both places must change together.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16: //调用保存图标
                    cu.saveBitmap(two_code);
                    break;
                case 17: //取消保存图标
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_code);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Created before the long-click listener can fire, since both the dialog and the handler's
        // save step use it.
        cu = new CommonUtils(this);

        two_code_info = (TextView) findViewById(R.id.two_code_info);
        two_code_notice = (TextView) findViewById(R.id.two_code_notice);
        two_code = (ImageView) findViewById(R.id.two_code);
        two_code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //生成提示框
                cu.alertDialog("是否保存图片", handler, 16, 17);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        bundle = new Bundle();
        bundle = getIntent().getExtras();
        wm2Code = bundle.get("wm2Code").toString();
        info = bundle.get("info").toString();
        two_code_info.setText(info);
        create(wm2Code);
    }

    private void create(String mCode) {
        // A square side of 200 dp, turned into pixels for this screen's density, is used for both
        // width and height.
        int width = DensityUtil.dip2px(this, 200);
        //转换Log图片的格式
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.two_code_logo);
        Bitmap bitmap;
        // An empty code leaves the ImageView without a QR image.
        if (!"".equals(mCode)) {
            bitmap = EncodingUtils.createQRCode(mCode, width, width, logo);
            two_code.setImageBitmap(bitmap);
        }
    }

}
