/*
 * Checks the local WidgetGroup against the androidx analyzer WidgetGroup. The same two-widget
 * horizontal scene is built twice, once for each class, and both groups must report the same wrap
 * size from measureWrap. Every combination is tried: the root's width fixed or wrap-content, each
 * with and without a chain linking the two widgets.
 */
package a.c.b.k.n;

import static androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type.LEFT;
import static androidx.constraintlayout.solver.widgets.ConstraintAnchor.Type.RIGHT;
import static org.junit.Assert.assertEquals;

import androidx.constraintlayout.solver.LinearSystem;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

import org.junit.Test;

public class WidgetGroupTest {

    /** Root 1000 wide; first 100 wide, 10 from the left; second 200 wide, 30 after first, 20 before the right. */
    static void scene(ConstraintWidgetContainer root, ConstraintWidget first, ConstraintWidget second,
                      DimensionBehaviour rootWidth, boolean chain) {
        root.setWidth(1000);
        root.setHorizontalDimensionBehaviour(rootWidth);
        first.setWidth(100);
        second.setWidth(200);
        root.add(first);
        root.add(second);
        first.connect(LEFT, root, LEFT, 10);
        second.connect(LEFT, first, RIGHT, 30);
        second.connect(RIGHT, root, RIGHT, 20);
        // Second is always held on both sides, so the bias places it in the free space between
        // first and the root's right edge.
        second.setHorizontalBiasPercent(0.3f);
        if (chain) {
            // This back link from first to second is what turns the pair into a horizontal chain.
            first.connect(RIGHT, second, LEFT, 0);
        }
    }

    @Test
    public void measuresTheGroupAsTheLibrarySolverDoes() {
        for (DimensionBehaviour rootWidth : new DimensionBehaviour[]{DimensionBehaviour.FIXED, DimensionBehaviour.WRAP_CONTENT}) {
            for (boolean chain : new boolean[]{false, true}) {
                ConstraintWidgetContainer root = new ConstraintWidgetContainer();
                ConstraintWidget first = new ConstraintWidget();
                ConstraintWidget second = new ConstraintWidget();
                scene(root, first, second, rootWidth, chain);
                // Both groups use id 0 and get the same widgets in the same order, so any
                // difference comes from the measuring alone.
                WidgetGroup group = new WidgetGroup(0);
                group.add(first);
                group.add(second);

                ConstraintWidgetContainer libRoot = new ConstraintWidgetContainer();
                ConstraintWidget libFirst = new ConstraintWidget();
                ConstraintWidget libSecond = new ConstraintWidget();
                scene(libRoot, libFirst, libSecond, rootWidth, chain);
                androidx.constraintlayout.solver.widgets.analyzer.WidgetGroup libGroup =
                        new androidx.constraintlayout.solver.widgets.analyzer.WidgetGroup(0);
                libGroup.add(libFirst);
                libGroup.add(libSecond);

                String scene = rootWidth + (chain ? " chain" : "");
                // Each measureWrap gets a fresh LinearSystem so no solver state passes from one
                // measure to the other. The scene text, for example "WRAP_CONTENT chain", names
                // the failing case.
                assertEquals(scene, libGroup.measureWrap(new LinearSystem(), 0), group.measureWrap(new LinearSystem(), 0));
                // Checked after the measure: the local root must count one horizontal chain when
                // linked and none otherwise.
                assertEquals(scene, chain ? 1 : 0, root.mHorizontalChainsSize);
            }
        }
    }
}
