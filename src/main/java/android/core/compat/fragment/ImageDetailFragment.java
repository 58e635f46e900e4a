/*
 * Shows one photo from a URL passed in the arguments. It shows either the plain photo or, when the
 * URL marks it locked, the photo under a lock overlay with a button that asks for access.
 * newInstance stores url and an optional code, onCreate reads them back and derives fileName,
 * onCreateView binds the views, and onActivityCreated decides what is visible. Tapping the button
 * switches it to the "requested" look at once and calls requestPhoto, which restores the "request"
 * look if the server refuses or the call fails.
 */
package android.core.compat.fragment;

import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.bean.ResponseBean;
import android.core.compat.cache.album.MessageSender;
import android.core.compat.constant.ResponseCode;
import android.core.compat.util.FrescoImageLoader;
import android.core.compat.view.ProgressWheel;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telritix.hookupmeet.R;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 照片详情
 */
public class ImageDetailFragment extends Fragment {
    private String url;
    /**
     * Null when newInstance received an empty code, which hides the request button on locked
     * images.
     */
    private String code;
    /**
     * Last path segment of url; a name containing "mp4" skips all image setup.
     */
    private String fileName;
    private PhotoDraweeView photoView;
    private ConstraintLayout lockLayout;
    private Button requestButton;

    /**
     * The code is stored only when non-empty, so onCreate reads null for both a null and an empty
     * code.
     */
    public static ImageDetailFragment newInstance(String code, String url) {
        final ImageDetailFragment fragment = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", url);
        if (!TextUtils.isEmpty(code)) {
            args.putString("code", code);
        }
        fragment.setArguments(args);

        return fragment;
    }

    private ProgressWheel loadingWheel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        photoView = v.findViewById(R.id.photo_drawee_view);
        lockLayout = v.findViewById(R.id.fgt_image_lock);
        requestButton = v.findViewById(R.id.btnRequest);
        loadingWheel = v.findViewById(R.id.loading);
        return v;
    }


    /**
     * Sends the current user's session id with the code; a SUCCESS status triggers
     * MessageSender.sendRequestAlbum and leaves the button in the requested state the click set,
     * while any other status or an error puts back the request drawable and label.
     */
    private void requestPhoto(String code, Button button) {
        //请求私密照片权限
        ApiClient.requestAlbumAccess(App.getCurrentUser().getSessionid(), code, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                    MessageSender.sendRequestAlbum(code);
                } else {
                    button.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_request));
                    button.setText(R.string.label_request);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                button.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_request));
                button.setText(R.string.label_request);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both overlays start hidden, and only the locked branch below shows the lock layout
        // again.
        lockLayout.setVisibility(View.GONE);
        loadingWheel.setVisibility(View.GONE);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button changes before the network call returns, so it reads "requested"
                // while the request is pending.
                Button button = ((Button) v);
                v.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_requested));
                button.setText(R.string.label_requested);
                requestPhoto(code, button);
            }
        });
        // Image setup runs unless fileName is non-empty and contains "mp4"; for example
        // ".../clip.mp4" gives fileName "clip.mp4", so nothing is loaded.
        if (!(!TextUtils.isEmpty(fileName) && fileName.contains("mp4"))) {
            if (!TextUtils.isEmpty(url)) {
                photoView.setVisibility(View.VISIBLE);
                // A url containing "fuzzyimage" is treated as locked. It is loaded through
                // FrescoImageLoader and covered by lockLayout.
                if (url.contains("fuzzyimage")) {
                    FrescoImageLoader.loadImage(photoView, url);
                    lockLayout.setVisibility(View.VISIBLE);
                    // Without a code there is nothing to request, so the button is hidden; with
                    // one, "norequest" in the URL offers the request action and otherwise the
                    // requested state is shown.
                    if (TextUtils.isEmpty(code)) {
                        requestButton.setVisibility(View.GONE);
                    } else {
                        requestButton.setVisibility(View.VISIBLE);
                        if (url.contains("norequest")) {
                            requestButton.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_request));
                            requestButton.setText(R.string.label_request);
                        } else {
                            requestButton.setBackground(ContextCompat.getDrawable(App.getInstance(), R.drawable.icon_requested));
                            requestButton.setText(R.string.label_requested);
                        }
                    }

                } else {
                    // Unlocked URLs go to the PhotoDraweeView directly as a Uri instead of through
                    // FrescoImageLoader.
                    photoView.setPhotoUri(Uri.parse(url));
                    lockLayout.setVisibility(View.GONE);
                    requestButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave url and code null, and a null url skips both fileName and the
        // image setup.
        url = getArguments() != null ? getArguments().getString("url") : null;
        code = getArguments() != null ? getArguments().getString("code") : null;
        if (url != null) {
            // lastIndexOf gives -1 when there is no slash, so the substring starts at 0 and
            // fileName is the whole url; "a/b.jpg" gives "b.jpg".
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
    }
}
