/*
 * Both methods write debug-level entries under one fixed log tag.
 */
package com.talvatia.showqueue.util;

import android.util.Log;

public class XLog {

    public static void d(String s){
        Log.d("ljy",s);
    }
    public static void i(String s){
        Log.d("ljy",s);
    }
}
