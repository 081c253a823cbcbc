/*
 * A plain holder for the text parts of a reverse-geocoded location. The fields are public, and
 * only details and address also have getters.
 */
package com.jaldevo.pingyumanagementsystem.map;

/**
 * 位置信息（RegeocodeTask 逆地理编码的结果）
 */
public class PositionEntity {
    public String address;
    public String cityCode;
    public String details;
    public String province;
    public String city;
    public String district;
    public String street;

    public String getDetails() {
        return details;
    }

    public String getAddress() {
        return address;
    }
}
