/*
 * Helpers every test shares: a StubServer started lazily whose address is published in the
 * smartcup.base.url property, and registration of new users through the endpoints the app calls.
 * Form posts can be signed the way the client signs them, and the main looper can be run until a
 * condition holds or for a span of time. newUser, call and store all go through server(), so
 * whichever is used first starts the server.
 */
package com.example.administrator.intelligentwatercup;

import android.os.Looper;

import com.example.administrator.intelligentwatercup.utils.MD5SecretUtil;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Shared by the tests: one stand-in server per test JVM (started before the app's BaseUrl is loaded), fresh users,
 * signed calls to set up state, and waiting on the main looper until a reply has landed.
 */
public final class AppTestSupport {

    private static StubServer server;
    /**
     * Counter mixed into generated phone numbers, so users made in one JVM get different numbers.
     */
    private static final AtomicInteger phones = new AtomicInteger(1000);

    private AppTestSupport() {
    }

    /**
     * Synchronized so that concurrent first callers still start a single server; a failed start
     * becomes IllegalStateException.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0, "stubs/server/data.json");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set after the start so that later readers of the property get this server's address.
            // It has to happen before anything loads the app's base URL.
            System.setProperty("smartcup.base.url", server.baseUrl());
        }
        return server;
    }

    public static Store store() {
        return server().store;
    }

    /** A new registered user: {phone, password, userCode}. */
    public static String[] newUser() {
        // Eight digits follow 139: the counter plus (nanoTime mod 1000) x 10000. For example,
        // counter 1001 and remainder 123 give 1231001, formatted as 01231001, so the phone is
        // 13901231001.
        String phone = "139" + String.format("%08d", phones.incrementAndGet() + (int) (System.nanoTime() % 1000) * 10000);
        String password = "pass1234";
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userPhone", phone);
        post("appUserController/getRegisterAccessToken", p);
        // Takes the verification code the server recorded for this phone from its store, so no SMS
        // is needed.
        p.put("userRegisterAccessToken", store().sms.get(phone).code);
        post("appUserController/checkUserRegisterAccessToken", p);
        // The same map goes on into registration, so the token is dropped first and then the
        // password, name and profile fields are added.
        p.remove("userRegisterAccessToken");
        p.put("userPassword", password);
        // substring(7) of the 11-digit phone is its last four digits.
        p.put("userName", "user" + phone.substring(7));
        p.put("cardName", "张三");
        p.put("provinceName", "广东省");
        post("appUserController/registerByPhone", p);
        return new String[]{phone, password, store().userByPhone(phone).userCode};
    }

    /** Posts a form to the server as the app would, signing it when asked; answers the reply's text. */
    public static String call(String path, Map<String, String> fields, boolean signed) {
        // A copy, so the sig and app_type added below never change the caller's map.
        Map<String, String> p = new LinkedHashMap<>(fields);
        if (signed) {
            // The signature covers only the fields passed in; app_type is added after it, and
            // CommonUtilsTest shows the server accepts that order.
            p.put("sig", MD5SecretUtil.encodeing(p));
            p.put("app_type", "1");
        }
        return post(path, p);
    }

    private static String post(String path, Map<String, String> p) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                // Fields are joined with & in the map's iteration order, each key and value
                // URL-encoded as UTF-8.
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path + ".do").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // A reply with an error status makes getInputStream throw, and that surfaces as
            // IllegalStateException.
            try (InputStream in = c.getInputStream()) {
                java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    all.write(buf, 0, n);
                }
                return all.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and its due delayed messages) until the condition holds, or fails after 15 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        try {
            // Each round runs what is due on the main looper and the foreground scheduler, then
            // sleeps 10 ms so background threads such as HTTP replies can post their results.
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting");
                }
                main.idle();
                Robolectric.flushForegroundThreadScheduler();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the given time pass on the main looper (delayed messages fire). */
    public static void idleFor(long millis) {
        // Moves the looper's clock forward without any real waiting.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
