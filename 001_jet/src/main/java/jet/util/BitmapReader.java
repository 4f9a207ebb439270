/*
 * Reads an uncompressed BMP from a DataInput into a MemoryImageSource of ARGB pixels.
 * loadFromBMP(File) opens a buffered stream and hands it to loadFromBMP(DataInput), which checks
 * the file header's signature and reads past the rest of that header. The constructor then calls
 * readImage, which parses and validates the 40-byte info header, reads a palette for 1, 4 and 8
 * bit images, and decodes rows that are stored bottom-up and padded to 4 bytes. Header and format
 * failures yield null rather than an exception.
 */
package jet.util;

import java.awt.Color;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jet.log.JRLogger;

/*****************************************************************
 * BitmapReader
 * Reads uncompressed 1, 4, 8 and 24 bit BMP images into a MemoryImageSource.
 *****************************************************************/
public class BitmapReader {
	MemoryImageSource imageSource = null;
	DataInput input;
	Color palette[];
	private static JRLogger logger = JRLogger.getLogger(BitmapReader.class.getName());
	/**
	 * Expects input positioned at the start of the info header, as loadFromBMP leaves it;
	 * imageSource stays null when the format is rejected.
	 */
	public BitmapReader(DataInput input) {
		this.input = input;
		imageSource = readImage();
	}

	public static BitmapReader loadFromBMP(DataInput bmpStream) {
		try {
			int magic = readShortLE(bmpStream);
			// The stream must open with the expected two-byte little-endian signature; the
			// remaining header fields are read only to move past them.
			if (magic != 19778) return null;
			int bmpSize = readIntLE(bmpStream);
			int sid1 = readShortLE(bmpStream);
			int sid2 = readShortLE(bmpStream);
			int offset = readIntLE(bmpStream);
		} catch (IOException e1) {
			return null;
		}
		BitmapReader reader = new BitmapReader(bmpStream);
		if (reader.imageSource == null) return null;
		return reader;
	}

	public static BitmapReader loadFromBMP(File file) {
		if (!file.exists()) return null;
		FileInputStream fis = null;
		DataInputStream dis = null;
		try {
			fis = new FileInputStream(file);
			dis = new DataInputStream(new BufferedInputStream(fis));
		} catch (IOException e) {
			return null;
		}
		// Closing fis releases the file under dis, since by then the reader has read everything it
		// uses.
		BitmapReader reader = loadFromBMP(dis);
		try {
			if (fis != null) fis.close();
		} catch (IOException e1) {
		}
		return reader;
	}

	public MemoryImageSource getMemImgSrc() {
		return imageSource;
	}

	private MemoryImageSource readImage() {
		MemoryImageSource imgProd = null;
		try {
			int biInfoSize = readIntLE(input);
			int biWidth = readIntLE(input);
			int biHeight = readIntLE(input);
			int biPlanes = readShortLE(input);
			int biBitCount = readShortLE(input);
			int biCompression = readIntLE(input);
			int biSizeImage = readIntLE(input);
			int biXPelsPerMeter = readIntLE(input);
			int biYPelsPerMeter = readIntLE(input);
			int biClrUsed = readIntLE(input);
			int biClrImportant = readIntLE(input);
			if (biCompression != 0) return null;
			// Non-positive sizes are rejected, including the negative height some BMPs use for
			// top-down rows.
			if (biWidth <= 0 || biHeight <= 0) return null;
			// Guards the int sizes used below: width*height for the pixel array, and width*3 plus
			// row padding for 24-bit rows.
			if ((long) biWidth * biHeight > Integer.MAX_VALUE || (long) biWidth * 3 + 3 > Integer.MAX_VALUE) return null;
			if (biClrUsed < 0 || (biBitCount <= 8 && biClrUsed > (1 << biBitCount))) return null;
			// Only the 40-byte info header is accepted; other header sizes or bit counts leave
			// imgProd null.
			if (biInfoSize == 40) {
				switch (biBitCount) {
				case 1:
					palette = readPalette(biBitCount, biClrUsed, input);
					imgProd = read1Bit(biWidth, biHeight, input);
					break;
				case 4:
					palette = readPalette(biBitCount, biClrUsed, input);
					imgProd = read4Bit(biWidth, biHeight, input);
					break;
				case 8:
					palette = readPalette(biBitCount, biClrUsed, input);
					imgProd = read8Bit(biWidth, biHeight, input);
					break;
				case 24:
					imgProd = read24Bit(biWidth, biHeight, input);
					break;
				default:
					break;
				}
			}
		} catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return imgProd;
	}

	private Color[] readPalette(int bitcount, int biClrUsed, DataInput input) {
		int num_colors = 1 << bitcount;
		// The palette always has 2^bitcount entries; a biClrUsed of 0 means all of them are
		// stored, otherwise only that many are read and the rest stay black, e.g. 4-bit with 3
		// used reads 3 of 16.
		int useNum = biClrUsed == 0 ? 1 << bitcount : biClrUsed;
		if (useNum < 0 || useNum > num_colors) useNum = num_colors;
		Color colors[] = new Color[num_colors];
		for (int i = 0; i < num_colors; i++) {
			colors[i] = Color.black;
		}
		try {
			for (int i = 0; i < useNum; i++) {
				int b = input.readUnsignedByte();
				int g = input.readUnsignedByte();
				int r = input.readUnsignedByte();
				// Each entry is four bytes: blue, green, red, and a fourth that is skipped.
				input.readUnsignedByte();
				Color color = new Color(r, g, b);
				colors[i] = color;
			}
		} catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return colors;
	}

	private MemoryImageSource read8Bit(int width, int height, DataInput input) {
		int pixels[] = new int[width * height];
		int bytesWidth = width;
		// Rows pad to a multiple of 4 bytes: width 5 needs 8 bytes, so 3 are skipped after each
		// row.
		bytesWidth = bytesWidth % 4 == 0 ? bytesWidth : (bytesWidth + 3) / 4 * 4;
		int eWidth = bytesWidth - width;
		try {
			// Rows are stored bottom-up, so the first row read fills the last image row.
			for (int row = height - 1; row >= 0; row--) {
				for (int col = 0; col < width; col++) {
					int val = input.readUnsignedByte();
					pixels[row * width + col] = palette[val].getRGB();
				}

				input.skipBytes(eWidth);
			}
		} catch (IOException e) {
			// A read error is logged and the partly filled array is still returned; unread pixels
			// stay 0, fully transparent.
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return new MemoryImageSource(width, height, pixels, 0, width);
	}

	private MemoryImageSource read24Bit(int width, int height, DataInput input) {
		int pixels[] = new int[width * height];
		int bytesWidth = width * 3;
		bytesWidth = bytesWidth % 4 == 0 ? bytesWidth : (bytesWidth + 3) / 4 * 4;
		// Width 5 gives 15 bytes of pixel data, padded to 16, so 1 byte is skipped per row.
		int eWidth = bytesWidth - width * 3;
		try {
			for (int row = height - 1; row >= 0; row--) {
				for (int col = 0; col < width; col++) {
					int b = input.readUnsignedByte();
					int g = input.readUnsignedByte();
					int r = input.readUnsignedByte();
					// Bytes arrive as blue, green, red; alpha is forced to opaque.
					pixels[row * width + col] = 0xff000000 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff) << 0;
				}

				input.skipBytes(eWidth);
			}

		} catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return new MemoryImageSource(width, height, pixels, 0, width);
	}

	private MemoryImageSource read1Bit(int width, int height, DataInput input) {
		int pixels[] = new int[width * height];
		int skip = 0;
		int bytesWidth = width % 8 == 0 ? width / 8 : width / 8 + 1;
		// Width 10 needs 2 bytes, padded to 4; every padded byte is read, and bits past the width
		// are passed over.
		bytesWidth = bytesWidth % 4 == 0 ? bytesWidth : (bytesWidth + 3) / 4 * 4;
		try {
			for (int row = height - 1; row >= 0; row--) {
				int col = 0;
				for (int x = 0; x < bytesWidth; x++) {
					int val = input.readUnsignedByte();
					// Bits are taken most significant first, so bit 7 is the leftmost pixel.
					for (int y = 7; y >= 0; y--) {
						if (col >= width) continue;
						int index = (val & 1 << y) >> y;
						int color = palette[index].getRGB();
						pixels[row * width + col++] = color;
					}

				}

			}

		} catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return new MemoryImageSource(width, height, pixels, 0, width);
	}

	private MemoryImageSource read4Bit(int width, int height, DataInput input) {
		int pixels[] = new int[width * height];
		int skip = 0;
		int bytesWidth = width % 2 == 0 ? width / 2 : width / 2 + 1;
		bytesWidth = bytesWidth % 4 == 0 ? bytesWidth : (bytesWidth + 3) / 4 * 4;
		try {
			for (int row = height - 1; row >= 0; row--) {
				int col = 0;
				for (int x = 0; x < bytesWidth; x++) {
					int val = input.readUnsignedByte();
					// High nibble first: y=1 masks 0xF0 and shifts it down 4, and y=0 takes the
					// low nibble.
					for (int y = 1; y >= 0; y--) {
						if (col >= width) continue;
						int index = (val & 15 << 4 * y) >> 4 * y;
						int color = palette[index].getRGB();
						pixels[row * width + col++] = color;
					}

				}

			}

		} catch (IOException e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return new MemoryImageSource(width, height, pixels, 0, width);
	}

	private static final int readShortLE(DataInput input) throws IOException {
		int byte1 = input.readUnsignedByte();
		int byte2 = input.readUnsignedByte();
		// Little-endian: the first byte read is the low byte.
		return (byte2 << 8) + (byte1 << 0);
	}

	private static final int readIntLE(DataInput input) throws IOException {
		int byte1 = input.readUnsignedByte();
		int byte2 = input.readUnsignedByte();
		int byte3 = input.readUnsignedByte();
		int byte4 = input.readUnsignedByte();
		// A byte4 of 128 or more makes the result negative, which the size checks in readImage
		// reject for width and height.
		return (byte4 << 24) + (byte3 << 16) + (byte2 << 8) + (byte1 << 0);
	}
}
