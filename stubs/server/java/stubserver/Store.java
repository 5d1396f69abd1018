// Part of the stand-in for the cups' backend, which is not reachable here (see StubServer for what it does).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Everything the stand-in backend holds, in memory: what the data file seeds (cups, FAQs, APK version)
 * and what the app's requests add (users, SMS codes, bind requests, groups, logins, kept photos).
 * Handlers run synchronized on the one Store.
 */
public class Store {

    public static class User {
        public String userCode;
        public String phone;
        public String password;
        public String name;
        public String realName;
        public String idCard;
        public String province;
        public String unionid;
        public LocalDateTime registerTime = LocalDateTime.now();
    }

    public static class Sms {
        public String code;
        public LocalDateTime expires;
    }

    public static class DrinkRecord {
        public LocalDateTime time;
        public int ml;
    }

    public static class Fence {
        public double pointLatitude;
        public double pointLongitude;
        /** radius in metres */
        public double length;
        public String fenceSummary;
    }

    public static class Cup {
        public String deviceCode;
        public String wm2Code;
        public String seriesCode;
        public String seriesName;
        public String volumeNumber;
        public String volumeUnit;
        public boolean online;
        public double temp;
        public double latitude;
        public double longitude;
        public String provinceCode;
        /** userCode of the admin, null while the cup is unbound */
        public String adminUser;
        /** userCodes of the other bound users (not the admin) */
        public List<String> users = new ArrayList<>();
        /** the child's details, keyed by the app's field names (usageName, usageSex, strBirthday, usageWeight, ...) */
        public Map<String, String> usage = new LinkedHashMap<>();
        /** the cup's settings, keyed by the app's field names; defaults come from the data file */
        public Map<String, String> settings = new LinkedHashMap<>();
        public Map<String, String> defaults = new LinkedHashMap<>();
        public List<Fence> fences = new ArrayList<>();
        /** the cup's own reports, oldest first */
        public List<DrinkRecord> drinks = new ArrayList<>();
    }

    public static class BindRequest {
        public String requestCode;
        public String deviceCode;
        public String userCode;
        public LocalDateTime time = LocalDateTime.now();
    }

    public static class Group {
        public String code;
        public String wm2;
        public String name;
        public String notice;
        public LocalDateTime noticeTime;
        /** userCode of the creator (the group's admin) */
        public String creater;
        public LocalDateTime createTime = LocalDateTime.now();
        /** userCodes, the creator first */
        public List<String> members = new ArrayList<>();
        public List<String> devices = new ArrayList<>();
        /** anything else a group route needs to keep */
        public Map<String, Object> extra = new LinkedHashMap<>();
    }

    public static class LoginRecord {
        public String userCode;
        public LocalDateTime time;
    }

    public static class Photo {
        public String name;
        public byte[] bytes;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Sms> sms = new LinkedHashMap<>();
    /** phones whose registration code was checked (checkUserRegisterAccessToken), until when they may register */
    public final Map<String, LocalDateTime> registerVerified = new LinkedHashMap<>();
    public final Map<String, Cup> cups = new LinkedHashMap<>();
    public final Map<String, BindRequest> bindRequests = new LinkedHashMap<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final List<LoginRecord> logins = new ArrayList<>();
    public final Map<String, Photo> photos = new LinkedHashMap<>();
    /** the data file's "faqs" array and "apk" object, as read */
    public JSONArray faqs = new JSONArray();
    public JSONObject apk = new JSONObject();
    /** when the server started: drink records are relative to it ({"minutesAgo":n} or {"daysAgo":n,"time":"HH:mm"}) */
    public final LocalDateTime startTime = LocalDateTime.now();
    public final LocalDate startDay = startTime.toLocalDate();

    private final Random random = new Random();
    private int serial = 1000;

    public static Store load(String dataFile) throws IOException {
        Store store = new Store();
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        if (data.getJSONArray("faqs") != null) {
            store.faqs = data.getJSONArray("faqs");
        }
        if (data.getJSONObject("apk") != null) {
            store.apk = data.getJSONObject("apk");
        }
        JSONArray cups = data.getJSONArray("cups");
        for (int i = 0; cups != null && i < cups.size(); i++) {
            JSONObject c = cups.getJSONObject(i);
            Cup cup = new Cup();
            cup.deviceCode = c.getString("deviceCode");
            cup.wm2Code = cup.deviceCode;
            cup.seriesCode = c.getString("seriesCode");
            cup.seriesName = c.getString("seriesName");
            cup.volumeNumber = c.getString("volumeNumber");
            cup.volumeUnit = c.getString("volumeUnit");
            cup.online = c.getBooleanValue("online");
            cup.temp = c.getDoubleValue("temp");
            cup.latitude = c.getDoubleValue("latitude");
            cup.longitude = c.getDoubleValue("longitude");
            cup.provinceCode = c.getString("provinceCode");
            JSONObject defaults = c.getJSONObject("defaultSettings");
            for (String key : defaults.keySet()) {
                cup.defaults.put(key, defaults.getString(key));
            }
            cup.settings.putAll(cup.defaults);
            JSONArray drinks = c.getJSONArray("drinks");
            for (int j = 0; drinks != null && j < drinks.size(); j++) {
                JSONObject d = drinks.getJSONObject(j);
                DrinkRecord r = new DrinkRecord();
                if (d.containsKey("minutesAgo")) {
                    r.time = store.startTime.minusMinutes(d.getIntValue("minutesAgo"));
                } else {
                    r.time = LocalDateTime.of(store.startDay.minusDays(d.getIntValue("daysAgo")),
                            LocalTime.parse(d.getString("time")));
                }
                r.ml = d.getIntValue("ml");
                cup.drinks.add(r);
            }
            cup.drinks.sort((a, b) -> a.time.compareTo(b.time));
            store.cups.put(cup.deviceCode, cup);
        }
        return store;
    }

    /** a fresh code with the given prefix, e.g. next("U") = "U1001" */
    public String next(String prefix) {
        return prefix + (++serial);
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** issues a 6-digit SMS code for the phone (the one it holds, replacing any earlier), valid 5 minutes */
    public String sendSms(String phone) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.expires = LocalDateTime.now().plusMinutes(5);
        sms.put(phone, s);
        System.out.println("[sms] code for " + phone + ": " + s.code);
        return s.code;
    }

    /** true when the code is the phone's current one and not expired; a matching code is used up */
    public boolean useSms(String phone, String code) {
        Sms s = sms.get(phone);
        if (s == null || code == null || !s.code.equals(code) || LocalDateTime.now().isAfter(s.expires)) {
            return false;
        }
        sms.remove(phone);
        return true;
    }

    public void recordLogin(String userCode) {
        LoginRecord r = new LoginRecord();
        r.userCode = userCode;
        r.time = LocalDateTime.now();
        logins.add(r);
    }

    /** is the user the cup's admin or one of its bound users */
    public static boolean boundTo(Cup cup, String userCode) {
        return userCode != null && (userCode.equals(cup.adminUser) || cup.users.contains(userCode));
    }
}
