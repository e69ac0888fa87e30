package com.talvatia.showqueue.bean;

import java.util.List;

/**
 * Defaults below apply only when nothing assigns the field: counts start at 0, callCount at 1,
 * loopTime at 5 and autoCallMsg at "0".
 */
public class NotifyOrderBean {

    public int workOrderCount = 0;
    public double workUnitCount = 0;
    public double waitTime = 0;
    public NotifyOrderInfoBean voiceCallInfo;         //叫号单
    public List<NotifyOrderInfoBean> workList;     //做餐单
    public List<NotifyOrderInfoBean> getList;         //取餐单

    public List<String> advertUrlList;            //广告
    public List<JHBAdModel> jhbAdvertList;        //金海贝广告

    public String workListTitle;      //名称
    public String getListTitle;      //取餐单名称
    public String callVoiceType;      //语音类型   01 自定义语音   00 语音合成
    public String autoCallMsg = "0";

    /**
     * Boxed, so null is possible and means unset; unboxing null throws NullPointerException.
     */
    public Boolean voiceCompatMode;     //语音模式  true 兼容模式  false 加速模式
    public Boolean voiceNumberCompatMode;     //语音数字兼容模式  true 兼容模式  false 加速模式
    public Boolean voiceCompatibleMode;     //语音加速语法   true 加速模式  false 语音FM

    public String language;     //1中文  2英文

    public int callCount = 1; //呼叫次数
    public int loopTime = 5; //循环时间


    public static class NotifyOrderInfoBean {
        public String orderNo;//订单号
        public String mealCode;//取餐码
        public String status;//状态 ， 00 可删除，01 等待支付 ，02 已支付 ， 03 等待接单； 04 等待出餐 ； 05 等待取餐 ；00 已取餐
        public String channelType;
        public boolean isTakeOut;
    }

}
