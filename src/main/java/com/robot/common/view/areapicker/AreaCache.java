/*
 * Keeps one shared copy of the province, city and district tree and refreshes it from the server
 * whenever it is read. getAreas starts an asynchronous getAreaList request and returns what is
 * cached right away. The first call can therefore return null, and later calls see the list and
 * md5 that the callback stored.
 */
package com.robot.common.view.areapicker;

import androidx.annotation.NonNull;

import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.Area;
import com.robot.common.net.respEntity.BaseRespWithMd5;

import java.util.List;

/**
 * 地址选择的缓存
 *
 */
public class AreaCache {
    private static AreaCache instance;

    /**
     * 省市区数据
     */
    private List<Area> areas;

    /**
     * areas数据md5
     */
    private String md5;

    public static AreaCache getInstance() {
        if (instance == null) {
            synchronized (AreaCache.class) {
                if (instance == null) {
                    instance = new AreaCache();
                }
            }
        }
        return instance;
    }

    public List<Area> getAreas() {
        loadAreas();
        return areas;
    }

    /**
     * 加载省市区数据
     */
    public void loadAreas() {
        // With an empty or missing list the old hash is cleared, so the request sends null and
        // does not vouch for data that is not held.
        if (areas == null || areas.isEmpty()) {
            //本地没有数据时不传md5
            md5 = null;
        }
        ApiManager.getService()
                .getAreaList(md5)
                .enqueue(new ResultCallback<BaseRespWithMd5<List<Area>>>() {

                    @Override
                    public void onData(@NonNull BaseRespWithMd5<List<Area>> respWithMd5) {
                        areas = respWithMd5.data;
                        md5 = respWithMd5.md5;
                    }
                });
    }
}
