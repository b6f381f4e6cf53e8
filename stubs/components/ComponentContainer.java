// Replacement for the component framework's container (the framework is served by no registry).
package components;

import java.util.Set;

/** Hands a component's factory the instances it depends on. */
public interface ComponentContainer {
    <T> Set<T> setOf(Class<T> type);
}
