/*
 * Generic RecyclerView adapter. A subclass supplies the row layout id, a holder factory and a bind
 * method; the base inflates each row and passes the item at each position, treating a null list as
 * empty.
 */
package android.core.compat.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

//基类 Adapter 的类型为 BaseViewHolder 及其子类
public abstract class BaseRecyclerAdapter<T, S extends BaseViewHolder> extends RecyclerView.Adapter {
    protected Context context;
    private List<T> items;
    /**
     * Keeps only the most recently inflated row.
     */
    private View itemView;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract void bindItem(S holder, T item, int position);

    protected abstract int getItemLayoutId();

    protected abstract S createHolder(View inflatedView);

    public List<T> getItems() {
        return items;
    }

    @Override
    public S onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        return createHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A position past the end of the list binds a null item, so bindItem must accept null.
        // With a null list getItemCount is 0, so no binding happens at all.
        if (position < items.size())
            bindItem((S) holder, items.get(position), position);
        else bindItem((S) holder, null, position);
    }

}
