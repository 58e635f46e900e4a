package a.c.b.k;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;

/**
 * An anchor of an e_2 (ConstraintAnchor of constraintlayout-solver): d is its widget, e its side and
 * f its target, kept equal to mTarget on every connect and reset.
 */
public class d_2 extends ConstraintAnchor {

    public enum b_2 {
        NONE, LEFT, TOP, RIGHT, BOTTOM, BASELINE, CENTER, CENTER_X, CENTER_Y
    }

    public e_2 d;

    public b_2 e;

    public d_2 f;

    public d_2(e_2 owner, b_2 type) {
        super(owner, Type.values()[type.ordinal()]);
        d = owner;
        e = type;
    }

    /** The margin towards the target. */
    public int f() {
        return getMargin();
    }

    @Override
    public boolean connect(ConstraintAnchor toAnchor, int margin, int goneMargin, boolean forceConnection) {
        boolean connected = super.connect(toAnchor, margin, goneMargin, forceConnection);
        // Centre anchors stay the library's own, so only a side anchor is kept as f.
        f = mTarget instanceof d_2 ? (d_2) mTarget : null;
        return connected;
    }

    @Override
    public void reset() {
        super.reset();
        f = null;
    }
}
