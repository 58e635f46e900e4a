package a.c.b.k.n;

import a.c.b.k.RunWidget;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget.DimensionBehaviour;

/**
 * Base class of the dependency graph widget state.
 */
public abstract class p implements Dependency {

    protected DimensionBehaviour d;
    public int a_5;
    public int f = 0;
    boolean g = false;
    /**
     * Start anchor of this widget state
     */
    public DependencyNode h = new DependencyNode(this);

    /**
     * End anchor of this widget state
     */
    public DependencyNode i = new DependencyNode(this);

    /**
     * Dimension of this widget state
     */
    DimensionDependency e = new DimensionDependency(this);

    /**
     * The associated widget
     */
    RunWidget b;

    RunGroup c;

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
    public p(RunWidget widget) {
        this.b = widget;
    }

    @Override
    public void update(Dependency resolver) {
    }

    abstract void d();

    abstract boolean m();

    abstract void e();

    abstract void f();

    protected void o(Dependency resolver) {
    }

    protected void p(Dependency resolver) {
    }

    /**
     * Match-constraint sizing by mode a_5. Mode 0 fills parentDimension. Mode 1 takes e.wrapValue capped
     * at the parent. Mode 2 takes a percentage of the resolved parent size. Mode 3 uses the ratio
     * against the other orientation. Modes 0 to 2 pass through g().
     */
    private void l(int orientation, int parentDimension) {
        switch (a_5) {
            case 0:
                int dimension = parentDimension;
                dimension = g(dimension, orientation);
                this.e.resolve(dimension);
                return;
            case 2:
                RunWidget parentWidget = (RunWidget) b.getParent();
                if (parentWidget != null) {
                    p parentState = (orientation == 0) ? parentWidget.horizontalWidgetRun : parentWidget.verticalWidgetRun;
                    if (parentState.e.resolved) {
                        float percent = (orientation == 0) ? b.mMatchConstraintPercentWidth : b.mMatchConstraintPercentHeight;
                        // Adding 0.5 rounds to the nearest pixel. For example, parent 401 at
                        // percent 0.25 gives 100.25 + 0.5, truncated to 100.
                        dimension = (int) (parentState.e.value * percent + 0.5f);
                        dimension = g(dimension, orientation);
                        this.e.resolve(dimension);
                    }
                }
                break;
            case 1:
                dimension = g(this.e.wrapValue, orientation);
                dimension = Math.min(dimension, parentDimension);
                this.e.resolve(dimension);
                break;
            case 3:
                // When both orientations are in ratio mode neither can be derived from the other,
                // so the dimension stays unresolved.
                if (b.horizontalWidgetRun.d == DimensionBehaviour.MATCH_CONSTRAINT
                        && b.horizontalWidgetRun.a_5 == 3
                        && b.verticalWidgetRun.d == DimensionBehaviour.MATCH_CONSTRAINT
                        && b.verticalWidgetRun.a_5 == 3) {
                    return;
                }
                p matchState = (orientation == 0) ? b.verticalWidgetRun : b.horizontalWidgetRun;
                if (matchState.e.resolved) {
                    float ratio = b.getDimensionRatio();
                    if (orientation == 1) {
                        // Vertical divides by the ratio and horizontal multiplies. With ratio 2, a
                        // resolved width of 300 gives height 150.
                        dimension = (int) ((matchState.e.value / ratio) + 0.5f);
                    } else {
                        dimension = (int) ((ratio * matchState.e.value) + 0.5f);
                    }
                    this.e.resolve(dimension);
                }
                break;
        }
    }

    /**
     * Connect startAnchor to a target
     */
    protected final void b(DependencyNode startAnchor, DependencyNode target, int margin) {
        // The link is two-way: the anchor lists the target as a dependency, and the target lists
        // the anchor as a dependent.
        startAnchor.targets.add(target);
        startAnchor.margin = margin;
        target.dependencies.add(startAnchor);
    }

    /**
     * Connect startAnchor to a target as a dimension
     */
    protected final void c(DependencyNode startAnchor, DependencyNode target, int margin, DimensionDependency dimension) {
        // The anchor depends on both the target and this state's dimension, and registers as a
        // dependent on the given dimension. The margin goes into marginFactor, not margin.
        startAnchor.targets.add(target);
        startAnchor.targets.add(this.e);
        startAnchor.marginFactor = margin;
        startAnchor.marginDependency = dimension;
        target.dependencies.add(startAnchor);
        dimension.dependencies.add(startAnchor);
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
    protected final DependencyNode h(ConstraintAnchor anchor) {
        // Returns null when the anchor has no target.
        ConstraintAnchor target = anchor.mTarget;
        if (target == null) {
            return null;
        }
        RunWidget targetWidget = (RunWidget) target.mOwner;
        ConstraintAnchor.Type targetType = target.mType;
        DependencyNode result = null;
        // BASELINE maps to the baseline node of the vertical state. Any type not listed yields null.
        switch (targetType) {
            case LEFT:
                result = targetWidget.horizontalWidgetRun.h;
                break;
            case TOP:
                result = targetWidget.verticalWidgetRun.h;
                break;
            case RIGHT:
                result = targetWidget.horizontalWidgetRun.i;
                break;
            case BASELINE:
                result = targetWidget.verticalWidgetRun.baseline;
                break;
            case BOTTOM:
                result = targetWidget.verticalWidgetRun.i;
                break;
        }
        return result;
    }

    /**
     * Returns the corresponding side resolution anchor given a ConstraintAnchor.
     */
    protected final DependencyNode i(ConstraintAnchor anchor, int orientation) {
        // Unlike h(), this picks the state by the orientation argument. LEFT and TOP map to its
        // start, RIGHT and BOTTOM to its end, and any other type to null.
        ConstraintAnchor target = anchor.mTarget;
        if (target == null) {
            return null;
        }
        RunWidget targetWidget = (RunWidget) target.mOwner;
        p targetState = orientation == 0 ? targetWidget.horizontalWidgetRun : targetWidget.verticalWidgetRun;
        ConstraintAnchor.Type targetType = target.mType;
        DependencyNode result = null;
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
        if (e.resolved) {
            return e.value;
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
    protected void n(Dependency resolver,
                     ConstraintAnchor start,
                     ConstraintAnchor end,
                     int orientation) {
        DependencyNode startTarget = h(start);
        DependencyNode endTarget = h(end);

        // Acts only once both targets are resolved; otherwise nothing is set.
        if (startTarget.resolved && endTarget.resolved) {
            // Span between the targets, inset by the margins. Targets at 0 and 500 with margins 10
            // and 20 give 10 to 480, a dimension of 470.
            int startValue = startTarget.value + start.getMargin();
            int endValue = endTarget.value - end.getMargin();
            int dimensionValue = endValue - startValue;
            if (!e.resolved && d == DimensionBehaviour.MATCH_CONSTRAINT) {
                l(orientation, dimensionValue);
            }

            if (e.resolved) {
                if (e.value == dimensionValue) {
                    h.resolve(startValue);
                    i.resolve(endValue);
                    return;
                }
                // the dimension doesn't fill the available space: place it using the bias
                float bias = orientation == 0 ? b.getHorizontalBiasPercent() : b.getVerticalBiasPercent();
                // When both ends target the same anchor, margins are dropped and the widget is
                // centred with bias 0.5.
                if (startTarget == endTarget) {
                    bias = 0.5f;
                    startValue = startTarget.value;
                    endValue = endTarget.value;
                }
                int totalSpace = (endValue - startValue - e.value);
                // For example, span 10 to 480 with size 270 leaves 200 free. Bias 0.3 puts the
                // start at 10 + 0.5 + 60, truncated to 70, and the end at 340.
                h.resolve((int) (startValue + 0.5f + (totalSpace * bias)));
                i.resolve(h.value + e.value);
            }
        }
    }
}
