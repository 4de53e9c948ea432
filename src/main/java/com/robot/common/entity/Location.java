/*
 * Holds one located position: latitude and longitude as strings, plus province, city, district and
 * address. BaseApp treats the stored row with the highest id as the latest position.
 */
package com.robot.common.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The last located position, stored by ObjectBox (see Location_ and LocationCursor).
 */
@Entity
public class Location {

    /**
     * ObjectBox id. It is 0 on a new object, so put inserts it and assigns the next id, which
     * keeps the newest row at the highest id.
     */
    @Id
    public long id;
    private String lat;
    private String lng;
    private String province;
    private String city;
    private String address;
    private String district;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
