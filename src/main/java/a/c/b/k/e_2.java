package a.c.b.k;

import a.c.b.k.n.AxisRun;
import a.c.b.k.n.VerticalRun;
import a.c.b.k.n.p;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer;

/**
 * A widget (ConstraintWidget of constraintlayout-solver). It extends the library's container so that
 * a root widget can hold the widgets it lays out. Its side anchors H (left), I (top),
 * J (right), K (bottom) and L (baseline) are the anchors the solver uses; d and e are its horizontal
 * and vertical runs; q to v copy the match-constraint limits set through the match-style setters.
 */
public class e_2 extends ConstraintWidgetContainer {

    public enum b_2 {
        FIXED, WRAP_CONTENT, MATCH_CONSTRAINT, MATCH_PARENT
    }

    public d_2 H, I, J, K, L;

    public p d = new AxisRun(this, 0);

    public VerticalRun e = new VerticalRun(this);

    public int q, r, t, u;

    public float s = 1, v = 1;

    public e_2() {
        mLeft = H = swap(mLeft);
        mTop = I = swap(mTop);
        mRight = J = swap(mRight);
        mBottom = K = swap(mBottom);
        mBaseline = L = swap(mBaseline);
    }

    private d_2 swap(ConstraintAnchor old) {
        d_2 anchor = new d_2(this, d_2.b_2.values()[old.mType.ordinal()]);
        mAnchors.set(mAnchors.indexOf(old), anchor);
        for (int i = 0; i < mListAnchors.length; i++) {
            if (mListAnchors[i] == old) {
                mListAnchors[i] = anchor;
            }
        }
        return anchor;
    }

    public e_2 L() {
        return (e_2) getParent();
    }

    public float w() {
        return getDimensionRatio();
    }

    public float z() {
        return getHorizontalBiasPercent();
    }

    public float P() {
        return getVerticalBiasPercent();
    }

    @Override
    public void setHorizontalMatchStyle(int type, int min, int max, float percent) {
        super.setHorizontalMatchStyle(type, min, max, percent);
        q = mMatchConstraintMinWidth;
        r = mMatchConstraintMaxWidth;
        s = mMatchConstraintPercentWidth;
    }

    @Override
    public void setVerticalMatchStyle(int type, int min, int max, float percent) {
        super.setVerticalMatchStyle(type, min, max, percent);
        t = mMatchConstraintMinHeight;
        u = mMatchConstraintMaxHeight;
        v = mMatchConstraintPercentHeight;
    }
}
