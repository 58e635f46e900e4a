// Stand-in for the SVGAPlayer library's SVGAVideoEntity: a decoded animation. The stand-in draws
// no SVGA content, so every animation is the same run of frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    /** One play lasts FRAMES / FPS seconds. */
    static final int FPS = 20, FRAMES = 40;

    SVGAVideoEntity() {
    }
}
