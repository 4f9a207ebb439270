/*
 * Converts an AWT Image into a GIF87a stream written to a DataOutputStream. encode registers the
 * object as an ImageConsumer and blocks on its monitor; the producer then delivers size, colour
 * model, hints and pixel arrays, which are appended into one buffer, and imageComplete runs the
 * whole write sequence before waking encode. Pixels become indices into palettes of at most 256
 * colours: an indexed model gives one palette, while direct colours are split into row-aligned
 * bands, each with its own palette, kept as groups of four entries in blocks. Each band is written
 * as its own image with LZW codes packed least significant bit first into sub-blocks of up to 255
 * bytes, and shared fields carry the code width, bit buffer and pending string code across these
 * calls.
 */
package guitools.image;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;

/**
 * The <code>GIF</code> class is an image consumer which waits until an image is fully loaded and then
 * writes it as a GIF87a stream. main() converts the image file named by the first argument into the
 * GIF file named by the second.
 */ 
public class GIF implements ImageConsumer
{
    /**
     * bitMasks[n] equals (1 << n) - 1 for n from 0 to 16, so writeCode can keep just the n bits
     * still waiting in bitBuffer.
     */
    private static final int bitMasks[] = new int[] { 0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F,
        0x007F, 0x00FF, 0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF, 0x3FFF,
        0x7FFF, 0xFFFF };

    /**
     * Loads args[0] through the toolkit of a shown Frame and writes args[1]; System.exit ends the
     * JVM, which the open Frame would otherwise keep running, and reports status 0 even after an
     * exception.
     */
    public static void main( String[] args )
    {
        try
        {
            Frame f = new Frame();
            f.setVisible( true );
            Image img = f.getToolkit().getImage( args[0] );
            new GIF( false ).encode( img, new DataOutputStream( new FileOutputStream( new File( args[1] ) ) ) );
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
        System.exit( 0 );
    }

    private DataOutputStream output;
    private ImageProducer producer;
    /**
     * Set by imageComplete under the lock; encode checks it so that it does not wait when
     * production has already finished on the calling thread.
     */
    private boolean done = false;
    private Dimension size;
    private Hashtable properties;
    private ColorModel colorModel;
    /**
     * A byte[] for an IndexColorModel, otherwise an int[], sized width * height by setHints; for
     * direct colour, collectColors overwrites each entry with its palette index.
     */
    private Object pixels;
    /**
     * Next free offset in pixels; each setPixels call appends its array here in arrival order.
     */
    int pixelIndex = 0;
    /**
     * Flat list with four entries per band: red, green and blue palettes of 256 bytes, then an
     * Integer holding the pixel index where the band ends, which is either a row start or the
     * image end.
     */
    private Vector blocks = new Vector();
    private boolean topDownOrder = false;
    /**
     * Slot 0 is reserved for the sub-block length, and slots 1 to 255 hold data.
     */
    private byte[] blockBuffer = new byte[256];
    private int blockLength = 0;
    private int clearCode;
    private int endCode;
    /**
     * Set by resetTable so that writeCode drops back to the starting code width once the clear
     * code is out.
     */
    private boolean resetPending = false;
    private int nextCode;
    /**
     * bitBuffer holds bits not yet written and bitCount says how many of them there are.
     */
    private int bitBuffer = 0;
    private int bitCount = 0;
    private int minCodeSize;
    private int codeSize;
    private int maxCode;
    /**
     * Pending LZW string code; -1 means no pixel of the current band has been read yet.
     */
    private int prefixCode = -1;
    /**
     * LZW dictionary with 5003 slots: [1] holds the key (suffix << 12) | prefix, or -1 when empty,
     * and [0] holds the code assigned to it.
     */
    private int hashTable[][] = new int[5003][2];
    private boolean verbose;

    private static JRLogger logger = JRLogger.getLogger( GIF.class.getName() );

    public GIF( boolean isVerbose )
    {
        verbose = isVerbose;
    }

    /**
     * Production starts inside the lock, so a producer on another thread can reach imageComplete
     * only after wait has released the monitor. done, blocks and pixelIndex are never reset, so an
     * instance is set up for a single image.
     */
    public void encode( Image img, DataOutputStream output )
    {
        this.producer = img.getSource();
        this.output = output;
        synchronized( this )
        {
            producer.startProduction( this );
            if( !done )
            {
                try
                {
                    wait();
                }
                catch( Exception e )
                {
                }
            }
        }
    }

    public void setDimensions( int width, int height )
    {
        size = new Dimension( width, height );
    }

    public void setProperties( Hashtable properties )
    {
        this.properties = properties;
    }

    public void setColorModel( ColorModel cm )
    {
        colorModel = cm;

    }

    /**
     * Allocates pixels only after both setDimensions and setColorModel have run. A random pixel
     * order without complete scanlines cannot be appended in sequence, so the consumer detaches
     * from the producer instead.
     */
    public void setHints( int hints )
    {
        if( size != null && colorModel != null )
        {
            if( colorModel instanceof IndexColorModel )
            {
                pixels = new byte[size.width * size.height];
            }
            else
            {
                pixels = new int[size.width * size.height];
            }
        }

        if( (hints & ImageConsumer.RANDOMPIXELORDER) != 0 )
        {
            boolean randomOrder = ((hints & ImageConsumer.COMPLETESCANLINES) == 0);
            if( randomOrder )
            {
                if( logger.isDebugEnabled() )
                {
                    logger.debug( "Trace info\ncannot process RANDOMPIXELORDER!! processing stopped" );
                }
                producer.removeConsumer( this );
                return;
            }
            topDownOrder = true;
        }
        else
        {
            topDownOrder = false;
        }
    }

    /**
     * When the producer never called setHints, the given model is adopted and the buffer is
     * allocated with default hints. The whole pixelData array from index 0 is appended at
     * pixelIndex, so x, y, w, h, off and scansize play no part.
     */
    public void setPixels( int x, int y, int w, int h, ColorModel model, byte pixelData[], int off, int scansize )
    {
        if( pixels == null )
        {
            this.colorModel = model;
            setHints( TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME );
        }
        System.arraycopy( pixelData, 0, (byte[]) pixels, pixelIndex, pixelData.length );
        pixelIndex += pixelData.length;
    }

    /**
     * Works like the byte version, but the cast needs pixels to have been allocated as int[],
     * which only a non-indexed colour model does.
     */
    public void setPixels( int x, int y, int w, int h, ColorModel model, int pixelData[], int off, int scansize )
    {
        if( pixels == null )
        {
            this.colorModel = model;
            setHints( TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | SINGLEFRAME );
        }
        System.arraycopy( pixelData, 0, (int[]) pixels, pixelIndex, pixelData.length );
        pixelIndex += pixelData.length;
    }

    /**
     * Encodes on the producer's thread while holding the lock, then wakes encode; an error or
     * abort status skips encoding.
     */
    public void imageComplete( int status )
    {
        synchronized( this )
        {
            producer.removeConsumer( this );
            done = true;
            if( status != IMAGEERROR && status != IMAGEABORTED )
            {
                writeGif();
            }

            try
            {
                notify();
            }
            catch( Exception e )
            {
            }
        }
    }

    /**
     * The order matters: initCodes sets minCodeSize, on which the header's table size and every
     * palette length depend; collectColors fills blocks and writes the first palette right after
     * the header as the global table; compressPixels leaves the last pending code for
     * writeTrailer.
     */
    private void writeGif()
    {
        initCodes();
        writeHeader();
        collectColors();
        compressPixels();
        writeTrailer();
    }

    /**
     * Clamps the model's bits per pixel to 2..8. A 32-bit model gives minCodeSize 8, clearCode
     * 256, endCode 257, first free code 258 and a starting width of 9 bits (maxCode 511).
     */
    private void initCodes()
    {
        minCodeSize = colorModel.getPixelSize();
        minCodeSize = minCodeSize < 2 ? 2 : minCodeSize;
        minCodeSize = minCodeSize > 8 ? 8 : minCodeSize;
        clearCode = 1 << minCodeSize;
        endCode = clearCode + 1;
        nextCode = clearCode + 2;
        codeSize = minCodeSize + 1;
        maxCode = (1 << codeSize) - 1;
    }

    private void writeHeader()
    {
        try
        {
            output.writeBytes( "GIF87a" ); // magic id
            // Width and height go out little-endian, two bytes each, because writeByte keeps only
            // the low eight bits.
            output.writeByte( size.width ); // width
            output.writeByte( size.width >> 8 );
            output.writeByte( size.height ); // height
            output.writeByte( size.height >> 8 );

            // packed rgb map info
            int colorMapSize = (0xFF & (minCodeSize - 1));
            // The colour-resolution and table-size fields both get minCodeSize - 1, so the global
            // table has 2^minCodeSize entries; for minCodeSize 8 the byte is 0x80 | 0x70 | 0x07 =
            // 0xF7.
            output.writeByte( 0x80 | colorMapSize << 4 | colorMapSize );
            // background color
            output.writeByte( 0x0 );
            // pixel aspect ratio
            output.writeByte( 0x0 );
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    private void collectColors()
    {
        byte[] rs = new byte[256];
        byte[] gs = new byte[256];
        byte[] bs = new byte[256];

        // An IndexColorModel's own palette is used as it is, so a single band covers every pixel.
        if( colorModel instanceof IndexColorModel )
        {
            ((IndexColorModel) colorModel).getReds( rs );
            ((IndexColorModel) colorModel).getGreens( gs );
            ((IndexColorModel) colorModel).getBlues( bs );
            blocks.addElement( rs );
            blocks.addElement( gs );
            blocks.addElement( bs );
            blocks.addElement( new Integer( ((byte[]) pixels).length ) );
        }
        else
        {
            // argbPixels is the pixels buffer itself, so each ARGB value is replaced in place by
            // its palette index.
            int[] argbPixels = (int[]) pixels;
            int index = 0;
            int currentStart = 0;
            int last = 0;
            // Colour lookup for the current band: [0] holds an ARGB value and [1] its palette
            // index, with -1 marking an empty slot.
            int[][] hashTable = new int[5003][2];
            for( int i = 0; i < 5003; i++ )
            {
                hashTable[i][1] = -1;
                hashTable[i][0] = -1;
            }

            flag:
            for( int i = 0; i < argbPixels.length; )
            {
                // The hash (red << 4) ^ (green << 2) ^ blue is at most 4095, so it always falls
                // inside the 5003 slots.
                int v = ((colorModel.getRed( argbPixels[i] ) << 4) ^ (colorModel.getGreen( argbPixels[i] ) << 2) ^ (colorModel
                    .getBlue( argbPixels[i] )));
                if( hashTable[v][1] >= 0 && hashTable[v][0] == argbPixels[i] )
                {
                    // already exists!
                    argbPixels[i++] = hashTable[v][1];
                }
                else
                {
                    // A slot whose index is above zero but holds another colour starts probing
                    // backwards by 5003 - v (1 when v is 0), adding 5003 whenever the slot number
                    // goes below zero, until the colour is found or a slot with index zero or less
                    // is reached.
                    if( hashTable[v][1] > 0 )
                    {
                        int c = 5003 - v;
                        c = v == 0 ? 1 : c;
                        for( ;; )
                        {
                            v = v - c;
                            if( v < 0 )
                            {
                                v = v + 5003;
                            }
                            if( hashTable[v][1] >= 0 && hashTable[v][0] == argbPixels[i] )
                            {
                                argbPixels[i++] = hashTable[v][1];
                                continue flag;
                            }
                            else if( hashTable[v][1] <= 0 )
                            {
                                break;
                            }
                        }
                    }

                    // A new colour takes the next palette index, its components go into the
                    // current palette, and the pixel becomes that index.
                    hashTable[v][1] = index;
                    hashTable[v][0] = argbPixels[i];
                    rs[index] = (byte) colorModel.getRed( argbPixels[i] );
                    gs[index] = (byte) colorModel.getGreen( argbPixels[i] );
                    bs[index] = (byte) colorModel.getBlue( argbPixels[i] );
                    argbPixels[i] = index;
                    index++;
                    i++;
                    // A full palette ends the block at the start of the current row. Pixels
                    // already indexed on that row are rebuilt as opaque ARGB from the palette, and
                    // scanning resumes there with a new palette. With width 100 and i = 250,
                    // pixels 200..249 are rebuilt and the block ends at 200. A row that starts the
                    // block itself cannot be split: its other pixels take the nearest palette
                    // colour and the block ends after that row.
                    if( index >= 256 )
                    {
                        currentStart = (i / size.width) * size.width;
                        if( currentStart == last )
                        {
                            if( logger.isErrorEnabled() )
                            {
                                logger.error( "", new Exception(
                                    "a line contains more than 256 kinds of " + "color" ) );
                            }
                            // Moving currentStart past this row leaves the rebuild loop below with
                            // nothing to do.
                            for( currentStart += size.width; i < currentStart; i++ )
                            {
                                argbPixels[i] = nearestColor( rs, gs, bs, argbPixels[i] );
                            }
                        }
                        for( int j = currentStart; j < i; j++ )
                        {
                            argbPixels[j] = (255 << 24) | ((rs[argbPixels[j]] & 0xFF) << 16)
                                | ((gs[argbPixels[j]] & 0xFF) << 8) | (bs[argbPixels[j]] & 0xFF);
                        }
                        i = currentStart;
                        // last remembers where the new band begins, which is how a row that cannot
                        // be split is recognised at the next overflow.
                        last = currentStart;
                        blocks.addElement( rs );
                        blocks.addElement( gs );
                        blocks.addElement( bs );
                        // The closed band ends at last; fresh palettes and an emptied lookup table
                        // start the next band at that row.
                        blocks.addElement( new Integer( last ) );
                        rs = new byte[256];
                        gs = new byte[256];
                        bs = new byte[256];
                        for( int j = 0; j < 5003; j++ )
                        {
                            hashTable[j][0] = -1;
                            hashTable[j][1] = -1;
                        }
                        index = 0;
                        currentStart = 0;
                    }
                }
            }
            // pack the remainder, unless the last block already ends with the image
            if( blocks.isEmpty() || last < argbPixels.length )
            {
                blocks.addElement( rs );
                blocks.addElement( gs );
                blocks.addElement( bs );
                blocks.addElement( new Integer( argbPixels.length ) );
            }
        }
        // Band 0's palette becomes the global table; later bands get local tables in
        // compressPixels.
        writePalette( (byte[]) blocks.elementAt( 0 ), (byte[]) blocks.elementAt( 1 ), (byte[]) blocks.elementAt( 2 ) );
    }

    /**
     * The index of the palette entry closest to the pixel's colour, by the sum of the squared
     * red, green and blue differences.
     */
    private int nearestColor( byte[] r, byte[] g, byte[] b, int pixel )
    {
        int nearest = 0;
        int nearestDistance = Integer.MAX_VALUE;
        for( int k = 0; k < r.length; k++ )
        {
            int dr = colorModel.getRed( pixel ) - (r[k] & 0xFF);
            int dg = colorModel.getGreen( pixel ) - (g[k] & 0xFF);
            int db = colorModel.getBlue( pixel ) - (b[k] & 0xFF);
            // Ties keep the lowest index, because only a strictly smaller distance replaces the
            // current choice.
            if( dr * dr + dg * dg + db * db < nearestDistance )
            {
                nearest = k;
                nearestDistance = dr * dr + dg * dg + db * db;
            }
        }
        return nearest;
    }

    /**
     * Writes 2^minCodeSize RGB triples, 4 for minCodeSize 2 and 256 for 8; later entries in the
     * 256-byte arrays are not written.
     */
    private void writePalette( byte[] r, byte[] g, byte[] b )
    {
        try
        {
            for( int i = 0; i < (1 << minCodeSize); i++ )
            {
                output.writeByte( r[i] );
                output.writeByte( g[i] );
                output.writeByte( b[i] );
            }
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    private void writeImageDescriptor( int left, int top, int width, int height, boolean localPalette )
    {
        try
        {
            output.writeByte( 0x2c ); // ID of image descriptor
            output.writeByte( left ); // left
            output.writeByte( left >> 8 );
            output.writeByte( top ); // top
            output.writeByte( top >> 8 );
            output.writeByte( width ); // width
            output.writeByte( width >> 8 );
            output.writeByte( height ); // height
            output.writeByte( height >> 8 );
            // Bands after the first flag a local table with the same size bits as the global
            // table, while the first band uses the global table.
            output.writeByte( localPalette ? 0x80 | (minCodeSize - 1) : 0x0 ); // packed, local color table for later blocks
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    private void compressPixels()
    {
        byte[] pixels;

        // Works on a byte copy of the buffer; in the int case each entry is already a palette
        // index from collectColors, so the cast keeps it and & 0xFF reads it back as 0..255.
        if( this.pixels instanceof byte[] )
        {
            pixels = new byte[((byte[]) this.pixels).length];
            System.arraycopy( (byte[]) this.pixels, 0, pixels, 0, pixels.length );
        }
        else
        {
            pixels = new byte[((int[]) this.pixels).length];
            for( int i = 0; i < pixels.length; i++ )
            {
                pixels[i] = (byte) ((int[]) this.pixels)[i];
            }
        }

        int i = 0;
        int pixelIndex = 0;
        int previousY = 0;
        int left = 0;
        int top = 0;
        int width = size.width;
        int height;
        // Each band runs from the previous band's end row to its own end row. With width 100 and
        // bands ending at pixels 200 and 500, the first has top 0 and height 2, the second top 2
        // and height 3.
        int blocklen = blocks.size() / 4;
        try
        {
            for( int j = 0; j < blocklen; j++ )
            {
                top = previousY;
                i = ((Integer) blocks.elementAt( j * 4 + 3 )).intValue();
                height = (i / size.width) - top;
                previousY = i / size.width;

                writeImageDescriptor( left, top, width, height, j > 0 );
                if( j > 0 )
                {
                    writePalette( (byte[]) blocks.elementAt( j * 4 ), (byte[]) blocks.elementAt( j * 4 + 1 ),
                        (byte[]) blocks.elementAt( j * 4 + 2 ) );
                }

                // LZW minimum code size
                initCodes();
                output.writeByte( minCodeSize );

                // Every band starts its own LZW stream: the code width is reset by initCodes, a
                // clear code is sent, and the dictionary is emptied.
                writeCode( clearCode );
                clearHashTable();
                int eofAlreadyWritten = 0;
                int quickLookup = 0;
                int fullLookup = 0;
                // prefixCode is -1 before the first pixel of each block; after that it carries the
                // pending string code within the block.
                if( prefixCode == -1 )
                {
                    prefixCode = pixels[pixelIndex++];
                    prefixCode = prefixCode & 0xFF;
                }
                while( pixelIndex < i )
                {
                    outer:
                    {
                        int suffix = pixels[pixelIndex++] & 0xFF;
                        // The key packs the 8-bit suffix above the 12-bit prefix code, and the
                        // index (suffix << 4) ^ prefix stays below 4096, inside the 5003 slots.
                        int hashSymbol = (suffix << 12) | prefixCode;
                        int hashIndex = (suffix << 4) ^ prefixCode;
                        quickLookup = hashTable[hashIndex][1];

                        // A match extends the current string to that entry's code, and the next
                        // pixel is read.
                        if( quickLookup == hashSymbol )
                        {
                            prefixCode = hashTable[hashIndex][0];
                        }
                        else
                        {
                            if( quickLookup > 0 )
                            {
                                // Same backward probing as the colour lookup: the step is 5003 -
                                // index, or 1 at index 0.
                                fullLookup = hashIndex != 0 ? (5003 - hashIndex) : 1;
                                for( ;; )
                                {
                                    hashIndex -= fullLookup;
                                    if( hashIndex < 0 )
                                    {
                                        hashIndex += 5003;
                                    }
                                    quickLookup = hashTable[hashIndex][1];
                                    if( quickLookup == hashSymbol )
                                    {
                                        prefixCode = hashTable[hashIndex][0];
                                        break outer;
                                    }
                                    else if( quickLookup <= 0 )
                                    {
                                        break;
                                    }
                                }
                                // miss
                            }
                            // On a miss, the string so far is emitted, the pixel starts a new
                            // string, and the free slot reached by probing takes the next code.
                            // Once 4096 codes exist, nothing is added; resetTable sends a clear
                            // code and starts the dictionary over.
                            writeCode( prefixCode );
                            prefixCode = suffix; // basic symbol
                            if( nextCode < 4096 )
                            {
                                hashTable[hashIndex][0] = nextCode++;
                                hashTable[hashIndex][1] = hashSymbol;
                            }
                            else
                            {
                                resetTable();
                            }
                        }
                    }
                }
                // Bands other than the last are closed here with the pending code, the end code
                // and a zero-length terminator; the last band's pending code is left for
                // writeTrailer.
                if( j < blocklen - 1 )
                {
                    writeCode( prefixCode );
                    writeCode( endCode );
                    output.writeByte( 0 );
                    prefixCode = -1;
                }
            }
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the last band with its pending code, end code and terminator, then writes the
     * trailer byte 0x3B and closes the stream that encode was given.
     */
    private void writeTrailer()
    {
        try
        {
            writeCode( prefixCode );
            writeCode( endCode );
            output.writeByte( 0 );
            output.writeByte( 0x3B );
            output.close();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds the code at the current width and moves out whole bytes: with codeSize 9 and 3 bits
     * pending, 12 bits result, so one byte goes out and 4 bits remain.
     */
    private void writeCode( int code )
    {
        bitBuffer &= bitMasks[bitCount];
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while( bitCount >= 8 )
        {
            addBlockByte( (byte) bitBuffer );
            bitBuffer >>= 8;
            bitCount -= 8;
        }
        // A width change applies to the codes after this one: once nextCode reaches 512 at 9 bits,
        // the width grows to 10. At 12 bits maxCode becomes 4096, which nextCode never exceeds, so
        // the width stops there.
        if( nextCode > maxCode || resetPending )
        {
            // A pending reset wins and restores the starting width, since the clear code has just
            // gone out at the old width.
            if( resetPending )
            {
                codeSize = minCodeSize + 1;
                maxCode = (1 << codeSize) - 1;
                resetPending = false;
            }
            else
            {
                codeSize++;
                if( codeSize == 12 )
                {
                    maxCode = (1 << codeSize);
                }
                else
                {
                    maxCode = (1 << codeSize) - 1;
                }
            }
        }
        // The end code flushes leftover bits as a final partial byte and writes the open
        // sub-block, so the next band or the trailer starts on a byte boundary.
        if( code == endCode )
        {
            while( bitCount > 0 )
            {
                addBlockByte( (byte) bitBuffer );
                bitBuffer >>= 8;
                bitCount -= 8;
                bitCount = bitCount < 0 ? 0 : bitCount;
            }
            flushBlock();
        }
    }

    /**
     * Stores the low byte of bitBuffer after the length slot; at 255 data bytes the sub-block is
     * full and is written out.
     */
    private void addBlockByte( byte b )
    {
        // b is of no use
        blockBuffer[++blockLength] = (byte) bitBuffer;
        if( blockLength == 0xFF )
        {
            flushBlock();
        }
    }

    /**
     * Puts the data length in slot 0 and writes length plus one bytes, so 255 data bytes go out as
     * 256 bytes led by 0xFF; an empty buffer writes nothing.
     */
    private void flushBlock()
    {
        if( blockLength > 0 )
        {
            try
            {
                blockBuffer[0] = (byte) blockLength++;
                output.write( blockBuffer, 0, blockLength );
                blockLength = 0;
            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The clear code goes out at the current width; resetPending then makes writeCode drop to the
     * starting width for the codes that follow.
     */
    private void resetTable()
    {
        clearHashTable();
        nextCode = clearCode + 2;
        resetPending = true;
        writeCode( clearCode );
    }

    /**
     * Only the key column is reset, since every lookup tests [1] first and [0] is overwritten
     * whenever a new entry is made.
     */
    private void clearHashTable()
    {
        for( int i = 0; i < 5003; i++ )
        {
            hashTable[i][1] = -1;
        }
    }
}
