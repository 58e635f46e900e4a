/*
 * Shows one of two drawables in a centred square ImageView and keeps the liked flag that picks
 * between them. Drawables and icon size come from XML attributes, falling back to built-in icons
 * and 35 dp; the click listener is the view itself, so onClick is the only path that both flips
 * the state and reaches OnLikeListener.
 */
package android.core.compat.view.likeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.core.compat.util.ScreenUtils;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

/**
 * Toggle icon (a heart by default; likeDrawable/unlikeDrawable set others, e.g. the pass button). A
 * tap on an enabled button toggles it, bumps the icon and tells the listener; setLiked does not.
 */
public class LikeButton extends FrameLayout implements View.OnClickListener {

    private final ImageView icon;
    private Drawable likeDrawable, unlikeDrawable;
    /**
     * Decides which drawable is shown; setLiked and onClick are the only writers.
     */
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LikeButton);
        likeDrawable = a.getDrawable(R.styleable.LikeButton_likeDrawable);
        unlikeDrawable = a.getDrawable(R.styleable.LikeButton_unlikeDrawable);
        int size = a.getDimensionPixelSize(R.styleable.LikeButton_iconSize, ScreenUtils.dpToPx(35));
        // Every attribute is read before recycle, since the TypedArray must not be used after it.
        a.recycle();
        if (likeDrawable == null) likeDrawable = ContextCompat.getDrawable(context, R.drawable.icon_like_on);
        if (unlikeDrawable == null) unlikeDrawable = ContextCompat.getDrawable(context, R.drawable.icon_like_off);
        addView(icon, new LayoutParams(size, size, Gravity.CENTER));
        icon.setImageDrawable(unlikeDrawable);
        setOnClickListener(this);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        icon.setImageDrawable(liked ? likeDrawable : unlikeDrawable);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    public void setIconSizeDp(int dp) {
        // The cast holds because the icon was added with FrameLayout params in the constructor.
        LayoutParams lp = (LayoutParams) icon.getLayoutParams();
        lp.width = lp.height = ScreenUtils.dpToPx(dp);
        icon.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) return;
        // State flips before the callbacks, so liked already holds the new value when the listener
        // method is picked below.
        setLiked(!liked);
        // Bump: jump to 130% size, then shrink back to 100% over 250 ms.
        icon.setScaleX(1.3f);
        icon.setScaleY(1.3f);
        icon.animate().scaleX(1f).scaleY(1f).setDuration(250).start();
        if (listener != null) {
            if (liked) listener.liked(this);
            else listener.unLiked(this);
        }
    }

    /**
     * Stops the running bump when the page goes away.
     */
    public void deinit() {
        icon.animate().cancel();
    }
}
