package a.c.b.k;

/**
 * A widget that holds widgets (ConstraintWidgetContainer of constraintlayout-solver, through e_2).
 * T0 and U0 mirror its horizontal and vertical chain counts; e_2.g() updates them.
 */
public class f_2 extends e_2 {

    public int T0;

    public int U0;
}
