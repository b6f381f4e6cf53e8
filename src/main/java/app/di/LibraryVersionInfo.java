/*
 * Builds one version string for the app's libraries, registered as a Firebase component that
 * provides VersionInfo. The factory gets every Library in the container's set. The text for that
 * injected set is built once, in the constructor. On each describe() call, the libraries held by
 * LibraryRegistry are added after it, written in the same "name/version" form.
 */
package app.di;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryVersionInfo implements VersionInfo {
    private final String description;
    private final LibraryRegistry libraries;

    LibraryVersionInfo(Set<Library> libraries, LibraryRegistry registry) {
        this.description = describeAll(libraries);
        this.libraries = registry;
    }

    /**
     * Declaring a set dependency on Library makes the container hand createInstance all registered
     * Library components.
     */
    public static Component<VersionInfo> component() {
        return Component.builder(VersionInfo.class)
                .add(Dependency.setOf(Library.class))
                .factory(LibraryVersionInfo::createInstance)
                .build();
    }

    private static VersionInfo createInstance(ComponentContainer container) {
        Set<Library> libraries = container.setOf(Library.class);
        return new LibraryVersionInfo(libraries, LibraryRegistry.getInstance());
    }

    /**
     * Joins entries as "name/version" with single spaces and no trailing space, e.g. a 1.0 and b
     * 2.0 give "a/1.0 b/2.0"; an empty set gives "".
     */
    private static String describeAll(Set<Library> libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator<Library> itr = libraries.iterator();
        while (itr.hasNext()) {
            Library lib = itr.next();
            sb.append(lib.getName()).append('/').append(lib.getVersion());
            if (itr.hasNext()) sb.append(' ');
        }
        return sb.toString();
    }

    @Override
    public String describe() {
        // An empty registry returns the stored text as is, so no trailing space is added.
        if (libraries.getLibraries().isEmpty()) return description;
        return description+ " " + describeAll(libraries.getLibraries());
    }
}
