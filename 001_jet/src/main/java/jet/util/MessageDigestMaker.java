/*
 * Reduces a byte array, or an image's pixel bytes, to an int by hashing it with a MessageDigest
 * and folding the result. SHA-1 is used unless another algorithm name is given. One digest
 * instance is held per object and reused by every call.
 */
package jet.util;

import java.awt.Image;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestMaker {
  public static String DEFAULT_ALG = "SHA-1";
  MessageDigest digest;

  public MessageDigestMaker() {
    this(DEFAULT_ALG);
  }

  public MessageDigestMaker(String algorithm) {
    try {
      digest = MessageDigest.getInstance(algorithm);
    }
    catch (NoSuchAlgorithmException ex) {
    }
  }

  /**
   * Generate digest code value.
   * @return Int.
     */
  public int gen(byte[] data) {
    digest.update(data);
    byte[] digests = digest.digest();
    int v = 0;
    for (int i = 0; i < digests.length; i++) {
      // Digest bytes are folded with a multiply-by-31 sum that wraps on int overflow; digest() has
      // already reset the MessageDigest for the next call.
      v = v * 31 + digests[i++];
    }
    return v;
  }

  public Integer generate(byte[] data) {
    return new Integer(gen(data));
  }

  /**
   * Generate digest code value.
   * @return Int.
     */
  public int gen(Image data) {
    // The image is reduced to the bytes ByteArrayConsumer.getPixels gives, and those are hashed
    // like any byte array.
    return gen(new ByteArrayConsumer(data).getPixels());
  }

  public Integer generate(Image data) {
    return generate(new ByteArrayConsumer(data).getPixels());
  }
}
