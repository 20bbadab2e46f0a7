package app.audio;

import androidx.versionedparcelable.VersionedParcelable;

/**
 * Marker type that adds nothing to VersionedParcelable.
 */
public interface AudioAttributesSource extends VersionedParcelable { }
