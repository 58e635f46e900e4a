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
    void clear() {
        super.clear();
        baseline = new DependencyNode(this);
    }

    @Override
    void apply() {
        addTarget(baseline, start, widget.getBaselineDistance());
        super.apply();
    }
}
