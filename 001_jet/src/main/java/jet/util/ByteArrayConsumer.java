/*
 * The constructor does all the work: it reads the image size, waits on a PixelGrabber for ARGB
 * ints, and repacks them into a byte array that getPixels then returns, with the size kept beside
 * it.
 */
package jet.util;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

/*****************************************************************
 * ByteArrayConsumer
 * Grabs an image's pixels as packed RGB bytes.
 *****************************************************************/
class ByteArrayConsumer {
	Dimension size;
	byte[] pixels;

	ByteArrayConsumer(Image image) {
		// Assumes the image is already loaded, since getWidth(null) and getHeight(null) return -1
		// while the size is unknown.
		int width = image.getWidth(null), height = image.getHeight(null);
		size = new Dimension(width, height);
		int pixels[] = new int[width * height];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels,
				0, width);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			System.err.println("interrupted waiting for pixels!");
		}
		// On abort or error, pixels becomes empty; an interruption only prints a message and still
		// reaches this check.
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			System.err.println("image fetch aborted or errored");
			this.pixels = new byte[0];
		} else {
			this.pixels = new byte[pixels.length * 3];
			for (int i = 0, j = 0; i < pixels.length; i++) {
				// Alpha is dropped: 0xFF102030 becomes 0x10, 0x20, 0x30.
				this.pixels[j++] = (byte) ((pixels[i] >>> 16) & 0xff);
				this.pixels[j++] = (byte) ((pixels[i] >>> 8) & 0xff);
				this.pixels[j++] = (byte) ((pixels[i] >>> 0) & 0xff);
			}

		}
	}

	public byte[] getPixels() {
		return pixels;
	}
}
