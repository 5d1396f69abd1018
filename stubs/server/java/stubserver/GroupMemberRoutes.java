// Part of the stand-in for the cups' backend, which is not reachable here (see StubServer for what it does).
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The group, points, FAQ and APK-version routes of the stand-in backend (see StubServer's top comment).
 *
 * Groups: a group's QR code holds its wm2. Its members are users: the creator first, then whoever put a cup in it
 * (inGroup by a member's own cup, addDeviceInGroupByAdmin brings in the scanned cup's admin); each member's join
 * day is kept in the group's extra "joined". Only the creator renames, posts the notice and dissolves; a member
 * quits (taking out the cups bound to him that no remaining member is bound to); the creator cannot quit.
 * addDeviceInGroupByAdmin and shotDeviceOutGroup carry no userCode, so the creator is not checked there.
 *
 * Points (as the app's rules page states them), counted from what the server recorded:
 * 1 point for each day the user logged in (one per day, from the login records);
 * 2 points for each day one of the user's cups (admin or bound) was at drinking level 3 (DrinkRoutes.level);
 * 1 point per day for each group the user belongs to, from the day he joined to today, both included.
 * The detail lists give one row per day (newest first, the day's points), ten rows a page, page "count" from 1.
 */
class GroupMemberRoutes {

    private static final int PAGE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(StubServer s) {
        Store store = s.store;

        // GroupListManagerActivity: userCode → [GroupListBean] of the groups the user belongs to
        s.route("groupController/findGroupsByAppUser", true, (p, f) -> {
            String userCode = p.get("userCode");
            if (!store.users.containsKey(userCode)) {
                return StubServer.reply(false, "用户不存在");
            }
            List<Object> list = new ArrayList<>();
            for (Store.Group g : store.groups.values()) {
                if (!g.members.contains(userCode)) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("code", g.code);
                m.put("name", g.name);
                m.put("wm2", g.wm2);
                m.put("creater", g.creater);
                m.put("createTime", g.createTime.format(TIME));
                m.put("strCreateTime", g.createTime.format(TIME));
                m.put("appUsers", one("userName", CupRoutes.displayName(store.users.get(g.creater))));
                if (g.notice != null) {
                    m.put("groupNotice", one("content", g.notice));
                }
                list.add(m);
            }
            return list;
        });

        // GroupListManagerActivity: userCode → CommonBean; the creator is the first member
        s.route("groupController/addGroup", true, (p, f) -> {
            String userCode = p.get("userCode");
            if (!store.users.containsKey(userCode)) {
                return StubServer.reply(false, "用户不存在");
            }
            Store.Group g = new Store.Group();
            g.code = store.next("G");
            g.wm2 = "GROUP-" + g.code;
            g.name = "群组" + g.code;
            g.creater = userCode;
            join(g, userCode);
            store.groups.put(g.code, g);
            return StubServer.reply(true, "群组创建成功");
        });

        // GroupModifyNameActivity: userCode, groupCode, groupName → CommonBean (creator only)
        s.route("groupController/updateGroupName", true, (p, f) -> {
            Store.Group g = store.groups.get(p.get("groupCode"));
            Object refused = refuseCreator(store, g, p.get("userCode"), "只有群主可以修改群名称");
            if (refused != null) {
                return refused;
            }
            g.name = p.get("groupName");
            return StubServer.reply(true, "群名称修改成功");
        });

        // GroupModifyNoticeActivity: userCode, groupCode, notice → CommonBean (creator only)
        s.route("groupController/addGroupNotice", true, (p, f) -> {
            Store.Group g = store.groups.get(p.get("groupCode"));
            Object refused = refuseCreator(store, g, p.get("userCode"), "只有群主可以发布群公告");
            if (refused != null) {
                return refused;
            }
            g.notice = p.get("notice");
            g.noticeTime = LocalDateTime.now();
            return StubServer.reply(true, "群公告发布成功");
        });

        // GroupListManagerActivity (scanned group QR code): userCode, group2wm → CommonBean
        s.route("groupController/checkInGroup", true, (p, f) -> {
            if (!store.users.containsKey(p.get("userCode"))) {
                return StubServer.reply(false, "用户不存在");
            }
            Store.Group g = byWm2(store, p.get("group2wm"));
            if (g == null) {
                return StubServer.reply(false, "群组不存在，请扫描正确的群组二维码");
            }
            return StubServer.reply(true, "群组验证成功，请选择要加入群组的水杯");
        });

        // GroupScanAddListActivity: userCode, deviceCode (one of the user's cups), group2wm → CommonBean
        s.route("groupController/inGroup", true, (p, f) -> {
            String userCode = p.get("userCode");
            if (!store.users.containsKey(userCode)) {
                return StubServer.reply(false, "用户不存在");
            }
            Store.Group g = byWm2(store, p.get("group2wm"));
            if (g == null) {
                return StubServer.reply(false, "群组不存在");
            }
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            if (cup == null) {
                return StubServer.reply(false, "水杯不存在");
            }
            if (!Store.boundTo(cup, userCode)) {
                return StubServer.reply(false, "您没有绑定该水杯");
            }
            if (g.devices.contains(cup.deviceCode)) {
                return StubServer.reply(false, "该水杯已在群组中");
            }
            g.devices.add(cup.deviceCode);
            join(g, userCode);
            return StubServer.reply(true, "加入群组成功");
        });

        // GroupInfoManagerActivity: groupCode → [GroupInfoBean], today's most drinking cup first (the ranking)
        s.route("groupController/findDeviceListInGroup", true, (p, f) -> {
            Store.Group g = store.groups.get(p.get("groupCode"));
            if (g == null) {
                return StubServer.reply(false, "群组不存在");
            }
            LocalDate today = LocalDate.now();
            List<Store.Cup> cups = new ArrayList<>();
            for (String deviceCode : g.devices) {
                cups.add(store.cups.get(deviceCode));
            }
            cups.sort((a, b) -> DrinkRoutes.daySum(b, today) - DrinkRoutes.daySum(a, today));
            List<Object> list = new ArrayList<>();
            for (Store.Cup cup : cups) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("deviceCode", cup.deviceCode);
                m.put("drinkLevel", DrinkRoutes.level(cup, today));
                m.put("deviceStatus", String.valueOf(cup.online));
                m.put("toDaySumDrink", String.valueOf(DrinkRoutes.daySum(cup, today)));
                m.put("adminUser", cup.adminUser);
                Map<String, Object> usage = new LinkedHashMap<>();
                usage.put("usageImage", cup.usage.get("usageImage"));
                usage.put("usageName", cup.usage.get("usageName"));
                usage.put("usageSchoolAddress", cup.usage.get("usageSchoolAddress"));
                usage.put("strBirthday", cup.usage.get("usageBirthday"));
                m.put("deviceUsage", usage);
                list.add(m);
            }
            return list;
        });

        // GroupInfoManagerActivity (creator scans a bound cup): groupCode, wm2Code → CommonBean; the cup's admin joins
        s.route("groupController/addDeviceInGroupByAdmin", true, (p, f) -> {
            Store.Group g = store.groups.get(p.get("groupCode"));
            if (g == null) {
                return StubServer.reply(false, "群组不存在");
            }
            Store.Cup cup = null;
            for (Store.Cup c : store.cups.values()) {
                if (c.wm2Code.equals(p.get("wm2Code"))) {
                    cup = c;
                }
            }
            if (cup == null) {
                return StubServer.reply(false, "水杯不存在");
            }
            if (cup.adminUser == null) {
                return StubServer.reply(false, "水杯尚未被绑定，不能添加至群组");
            }
            if (g.devices.contains(cup.deviceCode)) {
                return StubServer.reply(false, "该水杯已在群组中");
            }
            g.devices.add(cup.deviceCode);
            join(g, cup.adminUser);
            return StubServer.reply(true, "水杯添加成功");
        });

        // GroupInfoManagerActivity (creator's long press): deviceCode, groupCode → CommonBean
        s.route("groupController/shotDeviceOutGroup", true, (p, f) -> {
            Store.Group g = store.groups.get(p.get("groupCode"));
            if (g == null) {
                return StubServer.reply(false, "群组不存在");
            }
            if (!g.devices.remove(p.get("deviceCode"))) {
                return StubServer.reply(false, "该水杯不在群组中");
            }
            return StubServer.reply(true, "已将水杯移出群组");
        });

        // GroupInfoManagerActivity (a member leaves): userCode, groupCode → CommonBean
        s.route("groupController/quitGroup", true, (p, f) -> {
            String userCode = p.get("userCode");
            if (!store.users.containsKey(userCode)) {
                return StubServer.reply(false, "用户不存在");
            }
            Store.Group g = store.groups.get(p.get("groupCode"));
            if (g == null) {
                return StubServer.reply(false, "群组不存在");
            }
            if (!g.members.contains(userCode)) {
                return StubServer.reply(false, "您不在该群组中");
            }
            if (userCode.equals(g.creater)) {
                return StubServer.reply(false, "群主不能退出群组，请解散群组");
            }
            g.members.remove(userCode);
            joined(g).remove(userCode);
            for (Iterator<String> it = g.devices.iterator(); it.hasNext(); ) {
                Store.Cup cup = store.cups.get(it.next());
                if (Store.boundTo(cup, userCode) && !boundToMember(cup, g)) {
                    it.remove();
                }
            }
            return StubServer.reply(true, "已退出群组");
        });

        // GroupInfoManagerActivity (the creator dissolves): creater, code → CommonBean
        s.route("groupController/removeGroupByAdmin", true, (p, f) -> {
            Store.Group g = store.groups.get(p.get("code"));
            Object refused = refuseCreator(store, g, p.get("creater"), "只有群主可以解散群组");
            if (refused != null) {
                return refused;
            }
            store.groups.remove(g.code);
            return StubServer.reply(true, "群组已解散");
        });

        // MemberActivity: userCode → MemberPointBean (the four totals as text)
        s.route("pointController/getPointListByAppUsers", true, (p, f) -> {
            String userCode = p.get("userCode");
            if (!store.users.containsKey(userCode)) {
                return StubServer.reply(false, "用户不存在");
            }
            int login = sum(loginPoints(store, userCode));
            int standard = sum(standardPoints(store, userCode));
            int groups = sum(groupPoints(store, userCode));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pointSum", String.valueOf(login + standard + groups));
            m.put("loginSum", String.valueOf(login));
            m.put("standardSum", String.valueOf(standard));
            m.put("groupsSum", String.valueOf(groups));
            return m;
        });

        // MemberLoginDetailActivity: userCode, count → MemberLoginDetailBean {loginSum, appusersPoints}
        s.route("pointController/getLoginPointInfo", true, (p, f) ->
                detail(p, "loginSum", store.users.containsKey(p.get("userCode")) ? loginPoints(store, p.get("userCode")) : null));

        // MemberHealthDetailActivity: userCode, count → MemberHealthDetailBean {standardSum, appusersPoints}
        s.route("pointController/getStandardPointInfo", true, (p, f) ->
                detail(p, "standardSum", store.users.containsKey(p.get("userCode")) ? standardPoints(store, p.get("userCode")) : null));

        // MemberGroupDetailActivity: userCode, count → MemberGroupDetailBean {groupSum, appusersPoints}
        s.route("pointController/getGroupPointInfo", true, (p, f) ->
                detail(p, "groupSum", store.users.containsKey(p.get("userCode")) ? groupPoints(store, p.get("userCode")) : null));

        // QuestionListActivity: userCode → [QuestionBean], the data file's FAQs
        s.route("questionController/getQuestionList", true, (p, f) -> {
            if (!store.users.containsKey(p.get("userCode"))) {
                return StubServer.reply(false, "用户不存在");
            }
            return store.faqs;
        });

        // LoginActivity (unsigned: it sends {"123":"123"}): → CommonBean msg = the server's version name,
        // flag "true" when the data file's apk entry offers an update, check "true" when it is forced
        s.route("indexController/getApkVersion", false, (p, f) -> {
            Map<String, Object> m = StubServer.reply(store.apk.getBooleanValue("update"), store.apk.getString("versionName"));
            m.put("check", String.valueOf(store.apk.getBooleanValue("force")));
            return m;
        });
    }

    /** null when the group exists and the user is its creator, else the refusal */
    private static Object refuseCreator(Store store, Store.Group g, String userCode, String notCreator) {
        if (!store.users.containsKey(userCode)) {
            return StubServer.reply(false, "用户不存在");
        }
        if (g == null) {
            return StubServer.reply(false, "群组不存在");
        }
        if (!userCode.equals(g.creater)) {
            return StubServer.reply(false, notCreator);
        }
        return null;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Store.Group byWm2(Store store, String wm2) {
        for (Store.Group g : store.groups.values()) {
            if (g.wm2.equals(wm2)) {
                return g;
            }
        }
        return null;
    }

    /** userCode → the day he joined the group */
    @SuppressWarnings("unchecked")
    private static Map<String, LocalDate> joined(Store.Group g) {
        return (Map<String, LocalDate>) g.extra.computeIfAbsent("joined", k -> new LinkedHashMap<String, LocalDate>());
    }

    /** makes the user a member from today, if he is not one */
    private static void join(Store.Group g, String userCode) {
        if (!g.members.contains(userCode)) {
            g.members.add(userCode);
            joined(g).put(userCode, LocalDate.now());
        }
    }

    private static boolean boundToMember(Store.Cup cup, Store.Group g) {
        for (String member : g.members) {
            if (Store.boundTo(cup, member)) {
                return true;
            }
        }
        return false;
    }

    /** day → 1 for each day the user logged in */
    private static TreeMap<LocalDate, Integer> loginPoints(Store store, String userCode) {
        TreeMap<LocalDate, Integer> days = new TreeMap<>();
        for (Store.LoginRecord r : store.logins) {
            if (r.userCode.equals(userCode)) {
                days.put(r.time.toLocalDate(), 1);
            }
        }
        return days;
    }

    /** day → 2 for each day (up to today) one of the user's cups was at level 3 */
    private static TreeMap<LocalDate, Integer> standardPoints(Store store, String userCode) {
        TreeMap<LocalDate, Integer> days = new TreeMap<>();
        LocalDate today = LocalDate.now();
        for (Store.Cup cup : store.cups.values()) {
            if (!Store.boundTo(cup, userCode)) {
                continue;
            }
            for (Store.DrinkRecord r : cup.drinks) {
                LocalDate day = r.time.toLocalDate();
                if (!day.isAfter(today) && !days.containsKey(day) && "3".equals(DrinkRoutes.level(cup, day))) {
                    days.put(day, 2);
                }
            }
        }
        return days;
    }

    /** day → the number of the user's groups he was in that day, from each join day to today */
    private static TreeMap<LocalDate, Integer> groupPoints(Store store, String userCode) {
        TreeMap<LocalDate, Integer> days = new TreeMap<>();
        LocalDate today = LocalDate.now();
        for (Store.Group g : store.groups.values()) {
            LocalDate from = joined(g).get(userCode);
            if (from == null) {
                continue;
            }
            for (long i = 0; i <= ChronoUnit.DAYS.between(from, today); i++) {
                days.merge(from.plusDays(i), 1, Integer::sum);
            }
        }
        return days;
    }

    private static int sum(Map<LocalDate, Integer> days) {
        int sum = 0;
        for (int points : days.values()) {
            sum += points;
        }
        return sum;
    }

    /** {sumKey: total as text, "appusersPoints": [{createTime, point}] newest first, page "count" of PAGE rows} */
    private static Object detail(Map<String, String> p, String sumKey, TreeMap<LocalDate, Integer> days) {
        if (days == null) {
            return StubServer.reply(false, "用户不存在");
        }
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(p.get("count")));
        } catch (RuntimeException e) {
            // no page given: the first
        }
        List<Object> rows = new ArrayList<>();
        int i = 0;
        for (Map.Entry<LocalDate, Integer> e : days.descendingMap().entrySet()) {
            if (i >= (page - 1) * PAGE && i < page * PAGE) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("createTime", e.getKey().toString());
                row.put("point", String.valueOf(e.getValue()));
                rows.add(row);
            }
            i++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(sumKey, String.valueOf(sum(days)));
        m.put("appusersPoints", rows);
        return m;
    }
}
