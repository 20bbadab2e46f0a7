package d1;

/**
 * Hears when an image load job completes or is cancelled (Glide's EngineJobListener, which Glide
 * keeps package-private).
 */
public interface v_2 {
}
