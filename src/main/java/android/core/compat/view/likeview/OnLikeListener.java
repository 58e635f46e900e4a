package android.core.compat.view.likeview;

/**
 * Told when the user taps a LikeButton into the liked or the unliked state.
 */
public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
