package com.mirevo.image.encoder.gif;

import static org.junit.jupiter.api.Assertions.*;

import com.mirevo.image.encoder.ImageFrame;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.jupiter.api.Test;

class GIFEncoderTest {

	private static ImageFrame frame(ColorModel model, Object pixels) {
		ImageFrame f = new ImageFrame();
		f.model = model;
		f.pixels = pixels;
		f.width = 2;
		f.height = 2;
		return f;
	}

	private static ImageReader encode(Vector frames) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GIFEncoder.encode(new DataOutputStream(out), frames);
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray())));
		return reader;
	}

	@Test
	void eachGrayFrameKeepsItsOwnColors() throws Exception {
		ColorModel gray = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), false, false,
				Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		Vector frames = new Vector();
		frames.add(frame(gray, new byte[] { 0, 0x40, (byte) 0x80, (byte) 0xff }));
		frames.add(frame(gray, new byte[] { 0x10, 0x10, 0x20, 0x20 }));
		ImageReader reader = encode(frames);
		BufferedImage second = reader.read(1);
		assertEquals(gray.getRGB(new byte[] { 0x10 }), second.getRGB(0, 0));
		assertEquals(gray.getRGB(new byte[] { 0x20 }), second.getRGB(1, 1));
	}

	@Test
	void transparentPixelsStayTransparentAndColorsVisible() throws Exception {
		Vector frames = new Vector();
		frames.add(frame(ColorModel.getRGBdefault(), new int[] { 0xff000000, 0x00000000, 0xffff0000, 0xff000000 }));
		BufferedImage image = encode(frames).read(0);
		assertEquals(0xff000000, image.getRGB(0, 0));
		assertEquals(0, image.getRGB(1, 0) >>> 24);
		assertEquals(0xffff0000, image.getRGB(0, 1));
	}
}
