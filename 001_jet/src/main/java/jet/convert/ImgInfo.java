/*
 * Gives an image value's path and its GIF bytes; getting the bytes may throw IOException.
 */
package jet.convert;

import java.io.IOException;

/**
 * An image property value: the path it is resolved against, and the image as GIF bytes.
 */
public interface ImgInfo extends PropInfo {

	public String getPath();

	public byte[] getGifBytes() throws IOException;
}
