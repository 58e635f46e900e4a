package android.core.compat.util;

import android.core.compat.constant.GiftConfig;

import com.telritix.hookupmeet.R;

public class GiftImageUtils {

    private static final int[] ICONS = {R.drawable.icon_gift_1, R.drawable.icon_gift_2, R.drawable.icon_gift_3,
            R.drawable.icon_gift_4, R.drawable.icon_gift_5};

    /**
     * The icon of a GiftConfig.GiftType type value; the first gift's for an unknown type.
     */
    public static int getGiftIcon(int type) {
        for (GiftConfig.GiftType gift : GiftConfig.GiftType.values()) {
            if (gift.getType() == type) return ICONS[gift.ordinal()];
        }
        return ICONS[0];
    }
}
