/*
 * Chat-list item for a voice message: a sound icon next to duration text whose width grows with
 * the duration, with playback toggled by tapping the content area. The icon's background animation
 * doubles as the playing flag. playVoice stops audio while it runs; otherwise it writes the voice
 * bytes to a temp file, plays them through the shared AudioPlayer and animates until playback
 * finishes.
 */
package android.core.compat.chat.holder;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.im.adapter.ChatMessageAdapter;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.model.MessageType;
import android.core.compat.util.FileUtils;
import android.core.compat.util.ScreenUtils;
import android.core.compat.util.media.AudioPlayer;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceMessageHolder extends MessageItem {

	public VoiceMessageHolder(ChatMessage message) {
		this.message = message;
	}

	public VoiceMessageHolder(String to, long duration, byte[] voiceData) {
		// The duration is stored as its decimal string.
		message = new ChatMessage(to, duration + "", voiceData, MessageType.Sound);
	}

	@Override
	public String getSummary() {
		return App.getInstance().getString(R.string.summary_voice);
	}

	@Override
	public void bindView(ChatMessageAdapter.ViewHolder holder, Context context) {
		// 整理父布局
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		// 整理voice的布局
		final ImageView ivVoice = new ImageView(context);
		ivVoice.setBackgroundResource(message.isSelf() ? R.drawable.im_right_voice : R.drawable.im_left_voice);
		// The cast requires im_right_voice and im_left_voice to be animation drawables. The click
		// handler captures this same instance so a tap can start and stop it.
		final AnimationDrawable animationDrawable = (AnimationDrawable) ivVoice.getBackground();
		TextView tvVoiceLength = new TextView(context);
		tvVoiceLength.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvVoiceLength.setTextColor(context.getResources().getColor(isSelf() ? R.color.im_right_text_color : R.color.im_left_text_color));
		tvVoiceLength.setText(message.entity.getBody() + "\u2019");
		// The body holds the duration as a whole number. Empty means 20, any value of 20 or less
		// becomes 20, and larger values are kept. A non-numeric body makes parseInt throw. The
		// width is twice the duration in dp, so a body of 5 gives 40 dp and a body of 35 gives 70
		// dp.
		int durationInt = 20;
		if (!TextUtils.isEmpty(message.entity.getBody())) {
			durationInt = Integer.parseInt(message.entity.getBody());
			if (durationInt < 100 && durationInt <= 20) {
				durationInt = 20;
			}
		}
		tvVoiceLength.setWidth(ScreenUtils.dpToPx(durationInt * 2));
		// 获取图片的大小。
		int iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources() .getDisplayMetrics());
		int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources() .getDisplayMetrics());
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams ivParams = new LayoutParams(iconWidth, iconHeight);
		// Own messages put the text before the icon and give the icon a 10 px left margin. Others
		// put the icon first and give the text that margin. setMargins takes raw pixels, not dp.
		if (message.isSelf()) {// 如果是右侧(会话框)，voice图标左侧增加10
			ll.addView(tvVoiceLength);

			ivParams.setMargins(10, 0, 0, 0);
			ivVoice.setLayoutParams(ivParams);
			ll.addView(ivVoice);
		} else {// 如果是左侧(会话)，voice文字左侧增加10
			ivVoice.setLayoutParams(ivParams);
			ll.addView(ivVoice);

			params.setMargins(10, 0, 0, 0);
			tvVoiceLength.setLayoutParams(params);
			ll.addView(tvVoiceLength);
		}
		// The reset runs after the views are built and just before the new layout is added to the
		// content area.
		resetView(holder);
		getContentLayout(holder).addView(ll);
		getContentLayout(holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVoice(animationDrawable);
			}
		});

		updateSendStatus(holder);
	}

	private void playVoice(final AnimationDrawable animationDrawable) {
		// An IOException from any temp-file step lands in the empty catch, so nothing plays and
		// the icon stays still.
		try {
			// A running animation means this message is playing. A tap then stops the shared
			// player and rewinds the icon to its first frame.
			if (animationDrawable.isRunning()) {
				AudioPlayer.getInstance().stop();
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
			} else {
				// Each play writes the voice bytes to a new temp file and streams from it.
				File tempFile = FileUtils.createTempFile(FileUtils.FileType.AUDIO);
				FileOutputStream fos = new FileOutputStream(tempFile);
				fos.write(message.entity.getVoice());
				fos.close();
				FileInputStream fileInputStream = new FileInputStream(tempFile);
				AudioPlayer.getInstance().play(fileInputStream);
				animationDrawable.start();
				// Rewinding the icon when playback ends makes the next tap start playback again
				// instead of stopping it.
				AudioPlayer.getInstance().setCompletionListener(new AudioPlayer.PlaybackListener() {
					@Override
					public void onPlaybackFinished() {
						animationDrawable.stop();
						animationDrawable.selectDrawable(0);
					}
				});
			}
		} catch (IOException e) {

		}

	}

	@Override
	public void release() {

	}
}
