/*
 * Package-private, so only classes of the gif package can create or read it; its fields carry no
 * checks.
 */
package com.mirevo.image.encoder.gif;

/**
 * One image block of the GIF being written: position x/y, width, height, delay, code size in
 * bits, palette (reds, greens, blues and the transparent index as an Integer) and the
 * palette-indexed pixels.
 */
class SubFrame {
	int x;
	int y;
	int width;
	int height;
	int delay;
	int codeSize;
	Object[] palette;
	byte[] pixels;
}
