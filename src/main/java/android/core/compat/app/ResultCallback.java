package android.core.compat.app;

/**
 * Told the address of a file that BaseActivity.uploadFileToService has uploaded.
 */
public interface ResultCallback {

    void onResult(String path);
}
