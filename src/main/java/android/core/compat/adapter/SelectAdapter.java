/*
 * Lists DataItem choices for single or multiple selection and reports each change through a
 * RangeCallback. The selection lives in each item's selection string, where non-empty means
 * chosen, and selectedCount tracks how many are chosen for the maxCount cap. The constructors mark
 * the starting choices from a code, given either as an int turned into a comma list or as a
 * comma-wrapped string. A non-empty iconResIds map switches rows to an icon layout, where the
 * image takes the taps. A tap rewrites the items' selection, refreshes the list and then builds
 * the callback values from all selected items.
 */
package android.core.compat.adapter;

import android.content.Context;
import android.core.compat.holder.AreaViewHolder;
import android.core.compat.event.listener.RangeCallback;
import android.core.compat.format.DataItem;
import android.core.compat.util.CommaListUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telritix.hookupmeet.R;

import java.util.HashMap;
import java.util.List;

/**
 * 选择项
 */
public class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list: selection flags are written straight into these objects, so the caller
     * sees them too.
     */
    List<DataItem> items;
    Context context;
    private LayoutInflater inflater;
    private RangeCallback listener;
    private SelectInterceptor interceptor;
    private boolean multiSelect = false;
    private boolean clickable = true;

    /**
     * The cap for multi-select. A value of 0 or below means no cap.
     */
    private int maxCount = 0;//支持的最多个数，0为不限制;

    /**
     * Maps an item value to a drawable id. When the map is non-empty, every item value needs an
     * entry, because the id is unboxed when the row is bound.
     */
    HashMap<String, Integer> iconResIds;

    /**
     * @param code    已选择的code
     */
    public SelectAdapter(Context context, List<DataItem> items, int code, boolean multiSelect) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        String codes;
        // Multi-select expands the int code through CommaListUtils.bitsToList. Single-select just
        // wraps it, so code 3 becomes ",3,".
        if (multiSelect) {
            codes = CommaListUtils.bitsToList(code);//已被选择的范围列表
        } else {
            codes = "," + code + ",";
        }
        for (DataItem item : items) {
            // If the comma list is empty, only the item valued "0" is chosen and the others are
            // cleared. Otherwise matching items are chosen, and the rest keep whatever selection
            // they already had.
            if (TextUtils.isEmpty(codes)) {
                if ("0".equals(item.getValue())) {
                    selectedCount++;
                    item.setSelection("true");
                } else {
                    item.setSelection("");
                }
            } else {
                // Wrapping the value in commas stops "2" from matching inside ",12,".
                if (codes.contains("," + item.getValue() + ",")) {
                    selectedCount++;
                    item.setSelection("true");
                }
            }
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnSelectListener(RangeCallback listener) {
        this.listener = listener;
    }

    /**
     * It is declared after the constructors, but field initializers run before any constructor
     * body, so the constructors' increments start from 0.
     */
    private int selectedCount = 0;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final AreaViewHolder holder = (AreaViewHolder) viewHolder;
        final DataItem item = items.get(position);

        holder.tvTitle.setText(item.getLabel());

        // The icon layout is used only when the map is non-empty. onCreateViewHolder applies the
        // same test, so the views bound here match the inflated layout.
        if (iconResIds != null && iconResIds.size() != 0) {
            if (!TextUtils.isEmpty(item.getSelection())) {//已选择的
                holder.ivIcon.setSelected(true);
                holder.tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.theme_color_vice));
            } else {
                holder.ivIcon.setSelected(false);
                holder.tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.theme_color));
            }

            holder.ivIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, iconResIds.get(item.getValue())));

            holder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickable) return;
                    // While an interceptor reports true, a tap changes nothing.
                    if (interceptor != null && interceptor.isIntercepted()) return;

                    if (multiSelect) {
                        //多选
                        if (TextUtils.isEmpty(item.getSelection())) {
                            //选中
                            if ("0".equals(item.getValue())) {//选中添加为0项，清除其他已选项
                                // Choosing "0" clears every item and resets the count, so "0" is
                                // always chosen alone.
                                for (DataItem dataItem : items) {
                                    dataItem.setSelection("");
                                }
                                selectedCount = 0;

                            } else {//添加非0项，清除为0项
                                // Choosing any other item first drops a selected "0" and lowers
                                // the count to match.
                                for (DataItem dataItem : items) {
                                    if ("0".equals(dataItem.getValue()) && !TextUtils.isEmpty(dataItem.getSelection())) {
                                        dataItem.setSelection("");
                                        selectedCount--;
                                    }
                                }
                            }
                            // checked once the items that this tap clears are cleared
                            if (maxCount <= selectedCount && maxCount > 0)//有最多个数限制
                            {
                                // With maxCount 3 and three items chosen, a fourth tap returns
                                // here, before its own selection, the refresh and the callback.
                                return;
                            }
                            selectedCount++;
                            item.setSelection("true");
                            holder.tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.theme_color));
                        } else {
                            //取消选择,不为0项才可取消
                            if (!"0".equals(item.getValue())) {
                                // A chosen "0" can't be unchosen by tapping it. Only choosing
                                // another item replaces it.
                                item.setSelection("");
                                holder.tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_vice));
                                selectedCount--;
                            }
                        }

                    } else {
                        // Single-select clears every item and then marks the tapped one, so
                        // tapping the chosen item keeps it chosen.
                        for (DataItem dataItem : items) {
                            dataItem.setSelection("");
                        }
                        holder.tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_vice));
                        //单选
                        item.setSelection("true");
                    }

                    // The refresh runs before the callback, so rows redraw from the new flags even
                    // when no listener is set.
                    SelectAdapter.this.notifyDataSetChanged();

                    if (multiSelect) {
                        // Rebuilds the result from every item. If "1" and "4" are chosen with
                        // labels A and B, the codes are ",1,4,", the labels "A,B," and the code 5.
                        // With nothing chosen, the codes come out as "". Every chosen value must
                        // parse as an int.
                        int newCode = 0;
                        String newCodes = ",";
                        String newLabels = "";
                        for (DataItem dataItem : items) {
                            if (!TextUtils.isEmpty(dataItem.getSelection())) {
                                newCodes += dataItem.getValue() + ",";
                                newLabels += dataItem.getLabel() + ",";
                                newCode += Integer.parseInt(dataItem.getValue());
                            }
                        }
                        if (listener != null) {
                            listener.onSelectionChanged(!",".equals(newCodes) ? newCodes : "", newLabels, newCode, position);
                        }
                    } else {
                        if (listener != null) {
                            // Single-select reports the tapped item's value, its label and the
                            // value parsed as an int.
                            listener.onSelectionChanged(item.getValue(), item.getLabel(), Integer.parseInt(item.getValue()), position);
                        }
                    }

                }
            });

        } else {

            // Without icons, the title view carries the selected state and takes the taps, and the
            // listener below applies the same rules as the icon branch.
            if (!TextUtils.isEmpty(item.getSelection())) {//已选择的
                holder.tvTitle.setSelected(true);
                holder.tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.theme_color_vice));
            } else {
                holder.tvTitle.setSelected(false);
                holder.tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_vice));
            }

            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickable) return;
                    if (interceptor != null && interceptor.isIntercepted()) return;

                    if (multiSelect) {
                        //多选
                        if (TextUtils.isEmpty(item.getSelection())) {
                            //选中
                            if ("0".equals(item.getValue())) {//选中添加为0项，清除其他已选项
                                for (DataItem dataItem : items) {
                                    dataItem.setSelection("");
                                }
                                selectedCount = 0;

                            } else {//添加非0项，清除为0项
                                for (DataItem dataItem : items) {
                                    if ("0".equals(dataItem.getValue()) && !TextUtils.isEmpty(dataItem.getSelection())) {
                                        dataItem.setSelection("");
                                        selectedCount--;
                                    }
                                }
                            }
                            // checked once the items that this tap clears are cleared
                            if (maxCount <= selectedCount && maxCount > 0)//有最多个数限制
                            {
                                return;
                            }

                            item.setSelection("true");
                            holder.tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.theme_color));
                            selectedCount++;
                        } else {
                            //取消选择,不为0项才可取消
                            if (!"0".equals(item.getValue())) {
                                item.setSelection("");
                                holder.tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_vice));
                                selectedCount--;
                            }
                        }

                    } else {
                        for (DataItem dataItem : items) {
                            dataItem.setSelection("");
                        }
                        holder.tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_color_vice));
                        //单选
                        item.setSelection("true");
                    }

                    SelectAdapter.this.notifyDataSetChanged();

                    if (multiSelect) {
                        int newCode = 0;
                        String newCodes = ",";
                        String newLabels = "";
                        for (DataItem dataItem : items) {
                            if (!TextUtils.isEmpty(dataItem.getSelection())) {
                                newCodes += dataItem.getValue() + ",";
                                newLabels += dataItem.getLabel() + ",";
                                newCode += Integer.parseInt(dataItem.getValue());
                            }
                        }
                        if (listener != null) {
                            listener.onSelectionChanged(!",".equals(newCodes) ? newCodes : "", newLabels, newCode, position);
                        }
                    } else {
                        if (listener != null) {
                            listener.onSelectionChanged(item.getValue(), item.getLabel(), Integer.parseInt(item.getValue()), position);
                        }
                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Same test as in onBindViewHolder, so the layout and the bound views stay in step.
        if (iconResIds != null && iconResIds.size() != 0) {
            view = inflater.inflate(R.layout.item_select_image, viewGroup, false);
        } else {
            view = inflater.inflate(R.layout.item_select, viewGroup, false);
        }

        return new AreaViewHolder(view);
    }

    /**
     * Same marking as the int-code constructor, and it also stores the icon map that turns on the
     * icon layout.
     */
    public SelectAdapter(Context context, List<DataItem> items, int code, boolean multiSelect, HashMap<String, Integer> iconResIds) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        this.iconResIds = iconResIds;

        String codes;
        if (multiSelect) {
            codes = CommaListUtils.bitsToList(code);//已被选择的范围列表
        } else {
            codes = "," + code + ",";
        }
        for (DataItem item : items) {

            if (TextUtils.isEmpty(codes)) {
                if ("0".equals(item.getValue())) {
                    selectedCount++;
                    item.setSelection("true");
                } else {
                    item.setSelection("");
                }
            } else {
                if (codes.contains("," + item.getValue() + ",")) {
                    selectedCount++;
                    item.setSelection("true");
                }
            }
        }

        inflater = LayoutInflater.from(context);
    }


    /**
     * Takes the selection as a ready comma list with no conversion, so it must be wrapped like
     * ",2,5,". A bare "2" matches no item.
     */
    public SelectAdapter(Context context, List<DataItem> items, String code, boolean multiSelect) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        for (DataItem item : items) {

            // A code of "0" or an empty code chooses only the "0" item and clears the rest.
            if ("0".equals(code) || TextUtils.isEmpty(code)) {
                if ("0".equals(item.getValue())) {
                    selectedCount++;
                    item.setSelection("true");
                } else {
                    item.setSelection("");
                }
            } else {
                if (code.contains("," + item.getValue() + ",")) {
                    selectedCount++;
                    item.setSelection("true");
                }
            }
        }

        inflater = LayoutInflater.from(context);
    }

    /**
     * Icon-layout form of the string-code constructor, with the same marking rules.
     */
    public SelectAdapter(Context context, List<DataItem> items, String code, boolean multiSelect, HashMap<String, Integer> iconResIds) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        this.iconResIds = iconResIds;
        for (DataItem item : items) {

            if ("0".equals(code) || TextUtils.isEmpty(code)) {
                if ("0".equals(item.getValue())) {
                    item.setSelection("true");
                    selectedCount++;
                } else {
                    item.setSelection("");
                }
            } else {
                if (code.contains("," + item.getValue() + ",")) {
                    item.setSelection("true");
                    selectedCount++;
                }
            }
        }
        inflater = LayoutInflater.from(context);
    }


    /**
     * Checked on every tap before any change. Returning true blocks that tap.
     */
    public interface SelectInterceptor {
        boolean isIntercepted();
    }


}
