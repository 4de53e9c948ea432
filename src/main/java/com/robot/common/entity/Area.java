/*
 * A province, city or district node for a picker wheel, holding its sub-areas in children.
 */
package com.robot.common.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class Area implements IPickerViewData {
    public String name;
    public String shortName;
    public List<Area> children;

    @Override
    public String getPickerViewText() {
        // Names of up to six characters are shown as they are; longer or null names fall back to
        // shortName, e.g. a three-character city name is kept.
        if (name != null && name.length() <= 6) {
            return name;
        }
        return shortName;
    }
}
