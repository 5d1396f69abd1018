/*
 * Home menu shown after login: each of six panels either opens a management screen through
 * CommonUtils or, for the account panel, asks for confirmation before logging out. The
 * confirmation dialog is given the handler with message codes 16 and 17, and the handler clears
 * the saved session and returns to LoginActivity on 16. While in the foreground the screen
 * registers itself as the float-toast listener and starts the floating-window service if it is not
 * running, and it stops the service in onDestroy. Back presses broadcast the same kill-all action
 * that LoginActivity registers for.
 */
package com.example.administrator.intelligentwatercup.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.SharePreference;

import floatwindow.xishuang.float_lib.FloatActionController;
import floatwindow.xishuang.float_lib.FloatToastInterface;
import floatwindow.xishuang.float_lib.FloatToastManager;
import floatwindow.xishuang.float_lib.permission.FloatPermissionManager;

public class MainActivity extends AppCompatActivity implements View.OnClickListener ,FloatToastInterface{

    private LinearLayout main_cup_manager,main_group_manager,main_member_manager,main_solution_manager,main_plan_manager,main_account_down_manager;
    private CommonUtils cu;
    private SharePreference sp;
    private Bundle bundle;
    private Resources resources;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏
        getView();
        setListener();
    }

    private void getView(){
        resources = this.getResources();
        sp = new SharePreference(MainActivity.this);
        bundle = new Bundle();
        cu = new CommonUtils(MainActivity.this);
        main_cup_manager = (LinearLayout) findViewById(R.id.main_cup_manager);
        main_group_manager = (LinearLayout) findViewById(R.id.main_group_manager);
        main_member_manager = (LinearLayout) findViewById(R.id.main_member_manager);
        main_solution_manager = (LinearLayout) findViewById(R.id.main_solution_manager);
        main_plan_manager = (LinearLayout) findViewById(R.id.main_plan_manager);
        main_account_down_manager = (LinearLayout) findViewById(R.id.main_account_down_manager);
    }

    private void setListener(){
        main_cup_manager.setOnClickListener(this);
        main_group_manager.setOnClickListener(this);
        main_member_manager.setOnClickListener(this);
        main_solution_manager.setOnClickListener(this);
        main_plan_manager.setOnClickListener(this);
        main_account_down_manager.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.main_cup_manager:
                cu.switchActivity(CupListActivity.class,bundle);
                break;
            case R.id.main_group_manager:
                cu.switchActivity(GroupListManagerActivity.class,bundle);
                break;
            case R.id.main_member_manager:
                cu.switchActivity(MemberActivity.class,bundle);
                break;
            case R.id.main_solution_manager:
                cu.switchActivity(QuestionListActivity.class,bundle);
                break;
            case R.id.main_plan_manager:
                cu.switchActivity(DrinkProjectActivity.class,bundle);
                break;
            case R.id.main_account_down_manager:
                // Logging out goes through this dialog. The handler below acts on 16 only, so 17
                // leads to no action here.
                cu.alertDialog("是否退出账户？",handler,16,17);
                break;
            default:
                break;
        }
    }

    /**
     * 拦截手机键盘返回快捷键
     * 参数为键盘点击每个键的索引
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The kill-all broadcast is sent, then super still handles the key, so Back also performs
        // its default behaviour.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent("activity.loggou.kill.all.activities");
                sendBroadcast(intent);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Message 16 wipes the persisted login state, user code and credentials, switches to
     * LoginActivity and finishes this screen, so Back cannot return to it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 16:
                    sp.setState(false);
                    sp.setUserCode("");
                    sp.setUsername("");
                    sp.setPassord("");
                    cu.switchActivity(LoginActivity.class,bundle);
                    finish();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onResume() {
        super.onResume();
        FloatToastManager.setFloatToastOnListener(this);
        /*判断后台服务是否在工作*/
        if(!cu.isServiceWork(this)){
            boolean isPermission = FloatPermissionManager.getInstance().applyFloatWindow(this);
            // Below Android N the service starts whatever applyFloatWindow returns. From N onward
            // it starts only when applyFloatWindow returns true.
            if(isPermission || Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                FloatActionController.getInstance().startMonkServer(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the floating service that onResume may have started, once this screen is
        // destroyed.
        FloatActionController.getInstance().stopMonkServer(this);
    }

    @Override
    public void setToastBoolean(boolean flag) {
        // Callback for the listener registered in onResume. Only a true flag shows the dialog,
        // using this screen's float-toast title and message.
        if(flag){
            String toast_title = resources.getString(R.string.float_toast_title);
            String toast_message = resources.getString(R.string.float_toast_main_activity);
            cu.defineAlertDialog(MainActivity.this,toast_title,toast_message);
        }
    }
}
