// Part of the stand-in for the cups' backend, which is not reachable here (see StubServer for what it does).
package stubserver;

import java.time.LocalDateTime;

/**
 * The account routes of the stand-in backend (appUserController; not signed). Codes "sent" by SMS are printed to
 * the console (Store.sendSms). A login answers the user's code in msg and is recorded for the login points.
 */
class AccountRoutes {

    static void register(StubServer s) {
        Store store = s.store;

        // RegisterStepOneActivity: toasts msg
        s.route("appUserController/getRegisterAccessToken", false, (p, f) -> {
            String phone = p.get("userPhone");
            if (empty(phone)) {
                return StubServer.reply(false, "手机号不能为空");
            }
            if (store.userByPhone(phone) != null) {
                return StubServer.reply(false, "该手机号已注册，请直接登录");
            }
            store.sendSms(phone);
            return StubServer.reply(true, "验证码已发送，5分钟内有效");
        });

        // RegisterStepOneActivity: flag "true" goes on to step two with the phone
        s.route("appUserController/checkUserRegisterAccessToken", false, (p, f) -> {
            String phone = p.get("userPhone");
            if (!store.useSms(phone, p.get("userRegisterAccessToken"))) {
                return StubServer.reply(false, "验证码错误或已过期");
            }
            store.registerVerified.put(phone, LocalDateTime.now().plusMinutes(30));
            return StubServer.reply(true, "验证成功");
        });

        // RegisterStepTwoActivity: userPhone, userPassword, provinceName, userName, cardName, cardNum
        s.route("appUserController/registerByPhone", false, (p, f) -> {
            String phone = p.get("userPhone");
            LocalDateTime until = store.registerVerified.get(phone);
            if (until == null || LocalDateTime.now().isAfter(until)) {
                return StubServer.reply(false, "请先验证手机号");
            }
            if (store.userByPhone(phone) != null) {
                return StubServer.reply(false, "该手机号已注册");
            }
            if (empty(p.get("userPassword"))) {
                return StubServer.reply(false, "密码不能为空");
            }
            Store.User u = new Store.User();
            u.userCode = store.next("U");
            u.phone = phone;
            u.password = p.get("userPassword");
            u.name = p.get("userName");
            u.realName = p.get("cardName");
            u.idCard = p.get("cardNum");
            u.province = p.get("provinceName");
            store.users.put(u.userCode, u);
            store.registerVerified.remove(phone);
            return StubServer.reply(true, "注册成功");
        });

        // LoginActivity, InitialActivity, RegisterStepThreeActivity: userPhone, userPassword, registerId
        s.route("appUserController/loginByPhone", false, (p, f) -> {
            Store.User u = store.userByPhone(p.get("userPhone"));
            if (u == null) {
                return StubServer.reply(false, "该手机号未注册");
            }
            if (!u.password.equals(p.get("userPassword"))) {
                return StubServer.reply(false, "密码错误");
            }
            store.recordLogin(u.userCode);
            return StubServer.reply(true, u.userCode);
        });

        // FastLoginFragment: userPhone, registerId; toasts msg
        s.route("appUserController/getQuickLoginAccessToken", false, (p, f) -> {
            String phone = p.get("userPhone");
            if (store.userByPhone(phone) == null) {
                return StubServer.reply(false, "该手机号未注册");
            }
            store.sendSms(phone);
            return StubServer.reply(true, "验证码已发送，5分钟内有效");
        });

        // FastLoginFragment: userPhone, quickLoginAccessToken, registerId
        s.route("appUserController/quickLogin", false, (p, f) -> {
            Store.User u = store.userByPhone(p.get("userPhone"));
            if (u == null) {
                return StubServer.reply(false, "该手机号未注册");
            }
            if (!store.useSms(u.phone, p.get("quickLoginAccessToken"))) {
                return StubServer.reply(false, "验证码错误或已过期");
            }
            store.recordLogin(u.userCode);
            return StubServer.reply(true, u.userCode);
        });

        // GetBackPasswordFragment: userPhone; toasts msg either way
        s.route("appUserController/getReSetPasswordAccessToken", false, (p, f) -> {
            String phone = p.get("userPhone");
            if (store.userByPhone(phone) == null) {
                return StubServer.reply(false, "该手机号未注册");
            }
            store.sendSms(phone);
            return StubServer.reply(true, "验证码已发送，5分钟内有效");
        });

        // GetBackPasswordFragment: userPhone, resetPasswordAccessToken, userPassword (the new one)
        s.route("appUserController/checkReSetPasswordAccessToken", false, (p, f) -> {
            Store.User u = store.userByPhone(p.get("userPhone"));
            if (u == null) {
                return StubServer.reply(false, "该手机号未注册");
            }
            if (empty(p.get("userPassword"))) {
                return StubServer.reply(false, "密码不能为空");
            }
            if (!store.useSms(u.phone, p.get("resetPasswordAccessToken"))) {
                return StubServer.reply(false, "验证码错误或已过期");
            }
            u.password = p.get("userPassword");
            return StubServer.reply(true, "密码重置成功，请重新登录");
        });

        // WXEntryActivity: userName, provinceName, registerId, weiChartAccessToken (the WeChat unionid);
        // the unionid's account, created on its first login
        s.route("appUserController/weichartAccessLogin", false, (p, f) -> {
            String unionid = p.get("weiChartAccessToken");
            if (empty(unionid)) {
                return StubServer.reply(false, "微信授权失败");
            }
            Store.User u = null;
            for (Store.User each : store.users.values()) {
                if (unionid.equals(each.unionid)) {
                    u = each;
                }
            }
            if (u == null) {
                u = new Store.User();
                u.userCode = store.next("U");
                u.unionid = unionid;
                u.name = p.get("userName");
                u.province = p.get("provinceName");
                store.users.put(u.userCode, u);
            }
            store.recordLogin(u.userCode);
            return StubServer.reply(true, u.userCode);
        });
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
