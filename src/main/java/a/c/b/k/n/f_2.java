package a.c.b.k.n;

import java.util.ArrayList;
import java.util.List;

/**
 * A position in the dependency graph of widget runs. It resolves once every node in l is resolved:
 * to the first one's value plus the margin f, or plus h times the size i when i is set. Resolving
 * tells every dependent in k.
 */
public class f_2 implements d_2 {

    final p run;

    List<f_2> l = new ArrayList<>();

    List<d_2> k = new ArrayList<>();

    int f;

    int h = 1;

    g i;

    boolean j;

    int g;

    public f_2(p run) {
        this.run = run;
    }

    @Override
    public void a(d_2 from) {
        for (f_2 target : l) {
            if (!target.j) {
                return;
            }
        }
        d(l.get(0).g + (i != null ? h * i.g : f));
    }

    /** Resolves to value; a node resolves once per layout. */
    void d(int value) {
        if (j) {
            return;
        }
        j = true;
        g = value;
        for (d_2 dependent : k) {
            dependent.a(this);
        }
    }
}
