/*
 * Holds one video's metadata in public mutable fields; VideoLibrary.getAllVideos builds one per
 * accepted MediaStore row, and the only constructor overwrites every default initializer.
 */
package com.soltevel.video.cache;

public class VideoEntry {
  public int id = 0;
  public String path = null;
  public String displayName = null;
  public String resolution = null;
  public long size = 0;
  public long dateModified = 0;
  public long duration = 0;

  public VideoEntry(
      int id,
      String path,
      String displayName,
      String resolution,
      long size,
      long dateModified,
      long duration) {
    this.id = id;
    this.path = path;
    this.displayName = displayName;
    this.resolution = resolution;
    this.size = size;
    this.dateModified = dateModified;
    this.duration = duration;
  }
}
