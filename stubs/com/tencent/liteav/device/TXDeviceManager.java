// Stand-in for the TRTC SDK's TXDeviceManager: the local devices of a call.
package com.tencent.liteav.device;

public interface TXDeviceManager {
    /** Returns 0 on success. */
    int switchCamera(boolean frontCamera);
}
