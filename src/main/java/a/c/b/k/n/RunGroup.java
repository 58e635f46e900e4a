package a.c.b.k.n;

/**
 * A group of runs solved together.
 */
public class RunGroup {
}
