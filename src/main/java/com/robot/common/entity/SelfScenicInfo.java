/*
 * Extends ScenicInfo with fields for self-operated spots. name and open_time are separate fields
 * that sit beside the inherited sname and openTime.
 */
package com.robot.common.entity;

import java.util.List;

public class SelfScenicInfo extends ScenicInfo {
    public String name;
    public String backstageName;
    public String frontName;
    public String open_time;
    public String introduction;
    public int priceSort;
    public String useExplain;
    public String otherExplain;
    public String recommendReason;
    public String userId;
    public int userOpt;
    public List<?> detailImgList;
}
