package android.core.compat.constant;

/**
 * The five gifts: type code, name (also the SVGA animation gift/&lt;name&gt;.svga) and charm points.
 */
public class GiftConfig {

    public enum GiftType {
        Gift1(1, "Rose", 1),
        Gift2(2, "Kiss", 5),
        Gift3(3, "Love Heart", 10),
        Gift4(4, "Diamond Ring", 50),
        Gift5(5, "Sports Car", 100);

        private final int type;
        private final String giftName;
        private final int charm;

        GiftType(int type, String giftName, int charm) {
            this.type = type;
            this.giftName = giftName;
            this.charm = charm;
        }

        public int getType() {
            return type;
        }
    }

    /** The gift's name, or "" for an unknown type. */
    public static String getGiftName(int type) {
        for (GiftType gift : GiftType.values()) {
            if (gift.type == type) return gift.giftName;
        }
        return "";
    }

    /** The charm points a gift adds, or 0 for an unknown type. */
    public static int getGiftCharm(int type) {
        for (GiftType gift : GiftType.values()) {
            if (gift.type == type) return gift.charm;
        }
        return 0;
    }
}
