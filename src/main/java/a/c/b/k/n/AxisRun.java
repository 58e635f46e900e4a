/*
 * Positions one widget along one axis as start, end and size nodes of the run graph. A fixed size
 * is taken from the widget at once, and the ends are linked to the nodes that the widget's anchors
 * target. Results spread by resolve() calls along those links and are written back by
 * applyToWidget(). Links are only ever appended, so clear() must run on every run before any
 * apply().
 */
package a.c.b.k.n;

import a.c.b.k.RunWidget;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget.DimensionBehaviour;

/**
 * The run of a widget along one axis (orientation: 0 horizontal, 1 vertical). A fixed size resolves
 * at once; the root spans 0 to its size; a widget tied on one side follows that side; a widget tied
 * on both sides is placed by updateRunCenter() (bias, match constraint) once both targets resolve.
 * Chains stay unresolved.
 */
public class AxisRun extends WidgetRun {

    public AxisRun(RunWidget widget, int orientation) {
        super(widget);
        this.orientation = orientation;
    }

    @Override
    void clear() {
        // Fresh nodes drop every link and value from the previous solve; this matters because
        // resolve() returns early on a node that is already resolved.
        start = new DependencyNode(this);
        end = new DependencyNode(this);
        dimension = new DimensionDependency(this);
        resolved = false;
    }

    @Override
    boolean supportsWrapComputation() {
        // Returns false only for a match-constraint size in a mode other than 0.
        return dimensionBehavior != DimensionBehaviour.MATCH_CONSTRAINT || matchConstraintsType == 0;
    }

    @Override
    void apply() {
        dimensionBehavior = widget.getDimensionBehaviour(orientation);
        matchConstraintsType = orientation == 0 ? widget.mMatchConstraintDefaultWidth : widget.mMatchConstraintDefaultHeight;
        dimension.wrapValue = orientation == 0 ? widget.getWidth() : widget.getHeight();
        // A match-constraint size stays open here and is settled later in updateRunCenter().
        if (dimensionBehavior != DimensionBehaviour.MATCH_CONSTRAINT) {
            dimension.resolve(dimension.wrapValue);
        }
        // With no parent the run spans 0 to its size; for example, a root 320 wide gets start 0
        // and end 320.
        if (widget.getParent() == null) {
            start.resolve(0);
            end.resolve(dimension.value);
            return;
        }
        ConstraintAnchor startAnchor = orientation == 0 ? widget.mLeft : widget.mTop;
        ConstraintAnchor endAnchor = orientation == 0 ? widget.mRight : widget.mBottom;
        DependencyNode startTarget = getTarget(startAnchor);
        DependencyNode endTarget = getTarget(endAnchor);
        if (startTarget != null && endTarget != null) {
            // When tied on both sides, the run itself listens to both targets, and update() places
            // it once both have resolved.
            startTarget.dependencies.add(this);
            endTarget.dependencies.add(this);
        } else if (startTarget != null) {
            // When tied on the start only, a left target at 0 with margin 8 and width 100 gives
            // start 8, then end 8 + 1 × 100 = 108.
            addTarget(start, startTarget, startAnchor.getMargin());
            addTarget(end, start, 1, dimension);
        } else if (endTarget != null) {
            // When tied on the end only, the margin is subtracted, and start is end minus the size
            // because of factor -1.
            addTarget(end, endTarget, -endAnchor.getMargin());
            addTarget(start, end, -1, dimension);
        }
    }

    @Override
    public void update(Dependency from) {
        updateRunCenter(from, orientation == 0 ? widget.mLeft : widget.mTop, orientation == 0 ? widget.mRight : widget.mBottom, orientation);
    }

    @Override
    void applyToWidget() {
        // An unresolved run leaves the widget's frame untouched.
        resolved = start.resolved && end.resolved;
        if (resolved && orientation == 0) {
            widget.setFinalHorizontal(start.value, end.value);
        } else if (resolved) {
            widget.setFinalVertical(start.value, end.value);
        }
    }
}
