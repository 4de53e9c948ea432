/*
 * Plain holder of two public lists; each stays null until something sets it.
 */
package com.robot.common.net.respEntity;

import com.robot.common.entity.ScenicInfo;
import com.robot.common.entity.ScenicPath;

import java.util.List;

/**
 * Recommended scenic spots and lines.
 */
public class GoodRecommResp {
    public List<ScenicInfo> goodScenicDtoList;
    public List<ScenicPath> goodLineDtoList;
}
