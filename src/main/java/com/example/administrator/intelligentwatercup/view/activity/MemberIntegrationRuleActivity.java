/*
 * Displays the points rules from a PDF bundled in the app assets, under a title bar with a back
 * button to MemberActivity. onCreate calls initView, which sets up the views and starts loading
 * the PDF, then setListener, which wires the back button. The PDF view reports page changes, load
 * completion and page drawing to this activity, whose handlers are empty. On every resume the
 * activity registers with FloatToastManager so that a true flag opens a dialog with this screen's
 * text.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;

/*
  功能 - 积分规则
 */
public class MemberIntegrationRuleActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener, FloatToastInterface{

    private ImageView common_back;
    private TextView common_title;
    private Bundle bundle;//跳转時需要傳遞的參數
    private Resources resources;
    private CommonUtils cu;
    private PDFView integration_rule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integration_rule);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initView();
        setListener();
    }

    /*
        方法 - 初始化view
     */
    private void initView() {
        resources = getResources();
        cu = new CommonUtils(this);
        // Unlike the two detail screens, back navigation forwards this new empty Bundle rather
        // than the intent's extras.
        bundle = new Bundle();
        common_back = (ImageView) findViewById(R.id.common_back);
        common_title = (TextView) findViewById(R.id.common_title);
        common_title.setText(resources.getString(R.string.integration_rule));
        integration_rule = (PDFView) findViewById(R.id.integration_rule);
        displayFromAssets("integration_rule.pdf");
    }

    private void displayFromAssets(String assetFileName) {
        // Opens integration_rule.pdf from assets at page 1, with a minimap, horizontal swiping and
        // swipe enabled. This activity is passed as the page, load and draw listener, which is why
        // it implements those three interfaces.
        integration_rule.fromAsset(assetFileName).defaultPage(1).onPageChange(this).onLoad(this).onDraw(this).showMinimap(true).swipeVertical(false).enableSwipe(true).load();
    }

    /*
        方法 - 設置監聽器
     */
    private void setListener() {
        common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cu.switchActivity(MemberActivity.class, bundle);
            }
        });
    }

    /**
     * The three listener callbacks are empty, so drawing, loading and paging cause no extra work
     * here.
     */
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatToastManager.setFloatToastOnListener(this);
    }

    @Override
    public void setToastBoolean(boolean bo) {
        // Only true opens the dialog; its content uses the string specific to the rules screen.
        if (bo) {
            String title = resources.getString(R.string.float_toast_title);
            String content = resources.getString(R.string.float_toast_member_rule_activity);
            cu.defineAlertDialog(this, title, content);
        }
    }
}
