/*
 * Checks CommonUtils' input validators against sample inputs on both sides of each rule. It also
 * checks that MD5SecretUtil's signature equals an MD5 computed here, and that the server accepts a
 * correctly signed post and refuses one changed after signing. The server is started once for the
 * class because the signature test registers a user and posts to it.
 */
package com.example.administrator.intelligentwatercup.utils;

import com.example.administrator.intelligentwatercup.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the account screens rest on: CommonUtils' input checks and the request signature client and server share. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    private final CommonUtils cu = new CommonUtils(RuntimeEnvironment.getApplication());

    @Test
    public void phonePasswordCodeAndUserNameChecks() {
        // An empty string means valid; otherwise the method returns the message to show. An
        // 11-character phone starting with 1 passes, while a leading 2 or only 10 digits fails.
        assertEquals("", cu.verifyPhone("13912345678"));
        assertEquals("请输入手机号码！", cu.verifyPhone(""));
        assertEquals("手机号码格式不正确！", cu.verifyPhone("23912345678"));
        assertEquals("手机号码格式不正确！", cu.verifyPhone("1391234567"));

        // Both password length bounds are inclusive: 6 and 16 characters pass, 5 and 17 fail.
        assertEquals("", cu.verifyPassword("abc123"));
        assertEquals("", cu.verifyPassword("abcdefgh12345678"));
        assertEquals("请输入密码！", cu.verifyPassword(""));
        assertEquals("密码长度应为6-16位！", cu.verifyPassword("abc12"));
        assertEquals("密码长度应为6-16位！", cu.verifyPassword("abcdefgh123456789"));

        assertEquals("", cu.verifyCode("012345"));
        assertEquals("请输入验证码！", cu.verifyCode(""));
        assertEquals("验证码为6位数字！", cu.verifyCode("12345a"));
        assertEquals("验证码为6位数字！", cu.verifyCode("1234567"));

        // User names need 2 to 16 letters, digits or Chinese characters; an underscore or a single
        // character fails.
        assertEquals("", cu.verifyUser("小明ab12"));
        assertEquals("请输入用户名！", cu.verifyUser(""));
        assertEquals("用户名为2-16位字母、数字或汉字！", cu.verifyUser("a"));
        assertEquals("用户名为2-16位字母、数字或汉字！", cu.verifyUser("tom_01"));
    }

    @Test
    public void idCardNeedsSeventeenDigitsAndItsCheckCharacter() {
        // The final check character may be X in either case. A wrong final character, only 17
        // characters, or an X before the last position all fail.
        assertTrue(cu.verifyCard("11010519491231002X"));
        assertTrue(cu.verifyCard("11010519491231002x"));
        assertTrue(cu.verifyCard("440524188001010014"));
        assertFalse(cu.verifyCard("110105194912310021"));
        assertFalse(cu.verifyCard("11010519491231002"));
        assertFalse(cu.verifyCard("1101051949123100X2"));
    }

    @Test
    public void clientSignatureIsWhatTheServerChecks() throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("userCode", AppTestSupport.newUser()[2]);
        map.put("a", "1");
        // The expected signature is the MD5 of the fields sorted by key (a comes before userCode
        // even though it was inserted after it), joined as k=v with &, followed by
        // CommonData.APP_TYPE. It is written as 32 lowercase hex digits with leading zeros kept.
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(("a=1&userCode=" + map.get("userCode") + CommonData.APP_TYPE).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), MD5SecretUtil.encodeing(map));

        String path = "deviceController/getDeviceListByAppUser";
        assertFalse(AppTestSupport.call(path, map, true).contains("judgeMD5")); // app_type is put after signing
        map.put("sig", MD5SecretUtil.encodeing(map));
        // Changing a field after signing must make the server answer with the signature-failure
        // JSON.
        map.put("a", "2"); // changed after signing
        map.put("app_type", "1");
        assertEquals("{\"judgeMD5\":\"签名校验失败\"}", AppTestSupport.call(path, map, false));
    }
}
