/*
 * Stand-in for WebRTC's SdpObserver: the callbacks of the PeerConnection stand-in's
 * create and set-description calls.
 */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription description);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
