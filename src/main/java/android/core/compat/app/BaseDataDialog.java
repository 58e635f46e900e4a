package android.core.compat.app;

import android.app.Dialog;
import android.content.Context;
import android.core.compat.event.listener.LifecycleCallback;
import android.core.compat.util.ScreenUtils;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritix.hookupmeet.R;

/**
 * Bottom-anchored dialog whose layout must contain lnlContent, tvTitle, tvTitle2, ivPrevious,
 * ivNext, ivSave and ivClose. Otherwise the finds return null and the setup calls below throw.
 */
public abstract class BaseDataDialog extends Dialog implements View.OnClickListener {

    protected TextView titleView, subtitleView;
    protected ImageView previousButton, nextButton, saveButton, closeButton;
    protected ViewGroup contentLayout;
    protected Bundle extras = new Bundle();
    protected Context context;
    private LifecycleCallback listener;
    private View contentView;

    public BaseDataDialog(Context context, int layoutResID, int theme) {
        super(context, theme);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutResID, null);
        setContentView(contentView);
        contentLayout = (ViewGroup) contentView.findViewById(R.id.lnlContent);
        titleView = (TextView) contentView.findViewById(R.id.tvTitle);
        subtitleView = (TextView) contentView.findViewById(R.id.tvTitle2);
        previousButton = (ImageView) contentView.findViewById(R.id.ivPrevious);
        nextButton = (ImageView) contentView.findViewById(R.id.ivNext);
        saveButton = (ImageView) contentView.findViewById(R.id.ivSave);
        closeButton = (ImageView) contentView.findViewById(R.id.ivClose);

        // Every dialog starts with this title until showTitle replaces it.
        titleView.setText(getContext().getString(R.string.i_select_my_gender));
        saveButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        final int SCREEN_WIDTH = ScreenUtils.getScreenWidth(getContext());
        // Integer division happens before the multiply. A 1920 px screen gives 1920 / 3 * 2 = 1280
        // px.
        final int MAX_CONTENT_HEIGHT = ScreenUtils.getScreenHeight(getContext()) / 3 * 2;
        // Measures with unspecified width and height, so the content reports its natural height
        // before the cap below.
        contentLayout.measure(0, 0);
        int CONTENT_HEIGHT = contentLayout.getMeasuredHeight();
        if (CONTENT_HEIGHT >= MAX_CONTENT_HEIGHT) CONTENT_HEIGHT = MAX_CONTENT_HEIGHT;
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setLayout(SCREEN_WIDTH, CONTENT_HEIGHT);
        this.setCanceledOnTouchOutside(true);
    }

    protected View getContentView() {
        return contentView;
    }

    public void hideSubtitle() {
        subtitleView.setVisibility(View.GONE);
    }

    public void showTitle(int resId) {
        // 0 is treated as "no resource" and leaves the current title unchanged.
        if (resId != 0) titleView.setText(resId);
    }
 

    public BaseDataDialog setCallback(final LifecycleCallback listener) {
        this.listener = listener;
        return this;
    }

    public abstract Bundle getResult();

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNextVisible(boolean visible) {
        nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPreviousVisible(boolean visible) {
        previousButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSaveVisible(boolean visible) {
        saveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showSubtitle() {
        subtitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSave:
                // The dialog is dismissed before the listener runs. getResult() is therefore read
                // after dismissal.
                dismiss();
                if (listener != null) listener.onRestore(getResult());
                break;
            case R.id.ivClose:
                dismiss();
                if (listener != null) listener.onInit();
                break;
            case R.id.ivPrevious:
                onPrevious();
                break;
            case R.id.ivNext:
                onNext();
                break;
        }
    }


    /**
     * No-op hooks; subclasses override them to page between steps.
     */
    protected void onPrevious() {

    }

    protected void onNext() {

    }

}
