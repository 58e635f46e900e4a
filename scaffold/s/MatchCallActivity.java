package android.core.compat.activity;
import android.content.Context;
public class MatchCallActivity { public static int opened; public static void openMatchCall(Context c, String a, String b, String d, int r, int ap, String s, boolean x, boolean y, int z) { opened++; } }
