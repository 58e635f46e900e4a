package a.c.b.k.n;

/**
 * Something that is told when a node it depends on resolves.
 */
public interface d_2 {

    void a(d_2 from);
}
