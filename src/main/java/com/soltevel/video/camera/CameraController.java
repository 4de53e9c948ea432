/*
 * Drives one legacy android.hardware.Camera at a time. startPreview opens it, derives display
 * orientation from the activity's rotation, picks a preview size and focus mode, and starts the
 * preview. The size it picks stays in previewSize for the getters and for center focusing.
 * toggleFlash, triggerAutoFocus and getFlashMode act on the camera opened last, and release tears
 * it down and resets the torch flag.
 */
package com.soltevel.video.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraController {

  /**
   * Compared with each supported size's width divided by its height in choosePreviewSize.
   */
  private static final float ASPECT_RATIO = 0.5625f; // 9/16
  private static final int PREVIEW_AREA = 1280 * 720;
  private int cameraId = 0;

  private Camera camera;

  private int displayOrientation;

  /**
   * Width at index 0, height at index 1; both stay 0 until startPreview sets them.
   */
  private int[] previewSize = new int[2];

  /**
   * Reflects only changes made by toggleFlash, not the camera's real flash mode; release sets it
   * back to false.
   */
  private boolean torchOn;

  /**
   * Installed only when startPreview runs, so a callback set later takes effect on the next
   * startPreview.
   */
  private Camera.PreviewCallback previewCallback;

  /**
   * Needs an open camera. On the listed models continuous-picture wins when supported; otherwise
   * continuous-video if supported, else fixed.
   */
  private String chooseFocusMode() {
    List<String> supportedFocusModes =
        camera.getParameters().getSupportedFocusModes();
    if (Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL
        .endsWith("MEIZU MX3")) {
      if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
      }
    }
    if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
      return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
    } else {
      return Camera.Parameters.FOCUS_MODE_FIXED;
    }
  }

  /**
   * An exact 1280*720 match wins. Otherwise the size with area nearest 921600 wins, and the
   * earliest wins ties. Example: 1280x768 (diff 61440) beats 1024x768 (diff 135168). An empty list
   * throws at sizes.get(bestIndex).
   */
  private int[] choosePreviewSize() {
    int[] previewSize = new int[2];
    List<Size> sizes = camera.getParameters().getSupportedPreviewSizes();
    for (Size size : sizes) {
      float ratio = (size.width * 1.0f) / size.height;
      int area = size.width * size.height;
      if (area == PREVIEW_AREA && ratio == ASPECT_RATIO) {
        previewSize[0] = size.width;
        previewSize[1] = size.height;
        return previewSize;
      }
    }
    int bestIndex = 0;
    int currentDiff = 0;
    for (int i = 0; i < sizes.size(); i++) {
      Size size = sizes.get(i);
      int area = size.width * size.height;
      int dif = Math.abs(PREVIEW_AREA - area);
      // The i == 0 test replaces the starting values, and strict greater-than keeps the earlier
      // size when differences tie.
      if (i == 0 || (currentDiff > dif)) {
        bestIndex = i;
        currentDiff = dif;
      }
    }
    previewSize[0] = sizes.get(bestIndex).width;
    previewSize[1] = sizes.get(bestIndex).height;
    return previewSize;
  }

  /**
   * Any open camera is released first; parameters are then read from the newly opened one. Any
   * exception is printed and swallowed, keeping fields set before the failure and possibly leaving
   * an opened camera without a preview.
   */
  public void startPreview(Activity activity, int cameraId, SurfaceHolder previewDisplay) {
    try {
      if (camera != null) {
        release();
      }
      this.cameraId = cameraId;
      camera = Camera.open(this.cameraId);
      displayOrientation = calculateDisplayOrientation(activity, cameraId);
      camera.setDisplayOrientation(displayOrientation);
      camera.setPreviewDisplay(previewDisplay);
      camera.setPreviewCallback(previewCallback);
      Camera.Parameters params = camera.getParameters();
      previewSize = choosePreviewSize();
      params.setPreviewSize(previewSize[0], previewSize[1]);
      params.setFocusMode(chooseFocusMode());
      params.setPictureFormat(ImageFormat.JPEG);
      params.setPreviewFormat(ImageFormat.NV21);
      camera.setParameters(params);
      camera.startPreview();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Picks the target from torchOn, not from the camera: if torchOn is false while the camera is
   * already in torch mode, nothing changes and torchOn stays false. A null or unsupported mode
   * list also changes nothing.
   */
  public void toggleFlash() {
    if (camera != null) {
      Camera.Parameters param = camera.getParameters();
      String flashMode = param.getFlashMode();
      List<String> modes = param.getSupportedFlashModes();
      if (!torchOn) {
        if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH) && !Camera
            .Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
          try {
            param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(param);
            torchOn = true;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } else {
        if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_OFF) && !Camera
            .Parameters.FLASH_MODE_OFF
            .equals(flashMode)) {
          try {
            param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(param);
            torchOn = false;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  public int getCameraId() {
    return cameraId;
  }

  public int getDisplayOrientation() {
    return displayOrientation;
  }

  public String getFlashMode() {
    if (camera != null) {
      return camera.getParameters().getFlashMode();
    } else {
      return "";
    }
  }

  public int getPreviewHeight() {
    return previewSize[1];
  }

  public int getPreviewWidth() {
    return previewSize[0];
  }

  public boolean isTorchOn() {
    return torchOn;
  }

  /**
   * The preview callback is cleared before stopPreview so no frame arrives during teardown; camera
   * becomes null only when all three calls succeed.
   */
  public void release() {
    if (camera != null) {
      try {
        torchOn = false;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
    this.previewCallback = previewCallback;
  }

  /**
   * Focuses at the preview center, e.g. 1280x720 gives focusAt(640, 360); skipped when auto mode
   * is unsupported, and a null camera throws into the catch.
   */
  public void triggerAutoFocus() {
    try {
      List<String> modes = camera
          .getParameters().getSupportedFocusModes();
      if (modes != null && modes.contains(
          Camera.Parameters.FOCUS_MODE_AUTO)) {
        focusAt(previewSize[0] / 2, previewSize[1] / 2);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void focusAt(int x, int y) {
    // Maps a 200-pixel square around (x, y) into the -1000..1000 focus-area space with v * 2000 /
    // size - 1000 in integer math. For (640, 360) on 1280x720: left 540 becomes -157, right 740
    // becomes 156, top 260 becomes -278, bottom 460 becomes 277.
    Rect rect = new Rect(x - 100, y - 100, x + 100, y + 100);
    int left = rect.left * 2000 / previewSize[0] - 1000;
    int top = rect.top * 2000 / previewSize[1] - 1000;
    int right = rect.right * 2000 / previewSize[0] - 1000;
    int bottom = rect.bottom * 2000 / previewSize[1] - 1000;
    left = left < -1000 ? 1000 : left;
    // Top is raised to -1000, and right and bottom lowered to 1000, when outside the range.
    top = top < -1000 ? -1000 : top;
    right = right > 1000 ? 1000 : right;
    bottom = bottom > 1000 ? 1000 : bottom;
    // Saved before switching to auto so the callback can restore it, whether focusing succeeded or
    // not.
    final String previousFocusMode = camera.getParameters().getFocusMode();
    Rect afRect = new Rect(left, top, right, bottom);
    Camera.Parameters parameters = camera.getParameters();
    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    if (parameters.getMaxNumFocusAreas() > 0) {
      List<Camera.Area> focusAreas = new ArrayList<>();
      focusAreas.add(new Camera.Area(afRect, 1000));
      parameters.setFocusAreas(focusAreas);
    }
    // Cancels any focus run still in progress before applying the new parameters.
    camera.cancelAutoFocus();
    camera.setParameters(parameters);
    camera.autoFocus(new Camera.AutoFocusCallback() {
      public void onAutoFocus(boolean success, Camera camera) {
        Camera.Parameters params = camera.getParameters();
        params.setFocusMode(previousFocusMode);
        camera.setParameters(params);
      }
    });
  }

  /**
   * An unknown rotation counts as 0. Back camera with sensor orientation 90 at rotation 0 gives
   * (90 - 0 + 360) % 360 = 90; front camera with orientation 270 at rotation 0 gives 270, then
   * (360 - 270) % 360 = 90.
   */
  @SuppressWarnings("SuspiciousNameCombination")
  private int calculateDisplayOrientation(Activity activity, int cameraId) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    int degrees = 0;
    int result;
    switch (rotation) {
      case Surface.ROTATION_0:
        degrees = 0;
        break;
      case Surface.ROTATION_90:
        degrees = 90;
        break;
      case Surface.ROTATION_180:
        degrees = 180;
        break;
      case Surface.ROTATION_270:
        degrees = 270;
        break;
    }
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      result = (info.orientation + degrees) % 360;
      result = (360 - result) % 360;  // compensate the mirror
    } else {  // back-facing
      result = (info.orientation - degrees + 360) % 360;
    }
    return result;
  }
}
