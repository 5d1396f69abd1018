/*
 * Uploads one image together with key-value data to one of two multipart endpoints in
 * RetrofitInter, chosen by a flag string, and returns an unstarted Call that the caller must
 * execute or enqueue.
 */
package com.example.administrator.intelligentwatercup.retrofit;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//上传图片
public class RetrofitForImageUrl {
    public Call<Object> retrofit2(Map<String,String> data, File file, String flag) {
        //built a Retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //create a service object for the Retrofit service class
        RetrofitInter service = retrofit.create(RetrofitInter.class);
        //处理图片上传
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The image becomes a part named usageImageFile that carries the file's own name, so file
        // must not be null.
        MultipartBody.Part part = MultipartBody.Part.createFormData("usageImageFile", file.getName(), requestFile);

        //create a call object to get an object.
        Call<Object> objectCall = null;

        if("bindDeviceByAdminUser".equals(flag))   {
            objectCall = service.bindDeviceByAdminUser(data,part);
        }else if("updateDeviceUsageInfoByDevice".equals(flag)) {
            objectCall = service.updateDeviceUsageInfoByDevice(data,part);
        }

        // Any flag other than the two names, including null, leaves this null, because the literal
        // is on the left of equals.
        return objectCall;
    }
}
