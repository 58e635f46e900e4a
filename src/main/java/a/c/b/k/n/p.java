package a.c.b.k.n;

import a.c.b.k.e_2;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget.DimensionBehaviour;

/**
 * Base class of the dependency graph widget state.
 */
public abstract class p implements d_2 {

    protected DimensionBehaviour d;
    public int a_5;
    public int f = 0;
    boolean g = false;
    /**
     * Start anchor of this widget state
     */
    public f_2 h = new f_2(this);

    /**
     * End anchor of this widget state
     */
    public f_2 i = new f_2(this);

    /**
     * Dimension of this widget state
     */
    g e = new g(this);

    /**
     * The associated widget
     */
    e_2 b;

    m c;

    /**
     * Alignment enum
     */
    enum b_2 {
        NONE, START, END, CENTER
    }

    /**
     * Alignment of this widget state
     */
    protected b_2 j = b_2.NONE;

    /**
     * Base constructor, takes the associated widget in parameter
     */
    public p(e_2 widget) {
        this.b = widget;
    }

    @Override
    public void a(d_2 resolver) {
    }

    abstract void d();

    abstract boolean m();

    abstract void e();

    abstract void f();

    protected void o(d_2 resolver) {
    }

    protected void p(d_2 resolver) {
    }

    /**
     * Match-constraint sizing by mode a_5. Mode 0 fills parentDimension. Mode 1 takes e.m capped
     * at the parent. Mode 2 takes a percentage of the resolved parent size. Mode 3 uses the ratio
     * against the other orientation. Modes 0 to 2 pass through g().
     */
    private void l(int orientation, int parentDimension) {
        switch (a_5) {
            case 0:
                int dimension = parentDimension;
                dimension = g(dimension, orientation);
                this.e.d(dimension);
                return;
            case 2:
                e_2 parentWidget = (e_2) b.getParent();
                if (parentWidget != null) {
                    p parentState = (orientation == 0) ? parentWidget.d : parentWidget.e;
                    if (parentState.e.j) {
                        float percent = (orientation == 0) ? b.mMatchConstraintPercentWidth : b.mMatchConstraintPercentHeight;
                        // Adding 0.5 rounds to the nearest pixel. For example, parent 401 at
                        // percent 0.25 gives 100.25 + 0.5, truncated to 100.
                        dimension = (int) (parentState.e.g * percent + 0.5f);
                        dimension = g(dimension, orientation);
                        this.e.d(dimension);
                    }
                }
                break;
            case 1:
                dimension = g(this.e.m, orientation);
                dimension = Math.min(dimension, parentDimension);
                this.e.d(dimension);
                break;
            case 3:
                // When both orientations are in ratio mode neither can be derived from the other,
                // so the dimension stays unresolved.
                if (b.d.d == DimensionBehaviour.MATCH_CONSTRAINT
                        && b.d.a_5 == 3
                        && b.e.d == DimensionBehaviour.MATCH_CONSTRAINT
                        && b.e.a_5 == 3) {
                    return;
                }
                p matchState = (orientation == 0) ? b.e : b.d;
                if (matchState.e.j) {
                    float ratio = b.getDimensionRatio();
                    if (orientation == 1) {
                        // Vertical divides by the ratio and horizontal multiplies. With ratio 2, a
                        // resolved width of 300 gives height 150.
                        dimension = (int) ((matchState.e.g / ratio) + 0.5f);
                    } else {
                        dimension = (int) ((ratio * matchState.e.g) + 0.5f);
                    }
                    this.e.d(dimension);
                }
                break;
        }
    }

    /**
     * Connect startAnchor to a target
     */
    protected final void b(f_2 startAnchor, f_2 target, int margin) {
        // The link is two-way: the anchor lists the target as a dependency, and the target lists
        // the anchor as a dependent.
        startAnchor.l.add(target);
        startAnchor.f = margin;
        target.k.add(startAnchor);
    }

    /**
     * Connect startAnchor to a target as a dimension
     */
    protected final void c(f_2 startAnchor, f_2 target, int margin, g dimension) {
        // The anchor depends on both the target and this state's dimension, and registers as a
        // dependent on the given dimension. The margin goes into h, not f.
        startAnchor.l.add(target);
        startAnchor.l.add(this.e);
        startAnchor.h = margin;
        startAnchor.i = dimension;
        target.k.add(startAnchor);
        dimension.k.add(startAnchor);
    }

    /**
     * Return the size taking in account the minimum and maximum sizes
     */
    protected final int g(int size, int orientation) {
        // Orientation 0 reads the width's minimum and maximum; otherwise the height's. A maximum of
        // zero or less is ignored.
        int result = size;
        if (orientation == 0) {
            int maximumSize = b.mMatchConstraintMaxWidth;
            result = Math.max(b.mMatchConstraintMinWidth, result);
            if (maximumSize > 0) {
                result = Math.min(maximumSize, result);
            }
            if (result != size) {
                size = result;
            }
        } else {
            int maximumSize = b.mMatchConstraintMaxHeight;
            result = Math.max(b.mMatchConstraintMinHeight, result);
            if (maximumSize > 0) {
                result = Math.min(maximumSize, result);
            }
            if (result != size) {
                size = result;
            }
        }

        return size;
    }

    /**
     * Returns the corresponding resolution anchor given a ConstraintAnchor.
     */
    protected final f_2 h(ConstraintAnchor anchor) {
        // Returns null when the anchor has no target.
        ConstraintAnchor target = anchor.mTarget;
        if (target == null) {
            return null;
        }
        e_2 targetWidget = (e_2) target.mOwner;
        ConstraintAnchor.Type targetType = target.mType;
        f_2 result = null;
        // BASELINE maps to anchor k of the vertical state. Any type not listed yields null.
        switch (targetType) {
            case LEFT:
                result = targetWidget.d.h;
                break;
            case TOP:
                result = targetWidget.e.h;
                break;
            case RIGHT:
                result = targetWidget.d.i;
                break;
            case BASELINE:
                result = targetWidget.e.k;
                break;
            case BOTTOM:
                result = targetWidget.e.i;
                break;
        }
        return result;
    }

    /**
     * Returns the corresponding side resolution anchor given a ConstraintAnchor.
     */
    protected final f_2 i(ConstraintAnchor anchor, int orientation) {
        // Unlike h(), this picks the state by the orientation argument. LEFT and TOP map to its
        // start, RIGHT and BOTTOM to its end, and any other type to null.
        ConstraintAnchor target = anchor.mTarget;
        if (target == null) {
            return null;
        }
        e_2 targetWidget = (e_2) target.mOwner;
        p targetState = orientation == 0 ? targetWidget.d : targetWidget.e;
        ConstraintAnchor.Type targetType = target.mType;
        f_2 result = null;
        switch (targetType) {
            case LEFT:
            case TOP:
                result = targetState.h;
                break;
            case RIGHT:
            case BOTTOM:
                result = targetState.i;
                break;
        }
        return result;
    }

    /**
     * Return the resolved size
     */
    public long j() {
        // An unresolved dimension is reported as 0.
        if (e.j) {
            return e.g;
        }
        return 0;
    }

    /**
     * Return the resolved state
     */
    public boolean k() {
        return g;
    }

    /**
     * Apply a pair of constraints (start/end)
     */
    protected void n(d_2 resolver,
                     ConstraintAnchor start,
                     ConstraintAnchor end,
                     int orientation) {
        f_2 startTarget = h(start);
        f_2 endTarget = h(end);

        // Acts only once both targets are resolved; otherwise nothing is set.
        if (startTarget.j && endTarget.j) {
            // Span between the targets, inset by the margins. Targets at 0 and 500 with margins 10
            // and 20 give 10 to 480, a dimension of 470.
            int startValue = startTarget.g + start.getMargin();
            int endValue = endTarget.g - end.getMargin();
            int dimensionValue = endValue - startValue;
            if (!e.j && d == DimensionBehaviour.MATCH_CONSTRAINT) {
                l(orientation, dimensionValue);
            }

            if (e.j) {
                if (e.g == dimensionValue) {
                    h.d(startValue);
                    i.d(endValue);
                    return;
                }
                // the dimension doesn't fill the available space: place it using the bias
                float bias = orientation == 0 ? b.getHorizontalBiasPercent() : b.getVerticalBiasPercent();
                // When both ends target the same anchor, margins are dropped and the widget is
                // centred with bias 0.5.
                if (startTarget == endTarget) {
                    bias = 0.5f;
                    startValue = startTarget.g;
                    endValue = endTarget.g;
                }
                int totalSpace = (endValue - startValue - e.g);
                // For example, span 10 to 480 with size 270 leaves 200 free. Bias 0.3 puts the
                // start at 10 + 0.5 + 60, truncated to 70, and the end at 340.
                h.d((int) (startValue + 0.5f + (totalSpace * bias)));
                i.d(h.g + e.g);
            }
        }
    }
}
