/*
 * Edits one profile attribute of the current user, chosen by type. Type 7 shows a free-text
 * about-me field, and the other listed codes show a tag cloud of options from TemplateLoader with
 * the user's current value. setType and setClick must be called before the view is created,
 * because initUI reads type once in onViewCreated. A tag click parses the chosen item's value as
 * an int into the matching user setter, notifies the DoneCallback and saves the user. The text is
 * stored only when the caller invokes saveText.
 */
package android.core.compat.fragment;

import android.core.compat.app.App;
import android.core.compat.app.BaseFragment;
import android.core.compat.event.listener.DoneCallback;
import android.core.compat.format.DataItem;
import android.core.compat.format.TemplateLoader;
import android.core.compat.view.TagCloudView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telritix.hookupmeet.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 如何改善页
 */
@ContentView(R.layout.fragment_improve_info)
public class ImproveInfoFrament extends BaseFragment {
    private DoneCallback pageListener;
    @ViewInject(R.id.fgt_improve_list)
    private TagCloudView tagCloudViewList;
    @ViewInject(R.id.fgt_et)
    private EditText fgt_et;
    /**
     * Options shown in the tag cloud; tag click positions index into this list.
     */
    private List<DataItem> mSelectBeans = new ArrayList<>();

    public static ImproveInfoFrament getInstance() {
        return new ImproveInfoFrament();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    /**
     * Defaults to 0; a type outside 7 and the codes below loads templates but sets no selection,
     * and a tag click then changes no field yet still calls the callback and saves.
     */
    int type = 0;

    private void initUI() {
        // For every type but 7 the list is rebuilt from the templates, stays empty when
        // TemplateLoader returns null, and the text field is hidden.
        if (type != 7) {
            mSelectBeans.clear();
            ArrayList<DataItem> beanItemArrayList = TemplateLoader.getTemplates(type, true);
            if (beanItemArrayList != null) {
                mSelectBeans.addAll(beanItemArrayList);
            }
            fgt_et.setVisibility(View.GONE);
            tagCloudViewList.setVisibility(View.VISIBLE);
        } else {
            fgt_et.setVisibility(View.VISIBLE);
            tagCloudViewList.setVisibility(View.GONE);
        }
        //初始化数据
        if (type == 1019) {
            // Each branch passes the user's stored value for that attribute along with the
            // options.
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getWant());
        } else if (type == 1002) {
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getHeight());
        } else if (type == 1015) {
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getSexual());
        } else if (type == 1016) {
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getSmoker());
        } else if (type == 1017) {
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getEthnicity());
        } else if (type == 1020) {
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getDrinking());
        } else if (type == 1021) {
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getBodytype());
        } else if (type == 1022) {
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getMarital());
        } else if (type == 1026) {
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getEyecolor());
        } else if (type == 1027) {
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getHaircolor());
        } else if (type == 1029) {
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getSafesex());
        } else if (type == 1030) {
            tagCloudViewList.setTags(mSelectBeans, App.getCurrentUser().getHivtest());
        } else if (type == 7) {
            // Uses the pending new about-me text if present, falling back to the current about-me
            // when it is empty.
            String aboutme = TextUtils.isEmpty(App.getCurrentUser().getNewaboutme()) ? App.getCurrentUser().getAboutme() : App.getCurrentUser().getNewaboutme();
            fgt_et.setText(aboutme);
        }

        // Attached for type 7 as well, though the tag cloud is hidden in that case.
        tagCloudViewList.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (type == 1019) {
                    // Integer.parseInt throws NumberFormatException if a template value is not a
                    // plain integer, and position must lie within mSelectBeans.
                    App.getCurrentUser().setWant(Integer.parseInt(mSelectBeans.get(position).getValue()));
                } else if (type == 1002) {
                    App.getCurrentUser().setHeight(Integer.parseInt(mSelectBeans.get(position).getValue()));
                } else if (type == 1015) {
                    App.getCurrentUser().setSexual(Integer.parseInt(mSelectBeans.get(position).getValue()));
                } else if (type == 1016) {
                    App.getCurrentUser().setSmoker(Integer.parseInt(mSelectBeans.get(position).getValue()));
                } else if (type == 1017) {
                    App.getCurrentUser().setEthnicity(Integer.parseInt(mSelectBeans.get(position).getValue()));
                } else if (type == 1020) {
                    App.getCurrentUser().setDrinking(Integer.parseInt(mSelectBeans.get(position).getValue()));
                } else if (type == 1021) {
                    App.getCurrentUser().setBodytype(Integer.parseInt(mSelectBeans.get(position).getValue()));
                } else if (type == 1022) {
                    App.getCurrentUser().setMarital(Integer.parseInt(mSelectBeans.get(position).getValue()));
                } else if (type == 1026) {
                    App.getCurrentUser().setEyecolor(Integer.parseInt(mSelectBeans.get(position).getValue()));
                } else if (type == 1027) {
                    App.getCurrentUser().setHaircolor(Integer.parseInt(mSelectBeans.get(position).getValue()));
                } else if (type == 1029) {
                    App.getCurrentUser().setSafesex(Integer.parseInt(mSelectBeans.get(position).getValue()));
                } else if (type == 1030) {
                    App.getCurrentUser().setHivtest(Integer.parseInt(mSelectBeans.get(position).getValue()));
                }

                // The callback fires before App.saveCurrentUser, so a receiver already sees the
                // updated field in memory.
                if (pageListener != null) {
                    pageListener.onDone();
                }

                App.saveCurrentUser();
            }
        });
    }

    /**
     * Returns true only for type 7 with non-empty text, after storing it as newaboutme and saving.
     * Otherwise nothing is written and it returns false. Text of only spaces still counts, since
     * TextUtils.isEmpty checks length alone.
     */
    public boolean  saveText(){
        if (type == 7 && fgt_et != null && fgt_et.getText()!=null &&!TextUtils.isEmpty(fgt_et.getText().toString())) {
            App.getCurrentUser().setNewaboutme(fgt_et.getText().toString());
            App.saveCurrentUser();
            return true;
        }
        return false;
    }

    public ImproveInfoFrament setClick(DoneCallback pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    /**
     * Calling this after onViewCreated does not rebuild the view.
     */
    public ImproveInfoFrament setType(int type) {
        this.type = type;
        return this;
    }
}
