/*
 * Maps a flag string to one form-encoded endpoint of RetrofitInter and returns the resulting Call
 * without running it. Each call to retrofit2 builds a new Retrofit instance with BaseUrl.BASE_URL
 * and a Gson converter, creates the service, then walks an if-else chain comparing the flag with
 * each method name. The caller's map is passed straight through as form fields. The caller then
 * executes or enqueues the Call and reads an untyped Gson result.
 */
package com.example.administrator.intelligentwatercup.retrofit;

import android.util.Log;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * It holds no fields, so instances are interchangeable, but Retrofit and the service proxy are
 * rebuilt on every request.
 */
public class RetrofitUrl {

    //接口
    public Call<Object> retrofit2(Map<String,String> data, String flag) {
        //built a Retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //create a service object for the Retrofit service class
        RetrofitInter service = retrofit.create(RetrofitInter.class);
        //create a call object to get an object.
        Call<Object> objectCall = null;


        // flag.equals throws NullPointerException for a null flag, whereas RetrofitForImageUrl
        // compares the other way round and returns null. Matching is exact and case-sensitive:
        // loginByPhone matches, but LoginByPhone falls through to the error log.
        if(flag.equals("getRegisterAccessToken")){   //用户注册获得一个链接字符串
            objectCall = service.getRegisterAccessToken(data);
        }else if(flag.equals("checkUserRegisterAccessToken")) {  //注册检测
            objectCall = service.checkUserRegisterAccessToken(data);
        }else if(flag.equals("registerByPhone")){    //用户注册
            objectCall = service.registerByPhone(data);
        }else if(flag.equals("loginByPhone")){      //用户登录
            objectCall = service.loginByPhone(data);
        }else if(flag.equals("weichartAccessLogin")) {    //微信用户登录
            objectCall = service.weichartAccessLogin(data);
        }else if(flag.equals("qqAccessLogin")){
            objectCall = service.qqAccessLogin(data);
        }else if(flag.equals("getDeviceListByAppUser")){
            objectCall = service.getDeviceListByAppUser(data);
        }else if(flag.equals("getReSetPasswordAccessToken")){
            objectCall = service.getReSetPasswordAccessToken(data);
        }else if(flag.equals("checkReSetPasswordAccessToken")){
            objectCall = service.checkReSetPasswordAccessToken(data);
        }else if(flag.equals("getQuickLoginAccessToken")){
            objectCall = service.getQuickLoginAccessToken(data);
        }else if(flag.equals("quickLogin")){
            objectCall = service.quickLogin(data);
        }else if(flag.equals("checkDevice")){
            objectCall = service.checkDevice(data);
        }else if(flag.equals("bindDeviceByAdminUser")){
            // The one-argument call resolves to the form-encoded overload; the multipart image
            // variant of this endpoint is built by RetrofitForImageUrl instead.
            objectCall = service.bindDeviceByAdminUser(data);
        }else if(flag.equals("bindRequestByAppUser")){
            objectCall = service.bindRequestByAppUser(data);
        }else if(flag.equals("unBindDeviceByAppUser")){
            objectCall = service.unBindDeviceByAppUser(data);
        }else if(flag.equals("getDeviceByDeviceCode")){
            objectCall = service.getDeviceByDeviceCode(data);
        }else if(flag.equals("bindDeviceByAppUser")){
            objectCall = service.bindDeviceByAppUser(data);
        }else if(flag.equals("cancelBindRequestByAppUser")){
            objectCall = service.cancelBindRequestByAppUser(data);
        }else if(flag.equals("getQuestionList")){
            objectCall = service.getQuestionList(data);
        }else if(flag.equals("updateDeviceUsageInfoByDevice")){
            // The same overload rule applies here: data alone picks the form variant, with no
            // image part.
            objectCall = service.updateDeviceUsageInfoByDevice(data);
        }else if(flag.equals("addDeviceElectroninFence")){
            objectCall = service.addDeviceElectroninFence(data);
        }else if(flag.equals("findGroupsByAppUser")){
            objectCall = service.findGroupsByAppUser(data);
        }else if(flag.equals("addGroup")){
            objectCall = service.addGroup(data);
        }else if(flag.equals("getDrinkMethod")){
            objectCall = service.getDrinkMethod(data);
        }else if(flag.equals("getDeviceUsageByDeviceCode")){
            objectCall = service.getDeviceUsageByDeviceCode(data);
        }else if(flag.equals("findDeviceListInGroup")){
            objectCall = service.findDeviceListInGroup(data);
        }else if(flag.equals("updateGroupName")){
            objectCall = service.updateGroupName(data);
        }else if(flag.equals("addGroupNotice")){
            objectCall = service.addGroupNotice(data);
        }else if(flag.equals("inGroup")){
            objectCall = service.inGroup(data);
        }else if(flag.equals("addDeviceInGroupByAdmin")){
            objectCall = service.addDeviceInGroupByAdmin(data);
        }else if(flag.equals("quitGroup")){
            objectCall = service.quitGroup(data);
        }else if(flag.equals("removeGroupByAdmin")){
            objectCall = service.removeGroupByAdmin(data);
        }else if(flag.equals("checkInGroup")){
            objectCall = service.checkInGroup(data);
        }else if(flag.equals("updateDeviceSettingByDeviceCode")){
            objectCall = service.updateDeviceSettingByDeviceCode(data);
        }else if(flag.equals("resetDeviceSettingByDeviceCode")){
            objectCall = service.resetDeviceSettingByDeviceCode(data);
        }else if(flag.equals("getDayDrinkSum")){
            objectCall = service.getDayDrinkSum(data);
        }else if(flag.equals("getWeekDrinkSum")){
            objectCall = service.getWeekDrinkSum(data);
        }else if(flag.equals("getMonthDrinkSum")){
            objectCall = service.getMonthDrinkSum(data);
        }else if(flag.equals("shotDeviceOutGroup")){
            objectCall = service.shotDeviceOutGroup(data);
        }else if(flag.equals("getApkVersion")){
            objectCall = service.getApkVersion(data);
        }else if(flag.equals("getPointListByAppUsers")){
            objectCall = service.getPointListByAppUsers(data);
        }else if(flag.equals("getLoginPointInfo")){
            objectCall = service.getLoginPointInfo(data);
        }else if(flag.equals("getStandardPointInfo")){
            objectCall = service.getStandardPointInfo(data);
        }else if(flag.equals("getGroupPointInfo")){
            objectCall = service.getGroupPointInfo(data);
        }else if(flag.equals("delDeviceElectroninFence")){
            // Every string in the chain is distinct, so order affects only how many comparisons
            // run; delDeviceElectroninFence, for example, is tested after all the others.
            objectCall = service.delDeviceElectroninFence(data);
        }

        else {
            // An unregistered flag only writes a debug line under the PRINT tag and throws
            // nothing, so the caller receives null and must check for it before calling execute or
            // enqueue.
            Log.d("PRINT", "RetrofitUrl Error Information : The Interface Is Not Register!");
        }

        // Nothing has been sent yet, and a Retrofit Call can be executed only once, so a retry
        // needs clone() or another call to this method.
        return objectCall;
    }
}
