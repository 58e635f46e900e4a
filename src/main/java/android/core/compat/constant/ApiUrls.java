/*
 * Builds the absolute address of each server endpoint by appending a fixed path, each ending in
 * .do, to the shared baseUrl. Every getter is static and rebuilds its string on each call, so
 * nothing is cached and baseUrl is the only shared state. Six paths sit under a v1/ segment and
 * the rest sit directly under the base. Callers just take the returned string, so changing one
 * path here moves that request for every caller.
 */
package android.core.compat.constant;

public class ApiUrls {
    /**
     * This is public and not final, so any code can reassign it. Every getter reads it at call
     * time, so a new value takes effect on all later calls. Paths are appended with no separator,
     * so the value must end with a slash. For example, if it were "X/", getLoginUrl would return
     * "X/login.do".
     */
    public static String baseUrl = "https://www.service.example/";


    public static String getActivationUrl() {
        return baseUrl + "activation.do";
    }

    public static String getBrowseUserUrl() {
        return baseUrl + "browseuser.do";
    }

    /**
     * This has the same file name as getBrowseUserUrl but under v1/, so the two getters return
     * different addresses and are not interchangeable.
     */
    public static String getBrowseUserV1Url() {
        return baseUrl + "v1/browseuser.do";
    }


    public static String getCallCancelUserUrl() {
        return baseUrl + "callcanceluser.do";
    }

    public static String getCallUserUrl() {
        return baseUrl + "calluser.do";
    }

    public static String getCallUserEventUrl() {
        return baseUrl + "calluserevent.do";
    }


    public static String getChangedEmailUrl() {
        return baseUrl + "changedemail.do";
    }

    public static String getChangedPasswordUrl() {
        return baseUrl + "changedpassword.do";
    }

    public static String getCheckEmailUrl() {
        return baseUrl + "checkemail.do";
    }

    public static String getCreateAlipayWechatOrderUrl() {
        return baseUrl + "create_alipay_wechat_order.do";
    }


    public static String getCupidChatUrl() {
        return baseUrl + "cupidchat.do";
    }


    public static String getDeleMyMomentUrl() {
        return baseUrl + "delemymoment.do";
    }


    /**
     * Like getBrowseUserV1Url, getDeleteUrl, getDisableUrl, getMatchUserUrl and getReportsUrl,
     * this getter puts v1/ before the file name. Every other getter here uses the bare base.
     */
    public static String getDeleUserMediaUrl() {
        return baseUrl + "v1/deleusermedia.do";
    }

    public static String getDeleteUrl() {
        return baseUrl + "v1/delete.do";
    }

    public static String getDisableUrl() {
        return baseUrl + "v1/disable.do";
    }

    public static String getGameOverUrl() {
        return baseUrl + "gameover.do";
    }

    public static String getBlockUsersUrl() {
        return baseUrl + "getblockusers.do";
    }


    public static String getConnectionUrl() {
        return baseUrl + "getconnection.do";
    }

    public static String getFbLoginUrl() {
        return baseUrl + "fblogin.do";
    }

    public static String getFeedbackByIdUrl() {
        return baseUrl + "getfeedbackbyid.do";
    }

    public static String getFeedbacksUrl() {
        return baseUrl + "getfeedbacks.do";
    }

    public static String getGoogleLoginUrl() {
        return baseUrl + "googlelogin.do";
    }

    public static String getHookupsUrl() {
        return baseUrl + "gethookups.do";
    }


    public static String getLoadVersionUrl() {
        return baseUrl + "loadversion.do";
    }

    public static String getLoginUrl() {
        return baseUrl + "login.do";
    }


    /**
     * Differs from getMatchUserUrl by one letter, and that one is also under v1/, so a mix-up
     * sends the request to an unrelated endpoint.
     */
    public static String getMatchUsersUrl() {
        return baseUrl + "getmatchusers.do";
    }

    public static String getMomentByCodeUrl() {
        return baseUrl + "getmomentbycode.do";
    }

    public static String getMomentPraisesUrl() {
        return baseUrl + "getmomentpraises.do";
    }

    public static String getMomentsUrl() {
        return baseUrl + "getmoments.do";
    }

    public static String getMyMediaUrl() {
        return baseUrl + "getmymedia.do";
    }

    public static String getMyMomentsUrl() {
        return baseUrl + "getmymoments.do";
    }

    public static String getMyMomentsNoticeUrl() {
        return baseUrl + "getmymomentsnotice.do";
    }

    public static String getNearUserByBrowseUrl() {
        return baseUrl + "getnearuserbybrowse.do";
    }

    /**
     * This and getRequestPrialbumUrl and getWithPrialbumRequestUrl use similar words in different
     * orders, but they are three separate paths.
     */
    public static String getPrialbumRequestUrl() {
        return baseUrl + "getprialbumrequest.do";
    }

    public static String getRegisterUrl() {
        return baseUrl + "register.do";
    }

    public static String getResetPwUrl() {
        return baseUrl + "resetpw.do";
    }

    public static String getSyncUserInfoUrl() {
        return baseUrl + "syncuserinfo.do";
    }

    public static String getUnreadUrl() {
        return baseUrl + "getunread.do";
    }

    public static String getUserInfoUrl() {
        return baseUrl + "getuserinfo.do";
    }

    public static String getUserMomentsUrl() {
        return baseUrl + "getusermoments.do";
    }

    public static String getUserProfileUrl() {
        return baseUrl + "getuserprofile.do";
    }

    public static String getViewUserUrl() {
        return baseUrl + "viewuser.do";
    }


    public static String getUploadImageUrl() {
        return baseUrl + "uploadimage.do";
    }

    /**
     * Differs from getUploadImageUrl only by the temp suffix in the path. Each returns its own
     * endpoint.
     */
    public static String getUploadImageTempUrl() {
        return baseUrl + "uploadimagetemp.do";
    }


    public static String getMatchCallCancelUserOfflineUrl() {
        return baseUrl + "matchcallcanceluseroffline.do";
    }

    public static String getMatchCallUserEventUrl() {
        return baseUrl + "matchcalluserevent.do";
    }

    public static String getMatchUserUrl() {
        return baseUrl + "v1/matchuser.do";
    }


    public static String getPostBlockUserUrl() {
        return baseUrl + "postblockuser.do";
    }

    public static String getPostFeedbackUrl() {
        return baseUrl + "postfeedback.do";
    }

    public static String getPostFeedbackReplyUrl() {
        return baseUrl + "postfeedbackreply.do";
    }

    public static String getPostMomentUrl() {
        return baseUrl + "postmoment.do";
    }

    public static String getPostPraiseUrl() {
        return baseUrl + "postpraise.do";
    }

    public static String getReportsUrl() {
        return baseUrl + "v1/reports.do";
    }

    public static String getUploadVerifyUrl() {
        return baseUrl + "uploadverify.do";
    }


    public static String getProfileSuggestedUrl() {
        return baseUrl + "profilesuggested.do";
    }


    public static String getRemoveBlockUserUrl() {
        return baseUrl + "removeblockuser.do";
    }

    public static String getRequestPrialbumUrl() {
        return baseUrl + "requestprialbum.do";
    }


    public static String getUploadMessageImageUrl() {
        return baseUrl + "uploadmessageimage.do";
    }

    public static String getUploadMessageVideoUrl() {
        return baseUrl + "uploadmessagevideo.do";
    }


    public static String getWithPrialbumRequestUrl() {
        return baseUrl + "withprialbumrequest.do";
    }

}
