package a.c.b.k.n;

/**
 * The size node of a run; m holds the widget's wrap size.
 */
public class g extends f_2 {

    int m;

    public g(p run) {
        super(run);
    }
}
