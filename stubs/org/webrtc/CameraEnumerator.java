/*
 * Stand-in for WebRTC's CameraEnumerator: lists the device's cameras and makes capturers for them
 * (see Camera2Enumerator and Camera1Enumerator).
 */
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
