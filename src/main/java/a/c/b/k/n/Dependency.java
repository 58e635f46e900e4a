package a.c.b.k.n;

/**
 * Something that is told when a node it depends on resolves.
 */
public interface Dependency {

    void update(Dependency from);
}
