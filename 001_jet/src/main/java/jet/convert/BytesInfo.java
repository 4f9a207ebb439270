package jet.convert;

/**
 * A property value that is a block of bytes.
 */
public interface BytesInfo extends PropInfo {
}
