/*
 * Stand-in for WebRTC's Camera2Enumerator: lists the cameras that android.hardware.camera2's
 * CameraManager reports and their facing (the host adds cameras, e.g. with Robolectric's
 * ShadowCameraManager; with none, no capturer can be made). The Camera2 API is present on every
 * API level the app runs on, so isSupported is true. Capturers capture no frames (CameraCapturer).
 */
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import java.util.Arrays;

public class Camera2Enumerator implements CameraEnumerator {
    private final CameraManager cameraManager;

    public Camera2Enumerator(Context context) {
        cameraManager = context.getSystemService(CameraManager.class);
    }

    public static boolean isSupported(Context context) {
        return true;
    }

    @Override
    public String[] getDeviceNames() {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            return new String[0];
        }
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return Integer.valueOf(CameraCharacteristics.LENS_FACING_FRONT).equals(facing(deviceName));
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return Integer.valueOf(CameraCharacteristics.LENS_FACING_BACK).equals(facing(deviceName));
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return Arrays.asList(getDeviceNames()).contains(deviceName) ? new CameraCapturer(this, deviceName) : null;
    }

    private Integer facing(String deviceName) {
        try {
            return cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
        } catch (CameraAccessException | IllegalArgumentException e) {
            return null;
        }
    }
}
