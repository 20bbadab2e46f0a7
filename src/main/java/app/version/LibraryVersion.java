/*
 * Holds an immutable pair of library name and version string, both required to be non-null, and
 * compares instances by value.
 */
package app.version;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    /**
     * A null argument is rejected with a NullPointerException that names it. The name is checked
     * before the version.
     */
    public LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LibraryVersion{");
        sb.append("libraryName=");
        sb.append(this.libraryName);
        sb.append(", version=");
        sb.append(this.version);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof LibraryVersion) {
            LibraryVersion libraryVersion = (LibraryVersion) obj;
            // Two instances are equal only when both strings match.
            if (!this.libraryName.equals(libraryVersion.libraryName) || !this.version.equals(libraryVersion.version)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash multiplies the name's hash, mixed with 1000003, by 1000003 and then XORs in the
        // version's hash. It uses the same two fields as equals, so equal objects hash alike.
        return this.version.hashCode() ^ ((this.libraryName.hashCode() ^ 1000003) * 1000003);
    }
}
