package a.c.b.k.n;

import a.c.b.k.e_2;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget.DimensionBehaviour;

/**
 * The run of a widget along one axis (f: 0 horizontal, 1 vertical). A fixed size resolves at once;
 * the root spans 0 to its size; a widget tied on one side follows that side; a widget tied on both
 * sides is placed by n() (bias, match constraint) once both targets resolve. Chains stay unresolved.
 */
public class AxisRun extends p {

    public AxisRun(e_2 widget, int orientation) {
        super(widget);
        f = orientation;
    }

    @Override
    void d() {
        h = new f_2(this);
        i = new f_2(this);
        e = new g(this);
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
        e.m = f == 0 ? b.getWidth() : b.getHeight();
        if (d != DimensionBehaviour.MATCH_CONSTRAINT) {
            e.d(e.m);
        }
        if (b.getParent() == null) {
            h.d(0);
            i.d(e.g);
            return;
        }
        ConstraintAnchor start = f == 0 ? b.mLeft : b.mTop;
        ConstraintAnchor end = f == 0 ? b.mRight : b.mBottom;
        f_2 startTarget = h(start);
        f_2 endTarget = h(end);
        if (startTarget != null && endTarget != null) {
            startTarget.k.add(this);
            endTarget.k.add(this);
        } else if (startTarget != null) {
            b(h, startTarget, start.getMargin());
            c(i, h, 1, e);
        } else if (endTarget != null) {
            b(i, endTarget, -end.getMargin());
            c(h, i, -1, e);
        }
    }

    @Override
    public void a(d_2 from) {
        n(from, f == 0 ? b.mLeft : b.mTop, f == 0 ? b.mRight : b.mBottom, f);
    }

    @Override
    void f() {
        g = h.j && i.j;
        if (g && f == 0) {
            b.setFinalHorizontal(h.g, i.g);
        } else if (g) {
            b.setFinalVertical(h.g, i.g);
        }
    }
}
