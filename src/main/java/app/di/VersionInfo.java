package app.di;

/**
 * Describes the versions of the libraries in use.
 */
public interface VersionInfo {
    String describe();
}
