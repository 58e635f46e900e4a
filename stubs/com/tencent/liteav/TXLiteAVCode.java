// Stand-in for the TRTC SDK's TXLiteAVCode: engine error codes.
package com.tencent.liteav;

public class TXLiteAVCode {
    /** Entering a room failed. */
    public static final int ERR_ROOM_ENTER_FAIL = -3301;
}
