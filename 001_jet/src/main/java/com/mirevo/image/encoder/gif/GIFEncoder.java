/*
 * Writes frames as a GIF89a stream: a header, a logical screen descriptor, image blocks for each
 * frame, and a trailer. A first pass over the frames finds the canvas size and decides whether one
 * global palette can serve every frame. A second pass calls splitFrame on each frame, and
 * splitFrame uses indexPixels to turn pixels into palette indices plus a four-slot array of reds,
 * greens, blues and the transparent index. Each resulting sub-image gets an optional graphic
 * control block, an image descriptor, a palette unless a global one was written, and LZW data in
 * counted sub-blocks.
 */
package com.mirevo.image.encoder.gif;

import com.mirevo.image.encoder.ImageFrame;
import com.mirevo.util.LZWTools;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class GIFEncoder {

	/**
	 * Every member is static, so the private constructor only stops callers from creating
	 * instances.
	 */
	private GIFEncoder(){
	}

	/**
	 * Every element must be an ImageFrame with a non-null model. An empty vector still yields a
	 * header, a 0x0 screen descriptor with 2-bit depth and no global table, and the trailer.
	 */
	public static void encode(DataOutput dataOutput, Vector imageFrames) throws IOException{
		int canvasWidth = 0,canvasHeight = 0,colorPixelSize = 0;

		writeHeader(dataOutput);

		int i;
		// Used as a 1/0 flag. It drops to 0 at the first frame whose model differs from the first
		// frame's, and the guard above keeps it at 0 after that.
		int sameColorModel = 1;
		ColorModel commonColorModel = null;

		for (i=0; i < imageFrames.size(); i++) {
			ImageFrame frame = (ImageFrame) imageFrames.elementAt(i);

			// The canvas reaches the farthest right and bottom edges. For example, a frame at x 10
			// with width 20 needs a canvas 30 pixels wide.
			canvasWidth = Math.max(frame.x+frame.width,canvasWidth);
			canvasHeight = Math.max(frame.y+frame.height,canvasHeight);

			if (sameColorModel>0) {
				if (commonColorModel == null) {
					commonColorModel = frame.model;
				} else {
					sameColorModel = commonColorModel.equals(frame.model) ? 1 : 0;
				}
			}

			colorPixelSize = Math.max(frame.model.getPixelSize(),colorPixelSize);

		}

		// a global palette is used when every frame shares the same indexed
		// color model and the pixels can be indexed with 8 bits or less
		boolean globalPalette = ((sameColorModel&(colorPixelSize <= 8 ? 1 : 0)) > 0)
			&& commonColorModel instanceof IndexColorModel;
		// For example, 1-bit models are raised to 2 bits and 24-bit models are capped at 8.
		int colorBits = clampBits(colorPixelSize);

		writeLogicalScreenDescriptor(
			dataOutput, canvasWidth,canvasHeight,
			colorBits, (globalPalette ? colorBits : 0), 0, 0, globalPalette, false);

		for (i=0; i < imageFrames.size(); i++) {
			ImageFrame frame = (ImageFrame) imageFrames.elementAt(i);
			Vector subFrames = splitFrame(frame, globalPalette);

			for (int s=0; s < subFrames.size(); s++) {
				SubFrame subFrame = (SubFrame) subFrames.elementAt(s);

				// The global table must come right after the screen descriptor, so it is written
				// before the first image's blocks. The first sub-frame's palette serves every
				// frame because all the models are equal.
				if (i==0 && s==0 && globalPalette) {
					// write the color table for image frame 0 iff there's a global
					// palette that applies to every frame
					writePalette(
						dataOutput, subFrame.codeSize,
						(byte[]) subFrame.palette[0],
						(byte[]) subFrame.palette[1],
						(byte[]) subFrame.palette[2]
					);
				}

				// Slot 3 holds the transparent palette index as an Integer, or -1 when the
				// sub-frame has none.
				int transparent = ((Integer) subFrame.palette[3]).intValue();

				// The delay is divided by 100 and rounded up, so a delay of 150 is written as 2
				// and a delay of 1 as 1.
				if (subFrame.delay > 0 || transparent != -1) {
					writeGraphicControl(
						dataOutput, 0,
						// scale the frame delay down, rounding up
						((subFrame.delay+99) / 100),
						transparent, false
					);
				}

				writeImageDescriptor(
					dataOutput, subFrame.x,subFrame.y,
					subFrame.width,
					subFrame.height,
					subFrame.codeSize,
					!globalPalette, false, false
				);

				if (!globalPalette) {
					// if there's no global palette, write a local palette
					// for this image frame
					writePalette(
						dataOutput, subFrame.codeSize,
						(byte[]) subFrame.palette[0],
						(byte[]) subFrame.palette[1],
						(byte[]) subFrame.palette[2]
					);
				}

				// The LZW minimum code size byte comes before the data and uses the same codeSize
				// that sized the palette.
				dataOutput.write(subFrame.codeSize);

				// compress the image with the LZW algorithm
				byte[] compressed = LZWTools.compressDataForGIF89(subFrame.pixels,subFrame.codeSize);

				// write it in data sub-blocks of at most 255 bytes
				for (int j=0; j < compressed.length; j+=255) {
					// For example, 600 compressed bytes are written as blocks of 255, 255 and 90
					// bytes, each preceded by its length.
					int run = Math.min(255,compressed.length-j);

					dataOutput.write(run);
					dataOutput.write(compressed,j,run);
				}

				// A zero-length block ends this image's data.
				dataOutput.write(0);
			}
		}

		// The trailer byte 0x3b closes the stream.
		writeTrailer(dataOutput);
	}

	private static void writeHeader(DataOutput dataOutput) throws IOException{
		dataOutput.writeBytes("GIF89a");
	}

	private static void writeLogicalScreenDescriptor(
		DataOutput dataOutput, int canvasWidth, int canvasHeight,
		int colorDepth, int pixelBits, int background,
		int pixelAspectRatio, boolean hasGlobalColorTable,
		boolean sortedColors
	) throws IOException {
		writeWord(dataOutput, canvasWidth); // canvas pixel width
		writeWord(dataOutput, canvasHeight); // canvas pixel height
		// Packs the global table flag (bit 7), the color resolution minus one (bits 4-6), the sort
		// flag (bit 3) and the table size bits minus one (bits 0-2). With 8 bits and a global
		// table this is 0x80|0x70|0x07 = 0xf7.
		dataOutput.writeByte((hasGlobalColorTable ? 0x80 : 0x00) | (colorDepth-1 << 4) | (sortedColors ? 0x8 : 0x00) | (hasGlobalColorTable ? pixelBits-1 : 0x0));
		dataOutput.writeByte(background);
		dataOutput.writeByte(pixelAspectRatio);
	}

	/**
	 * Writes exactly 2^colorBits RGB triples. Missing entries are padded with black and extra
	 * entries are dropped, so 5 colors at colorBits 3 give 5 real entries and 3 black ones.
	 */
	private static void writePalette(DataOutput dataOutput, int colorBits, byte[] r, byte[] g, byte[] b) throws IOException {
		for(int i=0;i<(1 << colorBits);i++){
			if(r.length>i){
				dataOutput.writeByte(r[i]);
				dataOutput.writeByte(g[i]);
				dataOutput.writeByte(b[i]);
			}else{
				dataOutput.writeByte(0);
				dataOutput.writeByte(0);
				dataOutput.writeByte(0);
			}
		}
	}

	/**
	 * Writes the 0x21 0xf9 extension with a fixed 4-byte body.
	 */
	private static void writeGraphicControl(
		DataOutput dataOutput, int disposal,
		int delay, int transparentColor,
		boolean userInput
	) throws IOException {
		dataOutput.writeByte(0x21); /* this block is an extension */
		dataOutput.writeByte(0xf9); /* this block is a graphics block */
		dataOutput.writeByte(4);	/* number of bytes following */

		// The disposal method goes in bits 2-4, user input in bit 1, and the transparency flag in
		// bit 0, which is set only when an index was given.
		dataOutput.writeByte(
			(disposal << 2) | (userInput ? 0x2 : 0x0) |
			(transparentColor != -1 ? 0x1: 0x0)
		);

		writeWord(dataOutput, delay);

		// Only the low byte of the index is kept. When there is no transparency a 0 is written,
		// and it goes unused because the flag bit is clear.
		dataOutput.writeByte(0xff & (transparentColor != -1 ? transparentColor : 0));
		dataOutput.writeByte(0); // run terminator
	}

	private static void writeImageDescriptor(DataOutput dataOutput, int x, int y, int pixelWidth, int pixelHeight, int colorBits, boolean localPalette, boolean interlaced, boolean sortedColors) throws IOException {
		// 0x2c is the image separator that starts each image descriptor.
		dataOutput.writeByte(0x2c);
		writeWord(dataOutput, x);
		writeWord(dataOutput, y);
		writeWord(dataOutput, pixelWidth);
		writeWord(dataOutput, pixelHeight);
		// The local table flag and the table size bits are set together. With a global palette the
		// size bits stay 0.
		dataOutput.writeByte((localPalette ? 0x80 : 0x00) | (interlaced ? 0x40 : 0x0) | (sortedColors ? 0x20 : 0x0) | (localPalette ? colorBits-1 : 0x0));
	}

	private static void writeTrailer(DataOutput dataOutput) throws IOException {
		dataOutput.writeByte(0x3b);
	}

	/**
	 * Writes the low 16 bits in little-endian order, so 300 becomes 0x2c 0x01 and larger values
	 * lose their upper bits.
	 */
	private static void writeWord(DataOutput dataOutput, int value) throws IOException {
		dataOutput.writeByte(0xff & value);
		dataOutput.writeByte(0xff & (value >> 8));
	}

	/**
	 * Keeps code sizes in the range 2 to 8, with 2 as the floor for LZW code size.
	 */
	private static int clampBits(int bits) {
		return Math.min(Math.max(bits,2),8);
	}

	/**
	 * Returns the sub-frames in pixel order. Each one carries its position, size, delay, code
	 * size, indexed pixels and the palette filled in by indexPixels.
	 */
	private static Vector splitFrame(ImageFrame imageFrame, boolean splitForHomogenousPalette) {
		Vector subFrames = new Vector();

		if (splitForHomogenousPalette) {
			SubFrame subFrame = new SubFrame();

			// create one subframe that covers the whole image frame
			subFrame.x = imageFrame.x;
			subFrame.y = imageFrame.y;
			subFrame.width = imageFrame.width;
			subFrame.height = imageFrame.height;
			subFrame.delay = imageFrame.delay;
			// Here the model is an indexed model with at most 8 bits, so its pixel size directly
			// sets the table and code size.
			subFrame.codeSize = clampBits(imageFrame.model.getPixelSize());
			subFrame.palette = new Object[4];
			// With offset 0 and an indexed model, indexPixels returns the frame's own index array.
			subFrame.pixels = indexPixels(imageFrame.model,imageFrame.pixels,imageFrame.width,subFrame.palette,0);

			subFrames.addElement(subFrame);
		} else {
			int offset = 0;

			int pixelCount = 0;

			if (imageFrame.pixels instanceof byte[]) {
				pixelCount = ((byte[]) imageFrame.pixels).length;
			} else {
				pixelCount = ((int[]) imageFrame.pixels).length;
			}

			// break image into subframes, each with its own palette
			while (offset < pixelCount) {
				SubFrame subFrame = new SubFrame();

				// The run's start is turned back into canvas coordinates. For example, with width
				// 10, offset 23 maps to column 3, row 2 of the frame.
				subFrame.x = imageFrame.x+(offset % imageFrame.width);
				subFrame.y = imageFrame.y+(offset / imageFrame.width);

				subFrame.palette = new Object[4];
				// For an indexed model of at most 8 bits, indexPixels returns the whole array, so
				// this loop ends after one pass.
				subFrame.pixels = indexPixels(imageFrame.model,imageFrame.pixels,imageFrame.width,subFrame.palette,offset);

				// The code size grows until 2^codeSize covers the palette. For example, 5 entries
				// (4 colors plus transparent) need codeSize 3, because 1<<3 is 8.
				while ((1 << subFrame.codeSize) < ((byte[]) subFrame.palette[0]).length) {
					subFrame.codeSize++;
				}
				subFrame.codeSize = clampBits(subFrame.codeSize);

				offset += subFrame.pixels.length;

				// Height is the run length divided by the row width, rounded up, and width is the
				// length of the last row. With width 10, a 30-pixel run gives 3x10 and a 4-pixel
				// run gives 1x4.
				subFrame.height = (subFrame.pixels.length+imageFrame.width-1) / imageFrame.width;
				subFrame.width = subFrame.pixels.length-(subFrame.height-1)*imageFrame.width;

				// Only the last sub-frame of a frame carries its delay, so the pause comes after
				// the whole frame is drawn.
				if (offset == pixelCount)
					subFrame.delay = imageFrame.delay;

				subFrames.addElement(subFrame);
			}
		}

		return subFrames;
	}

	/**
	 * Fills rgba with reds, greens, blues and the transparent index (or -1) in slots 0-3. It
	 * returns the indices for the run of pixels starting at offset.
	 */
	private static byte[] indexPixels(
		ColorModel model, Object pixels,
		int imageWidth, Object[] rgba, int offset
	) {
		byte[] indexedPixels = null;
		byte[] reds = null, greens = null, blues = null;

		int transparentColor = -1;

		// Here a palette is built from the colors found in the run. Palettes are built only for
		// models that are not indexed or use more than 8 bits.
		if (model.getPixelSize() > 8 || !(model instanceof IndexColorModel)) {
			// for non-indexed color models, or indexed color models with more
			// than 8 bits per pixel, collect the distinct alpha-premultiplied
			// colors of a run of pixels into a palette of at most 256 entries
			int pixelCount;

			int column = offset % imageWidth;
			int row = offset / imageWidth;

			int adjustedLength = 0;

			// A run that starts at column 0 may reach the end of the array. A run that starts
			// mid-row only reaches the end of that row.
			if (column == 0) {
				if (pixels instanceof byte[]) {
					adjustedLength = ((byte[]) pixels).length - offset;
				} else {
					adjustedLength = ((int[]) pixels).length - offset;
				}
			} else {
				adjustedLength = imageWidth - column;
			}

			int rgba2;
			pixelCount = 0;

			int tableSize = 256;

			// rgbs holds colors from completed rows. rgbBucket holds new colors from the current
			// row until the row ends.
			IntKeyHashtable rgbs = new IntKeyHashtable(tableSize);
			int rgbBucketCapacity = tableSize;

			IntKeyHashtable rgbBucket =
				new IntKeyHashtable(tableSize);

			int alpha, rgb;

			for (rgba2=0; rgba2 < adjustedLength; rgba2++) {
				alpha = model.getAlpha(
					(pixels instanceof byte[]) ?
						((byte[]) pixels)[offset+rgba2]:
						((int[]) pixels)[offset+rgba2]
				);

				if (alpha != 0) {
					// Each channel is premultiplied by alpha, so red 200 at alpha 128 is stored as
					// 200*128/255 = 100.
					rgb = ((0xff & model.getRed(
						(pixels instanceof byte[]) ?
							((byte[]) pixels)[offset+rgba2]:
							((int[]) pixels)[offset+rgba2]
					)*alpha/255) << 16) |
					((0xff & model.getGreen(
						(pixels instanceof byte[]) ?
							((byte[]) pixels)[offset+rgba2]:
							((int[]) pixels)[offset+rgba2]
					)*alpha/255) << 8) |
					((0xff & model.getBlue(
						(pixels instanceof byte[]) ?
							((byte[]) pixels)[offset+rgba2]:
							((int[]) pixels)[offset+rgba2]
					)*alpha/255) << 0);

					if (!rgbs.containsKey(rgb) && !rgbBucket.containsKey(rgb)) {
						if (rgbBucket.size() >= rgbBucketCapacity) {
							// the palette is full: if nothing has been committed
							// yet keep the colors gathered so far, otherwise end
							// the run at the start of the current row
							if (rgbs.isEmpty()) {
								IntVector rgbKeys = rgbBucket.keys();

								for (int k=0; k < rgbKeys.size(); k++) {
									rgbs.put(
										rgbKeys.elementAt(k),
										rgbs
									);
								}
							} else {
								// Drops the partial current row from the run, so with offset 0,
								// width 10 and pixelCount 23, the run shrinks to 20 pixels.
								pixelCount -=
									(offset+pixelCount)%imageWidth;
							}

							rgbBucket.clear();

							break;
						}

						rgbBucket.put(rgb,rgbs);
					}
				} else if (transparentColor == -1) {
					if (rgbBucket.size() >= rgbBucketCapacity) {
						break;
					}

					// Alpha is 0 here, so each channel works out to 0 and the transparent entry is
					// black.
					rgb = ((0xff & model.getRed(
						(pixels instanceof byte[]) ?
							((byte[]) pixels)[offset+rgba2]:
							((int[]) pixels)[offset+rgba2]
					)*alpha/255) << 16) |
					((0xff & model.getGreen(
						(pixels instanceof byte[]) ?
							((byte[]) pixels)[offset+rgba2]:
							((int[]) pixels)[offset+rgba2]
					)*alpha/255) << 8) |
					((0xff & model.getBlue(
						(pixels instanceof byte[]) ?
							((byte[]) pixels)[offset+rgba2]:
							((int[]) pixels)[offset+rgba2]
					)*alpha/255) << 0);

					transparentColor = rgb;
					// The transparent entry takes one of the 256 slots, which leaves at most 255
					// opaque colors.
					rgbBucketCapacity--;
					tableSize--;
				}

				pixelCount++;

				// At a row end, the row's colors are committed, and the room left for the next row
				// becomes tableSize minus the colors committed so far.
				if ((offset+pixelCount)%imageWidth == 0) {
					IntVector rgbKeys = rgbBucket.keys();

					if (rgbKeys != null) {
						for (int k=0; k < rgbKeys.size(); k++) {
							rgbs.put(rgbKeys.elementAt(k),rgbs);
						}

						rgbBucket.clear();
						rgbBucketCapacity = tableSize-rgbs.size();
					}
				}
			}

			IntVector rgbKeys = rgbs.keys();

			// pixelCount may have been cut back to a row start, and only that many pixels are
			// indexed.
			indexedPixels = new byte[pixelCount];

			// build an indexed image using the color palette
			for (int j=0; j < pixelCount; j++) {
				alpha = model.getAlpha(
					(pixels instanceof byte[]) ?
						((byte[]) pixels)[offset+j]:
						((int[]) pixels)[offset+j]
				);

				if (alpha != 0) {
					rgb = ((0xff & model.getRed(
						(pixels instanceof byte[]) ?
							((byte[]) pixels)[offset+j]:
							((int[]) pixels)[offset+j]
					)*alpha/255) << 16) |
					((0xff & model.getGreen(
						(pixels instanceof byte[]) ?
							((byte[]) pixels)[offset+j]:
							((int[]) pixels)[offset+j]
					)*alpha/255) << 8) |
					((0xff & model.getBlue(
						(pixels instanceof byte[]) ?
							((byte[]) pixels)[offset+j]:
							((int[]) pixels)[offset+j]
					)*alpha/255) << 0);

					indexedPixels[j] = (byte)
						rgbKeys.indexOf(rgb);
				} else {
					// Zero-alpha pixels point to the slot just past the opaque colors, where the
					// transparent entry is appended.
					indexedPixels[j] = (byte) rgbKeys.size();
				}
			}

			int transparent = (transparentColor != -1) ? 1 : 0;

			// if the image is transparent, pad the palette with the
			// transparent color afterwards
			reds = new byte[rgbKeys.size()+transparent];
			greens = new byte[rgbKeys.size()+transparent];
			blues = new byte[rgbKeys.size()+transparent];

			// dump the palette colors
			for (int k=0; k < rgbKeys.size(); k++) {
				int val = rgbKeys.elementAt(k);

				reds[k] = (byte) ((0xff0000 & val) >> 16);
				greens[k] = (byte) ((0xff00 & val) >> 8);
				blues[k] = (byte) (0xff & val);
			}

			if (transparentColor != -1) {
				reds[reds.length-1] =
					(byte) ((0xff0000 & transparentColor) >> 16);
				greens[greens.length-1] =
					(byte) ((0xff00 & transparentColor) >> 8);
				blues[blues.length-1] =
					(byte) (0xff & transparentColor);
				// From here on, transparentColor holds the palette index of the appended entry
				// rather than its RGB value.
				transparentColor = rgbKeys.size();
			}
		} else {
			// use the image's indexed color table
			IndexColorModel icm = (IndexColorModel) model;
			int iSize = icm.getMapSize();

			// get the reds, greens and blues that make up the palette
			reds = new byte[iSize];
			greens = new byte[iSize];
			blues = new byte[iSize];

			icm.getReds(reds); icm.getGreens(greens); icm.getBlues(blues);
			// The model's transparent pixel is kept only if its alpha really is 0. The pixel array
			// itself is used directly as indices and must be a byte[].
			transparentColor = icm.getTransparentPixel();

			if (transparentColor != -1) {
				if (icm.getAlpha(transparentColor) != 0)
					transparentColor = -1;
			}

			// the image is indexed, so just copy the pixel value for each pixel
			// into the image
			indexedPixels = (byte[]) pixels;
		}

		rgba[0] = reds;
		rgba[1] = greens;
		rgba[2] = blues;
		// The index is boxed into an Integer so it fits in the Object array next to the three byte
		// arrays.
		rgba[3] = new Integer(transparentColor);

		return indexedPixels;
	}
}
