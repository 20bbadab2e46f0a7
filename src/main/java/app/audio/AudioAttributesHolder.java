/*
 * Holds platform audio attributes plus a legacy stream type. Equality and hash code use only the
 * attributes, so two holders with equal attributes but different legacyStreamType values compare
 * equal.
 */
package app.audio;

import android.media.AudioAttributes;

/**
 * Wraps platform {@link AudioAttributes}; equality and hash code depend only on them.
 */
public final class AudioAttributesHolder implements AudioAttributesSource {
    public AudioAttributes audioAttributes;
    public int legacyStreamType = -1;

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof AudioAttributesHolder)) return false;
        AudioAttributesHolder that = (AudioAttributesHolder) o;
        // Throws NullPointerException when this holder's attributes field is null.
        return audioAttributes.equals(that.audioAttributes);
    }

    @Override
    public final int hashCode() {
        return audioAttributes.hashCode();
    }

    @Override
    public final String toString() {
        return "AudioAttributesCompat: audioattributes=" + audioAttributes;
    }
}
