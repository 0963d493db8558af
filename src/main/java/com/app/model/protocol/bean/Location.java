package com.app.model.protocol.bean;

/**
 * 定位结果：所在城市
 */
public class Location {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
