package android.core.compat.dialog;
import android.content.Context;
public class RateUsStarDialog extends android.app.Dialog { public RateUsStarDialog(Context c) { super(c); } public void setMatchText(String s) {} }
