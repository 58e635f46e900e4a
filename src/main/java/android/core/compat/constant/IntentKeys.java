/*
 * Holds the string keys under which values are stored and read, so a writer and a reader find the
 * same entry only when both use the same field.
 */
package android.core.compat.constant;

public class IntentKeys {
    /**
     * None of these fields is final, so reassigning one anywhere changes the key for every later
     * reader and writer, and entries saved under the old text would no longer be found.
     */
    public  static String mapState="MAP_STATE";
    public  static String mapCountry="MAP_COUNTRY";
    public  static String mapPathCode="MAP_PATHCODE";
    public  static String mapString="MAP_STRING";
    /**
     * Keys match by exact string, so the stored text of this field and mapSumValue must stay
     * exactly as written, spelling included, or earlier data becomes unreachable.
     */
    public  static String mapValue="MAP_VALUSE";
    public  static String mapSumValue="MAP_SUM_VALUSE";
    /**
     * Unlike the upper-case keys around it, this text is mixed case. Lookups are case sensitive,
     * so it must be matched exactly.
     */
    public  static String isStart="IsStart";
    public  static String webTitle="WEB_TITLE";
    public  static String webUrl="WEB_URL";
    public  static String fileMd5="FILE_MD5";
    public  static String selectType="SELECT_TYPE";
    public  static String selectKey="SELECT_KEY";
    public  static String inputType="INPUT_TYPE";
    public  static String inputOnline="INPUT_ONLINE";
    public  static String syncType="SYNC_TYPE";
    public  static String userProfileBasicCode="USER_PROFILE_BASIC_CODE";
    public  static String userProfileBasicName="USER_PROFILE_BASIC_NAME";
    public  static String userProfileShowBtn="USER_PROFILE_SHOW_BTN";
    public  static String userProfileBasicFrom="USER_PROFILE_BASIC_FROM";
    public  static String userProfileBasicUrl="USER_PROFILE_BASIC_URL";
    public  static String userProfileBasicGender="USER_PROFILE_BASIC_GENDER";
    public  static String userProfileBasicIndex="USER_PROFILE_BASIC_INDEX";
    /**
     * The stored text differs in spelling from the field name, and lookups go by that text, not by
     * the field name.
     */
    public  static String likeActivityModel="LIKE_ACTIVITY_MODLE";
    public  static String userProfileBasicUserCode="USER_PROFILE_BASIC_USERCODE";
    public  static String userProfileBasicUserName="USER_PROFILE_BASIC_USERNAME";
    public  static String data="DATA";

    public  static String showVideoUrl="SHOW_VIDEO_URL";


    public  static String callRoomId="CALL_ROOM_ID";
    public  static String callAppId="CALL_APP_ID";
    public  static String callUserSign="CALL_USER_SIGN";
    public  static String callIsOffline="CALL_IS_OFFLINE";
    public  static String mapCity="MAP_CITY";


}
