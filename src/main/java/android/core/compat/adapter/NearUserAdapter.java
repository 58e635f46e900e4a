/*
 * Binds a row of user photos followed by one extra trailing "see all" cell. getItemCount adds one,
 * and the position equal to users.size() is bound as that cell. Taps on a photo or on the trailing
 * cell go to openDetailsListener when one is set, or else open the Contact page. Gold viewers get
 * avatar-style photos and no visible see-all cell. Other viewers get plain images and a counter on
 * the trailing cell.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.NearUserBean;
import android.core.compat.constant.IntentKeys;
import android.core.compat.holder.NearUserViewHolder;
import android.core.compat.util.FrescoImageLoader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telritix.hookupmeet.R;

import java.util.List;

public class NearUserAdapter extends RecyclerView.Adapter<NearUserViewHolder> {
    Context context;
    List<NearUserBean> users;
    /**
     * listType picks the counter shown on the trailing cell: 3 uses App.likeMeNums, 4 uses
     * App.viewMeNums, and any other value shows none.
     */
    private int listType = 0;
    /**
     * When set, this replaces the default navigation for every tap in the list.
     */
    private View.OnClickListener openDetailsListener;


    public NearUserAdapter(Context context, List<NearUserBean> users, int listType) {
        this.context = context;
        this.users = users;
        this.listType = listType;
    }

    @Override
    public void onBindViewHolder(NearUserViewHolder holder, int position) {
        // One listener is created per bind and shared by the trailing cell and the photo.
        View.OnClickListener seeAllClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (openDetailsListener != null) {
                    openDetailsListener.onClick(view);
                } else {
                    Bundle bundle = new Bundle();
                    // The default path always passes 4 under likeActivityModel, whatever listType
                    // is.
                    bundle.putInt(IntentKeys.likeActivityModel, 4);
                    ((BaseActivity) context).openPage("Contact", bundle);
                }
            }
        };
        // The index one past the last user is the trailing cell, so users.get is never called for
        // it.
        if (position == users.size()) {
            holder.sdvImage.setVisibility(View.GONE);
            holder.llSeeAll.setOnClickListener(seeAllClick);
            // The trailing cell is hidden when isgold is 1 and shown for any other value.
            if (App.getCurrentUser().getIsgold() == 1) {
                holder.llSeeAll.setVisibility(View.GONE);
            } else {
                holder.llSeeAll.setVisibility(View.VISIBLE);
            }

            if (listType == 3 && App.likeMeNums > 0) {
                // Counts below 15 are shown as the number, so 7 gives "7"; 15 or more gives "15+".
                holder.tvAllNumber.setText(App.likeMeNums < 15 ? "" + App.likeMeNums : "15+");
                holder.tvAllNumber.setVisibility(View.VISIBLE);
            } else if (listType == 4 && App.viewMeNums > 0) {
                holder.tvAllNumber.setText(App.viewMeNums < 15 ? "" + App.viewMeNums : "15+");
                holder.tvAllNumber.setVisibility(View.VISIBLE);
            } else {
                holder.tvAllNumber.setVisibility(View.GONE);
            }
        } else {
            // Both visibilities are set again because a recycled holder may last have shown the
            // trailing cell.
            holder.sdvImage.setVisibility(View.VISIBLE);
            holder.llSeeAll.setVisibility(View.GONE);
            NearUserBean bean = users.get(position);
            holder.sdvImage.setOnClickListener(seeAllClick);

            // Gold viewers get loadAvatar with the user's gender; others get loadImage with the
            // flag false.
            if (App.getCurrentUser().getIsgold() == 1) {
                FrescoImageLoader.loadAvatar(holder.sdvImage, bean.getHeadimage(), bean.getGender());
            } else {
                FrescoImageLoader.loadImage(holder.sdvImage, bean.getHeadimage(), false);
            }
        }
    }

    @Override
    public NearUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_view_user_list, parent, false);
        return new NearUserViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The extra item is the trailing cell, so an empty users list still yields a count of 1.
        return users.size() + 1;
    }

    public void setOpenDetailsPageListener(View.OnClickListener listener) {
        this.openDetailsListener = listener;
    }
}
