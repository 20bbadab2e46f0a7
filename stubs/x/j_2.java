package x;

/**
 * Reads the weight and the italic flag of a font entry (androidx.core's
 * TypefaceCompatBaseImpl.StyleExtractor, which androidx keeps private).
 */
public interface j_2 {
    int g(Object obj);

    boolean h(Object obj);
}
