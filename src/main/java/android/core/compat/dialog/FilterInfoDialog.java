/*
 * DialogFragment that shows one profile attribute's options as a tag cloud and reports the tapped
 * option. onCreateView finds the views and then calls refreshContent. That method picks the title
 * and icon from filterType, loads the options from TemplateLoader and wires tag clicks. A click
 * parses the item's value as an int, passes the cloud, value and label to tagSelectListener, and
 * closes the dialog. onResume sizes the window to 80% of the screen width.
 */
package android.core.compat.dialog;

import android.core.compat.event.listener.ViewActionListener;
import android.core.compat.format.DataItem;
import android.core.compat.format.TemplateLoader;
import android.core.compat.view.TagCloudView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

public class FilterInfoDialog extends DialogFragment {


    private TagCloudView tagCloud;
    private ImageView iconView;
    private TextView titleView;

    /**
     * Template code that selects both the header and the option list. The ten codes checked in
     * refreshContent each get a title and icon. Any other code keeps the layout's default header
     * but still loads its templates.
     */
    private int filterType;
    /**
     * Passed unchanged to the tag cloud together with the items.
     */
    private int selectLimit;
    private ViewActionListener tagSelectListener;

    /**
     * Backing list whose indices match the cloud's tag positions. The click handler looks up the
     * tapped item here by position.
     */
    private List<DataItem> tagItems = new ArrayList<>();

    /**
     * This writes to titleView, iconView and tagCloud and calls getContext, so it needs
     * onCreateView to have found the views and the fragment to be attached. Calling it again
     * clears and reloads the list, so positions always refer to the current items.
     */
    public void refreshContent() {
        if (filterType == 1019) {
            titleView.setText(R.string.myprofile_i_want);
            iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_dialog_i_want));
        } else if (filterType == 1002) {
            titleView.setText(R.string.myprofile_height);
            iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_dialog_height));
        } else if (filterType == 1015) {
            titleView.setText(R.string.myprofile_sexual_orientation);
            iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_dialog_sexualorientation));
        } else if (filterType == 1016) {
            titleView.setText(R.string.myprofile_smoking);
            iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_dialog_smoking));
        } else if (filterType == 1017) {
            titleView.setText(R.string.myprofile_ethnicity);
            iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_dialog_ethnicity));
        } else if (filterType == 1020) {
            titleView.setText(R.string.myprofile_drinking);
            iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_dialog_drinking));
        } else if (filterType == 1021) {
            titleView.setText(R.string.myprofile_bodytype);
            iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_dialog_bodytype));
        } else if (filterType == 1022) {
            titleView.setText(R.string.myprofile_marital);
            iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_dialog_marital));
        } else if (filterType == 1026) {
            titleView.setText(R.string.myprofile_eyecolor);
            iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_dialog_eyecolor));
        } else if (filterType == 1027) {
            titleView.setText(R.string.myprofile_haircolor);
            iconView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.icon_dialog_haircolor));
        }

        tagItems.clear();
        // A null result leaves the list empty, so the cloud shows no tags instead of failing.
        ArrayList<DataItem> dataItems = TemplateLoader.getTemplates(filterType, false);
        if (dataItems != null) {
            tagItems.addAll(dataItems);
        }
        tagCloud.setTags(tagItems, selectLimit);
        tagCloud.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {

                // The value must be a decimal integer string. For example, "3" gives 3, while a
                // non-numeric value throws NumberFormatException before the listener runs.
                int value = Integer.parseInt(tagItems.get(position).getValue());
                // With no listener set, the tap is ignored and the dialog stays open. Only a
                // delivered choice closes it.
                if (tagSelectListener != null) {
                    tagSelectListener.onAction(tagCloud, value, tagItems.get(position).getLabel());
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, so the no-title style and StarsDialog
        // theme apply to it.
        setStyle(STYLE_NO_TITLE, R.style.StarsDialog);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_filter_info, null);
        tagCloud = (TagCloudView) view.findViewById(R.id.fgt_filter_list);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        iconView = (ImageView) view.findViewById(R.id.ivTitleIcon);

        setCancelable(true);

        refreshContent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, once the dialog window exists. The width is then overridden to 80%
        // of the screen, so a 1080 px wide screen gives 864 px, replacing the MATCH_PARENT set
        // just before.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.width = (int) (0.8 * width);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.drawable.bg_null);
    }


}
