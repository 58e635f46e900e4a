/*
 * Shows a bottom-themed dialog listing the templates TemplateLoader returns for categoryId, from
 * which the user picks one item or several. The constructor stores its arguments, then setUpDialog
 * sizes the window and calls setUpList, which builds a SelectAdapter and wires its selection
 * callback. That callback writes labels, codes and their sum into the inherited extras bundle and
 * sets changed. getResult returns those extras, first rebuilding them from the items' own
 * selections if the callback never fired.
 */
package android.core.compat.dialog;

import android.content.Context;
import android.core.compat.adapter.SelectAdapter;
import android.core.compat.app.BaseDataDialog;
import android.core.compat.constant.IntentKeys;
import android.core.compat.event.listener.RangeCallback;
import android.core.compat.format.DataItem;
import android.core.compat.format.TemplateLoader;
import android.core.compat.widget.RecyclerViewNoBugLinearLayoutManager;
import android.core.compat.widget.RecyclerViewNoBugStaggeredGridLayoutManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * item select  Dialog
 */
public class SelectItemDataDialog extends BaseDataDialog {
    private RecyclerView listView;
    /**
     * Replaced in setUpList with TemplateLoader's list, which the adapter and getResult then
     * share.
     */
    private List<DataItem> items = new ArrayList<>();
    private SelectAdapter adapter;
    /**
     * A non-empty map switches the list to a three-column grid adapter with icons.
     */
    private HashMap<String, Integer> iconResIds = new HashMap<>();

    /**
     * These fields hold their initial values when setUpList runs from the constructor. iconResIds
     * is still empty there and multiSelect is false, so a linear list with single selection is
     * built.
     */
    int categoryId = 0;
    int selectedId = -1;
    String selectedName = "";
    boolean multiSelect = false;
    boolean changed = false;
    /**
     * Passed to TemplateLoader.getTemplates to choose which templates are loaded.
     */
    private boolean showAll = true;
    /**
     * Applied to the adapter only on the grid branch that preselects by name.
     */
    private int maxCount = 0;

    public SelectItemDataDialog(Context context, int categoryId, int selectedId, int title) {
        super(context, R.layout.dialog_item_select, R.style.Theme_Dialog_Bottom);
        this.categoryId = categoryId;
        this.selectedId = selectedId;
        // setUpDialog comes after the fields are assigned because setUpList reads categoryId and
        // selectedId.
        setUpDialog(title);
    }

    private void setUpList() {
        listView = (RecyclerView) getContentView().findViewById(R.id.mDataRV);
        items = TemplateLoader.getTemplates(categoryId, showAll);
        // A selectedId of -1 makes the adapter preselect by selectedName instead of by id.
        if (selectedId != -1) {
            if (null != iconResIds && iconResIds.size() > 0) {
                adapter = new SelectAdapter(getContext(), items, selectedId, multiSelect, iconResIds);
                listView.setLayoutManager(new RecyclerViewNoBugStaggeredGridLayoutManager(3, RecyclerViewNoBugStaggeredGridLayoutManager.VERTICAL));
            } else {
                adapter = new SelectAdapter(getContext(), items, selectedId, multiSelect);
                listView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
            }
        } else {
            if (null != iconResIds && iconResIds.size() > 0) {
                adapter = new SelectAdapter(getContext(), items, selectedName, multiSelect, iconResIds);
                listView.setLayoutManager(new RecyclerViewNoBugStaggeredGridLayoutManager(3, RecyclerViewNoBugStaggeredGridLayoutManager.VERTICAL));
                adapter.setMaxCount(maxCount);
            } else {
                adapter = new SelectAdapter(getContext(), items, selectedName, multiSelect);
                listView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
            }
        }
        listView.setAdapter(adapter);

        // Each selection change sets changed, so getResult returns these callback values untouched
        // instead of rebuilding them.
        adapter.setOnSelectListener(new RangeCallback() {

            @Override
            public void onSelectionChanged(String codes, String labels, int sumValue, int position) {
                changed = true;
                extras.putString(IntentKeys.mapString, labels);
                extras.putString(IntentKeys.mapValue, codes);
                extras.putInt(IntentKeys.mapSumValue, sumValue);
            }
        });
    }

    private void setUpDialog(int title) {
        // Full width with wrapped height; the height is then fixed below.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Window dialogWindow = getWindow();
        Context context = this.getContext();
        //获得窗口属性
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Height is 80% of the screen height, for example 1600 px on a 2000 px screen.
        params.height = (int) (0.8 * context.getResources().getDisplayMetrics().heightPixels);
        dialogWindow.setAttributes(params);
        showTitle(title);
        setSaveVisible(true);
        setCloseVisible(true);
        setUpList();
        // The subtitle shows only for multi-select, which is false when this runs from the
        // constructor.
        if (multiSelect)
            showSubtitle();
        else
            hideSubtitle();
    }

    @Override
    public Bundle getResult() {
        // This is used only when nothing changed: it rebuilds the result from items whose
        // getSelection() is non-empty. Single select keeps a trailing comma, so values 3 and 5 give
        // "3,5,". Multi-select adds a leading comma, giving ",3,5,", and a lone "," collapses to
        // "". The sum is 8 here. A non-numeric value makes parseInt throw NumberFormatException.
        String ids = "";
        String labels = "";
        int sumValue = 0;

        ids = multiSelect ? "," : "";

        if (!changed) {
            for (DataItem item : items) {
                if (TextUtils.isEmpty(item.getSelection()))
                    continue;
                ids += item.getValue() + ",";
                labels += item.getLabel() + ",";
                sumValue += Integer.parseInt(item.getValue());
            }

            ids = !",".equals(ids) ? ids : "";

            extras.putString(IntentKeys.mapString, labels);
            extras.putString(IntentKeys.mapValue, ids);
            extras.putInt(IntentKeys.mapSumValue, sumValue);
        }

        // When changed is true, this is whatever the last onSelectionChanged wrote into extras.
        return extras;
    }
}
