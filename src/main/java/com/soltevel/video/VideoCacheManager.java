/*
 * Provides one process-wide ExoPlayer data source factory that serves media from an on-disk cache
 * and fetches anything not cached over OkHttp. getInstance creates the instance on first use. The
 * constructor opens the cache over the app's video cache directory with least-recently-used
 * eviction, and pairs it with an OkHttp upstream that sends the app's user agent.
 */
package com.soltevel.video;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.robot.common.api.ApiManager;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseApp;
import com.robot.common.utils.AppConfig;

import java.io.File;

public class VideoCacheManager {

  private static VideoCacheManager instance;

  private final CacheDataSourceFactory dataSourceFactory;
  /**
   * 512 × 1024 × 1024 = 536,870,912 bytes, which fits in int; past this size the evictor drops the
   * least recently used data.
   */
  private static final long MAX_CACHE_BYTES = 512 * 1024 * 1024;

  private VideoCacheManager() {
    SimpleCache cache =
        new SimpleCache(
            new File(AppConstants.VIDEO_CACHE_DIR),
            new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES),
            new ExoDatabaseProvider(BaseApp.getContext()));

    OkHttpDataSourceFactory upstreamFactory =
        new OkHttpDataSourceFactory(ApiManager.getInstance().createClient(), AppConfig.getUserAgent());

    this.dataSourceFactory = new CacheDataSourceFactory(cache, upstreamFactory);
  }

  public static VideoCacheManager getInstance() {
    if (instance == null) {
      synchronized (VideoCacheManager.class) {
        if (instance == null) {
          instance = new VideoCacheManager();
        }
      }
    }
    return instance;
  }

  public CacheDataSourceFactory getDataSourceFactory() {
    return dataSourceFactory;
  }
}
