/*
 * Groups the home screen's data: a titled list of popular cities, the banners and the scenic
 * categories.
 */
package com.robot.common.entity;

import java.util.List;

public class HomeInfo {
    public HotCityBean popularCityInfo;
    public List<AdBanner> banners;
    public List<ScenicCategory> classifications;

    public static class HotCityBean {
        public String title;
        public List<HotCity> popularCitys;
    }
}
