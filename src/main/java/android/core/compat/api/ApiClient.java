/*
 * Each call builds its RequestParams through a few helpers: plain, session-bound or paged. It then
 * adds its own fields and any files, and hands the result to post() for an asynchronous request or
 * to postSync() for a blocking one. The helpers stack: paged() calls the one-argument session(),
 * which reads App's current user and passes its sessionid to the two-argument form. Every value is
 * sent as a string, so numbers and flags are turned into text before they are added.
 */
package android.core.compat.api;

import android.core.compat.app.App;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.constant.ApiUrls;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Every request to the app's server, one method per call, each on its ApiUrls getter. Form fields are
 * named after the bean fields (sessionid, usercode, email, password, page, mtcode, ...); files go as
 * multipart. Async methods answer through a ResultCallback and return the Cancelable; sync ones run on
 * the calling thread and return the ResponseBean, or null on a network or parse error. Methods without
 * a sessionid argument send the current user's.
 */
public class ApiClient {

    private static RequestParams params(String url) {
        // Plain params without a sessionid, used by sign-up, the sign-in calls, the email check,
        // the password reset, the user sync and the temporary image upload.
        return new RequestParams(url);
    }

    /** Params carrying the current user's sessionid. */
    private static RequestParams session(String url) {
        // With no current user, the sessionid goes out as an empty string rather than being left
        // out.
        UserBasicBean user = App.getCurrentUser();
        return session(url, user == null ? "" : user.getSessionid());
    }

    private static RequestParams session(String url, String sessionid) {
        // Callers that pass their own sessionid come here directly; every session-bound request
        // ends up here.
        RequestParams p = new RequestParams(url);
        p.addBodyParameter("sessionid", sessionid);
        return p;
    }

    private static RequestParams paged(String url, int page) {
        // The page follows the current user's sessionid as a decimal string; for example, page 2
        // is sent as "2".
        RequestParams p = session(url);
        p.addBodyParameter("page", String.valueOf(page));
        return p;
    }

    private static void addFile(RequestParams p, String name, String path) {
        // A null or empty path adds nothing and leaves the request as it was; any other path
        // switches the request to multipart and adds the file.
        if (!TextUtils.isEmpty(path)) {
            p.setMultipart(true);
            p.addBodyParameter(name, new File(path));
        }
    }

    /** Every plain (string, number, flag) property of the bean, under its own name. */
    private static void addBean(RequestParams p, Object bean) {
        if (bean == null) {
            return;
        }
        // fastjson turns the bean into a JSONObject of its properties. Nested objects, arrays and
        // nulls fail the type check and are skipped, so only flat values are posted: a boolean
        // true goes as "true" and a number 3 as "3".
        JSONObject json = (JSONObject) JSON.toJSON(bean);
        for (Map.Entry<String, Object> e : json.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String || v instanceof Number || v instanceof Boolean) {
                p.addBodyParameter(e.getKey(), String.valueOf(v));
            }
        }
    }

    private static Callback.Cancelable post(RequestParams p, ResultCallback<ResponseBean> callback) {
        // Returns at once with a Cancelable that can stop the request; the caller's callback is
        // wrapped in ResponseCallback before xUtils posts.
        return x.http().post(p, new ResponseCallback(callback));
    }

    private static ResponseBean postSync(RequestParams p) {
        // Blocks the calling thread until the response is read. Any Throwable, whether from the
        // network or from parsing, turns into null, so every sync caller has to check for null.
        try {
            return HttpSyncHelper.postSyncResponse(p, ResponseBean.class);
        } catch (Throwable t) {
            return null;
        }
    }

    // ---- account ----

    public static Callback.Cancelable register(UserBasicBean user, Callback.CommonCallback<ResponseBean> callback) {
        // Sign-up sends every flat property of the given bean and, like resetPassword(), hands a
        // raw xUtils CommonCallback to xUtils instead of going through post().
        RequestParams p = params(ApiUrls.getRegisterUrl());
        addBean(p, user);
        return x.http().post(p, callback);
    }

    private static RequestParams loginParams(String email, String password) {
        // Shared by the interactive login() and loginWithAccount(), so both send the same two
        // fields to the same URL.
        RequestParams p = params(ApiUrls.getLoginUrl());
        p.addBodyParameter("email", email);
        p.addBodyParameter("password", password);
        return p;
    }

    /** Sign in with email and password (the sign-in page). Result: UserBasicBean. */
    public static Callback.Cancelable login(String email, String password, ResultCallback<ResponseBean> callback) {
        return post(loginParams(email, password), callback);
    }

    /** Sign in again with the stored email and password. Result: UserBasicBean. */
    public static ResponseBean loginWithAccount() {
        UserBasicBean user = App.getCurrentUser();
        // With no stored user, both fields go out empty. The password sent is the one
        // LoginActivity stored after its last successful sign-in.
        return postSync(loginParams(user == null ? "" : user.getEmail(), user == null ? "" : user.getPassword()));
    }

    public static ResponseBean loginWithFacebook() {
        // Sends the Facebook id and token held on the current user, with no sessionid.
        RequestParams p = params(ApiUrls.getFbLoginUrl());
        p.addBodyParameter("facebookid", App.getCurrentUser().getFacebookid());
        p.addBodyParameter("facebooktoken", App.getCurrentUser().getFacebooktoken());
        return postSync(p);
    }

    public static ResponseBean loginWithGoogle() {
        // Same shape as the Facebook call, using the Google id and token instead.
        RequestParams p = params(ApiUrls.getGoogleLoginUrl());
        p.addBodyParameter("googleid", App.getCurrentUser().getGoogleid());
        p.addBodyParameter("googletoken", App.getCurrentUser().getGoogletoken());
        return postSync(p);
    }

    public static Callback.Cancelable checkEmail(String email, ResultCallback<ResponseBean> callback) {
        // Sent without a sessionid; only the address is posted.
        RequestParams p = params(ApiUrls.getCheckEmailUrl());
        p.addBodyParameter("email", email);
        return post(p, callback);
    }

    public static Callback.Cancelable resetPassword(UserBasicBean user, Callback.CommonCallback<ResponseBean> callback) {
        // Only the email of the given bean is sent, not its other fields.
        RequestParams p = params(ApiUrls.getResetPwUrl());
        p.addBodyParameter("email", user.getEmail());
        return x.http().post(p, callback);
    }

    /** The old password confirms the change; password is the new one. */
    public static Callback.Cancelable changePassword(String sessionid, String oldpassword, String password, ResultCallback<ResponseBean> callback) {
        // The sessionid comes from the caller, not from App; the same holds for every method below
        // that takes one.
        RequestParams p = session(ApiUrls.getChangedPasswordUrl(), sessionid);
        p.addBodyParameter("oldpassword", oldpassword);
        p.addBodyParameter("password", password);
        return post(p, callback);
    }

    /** The password confirms the change; email is the new address. */
    public static Callback.Cancelable changeEmail(String sessionid, String password, String email, ResultCallback<ResponseBean> callback) {
        RequestParams p = session(ApiUrls.getChangedEmailUrl(), sessionid);
        p.addBodyParameter("password", password);
        p.addBodyParameter("email", email);
        return post(p, callback);
    }

    public static Callback.Cancelable disableAccount(String sessionid, ResultCallback<ResponseBean> callback) {
        // Sends only the sessionid; the URL alone tells this call apart from deleteAccount().
        return post(session(ApiUrls.getDisableUrl(), sessionid), callback);
    }

    public static Callback.Cancelable deleteAccount(String sessionid, ResultCallback<ResponseBean> callback) {
        // Like disableAccount(), this call has no fields beyond the sessionid.
        return post(session(ApiUrls.getDeleteUrl(), sessionid), callback);
    }

    /** The signed-in user. Result: UserBasicBean. */
    public static ResponseBean getUserInfo(String sessionid) {
        // Posts to the same URL as the async overload below, but sends no usercode field.
        return postSync(session(ApiUrls.getUserInfoUrl(), sessionid));
    }

    /** Another user's basic data. Result: NearUserBean. */
    public static Callback.Cancelable getUserInfo(String sessionid, String usercode, ResultCallback<ResponseBean> callback) {
        // Adds the usercode of the other user to the caller's session.
        RequestParams p = session(ApiUrls.getUserInfoUrl(), sessionid);
        p.addBodyParameter("usercode", usercode);
        return post(p, callback);
    }

    /** Another user's full profile. Result: NearUserBean. */
    public static Callback.Cancelable getUserProfile(String sessionid, String usercode, ResultCallback<ResponseBean> callback) {
        // Same fields as the async getUserInfo(), posted to the profile URL instead.
        RequestParams p = session(ApiUrls.getUserProfileUrl(), sessionid);
        p.addBodyParameter("usercode", usercode);
        return post(p, callback);
    }

    /** Sends the current user's fields (no password or tokens). Result: UserBasicBean. */
    public static ResponseBean syncUserInfo() {
        // Built with params(), not session(), so no sessionid is added beyond whatever flat
        // properties getSafeUser() returns; a null user adds no fields at all.
        RequestParams p = params(ApiUrls.getSyncUserInfoUrl());
        addBean(p, App.getSafeUser());
        return postSync(p);
    }

    public static ResponseBean uploadGameData(int gameId) {
        // gameId goes as a decimal string with the current user's session.
        RequestParams p = session(ApiUrls.getGameOverUrl());
        p.addBodyParameter("gameid", String.valueOf(gameId));
        return postSync(p);
    }

    /** Result: UnreadBean[]. */
    public static ResponseBean getUnreadCount() {
        // This call and the two after it send nothing but the current session, and they block
        // until answered.
        return postSync(session(ApiUrls.getUnreadUrl()));
    }

    /** Result: VersionRecordBean. */
    public static ResponseBean getVersionRecord() {
        return postSync(session(ApiUrls.getLoadVersionUrl()));
    }

    /** Result: MatchUserBean. */
    public static ResponseBean getMatchCall() {
        return postSync(session(ApiUrls.getMatchUsersUrl()));
    }

    // ---- media ----

    /** Result: MediaBean[]. */
    public static ResponseBean getMediaList(String sessionid) {
        // Sync, with the caller's sessionid; a null return means the request or the parse failed.
        return postSync(session(ApiUrls.getMyMediaUrl(), sessionid));
    }

    /**
     * An image of my own: mediatype 4 head image, 1 public album, 6 private album, 5 the head image
     * of a sign-up (no session yet). Result: the image URL.
     */
    public static Callback.Cancelable uploadUserImage(String path, int mediatype, ResultCallback<ResponseBean> callback) {
        // Only mode 5 goes to the temporary URL and carries no sessionid; every other mode uses
        // the session URL. mediatype is sent as a number, and the file part is left out when path
        // is empty.
        RequestParams p = mediatype == 5 ? params(ApiUrls.getUploadImageTempUrl()) : session(ApiUrls.getUploadImageUrl());
        p.addBodyParameter("mediatype", String.valueOf(mediatype));
        addFile(p, "file", path);
        return post(p, callback);
    }

    public static Callback.Cancelable removeMedia(String mediacode, ResultCallback<ResponseBean> callback) {
        // mediacode names the item to delete, under the current session.
        RequestParams p = session(ApiUrls.getDeleUserMediaUrl());
        p.addBodyParameter("mediacode", mediacode);
        return post(p, callback);
    }

    public static Callback.Cancelable uploadVerifyPhoto(String path, int posetype, ResultCallback<ResponseBean> callback) {
        // posetype is sent as a number alongside the photo file.
        RequestParams p = session(ApiUrls.getUploadVerifyUrl());
        p.addBodyParameter("posetype", String.valueOf(posetype));
        addFile(p, "file", path);
        return post(p, callback);
    }

    /** Comma-joined local image paths of a chat message. Result: the comma-joined URLs. */
    public static Callback.Cancelable uploadImage(String paths, ResultCallback<ResponseBean> callback) {
        RequestParams p = session(ApiUrls.getUploadMessageImageUrl());
        // Each comma-separated path is trimmed and added under the same name "file": "a.jpg,
        // b.jpg" gives two parts named file, and an empty piece such as the one in "a.jpg,,b.jpg"
        // adds nothing.
        for (String path : paths.split(",")) {
            addFile(p, "file", path.trim());
        }
        return post(p, callback);
    }

    /** Result: MessageResultBean {iconurl, soureurl}. */
    public static Callback.Cancelable uploadVideo(String thumbPath, String videoPath, ResultCallback<ResponseBean> callback) {
        RequestParams p = session(ApiUrls.getUploadMessageVideoUrl());
        // The thumbnail goes as "icon" and the video as "file"; an empty path drops only its own
        // part.
        addFile(p, "icon", thumbPath);
        addFile(p, "file", videoPath);
        return post(p, callback);
    }

    // ---- private album ----

    /** Result: PrivateAlbumRequestBean[]. */
    public static Callback.Cancelable getPrivateAlbumRequests(int page, ResultCallback<ResponseBean> callback) {
        // Paged by the current session, with no other fields.
        return post(paged(ApiUrls.getPrialbumRequestUrl(), page), callback);
    }

    public static Callback.Cancelable requestAlbumAccess(String sessionid, String usercode, ResultCallback<ResponseBean> callback) {
        // Sends the target usercode under the caller's sessionid.
        RequestParams p = session(ApiUrls.getRequestPrialbumUrl(), sessionid);
        p.addBodyParameter("usercode", usercode);
        return post(p, callback);
    }

    /** permissions: 2 grant, 3 deny. */
    public static Callback.Cancelable updateAlbumPermission(String sessionid, String usercode, int permissions, ResultCallback<ResponseBean> callback) {
        // permissions is sent as its number, so 2 goes as "2"; usercode names the other user.
        RequestParams p = session(ApiUrls.getWithPrialbumRequestUrl(), sessionid);
        p.addBodyParameter("usercode", usercode);
        p.addBodyParameter("permissions", String.valueOf(permissions));
        return post(p, callback);
    }

    // ---- people: lists, likes, views, blocks, reports ----

    /** Result: SuggestedProfileBean[]. */
    public static Callback.Cancelable getSuggestedList(int page, boolean refresh, int type, boolean more, ResultCallback<ResponseBean> callback) {
        // type is added after sessionid and page.
        RequestParams p = paged(ApiUrls.getProfileSuggestedUrl(), page);
        p.addBodyParameter("type", String.valueOf(type));
        return post(p, callback);
    }

    /** The sign-pick deck; each filter 0 or 1. Result: SuggestedProfileBean[]. */
    public static Callback.Cancelable fetchSuggestedProfiles(int online, int distance, int verified, ResultCallback<ResponseBean> callback) {
        // Each filter goes as "0" or "1"; this list has no page field.
        RequestParams p = session(ApiUrls.getCupidChatUrl());
        p.addBodyParameter("online", String.valueOf(online));
        p.addBodyParameter("distance", String.valueOf(distance));
        p.addBodyParameter("verified", String.valueOf(verified));
        return post(p, callback);
    }

    /** Result: SuggestedProfileBean[]. */
    public static Callback.Cancelable getHookupList(int page, int a, int b, int c, ResultCallback<ResponseBean> callback) {
        // Only the page and the current session are sent.
        return post(paged(ApiUrls.getHookupsUrl(), page), callback);
    }

    /** Result: NearUserBean[]. */
    public static Callback.Cancelable getBrowseUsers(int page, ResultCallback<ResponseBean> callback) {
        return post(paged(ApiUrls.getNearUserByBrowseUrl(), page), callback);
    }

    public static ResponseBean uploadBrowseRecords(String sessionid, List<NearUserBean> users) {
        // Builds one comma-joined usercode list, putting a comma only before the second and later
        // codes. Users A, B and C give "A,B,C", and an empty list sends an empty string.
        StringBuilder codes = new StringBuilder();
        for (NearUserBean u : users) {
            codes.append(codes.length() > 0 ? "," : "").append(u.getUsercode());
        }
        RequestParams p = session(ApiUrls.getBrowseUserUrl(), sessionid);
        p.addBodyParameter("usercode", codes.toString());
        return postSync(p);
    }

    /**
     * A connection list: type 1 matches, 2 my likes, 3 likes me, 4 viewed me. list names the page that
     * asks (contact, like, top), since each shows a non-premium user's list its own way. Result:
     * NearUserBean[].
     */
    private static Callback.Cancelable connections(String list, int type, int page, ResultCallback<ResponseBean> callback) {
        // All three list pages share this URL; type and list are what tell the requests apart.
        RequestParams p = paged(ApiUrls.getConnectionUrl(), page);
        p.addBodyParameter("type", String.valueOf(type));
        p.addBodyParameter("list", list);
        return post(p, callback);
    }

    public static Callback.Cancelable getContactUsers(int type, int page, boolean refresh, ResultCallback<ResponseBean> callback) {
        // Each wrapper fixes list to its page's name and passes type and page straight through.
        return connections("contact", type, page, callback);
    }

    public static Callback.Cancelable loadRequestList(int type, int page, boolean refresh, ResultCallback<ResponseBean> callback) {
        return connections("like", type, page, callback);
    }

    public static Callback.Cancelable loadUserList(int type, int page, boolean refresh, ResultCallback<ResponseBean> callback) {
        return connections("top", type, page, callback);
    }

    /** status 1 like, 2 pass. LIKE_SUCCESS when the like makes a match. */
    public static ResponseBean setLikeStatus(String usercode, int status) {
        // Sync, under the current session, with status sent as "1" or "2".
        RequestParams p = session(ApiUrls.getMatchUserUrl());
        p.addBodyParameter("usercode", usercode);
        p.addBodyParameter("status", String.valueOf(status));
        return postSync(p);
    }

    /** Takes back my like of a user (status 0 on the like endpoint). */
    public static ResponseBean cancelLike(String sessionid, String usercode) {
        // Same URL as setLikeStatus(), with status fixed to "0" and the caller's sessionid.
        RequestParams p = session(ApiUrls.getMatchUserUrl(), sessionid);
        p.addBodyParameter("usercode", usercode);
        p.addBodyParameter("status", "0");
        return postSync(p);
    }

    /** Who viewed me. Result: NearUserBean[]. */
    public static ResponseBean getViewMe() {
        // Sync, with only the current session sent.
        return postSync(session(ApiUrls.getViewUserUrl()));
    }

    public static ResponseBean blockUser(String sessionid, String usercode) {
        // This overload blocks the thread and uses the caller's sessionid; the one below is
        // asynchronous and uses the current user's.
        RequestParams p = session(ApiUrls.getPostBlockUserUrl(), sessionid);
        p.addBodyParameter("usercode", usercode);
        return postSync(p);
    }

    public static Callback.Cancelable blockUser(String usercode, ResultCallback<ResponseBean> callback) {
        RequestParams p = session(ApiUrls.getPostBlockUserUrl());
        p.addBodyParameter("usercode", usercode);
        return post(p, callback);
    }

    public static Callback.Cancelable unblockUser(String usercode, ResultCallback<ResponseBean> callback) {
        // Counterpart of blockUser(), sending the same usercode field to its own URL.
        RequestParams p = session(ApiUrls.getRemoveBlockUserUrl());
        p.addBodyParameter("usercode", usercode);
        return post(p, callback);
    }

    /** Result: NearUserBean[]. */
    public static Callback.Cancelable getBlockedList(int page, ResultCallback<ResponseBean> callback) {
        return post(paged(ApiUrls.getBlockUsersUrl(), page), callback);
    }

    /** targettype: where it was reported from; reporttype: the reason. */
    public static Callback.Cancelable report(String targetid, int targettype, int reporttype, String content, ResultCallback<ResponseBean> callback) {
        // targetid and content are sent as given, and the two type codes go as numbers.
        RequestParams p = session(ApiUrls.getReportsUrl());
        p.addBodyParameter("targetid", targetid);
        p.addBodyParameter("targettype", String.valueOf(targettype));
        p.addBodyParameter("reporttype", String.valueOf(reporttype));
        p.addBodyParameter("content", content);
        return post(p, callback);
    }

    // ---- moments ----

    /** My own moments (My moments). Result: MomentsBean[]. */
    public static Callback.Cancelable getMoments(int page, ResultCallback<ResponseBean> callback) {
        // My moments and the feed differ only in URL; both page with the current session.
        return post(paged(ApiUrls.getMyMomentsUrl(), page), callback);
    }

    /** Everyone's moments (the feed). Result: MomentsBean[]. */
    public static Callback.Cancelable getAllMoments(int page, ResultCallback<ResponseBean> callback) {
        return post(paged(ApiUrls.getMomentsUrl(), page), callback);
    }

    /** Result: MomentsBean[]. */
    public static Callback.Cancelable getUserMoments(String usercode, int page, ResultCallback<ResponseBean> callback) {
        RequestParams p = paged(ApiUrls.getUserMomentsUrl(), page);
        // usercode picks whose moments are listed, on top of the page and session.
        p.addBodyParameter("usercode", usercode);
        return post(p, callback);
    }

    /** Likes and replies on my moments. Result: MomentNoticeBean[]. */
    public static Callback.Cancelable getMomentNotices(int page, ResultCallback<ResponseBean> callback) {
        return post(paged(ApiUrls.getMyMomentsNoticeUrl(), page), callback);
    }

    /** Result: MomentsBean with RTpraises. */
    public static Callback.Cancelable getMomentByCode(String mtcode, ResultCallback<ResponseBean> callback) {
        RequestParams p = session(ApiUrls.getMomentByCodeUrl());
        // mtcode picks the single moment to load.
        p.addBodyParameter("mtcode", mtcode);
        return post(p, callback);
    }

    /** Result: MomentsPraisesBean[]. */
    public static Callback.Cancelable getMomentPraises(String mtcode, int page, ResultCallback<ResponseBean> callback) {
        // Paged likes of one moment, which mtcode picks.
        RequestParams p = paged(ApiUrls.getMomentPraisesUrl(), page);
        p.addBodyParameter("mtcode", mtcode);
        return post(p, callback);
    }

    public static Callback.Cancelable deleteMoment(String mtcode, ResultCallback<ResponseBean> callback) {
        RequestParams p = session(ApiUrls.getDeleMyMomentUrl());
        // mtcode alone names the moment to delete.
        p.addBodyParameter("mtcode", mtcode);
        return post(p, callback);
    }

    public static Callback.Cancelable praiseMoment(String mtcode, ResultCallback<ResponseBean> callback) {
        RequestParams p = session(ApiUrls.getPostPraiseUrl());
        // mtcode alone names the moment to praise.
        p.addBodyParameter("mtcode", mtcode);
        return post(p, callback);
    }

    /** Local images and their thumbnails (either may be null), uploaded as files "image" and "icon". */
    public static Callback.Cancelable postMoment(String[] images, String[] icons, String mtcontent, ResultCallback<ResponseBean> callback) {
        RequestParams p = session(ApiUrls.getPostMomentUrl());
        p.addBodyParameter("mtcontent", mtcontent);
        // Multipart is set even with no files, so a text-only moment still goes as a multipart
        // form.
        p.setMultipart(true);
        // A null array ends the loop at once, and addFile() skips a null or empty entry. Images
        // and then icons are added in array order under their repeated names.
        for (int i = 0; images != null && i < images.length; i++) {
            addFile(p, "image", images[i]);
        }
        for (int i = 0; icons != null && i < icons.length; i++) {
            addFile(p, "icon", icons[i]);
        }
        return post(p, callback);
    }

    // ---- feedback ----

    /** Result: FeedbackBean[]. */
    public static Callback.Cancelable getFeedbackList(int page, ResultCallback<ResponseBean> callback) {
        // Paged by the current session, with no other fields.
        return post(paged(ApiUrls.getFeedbacksUrl(), page), callback);
    }

    /** Result: FeedbackBean with RTreplys. */
    public static Callback.Cancelable getFeedbackDetails(int id, ResultCallback<ResponseBean> callback) {
        RequestParams p = session(ApiUrls.getFeedbackByIdUrl());
        // The feedback id goes as a decimal string.
        p.addBodyParameter("id", String.valueOf(id));
        return post(p, callback);
    }

    /** pictures: comma-joined local image paths, uploaded as files. */
    public static Callback.Cancelable postFeedback(String email, String title, String content, String versionname, String devicename, String pictures, ResultCallback<ResponseBean> callback) {
        RequestParams p = session(ApiUrls.getPostFeedbackUrl());
        p.addBodyParameter("email", email);
        p.addBodyParameter("title", title);
        p.addBodyParameter("content", content);
        p.addBodyParameter("versionname", versionname);
        p.addBodyParameter("devicename", devicename);
        // As in postMoment(), the form is multipart even when there are no pictures.
        p.setMultipart(true);
        // A null or empty pictures string skips the split; otherwise each trimmed path becomes a
        // "file" part.
        if (!TextUtils.isEmpty(pictures)) {
            for (String path : pictures.split(",")) {
                addFile(p, "file", path.trim());
            }
        }
        return post(p, callback);
    }

    public static Callback.Cancelable replyFeedback(int feedbackid, String content, ResultCallback<ResponseBean> callback) {
        // feedbackid is sent as its number, and content as free text.
        RequestParams p = session(ApiUrls.getPostFeedbackReplyUrl());
        p.addBodyParameter("feedbackid", String.valueOf(feedbackid));
        p.addBodyParameter("content", content);
        return post(p, callback);
    }

    // ---- payment ----

    /** paytype: the DurationType value; wechat 1 or alipay 0. Result: CreateOrderBean. */
    public static Callback.Cancelable createOrder(int paytype, boolean wechat, ResultCallback<ResponseBean> callback) {
        RequestParams p = session(ApiUrls.getCreateAlipayWechatOrderUrl());
        p.addBodyParameter("paytype", String.valueOf(paytype));
        // The flag is flattened to "1" or "0", and paytype goes as its number.
        p.addBodyParameter("wechat", wechat ? "1" : "0");
        return post(p, callback);
    }

    // ---- calls ----

    /** Result: OnlineCallBean {appid, roomid, usersign}. */
    public static Callback.Cancelable requestCall(String usercode, ResultCallback<ResponseBean> callback) {
        // usercode names the user to call, under the current session.
        RequestParams p = session(ApiUrls.getCallUserUrl());
        p.addBodyParameter("usercode", usercode);
        return post(p, callback);
    }

    private static Callback.Cancelable roomCall(String url, int roomid, Integer signalingtype, ResultCallback<ResponseBean> callback) {
        // Shared by the four room calls: roomid is always sent, and signalingtype only when it is
        // non-null.
        RequestParams p = session(url);
        p.addBodyParameter("roomid", String.valueOf(roomid));
        if (signalingtype != null) {
            p.addBodyParameter("signalingtype", String.valueOf(signalingtype));
        }
        return post(p, callback);
    }

    public static Callback.Cancelable cancelCall(int roomid, ResultCallback<ResponseBean> callback) {
        // Passes null for signalingtype, so the cancel request carries only the session and
        // roomid.
        return roomCall(ApiUrls.getCallCancelUserUrl(), roomid, null, callback);
    }

    public static Callback.Cancelable sendCallEvent(int roomid, int signalingtype, ResultCallback<ResponseBean> callback) {
        // signalingtype is boxed here and always sent.
        return roomCall(ApiUrls.getCallUserEventUrl(), roomid, signalingtype, callback);
    }

    public static Callback.Cancelable cancelMatchCallOffline(int roomid, ResultCallback<ResponseBean> callback) {
        // Same as cancelCall() but on the match-call URL, again with no signalingtype.
        return roomCall(ApiUrls.getMatchCallCancelUserOfflineUrl(), roomid, null, callback);
    }

    public static Callback.Cancelable sendCallSignaling(int roomid, int signalingtype, ResultCallback<ResponseBean> callback) {
        // The match-call counterpart of sendCallEvent(), sending both roomid and signalingtype.
        return roomCall(ApiUrls.getMatchCallUserEventUrl(), roomid, signalingtype, callback);
    }
}
