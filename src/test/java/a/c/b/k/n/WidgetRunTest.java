/*
 * Compares RunWidget placement solved by Graph.solve with the androidx ConstraintWidgetContainer
 * layout on identical scenes. RunWidget is passed where a ConstraintWidgetContainer and
 * ConstraintWidgets are expected, so each scene helper builds either kind. Every widget must match
 * the library in position, size and horizontal wrap size. A second scene checks that a matched
 * width whose minimum exceeds the space between its sides, under a larger maximum, keeps that
 * minimum.
 */
package a.c.b.k.n;

import static androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type.BOTTOM;
import static androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type.LEFT;
import static androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type.RIGHT;
import static androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type.TOP;
import static androidx.constraintlayout.solver.widgets.ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT;
import static org.junit.Assert.assertEquals;

import a.c.b.k.RunWidget;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

import org.junit.Test;

public class WidgetRunTest {

    /**
     * Root 1000x800. first: 100x50 at start 10, top 20 (one side each). second: 200x60 between
     * first's right +30 and root's right -20 at bias 0.3, top 5 below first. third: width matches
     * root's left +10 to right -20, height 40% of root between second's bottom and root's bottom
     * at bias 0.
     */
    static void scene(ConstraintWidgetContainer root, ConstraintWidget... w) {
        root.setWidth(1000);
        root.setHeight(800);
        for (ConstraintWidget widget : w) {
            root.add(widget);
        }
        // The scene reads w[0] to w[2], so it needs at least three widgets; both callers pass
        // exactly three.
        w[0].setWidth(100);
        w[0].setHeight(50);
        w[0].connect(LEFT, root, LEFT, 10);
        w[0].connect(TOP, root, TOP, 20);
        w[1].setWidth(200);
        w[1].setHeight(60);
        w[1].connect(LEFT, w[0], RIGHT, 30);
        w[1].connect(RIGHT, root, RIGHT, 20);
        // Second spans from 110 + 30 = 140 to 1000 − 20 = 980, which is 840. With width 200 its
        // left lands at 140 + 0.3 × (840 − 200) = 332.
        w[1].setHorizontalBiasPercent(0.3f);
        w[1].connect(TOP, w[0], BOTTOM, 5);
        w[2].setHorizontalDimensionBehaviour(MATCH_CONSTRAINT);
        w[2].connect(LEFT, root, LEFT, 10);
        // Third's width fills the space between the margins: 1000 − 10 − 20 = 970.
        w[2].connect(RIGHT, root, RIGHT, 20);
        w[2].setVerticalDimensionBehaviour(MATCH_CONSTRAINT);
        // Percent style: third's height is 0.4 of the root's 800, which is 320.
        w[2].setVerticalMatchStyle(ConstraintWidget.MATCH_CONSTRAINT_PERCENT, 0, 0, 0.4f);
        w[2].connect(TOP, w[1], BOTTOM, 0);
        w[2].connect(BOTTOM, root, BOTTOM, 0);
        // Bias 0 pins third to its top anchor, second's bottom, instead of centring it in the
        // space below.
        w[2].setVerticalBiasPercent(0);
    }

    @Test
    public void runsPlaceWidgetsAsTheLibraryLayoutDoes() {
        RunWidget root = new RunWidget();
        RunWidget[] widgets = {new RunWidget(), new RunWidget(), new RunWidget()};
        scene(root, widgets);
        Graph.solve(root);

        ConstraintWidgetContainer libRoot = new ConstraintWidgetContainer();
        ConstraintWidget[] libWidgets = {new ConstraintWidget(), new ConstraintWidget(), new ConstraintWidget()};
        scene(libRoot, libWidgets);
        libRoot.layout();

        for (int n = 0; n < widgets.length; n++) {
            ConstraintWidget lib = libWidgets[n];
            RunWidget widget = widgets[n];
            // Position and size are compared as one string such as "10,20 100x50", so a failure
            // shows all four values at once.
            String expected = lib.getX() + "," + lib.getY() + " " + lib.getWidth() + "x" + lib.getHeight();
            assertEquals(expected, widget.getX() + "," + widget.getY() + " " + widget.getWidth() + "x" + widget.getHeight());
            // The horizontal run's wrap size must equal the solved width too. For third, whose
            // width is matched, that is 970.
            assertEquals(lib.getWidth(), widget.horizontalWidgetRun.getWrapDimension());
        }
    }

    /** A width that matches 80 between its sides, with a minimum of 100 and a maximum of 200. */
    static void narrow(ConstraintWidgetContainer root, ConstraintWidget widget) {
        root.setWidth(100);
        root.setHeight(100);
        root.add(widget);
        widget.setHorizontalDimensionBehaviour(MATCH_CONSTRAINT);
        // The space between the sides is 100 − 10 − 10 = 80, below the minimum of 100, while the
        // maximum of 200 allows more.
        widget.setHorizontalMatchStyle(ConstraintWidget.MATCH_CONSTRAINT_SPREAD, 100, 200, 1);
        widget.connect(LEFT, root, LEFT, 10);
        widget.connect(RIGHT, root, RIGHT, 10);
        widget.setHeight(50);
        widget.connect(TOP, root, TOP, 0);
    }

    @Test
    public void aMatchedWidthKeepsItsMinimumUnderAMaximum() {
        RunWidget root = new RunWidget();
        RunWidget widget = new RunWidget();
        narrow(root, widget);
        Graph.solve(root);

        ConstraintWidgetContainer libRoot = new ConstraintWidgetContainer();
        ConstraintWidget lib = new ConstraintWidget();
        narrow(libRoot, lib);
        libRoot.layout();

        // The library keeps the minimum of 100 rather than the 80 the sides leave, and RunWidget
        // must agree.
        assertEquals(100, lib.getWidth());
        assertEquals(lib.getWidth(), widget.getWidth());
    }
}
