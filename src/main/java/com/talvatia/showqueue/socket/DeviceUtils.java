/*
 * Builds a USB device key as product id, underscore, serial number; null device gives "".
 */
package com.talvatia.showqueue.socket;

import android.hardware.usb.UsbDevice;

public class DeviceUtils
{
    public static String getDeviceUUID(UsbDevice device)
    {
        if (device != null)
        {
            return device.getProductId() + "_" + device.getSerialNumber();
        }
        return "";
    }
}
