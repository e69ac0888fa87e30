/*
 * Finds the device's IPv4 address as text. It asks the application context's ConnectivityManager
 * for the link properties of the active network and returns the first IPv4 link address. It
 * returns null when there are no link properties or no IPv4 address among them.
 */
package com.talvatia.showqueue.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;

import com.talvatia.showqueue.MainApplication;

import java.net.Inet4Address;

public class NetworkUtils {

    /**
     * 当前网络的IPv4地址，没有网络或地址时返回null
     */
    public static String getPrintIP() {
        ConnectivityManager cm = (ConnectivityManager) MainApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = cm.getLinkProperties(cm.getActiveNetwork());
        if (properties == null) {
            return null;
        }
        for (LinkAddress address : properties.getLinkAddresses()) {
            if (address.getAddress() instanceof Inet4Address) {
                return address.getAddress().getHostAddress();
            }
        }
        return null;
    }
}
