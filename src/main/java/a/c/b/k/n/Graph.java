package a.c.b.k.n;

import a.c.b.k.RunWidget;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Lays out a container's children through their runs: clears every run, wires the children, then
 * the root, whose resolution spreads through the graph, and writes the results to the widgets.
 */
public class Graph {

    public static void solve(RunWidget root) {
        ArrayList<RunWidget> widgets = new ArrayList<>();
        for (ConstraintWidget child : root.getChildren()) {
            widgets.add((RunWidget) child);
        }
        widgets.add(root);
        for (RunWidget widget : widgets) {
            widget.horizontalWidgetRun.clear();
            widget.verticalWidgetRun.clear();
        }
        for (RunWidget widget : widgets) {
            widget.horizontalWidgetRun.apply();
            widget.verticalWidgetRun.apply();
        }
        for (RunWidget widget : widgets) {
            widget.horizontalWidgetRun.applyToWidget();
            widget.verticalWidgetRun.applyToWidget();
        }
    }
}
