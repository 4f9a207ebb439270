/*
 * Works as an ImageConsumer: startGrab registers it with the image's producer and waits on this
 * object's monitor until imageComplete calls finish. setDimensions gives the size and setPixels
 * writes into the current frame, which frame() creates at the first delivery. imageComplete moves
 * that frame into the caller's vector and clears it, so the next delivery starts a new frame. The
 * done and failed flags carry the outcome from the producer's thread back to the waiting caller.
 */
package com.mirevo.image.encoder;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects the frames of an image from its producer. Pixels stay in the producer's color model
 * while it keeps one model for the frame; when the model changes within a frame, the frame is
 * converted to default RGB ints. An animated image is read until its frames start over.
 */
public class ImageFrameGrabber implements ImageConsumer {
	private ImageProducer producer;
	private Vector frames;
	private ImageFrame current;
	private int width = -1;
	private int height = -1;
	private boolean done;
	private boolean failed;

	/**
	 * Adds the frames of the image to the vector; false when the image could not be read.
	 */
	public synchronized boolean startGrab(Image image, Vector frames) {
		if (image == null)
			return false;
		this.frames = frames;
		this.producer = image.getSource();
		done = false;
		failed = false;
		current = null;
		// A producer may deliver everything on this thread during this call. The lock is held here
		// and imageComplete is synchronized on the same object, so such a call re-enters, sets
		// done, and the loop below then does not wait at all.
		producer.startProduction(this);
		try {
			while (!done)
				wait();
		}
		catch (InterruptedException e) {
			// The interrupt flag is restored for the caller, and the grab counts as failed.
			Thread.currentThread().interrupt();
			failed = true;
		}
		// Detaching stops further deliveries from the producer, including frames of an animation
		// delivered after the loop point.
		producer.removeConsumer(this);
		// Frames already added stay in the vector even when false is returned.
		return !failed && frames.size() > 0;
	}

	public void setDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setProperties(Hashtable props) {
	}

	public void setColorModel(ColorModel model) {
	}

	public void setHints(int hintflags) {
	}

	private ImageFrame frame(ColorModel model, boolean bytes) {
		if (current == null) {
			current = new ImageFrame();
			current.width = width;
			current.height = height;
			current.model = model;
			// The buffer covers the whole image at the size last given to setDimensions, not just
			// the rectangle being delivered.
			current.pixels = bytes ? (Object) new byte[width * height] : new int[width * height];
		}
		else if (!model.equals(current.model) || bytes != (current.pixels instanceof byte[])) {
			toRGB();
		}
		return current;
	}

	private void toRGB() {
		// A frame already held as default RGB ints needs no conversion.
		if (current.model.equals(ColorModel.getRGBdefault()) && current.pixels instanceof int[])
			return;
		int[] rgb = new int[width * height];
		for (int i = 0; i < rgb.length; i++) {
			// Bytes are masked with 0xff so index values above 127 stay positive: byte -1 becomes
			// index 255.
			int p = current.pixels instanceof byte[] ? ((byte[]) current.pixels)[i] & 0xff
				: ((int[]) current.pixels)[i];
			rgb[i] = current.model.getRGB(p);
		}
		current.pixels = rgb;
		current.model = ColorModel.getRGBdefault();
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
		ImageFrame f = frame(model, true);
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int pixel = pixels[off + row * scansize + col] & 0xff;
				// The position is counted in the full image: width 10, x 2, y 3, row 1 and col 4
				// give (3 + 1) * 10 + 2 + 4 = 46.
				int index = (y + row) * width + x + col;
				// Indices are stored unchanged only while the frame still holds bytes; after a
				// conversion, each value is stored as the RGB that this call's model gives for it.
				if (f.pixels instanceof byte[])
					((byte[]) f.pixels)[index] = (byte) pixel;
				else
					((int[]) f.pixels)[index] = model.getRGB(pixel);
			}
		}
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
		ImageFrame f = frame(model, false);
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int pixel = pixels[off + row * scansize + col];
				int index = (y + row) * width + x + col;
				// Raw values are stored only when this call's model is the very object the frame
				// holds; otherwise each value is stored as its getRGB.
				if (f.model == model)
					((int[]) f.pixels)[index] = pixel;
				else
					((int[]) f.pixels)[index] = model.getRGB(pixel);
			}
		}
	}

	public synchronized void imageComplete(int status) {
		// An error or abort marks the grab as failed and wakes the caller; the frame being built
		// is not added.
		if (status == IMAGEERROR || status == IMAGEABORTED) {
			failed = true;
			finish();
			return;
		}
		if (current != null) {
			// A finished frame equal to the first one is taken as the animation starting over: it
			// is not added, and the grab ends.
			if (frames.size() > 0 && status == SINGLEFRAMEDONE && sameAsFirst(current)) {
				// the animation starts over
				finish();
				return;
			}
			frames.addElement(current);
			current = null;
		}
		// SINGLEFRAMEDONE leaves the grab running for the next frame. The grab ends only on
		// STATICIMAGEDONE, on an error or abort, or when the first frame repeats.
		if (status == STATICIMAGEDONE)
			finish();
	}

	private boolean sameAsFirst(ImageFrame frame) {
		ImageFrame first = (ImageFrame) frames.elementAt(0);
		// Frames match only when the models are equal and the pixel arrays have the same type and
		// contents; position, size and delay are not compared.
		if (!frame.model.equals(first.model))
			return false;
		if (frame.pixels instanceof byte[] && first.pixels instanceof byte[])
			return Arrays.equals((byte[]) frame.pixels, (byte[]) first.pixels);
		if (frame.pixels instanceof int[] && first.pixels instanceof int[])
			return Arrays.equals((int[]) frame.pixels, (int[]) first.pixels);
		return false;
	}

	private void finish() {
		// Called only from imageComplete, which holds the monitor that notifyAll needs.
		done = true;
		notifyAll();
	}
}
