/*
 * Holds a picture destination's image, its pixel bounds and its size properties, and converts
 * pictures between forms. parseWmf and parseJpegPng decode the hex text in the "data" property
 * into an Image and then call setPictBounds, which fills in default scale and goal properties.
 * imageToBitmap turns the current image into a 24-bit BMP with one byte per char. The first
 * bitmapToWmfAscCharBuf wraps such a buffer in WMF records written as lowercase hex text, and the
 * file overload does the same from a BMP file. The readPos and writePos cursors are shared by
 * these conversions, so calls on one instance must not interleave.
 */
package jet.textobj;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import jet.util.CharBuf;

public class PictDest extends Dest {
	/**
	 * Stays null until a parse succeeds or an image is passed in; parseJpegPng sets it back to
	 * null when decoding fails.
	 */
	Image img = null;
	/**
	 * Pixel bounds of the picture; imageToBitmap takes its output size from width and height, not
	 * from the image.
	 */
	int x, y, width, height;
	
	public PictDest(){ }

	public PictDest(Image img){
		this.img = img;
	}
	
	@Override
	public Obj deepClone(DLLBufable container, boolean breakLink) {
		// The superclass clone supplies the copy. The Image reference is shared with the source,
		// not duplicated, and copyPropsTo then overwrites the copy's four size properties with
		// this object's values.
		PictDest dest = (PictDest)super.deepClone(container, breakLink);
		dest.x = x;
		dest.y = y;
		dest.width = width;
		dest.height = height;
		dest.img = img;
		copyPropsTo(dest);
		return dest;
	}
	
	public void parseWmf(){
		CharBuf hexData = getCharsValue("data");		
		// The hex text is fed to WmfBuff as a byte stream. The image is built from its memory
		// source, and the bounds come from the WMF's destination rectangle.
		ByteFromCharBufStream cis = new ByteFromCharBufStream(hexData);
		WmfBuff wmf = new WmfBuff(cis);
		img = Toolkit.getDefaultToolkit().createImage(wmf.getMemImgSrc());
		setPictBounds(wmf.getDestX(), wmf.getDestY(), wmf.getDestWidth(), wmf.getDestHeight());
	}
	
	public void parseJpegPng(){
		CharBuf hexData = getCharsValue("data");		
		char[] hexChars = hexData.toCharArray();
		byte[] imgBin = new byte[hexChars.length/2];
		int dst = 0;
		// Two hex chars make one byte, high digit first, so "a3" gives 0xA3. With an odd count the
		// last char is dropped, because the loop needs a full pair.
		for(int src = 0; src+1 < hexChars.length; src+=2)
			imgBin[dst++] = (byte)((hexDigitValue(hexChars[src]) << 4) & 0xFF
				 | (hexDigitValue(hexChars[src+1])));
		
		try {
			// ImageIO.read returns null when no reader accepts the bytes, and the getWidth call
			// then throws NullPointerException. That exception is caught along with IOException,
			// so either failure leaves img null and the bounds unchanged. A non-hex char throws
			// IllegalArgumentException from the loop above, which is not caught here.
			img = ImageIO.read(ImageIO.createImageInputStream(new ByteArrayInputStream(imgBin)));
			setPictBounds(0, 0, img.getWidth(null), img.getHeight(null));
		} catch (IOException e) {
			img = null;
		} catch (NullPointerException npe) {
			img = null;
		}
	}
	
	/**
	 * Maps one hex digit of either case to 0–15; 'B' and 'b' both give 11.
	 */
	private int hexDigitValue(char ch){
		if(ch <= '9' && ch >= '0') return ch - '0';
		if(ch <= 'F' && ch >= 'A') return ch - 'A' + 10;
		if(ch <= 'f' && ch >= 'a') return ch - 'a' + 10;
		throw new 
			IllegalArgumentException(ch + " is not Hex-charactor('0' ~ 'F')");		
	}

	/**
	 * Stores the pixel bounds and fills only the properties still unset, so values read from the
	 * document survive. Goal sizes multiply first and then divide by 96: width 50 gives 50*1440 =
	 * 72000, then /96 = 750. Both scales default to 100.
	 */
	public void setPictBounds(int x, int y, int width, int height){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		if(!hasValue("picscalex")) setIntValue("picscalex", 100);
		if(!hasValue("picscaley")) setIntValue("picscaley", 100);
		if(!hasValue("picwgoal"))  setIntValue("picwgoal", width * 1440/96);
		if(!hasValue("pichgoal"))  setIntValue("pichgoal", height * 1440/96);
	}	

	/**
	 * Follows the same rule as the int overload, taking the four values from the rectangle.
	 */
	public void setPictBounds(Rectangle rect){
		x = rect.x;
		y = rect.y;
		width = rect.width;
		height = rect.height;

		if(!hasValue("picscalex")) setIntValue("picscalex", 100);
		if(!hasValue("picscaley")) setIntValue("picscaley", 100);
		if(!hasValue("picwgoal"))  setIntValue("picwgoal", rect.width * 1440/96);
		if(!hasValue("pichgoal"))  setIntValue("pichgoal", rect.height * 1440/96);
	}	

	public Image getImg() { return img; }
	
	public void setImg(Image img){	this.img = img;	}
	
	
	public int getX() { return x;  }
	public int getY() { return y;  }
	public int getWidth() {	return width; }
	public int getHeight() { return height;  }
	/**
	 * Returns a new Rectangle on each call, so changing it does not move the picture.
	 */
	public Rectangle getBounds(){
		return new Rectangle(x, y, width, height);
	}
	
	/**
	 * Copies the goal sizes and scales verbatim onto the target, replacing whatever it held.
	 */
	public void copyPropsTo(PictDest pictDest){
		pictDest.setIntValue("picwgoal", getIntValue("picwgoal"));
		pictDest.setIntValue("pichgoal", getIntValue("pichgoal"));
		pictDest.setIntValue("picscalex", getIntValue("picscalex"));
		pictDest.setIntValue("picscaley", getIntValue("picscaley"));
	}	
	/**
	 * Puts the same number into the width field and into the picwgoal property.
	 */
	public void setPicwgoal(int width) { this.width = width;  setIntValue("picwgoal", width);}
	public void setPichgoal(int height){this.height = height; setIntValue("pichgoal", height);}
		
	public void setX(int x) { this.x = x;  }
	public void setY(int y) { this.y = y;  }
	
	
	/**
	 * Shared cursors into the char arrays. Each conversion resets the cursor it uses before
	 * starting, and the read and write helpers advance them.
	 */
	int readPos = 0;
	int writePos = 0;
	
	public char[] imageToBitmap(){
		// Each pixel row takes three bytes, and rows are padded to a multiple of four. Width 5
		// needs 15 bytes, rounded up to 16, so padding is 1.
		int w = width;
		int h = height;
		int dataSize = w * 3;
		if ((dataSize % 4) != 0) {
			dataSize = ((dataSize+3)/4)*4;
		}
		int padding = dataSize - w * 3;
		
		// PixelGrabber fills this array row by row with packed ARGB ints, w per row.
		int pixels[] = new int[w * h];
		
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);

        try {
			pg.grabPixels();
		} catch (InterruptedException e) {
		}
        
        if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
        }

		
		byte 
		bfType1             = 'B',
		bfType2             = 'M';
		// Total size is the 54-byte header (a 14-byte file header plus a 40-byte info header) plus
		// the padded rows. For w 5 and h 2 this is 30 + 54 + 2 = 86.
		int

		bfSize              = w * h * 3 + 54 + padding*h;
		int 
		bfOffBits           = 14 + 40;

		int
		biSize              = 40,
		biWidth             = w, 
		biHeight            = h;
		short
		biPlanes            = 1, 
		biBitCount          = 24;
		int 
		biCompression       = 0, 
		biSizeImage         = bfSize - bfOffBits, 
		biXPelsPerMeter     = 3780, 
		biYPelsPerMeter     = 3780,	
		biClrUsed           = 0,
		biClrImportant      = 0;
		
		// Holds one char per byte, each in the range 0–255. The array is exactly bfSize long, so
		// the writes below fill it completely.
		char[] byteBuff = new char[bfSize];
		writePos = 0;
		// Multi-byte header fields are written little-endian, low byte first.
		writeRawByte(bfType1, byteBuff);

		writeRawByte(bfType2, byteBuff);
		writeRawInt(bfSize, byteBuff);
		writeRawShort((short)0, byteBuff);
		writeRawShort((short)0, byteBuff);
		writeRawInt(bfOffBits, byteBuff);
		
		writeRawInt(biSize, byteBuff);
		writeRawInt(biWidth, byteBuff);
		writeRawInt(biHeight, byteBuff);
		writeRawShort(biPlanes, byteBuff);
		writeRawShort(biBitCount, byteBuff);
		writeRawInt(biCompression, byteBuff);
		writeRawInt(biSizeImage, byteBuff);
		writeRawInt(biXPelsPerMeter, byteBuff);
		writeRawInt(biYPelsPerMeter, byteBuff);
		writeRawInt(biClrUsed, byteBuff);
		writeRawInt(biClrImportant, byteBuff);
		
        // Rows are written from last to first because a positive biHeight marks a bottom-up
        // bitmap. Each pixel is written as blue, green, red, and alpha is dropped.
        for(int i=h-1; i >= 0 ; i--){
			for(int r=0; r < biWidth ;r++){
                int red = ((pixels[i*w+r] >> 16) & 0xff);
                int green = ((pixels[i*w+r] >> 8) & 0xff);
                int blue = ((pixels[i*w+r] ) & 0xff);				

                
                writeRawByte((byte)blue, byteBuff);
                writeRawByte((byte)green, byteBuff);
                writeRawByte((byte)red, byteBuff);
                			
			}
			
			// Zero bytes pad each row to the four-byte boundary computed above.
			for(int r=0; r < padding; r++){
				writeRawByte((byte)0, byteBuff);
			}
        }

		return byteBuff;
	}

	/**
	 * Expects the char-per-byte layout that imageToBitmap produces. Header fields are read
	 * little-endian in file order, and bfSize, biWidth and biHeight feed the records written
	 * below.
	 */
	public char[] bitmapToWmfAscCharBuf(char[] bitmapChar){

		readPos = 0;

		int bfType = readShort(bitmapChar);
		int bfSize = readInt(bitmapChar);
		int bfReserved1 = readShort(bitmapChar);
		int bfReserved2 = readShort(bitmapChar);
		int bfOffBits = readInt(bitmapChar);
		
		int
		biSize = readInt(bitmapChar),
		biWidth = readInt(bitmapChar),
		biHeight = readInt(bitmapChar);
		
		short
		biPlanes = (short)readShort(bitmapChar),
		biBitCount = (short)readShort(bitmapChar);
		
		int
		biCompression = readInt(bitmapChar),
		biSizeImage = readInt(bitmapChar),
		biXPelsPerMeter = readInt(bitmapChar),
		biYPelsPerMeter = readInt(bitmapChar),
		biClrUsed = readInt(bitmapChar),
		biClrImportant = readInt(bitmapChar);

		// Every output byte becomes two hex chars, hence the doubling. The array has room for
		// length+60 bytes, but only length+38 are written: 46 bytes of records, the bitmap minus
		// its 14-byte file header, and 6 bytes of trailer. Chars after writePos therefore stay
		// zero.
		char[] wmfData = new char[(bitmapChar.length + 60)*2];
		writePos = 0;

		// WMF sizes count 16-bit words, so byte totals are halved. bfSize 86 gives metaFileSize
		// (86+60)/2 = 73 and dataSize (86+14)/2 = 50.
		int
		wmfType              = 0x0001,
		headerSize           = 0x9,
		version              = 0x0300,
		metaFileSize         = ((bfSize+60) / 2),
		dataSize             = (bfSize+14) / 2,
		padding              = 0;

		// Compares the char count with the JVM's free byte count and returns an empty array when
		// the char count is larger.
		if(wmfData.length > Runtime.getRuntime().freeMemory()){
			return new char[0];
		}

		// Writes the metafile header, then the fields that open the record holding the bitmap.
		// writeShort and writeInt emit hex low byte first, so 0x0300 becomes "0003".
		writeShort((short)wmfType, wmfData);
		writeShort((short)headerSize, wmfData);
		writeShort((short)version, wmfData);
		writeInt(metaFileSize, wmfData);
		writeShort((short)1, wmfData);
		writeInt(dataSize, wmfData);
		writeShort((short)padding, wmfData);
		writeInt(dataSize, wmfData);
		writeShort((short)0x0f43, wmfData);
		// The destination and source extents are the bitmap's width and height cast to short, so
		// sizes above 32767 wrap.
		int
		type = 0xCC0020,
		sNoParasters = 0,
		yDest = (short)biHeight,
		xDest = (short)biWidth,
		yConstSrc = 0,
		xConstSrc = 0,
		yDestSrc = (short)biHeight,
		xDestSrc = (short)biWidth,
		Reserved = 0,
		sNoParams = 0;
		writeInt(type, wmfData);
		writeShort((short)sNoParasters, wmfData);
		writeShort((short)yDest, wmfData);
		writeShort((short)xDest, wmfData);
		writeShort((short)yConstSrc, wmfData);
		writeShort((short)xConstSrc, wmfData);
		writeShort((short)yDestSrc, wmfData);
		writeShort((short)xDestSrc, wmfData);     
		writeShort((short)Reserved, wmfData);
		writeShort((short)sNoParams, wmfData);
		
		// Rereads from the start and skips the 14-byte file header. The info header and pixel rows
		// are then copied unchanged, with each char written as one hex byte.
		readPos = 0;
		for(int i=0; i < 14; i++)	readChar(bitmapChar);
			
		for(int i=14; i < bitmapChar.length; i++)
			writeByte((byte)readChar(bitmapChar), wmfData);

		// Six bytes follow the bitmap: 0x3 and then five zeros.
		writeByte((byte)0x3,wmfData);
		for(int i=0; i < 5; i++)
			writeByte((byte)0x0,wmfData);
		
		return wmfData;
	}	
	
	/**
	 * Performs the same conversion as the char overload but reads a BMP file. Header fields are
	 * read from the file's start, where the newly opened file is positioned.
	 */
	public char[] bitmapToWmfAscCharBuf(String _srcBmp) throws IOException{
		RandomAccessFile raFile = new RandomAccessFile(_srcBmp, "r");
		long length = raFile.length();
		
		int bfType = readShortFrom(raFile);
		int bfSize = readIntFrom(raFile);
		int bfReserved1 = readShortFrom(raFile);
		int bfReserved2 = readShortFrom(raFile);
		int bfOffBits = readIntFrom(raFile);
		
		int
		biSize = readIntFrom(raFile),
		biWidth = readIntFrom(raFile),
		biHeight = readIntFrom(raFile);
		
		short
		biPlanes = (short)readShortFrom(raFile),
		biBitCount = (short)readShortFrom(raFile);
		
		int
		biCompression = readIntFrom(raFile),
		biSizeImage = readIntFrom(raFile),
		biXPelsPerMeter = readIntFrom(raFile),
		biYPelsPerMeter = readIntFrom(raFile),
		biClrUsed = readIntFrom(raFile),
		biClrImportant = readIntFrom(raFile);

		int
		wmfType              = 0x0001,
		headerSize           = 0x9,
		version              = 0x0300,
		metaFileSize         = ((bfSize+60) / 2),
		padding              = 0;

		int dataSize = (bfSize+14) / 2;

		// Guards the int cast of (length+60)*2; the file is closed before the exception is thrown.
		if(length + 60 > Integer.MAX_VALUE / 2){
			raFile.close();
			throw new IOException("bitmap file too large: " + length);
		}
		char[] wmfData = new char[(int)(length + 60)*2];		
		
		writePos = 0;
		writeShort((short)wmfType, wmfData);
		writeShort((short)headerSize, wmfData);
		writeShort((short)version, wmfData);
		writeInt(metaFileSize, wmfData);
		writeShort((short)1, wmfData);
		writeInt(dataSize, wmfData);
		writeShort((short)padding, wmfData);
		writeInt(dataSize, wmfData);
		writeShort((short)0x0f43, wmfData);
		int
		type = 0xCC0020,
		sNoParasters = 0,
		yDest = (short)biHeight,
		xDest = (short)biWidth,
		yConstSrc = 0,
		xConstSrc = 0,
		yDestSrc = (short)biHeight,
		xDestSrc = (short)biWidth,
		Reserved = 0,
		sNoParams = 0;
		writeInt(type, wmfData);
		writeShort((short)sNoParasters, wmfData);
		writeShort((short)yDest, wmfData);
		writeShort((short)xDest, wmfData);
		writeShort((short)yConstSrc, wmfData);
		writeShort((short)xConstSrc, wmfData);
		writeShort((short)yDestSrc, wmfData);
		writeShort((short)xDestSrc, wmfData);     
		writeShort((short)Reserved, wmfData);
		writeShort((short)sNoParams, wmfData);
		
		raFile.seek(0);

		// Seeks back to the start and skips the 14-byte file header, then copies the rest of the
		// file byte by byte as hex.
		for(int i=0; i < 14; i++)	readByteFrom(raFile);
			
		for(int i=14; i < length; i++)
			writeByte((byte)readByteFrom(raFile), wmfData);

		writeByte((byte)0x3,wmfData);
		for(int i=0; i < 5; i++)
			writeByte((byte)0x0,wmfData);
		
		raFile.close();
		return wmfData;
	}	
	
	
	/**
	 * Returns the low nibble for id 1 and the high nibble for id 2, as a hex char. Any other id
	 * gives '0'.
	 */
	private byte nibbleAt(byte imputByte, int nibbleId){
		int resultVal = 0;
		if (nibbleId == 1)
			resultVal = (imputByte&0xF);
		else if (nibbleId == 2)
			resultVal = ((imputByte&0xf0) >>> 4);
		return toHexChar((byte)resultVal);
	}

	/**
	 * Values 0–9 map to '0'–'9'; anything else counts up from lowercase 'a', so 10–15 give
	 * 'a'–'f'.
	 */
	private byte toHexChar(byte byteInt){
		if (0 <= byteInt && byteInt <= 9  )	return (byte) (byteInt + '0');
		else		return (byte) (byteInt + 'a' - 10);		
	}

	
	/**
	 * Emits two chars, high nibble first, so 0xA3 becomes "a3".
	 */
	private void writeByte(byte byteInt, char[] buff){
		for(int i=2; i > 0; i--){
			buff[writePos++] = (char)nibbleAt(byteInt, i);
		}		
	}

	/**
	 * Writes the low byte first; the mask and shift pick out byte i.
	 */
	private void writeShort(short shortInt, char[] buff){
		for(int i=0; i < 2; i++)
			writeByte((byte)((shortInt&(0xFF << (8*i)))>>(8*i)), buff);
	}

	private void writeInt(int shortInt, char[] buff){
		for(int i=0; i < 4; i++)
			writeByte((byte)((shortInt&(0xFF << (8*i)))>>(8*i)), buff);
	}
	
	private int readChar(char[] buff){
		return (int)buff[readPos++];
	}

	/**
	 * Reads two chars little-endian. Each char must hold a value from 0 to 255, as the raw writers
	 * produce.
	 */
	private int readShort(char[] buff){
		return readChar(buff) | 
			  (readChar(buff)<<8);
	}

	/**
	 * Reads four chars little-endian. Using + gives the same result as | because, with chars in
	 * 0–255, each part sits in its own byte.
	 */
	private int readInt(char[] buff){
		return readChar(buff)       + 
			  (readChar(buff)<<8 ) + 
			  (readChar(buff)<<16) + 
			  (readChar(buff)<<24);
	}
	
	/**
	 * The mask stores a negative byte as a value from 128 to 255, so the array carries unsigned
	 * byte values rather than hex.
	 */
	private void writeRawByte(byte byteInt, char[] buff){
		buff[writePos++] = (char)(byteInt & 0xFF);
	}

	private void writeRawShort(short shortInt, char[] buff){
		for(int i=0; i < 2; i++)
			writeRawByte((byte)((shortInt&(0xFF << (8*i)))>>(8*i)), buff);
	}

	private void writeRawInt(int shortInt, char[] buff){
		for(int i=0; i < 4; i++)
			writeRawByte((byte)((shortInt&(0xFF << (8*i)))>>(8*i)), buff);
	}
	
	private int readByteFrom(RandomAccessFile readBuff) throws IOException{
		return readBuff.readUnsignedByte();
	}

	/**
	 * Reads little-endian, starting at the current file position.
	 */
	private int readShortFrom(RandomAccessFile readBuff) throws IOException{
		return readByteFrom(readBuff) | 
			  (readByteFrom(readBuff)<<8);
	}

	private int readIntFrom(RandomAccessFile readBuff) throws IOException{
		return readByteFrom(readBuff)       | 
			  (readByteFrom(readBuff)<<8 ) | 
			  (readByteFrom(readBuff)<<16) | 
			  (readByteFrom(readBuff)<<24);
	}
	
}
