package f1;

import java.security.MessageDigest;

/**
 * A pooled SHA-256 digest used to build safe cache keys (Glide's
 * SafeKeyGenerator.PoolableDigestContainer, which Glide keeps private).
 */
public final class j_2 {
    public final MessageDigest messageDigest;

    public j_2(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }
}
