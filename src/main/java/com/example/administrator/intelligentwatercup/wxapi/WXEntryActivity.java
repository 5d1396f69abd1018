/*
 * Completes a WeChat sign-in. The WeChat SDK delivers the auth result to this activity, and a
 * successful result starts a chain of three asynchronous requests. The authorization code is
 * traded for an access token (getAccessToken), the token for a profile (getUserInfo), and the
 * profile for an app login (wxLogin). Each step starts only from the previous step's success
 * callback. A failure at any step finishes the activity and shows a toast. A successful app login
 * stores the returned user code in CommonData and SharePreference and opens MainActivity.
 */
package com.example.administrator.intelligentwatercup.wxapi;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.administrator.intelligentwatercup.R;
import com.example.administrator.intelligentwatercup.bean.CommonBean;
import com.example.administrator.intelligentwatercup.bean.JudgeMD5Bean;
import com.example.administrator.intelligentwatercup.entity.WXAccessTokenEntity;
import com.example.administrator.intelligentwatercup.entity.WXBaseRespEntity;
import com.example.administrator.intelligentwatercup.entity.WXUserInfo;
import com.example.administrator.intelligentwatercup.retrofit.RetrofitUrl;
import com.example.administrator.intelligentwatercup.utils.CommonData;
import com.example.administrator.intelligentwatercup.utils.CommonUtils;
import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;
import com.example.administrator.intelligentwatercup.utils.SharePreference;
import com.example.administrator.intelligentwatercup.view.activity.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;

import retrofit2.Response;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * SDK handle created in onCreate; every later handleIntent call relies on it, so onCreate must
     * have run first.
     */
    private IWXAPI api;
    /**
     * Stays empty; it is only passed to switchActivity when opening MainActivity.
     */
    private Bundle bundle;
    private CommonUtils cu;
    /**
     * Shared by wxLogin and its callbacks: rebuilt for each login request and cleared once the
     * server answers or the call fails.
     */
    private Map<String, String> map;
    private SharePreference sp;
    private Resources resources;

    /**
     * The launching intent carries the WeChat result; handleIntent hands it to onReq or onResp,
     * and a false return means the SDK did not accept it, so the activity closes with nothing to
     * do. An exception here is only printed and leaves the activity open.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PRINT", "---------------微信登录开始--------------");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        cu = new CommonUtils(this);
        bundle = new Bundle();
        sp = new SharePreference(this);
        resources = getResources();
        try {
            boolean result = api.handleIntent(getIntent(), this);
            if (!result) {
                Log.d("PRINT", "微信登录-->参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.handleIntent(data, this);
    }

    /**
     * setIntent keeps getIntent in step with the newest delivery; finish is requested right after
     * dispatch, so any requests onResp starts keep running and report through callbacks after the
     * activity is finishing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("PRINT", "baseReq:" + JSON.toJSONString(baseReq));
    }

    /**
     * Each error code other than ERR_OK closes the activity and shows a short reason; only ERR_OK
     * continues to the token exchange.
     */
    @Override
    public void onResp(BaseResp baseResp) {

        Log.d("PRINT", "baseResp:--A" + JSON.toJSONString(baseResp));
        Log.d("PRINT", "baseResp:--B:" + baseResp.errStr + "," + baseResp.openId + "," + baseResp.transaction + "," + baseResp.errCode);
        String result = "";
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                Log.d("PRINT", "微信登录-->发送被拒绝");
                finish();
                cu.toast(result);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "发送取消";
                Log.d("PRINT", "微信登录-->发送取消");
                finish();
                cu.toast(result);
                break;
            case BaseResp.ErrCode.ERR_BAN:
                result = "签名错误";
                Log.d("PRINT", "微信登录-->签名错误");
                finish();
                cu.toast(result);
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Serialising the response and parsing it back copies its fields, including the
                // authorization code read by getAccessToken, into a plain entity whatever subclass
                // the SDK passed.
                WXBaseRespEntity entity = JSON.parseObject(JSON.toJSONString(baseResp), WXBaseRespEntity.class);
                getAccessToken(entity);
                break;
            default:
                result = "发送返回";
                Log.d("PRINT", "微信登录-->发送返回");
                finish();
                cu.toast(result);
                break;
        }
    }

    /**
     * Exchanges the one-time authorization code for an access token at the WeChat OAuth endpoint.
     */
    private void getAccessToken(WXBaseRespEntity entity) {
        OkHttpUtils.get()
                .url("https://api.weixin.qq.com/sns/oauth2/access_token")
                .addParams("appid", "YOUR_WECHAT_APP_ID")
                .addParams("secret", "YOUR_WECHAT_APP_SECRET")
                .addParams("code", entity.getCode())
                .addParams("grant_type", "authorization_code")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("PRINT", "微信登录-->请求错误");
                        finish();
                        cu.toast(resources.getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("PRINT", "微信登录-->response received");
                        WXAccessTokenEntity accessTokenEntity = JSON.parseObject(response, WXAccessTokenEntity.class);
                        // A reply with no access_token, such as an error object, or a body that
                        // parses to null ends the flow with a service error instead of calling
                        // getUserInfo.
                        if (accessTokenEntity != null && accessTokenEntity.getAccess_token() != null) {
                            getUserInfo(accessTokenEntity);
                        } else {
                            Log.d("PRINT", "微信登录-->获取失败");
                            finish();
                            cu.toast(resources.getString(R.string.service_error));
                        }
                    }
                });

    }

    /**
     * Uses the token and openid from the exchange to fetch the WeChat profile.
     */
    private void getUserInfo(WXAccessTokenEntity accessTokenEntity) {
        Log.d("TAG", "OPENID : " + accessTokenEntity.getOpenid());
        OkHttpUtils.get()
                .url("https://api.weixin.qq.com/sns/userinfo")
                .addParams("access_token", accessTokenEntity.getAccess_token())
                .addParams("openid", accessTokenEntity.getOpenid())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("PRINT", "微信登录-->获取错误..");
                        finish();
                        cu.toast(resources.getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("PRINT", "微信登录-->userInfo:" + response);
                        WXUserInfo wxResponse = JSON.parseObject(response, WXUserInfo.class);
                        Log.d("PRINT", "微信登录-->微信登录资料已获取，后续未完成");
                        String userImage = wxResponse.getHeadimgurl();
                        // The nickname is masked before it is sent: filterEmoji turns surrogates
                        // and control characters into '*'.
                        String userName = filterEmoji(wxResponse.getNickname());

                        String userCity = wxResponse.getCity();
                        String userCountry = wxResponse.getCountry();
                        String userOpenID = wxResponse.getOpenid();
                        String userProvinceName = wxResponse.getProvince();
                        // The unionid, not the access token, is what wxLogin sends as
                        // weiChartAccessToken.
                        String userToken = wxResponse.getUnionid();
                        wxLogin(userName, userProvinceName, userToken);
                        // This finish runs as soon as wxLogin enqueues its request, so the login
                        // callback, which may toast or open MainActivity, runs after the activity
                        // is finishing.
                        finish();
                    }
                });
    }

    /**
     * @param userName     用户名
     * @param provinceName 用户所在省份
     * @param unionID      微信的UnionID
     */
    private void wxLogin(String userName,
                         String provinceName, String unionID) {
        // sig is computed over the four entries present at that point; app_type is added
        // afterwards, so it is outside the signed data and must stay after the sig line.
        map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("provinceName", provinceName);
        map.put("registerId", CommonData.registerId);
        map.put("weiChartAccessToken", unionID);
        map.put("sig", MD5SecretUtil.encodeing(map));
        map.put("app_type", "1");
        Log.d("PRINT", "微信登录 - 发送的数据：" + map);
        RetrofitUrl retrofitUrl = new RetrofitUrl();
        retrofitUrl.retrofit2(map, "weichartAccessLogin").enqueue(new retrofit2.Callback<Object>() {

            @Override
            public void onResponse(retrofit2.Call<Object> call, Response<Object> response) {
                // A null body serialises to the string "null", which is treated as a service
                // error.
                String str = JSON.toJSONString(response.body());
                Log.d("PRINT", "微信登录 - 返回的数据：" + str);
                if (!"null".equals(str)) {
                    // A reply mentioning judgeMD5 carries the server's signature-check message,
                    // which is only shown as a toast.
                    if (str.contains("judgeMD5")) {
                        JudgeMD5Bean bean = new JudgeMD5Bean();
                        bean = JSON.parseObject(str.toString(), JudgeMD5Bean.class);
                        cu.toast(bean.getJudgeMD5());
                    } else {
                        CommonBean bean = new CommonBean();
                        bean = JSON.parseObject(str.toString(), CommonBean.class);
                        // On flag "true" the msg field holds the user code: it is kept in memory
                        // and in preferences with the logged-in state set, then MainActivity
                        // opens.
                        if (bean.getFlag().equals("true")) {
                            String userCode = bean.getMsg().toString();
                            CommonData.userCode = userCode;
                            sp.setState(true);
                            sp.setUserCode(userCode);
                            cu.switchActivity(MainActivity.class, bundle);
                            finish();
                        } else {
                            cu.toast(bean.getMsg());
                        }
                    }
                } else {
                    cu.toast(resources.getString(R.string.service_error));
                }
                // Cleared only after the reply is handled, so map stays filled while the request
                // is in flight.
                map.clear();
            }

            @Override
            public void onFailure(retrofit2.Call<Object> call, Throwable t) {
                cu.toast(resources.getString(R.string.network_error));
                map.clear();
            }
        });
    }

    /**
     * 将代理对字符及非普通字符替换为 *
     */
    public static String filterEmoji(String source) {
        // source must not be null, because replaceAll runs before any check; every surrogate code
        // unit in the class's ranges becomes '*', so the char-by-char scan below never meets half
        // of a pair.
        source = source.replaceAll("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", "*");
        // containsEmoji is true when at least one character passes isEmojiCharacter; a blank
        // string, or one with no such character, is returned as is.
        if (!containsEmoji(source)) {
            return source;
        }
        StringBuilder buf = null;
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }
                buf.append(codePoint);
            } else {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }
                buf.append("*");
            }
        }
        if (buf == null) {
            return source;
        } else
            if (source.contentEquals(buf)) {//这里的意义在于尽可能少的toString，因为会重新生成字符串
                buf = null;
                return source;
            } else {
                return buf.toString();
            }
    }

    /**
     * 检测字符串中是否有 isEmojiCharacter 为 true 的字符
     *
     * @param source
     * @return 一旦含有就返回 true
     */
    public static boolean containsEmoji(String source) {
        // StringUtils.isBlank makes null, empty and whitespace-only input return false.
        if (StringUtils.isBlank(source)) {
            return false;
        }
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为普通字符（非 Emoji）
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return and the ranges 0x20–0xD7FF and
        // 0xE000–0xFFFD. Other C0 controls, surrogates, and 0xFFFE/0xFFFF fail; for example, 'A'
        // (0x41) passes and 0x1B fails.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
