/*
 * Plain mutable data holder with ten private fields, each read and written through its own getter
 * and setter that return or assign the field directly, with no checks or conversion.
 */
package com.talvatia.showqueue.bean;

public class JHBAdModel {
    /**
     * id, shopId and sort are primitive ints, so an unset value reads as 0, not null, and cannot
     * be told apart from a real 0.
     */
    private int id;
    private String mchntCd;
    private int shopId;
    private String advertType;
    private String advertPicture;
    private String advertDesc;
    private int sort;
    private String deviceType;
    private String advertMediaType;
    private String advertVideo;
    /**
     * Leaves the int fields at 0 and every String field null until the setters run, so callers
     * reading text fields must allow for null.
     */
    public JHBAdModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMchntCd() {
        return mchntCd;
    }

    public void setMchntCd(String mchntCd) {
        this.mchntCd = mchntCd;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getAdvertType() {
        return advertType;
    }

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public String getAdvertPicture() {
        return advertPicture;
    }

    public void setAdvertPicture(String advertPicture) {
        this.advertPicture = advertPicture;
    }

    public String getAdvertDesc() {
        return advertDesc;
    }

    public void setAdvertDesc(String advertDesc) {
        this.advertDesc = advertDesc;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getAdvertMediaType() {
        return advertMediaType;
    }

    public void setAdvertMediaType(String advertMediaType) {
        this.advertMediaType = advertMediaType;
    }

    public String getAdvertVideo() {
        return advertVideo;
    }

    public void setAdvertVideo(String advertVideo) {
        this.advertVideo = advertVideo;
    }
}
