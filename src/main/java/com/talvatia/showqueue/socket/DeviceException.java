/*
 * Checked exception that carries an int error code next to its message, readable through getCode.
 */
package com.talvatia.showqueue.socket;

/**
 * 设备操作异常，code取DeviceError中的值
 */
public class DeviceException extends Exception {
    private int code;

    public DeviceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
