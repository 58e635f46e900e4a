/*
 * Chat-list item for a video message. It draws a thumbnail with a play icon into the inherited
 * content layout and opens VideoPlayActivity when that layout is tapped. bindView sets the order:
 * reset the content area, add the thumbnail, refresh the send status, then attach the tap handler.
 * The thumbnail and the video location both come from the message entity.
 */
package android.core.compat.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.core.compat.activity.VideoPlayActivity;
import android.core.compat.app.App;
import android.core.compat.constant.IntentKeys;
import android.core.compat.im.adapter.ChatMessageAdapter;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.model.MessageType;
import android.core.compat.util.FileUtils;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.util.ScreenUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telritix.hookupmeet.R;

public class VideoMessageHolder extends MessageItem {

	public VideoMessageHolder(ChatMessage message) {
		this.message = message;
	}

	/**
	 * Builds a new outgoing message of type Video from the recipient, thumbnail and video URL.
	 */
	public VideoMessageHolder(String to, String imageUrl, String videoUrl) {
		message = new ChatMessage(to, imageUrl, videoUrl, MessageType.Video);
	}

	@Override
	public String getSummary() {
		// Every video message gets the same fixed string resource, whatever its entity holds.
		return App.getInstance().getString(R.string.summary_video);
	}

	private void bindVideoClick(ChatMessageAdapter.ViewHolder holder, final String url, final Context context) {
		getContentLayout(holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no video URL the tap does nothing. A URL that contains "http" anywhere goes
				// to the player unchanged. Anything else is treated as a cached file name and
				// turned into a path by FileUtils.getCachePath.
				if (url == null)
					return;
				if (url.contains("http")) {
					openVideo(url, context);
				} else {
					openVideo(FileUtils.getCachePath(url), context);
				}
			}
		});
	}

	@Override
	public void bindView(ChatMessageAdapter.ViewHolder holder, Context context) {
		// Kept first so the thumbnail views are added only after the inherited reset has run on
		// the content layout.
		resetView(holder);
		addVideoThumbnail(holder, message.getEntity().getImageUrl());
		updateSendStatus(holder);
		bindVideoClick(holder, message.getEntity().getVideoUrl(), context);
	}

	private void addVideoThumbnail(ChatMessageAdapter.ViewHolder holder, String thumbnailUrl) {
		// An empty or null thumbnail URL adds neither the thumbnail nor the play icon, but
		// bindView still binds the tap handler.
		if (TextUtils.isEmpty(thumbnailUrl))
			return;
		SimpleDraweeView thumbnailImage = new SimpleDraweeView(App.getInstance());
		RelativeLayout.LayoutParams thumbnailParams = new RelativeLayout.LayoutParams(
				ScreenUtils.dpToPx(200), ScreenUtils.dpToPx(200));
		thumbnailImage.setLayoutParams(thumbnailParams);
		// Remote thumbnails use the four-argument loader call with an extra 0, and local ones use
		// the three-argument form.
		if (thumbnailUrl.contains("http")) {
			FrescoImageLoader.loadImage(thumbnailImage, thumbnailUrl, true, 0);
		} else {
			FrescoImageLoader.loadImage(thumbnailImage, thumbnailUrl, true);
		}
		getContentLayout(holder).addView(thumbnailImage);
		ImageView playIcon = new ImageView(App.getInstance());
		playIcon.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_video_play));
		RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(
				ScreenUtils.dpToPx(45),
				ScreenUtils.dpToPx(45));
		playParams.height = ScreenUtils.dpToPx(45);
		playParams.width = ScreenUtils.dpToPx(45);
		// The icon is a fixed 45 by 45 dp square, centered in the content layout over the 200 dp
		// thumbnail.
		playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		getContentLayout(holder).addView(playIcon, playParams);
	}

	private void openVideo(String url, Context context) {
		// Without a context no activity can be started, so the call returns quietly.
		if (context == null)
			return;
		Intent intent = new Intent(context, VideoPlayActivity.class);
		intent.putExtra(IntentKeys.showVideoUrl, url);
		context.startActivity(intent);
	}

	@Override
	public void release() {

	}
}
