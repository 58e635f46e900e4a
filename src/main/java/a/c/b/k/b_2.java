package a.c.b.k;

import androidx.constraintlayout.solver.LinearSystem;
import androidx.constraintlayout.solver.widgets.Chain;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Chains of a container (Chain of constraintlayout-solver).
 */
public class b_2 extends Chain {

    /** Adds the container's chains in the given orientation, limited to the given widgets. */
    @SuppressWarnings("unchecked")
    public static void b(f_2 container, LinearSystem system, ArrayList<e_2> widgets, int orientation) {
        applyChainConstraints(container, system, (ArrayList<ConstraintWidget>) (ArrayList<?>) widgets, orientation);
    }
}
