/*
 * Wraps Fresco so that every public loader funnels into load. load first adjusts the view's drawee
 * hierarchy (placeholder and failure image, rounded corners, scale type) and then sets a
 * controller for an image request built from a URI. toUri turns strings into URIs, resizeOf picks
 * a decode size and avatarOf maps a gender to a default drawable. init must run once before any
 * loading, because it calls Fresco.initialize with the pipeline configuration.
 */
package android.core.compat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.core.compat.app.MemoryCacheParamsSupplier;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.telritix.hookupmeet.R;

import org.xutils.x;

import java.io.File;

/**
 * Fresco image loading for SimpleDraweeView: a gender argument picks the default avatar shown
 * while loading and for a missing URL, placeholder is a drawable id (0 or -1 for none), resize
 * decodes at most about the view's size (thumbnails). A path without a scheme is a local file.
 */
public class FrescoImageLoader {

    /**
     * Decode edge in pixels, used for resize when the view has not been laid out yet and so
     * reports width 0.
     */
    private static final int DEFAULT_RESIZE = 300;

    public static void init() {
        Context context = x.app();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Downsampling lets the ResizeOptions set in load shrink images while decoding rather than
        // after.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier(activityManager))
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(context, config);
    }

    private static int avatarOf(int gender) {
        if (gender == 1) return R.drawable.avatar_male;
        if (gender == 2) return R.drawable.avatar_female;
        if (gender == 4) return R.drawable.avatar_couple;
        // Any other gender, such as 3, gets 0, which load treats as no placeholder.
        return 0;
    }

    private static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (url.startsWith("/")) return Uri.fromFile(new File(url));
        return Uri.parse(url);
    }

    private static void load(SimpleDraweeView view, Uri uri, int placeholder, int resizePx, int cornerRadiusDp,
                             ScalingUtils.ScaleType scaleType, Postprocessor postprocessor) {
        if (view == null) return;
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // Values of 0 or -1 skip this, so the view keeps whatever placeholder an earlier call set
        // on its hierarchy. The same holds for the rounding and scale type below.
        if (placeholder > 0) {
            hierarchy.setPlaceholderImage(placeholder);
            hierarchy.setFailureImage(placeholder);
        }
        if (cornerRadiusDp > 0) {
            // Converts dp to pixels; for example, 8 dp at density 2.0 gives 16 px corners.
            float density = view.getResources().getDisplayMetrics().density;
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(cornerRadiusDp * density));
        }
        if (scaleType != null) hierarchy.setActualImageScaleType(scaleType);
        if (uri == null) {
            // A null URI clears any previous image and leaves the placeholder if one is set; no
            // request is made.
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri);
        // Both bounds get the same value, for example 300 by 300, so width and height are each
        // limited to it.
        if (resizePx > 0) request.setResizeOptions(new ResizeOptions(resizePx, resizePx));
        if (postprocessor != null) request.setPostprocessor(postprocessor);
        // Passing the old controller lets Fresco reuse it for the new request instead of building
        // a fresh one.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request.build())
                .build());
    }

    /**
     * The decode size for resize: the view's width once laid out, else a thumbnail size.
     */
    private static int resizeOf(SimpleDraweeView view, boolean resize) {
        if (!resize || view == null) return 0;
        // The width serves as both dimensions of the square bound in load.
        return view.getWidth() > 0 ? view.getWidth() : DEFAULT_RESIZE;
    }

    private static void loadUrl(SimpleDraweeView view, String url, int placeholder, boolean resize) {
        load(view, toUri(url), placeholder, resizeOf(view, resize), 0, null, null);
    }

    private static void loadRes(SimpleDraweeView view, int resId, ScalingUtils.ScaleType scaleType, int sizePx) {
        load(view, UriUtil.getUriForResourceId(resId), 0, sizePx, 0, scaleType, null);
    }

    // avatars and profile photos: the gender picks the default image

    public static void loadAvatar(SimpleDraweeView view, String url, int gender) {
        // Avatars decode at reduced size by default, whereas loadPhoto below decodes at full size.
        loadUrl(view, url, avatarOf(gender), true);
    }

    public static void loadAvatar(SimpleDraweeView view, String url, boolean resize, int gender) {
        loadUrl(view, url, avatarOf(gender), resize);
    }

    public static void loadPhoto(SimpleDraweeView view, String url, int gender) {
        loadUrl(view, url, avatarOf(gender), false);
    }

    // plain images by URL or path

    public static void loadImage(SimpleDraweeView view, String url) {
        loadUrl(view, url, 0, false);
    }

    public static void loadImage(SimpleDraweeView view, String url, int placeholder) {
        loadUrl(view, url, placeholder, false);
    }

    public static void loadImage(SimpleDraweeView view, String url, boolean resize, int placeholder) {
        loadUrl(view, url, placeholder, resize);
    }

    public static void loadImage(SimpleDraweeView view, String url, boolean resize, int placeholder, int cornerRadiusDp) {
        load(view, toUri(url), placeholder, resizeOf(view, resize), cornerRadiusDp, null, null);
    }

    public static void loadImage(SimpleDraweeView view, String url, boolean resize) {
        loadUrl(view, url, 0, resize);
    }

    /**
     * A private-album photo: shown blurred.
     */
    public static void loadPrivateImage(SimpleDraweeView view, String url) {
        // The postprocessor runs on the decoded bitmap, already bounded by the view width or 300
        // px, and blurs it in place, so the view receives the blurred result.
        load(view, toUri(url), 0, resizeOf(view, true), 0, null, new BasePostprocessor() {
            @Override
            public void process(Bitmap bitmap) {
                BlurBackgroundUtils.blur(bitmap);
            }
        });
    }

    // drawable resources

    public static void loadResource(SimpleDraweeView view, int resId) {
        // No scale type change and no resize, so the resource decodes at its own size.
        loadRes(view, resId, null, 0);
    }

    /**
     * scaleType may be null (keep the view's); sizePx bounds the decoded size.
     */
    public static void loadResImage(SimpleDraweeView view, int resId, ScalingUtils.ScaleType scaleType, int sizePx) {
        loadRes(view, resId, scaleType, sizePx);
    }
}
