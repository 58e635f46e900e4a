package a.c.b.k.n;

import androidx.constraintlayout.solver.LinearSystem;
import androidx.constraintlayout.solver.widgets.Chain;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A set of widgets solved together in one orientation. A chain that ends up with no widgets
 * removes itself from the shared list in b().
 */
public class o {
    int b = -1;

    ArrayList<ConstraintWidget> a_5 = new ArrayList<>();

    int c = 0;

    ArrayList<a_2> d = null;

    /**
     * Id of the chain we merged this chain into, if any.
     */
    private int e = -1;

    static int f = 0;

    public o(int orientation) {
        // Ids come from a static counter shared by all instances, so each new chain gets the next
        // id and ids are never reused within a process.
        this.b = f++;

        this.c = orientation;
    }

    /**
     * Returns false and leaves the list unchanged for a widget already present, so a chain never
     * holds duplicates.
     */
    public boolean a(ConstraintWidget widget) {
        if (this.a_5.contains(widget)) {
            return false;
        }
        this.a_5.add(widget);
        return true;
    }

    /**
     * Once this chain has been merged (e set), its widgets are copied again into the chain whose
     * id matches e. An empty chain removes itself from the list instead.
     */
    public void b(ArrayList<o> chains) {
        int size = this.a_5.size();
        if (e != -1 && size > 0) {
            for (int i = 0; i < chains.size(); i++) {
                o chain = chains.get(i);
                if (e == chain.b) {
                    this.g(c, chain);
                }
            }
        }
        if (size == 0) {
            chains.remove(this);
        }
    }

    public int c() {
        return b;
    }

    public int d() {
        return c;
    }

    /**
     * An empty chain measures as 0 and never touches the solver.
     */
    public int f(LinearSystem system, int orientation) {
        if (a_5.size() == 0) {
            return 0;
        }
        return j(system, a_5, orientation);
    }

    /**
     * Solves the given widgets together with their container and returns
     * the resulting size of the container in the given orientation.
     */
    private int j(LinearSystem system, ArrayList<ConstraintWidget> widgets, int orientation) {
        int startIndex;
        int endIndex;
        // Every widget is taken to share the first widget's parent, and that parent must be a
        // ConstraintWidgetContainer.
        ConstraintWidgetContainer container = (ConstraintWidgetContainer) widgets.get(0).getParent();

        system.reset();
        container.addToSolver(system, false);
        for (int i = 0; i < widgets.size(); i++) {
            ConstraintWidget widget = widgets.get(i);
            widget.addToSolver(system, false);
        }

        if (orientation == 0 && container.mHorizontalChainsSize > 0) {
            Chain.applyChainConstraints(container, system, widgets, 0);
        }
        if (orientation == 1 && container.mVerticalChainsSize > 0) {
            Chain.applyChainConstraints(container, system, widgets, 1);
        }

        // A solver exception is only printed. The size is still read from whatever values the
        // solver holds.
        try {
            system.minimize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        d = new ArrayList<>();
        for (int i = 0; i < widgets.size(); i++) {
            ConstraintWidget widget = widgets.get(i);
            a_2 result = new a_2(widget, system, orientation);
            d.add(result);
        }
        if (orientation == 0) {
            startIndex = system.getObjectVariableValue(container.mLeft);
            endIndex = system.getObjectVariableValue(container.mRight);
            system.reset();
        } else {
            startIndex = system.getObjectVariableValue(container.mTop);
            endIndex = system.getObjectVariableValue(container.mBottom);
            system.reset();
        }
        // Container size is end edge minus start edge. For example, 0 and 320 give 320.
        return endIndex - startIndex;
    }

    /**
     * Each widget is tagged with the target chain's id, in horizontalGroup for orientation 0 and in
     * verticalGroup otherwise. This chain records the target so b() can repeat the merge.
     */
    public void g(int orientation, o toChain) {
        for (ConstraintWidget widget : a_5) {
            toChain.a(widget);
            if (orientation == 0) {
                widget.horizontalGroup = toChain.c();
            } else {
                widget.verticalGroup = toChain.c();
            }
        }
        e = toChain.c();
    }

    public void h(boolean debug) {
    }

    public void i(int orientation) {
        this.c = orientation;
    }

    private String e() {
        if (c == 0) {
            return "Horizontal";
        } else if (c == 1) {
            return "Vertical";
        } else if (c == 2) {
            return "Both";
        } else {
            return "Unknown";
        }
    }

    @Override
    public String toString() {
        String desc = e()+ " [" + b + "] <";
        for (ConstraintWidget widget : a_5) {
            desc += " " + widget.getDebugName();
        }
        desc += " >";
        return desc;
    }

    class a_2 {
        public a_2(ConstraintWidget widget, LinearSystem system, int orientation) {
            new WeakReference<>(widget);
            system.getObjectVariableValue(widget.mLeft);
            system.getObjectVariableValue(widget.mTop);
            system.getObjectVariableValue(widget.mRight);
            system.getObjectVariableValue(widget.mBottom);
            system.getObjectVariableValue(widget.mBaseline);
        }
    }
}
