/*
 * Immutable record pairing a native library's name with its build id for one architecture; the
 * constructor stores all three strings as given, nulls included.
 */
package app.util;

/** Build id of one native library for one architecture. */
public final class BuildIdInfo {
    public final String arch;
    public final String libraryName;
    public final String buildId;

    public BuildIdInfo(String arch, String libraryName, String buildId) {
        this.arch = arch;
        this.libraryName = libraryName;
        this.buildId = buildId;
    }
}
