/*
 * Shows a full-width dialog that plays a gift's SVGA animation once from the app assets, then
 * either reveals a card about the related user or closes itself. The constructor stores the gift
 * and user details and calls setupViews. setupViews binds the views, fills the card but keeps it
 * hidden, and starts decoding the animation. The parse callback starts playback, and the
 * animation's finish callback chooses between showing the card and dismissing. Card clicks close
 * the dialog or open a chat or profile through the hosting activity, so the context must be a
 * BaseActivity.
 */
package android.core.compat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.core.compat.app.BaseActivity;
import android.core.compat.constant.GiftConfig;
import android.core.compat.util.GiftImageUtils;
import android.core.compat.util.FrescoImageLoader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.telritix.hookupmeet.R;

public class GiftDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int giftId;
    private String userId, username, avatarUrl;
    private SVGAImageView giftAnimation;
    private LinearLayout userInfoLayout;
    private SimpleDraweeView avatarView;
    private TextView usernameView, stopButton,charmView;
    private ImageView giftImage;
    private Button sendButton;
    /**
     * The constructor always overwrites this; when it is false the dialog closes after the
     * animation even if a user id is given.
     */
    private boolean showUserInfo = true;

    public GiftDialog(Context context, int giftId, final String userId, String username,String avatarUrl, boolean showUserInfo) {
        super(context, R.style.StarsDialog);
        setContentView(R.layout.dialog_gift);
        this.context = context;
        this.userId=userId;
        this.username=username;
        this.avatarUrl=avatarUrl;
        this.giftId=giftId;
        this.showUserInfo=showUserInfo;
        setupViews();
    }

    private void setupViews() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        wlp.width = width;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(R.drawable.bg_null);

        giftAnimation = findViewById(R.id.svgGift);
        userInfoLayout = findViewById(R.id.llUserInfo);
        avatarView = findViewById(R.id.sdvHeadimg);
        usernameView = findViewById(R.id.tvUsername);
        giftImage = findViewById(R.id.ivGift);
        sendButton = findViewById(R.id.btnSendMessage);
        stopButton = findViewById(R.id.tvStop);
        charmView = findViewById(R.id.tvAddCharm);

        stopButton.setOnClickListener(this::onClick);
        sendButton.setOnClickListener(this::onClick);
        avatarView.setOnClickListener(this::onClick);

        String giftName=GiftConfig.getGiftName(giftId);
        if (!TextUtils.isEmpty(giftName)) {
            // The asset name comes from the gift name: spaces become underscores, the text is
            // lowercased, and the extension is added, so a name like "Red Rose" maps to
            // red_rose.svga in the gift folder.
            String assetName = giftName.replaceAll(" ", "_")
                    .toLowerCase()
                    + ".svga";
            userInfoLayout.setVisibility(View.GONE);
            // The card is filled only when a user id is given; without one it is never shown,
            // because onFinished then dismisses.
            if(!TextUtils.isEmpty(userId)) {
                if(!TextUtils.isEmpty(avatarUrl)) {
                    FrescoImageLoader.loadImage(avatarView, avatarUrl, 0);
                }
                usernameView.setText(username);
                giftImage.setBackground(ContextCompat.getDrawable(context, GiftImageUtils.getGiftIcon(giftId)));
                charmView.setText(context.getString(R.string.gift_top_charm)+" +"+GiftConfig.getGiftCharm(giftId));
            }

            // A single loop, so onFinished fires once after one playthrough.
            giftAnimation.setLoops(1);
            giftAnimation.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    // After playback the card appears only when a user id is set and showUserInfo
                    // is true; in every other case the dialog closes itself.
                    if (!TextUtils.isEmpty(userId)&&showUserInfo) {
                        userInfoLayout.setVisibility(View.VISIBLE);
                    } else
                        dismiss();
                }

                @Override
                public void onStep(int frame, double percentage) {

                }

                @Override
                public void onRepeat() {

                }
            });
            SVGAParser parser = new SVGAParser(context);
            // loads the animation from the app's assets
            parser.decodeFromAssets("gift/" + assetName, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    giftAnimation.setVideoItem(videoItem);
                    // Stepping to frame 0 with play set to true starts the animation from the
                    // beginning once the decoded item is attached.
                    giftAnimation.stepToFrame(0, true);
                }

                @Override
                public void onError() {
                    // If the asset is missing or can't be decoded, the dialog closes rather than
                    // staying open with no animation.
                    dismiss();

                }
            });
        }



    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Send and stop both dismiss, and only send then opens a chat with the stored user,
            // which needs the context to be a BaseActivity for the cast.
            case R.id.btnSendMessage:
            case R.id.tvStop:
                dismiss();
                if(v.getId()==R.id.btnSendMessage){
                    ((BaseActivity) context).openChat(context,userId,username,-1);
                }
                break;
            // Tapping the avatar opens the user's profile page through the same activity cast and
            // leaves the dialog open.
            case R.id.sdvHeadimg:
                ((BaseActivity) context).openUserProfilePage(userId,username,-1,true,-1,false);
                break;

        }
    }
}
