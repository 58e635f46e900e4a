/*
 * Maps constant names to the literal key strings under which values are stored; the string, not
 * the constant's name, identifies a saved value, so changing a string leaves values saved under
 * the old key unread.
 */
package android.core.compat.constant;

/**
 * The names of the values AppPrefs keeps in SharedPreferences.
 */
public class PrefKeys {
    /**
     * The constant name and its key string need not match: VERSION_RECORD is stored under
     * "account" and VERIFIED_ONLY under "sync_enabled".
     */
    public static final String VERSION_RECORD = "account";
    public static final String TEMP_TOKEN = "temp_token";
    public static final String USER_NAME = "user_name";
    public static final String CITY_CODE = "city_code";
    public static final String DEVICE_UUID = "device_uuid";
    public static final String FIRST_RUN = "first_run";
    public static final String FREE_COUNT = "free_count";
    public static final String VERIFY_COUNT = "verify_count";
    public static final String POP_COUNT = "pop_count";
    public static final String SHOW_WELCOME = "show_welcome";
    public static final String SHOW_AD = "show_ad";
    public static final String SORT_ORDER = "sort_order";
    public static final String VERIFIED_ONLY = "sync_enabled";
    /**
     * Every key string here is distinct; two constants sharing a string would read and write the
     * same stored value.
     */
    public static final String M_FLAG = "m_flag";
    public static final String N_FLAG = "n_flag";
    public static final String T_FLAG = "t_flag";
    public static final String G_FLAG = "g_flag";
    public static final String Q_FLAG = "q_flag";
    public static final String S_FLAG = "s_flag";
    public static final String R_FLAG = "r_flag";
    public static final String H_FLAG = "h_flag";
    public static final String SIM_GPS = "sim_gps";
    public static final String AGREEMENT_ACCEPTED = "agreement_accepted";
    public static final String POST_MOMENT_TIP = "post_moment_tip";
    public static final String IMPROVE_INFO_SHOWN = "improve_info_shown";
    public static final String ONLINE_FILTER = "online_filter";
    public static final String DISTANCE_FILTER = "distance_filter";
    public static final String VERIFIED_FILTER = "verified_filter";
}
