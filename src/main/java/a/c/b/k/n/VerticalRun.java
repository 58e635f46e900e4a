package a.c.b.k.n;

import a.c.b.k.RunWidget;

/**
 * The vertical run of a widget, with its baseline node (top plus the baseline distance).
 */
public class VerticalRun extends AxisRun {

    public DependencyNode baseline = new DependencyNode(this);

    public VerticalRun(RunWidget widget) {
        super(widget, 1);
    }

    @Override
    void d() {
        super.d();
        baseline = new DependencyNode(this);
    }

    @Override
    void e() {
        b(baseline, h, b.getBaselineDistance());
        super.e();
    }
}
