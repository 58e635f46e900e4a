package a.c.b.k.n;

import a.c.b.k.e_2;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Lays out a container's children through their runs: clears every run, wires the children, then
 * the root, whose resolution spreads through the graph, and writes the results to the widgets.
 */
public class Graph {

    public static void solve(e_2 root) {
        ArrayList<e_2> widgets = new ArrayList<>();
        for (ConstraintWidget child : root.getChildren()) {
            widgets.add((e_2) child);
        }
        widgets.add(root);
        for (e_2 widget : widgets) {
            widget.d.d();
            widget.e.d();
        }
        for (e_2 widget : widgets) {
            widget.d.e();
            widget.e.e();
        }
        for (e_2 widget : widgets) {
            widget.d.f();
            widget.e.f();
        }
    }
}
