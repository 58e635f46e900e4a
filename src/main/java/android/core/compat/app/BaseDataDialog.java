/*
 * Base for dialogs pinned to the bottom of the screen. It inflates the given layout, wires its
 * title, subtitle and previous, next, save and close buttons, and sizes the window to the screen
 * width. Save and close dismiss the dialog and then report to the LifecycleCallback; save also
 * passes the subclass's getResult bundle. Previous and next call hooks that do nothing unless a
 * subclass overrides them.
 */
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

public abstract class BaseDataDialog extends Dialog implements View.OnClickListener {

    protected TextView titleView, subtitleView;
    protected ImageView previousButton, nextButton, saveButton, closeButton;
    protected ViewGroup contentLayout;
    /**
     * An empty bundle for subclasses to fill; nothing here reads it.
     */
    protected Bundle extras = new Bundle();
    protected Context context;
    private LifecycleCallback listener;
    private View contentView;

    public BaseDataDialog(Context context, int layoutResID, int theme) {
        super(context, theme);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutResID, null);
        setContentView(contentView);
        // The layout must contain lnlContent, tvTitle and the four button ids, because the
        // constructor uses those views at once. tvTitle2 is needed only by the subtitle methods.
        contentLayout = contentView.findViewById(R.id.lnlContent);
        titleView = contentView.findViewById(R.id.tvTitle);
        subtitleView = contentView.findViewById(R.id.tvTitle2);
        previousButton = contentView.findViewById(R.id.ivPrevious);
        nextButton = contentView.findViewById(R.id.ivNext);
        saveButton = contentView.findViewById(R.id.ivSave);
        closeButton = contentView.findViewById(R.id.ivClose);

        // Default title; subclasses replace it through showTitle.
        titleView.setText(getContext().getString(R.string.i_select_my_gender));
        saveButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);

        final int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Division comes first: on a 1920-pixel-tall screen, 1920 / 3 * 2 = 1280. The content's
        // natural height, measured with unspecified specs, is capped at that value.
        final int maxContentHeight = ScreenUtils.getScreenHeight(getContext()) / 3 * 2;
        contentLayout.measure(0, 0);
        int contentHeight = contentLayout.getMeasuredHeight();
        if (contentHeight >= maxContentHeight) contentHeight = maxContentHeight;
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setLayout(screenWidth, contentHeight);
        this.setCanceledOnTouchOutside(true);
    }

    protected View getContentView() {
        return contentView;
    }

    public void hideSubtitle() {
        subtitleView.setVisibility(View.GONE);
    }

    public void showTitle(int resId) {
        // A resource id of 0 leaves the current title in place.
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
                // Dismisses before calling the listener, so the dialog is already closed when
                // onSave or onClose runs.
                dismiss();
                if (listener != null) listener.onSave(getResult());
                break;
            case R.id.ivClose:
                dismiss();
                if (listener != null) listener.onClose();
                break;
            case R.id.ivPrevious:
                onPrevious();
                break;
            case R.id.ivNext:
                onNext();
                break;
        }
    }


    protected void onPrevious() {

    }

    protected void onNext() {

    }

}
