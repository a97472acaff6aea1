/*
 * Serializable province and city names with getters only; the class itself never assigns them.
 */
package com.app.model;

import java.io.Serializable;

public class Area implements Serializable {

    private String provinceName;
    private String cityName;

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }
}
