package android.core.compat.event;

/**
 * The constructor discards every argument. The object keeps none of those values.
 */
public class MediaItemInfo {

    public MediaItemInfo(String title, String Imgurl, String coverUri, int width, int height, String mimeType) {
    }


}
