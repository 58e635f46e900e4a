/*
 * Takes six constructor arguments and keeps none of them, so instances hold nothing.
 */
package android.core.compat.event;

public class MediaItemInfo {

    public MediaItemInfo(String userCode, String userName, String headImageUrl, int roomId, int appId, String userSign) {
    }


}
