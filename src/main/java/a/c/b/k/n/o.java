package a.c.b.k.n;

import a.c.b.d_2;
import a.c.b.k.b_2;
import a.c.b.k.e_2;
import a.c.b.k.f_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A set of widgets solved together in one orientation. A chain that ends up with no widgets
 * removes itself from the shared list in b().
 */
public class o {
    int b = -1;

    ArrayList<e_2> a_5 = new ArrayList<>();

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
    public boolean a(e_2 widget) {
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
    public int f(d_2 system, int orientation) {
        if (a_5.size() == 0) {
            return 0;
        }
        return j(system, a_5, orientation);
    }

    /**
     * Solves the given widgets together with their container and returns
     * the resulting size of the container in the given orientation.
     */
    private int j(d_2 system, ArrayList<e_2> widgets, int orientation) {
        int startIndex;
        int endIndex;
        // Every widget is taken to share the first widget's parent, and that parent must be an
        // f_2.
        f_2 container = (f_2) widgets.get(0).L();

        system.E();
        container.g(system, false);
        for (int i = 0; i < widgets.size(); i++) {
            e_2 widget = widgets.get(i);
            widget.g(system, false);
        }

        if (orientation == 0 && container.T0 > 0) {
            b_2.b(container, system, widgets, 0);
        }
        if (orientation == 1 && container.U0 > 0) {
            b_2.b(container, system, widgets, 1);
        }

        // A solver exception is only printed. The size is still read from whatever values the
        // solver holds.
        try {
            system.A();
        } catch (Exception e) {
            e.printStackTrace();
        }
        d = new ArrayList<>();
        for (int i = 0; i < widgets.size(); i++) {
            e_2 widget = widgets.get(i);
            a_2 result = new a_2(widget, system, orientation);
            d.add(result);
        }
        if (orientation == 0) {
            startIndex = system.y(container.H);
            endIndex = system.y(container.J);
            system.E();
        } else {
            startIndex = system.y(container.I);
            endIndex = system.y(container.K);
            system.E();
        }
        // Container size is end edge minus start edge. For example, 0 and 320 give 320.
        return endIndex - startIndex;
    }

    /**
     * Each widget is tagged with the target chain's id, in H0 for orientation 0 and in I0
     * otherwise. This chain records the target so b() can repeat the merge.
     */
    public void g(int orientation, o toChain) {
        for (e_2 widget : a_5) {
            toChain.a(widget);
            if (orientation == 0) {
                widget.H0 = toChain.c();
            } else {
                widget.I0 = toChain.c();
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
        for (e_2 widget : a_5) {
            desc += " " + widget.u();
        }
        desc += " >";
        return desc;
    }

    class a_2 {
        public a_2(e_2 widget, d_2 system, int orientation) {
            new WeakReference<>(widget);
            system.y(widget.H);
            system.y(widget.I);
            system.y(widget.J);
            system.y(widget.K);
            system.y(widget.L);
        }
    }
}
