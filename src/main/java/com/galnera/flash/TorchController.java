/*
 * Turns the torch on the back camera on or off. It uses camera2 on Lollipop and newer and the
 * older Camera API below that. flashOn stores the last requested state, and FlashBlinker reads it
 * to decide how to stop.
 */
package com.galnera.flash;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class TorchController {

  public static boolean flashOn;

  @SuppressWarnings("deprecation") private static Camera legacyCamera;

  static void setFlash(Context context, boolean status) {
    // Set before the hardware call, so it holds the requested state even if that call fails.
    flashOn = status;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setTorchCamera2(context, flashOn);
    } else {
      setTorchLegacy(flashOn);
    }
  }

  /**
   * Opens the camera once and holds it while the torch is on; switching off releases it.
   */
  @SuppressWarnings("deprecation") private static void setTorchLegacy(boolean on) {
    // The camera is opened on the first request and kept open while the torch stays on.
    if (legacyCamera == null) legacyCamera = Camera.open();
    Camera camera = legacyCamera;
    Camera.Parameters params = camera.getParameters();
    params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    camera.setParameters(params);
    if (!on) {
      // The camera is released after switching off, so the next request to turn on opens it again.
      camera.release();
      legacyCamera = null;
    }
  }

  private static void setTorchCamera2(Context context, boolean status) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CameraManager cameraManager = null;
      try {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Every camera id is checked, and each back-facing camera with a flash unit gets the new
        // torch mode.
        for (String cameraId : cameraManager.getCameraIdList()) {
          CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
          Boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
          Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
          if (flashAvailable != null && flashAvailable && lensFacing != null
              && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              // setTorchMode exists only from API 23, so on API 21 and 22 no torch call is made,
              // although flashOn still changes.
              cameraManager.setTorchMode(cameraId, status);
            }
          }
        }
      } catch (CameraAccessException e) {
        // Access errors are printed and swallowed, and flashOn keeps the requested value.
        e.printStackTrace();
      }
    }
  }
}
