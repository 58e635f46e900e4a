// Stand-in for the SVGAPlayer library's SVGAParser: reads an animation from the app's assets and
// reports it on the main thread. A missing, unreadable or empty asset reports onError.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final Companion Companion = new Companion();

    public static class Companion {
        private final SVGAParser shared = new SVGAParser(null);

        public SVGAParser shareParser() {
            return shared;
        }
    }

    private Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, final ParseCompletion callback) {
        boolean readable = false;
        try (InputStream in = context.getAssets().open(name)) {
            // Only the first byte is read, so any asset that is not empty gives the same entity,
            // unlike the library, which parses the SVGA content.
            readable = in.read() >= 0;
        } catch (IOException ignored) {
        }
        final SVGAVideoEntity entity = readable ? new SVGAVideoEntity() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (entity == null) callback.onError();
                else callback.onComplete(entity);
            }
        });
    }
}
