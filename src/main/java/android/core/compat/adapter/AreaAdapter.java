/*
 * Binds a list of areas to selectable rows and tracks the chosen area through a comma-separated
 * path string. Rows whose path appears inside selectedPath are highlighted and reported to the
 * select listener while binding. A tap stores the tapped path, rebinds every row so the highlight
 * moves, and then notifies the click listener. When goldRequired is set, paths with four or more
 * segments can be picked only by a gold user; other users are sent to the payment page.
 */
package android.core.compat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.core.compat.app.App;
import android.core.compat.bean.AreaInfoDB;
import android.core.compat.event.listener.ItemClickListener;
import android.core.compat.event.listener.ItemSelectListener;
import android.core.compat.holder.AreaViewHolder;
import android.core.compat.openpage.OpenPageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telritix.hookupmeet.R;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<AreaInfoDB> areas;
    private ItemClickListener clickListener;
    private ItemSelectListener selectListener;
    /**
     * Path of the current choice, given by the caller and replaced on each accepted tap; it may be
     * null or empty, in which case no row is highlighted.
     */
    String selectedPath;
    private boolean goldRequired = false;

    public AreaAdapter(Context context, List<AreaInfoDB> datas, String selectedPath,boolean goldRequired) {
        this.context = context;
        this.areas = datas;
        this.selectedPath = selectedPath;
        this.goldRequired = goldRequired;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
    public void setOnSelectListener(ItemSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The cast holds because onCreateViewHolder only ever creates AreaViewHolder instances.
        AreaViewHolder viewHolder = (AreaViewHolder) holder;
        final AreaInfoDB area = areas.get(position);
        viewHolder.tvTitle.setText(area.getAreaName());

        // The match is a substring test, so ancestors of the chosen area also light up: with
        // selectedPath "1,12,123", the rows for "1,12" and "1,12,123" are both selected. onSelect
        // runs on every bind of such a row, including the rebinds that notifyDataSetChanged
        // triggers.
        if (!TextUtils.isEmpty(selectedPath) && !TextUtils.isEmpty(area.getPath()) && selectedPath.contains(area.getPath())){
            viewHolder.tvTitle.setSelected(true);
            if (selectListener != null) {
                selectListener.onSelect(area, position);
            }
        }else {
            viewHolder.tvTitle.setSelected(false);
        }

        viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, "1,2,3,4" splits into four codes, which puts it under the gold rule
                // below.
                String[] codes = area.getPath().split(",");
                if (goldRequired){
                    // 路径层级达到4级及以上时仅限会员选择
                    if (codes.length>=4){
                        if (App.getCurrentUser()!=null && App.getCurrentUser().getIsgold()==1){
                            selectedPath = area.getPath();
                            // Rebinding the whole list is what clears the old highlight and sets
                            // the new one, since selection is worked out again in
                            // onBindViewHolder.
                            notifyDataSetChanged();
                            if (clickListener != null) {
                                clickListener.onItemClick(view, area, position);
                            }
                        }else {
                            OpenPageManager.getInstance().openPayment(context);
                        }
                    }else {
                        selectedPath = area.getPath();
                        notifyDataSetChanged();
                        if (clickListener != null) {
                            clickListener.onItemClick(view, area, position);
                        }
                    }
                }else {
                    selectedPath = area.getPath();
                    notifyDataSetChanged();
                    if (clickListener != null) {
                        clickListener.onItemClick(view, area, position);
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select, parent, false));
    }
}
