// Part of the stand-in for the cups' backend, which is not reachable here (see StubServer for what it does).
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cup routes of the stand-in backend (deviceController; all signed). A cup is unbound until a user binds it as
 * its admin with the child's details (bindDeviceByAdminUser); other users send the admin a bind request, which the
 * admin approves (bindDeviceByAppUser) or refuses (cancelBindRequestByAppUser). When the admin unbinds, the cup is
 * free again (its users, details, photo, fences, pending requests and group places are dropped).
 */
class CupRoutes {

    /** the child's details as the app sends them (CupAddInfoActivity, CupInfoModifyActivity) */
    private static final String[] USAGE_FIELDS = {"usageName", "usageSex", "usageSchoolAddress", "usageWeight", "usageBirthday"};

    static void register(StubServer s) {
        Store store = s.store;

        // CupListActivity, RequestBindActivity: userCode → [CupListBean]
        s.route("deviceController/getDeviceListByAppUser", true, (p, f) -> {
            String userCode = p.get("userCode");
            if (!store.users.containsKey(userCode)) {
                return StubServer.reply(false, "用户不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Store.Cup cup : store.cups.values()) {
                if (!Store.boundTo(cup, userCode)) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("deviceCode", cup.deviceCode);
                m.put("deviceStatus", cup.online);
                m.put("adminUser", cup.adminUser);
                m.put("adminAppUsers", one("userName", displayName(store.users.get(cup.adminUser))));
                m.put("deviceSeries", one("seriesName", cup.seriesName));
                Map<String, Object> volume = new LinkedHashMap<>();
                volume.put("volumeNumber", cup.volumeNumber);
                volume.put("volumeUnit", cup.volumeUnit);
                m.put("deviceVolume", volume);
                Map<String, Object> usage = new LinkedHashMap<>();
                usage.put("usageImage", cup.usage.get("usageImage"));
                usage.put("usageName", cup.usage.get("usageName"));
                usage.put("usageSchoolAddress", cup.usage.get("usageSchoolAddress"));
                m.put("deviceUsage", usage);
                List<Object> requests = new ArrayList<>();
                if (userCode.equals(cup.adminUser)) {
                    for (Store.BindRequest r : store.bindRequests.values()) {
                        if (r.deviceCode.equals(cup.deviceCode)) {
                            Store.User requester = store.users.get(r.userCode);
                            Map<String, Object> rm = new LinkedHashMap<>();
                            rm.put("requestCode", r.requestCode);
                            rm.put("bindUserPhone", requester.phone);
                            rm.put("bindUserName", displayName(requester));
                            requests.add(rm);
                        }
                    }
                }
                m.put("bindRequests", requests);
                list.add(m);
            }
            return list;
        });

        // CupAddScanActivity: userCode, deviceCode → VerifyCupbean (check: bound; msg: the admin's name when bound)
        s.route("deviceController/checkDevice", true, (p, f) -> {
            String userCode = p.get("userCode");
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            if (!store.users.containsKey(userCode)) {
                return verify(false, false, "用户不存在");
            }
            if (cup == null) {
                return verify(false, false, "水杯不存在，请检查水杯编码");
            }
            if (Store.boundTo(cup, userCode)) {
                return verify(false, true, "您已绑定该水杯");
            }
            if (cup.adminUser == null) {
                return verify(true, false, "该水杯未绑定");
            }
            return verify(true, true, displayName(store.users.get(cup.adminUser)));
        });

        // CupAddInfoActivity: userCode, deviceCode, the child's details, updateImage ("1" with the photo part)
        s.route("deviceController/bindDeviceByAdminUser", true, (p, f) -> {
            String userCode = p.get("userCode");
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            if (!store.users.containsKey(userCode)) {
                return StubServer.reply(false, "用户不存在");
            }
            if (cup == null) {
                return StubServer.reply(false, "水杯不存在");
            }
            if (cup.adminUser != null) {
                return StubServer.reply(false, "该水杯已被绑定，请向管理员发送绑定请求");
            }
            cup.adminUser = userCode;
            cup.usage.clear();
            cup.usage.put("usageCode", store.next("UC"));
            putUsage(s, cup, p, f);
            Map<String, Object> reply = StubServer.reply(true, "绑定成功");
            reply.put("check", "true");
            return reply;
        });

        // CupAddScanActivity: userCode, deviceCode → VerifyCupbean
        s.route("deviceController/bindRequestByAppUser", true, (p, f) -> {
            String userCode = p.get("userCode");
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            if (!store.users.containsKey(userCode)) {
                return verify(false, false, "用户不存在");
            }
            if (cup == null) {
                return verify(false, false, "水杯不存在");
            }
            if (cup.adminUser == null) {
                return verify(false, false, "该水杯未绑定，请直接添加");
            }
            if (Store.boundTo(cup, userCode)) {
                return verify(false, true, "您已绑定该水杯");
            }
            for (Store.BindRequest r : store.bindRequests.values()) {
                if (r.deviceCode.equals(cup.deviceCode) && r.userCode.equals(userCode)) {
                    return verify(false, true, "绑定请求已发送，请等待管理员同意");
                }
            }
            Store.BindRequest r = new Store.BindRequest();
            r.requestCode = store.next("R");
            r.deviceCode = cup.deviceCode;
            r.userCode = userCode;
            store.bindRequests.put(r.requestCode, r);
            return verify(true, true, "绑定请求已发送，请等待管理员同意");
        });

        // RequestBindActivity: userCode (the admin), requestCode: approve
        s.route("deviceController/bindDeviceByAppUser", true, (p, f) -> {
            Object refused = refuseRequest(store, p);
            if (refused != null) {
                return refused;
            }
            Store.BindRequest r = store.bindRequests.remove(p.get("requestCode"));
            Store.Cup cup = store.cups.get(r.deviceCode);
            if (!cup.users.contains(r.userCode)) {
                cup.users.add(r.userCode);
            }
            return StubServer.reply(true, "已同意绑定请求");
        });

        // RequestBindActivity: userCode (the admin), requestCode: refuse
        s.route("deviceController/cancelBindRequestByAppUser", true, (p, f) -> {
            Object refused = refuseRequest(store, p);
            if (refused != null) {
                return refused;
            }
            store.bindRequests.remove(p.get("requestCode"));
            return StubServer.reply(true, "已拒绝绑定请求");
        });

        // CupListActivity (long press): userCode, deviceCode
        s.route("deviceController/unBindDeviceByAppUser", true, (p, f) -> {
            String userCode = p.get("userCode");
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            if (!store.users.containsKey(userCode)) {
                return StubServer.reply(false, "用户不存在");
            }
            if (cup == null) {
                return StubServer.reply(false, "水杯不存在");
            }
            if (!Store.boundTo(cup, userCode)) {
                return StubServer.reply(false, "您未绑定该水杯");
            }
            if (!userCode.equals(cup.adminUser)) {
                cup.users.remove(userCode);
                return StubServer.reply(true, "解绑成功");
            }
            cup.adminUser = null;
            cup.users.clear();
            cup.usage.clear();
            cup.fences.clear();
            store.bindRequests.values().removeIf(r -> r.deviceCode.equals(cup.deviceCode));
            for (Store.Group g : store.groups.values()) {
                g.devices.remove(cup.deviceCode);
            }
            return StubServer.reply(true, "解绑成功，水杯已恢复为未绑定状态");
        });

        // CupInfoActivity, ConfigureActivity: userCode, deviceCode → CupInfoDeviceBean
        s.route("deviceController/getDeviceByDeviceCode", true, (p, f) -> {
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            Object refused = refuseUser(store, cup, p.get("userCode"), false);
            if (refused != null) {
                return refused;
            }
            LocalDate today = LocalDate.now();
            double need = DrinkRoutes.need(cup);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("wm2Code", cup.wm2Code);
            m.put("seriesCode", cup.seriesCode);
            m.put("provinceCode", cup.provinceCode);
            m.put("deviceStatus", String.valueOf(cup.online));
            m.put("deviceTemp", cup.temp);
            m.put("deviceLatitude", cup.latitude);
            m.put("deviceLongitude", cup.longitude);
            m.put("uploadTimeLength", Integer.parseInt(cup.settings.get("uploadTimeLength")));
            m.put("warnDrinkTimeLength", Integer.parseInt(cup.settings.get("warnDrinkTimeLength")));
            m.put("toDaySumDrink", DrinkRoutes.daySum(cup, today));
            m.put("deviceSumDrink", DrinkRoutes.totalSum(cup));
            m.put("drinkLevel", DrinkRoutes.level(cup, today));
            Map<String, Object> usage = new LinkedHashMap<>();
            usage.put("usageCode", cup.usage.get("usageCode"));
            usage.put("usageAdviseLowWater", Math.round(0.8 * need));
            usage.put("usageAdviseLevel1Water", Math.round(0.9 * need));
            usage.put("usageAdviseLevel2Water", Math.round(1.1 * need));
            usage.put("usageAdviseHighWater", Math.round(1.2 * need));
            m.put("deviceUsage", usage);
            List<Object> fences = new ArrayList<>();
            for (Store.Fence fence : cup.fences) {
                Map<String, Object> fm = new LinkedHashMap<>();
                fm.put("pointLatitude", fence.pointLatitude);
                fm.put("pointLongitude", fence.pointLongitude);
                fm.put("length", fence.length);
                fm.put("fenceSummary", fence.fenceSummary);
                fences.add(fm);
            }
            m.put("deviceFences", fences);
            return m;
        });

        // CupInfoModifyActivity: userCode, deviceCode → ModifyCupUserBean (usageSex "true" for a boy)
        s.route("deviceController/getDeviceUsageByDeviceCode", true, (p, f) -> {
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            Object refused = refuseUser(store, cup, p.get("userCode"), false);
            if (refused != null) {
                return refused;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("deviceCode", cup.deviceCode);
            m.put("usageImage", cup.usage.get("usageImage"));
            m.put("usageName", cup.usage.get("usageName"));
            m.put("usageSex", String.valueOf("1".equals(cup.usage.get("usageSex"))));
            m.put("usageSchoolAddress", cup.usage.get("usageSchoolAddress"));
            m.put("usageWeight", cup.usage.get("usageWeight"));
            m.put("strBirthday", cup.usage.get("usageBirthday"));
            return m;
        });

        // CupInfoModifyActivity: as bindDeviceByAdminUser, admin only
        s.route("deviceController/updateDeviceUsageInfoByDevice", true, (p, f) -> {
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            Object refused = refuseUser(store, cup, p.get("userCode"), true);
            if (refused != null) {
                return refused;
            }
            putUsage(s, cup, p, f);
            Map<String, Object> reply = StubServer.reply(true, "修改成功");
            reply.put("check", "true");
            return reply;
        });

        // ConfigureActivity: deviceCode, uploadTimeLength, warnDrinkTimeLength (minutes; no userCode is sent)
        s.route("deviceController/updateDeviceSettingByDeviceCode", true, (p, f) -> {
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            Object refused = refuseSettings(store, cup, p.get("userCode"));
            if (refused != null) {
                return refused;
            }
            for (String key : new String[]{"uploadTimeLength", "warnDrinkTimeLength"}) {
                String value = p.get(key);
                if (value == null || !value.matches("\\d+") || Integer.parseInt(value) <= 0) {
                    return StubServer.reply(false, "配置数据不正确");
                }
            }
            for (String key : new String[]{"uploadTimeLength", "warnDrinkTimeLength"}) {
                cup.settings.put(key, String.valueOf(Integer.parseInt(p.get(key))));
            }
            return StubServer.reply(true, "保存成功");
        });

        // ConfigureActivity: deviceCode → the data file's defaults
        s.route("deviceController/resetDeviceSettingByDeviceCode", true, (p, f) -> {
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            Object refused = refuseSettings(store, cup, p.get("userCode"));
            if (refused != null) {
                return refused;
            }
            cup.settings.clear();
            cup.settings.putAll(cup.defaults);
            return StubServer.reply(true, "已恢复默认配置");
        });

        // ReGeocoderActivity: deviceCode, userCode, pointLatitude, pointLongitude, length, fenceSummary; one fence a cup
        s.route("deviceController/addDeviceElectroninFence", true, (p, f) -> {
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            Object refused = refuseUser(store, cup, p.get("userCode"), true);
            if (refused != null) {
                return refused;
            }
            Store.Fence fence = new Store.Fence();
            try {
                fence.pointLatitude = Double.parseDouble(p.get("pointLatitude"));
                fence.pointLongitude = Double.parseDouble(p.get("pointLongitude"));
                fence.length = Double.parseDouble(p.get("length"));
            } catch (RuntimeException e) {
                return StubServer.reply(false, "围栏数据不正确");
            }
            if (fence.length <= 0) {
                return StubServer.reply(false, "围栏半径须大于0");
            }
            fence.fenceSummary = p.get("fenceSummary") == null ? "" : p.get("fenceSummary");
            cup.fences.clear();
            cup.fences.add(fence);
            return StubServer.reply(true, "电子围栏设置成功");
        });

        // ReGeocoderActivity: deviceCode, userCode
        s.route("deviceController/delDeviceElectroninFence", true, (p, f) -> {
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            Object refused = refuseUser(store, cup, p.get("userCode"), true);
            if (refused != null) {
                return refused;
            }
            if (cup.fences.isEmpty()) {
                return StubServer.reply(false, "该水杯没有电子围栏");
            }
            cup.fences.clear();
            return StubServer.reply(true, "电子围栏已删除");
        });
    }

    /** null when the user may act on the cup (bound to it, or its admin when adminOnly), else the refusal */
    private static Object refuseUser(Store store, Store.Cup cup, String userCode, boolean adminOnly) {
        if (!store.users.containsKey(userCode)) {
            return StubServer.reply(false, "用户不存在");
        }
        if (cup == null) {
            return StubServer.reply(false, "水杯不存在");
        }
        if (!Store.boundTo(cup, userCode)) {
            return StubServer.reply(false, "您未绑定该水杯");
        }
        if (adminOnly && !userCode.equals(cup.adminUser)) {
            return StubServer.reply(false, "抱歉，只有管理员可以操作");
        }
        return null;
    }

    /** the settings requests carry no userCode; the cup must exist and be bound (and the sender its admin if named) */
    private static Object refuseSettings(Store store, Store.Cup cup, String userCode) {
        if (cup == null) {
            return StubServer.reply(false, "水杯不存在");
        }
        if (cup.adminUser == null) {
            return StubServer.reply(false, "该水杯未绑定");
        }
        if (userCode != null) {
            return refuseUser(store, cup, userCode, true);
        }
        return null;
    }

    /** a bind request the admin may answer: null, or the refusal */
    private static Object refuseRequest(Store store, Map<String, String> p) {
        String userCode = p.get("userCode");
        Store.BindRequest r = store.bindRequests.get(p.get("requestCode"));
        if (!store.users.containsKey(userCode)) {
            return StubServer.reply(false, "用户不存在");
        }
        if (r == null) {
            return StubServer.reply(false, "绑定请求不存在或已处理");
        }
        if (!userCode.equals(store.cups.get(r.deviceCode).adminUser)) {
            return StubServer.reply(false, "抱歉，只有管理员可以处理绑定请求");
        }
        return null;
    }

    private static void putUsage(StubServer s, Store.Cup cup, Map<String, String> p, StubServer.Upload f) {
        for (String key : USAGE_FIELDS) {
            if (p.get(key) != null) {
                cup.usage.put(key, p.get(key));
            }
        }
        if ("1".equals(p.get("updateImage")) && f != null) {
            cup.usage.put("usageImage", s.keepPhoto(f));
        }
    }

    private static Map<String, Object> verify(boolean flag, boolean check, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", flag);
        m.put("check", check);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** the name a user shows under: nickname, else real name, else phone */
    static String displayName(Store.User u) {
        if (u == null) {
            return null;
        }
        if (u.name != null && !u.name.isEmpty()) {
            return u.name;
        }
        return u.realName != null && !u.realName.isEmpty() ? u.realName : u.phone;
    }
}
