// Replacement for the component framework's dependency declaration (the framework is served by no
// registry).
package components;

public final class Dependency {
    private final Class<?> type;

    private Dependency(Class<?> type) {
        this.type = type;
    }

    /** A dependency on every instance of type that the container holds. */
    public static Dependency setOf(Class<?> type) {
        return new Dependency(type);
    }
}
