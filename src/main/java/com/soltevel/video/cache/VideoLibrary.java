/*
 * Reads the device's external video collection through the Context's ContentResolver, newest
 * modification first, and keeps only rows whose "_data" path passes BitmapUtil.isValidPath. Both
 * methods open a cursor, walk it, close it in finally, and print and swallow any exception.
 */
package com.soltevel.video.cache;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.robot.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoLibrary {
  private Context context;

  /**
   * Asks only for the "_data" column and stops at the first accepted path; returns null when the
   * query yields no rows or throws before any row is read.
   */
  public String getFirstValidVideoPath() {
    String path = null;
    Cursor cursor = null;
    try {
      // 查询数据库中可用视频，[指定显示的字段,搜索条件,参数,排序]，DATE_MODIFIED降序
      cursor =
          this.context
              .getContentResolver()
              .query(
                  MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                  new String[] {"_data"},
                  null,
                  null,
                  "date_modified DESC");
      // ContentResolver.query can return null; moveToNext then throws NullPointerException, which
      // the catch below absorbs.
      while (cursor.moveToNext()) {
        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        if (BitmapUtil.isValidPath(path)) {
          break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return path;
  }

  public VideoLibrary(Context context) {
    this.context = context;
  }

  /**
   * Passes a null projection, so every column is fetched; the returned list is never null and
   * keeps the newest-first order.
   */
  public List<VideoEntry> getAllVideos() {
    List<VideoEntry> videoList = new ArrayList<>();
    Cursor cursor = null;
    try {
      // 查询数据库中可用视频，[指定显示的字段,搜索条件,参数,排序]
      cursor =
          this.context
              .getContentResolver()
              .query(
                  MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                  null,
                  null,
                  null,
                  "date_modified DESC"
              );
      while (cursor.moveToNext()) {
        // 获取播放路径
        String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        if (!BitmapUtil.isValidPath(path)) {
          continue;
        }
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        // 获取视频名称
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
        // 视频分辨率
        String resolution = cursor.getString(cursor.getColumnIndexOrThrow("resolution"));
        // 获取视频大小
        long size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
        // 获取视频时长
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
        // 获取视频添加/修改日期
        long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow("date_modified"));
        videoList.add(
            new VideoEntry(id, path, displayName, resolution, size, dateModified, duration));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return videoList;
  }
}
