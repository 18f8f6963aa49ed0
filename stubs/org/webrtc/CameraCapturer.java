/*
 * Stand-in capturer for a camera a CameraEnumerator stand-in listed. It captures no frames:
 * initialize, start, format changes and stop are accepted as they come. switchCamera moves to the
 * next camera the enumerator lists and reports whether it faces front, or fails with "No camera
 * to switch to." when the device has only one.
 */
package org.webrtc;

import android.content.Context;
import java.util.Arrays;
import java.util.List;

final class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private String deviceName;

    CameraCapturer(CameraEnumerator enumerator, String deviceName) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {}

    @Override
    public void startCapture(int width, int height, int framerate) {}

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {}

    @Override
    public void stopCapture() {}

    @Override
    public void dispose() {}

    @Override
    public void switchCamera(CameraSwitchHandler switchHandler) {
        List<String> names = Arrays.asList(enumerator.getDeviceNames());
        if (names.size() < 2) {
            switchHandler.onCameraSwitchError("No camera to switch to.");
            return;
        }
        deviceName = names.get((names.indexOf(deviceName) + 1) % names.size());
        switchHandler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
    }
}
