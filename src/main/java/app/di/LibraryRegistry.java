package app.di;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide set of libraries registered at run time; getLibraries returns the live set, in
 * registration order.
 */
public final class LibraryRegistry {
    private static final LibraryRegistry INSTANCE = new LibraryRegistry();

    private final Set<Library> libraries = new CopyOnWriteArraySet<>();

    private LibraryRegistry() {
    }

    public static LibraryRegistry getInstance() {
        return INSTANCE;
    }

    public Set<Library> getLibraries() {
        return libraries;
    }
}
