// Stand-in for the SVGAPlayer library's SVGAImageView: plays an animation's frames in time on the
// main thread, reporting each step, each repeat and the end (loops 0 = endless). Nothing of the
// SVGA content is drawn; the view only shows while it plays.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private int loops;
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private int frame, played;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (callback != null) callback.onStep(frame, (frame + 1) / (double) SVGAVideoEntity.FRAMES);
            if (++frame < SVGAVideoEntity.FRAMES) {
                postDelayed(this, 1000 / SVGAVideoEntity.FPS);
            } else if (loops > 0 && ++played >= loops) {
                if (callback != null) callback.onFinished();
            } else {
                frame = 0;
                if (callback != null) callback.onRepeat();
                postDelayed(this, 1000 / SVGAVideoEntity.FPS);
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void stepToFrame(int frame, boolean andPlay) {
        removeCallbacks(tick);
        if (videoItem == null) return;
        this.frame = Math.max(0, Math.min(frame, SVGAVideoEntity.FRAMES - 1));
        played = 0;
        if (andPlay) post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
