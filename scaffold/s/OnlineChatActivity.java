package android.core.compat.activity;
import android.content.Context;
public class OnlineChatActivity { public static int opened; public static void openOnlineChatIn(Context c, String a, String b, String d, int r, int ap, String s, boolean x) { opened++; } }
