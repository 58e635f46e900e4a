/*
 * Shows a fixed row of five rating stars and tracks the chosen rating. Each bind tints a star with
 * the highlight color when its position is below the rating, and with the hint color otherwise. A
 * tap sets the rating to the tapped position plus one, redraws every star and reports to the
 * optional listener.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.app.BaseViewHolder;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telritix.hookupmeet.R;

import org.xutils.view.annotation.ViewInject;

public class RateStarsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * The number of highlighted stars, from 0 before any tap up to 5.
     */
    private int rating = 0;
    private OnItemClickListener onItemClickListener;
    /**
     * When false, taps are ignored but the current rating still shows.
     */
    private boolean enabled = true;

    public RateStarsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final StarViewHolder holder = (StarViewHolder) viewHolder;
        // With rating 3, positions 0, 1 and 2 get the star color and positions 3 and 4 get the
        // hint color.
        if (position < rating) {
            holder.iv_star.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.rate_us_stars), PorterDuff.Mode.SRC_IN);
        } else {
            holder.iv_star.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.reg_textcolorhint), PorterDuff.Mode.SRC_IN);
        }
        holder.iv_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!enabled) {
                    return;
                }

                // Tapping the fourth star (position 3) gives rating 4. The full refresh is needed
                // because stars on both sides of the tapped one may change color.
                rating = position + 1;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position, rating);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_dialog_rate_us_star, viewGroup, false);
        return new StarViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The star count is fixed at five, whatever rating is set.
        return 5;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int rating);
    }

    /**
     * Its star image is marked for xUtils view injection, and the constructor does no lookup
     * itself.
     */
    public class StarViewHolder extends BaseViewHolder {

        @ViewInject(R.id.iv_star)
        private ImageView iv_star;

        public StarViewHolder(View view) {
            super(view);
        }
    }
}
