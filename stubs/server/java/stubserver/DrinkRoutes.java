// Part of the stand-in for the cups' backend, which is not reachable here (see StubServer for what it does).
package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The drinking routes of the stand-in backend and the one drinking rule (see StubServer's top comment):
 * need = 40 ml x weight (kg), bounded by age (and sex from 14); low = 0.8 x need, level1 = 0.9 x need,
 * level2 = 1.1 x need, high = 1.2 x need; a day's level from its sum / need: 1 (< 40%), 2 (< 80%),
 * 3 (80%..120%), 4 (< 150%), 5 (>= 150%); nine slots, the k-th (1..9) advised [low x k/9, high x k/9]:
 * what should have been drunk by the end of the slot.
 */
class DrinkRoutes {

    static final double ML_PER_KG = 40;

    static void register(StubServer s) {
        Store store = s.store;

        // DataAnalysisActivity (day tab): deviceCode → DayDataAnalysisBean
        s.route("deviceController/getDayDrinkSum", true, (p, f) -> {
            Store.Cup cup = store.cups.get(p.get("deviceCode"));
            if (cup == null || cup.adminUser == null) {
                return StubServer.reply(false, cup == null ? "水杯不存在" : "该水杯未绑定");
            }
            LocalDate today = LocalDate.now();
            double need = need(cup);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lowDrink", Math.round(0.8 * need));
            m.put("highDrink", Math.round(1.2 * need));
            m.put("toDaySumDrink", daySum(cup, today));
            m.put("level", level(cup, today));
            m.put("timeAdviseDrink", slots(need));
            return m;
        });

        // DataAnalysisActivity (week tab): deviceCode → [DataAnalysisBean] for the days with records among the last 7
        s.route("deviceController/getWeekDrinkSum", true, (p, f) -> days(store, p.get("deviceCode"), 7));

        // DataAnalysisActivity (month tab): the same over the last 31 days (the screen's shares are of 31)
        s.route("deviceController/getMonthDrinkSum", true, (p, f) -> days(store, p.get("deviceCode"), 31));

        // DrinkProjectActivity: age (years), weight (kg), sex ("0" girl, "1" boy) → DrinkProjectBean
        s.route("drinkMethodController/getDrinkMethod", true, (p, f) -> {
            double age;
            double weight;
            try {
                age = Double.parseDouble(p.get("age"));
                weight = Double.parseDouble(p.get("weight"));
            } catch (RuntimeException e) {
                return StubServer.reply(false, "年龄或体重格式不正确");
            }
            double need = need(age, weight, p.get("sex"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lowDrinkNum", Math.round(0.8 * need));
            m.put("level1Num", Math.round(0.9 * need));
            m.put("level2Num", Math.round(1.1 * need));
            m.put("highDrinkNum", Math.round(1.2 * need));
            m.put("warnTimeList", slots(need));
            return m;
        });
    }

    private static Object days(Store store, String deviceCode, int count) {
        Store.Cup cup = store.cups.get(deviceCode);
        if (cup == null || cup.adminUser == null) {
            return StubServer.reply(false, cup == null ? "水杯不存在" : "该水杯未绑定");
        }
        List<Object> list = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int i = count - 1; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            if (!hasRecords(cup, day)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("data", day.toString());
            m.put("toDaySumDrink", daySum(cup, day));
            m.put("level", level(cup, day));
            list.add(m);
        }
        return list;
    }

    /** the nine [low, high] slots, cumulative */
    static List<long[]> slots(double need) {
        List<long[]> list = new ArrayList<>();
        for (int k = 1; k <= 9; k++) {
            list.add(new long[]{Math.round(0.8 * need * k / 9), Math.round(1.2 * need * k / 9)});
        }
        return list;
    }

    static boolean hasRecords(Store.Cup cup, LocalDate day) {
        for (Store.DrinkRecord r : cup.drinks) {
            if (r.time.toLocalDate().equals(day)) {
                return true;
            }
        }
        return false;
    }

    /** ml the cup reported for that day */
    static int daySum(Store.Cup cup, LocalDate day) {
        int sum = 0;
        for (Store.DrinkRecord r : cup.drinks) {
            if (r.time.toLocalDate().equals(day)) {
                sum += r.ml;
            }
        }
        return sum;
    }

    /** ml the cup reported in all */
    static int totalSum(Store.Cup cup) {
        int sum = 0;
        for (Store.DrinkRecord r : cup.drinks) {
            sum += r.ml;
        }
        return sum;
    }

    /** "1".."5" for that day's sum against the child's need (3 = the standard) */
    static String level(Store.Cup cup, LocalDate day) {
        double ratio = daySum(cup, day) / need(cup);
        if (ratio < 0.4) {
            return "1";
        } else if (ratio < 0.8) {
            return "2";
        } else if (ratio <= 1.2) {
            return "3";
        } else if (ratio < 1.5) {
            return "4";
        }
        return "5";
    }

    /** the child's daily need from the cup's details (6 years, 20 kg when not known) */
    static double need(Store.Cup cup) {
        double age = 6;
        double weight = 20;
        try {
            age = Period.between(LocalDate.parse(cup.usage.get("usageBirthday")), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            // no birthday given
        }
        try {
            weight = Double.parseDouble(cup.usage.get("usageWeight"));
        } catch (RuntimeException e) {
            // no weight given
        }
        return need(age, weight, cup.usage.get("usageSex"));
    }

    static double need(double age, double weight, String sex) {
        double min;
        double max;
        if (age < 4) {
            min = 800;
            max = 1200;
        } else if (age < 9) {
            min = 1000;
            max = 1600;
        } else if (age < 14) {
            min = 1200;
            max = 2000;
        } else if ("1".equals(sex)) {
            min = 1700;
            max = 2500;
        } else {
            min = 1500;
            max = 2100;
        }
        return Math.max(min, Math.min(max, weight * ML_PER_KG));
    }
}
