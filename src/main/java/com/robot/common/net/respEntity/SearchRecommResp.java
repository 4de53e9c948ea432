package com.robot.common.net.respEntity;

import com.robot.common.entity.ScenicInfo;

import java.util.List;

/**
 * Scenic spots recommended on the search pages.
 */
public class SearchRecommResp {
    public String title;
    /**
     * Gson fills these by name; a field missing from the answer stays null.
     */
    public List<ScenicInfo> recommendList;
}
