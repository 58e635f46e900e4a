package a.c.b;

import androidx.constraintlayout.solver.LinearSystem;

/**
 * The solver's linear system (LinearSystem of constraintlayout-solver) under the names that
 * a.c.b.k.n.o calls.
 */
public class d_2 extends LinearSystem {

    /** Clears every row and variable. */
    public void E() {
        reset();
    }

    /** Solves the system. */
    public void A() throws Exception {
        minimize();
    }

    /** The solved value of an anchor's variable. */
    public int y(Object anchor) {
        return getObjectVariableValue(anchor);
    }
}
