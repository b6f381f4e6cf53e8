// Replacement for the component framework's component description (the framework is served by no
// registry): the provided type, its dependencies and the factory that builds it from a container.
package components;

import java.util.ArrayList;
import java.util.List;

public final class Component<T> {
    private final Class<T> providedType;
    private final List<Dependency> dependencies;
    private final ComponentFactory<T> factory;

    private Component(Class<T> providedType, List<Dependency> dependencies, ComponentFactory<T> factory) {
        this.providedType = providedType;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> builder(Class<T> providedType) {
        return new Builder<>(providedType);
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public static final class Builder<T> {
        private final Class<T> providedType;
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;

        private Builder(Class<T> providedType) {
            this.providedType = providedType;
        }

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            return new Component<>(providedType, new ArrayList<>(dependencies), factory);
        }
    }
}
