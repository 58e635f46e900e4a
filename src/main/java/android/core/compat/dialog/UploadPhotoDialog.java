package android.core.compat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.core.compat.app.BaseActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.telritix.hookupmeet.R;

import java.util.ArrayList;

/**
 * Asks the user to upload (or replace) the head photo. Upload opens the gallery on the host
 * activity (request 100); MainActivity crops and uploads the pick and posts CancelEvent, on which
 * the hosts dismiss this dialog.
 */
public class UploadPhotoDialog extends Dialog {
    private final Button btnUpload;

    public UploadPhotoDialog(final Context context) {
        super(context, R.style.StarsDialog);
        setContentView(R.layout.dialog_upload_photo);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        btnUpload = findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnUpload.setEnabled(false);
                ((BaseActivity) context).pickFromGallery(1, new ArrayList<MediaEntity>());
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Back to the first state, with the upload button enabled again.
     */
    public void resetView() {
        btnUpload.setEnabled(true);
    }
}
