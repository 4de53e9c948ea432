/*
 * One search suggestion, pointing at a scenic spot or at a keyword with province and city.
 */
package com.robot.common.entity;

public class PreSearchResult {
    public String province;
    public String city;
    public String oneRelationWord; // 关键词
    public int type; // 搜索类型
    public String scenicId; // 景区id

    public boolean isScenic() {
        // Only type 1 marks a scenic-spot result.
        return type == 1;
    }
}
