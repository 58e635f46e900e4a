package a.c.b.k;

import a.c.b.k.n.AxisRun;
import a.c.b.k.n.VerticalRun;
import a.c.b.k.n.WidgetRun;

import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

/**
 * A widget (ConstraintWidget of constraintlayout-solver) with its own horizontal and vertical runs.
 * It extends the library's container so that a root widget can hold the widgets it lays out.
 */
public class RunWidget extends ConstraintWidgetContainer {

    public WidgetRun horizontalWidgetRun = new AxisRun(this, 0);

    public VerticalRun verticalWidgetRun = new VerticalRun(this);
}
