package com.example.administrator.intelligentwatercup.utils;

import com.example.administrator.intelligentwatercup.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrinkCalculateUtilTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** each age band's standard weight and height, ±30%, by sex ("0" girl, "1" boy) from 10 years */
    @Test
    public void standardFollowsAgeAndSex() {
        DrinkCalculateUtil util = new DrinkCalculateUtil(RuntimeEnvironment.getApplication());
        // 2..9 years, either sex: 2 x age + 8 kg, 7 x age + 75 cm (age 5: 12.6..23.4 kg, 77..143 cm)
        assertTrue(util.calculate(5, 18, "1", 110));
        assertTrue(util.calculate(5, 23, "0", 140));
        assertFalse(util.calculate(5, 24, "1", 110));
        assertFalse(util.calculate(5, 18, "0", 145));
        // 10..14: 4 x age - 6 kg; girl 4 x age + 104 cm, boy 6 x age + 80 cm (age 10: girl ..187.2, boy ..182)
        assertTrue(util.calculate(10, 34, "0", 185));
        assertFalse(util.calculate(10, 34, "1", 185));
        assertFalse(util.calculate(10, 45, "0", 150));
        // 15..17: girl 1.3 x age + 30 kg, 145 + age cm; boy 1.2 x age + 40 kg, 155 + age cm (age 16: girl 35.56.., boy 41.44..)
        assertTrue(util.calculate(16, 38, "0", 160));
        assertFalse(util.calculate(16, 38, "1", 170));
        assertTrue(util.calculate(16, 75, "1", 170));
        assertFalse(util.calculate(16, 75, "0", 160));
        // from 18: girl height - 105 kg, boy height - 100 kg, the height as given (170 cm: girl 45.5..84.5, boy 49..91)
        assertTrue(util.calculate(30, 47, "0", 170));
        assertFalse(util.calculate(30, 47, "1", 170));
        assertTrue(util.calculate(30, 88, "1", 170));
        assertFalse(util.calculate(30, 88, "0", 170));
    }
}
