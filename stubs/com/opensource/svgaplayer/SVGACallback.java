// Stand-in for the SVGAPlayer library's SVGACallback: told of playback steps, repeats and the end.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onStep(int frame, double percentage);

    void onRepeat();
}
