/*
 * Keeps one process-wide chosen locale, stores it in SharedPreferences as a small JSON object, and
 * resolves string resources in two ways: through the current app context, or through per-locale
 * configuration contexts cached by a language_country key. init restores the saved locale and
 * applies it through updateLocale, which changes the default Locale, clears the derived caches and
 * replaces appContext. The getString and getUniString lookups need init to have run, or they
 * throw. getLanguageStr maps the default locale onto a fixed set of supported codes, falls back to
 * zh_CN, and remembers its last answer. All state lives in static fields shared by every caller.
 */
package com.talvatia.pay.translate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.talvatia.translateLib.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for the app's localization
 */
public class I18nUtils {

    /**
     * Name of the preferences file; KEY_LANGUAGE below holds the JSON written by saveLanguage.
     */
    private static final String PREF_NAME = "language_pref";
    private static final String KEY_LANGUAGE = "language_key";
    /**
     * Null until init runs; after that, updateLocale replaces it with the context carrying the
     * applied configuration.
     */
    private static Context appContext;
    /**
     * Contexts keyed by getLocaleKey output, such as "id_ID". Every updateLocale call clears it
     * because the entries copy the old base configuration.
     */
    private static final Map<String, Context> localeContextCache = new HashMap<>();
    /**
     * Holds the last getLanguageStr input and result; an empty pair means nothing is remembered
     * yet.
     */
    private static Pair<String, String> languageStrPair = new Pair<>("", "");
    /**
     * In-memory selection; null means nothing chosen, and callers then fall back to prefs or
     * Locale.getDefault.
     */
    private static Locale settingLocale = null;

    /**
     * Initialize the language utility at application startup.
     *
     * @param base context, usually the application context
     */
    public static void init(Context base) {
        // Set before the saved-locale check so the string getters work even when nothing was
        // saved.
        appContext  = base.getApplicationContext();
        Locale settingLocale = getSavedLanguage(base);
        I18nUtils.settingLocale = settingLocale;
        if (settingLocale != null) {
            // Only a saved choice is applied; with none, the system locale stays in force.
            updateLocale(appContext, settingLocale);
        }

    }

    /**
     * Save the current language in SharedPreferences
     *
     * @param settingLocale 语言对象
     */
    public static void saveLanguage(Context context,Locale settingLocale) {
        // Only records and persists the choice; resources keep the old language until updateLocale
        // is called.
        I18nUtils.settingLocale = settingLocale;
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        HashMap<String,String> params = new HashMap<>();
       String language = settingLocale.getLanguage();
       // Java's Locale can report Indonesian as "in", so it is stored as "id" to match
       // getLocaleKey and getLanguageByCode.
       if("in".equals(language)){
           language = "id";
       }
        params.put("language",language);
        params.put("country",settingLocale.getCountry());
        // Produces an object with "language" and "country" keys, which getSavedLanguage reads
        // back.
        String json = JSON.toJSONString(params);
        sp.edit().putString(KEY_LANGUAGE, json).apply();
    }

    /**
     * Restore language from SharedPreferences
     */
    private static Locale getSavedLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Missing value, malformed JSON or a missing key all end in null, since
        // JSONObject.getString throws JSONException for an absent key.
        String lang = sp.getString(KEY_LANGUAGE, null);
        if (lang != null) {
            try {
                JSONObject jsonObject = new JSONObject(lang);
                // An empty stored country yields a language-only Locale.
                return new Locale(jsonObject.getString("language"),jsonObject.getString("country"));
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Delete saved language from SharedPreferences
     *
     * @param context context
     */
    public static void removeSavedLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        sp.edit().remove(KEY_LANGUAGE).apply();
        // Clears the in-memory choice too, but resources and Locale.getDefault keep whatever was
        // last applied.
        settingLocale = null;
    }

    /**
     * Get the active language
     *
     * @param context may be application context
     * @return the selected language, or the saved one if none is selected
     */
    public static Locale getSettingLocale(Context context) {
        if (settingLocale != null) {
            return settingLocale;
        } else {
            // Reads prefs on every call without storing the result in settingLocale.
            return getSavedLanguage(context);
        }
    }

    /**
     * Get the active language
     *
     * @return the selected language, or null if none is selected
     */
    public static Locale getSettingLocale() {
        return settingLocale;
    }

    /**
     * Get the locale of the app context
     *
     *   @return current locale
     */
    public static Locale getCurrentLocale() {
        // Needs init first, since appContext is null until then.
        return appContext.getResources().getConfiguration().locale;
    }

    /**
     * 更新语言文本
     *
     * @param context may be application context
     * @param target  target locale
     * @return 切换语言之后的 context
     */
    public static Context updateLocale(Context context, Locale target) {
        // Set first so getUniString(int) and getLanguageStr, which read the default, see the new
        // locale.
        Locale.setDefault(target);
        // The remembered result and the cached contexts both came from the old locale, so both are
        // dropped.
        languageStrPair = new Pair<>("", "");
        localeContextCache.clear();
        // Copies the configuration so the caller's resources are not changed on the N-and-later
        // path.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(target);
        config.setLayoutDirection(target);
        // From N on, a new context carries the configuration; older versions change the given
        // context's resources in place and return that same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = context.createConfigurationContext(config);
        } else {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
        //重新刷新系统使用的字符串资源
        if (context != null)
            appContext = context;
        // Callers must use the returned context, because on N and later the one passed in still
        // holds the old configuration.
        return context;
    }

    /**
     * 根据当前设置语言映射字符串
     *
     * @param resId resource id
     * @return translated string
     */
    public static String getString(int resId) {
        // Precondition shared by the getters: init must have run.
        if (appContext == null) {
            throw new IllegalStateException("I18nUtils is not initialized. Call I18nUtils.init(context) first.");
        }
        return appContext.getString(resId);
    }

    /**
     * 根据当前设置语言映射字符串
     *
     * @param resId         resource id
     * @param formatAgrs    parameters
     * @return translated string
     */
    public static String getString(int resId, Object... formatAgrs) {
        if (appContext == null) {
            throw new IllegalStateException("I18nUtils is not initialized. Call I18nUtils.init(context) first.");
        }
        return appContext.getString(resId, formatAgrs);
    }

    /**
     * 根据指定语言映射字符串
     *
     * @param id     资源id
     * @param target 目标语言
     * @return 目标语言的字符串
     */
    public static String getString(int id, Locale target) {
        if (appContext == null) {
            throw new IllegalStateException("I18nUtils is not initialized. Call I18nUtils.init(context) first.");
        }
        // getUniString repeats the init check and adds the id and null-target guards.
        return getUniString(id, target);
    }

    /**
     * 根据默认语言映射字符串
     *
     * @param id 资源id
     * @return 字符串
     */
    public static String getUniString(int id) {
        // Non-positive ids are treated as no resource and give "" without a lookup.
        if (id <= 0) {
            return "";
        }
        // Goes through getString(int, Locale), so this overload also throws before init.
        return getString(id, Locale.getDefault());
    }

    /**
     * 根据目标语言映射字符串
     *
     * @param id     资源id
     * @param target 目标语言
     * @param args   参数
     * @return 目标语言明文
     */
    public static String getUniString(int id, Locale target, Object... args) {
        if (appContext == null) {
            throw new IllegalStateException("I18nUtils is not initialized. Call I18nUtils.init(context) first.");
        }
        if (id <= 0) {
            return "";
        }
        if (target == null) {
            return "";
        }
        // For example, Locale("in","ID") gives "id_ID", so both Indonesian codes share one cached
        // context.
        String key = getLocaleKey(target); // Use full locale string as key
        Context targetContext = localeContextCache.get(key);
        if (targetContext == null) {
            // Only the locale is replaced here, not the layout direction; otherwise the
            // configuration is appContext's current one.
            Configuration config = new Configuration(appContext.getResources().getConfiguration());
            config.setLocale(target);
            targetContext = appContext.createConfigurationContext(config);
            localeContextCache.put(key, targetContext);
        }
        // Formats with args the same way Context.getString(int, Object...) does.
        return targetContext.getString(id, args);
    }

    /**
     * 根据目标语言映射字符串
     *
     * @param id     资源id
     * @param target 目标语言
     * @return 目标语言明文
     */
    public static String getUniString(int id, Locale target) {
        if (appContext == null) {
            throw new IllegalStateException("I18nUtils is not initialized. Call I18nUtils.init(context) first.");
        }
        if (id <= 0) {
            return "";
        }
        if (target == null) {
            return "";
        }
        String key = getLocaleKey(target); // Use full locale string as key
        Context targetContext = localeContextCache.get(key);
        if (targetContext == null) {
            Configuration config = new Configuration(appContext.getResources().getConfiguration());
            config.setLocale(target);
            targetContext = appContext.createConfigurationContext(config);
            localeContextCache.put(key, targetContext);
        }
        // Same cached-context path as the overload above, without formatting.
        return targetContext.getString(id);
    }

    /**
     * 当前语言为中文环境
     *
     * @return true if is the chinese
     */
    public static boolean isChineseLocale() {
        return isTargetLanguage("zh");
    }

    /**
     * 当前语言为日文
     *
     * @return true if is the japanese
     */
    public static boolean isJP() {
        return isTargetLanguage("ja");
    }

    /**
     * 当前语言为英文
     *
     * @return true if is the english
     */
    public static boolean isEN() {
        return isTargetLanguage("en");
    }

    /**
     * Prefix test on the language code, e.g. "zh" matches any zh locale whatever its country; with
     * no selection, Locale.getDefault is used.
     */
    private static boolean isTargetLanguage(String languagePrefix) {
        Locale locale = settingLocale;
        if (locale != null) {
            return locale.getLanguage().startsWith(languagePrefix);
        } else {
            locale = Locale.getDefault();
            return locale.getLanguage().startsWith(languagePrefix);
        }
    }

    /**
     * 获取当前语言
     * 支持的语言返回对应的语言，不支持的语言返回zh_CN
     * @return 支持的语言返回 ：两字母语言代码_两字母国家/地区代码；例如zh_CN；
     * 不支持的语言返回：zh_CN
     */
    public static String getLanguageStr() {
        String language;
        // Uses the default locale, not settingLocale; the two agree once updateLocale has applied
        // the selection.
        Locale locale = Locale.getDefault();
        String languageTmp = locale.getLanguage();
        String country = locale.getCountry();

        // For example, Brazilian Portuguese gives "pt_BR".
        language = languageTmp + "_" + country;

        //Reuse the cached result for the same language and country
        if (TextUtils.equals(languageStrPair.first, language)) {
            return languageStrPair.second;
        }

        // The map is rebuilt on every miss and is never empty as built, so only an empty language
        // or country takes the first branch: a default of plain "en" gives "zh_CN".
        Map<String, String> codeMap = loadLanguageMap();
        String result;
        if (languageTmp.isEmpty() || country.isEmpty() || codeMap.isEmpty()) {
            result = "zh_CN";
        } else {
            // Trace: "pt_AO" has no exact entry, so "pt_" gives "pt_PT"; "pl_PL" misses both
            // lookups and ends at "zh_CN".
            result = codeMap.get(language);
            if (TextUtils.isEmpty(result)) {
                result = codeMap.get(languageTmp + "_");
            }
            if (TextUtils.isEmpty(result)) {
                result = "zh_CN";
            }
        }
        languageStrPair = new Pair<>(language, result);
        return result;

    }

    public static String getTemplateLanguageStr(String lang){

        try {
            // Looks up a string resource whose name equals lang in the app package; getIdentifier
            // returns 0 when there is none.
            int resId = appContext.getResources().getIdentifier(lang, "string", appContext.getPackageName());
            if (resId != 0) {
                return appContext.getString(resId);
            }
        } catch (Exception e) {
            // This also catches the NullPointerException raised before init, so lang comes back
            // unchanged.
            e.printStackTrace();
        }

        return lang;

    }


    /**
     * Exact "lang_COUNTRY" keys plus language-only "lang_" keys that getLanguageStr tries second.
     */
    private static Map<String, String> loadLanguageMap() {

        Map<String, String> languageMap = new HashMap<>();

        languageMap.put("zh_", "zh_CN");
        languageMap.put("zh_CN", "zh_CN");
        languageMap.put("zh_TW", "zh_TW");
        languageMap.put("zh_HK", "zh_HK");

        languageMap.put("en_", "en_US");
        languageMap.put("en_US", "en_US");
        languageMap.put("en_GB", "en_GB");

        languageMap.put("ja_", "ja_JP");
        languageMap.put("ja_JP", "ja_JP");
        languageMap.put("th_", "th_TH");
        languageMap.put("th_TH", "th_TH");

        // Both the "id" and "in" spellings lead to "id_ID".
        languageMap.put("id_", "id_ID");
        languageMap.put("in_", "id_ID");
        languageMap.put("id_ID", "id_ID");
        languageMap.put("in_ID", "id_ID");
        languageMap.put("ko_", "ko_KR");
        languageMap.put("ko_KR", "ko_KR");

        languageMap.put("fr_", "fr_FR");
        languageMap.put("fr_FR", "fr_FR");

        languageMap.put("de_", "de_DE");
        languageMap.put("de_DE", "de_DE");


        languageMap.put("es_", "es_ES");
        languageMap.put("es_ES", "es_ES");
        languageMap.put("it_", "it_IT");
        languageMap.put("it_IT", "it_IT");

        languageMap.put("pt_", "pt_PT");
        languageMap.put("pt_PT", "pt_PT");

        // Only the exact pt_BR key gives pt_BR; any other Portuguese country falls to "pt_" and
        // pt_PT.
        languageMap.put("pt_BR", "pt_BR");
        languageMap.put("nl_", "nl_NL");
        languageMap.put("nl_NL", "nl_NL");

        languageMap.put("ru_", "ru_RU");
        languageMap.put("ru_RU", "ru_RU");

        languageMap.put("ar_", "ar_SA");
        languageMap.put("ar_SA", "ar_SA");
        languageMap.put("ms_", "ms_MY");
        languageMap.put("ms_MY", "ms_MY");

        languageMap.put("vi_", "vi_VN");
        languageMap.put("vi_VN", "vi_VN");

        languageMap.put("hi_", "hi_IN");
        languageMap.put("hi_IN", "hi_IN");

        languageMap.put("tr_", "tr_TR");
        languageMap.put("tr_TR", "tr_TR");
        languageMap.put("si_", "si_LK");
        languageMap.put("si_LK", "si_LK");
        languageMap.put("ta_", "ta_LK");
        languageMap.put("ta_LK", "ta_LK");

        languageMap.put("hu_", "hu_HU");
        languageMap.put("hu_HU", "hu_HU");

        languageMap.put("ug_", "ug_CN");
        languageMap.put("ug_CN", "ug_CN");

        return languageMap;
    }

    /**
     * Get language object by code
     * @param code language code such as "zh_CN", "zh-CN" or "zh"
     * @return the matching locale, or the default locale
     */
    public static Locale getLanguageByCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return Locale.getDefault();
        }
        // Turns "zh-CN" into "zh_CN"; input that is only whitespace becomes empty and gives the
        // default.
        code = code.trim().replace('-', '_');
        if (TextUtils.isEmpty(code)) {
            return Locale.getDefault();
        }

        // Parts after the second are ignored, e.g. "zh_CN_x" is read as zh and CN.
        String[] array = code.split("_");
        String language = array[0].toLowerCase(Locale.US);
        if("in".equals(language)){
            language = "id";
        }
        String country = "";
        if (array.length > 1) {
            country = array[1].toUpperCase(Locale.US);
        }

        // With a country given, the Locale is returned as is, even if the enum and the language
        // map don't list it; e.g. "en-us" gives Locale("en","US").
        if (!TextUtils.isEmpty(country)) {
            return new Locale(language, country);
        }

        // Language-only codes take the first enum entry in declaration order, so "zh" gives zh_CN
        // rather than zh_TW. DEFAULT is passed over because its language is empty, and a language
        // with no entry, such as "fr", gives the default locale.
        for (LanguageConfigItem item : LanguageConfigItem.values()) {
            if (!TextUtils.isEmpty(item.language) && language.equals(item.language)) {
                return new Locale(item.language, item.country);
            }
        }
        return Locale.getDefault();
    }

    public static void initTicketLanguage() {

    }

    /**
     * Builds the localeContextCache key, normalizing "in" to "id", e.g. "id_ID".
     */
    private static String getLocaleKey(Locale locale) {
        String language = locale.getLanguage();
        if("in".equals(language)){
            language = "id";
        }
        return language + '_' + locale.getCountry();
    }

    /**
     * Selectable languages, each with a display name and its language and country codes; DEFAULT
     * has empty codes.
     */
    public enum LanguageConfigItem {

        CN("简体中文(zh_CN)", "zh", "CN"),
        CN_TW("繁體中文(zh_TW)", "zh", "TW"),
        EN("English(en_US)", "en", "US"),
        TH("ไทย(th_TH)", "th", "TH"),
        JP("日本語(ja_JP)", "ja", "JP"),
        ID("Bahasa Indonesia(" + "id_ID"+")", "id", "ID"),
        RU("Русский(" + "ru_RU"+")", "ru", "RU"),
        VI("Tiếng Việt(" + "vi_VN"+")", "vi", "VN"),
        KR("한국어(" + "ko_KR"+")", "ko", "KR"),
        MS("Bahasa Melayu(" + "ms_MY"+")", "ms", "MY"),
        SI("සිංහල(" + "si_LK"+")", "si", "LK"),
        TA("தமிழ்(" + "ta_LK"+")", "ta", "LK"),
        HU("Magyar(" + "hu_HU"+")", "hu", "HU"),
        UG("ئۇيغۇرچە(" + "ug_CN"+")", "ug", "CN"),

        /**
         * This name is resolved through getString when the enum is first initialized, so using the
         * enum before init fails there, and the text stays in the locale active at that moment.
         */
        DEFAULT(I18nUtils.getString(R.string.gen_sui_xi_tong), "", "");

        public String languageName;
        public String language;
        public String country;

        LanguageConfigItem(String languageName, String language, String country) {
            this.languageName = languageName;
            this.language = language;
            this.country = country;
        }

        /**
         * Normalizes "in" to "id" and then needs both codes to match exactly, so DEFAULT matches
         * only a locale whose language and country are both empty.
         */
        public boolean isSame(Locale locale) {
            String language = locale.getLanguage();
            if("in".equals(language)){
                language = "id";
            }

            //Compare both language and country
            return this.language.equals(language) && country.equals(locale.getCountry());
        }
    }
}
