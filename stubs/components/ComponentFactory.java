// Replacement for the component framework's factory (the framework is served by no registry).
package components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
