package a.c.b.k.n;

import java.util.ArrayList;
import java.util.List;

/**
 * A position in the dependency graph of widget runs. It resolves once every node in targets is
 * resolved: to the first one's value plus the margin, or plus marginFactor times the size
 * marginDependency when that is set. Resolving tells every dependent in dependencies.
 */
public class DependencyNode implements Dependency {

    final WidgetRun run;

    List<DependencyNode> targets = new ArrayList<>();

    List<Dependency> dependencies = new ArrayList<>();

    int margin;

    int marginFactor = 1;

    DimensionDependency marginDependency;

    boolean resolved;

    int value;

    public DependencyNode(WidgetRun run) {
        this.run = run;
    }

    @Override
    public void update(Dependency from) {
        for (DependencyNode target : targets) {
            if (!target.resolved) {
                return;
            }
        }
        resolve(targets.get(0).value + (marginDependency != null ? marginFactor * marginDependency.value : margin));
    }

    /** Resolves to value; a node resolves once per layout. */
    void resolve(int value) {
        if (resolved) {
            return;
        }
        resolved = true;
        this.value = value;
        for (Dependency dependent : dependencies) {
            dependent.update(this);
        }
    }
}
