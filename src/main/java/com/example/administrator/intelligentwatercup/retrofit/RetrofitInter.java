/*
 * Declares each server endpoint the app calls as a Retrofit method; RetrofitUrl and
 * RetrofitForImageUrl turn it into a working service with Retrofit.create and pick one method by a
 * flag string. All endpoints are POSTs whose relative paths resolve against BaseUrl.BASE_URL, so
 * appUserController/loginByPhone.do is appended after the base path's trailing slash. Most methods
 * send a map as a form-encoded body, and two names are overloaded with a multipart form that adds
 * an image. Every method returns Call<Object>, so Gson hands back untyped JSON trees, not model
 * classes.
 */
package com.example.administrator.intelligentwatercup.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * The proxy from Retrofit.create holds the base URL and converter, and each method call only makes
 * a new Call. RetrofitUrl selects methods by flag strings spelled exactly like the form-encoded
 * method names, so renaming a method here means changing the matching flag there.
 */
public interface RetrofitInter {

    //用户注册获得一个accessToken地址
    @POST("appUserController/getRegisterAccessToken.do")
    @FormUrlEncoded
    Call<Object> getRegisterAccessToken(@FieldMap Map<String,String> data);


    //用户注册
    @POST("appUserController/registerByPhone.do")
    @FormUrlEncoded
    Call<Object> registerByPhone(@FieldMap Map<String,String> data);

    //用户登录
    @POST("appUserController/loginByPhone.do")
    @FormUrlEncoded
    Call<Object> loginByPhone(@FieldMap Map<String,String> data);

    //快速登录
    @POST("appUserController/getQuickLoginAccessToken.do")
    @FormUrlEncoded
    Call<Object> getQuickLoginAccessToken(@FieldMap Map<String,String> data);

    //获取微信登录的字符
    @POST("appUserController/weichartAccessLogin.do")
    @FormUrlEncoded
    Call<Object> weichartAccessLogin(@FieldMap Map<String,String> data);

    //获取qq登录的字符
    @POST("appUserController/qqAccessLogin.do")
    @FormUrlEncoded
    Call<Object> qqAccessLogin(@FieldMap Map<String,String> data);

    //获取设备信息
    @POST("deviceController/getDeviceListByAppUser.do")
    @FormUrlEncoded
    Call<Object> getDeviceListByAppUser(@FieldMap Map<String,String> data);

    //获取重置密码的地址
    @POST("appUserController/getReSetPasswordAccessToken.do")
    @FormUrlEncoded
    Call<Object> getReSetPasswordAccessToken(@FieldMap Map<String,String> data);

    //忘记密码检测
    @POST("appUserController/checkReSetPasswordAccessToken.do")
    @FormUrlEncoded
    Call<Object> checkReSetPasswordAccessToken(@FieldMap Map<String,String> data);

    //用户注册检测
    @POST("appUserController/checkUserRegisterAccessToken.do")
    @FormUrlEncoded
    Call<Object> checkUserRegisterAccessToken(@FieldMap Map<String,String> data);

    /**
     * Form-encoded methods like this one send each map entry as a body field; Retrofit rejects a
     * null map or a null value with an IllegalArgumentException when it builds the request.
     */
    @POST("appUserController/quickLogin.do")
    @FormUrlEncoded
    Call<Object> quickLogin(@FieldMap Map<String,String> data);

    @POST("deviceController/checkDevice.do")
    @FormUrlEncoded
    Call<Object> checkDevice(@FieldMap Map<String,String> data);

    @POST("deviceController/bindDeviceByAdminUser.do")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Call<Object> bindDeviceByAdminUser(@FieldMap Map<String,String> data);
   //绑定管理员时传递图片
    @POST("deviceController/bindDeviceByAdminUser.do")
    @Multipart
    Call<Object> bindDeviceByAdminUser(@QueryMap Map<String, String> data, @Part MultipartBody.Part file);


    @POST("deviceController/bindRequestByAppUser.do")
    @FormUrlEncoded
    Call<Object> bindRequestByAppUser(@FieldMap Map<String,String> data);

    @POST("deviceController/bindDeviceByAppUser.do")
    @FormUrlEncoded
    Call<Object> bindDeviceByAppUser(@FieldMap Map<String,String> data);

    @POST("deviceController/unBindDeviceByAppUser.do")
    @FormUrlEncoded
    Call<Object> unBindDeviceByAppUser(@FieldMap Map<String,String> data);

    @POST("deviceController/getDeviceByDeviceCode.do")
    @FormUrlEncoded
    Call<Object> getDeviceByDeviceCode(@FieldMap Map<String,String> data);

    @POST("deviceController/cancelBindRequestByAppUser.do")
    @FormUrlEncoded
    Call<Object> cancelBindRequestByAppUser(@FieldMap Map<String,String> data);

    @POST("questionController/getQuestionList.do")
    @FormUrlEncoded
    Call<Object> getQuestionList(@FieldMap Map<String,String> data);

    /**
     * These are paired the same way as bindDeviceByAdminUser: the form variant is reached through
     * RetrofitUrl's flag, and the multipart overload below, which moves the map into the query
     * string and attaches the image, through RetrofitForImageUrl.
     */
    @POST("deviceController/updateDeviceUsageInfoByDevice.do")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Call<Object> updateDeviceUsageInfoByDevice(@FieldMap Map<String,String> data);

    //上传图片
    @POST("deviceController/updateDeviceUsageInfoByDevice.do")
    @Multipart
    Call<Object> updateDeviceUsageInfoByDevice(@QueryMap Map<String, String> data, @Part MultipartBody.Part file);




    /**
     * From here on every method is form-encoded with a single map argument, so a new endpoint of
     * this shape needs only a method here and a matching branch in RetrofitUrl.
     */
    @POST("deviceController/addDeviceElectroninFence.do")
    @FormUrlEncoded
    Call<Object> addDeviceElectroninFence(@FieldMap Map<String,String> data);

    @POST("groupController/findGroupsByAppUser.do")
    @FormUrlEncoded
    Call<Object> findGroupsByAppUser(@FieldMap Map<String,String> data);

    @POST("groupController/addGroup.do")
    @FormUrlEncoded
    Call<Object> addGroup(@FieldMap Map<String,String> data);


    @POST("drinkMethodController/getDrinkMethod.do")
    @FormUrlEncoded
    Call<Object> getDrinkMethod(@FieldMap Map<String,String> data);

    @POST("deviceController/getDeviceUsageByDeviceCode.do")
    @FormUrlEncoded
    Call<Object> getDeviceUsageByDeviceCode(@FieldMap Map<String,String> data);

    @POST("groupController/findDeviceListInGroup.do")
    @FormUrlEncoded
    Call<Object> findDeviceListInGroup(@FieldMap Map<String,String> data);

    @POST("groupController/updateGroupName.do")
    @FormUrlEncoded
    Call<Object> updateGroupName(@FieldMap Map<String,String> data);

    @POST("groupController/addGroupNotice.do")
    @FormUrlEncoded
    Call<Object> addGroupNotice(@FieldMap Map<String,String> data);

    @POST("groupController/inGroup.do")
    @FormUrlEncoded
    Call<Object> inGroup(@FieldMap Map<String,String> data);

    @POST("groupController/addDeviceInGroupByAdmin.do")
    @FormUrlEncoded
    Call<Object> addDeviceInGroupByAdmin(@FieldMap Map<String,String> data);

    @POST("groupController/quitGroup.do")
    @FormUrlEncoded
    Call<Object> quitGroup(@FieldMap Map<String,String> data);

    @POST("groupController/removeGroupByAdmin.do")
    @FormUrlEncoded
    Call<Object> removeGroupByAdmin(@FieldMap Map<String,String> data);

    @POST("groupController/checkInGroup.do")
    @FormUrlEncoded
    Call<Object> checkInGroup(@FieldMap Map<String,String> data);

    @POST("deviceController/updateDeviceSettingByDeviceCode.do")
    @FormUrlEncoded
    Call<Object> updateDeviceSettingByDeviceCode(@FieldMap Map<String,String> data);

    @POST("deviceController/resetDeviceSettingByDeviceCode.do")
    @FormUrlEncoded
    Call<Object> resetDeviceSettingByDeviceCode(@FieldMap Map<String,String> data);

    /**
     * The day, week and month drink-sum methods differ only in path, so the time span is picked by
     * choosing the method.
     */
    @POST("deviceController/getDayDrinkSum.do")
    @FormUrlEncoded
    Call<Object> getDayDrinkSum(@FieldMap Map<String,String> data);

    @POST("deviceController/getWeekDrinkSum.do")
    @FormUrlEncoded
    Call<Object> getWeekDrinkSum(@FieldMap Map<String,String> data);

    @POST("deviceController/getMonthDrinkSum.do")
    @FormUrlEncoded
    Call<Object> getMonthDrinkSum(@FieldMap Map<String,String> data);

    @POST("groupController/shotDeviceOutGroup.do")
    @FormUrlEncoded
    Call<Object> shotDeviceOutGroup(@FieldMap Map<String,String> data);

    @POST("indexController/getApkVersion.do")
    @FormUrlEncoded
    Call<Object> getApkVersion(@FieldMap Map<String,String> data);

    /**
     * When the target type is Object, Gson reads JSON numbers as Double, so callers that cast
     * point values must expect doubles.
     */
    @POST("pointController/getPointListByAppUsers.do")
    @FormUrlEncoded
    Call<Object> getPointListByAppUsers(@FieldMap Map<String,String> data);

    @POST("pointController/getLoginPointInfo.do")
    @FormUrlEncoded
    Call<Object> getLoginPointInfo(@FieldMap Map<String,String> data);

    @POST("pointController/getStandardPointInfo.do")
    @FormUrlEncoded
    Call<Object> getStandardPointInfo(@FieldMap Map<String,String> data);

    @POST("pointController/getGroupPointInfo.do")
    @FormUrlEncoded
    Call<Object> getGroupPointInfo(@FieldMap Map<String,String> data);

    /**
     * This removal counterpart to addDeviceElectroninFence is reached through RetrofitUrl's flag
     * of the same name.
     */
    @POST("deviceController/delDeviceElectroninFence.do")
    @FormUrlEncoded
    Call<Object> delDeviceElectroninFence(@FieldMap Map<String,String> data);


}
