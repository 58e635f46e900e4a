package a.c.b.k.n;

import a.c.b.k.e_2;

/**
 * The vertical run of a widget, with its baseline node k (top plus the baseline distance).
 */
public class VerticalRun extends AxisRun {

    public f_2 k = new f_2(this);

    public VerticalRun(e_2 widget) {
        super(widget, 1);
    }

    @Override
    void d() {
        super.d();
        k = new f_2(this);
    }

    @Override
    void e() {
        b(k, h, b.getBaselineDistance());
        super.e();
    }
}
