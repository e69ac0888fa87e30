package com.talvatia.showqueue.socket;

/**
 * Result codes for serial device operations; only 0 means success.
 */
public interface DeviceError
{
    int SUCCESS = 0; //成功
    int ERROR_OPEN_DEVICE = 1;//打开串口异常
    int ERROR_DEVICE_EMPTY = 2;//串口设备返回空
    int ERROR_SETTING = 3;//打开串口时属性配置失败
    int ERROR_CONNECT = 4;//连接串口异常
    int ERROR_WRITE = 5;//写数据异常
    int ERROR_DATA = 6;//响应数据异常
}
