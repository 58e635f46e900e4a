// Stand-in for the TRTC SDK's TXBeautyManager: camera beauty filter settings. The stand-in engine
// has no camera image to filter.
package com.tencent.liteav.beauty;

public interface TXBeautyManager {
    int TXBeautyStyleNature = 1;

    void setBeautyStyle(int style);

    void setBeautyLevel(float level);

    void setWhitenessLevel(float level);
}
