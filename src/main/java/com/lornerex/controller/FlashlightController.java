package com.lornerex.controller;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

/**
 * Torch through the back camera. The camera is held while the torch is on and released by
 * release(); a camera that can't be opened leaves the torch off.
 */
public class FlashlightController {
    private Camera camera;
    private boolean isFlashOn = false;

    public boolean isFlashOn() {
        return isFlashOn;
    }

    public void setFlashlight(boolean on) {
        try {
            if (camera == null) {
                camera = Camera.open();
                camera.setPreviewTexture(new SurfaceTexture(0));
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            if (on) {
                camera.startPreview();
            } else {
                camera.stopPreview();
            }
            isFlashOn = on;
        } catch (RuntimeException | IOException e) {
            Log.e("TEST", "Flashlight unavailable", e);
            release();
        }
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        isFlashOn = false;
    }
}
