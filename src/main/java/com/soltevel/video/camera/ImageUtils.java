/*
 * Static helpers for rounding, screen size, rotating and re-ordering NV21 frames, and joining
 * files. The NV21 helpers expect a Y plane of width*height bytes followed by width*height/2
 * interleaved chroma bytes.
 */
package com.soltevel.video.camera;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ImageUtils {
  /**
   * Locale.ROOT keeps the decimal point as '.', which Float.valueOf parses; rounding is half-even,
   * e.g. 3.14159 becomes "3.1" and then 3.1f.
   */
  public static float roundToOneDecimal(float nv) {
    DecimalFormat df = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.ROOT));// 格式化小数，不足的补0
    return Float.valueOf(df.format(nv));
  }

  @SuppressWarnings("deprecation")
  public static int getScreenWidth(Activity act) {
    WindowManager wm = act.getWindowManager();
    return wm.getDefaultDisplay().getWidth();
  }

  /**
   * 顺时针旋转
   *
   * @param data   原始数据
   * @param width  宽度
   * @param height 高度
   * @return 旋转后数据
   */
  public static byte[] rotateNv21Clockwise(byte[] data, int width, int height) {
    // 旋转后每一帧的数据仍为width*height*3/2个字节
    byte[] rotateData = new byte[width * height * 3 / 2];
    int pos = 0;
    int k = 0;
    // 旋转后的图像数据——Y数据，每行的宽是原来的高，行数是原来的宽
    for (int i = width - 1; i >= 0; i--) {
      k = (height - 1) * width + i * 2;
      for (int j = 0; j < height; j++) {
        rotateData[pos] = data[k - i - j * width];
        pos++;
      }
    }
    // 旋转后的图像数据——U、V数据
    k = width * height;
    pos = k;
    // Steps i over width-1, width-3, ..., 1, copying chroma bytes i-1 and i from the last chroma
    // row upward, keeping each pair's order; width must be even.
    for (int i = width - 1; i > 0; i -= 2) {
      k = (height / 2 - 1) * width + i * 2 + width * height;
      for (int j = 0; j < height / 2; j++) {

        rotateData[pos++] = data[k - 2 - (j * width + i - 1)];
        rotateData[pos++] = data[k - (j * width + i)];

      }
    }
    return rotateData;
  }

  public static int getScreenHeight(Activity act) {
    WindowManager wm = act.getWindowManager();
    return wm.getDefaultDisplay().getHeight();
  }

  /**
   * 旋转180°
   *
   * @param data      原始数据
   * @param imageWidth 宽度
   * @param imageHeight 高度
   * @return 旋转后数据
   */
  public static byte[] rotateNv21Half(byte[] data, int imageWidth, int imageHeight) {
    byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
    int i = 0;
    int count = 0;
    // Y is reversed byte by byte; the chroma loop walks pairs from the end but keeps both bytes of
    // a pair in order.
    for (i = imageWidth * imageHeight - 1; i >= 0; i--) {
      yuv[count] = data[i];
      count++;
    }
    for (i = imageWidth * imageHeight * 3 / 2 - 1; i >= imageWidth * imageHeight; i -= 2) {
      yuv[count++] = data[i - 1];
      yuv[count++] = data[i];
    }
    return yuv;
  }

  /**
   * 拷贝nv21数据，并按字节对调整u、v数据
   *
   * @param in       原始数据
   * @param out      拷贝数据
   * @param lenWidth 原始宽度
   * @param lenHigh  原始高度
   */
  public static void copyNv21(byte[] in, byte out[], int lenWidth, int lenHigh) {

    if (in != null && out != null) {
      //storing Y

      System.arraycopy(in, 0, out, 0, lenWidth * lenHigh);

      for (int i = 0; i < lenWidth * lenHigh; i += 1) {
        out[i] = in[i];
      }
      //storing VU at the end of the buffer
      for (int i = 0; i < lenWidth * lenHigh / 2; i += 2) {
        out[lenWidth * lenHigh + i + 1] = in[lenWidth * lenHigh + i];
      }
      for (int i = 0; i < lenWidth * lenHigh / 2; i += 2) {
        out[lenWidth * lenHigh + i] = in[lenWidth * lenHigh + i + 1];
      }
    }
  }

  /**
   * Appends each non-empty path in order to output, which is created or truncated; any exception
   * stops the copy, so output may hold only the first files.
   */
  public static void concatFiles(String[] files, String output) {

    try {
      FileOutputStream fos;
      byte[] buf = new byte[4096];
      int len;
      fos = new FileOutputStream(output);
      for (String f : files) {
        if (TextUtils.isEmpty(f)) {
          continue;
        }
        FileInputStream fis = new FileInputStream(f);
        while ((len = fis.read(buf)) > 0) {
          fos.write(buf, 0, len);
          fos.flush();
        }
        fis.close();
      }
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
