/*
 * Calls the string helpers directly, with no activity running, to pin down their outputs.
 * VoiceTemplate is checked for turning integers and money into clip names, StringHelp for money,
 * distance, expiry, masking and channel labels, and I18nUtils for mapping between locales and
 * language strings. The JVM default locale is restored after each test, because getLanguageStr is
 * checked below under several defaults.
 */
package com.talvatia.showqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.bean.NotifyOrderBean;
import com.talvatia.showqueue.util.StringHelp;
import com.talvatia.showqueue.voice.VoiceTemplate;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** StringHelp, VoiceTemplate and I18nUtils as MainApplication set them up. */
@RunWith(RobolectricTestRunner.class)
public class TextHelpersTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Builds a bare order with only channelType and isTakeOut set, so the label depends on those
     * two values and the voice name alone.
     */
    private static String channel(String type, boolean takeOut, String voice) {
        NotifyOrderBean.NotifyOrderInfoBean order = new NotifyOrderBean.NotifyOrderInfoBean();
        order.channelType = type;
        order.isTakeOut = takeOut;
        return StringHelp.getChannelTypeStr(order, voice);
    }

    /** An amount reading through the unit-regex strings. */
    @Test
    public void amountsReadThroughTheUnitStrings() {
        assertEquals("1佰05", VoiceTemplate.readInt(105));
        // Worked examples: "105" gives 1, hundred, 0, 5, so a zero inside the number is kept as
        // its own clip. "100000" gives 1, ten, ten_thousand, so trailing zeros drop out. 15 reads
        // with no leading digit before the tens unit.
        assertEquals(Arrays.asList("1", "hundred", "0", "5"), new VoiceTemplate().genReadableMoney("105"));
        assertEquals("1拾万", VoiceTemplate.readInt(100000));
        assertEquals(Arrays.asList("1", "ten", "ten_thousand"), new VoiceTemplate().genReadableMoney("100000"));
        assertEquals("拾5", VoiceTemplate.readInt(15));
        // "1005.50" keeps both decimals, trailing 0 included, between dot and yuan, while "20.00"
        // below drops a zero fraction entirely and gives just 2, ten.
        assertEquals(Arrays.asList("success", "s", "1", "thousand", "0", "5", "dot", "5", "0", "yuan"),
                VoiceTemplate.getDefaultTemplate("s", "1005.50"));
        assertEquals(Arrays.asList("2", "ten"), new VoiceTemplate().genReadableMoney("20.00"));
    }

    @Test
    public void moneyDistanceExpiryAndMasks() {
        // Worked numbers: 12345 fen is 123.45. -150 fen puts the sign before the currency symbol
        // and drops the trailing zero. "12.345" yuan is 1234.5 fen and gives 1234, so it is not
        // rounded up.
        assertEquals("123.45", StringHelp.formatMoneyFen(12345d));
        assertEquals("-¥1.5", StringHelp.formatSymbolMoneyFen(-150L));
        assertEquals(1234L, StringHelp.yuanFormatFen("12.345"));

        // A negative distance gets a fixed label. 500.4 m is shown as whole metres, and 1234 m
        // switches to kilometres with two decimals.
        assertEquals("未知", StringHelp.formatDistance(-1));
        assertEquals("500米", StringHelp.formatDistance(500.4));
        assertEquals("1.23公里", StringHelp.formatDistance(1234));

        // Each future offset carries an extra 500 ms, so time passing before the call cannot drop
        // a unit. Worked: 125.5 s gives 2 min 5 s, 3725.5 s gives 1 h 2 min with the seconds
        // dropped, and 93600.5 s gives 1 day 2 h.
        long now = System.currentTimeMillis();
        assertEquals("已过期", StringHelp.formatExpire(now - 1000));
        assertEquals("1分钟内", StringHelp.formatExpire(now + 30_500));
        assertEquals("2分钟5秒", StringHelp.formatExpire(now + 125_500));
        assertEquals("1小时2分钟", StringHelp.formatExpire(now + 3_725_500));
        assertEquals("1天2小时", StringHelp.formatExpire(now + 93_600_500));
        assertTrue(StringHelp.formatDateAndTime("1700000000000").startsWith("2023-11-1"));

        // An 11-character number keeps its first 3 and last 4 characters around four stars. 10
        // characters come back unmasked, and an empty string gives "--". A 4-character card masks
        // its first and last characters; a 2-character card masks only the first.
        assertEquals("138****5678", StringHelp.keepPhoneScreat("13812345678"));
        assertEquals("1381234567", StringHelp.keepPhoneScreat("1381234567"));
        assertEquals("--", StringHelp.keepPhoneScreat(""));
        assertEquals("*BC*", StringHelp.keepCardScreat("ABCD"));
        assertEquals("*B", StringHelp.keepCardScreat("AB"));
    }

    @Test
    public void channelLabels() {
        // Each row holds a channelType, a voice name and the expected label. The en_sound voice
        // gives Latin letters, and "09" has no label.
        String[][] rows = {{"05", "sound", "小"}, {"00", "en_sound", "A"}, {"02", "sound", "饿"}, {"02", "en_sound", "E"},
                {"01", "en_sound", "堂"}, {"04", "sound", "美"}, {"03", "en_sound", "M"}, {"06", "sound", "码"},
                {"06", "en_sound", "F"}, {"09", "sound", ""}};
        for (String[] row : rows) {
            assertEquals(row[0] + " " + row[1], row[2], channel(row[0], false, row[1]));
        }
        // isTakeOut overrides channel "01" with its own label.
        assertEquals("外", channel("01", true, "sound"));
    }

    @Test
    public void languageMapLocaleByCodeAndStringInALocale() {
        // Each row holds a default language, a country and the expected string. en_AU maps to
        // en_US, and Java's legacy "in" code maps to id_ID. A bare "fr" and the unknown xx_YY both
        // fall back to zh_CN.
        String[][] map = {{"zh", "TW", "zh_TW"}, {"en", "AU", "en_US"},
                {"in", "ID", "id_ID"}, {"fr", "", "zh_CN"}, {"xx", "YY", "zh_CN"}, {"ug", "CN", "ug_CN"}};
        for (String[] row : map) {
            Locale.setDefault(new Locale(row[0], row[1]));
            assertEquals(row[0] + "_" + row[1], row[2], I18nUtils.getLanguageStr());
        }
        Locale.setDefault(locale);

        // getLanguageByCode trims its input, ignores case and accepts a hyphen. It fills in the
        // country for a bare language code, and returns the default locale for an unknown or blank
        // code.
        assertEquals(new Locale("zh", "CN"), I18nUtils.getLanguageByCode(" zh-cn "));
        assertEquals(new Locale("id", "ID"), I18nUtils.getLanguageByCode("in"));
        assertEquals(new Locale("ja", "JP"), I18nUtils.getLanguageByCode("ja"));
        assertEquals(new Locale("zh", "CN"), I18nUtils.getLanguageByCode("zh"));
        assertEquals(locale, I18nUtils.getLanguageByCode("xx"));
        assertEquals(locale, I18nUtils.getLanguageByCode(" "));

        assertEquals("已连接", I18nUtils.getString(R.string.ok_connect, Locale.US));
    }
}
