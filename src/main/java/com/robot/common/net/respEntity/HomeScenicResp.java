package com.robot.common.net.respEntity;

import com.robot.common.entity.AdBanner;
import com.robot.common.entity.HotCity;
import com.robot.common.entity.PopularTheme;
import com.robot.common.entity.ScenicInfo;

import java.util.List;

/**
 * The scenic home page: banners, hot cities, hot scenic spots and popular themes.
 */
public class HomeScenicResp {
    public List<AdBanner> banners;
    /**
     * hotCitys keeps the answer's spelling. Gson matches by field name, so renaming the field
     * loses the data.
     */
    public List<HotCity> hotCitys;
    public List<ScenicInfo> hotScenes;
    public List<PopularTheme> popularThemes;
}
