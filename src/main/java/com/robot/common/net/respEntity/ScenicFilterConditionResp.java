package com.robot.common.net.respEntity;

import com.robot.common.entity.ScenicCategory;

import java.util.List;

/**
 * The choices of the scenic filter.
 */
public class ScenicFilterConditionResp {
    /**
     * Levels come as plain labels, categories as objects.
     */
    public List<String> levels;
    public List<ScenicCategory> recommendClass;
}
