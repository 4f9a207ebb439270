package com.mirevo.image.encoder.gif;

/**
 * One image block of the GIF being written: position x/y, width I, height Z, delay B, code size C
 * in bits, palette D (reds, greens, blues and the transparent index as an Integer) and the
 * palette-indexed pixels F.
 */
class SubFrame {
	int x;
	int y;
	int I;
	int Z;
	int B;
	int C;
	Object[] D;
	byte[] F;
}
