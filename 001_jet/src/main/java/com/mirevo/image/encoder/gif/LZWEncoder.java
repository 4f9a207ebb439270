package com.mirevo.image.encoder.gif;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW coder with codes of up to 12 bits, probing an open-addressed hash table of 5003 slots.
 */
class LZWEncoder {

	private int width;
	private int height;
	private byte[] pixels;
	private int initCodeSize;
	private int remaining;
	private int curPixel;
	int nBits;
	int maxBits;
	int maxCode;
	int maxMaxCode;
	int[] htab;
	int[] codetab;
	int hsize;
	int freeEnt;
	boolean clearFlag;
	int initBits;
	int clearCode;
	int eofCode;
	int curAccum;
	int curBits;
	int[] masks;
	int accumCount;
	byte[] accum;

	LZWEncoder(int width, int height, byte[]pixels, int codeSize) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
		// Minimum code size is never below 2.
		this.initCodeSize = Math.max(2,codeSize);
		maxBits = 12;
		maxMaxCode = 1 << maxBits; /* 4096 */
		htab = new int[5003]; /* hash table */
		codetab = new int[5003]; /* code table */
		hsize = 5003; /* table size */
		freeEnt = 0; /* next unused code */
		clearFlag = false;
		curAccum = 0;
		curBits = 0;
		accum = new byte[256];
		masks = new int[]{0,0x1,0x3,0x7,0xf,0x1f,0x3f,0x7f,0xff,0x1ff,0x3ff,0x7ff,0xfff,0x1fff,0x3fff,0x7fff,0xffff};
	}

	void addByte(byte c, OutputStream os) throws IOException {
		accum[accumCount++] = c;

		// Packets carry at most 254 bytes before the count byte is written.
		if (accumCount >= 254) flushAccum(os);
	}

	void resetTable(OutputStream os) throws IOException {
		clearHashTable(hsize);

		freeEnt = clearCode+2;
		clearFlag = true;

		outputCode(clearCode,os);
	}

	void clearHashTable(int hsize) {
		for(int i=0; i<hsize; ++i) htab[i] = -1;
	}

	void compress(int init_bits, OutputStream os) throws IOException {
		int fcode;
		int i;
		int c;
		int ent;
		int disp;
		int hsize_reg;
		int hshift;

		initBits = init_bits; /* initial bits */
		clearFlag = false;
		nBits = initBits; /* Set current code length */
		maxCode = maxValue(nBits); /* Set inclusive max code value */
		// With 8-bit pixels init_bits is 9: clear 256, end 257, first free code 258.
		clearCode = 1 << (init_bits - 1); /* Set cleared code and EOF */
		eofCode = clearCode + 1;
		freeEnt = clearCode + 2; /* Set first free code */
		accumCount = 0; /* Clear packet */

		ent = readPixel();

		hshift = 0;

		// For 5003 the loop counts 4 doublings below 65536, so hshift is 4.
		for ( fcode = hsize; fcode < 65536; fcode *= 2 ) ++hshift;

		hshift = 8 - hshift; /* Set hash code range bound */
		hsize_reg = hsize;

		clearHashTable(hsize_reg); /* Clear hash table */

		outputCode(clearCode,os);

		outer_loop:

		while ( (c = readPixel()) != -1 ) {
			// Shifting by maxBits keeps pixel and prefix apart, since every code is below 4096.
			fcode = ( c << maxBits) + ent;
			// With c below 256 and ent below 4096 the index stays under 4096, inside the table.
			i = ( c << hshift ) ^ ent; /* XOR hashing */

			if ( htab[i] == fcode ) {
				ent = codetab[i];

				continue;
			} else if ( htab[i] >= 0 ) /* Non-empty slot */ {
				// Secondary probe steps back by hsize - i, wrapping below zero.
				disp = hsize_reg - i; /* Secondary hash */

				if ( i == 0 ) disp = 1;

				do {
					if ( (i -= disp) < 0 ) i += hsize_reg;

					if ( htab[i] == fcode ) {
						ent = codetab[i];

						continue outer_loop;
					}
				} while ( htab[i] >= 0 );
			}

			outputCode(ent,os);

			ent = c;

			// Once 4096 codes exist a clear code is sent and the table restarts.
			if ( freeEnt < maxMaxCode ) {
				codetab[i] = freeEnt++; /* Code -> hashtable */
				htab[i] = fcode;
			} else {
				resetTable(os);
			}
		}

		/* Put out the final code */
		outputCode(ent,os);
		outputCode(eofCode,os);
	}

	void encode(OutputStream os) throws IOException {
		os.write(initCodeSize); /* write out the initial code size */

		remaining = width*height; /* the number of pixels to encode */

		curPixel = 0; /* the current pixel being compressed */

		compress(initCodeSize+1,os); /* compress the pixels */

		os.write(0); /* block terminator */
	}

	void flushAccum(OutputStream os) throws IOException {
		if ( accumCount > 0 ) {
			os.write(accumCount);
			os.write(accum,0,accumCount);

			accumCount = 0;
		}
	}

	/* Maximum value for an n-bit code */
	final int maxValue(int n_bits) {
		return (1 << n_bits) - 1;
	}

	private int readPixel() {
		if ( remaining == 0 ) return -1;

		--remaining;

		return pixels[curPixel++]&0xff;
	}

	/**
	* Output the given code.
	* Inputs:
	*	code; nBits bits of the code.
	* Outputs:
	* Outputs code to the OutputStream.
	*/
	void outputCode(int code, OutputStream os) throws IOException {
		// Keeps only the curBits pending bits before appending the new code.
		curAccum &= masks[curBits];

		if (curBits > 0) curAccum |= (code << curBits);
		else curAccum = code;

		curBits += nBits;

		while ( curBits >= 8 ) {
			addByte((byte)(curAccum&0xff),os);
			curAccum >>= 8;
			curBits -= 8;
		}

		/* If the next entry is going to be too big for the code size,
		then increase it, if possible. */
		if ( freeEnt > maxCode || clearFlag ) {
			if ( clearFlag ) {
				nBits = initBits;
				maxCode = maxValue(nBits);
				clearFlag = false;
			} else {
				++nBits;

				if ( nBits == maxBits ) {
					maxCode = maxMaxCode;
				} else {
					maxCode = maxValue(nBits);
				}
			}
		}

		// The last partial byte is padded out and the packet flushed.
		if(code == eofCode) {
			/* At EOF, write the rest of the buffer. */
			while (curBits > 0) {
				addByte((byte)(curAccum&0xff),os);
				curAccum >>= 8;
				curBits -= 8;
			}

			flushAccum(os);
		}
	}
}
