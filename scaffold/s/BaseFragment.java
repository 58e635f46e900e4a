package android.core.compat.app;
public class BaseFragment extends androidx.fragment.app.Fragment { }
