/*
 * Reads and writes the login state, username, password and user code in the private
 * SharedPreferences file "config". Each setter opens the file, writes one key and commits. Each
 * getter reads one key and falls back to false or an empty string when the key is absent. A setter
 * and its getter must share the same key string, for example the "passwrod" key used by both
 * setPassord and getPassWord.
 */
package com.example.administrator.intelligentwatercup.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreference {
    Context context;
    public SharePreference(Context context){this.context=context;}

    //保存登录状态
    public void setState(Boolean isLogin){
        SharedPreferences sp=context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putBoolean("isLogin",isLogin);
        // commit writes to disk synchronously on the calling thread; its boolean success result is
        // ignored here.
        editor.commit();
    }

    //保存用户名
    public void setUsername(String username){
        SharedPreferences sp=context.getSharedPreferences("config",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("username", username);
        editor.commit();
    }

    //保存密码
    public void setPassord(String password){
        SharedPreferences sp=context.getSharedPreferences("config",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        // getPassWord reads this same key spelling, so the two must change together or stored
        // passwords read back as "".
        editor.putString("passwrod",password);
        editor.commit();
    }

    public void setUserCode(String userCode){
        SharedPreferences sp=context.getSharedPreferences("config",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("userCode",userCode);
        editor.commit();
    }

    public boolean getState(){

        SharedPreferences sp=context.getSharedPreferences("config", Context.MODE_PRIVATE);

        // Returns false until setState has stored a value, so a fresh install counts as logged
        // out.
        boolean isLogin=sp.getBoolean("isLogin",false);
        return isLogin;
    }

    public String getUserCode(){
        SharedPreferences sp=context.getSharedPreferences("config",Context.MODE_PRIVATE);
        // Returns "" until setUserCode has run.
        String userCode=sp.getString("userCode","");
        return userCode;
    }

    public String getUsername() {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String username = sp.getString("username", "");
        return username;
    }

    public String getPassWord() {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String password = sp.getString("passwrod", "");
        return password;
    }

}
