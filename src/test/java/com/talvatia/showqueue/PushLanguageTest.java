/*
 * Checks, on a connected app, that a pushed language message changes both I18nUtils' current
 * locale and the JVM default locale, and that it saves the language and country as JSON in the
 * language_pref preferences. It also checks that pushing the same language a second time writes
 * nothing. The JVM default locale is captured per instance and put back after each test, so later
 * tests in the same JVM start from it.
 */
package com.talvatia.showqueue;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvatia.pay.translate.I18nUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A push with a language switches the app's locale and saves it, only when it differs. */
public class PushLanguageTest extends ConnectedAppTest {
    /**
     * Captured when JUnit creates the test instance, which happens before any push, so it holds
     * the locale the run started with.
     */
    private final Locale systemDefault = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemDefault);
    }

    @Test
    public void languagePushSwitchesAndSavesTheLocale() throws Exception {
        Locale zhCN = new Locale("zh", "CN");
        SharedPreferences saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences("language_pref", Context.MODE_PRIVATE);
        startConnected();
        // Precondition: the starting locale must differ from zh_CN, or the switch checked below
        // could not be told apart from no change.
        assertNotEquals(zhCN, I18nUtils.getCurrentLocale());

        center.push(new File("stubs/push-language.json"));  // "language":"zh_CN"
        // The push is handled asynchronously, so the host loop runs until the locale changes, for
        // at most 5000 ms.
        assertTrue(host.runUntil(() -> zhCN.equals(I18nUtils.getCurrentLocale()), 5000));
        assertEquals(zhCN, Locale.getDefault());
        // An empty JSON object stands in for a missing key, so a save that never happened fails on
        // getString("language") instead of on parsing.
        JSONObject json = new JSONObject(saved.getString("language_key", "{}"));
        assertEquals("zh", json.getString("language"));
        assertEquals("CN", json.getString("country"));

        // the same language again: nothing saved
        saved.edit().remove("language_key").commit();
        // Because the key was removed first, any write from this second push would show up as a
        // non-null value below.
        center.push(new File("stubs/push-language.json"));
        // No state change is expected here, so the test runs a fixed 1500 ms and then checks that
        // nothing was saved.
        host.runFor(1500);
        assertNull(saved.getString("language_key", null));
        assertEquals(zhCN, I18nUtils.getCurrentLocale());
    }
}
