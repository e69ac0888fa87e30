/*
 * Static wrapper around one Android SharedPreferences file, named after the app package, that
 * stores and reads single values. init must run before any other call, because every read and
 * write goes through the stored Context to reopen that file. put picks the typed setter from the
 * runtime type of the value and commits synchronously. The get overloads pick the typed getter
 * from the type of the default value passed in.
 */
package com.talvatia.showqueue.socket;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceSharePrefUtil
{
    /**
     * Default file name, replaced by the package name once init runs.
     */
    private static String spName = "talvatia_device_saas_proference";
    private static Context mContext;
    private static SharedPreferences sp;
    private static final String tag = "talvatia_device_saas_proference";


    /**
     * Without this call mContext stays null, and every later method throws NullPointerException.
     */
    public static void init(Context context)
    {
        mContext = context;
        spName = context.getPackageName();
        sp = getDefaultSharedPreferences();
    }

    private static SharedPreferences getDefaultSharedPreferences()
    {
        return getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(String name, int mode)
    {
        return mContext.getSharedPreferences(name, mode);
    }

    /**
     * Only Boolean, Float, Long, Integer and String are stored; any other type, or null, commits
     * an empty edit and leaves the key unchanged.
     */
    public static void put(String key, Object value)
    {
        SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();

        if (null != value)
        {
            if (value instanceof Boolean)
            {
                editor.putBoolean(key, (Boolean) value);
            }
            else if (value instanceof Float)
            {
                editor.putFloat(key, (Float) value);
            }
            else if (value instanceof Long)
            {
                editor.putLong(key, (Long) value);
            }
            else if (value instanceof Integer)
            {
                editor.putInt(key, (Integer) value);
            }
            else if (value instanceof String)
            {
                editor.putString(key, value.toString());
            }
        }
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }


    /**
     * The literal type picks the overload: get(k, 5) reads an int and get(k, 5L) reads a long;
     * reading a key stored under another type throws ClassCastException.
     */
    public static int get(String key, int defaultValue)
    {
        return getDefaultSharedPreferences().getInt(key, defaultValue);
    }

    public static float get(String key, float defaultValue)
    {
        return getDefaultSharedPreferences().getFloat(key, defaultValue);
    }

    public static long get(String key, long defaultValue)
    {
        return getDefaultSharedPreferences().getLong(key, defaultValue);
    }

    public static String get(String key, String defaultValue)
    {
        return getDefaultSharedPreferences().getString(key, defaultValue);
    }

    public static boolean get(String key, boolean defaultValue)
    {
        return getDefaultSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Removes every key in the package-named file, and not only keys written through put.
     */
    public static void clear()
    {
        SharedPreferences.Editor editor = getDefaultSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }
}
