package a.c.b.k.n;

import a.c.b.k.RunWidget;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget.DimensionBehaviour;

/**
 * The run of a widget along one axis (f: 0 horizontal, 1 vertical). A fixed size resolves at once;
 * the root spans 0 to its size; a widget tied on one side follows that side; a widget tied on both
 * sides is placed by n() (bias, match constraint) once both targets resolve. Chains stay unresolved.
 */
public class AxisRun extends p {

    public AxisRun(RunWidget widget, int orientation) {
        super(widget);
        f = orientation;
    }

    @Override
    void d() {
        h = new DependencyNode(this);
        i = new DependencyNode(this);
        e = new DimensionDependency(this);
        g = false;
    }

    @Override
    boolean m() {
        return d != DimensionBehaviour.MATCH_CONSTRAINT || a_5 == 0;
    }

    @Override
    void e() {
        d = b.getDimensionBehaviour(f);
        a_5 = f == 0 ? b.mMatchConstraintDefaultWidth : b.mMatchConstraintDefaultHeight;
        e.wrapValue = f == 0 ? b.getWidth() : b.getHeight();
        if (d != DimensionBehaviour.MATCH_CONSTRAINT) {
            e.resolve(e.wrapValue);
        }
        if (b.getParent() == null) {
            h.resolve(0);
            i.resolve(e.value);
            return;
        }
        ConstraintAnchor start = f == 0 ? b.mLeft : b.mTop;
        ConstraintAnchor end = f == 0 ? b.mRight : b.mBottom;
        DependencyNode startTarget = h(start);
        DependencyNode endTarget = h(end);
        if (startTarget != null && endTarget != null) {
            startTarget.dependencies.add(this);
            endTarget.dependencies.add(this);
        } else if (startTarget != null) {
            b(h, startTarget, start.getMargin());
            c(i, h, 1, e);
        } else if (endTarget != null) {
            b(i, endTarget, -end.getMargin());
            c(h, i, -1, e);
        }
    }

    @Override
    public void update(Dependency from) {
        n(from, f == 0 ? b.mLeft : b.mTop, f == 0 ? b.mRight : b.mBottom, f);
    }

    @Override
    void f() {
        g = h.resolved && i.resolved;
        if (g && f == 0) {
            b.setFinalHorizontal(h.value, i.value);
        } else if (g) {
            b.setFinalVertical(h.value, i.value);
        }
    }
}
