/*
 * A scenic recommendation category with its display texts, background image and sort order, usable
 * as a picker item.
 */
package com.robot.common.entity;

import com.contrarywind.interfaces.IPickerViewData;

public class ScenicCategory implements IPickerViewData {
    public long classificationId;
    public String recommendName; // 推荐名称
    public String recommendType; // 推荐类型
    public String slogan; // Slogan
    public String backImg; // 背景图片
    public String remarks; // 描述
    public int sortNo; // 排序

    @Override
    public String getPickerViewText() {
        // The picker label is recommendName alone; slogan and remarks are not shown there.
        return recommendName;
    }
}
