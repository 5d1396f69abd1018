package com.example.administrator.intelligentwatercup.view.activity;

import android.content.Intent;

import com.example.administrator.intelligentwatercup.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    @Test
    public void withoutSavedLoginTheSplashOpensLogin() {
        InitialActivity splash = Robolectric.buildActivity(InitialActivity.class).setup().get();
        AppTestSupport.idleFor(3100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
