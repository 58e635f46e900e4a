package a.c.b.k.n;

/**
 * The size node of a run; wrapValue holds the widget's wrap size.
 */
public class DimensionDependency extends DependencyNode {

    int wrapValue;

    public DimensionDependency(WidgetRun run) {
        super(run);
    }
}
