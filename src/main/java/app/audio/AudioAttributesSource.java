package app.audio;

import media.AudioAttributesProvider;

/**
 * Marker type that adds nothing to AudioAttributesProvider.
 */
public interface AudioAttributesSource extends AudioAttributesProvider { }
