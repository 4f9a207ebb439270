/*
 * Grabs every frame of an AWT image with ImageFrameGrabber, then picks GIFEncoder or a JPEG
 * renderer from the frame count and the largest pixel size among the frames' color models.
 */
package com.mirevo.image.encoder;

import com.mirevo.image.encoder.gif.GIFEncoder;

import java.awt.Image;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes an image as GIF when its colors fit palettes of 8 bits or when it is animated, and as
 * JPEG otherwise; the result says which format was written.
 */
public class ImageEncoder {
	public static final int ENCODE_ERR = -1;
	public static final int ENCODE_GIF = 1;
	public static final int ENCODE_JPEG = 2;

	/**
	 * ENCODE_GIF or ENCODE_JPEG, or ENCODE_ERR (nothing written) when the image cannot be read.
	 */
	public int encode(Image image, DataOutput out) throws IOException {
		Vector frames = new Vector();
		if (!new ImageFrameGrabber().startGrab(image, frames))
			return ENCODE_ERR;
		int maxPixelSize = 0;
		for (int i = 0; i < frames.size(); i++)
			maxPixelSize = Math.max(maxPixelSize, ((ImageFrame) frames.elementAt(i)).model.getPixelSize());
		// One frame with an 8-bit indexed model gives GIF, and one 32-bit RGB frame gives JPEG;
		// two 32-bit frames still give GIF.
		if (maxPixelSize <= 8 || frames.size() > 1) {
			GIFEncoder.encode(out, frames);
			return ENCODE_GIF;
		}
		// The JPEG path renders from the image itself, not from the grabbed frames.
		out.write(new jet.export.util.ImageEncoder().renderImageToJpeg(image));
		return ENCODE_JPEG;
	}
}
