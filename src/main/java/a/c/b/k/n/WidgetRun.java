package a.c.b.k.n;

import a.c.b.k.RunWidget;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget.DimensionBehaviour;

/**
 * Base class of the dependency graph widget state.
 */
public abstract class WidgetRun implements Dependency {

    protected DimensionBehaviour dimensionBehavior;
    public int matchConstraintsType;
    public int orientation = 0;
    boolean resolved = false;
    /**
     * Start anchor of this widget state
     */
    public DependencyNode start = new DependencyNode(this);

    /**
     * End anchor of this widget state
     */
    public DependencyNode end = new DependencyNode(this);

    /**
     * Dimension of this widget state
     */
    DimensionDependency dimension = new DimensionDependency(this);

    /**
     * The associated widget
     */
    RunWidget widget;

    RunGroup runGroup;

    /**
     * Alignment enum
     */
    enum RunType {
        NONE, START, END, CENTER
    }

    /**
     * Alignment of this widget state
     */
    protected RunType mRunType = RunType.NONE;

    /**
     * Base constructor, takes the associated widget in parameter
     */
    public WidgetRun(RunWidget widget) {
        this.widget = widget;
    }

    @Override
    public void update(Dependency resolver) {
    }

    abstract void clear();

    abstract boolean supportsWrapComputation();

    abstract void apply();

    abstract void applyToWidget();

    protected void updateRunStart(Dependency resolver) {
    }

    protected void updateRunEnd(Dependency resolver) {
    }

    /**
     * Match-constraint sizing by mode matchConstraintsType. Mode 0 fills parentDimension. Mode 1
     * takes dimension.wrapValue capped at the parent. Mode 2 takes a percentage of the resolved
     * parent size. Mode 3 uses the ratio against the other orientation. Modes 0 to 2 pass through
     * getLimitedDimension().
     */
    private void resolveDimension(int orientation, int parentDimension) {
        switch (matchConstraintsType) {
            case 0:
                int dimension = parentDimension;
                dimension = getLimitedDimension(dimension, orientation);
                this.dimension.resolve(dimension);
                return;
            case 2:
                RunWidget parentWidget = (RunWidget) widget.getParent();
                if (parentWidget != null) {
                    WidgetRun parentState = (orientation == 0) ? parentWidget.horizontalWidgetRun : parentWidget.verticalWidgetRun;
                    if (parentState.dimension.resolved) {
                        float percent = (orientation == 0) ? widget.mMatchConstraintPercentWidth : widget.mMatchConstraintPercentHeight;
                        // Adding 0.5 rounds to the nearest pixel. For example, parent 401 at
                        // percent 0.25 gives 100.25 + 0.5, truncated to 100.
                        dimension = (int) (parentState.dimension.value * percent + 0.5f);
                        dimension = getLimitedDimension(dimension, orientation);
                        this.dimension.resolve(dimension);
                    }
                }
                break;
            case 1:
                dimension = getLimitedDimension(this.dimension.wrapValue, orientation);
                dimension = Math.min(dimension, parentDimension);
                this.dimension.resolve(dimension);
                break;
            case 3:
                // When both orientations are in ratio mode neither can be derived from the other,
                // so the dimension stays unresolved.
                if (widget.horizontalWidgetRun.dimensionBehavior == DimensionBehaviour.MATCH_CONSTRAINT
                        && widget.horizontalWidgetRun.matchConstraintsType == 3
                        && widget.verticalWidgetRun.dimensionBehavior == DimensionBehaviour.MATCH_CONSTRAINT
                        && widget.verticalWidgetRun.matchConstraintsType == 3) {
                    return;
                }
                WidgetRun matchState = (orientation == 0) ? widget.verticalWidgetRun : widget.horizontalWidgetRun;
                if (matchState.dimension.resolved) {
                    float ratio = widget.getDimensionRatio();
                    if (orientation == 1) {
                        // Vertical divides by the ratio and horizontal multiplies. With ratio 2, a
                        // resolved width of 300 gives height 150.
                        dimension = (int) ((matchState.dimension.value / ratio) + 0.5f);
                    } else {
                        dimension = (int) ((ratio * matchState.dimension.value) + 0.5f);
                    }
                    this.dimension.resolve(dimension);
                }
                break;
        }
    }

    /**
     * Connect startAnchor to a target
     */
    protected final void addTarget(DependencyNode startAnchor, DependencyNode target, int margin) {
        // The link is two-way: the anchor lists the target as a dependency, and the target lists
        // the anchor as a dependent.
        startAnchor.targets.add(target);
        startAnchor.margin = margin;
        target.dependencies.add(startAnchor);
    }

    /**
     * Connect startAnchor to a target as a dimension
     */
    protected final void addTarget(DependencyNode startAnchor, DependencyNode target, int margin, DimensionDependency dimension) {
        // The anchor depends on both the target and this state's dimension, and registers as a
        // dependent on the given dimension. The margin goes into marginFactor, not margin.
        startAnchor.targets.add(target);
        startAnchor.targets.add(this.dimension);
        startAnchor.marginFactor = margin;
        startAnchor.marginDependency = dimension;
        target.dependencies.add(startAnchor);
        dimension.dependencies.add(startAnchor);
    }

    /**
     * Return the size taking in account the minimum and maximum sizes
     */
    protected final int getLimitedDimension(int size, int orientation) {
        // Orientation 0 reads the width's minimum and maximum; otherwise the height's. A maximum of
        // zero or less is ignored.
        int result = size;
        if (orientation == 0) {
            int maximumSize = widget.mMatchConstraintMaxWidth;
            result = Math.max(widget.mMatchConstraintMinWidth, result);
            if (maximumSize > 0) {
                result = Math.min(maximumSize, result);
            }
            if (result != size) {
                size = result;
            }
        } else {
            int maximumSize = widget.mMatchConstraintMaxHeight;
            result = Math.max(widget.mMatchConstraintMinHeight, result);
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
    protected final DependencyNode getTarget(ConstraintAnchor anchor) {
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
                result = targetWidget.horizontalWidgetRun.start;
                break;
            case TOP:
                result = targetWidget.verticalWidgetRun.start;
                break;
            case RIGHT:
                result = targetWidget.horizontalWidgetRun.end;
                break;
            case BASELINE:
                result = targetWidget.verticalWidgetRun.baseline;
                break;
            case BOTTOM:
                result = targetWidget.verticalWidgetRun.end;
                break;
        }
        return result;
    }

    /**
     * Returns the corresponding side resolution anchor given a ConstraintAnchor.
     */
    protected final DependencyNode getTarget(ConstraintAnchor anchor, int orientation) {
        // Unlike getTarget(anchor), this picks the state by the orientation argument. LEFT and TOP
        // map to its start, RIGHT and BOTTOM to its end, and any other type to null.
        ConstraintAnchor target = anchor.mTarget;
        if (target == null) {
            return null;
        }
        RunWidget targetWidget = (RunWidget) target.mOwner;
        WidgetRun targetState = orientation == 0 ? targetWidget.horizontalWidgetRun : targetWidget.verticalWidgetRun;
        ConstraintAnchor.Type targetType = target.mType;
        DependencyNode result = null;
        switch (targetType) {
            case LEFT:
            case TOP:
                result = targetState.start;
                break;
            case RIGHT:
            case BOTTOM:
                result = targetState.end;
                break;
        }
        return result;
    }

    /**
     * Return the resolved size
     */
    public long getWrapDimension() {
        // An unresolved dimension is reported as 0.
        if (dimension.resolved) {
            return dimension.value;
        }
        return 0;
    }

    /**
     * Return the resolved state
     */
    public boolean isResolved() {
        return resolved;
    }

    /**
     * Apply a pair of constraints (start/end)
     */
    protected void updateRunCenter(Dependency resolver,
                                   ConstraintAnchor startAnchor,
                                   ConstraintAnchor endAnchor,
                                   int orientation) {
        DependencyNode startTarget = getTarget(startAnchor);
        DependencyNode endTarget = getTarget(endAnchor);

        // Acts only once both targets are resolved; otherwise nothing is set.
        if (startTarget.resolved && endTarget.resolved) {
            // Span between the targets, inset by the margins. Targets at 0 and 500 with margins 10
            // and 20 give 10 to 480, a dimension of 470.
            int startValue = startTarget.value + startAnchor.getMargin();
            int endValue = endTarget.value - endAnchor.getMargin();
            int dimensionValue = endValue - startValue;
            if (!dimension.resolved && dimensionBehavior == DimensionBehaviour.MATCH_CONSTRAINT) {
                resolveDimension(orientation, dimensionValue);
            }

            if (dimension.resolved) {
                if (dimension.value == dimensionValue) {
                    start.resolve(startValue);
                    end.resolve(endValue);
                    return;
                }
                // the dimension doesn't fill the available space: place it using the bias
                float bias = orientation == 0 ? widget.getHorizontalBiasPercent() : widget.getVerticalBiasPercent();
                // When both ends target the same anchor, margins are dropped and the widget is
                // centred with bias 0.5.
                if (startTarget == endTarget) {
                    bias = 0.5f;
                    startValue = startTarget.value;
                    endValue = endTarget.value;
                }
                int totalSpace = (endValue - startValue - dimension.value);
                // For example, span 10 to 480 with size 270 leaves 200 free. Bias 0.3 puts the
                // start at 10 + 0.5 + 60, truncated to 70, and the end at 340.
                start.resolve((int) (startValue + 0.5f + (totalSpace * bias)));
                end.resolve(start.value + dimension.value);
            }
        }
    }
}
