/*
 * Stand-in for WebRTC's CapturerObserver: where a capturer would deliver frames; the stand-in
 * capturers deliver none.
 */
package org.webrtc;

public interface CapturerObserver {}
