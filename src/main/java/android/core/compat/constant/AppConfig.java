package android.core.compat.constant;

/**
 * Where the chat (XMPP) server is. Runs and tests point these at the server on this machine.
 */
public class AppConfig {
    /** The XMPP service domain: user JIDs are usercode@IM_DOMAIN. */
    public static String IM_DOMAIN = "localhost";
    public static String IM_HOST = "127.0.0.1";
    public static int IM_PORT = 15222;
}
