/*
 * Drives the app from its first screen under Robolectric: it optionally starts the local server
 * and writes a saved login, follows up to three screen changes, then prints the last screen's
 * visible texts. Each hop waits for the next explicit Intent the application started and builds
 * that activity from it, so the new screen gets its extras. Intents with no component are printed
 * and passed over.
 */
package com.example.administrator.intelligentwatercup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.intelligentwatercup.utils.SharePreference;
import com.example.administrator.intelligentwatercup.view.activity.InitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone would, under Robolectric: InitialActivity, then each screen it opens, against the
 * server that -Dsmartcup.base.url names (the in-process stand-in when none is given). Prints the screen it reaches
 * and the texts it shows. -Dapp.phone and -Dapp.password give the splash a saved login. README: start the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        // AppTestSupport.server() sets smartcup.base.url itself, so the local StubServer is only
        // started when no address was passed in.
        if (System.getProperty("smartcup.base.url") == null) {
            AppTestSupport.server();
        }
        // Written before InitialActivity is built, so the splash finds the saved login state,
        // phone and password when it starts.
        if (System.getProperty("app.phone") != null) {
            SharePreference sp = new SharePreference(RuntimeEnvironment.getApplication());
            sp.setState(true);
            sp.setUsername(System.getProperty("app.phone"));
            sp.setPassord(System.getProperty("app.password", ""));
        }
        Activity screen = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // Advances the main looper's clock by 3.1 s, so delayed work the first screen posted
        // within that span runs.
        AppTestSupport.idleFor(3100);
        for (int hops = 0; hops < 3; hops++) {
            long deadline = System.currentTimeMillis() + 5000;
            Intent next;
            // getNextStartedActivity consumes each intent. Those with no component are only
            // printed, and the loop keeps idling in 100 ms steps until an explicit intent arrives
            // or 5 s of wall time have passed.
            while (((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                    || next.getComponent() == null) && System.currentTimeMillis() < deadline) {
                if (next != null) {
                    System.out.println("Asked the platform for: " + next.getAction());
                }
                AppTestSupport.idleFor(100);
            }
            // An implicit intent still held at the deadline ends the walk, just like no intent at
            // all.
            if (next != null && next.getComponent() == null) {
                next = null;
            }
            if (next == null) {
                break;
            }
            // The next screen is built from the started intent itself, so its component and extras
            // reach it.
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Loads the activity class named by the intent's component; a class not on the
            // classpath stops the run with IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
