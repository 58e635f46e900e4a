/*
 * Shows another user's photos in a grid. Media type 6 is loaded through loadPrivateImage with an
 * overlay whose button requests album access. The request state lives in the NearUserBean given to
 * setUser: a tap sets it to 1 before the request, and requestAlbumAccess resets it if the server
 * refuses or the call fails. Tapping any photo opens the image viewer on the user's head image
 * followed by every photo URL, with a query suffix added to type 6 photos whose canmedia is not 2.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseRecyclerAdapter;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.NearUserMediaBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.cache.album.MessageSender;
import android.core.compat.constant.ResponseCode;
import android.core.compat.holder.PhotoViewHolder;
import android.core.compat.util.AppUtils;
import android.core.compat.util.FrescoImageLoader;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

public class NearUserPhotosAdapter extends BaseRecyclerAdapter<NearUserMediaBean, PhotoViewHolder> {

    /**
     * Owner of the photos. While it is null, the request button shows its unrequested state, taps
     * on it do nothing, and the viewer list gets no head image.
     */
    private NearUserBean user;

    public NearUserPhotosAdapter(Context context,
                                 List<NearUserMediaBean> items) {
        super(context, items);
    }

    @Override
    protected PhotoViewHolder createHolder(View v) {
        return new PhotoViewHolder(v);
    }

    @Override
    protected void bindItem(final PhotoViewHolder holder, final NearUserMediaBean item, final int position) {
        if (6 == item.getMediatype()) {
                FrescoImageLoader.loadPrivateImage(holder.sdvImage, item.getIconurl());
                holder.rlPrivateBg.setVisibility(View.VISIBLE);
                // An isrequest of 1 means a request was already sent, so the requested state is
                // shown and no new listener is attached.
                if (user != null && user.getIsrequest() == 1) {
                    holder.tvRequestAlbum.setBackground(ContextCompat.getDrawable
                            (App.getInstance(), R.drawable.icon_requested));
                    holder.tvRequestAlbum.setText(R.string.myprofile_requested);
                } else {

                    holder.tvRequestAlbum.setBackground(ContextCompat.getDrawable
                            (App.getInstance(), R.drawable.icon_request));
                    holder.tvRequestAlbum.setText(R.string.myprofile_request_album);

                    holder.tvRequestAlbum.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The check stops a second request. The flag and the button change
                            // before the network call, and every row is redrawn so other private
                            // tiles also show the requested state.
                            if (user != null && user.getIsrequest() != 1) {
                                user.setIsrequest(1);
                                holder.tvRequestAlbum.setBackground(ContextCompat
                                        .getDrawable(App.getInstance(), R.drawable.icon_requested));
                                holder.tvRequestAlbum.setText(R.string.myprofile_requested);
                                notifyDataSetChanged();
                                requestAlbumAccess(user.getUsercode(), holder.tvRequestAlbum);
                            }
                        }
                    });
                }
            } else {
                FrescoImageLoader.loadImage(holder.sdvImage, item.getIconurl(), 0);
                holder.rlPrivateBg.setVisibility(View.GONE);
            }

        holder.sdvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a user is set, the head image is put first, so the start index moves up by
                // one; for example, tapping position 2 opens the viewer at index 3.
                int startIndex = position;
                ArrayList<String> images = new ArrayList<>();
                if (user != null) {
                    images.add(user.getHeadimage());
                    startIndex++;
                }
                for (int i = 0; i < getItems().size(); i++) {
                    // Type 6 photos whose canmedia is not 2 get "?x=fuzzyimage" appended, or
                    // "?x=fuzzyimagenorequest" when the user has not requested access; all other
                    // photos keep their plain URL.
                    if (getItems().get(i).getMediatype() == 6 && getItems()
                            .get(i).getCanmedia() != 2) {
                        String fuzzyMark = "fuzzyimage";
                        if (user.getIsrequest() != 1) {
                            fuzzyMark += "norequest";
                        }
                        images.add(getItems().get(i).getUrl() + "?x=" + fuzzyMark);
                    } else {
                        images.add(getItems().get(i).getUrl());
                    }

                }
                if (images.size()>0) {
                    AppUtils.showImages(context, startIndex, images, user.getUsercode());
                }
            }
        });
    }

    /**
     * Sends the access request with the current session id and the owner's user code; on a success
     * status it also sends a request-album message to that user through MessageSender.
     */
    private void requestAlbumAccess(final String usercode, final TextView tvRequestAlbum) {

        ApiClient.requestAlbumAccess(App.getCurrentUser().getSessionid(),
                usercode, new ResultCallback<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean response) {
                        // On a failure the button and the isrequest flag set on click are
                        // restored, so the request can be sent again.
                        if (response.getStatus() != ResponseCode.SUCCESS) {
                            user.setIsrequest(0);
                            tvRequestAlbum.setBackground(ContextCompat.getDrawable
                                    (App.getInstance(), R.drawable.icon_request));
                            tvRequestAlbum.setText(R.string.myprofile_request_album);
                            notifyDataSetChanged();
                        } else {
                            MessageSender.sendRequestAlbum(usercode);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network error restores the flag and the button in the same way as a
                        // refused request.
                        user.setIsrequest(0);
                        tvRequestAlbum.setBackground(ContextCompat.getDrawable
                                (App.getInstance(), R.drawable.icon_request));
                        tvRequestAlbum.setText(R.string.myprofile_request_album);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_photos_list;
    }


    /**
     * Only stores the user and does not redraw, so rows bound earlier keep their state until the
     * next refresh.
     */
    public void setUser(NearUserBean user) {
        this.user = user;
    }

}
