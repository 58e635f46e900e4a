package android.core.compat.constant;

import android.util.SparseIntArray;

import com.telritix.hookupmeet.R;

import org.xutils.x;

/**
 * The status of every server answer (ResponseBean.status). Lower-case names are the ones the login and
 * sync services use. The start* values are not server codes but SplashActivity's start modes.
 */
public class ResponseCode {
    public static final int FAIL = 0;
    public static final int SUCCESS = 1;
    /** Signed in, but the profile is incomplete. */
    public static final int successNeedData = 2;
    /** The like made a match: the other user had liked me too. */
    public static final int LIKE_SUCCESS = 3;
    /** A list that is complete only for premium users. */
    public static final int LIST_SUCCESS = 4;
    /** A preview list that replaces everything, with an upgrade prompt. */
    public static final int VIEW_LIST = 5;
    /** The list is shown blurred with an upgrade prompt. */
    public static final int NEED_UPGRADE = 6;

    /** The session is no longer valid: sign in again with the stored credentials. */
    public static final int RELOGIN = 100;
    public static final int LOGIN_EXPIRED = 101;
    /** Sign-in blocked: the account is abnormal. */
    public static final int ACCOUNT_ABNORMAL = 102;
    public static final int needAction = 103;
    public static final int statusChanged = 104;
    public static final int facebookInvalid = 105;
    public static final int googleInvalid = 106;
    public static final int stopSync = 107;
    public static final int PASSWORD_ERROR = 108;
    /** The other user has blocked me. */
    public static final int BLOCKED = 109;
    /** A head photo must be uploaded first. */
    public static final int NEED_UPLOAD_PHOTO = 110;
    public static final int EMAIL_EXISTS = 111;
    public static final int ACCOUNT_NOT_FOUND = 112;

    public static final int startDefault = 1;
    public static final int startAlternate = 2;
    public static final int startOther = 3;

    private static final SparseIntArray MESSAGES = new SparseIntArray();

    static {
        MESSAGES.put(FAIL, R.string.status_fail);
        MESSAGES.put(RELOGIN, R.string.status_relogin);
        MESSAGES.put(LOGIN_EXPIRED, R.string.status_relogin);
        MESSAGES.put(ACCOUNT_ABNORMAL, R.string.status_account_abnormal);
        MESSAGES.put(needAction, R.string.status_account_abnormal);
        MESSAGES.put(statusChanged, R.string.status_account_abnormal);
        MESSAGES.put(facebookInvalid, R.string.status_token_invalid);
        MESSAGES.put(googleInvalid, R.string.status_token_invalid);
        MESSAGES.put(PASSWORD_ERROR, R.string.status_password_error);
        MESSAGES.put(BLOCKED, R.string.status_blocked);
        MESSAGES.put(NEED_UPLOAD_PHOTO, R.string.status_upload_photo);
        MESSAGES.put(NEED_UPGRADE, R.string.status_need_upgrade);
        MESSAGES.put(EMAIL_EXISTS, R.string.status_email_exists);
        MESSAGES.put(ACCOUNT_NOT_FOUND, R.string.status_account_not_found);
    }

    /**
     * The message to show for a status; unknown statuses get the general failure message.
     */
    public static String getMessage(int status) {
        return x.app().getString(MESSAGES.get(status, R.string.status_fail));
    }
}
