package a.c.b.k.n;

import androidx.constraintlayout.solver.LinearSystem;
import androidx.constraintlayout.solver.widgets.Chain;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A set of widgets solved together in one orientation. A chain that ends up with no widgets
 * removes itself from the shared list in cleanup().
 */
public class WidgetGroup {
    int id = -1;

    ArrayList<ConstraintWidget> widgets = new ArrayList<>();

    int orientation = 0;

    ArrayList<MeasureResult> results = null;

    /**
     * Id of the chain we merged this chain into, if any.
     */
    private int moveTo = -1;

    static int count = 0;

    public WidgetGroup(int orientation) {
        // Ids come from a static counter shared by all instances, so each new chain gets the next
        // id and ids are never reused within a process.
        this.id = count++;

        this.orientation = orientation;
    }

    /**
     * Returns false and leaves the list unchanged for a widget already present, so a chain never
     * holds duplicates.
     */
    public boolean add(ConstraintWidget widget) {
        if (this.widgets.contains(widget)) {
            return false;
        }
        this.widgets.add(widget);
        return true;
    }

    /**
     * Once this chain has been merged (moveTo set), its widgets are copied again into the chain
     * whose id matches moveTo. An empty chain removes itself from the list instead.
     */
    public void cleanup(ArrayList<WidgetGroup> chains) {
        int size = this.widgets.size();
        if (moveTo != -1 && size > 0) {
            for (int i = 0; i < chains.size(); i++) {
                WidgetGroup chain = chains.get(i);
                if (moveTo == chain.id) {
                    this.moveTo(orientation, chain);
                }
            }
        }
        if (size == 0) {
            chains.remove(this);
        }
    }

    public int getId() {
        return id;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * An empty chain measures as 0 and never touches the solver.
     */
    public int measureWrap(LinearSystem system, int orientation) {
        if (widgets.size() == 0) {
            return 0;
        }
        return solverMeasure(system, widgets, orientation);
    }

    /**
     * Solves the given widgets together with their container and returns
     * the resulting size of the container in the given orientation.
     */
    private int solverMeasure(LinearSystem system, ArrayList<ConstraintWidget> widgets, int orientation) {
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
        results = new ArrayList<>();
        for (int i = 0; i < widgets.size(); i++) {
            ConstraintWidget widget = widgets.get(i);
            MeasureResult result = new MeasureResult(widget, system, orientation);
            results.add(result);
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
     * verticalGroup otherwise. This chain records the target so cleanup() can repeat the merge.
     */
    public void moveTo(int orientation, WidgetGroup toChain) {
        for (ConstraintWidget widget : widgets) {
            toChain.add(widget);
            if (orientation == 0) {
                widget.horizontalGroup = toChain.getId();
            } else {
                widget.verticalGroup = toChain.getId();
            }
        }
        moveTo = toChain.getId();
    }

    public void setAuthoritative(boolean authoritative) {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    private String getOrientationString() {
        if (orientation == 0) {
            return "Horizontal";
        } else if (orientation == 1) {
            return "Vertical";
        } else if (orientation == 2) {
            return "Both";
        } else {
            return "Unknown";
        }
    }

    @Override
    public String toString() {
        String desc = getOrientationString()+ " [" + id + "] <";
        for (ConstraintWidget widget : widgets) {
            desc += " " + widget.getDebugName();
        }
        desc += " >";
        return desc;
    }

    class MeasureResult {
        public MeasureResult(ConstraintWidget widget, LinearSystem system, int orientation) {
            new WeakReference<>(widget);
            system.getObjectVariableValue(widget.mLeft);
            system.getObjectVariableValue(widget.mTop);
            system.getObjectVariableValue(widget.mRight);
            system.getObjectVariableValue(widget.mBottom);
            system.getObjectVariableValue(widget.mBaseline);
        }
    }
}
