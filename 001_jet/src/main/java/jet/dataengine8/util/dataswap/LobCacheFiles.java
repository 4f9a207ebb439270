package jet.dataengine8.util.dataswap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.util.DSLog;
import jet.util.TempFile;

public class LobCacheFiles
{
    static DSLog log = DSLog.getDSLog(LobCacheFiles.class.getName());
    
    /**the directory where we will create the TempFile */
    private String tempDir;
    /**prefix string of the file name */
    private String filePrefix;
    /**suffix string of the file name */
    private String fileSuffix;
    /**write the byte[] sequence */
    private OutputStream currentOutput;
    /**use to random read the sequence data */
    private List openFiles;
    /**the max file length should not exceeds this value */
    private final long fileSizeLimit;
    /**the amount of address bits that tracks the logical offset into a single file */
    private final int fileBits;
    /**the bitmask to extract the offset of a byte from a file long value */
    private final long offsetMask;
    private long readPosition;
    /**Holds the references to tempFile handles we create */
    private List tempFiles;
    /**the current write position */
    private long writeOffset = 0;
    
    public LobCacheFiles(CacheAttributes cacheAttr) throws IOException 
    {
        this.filePrefix = "LobDataCache";
        tempDir = cacheAttr.getTemFileDiskPath1();
        this.fileSuffix = "tem";
        this.fileBits = bitsFor(cacheAttr.getMaxFileLength());
        this.offsetMask = (1L << fileBits) - 1;
        this.fileSizeLimit = 1L << fileBits;
        tempFiles = new ArrayList();
        openFiles = new ArrayList();
        currentOutput = openNewFile();
    }
    
    /**
     * computing the exponent of the largest power of two that does not exceed maxAddress
     * @param maxAddress
     * @return the exponent
     */
    private static int bitsFor(long maxAddress) 
    {
        // Returns the exponent of the largest power of two not above maxAddress; for example 3000
        // gives 11, since 2048 is within the limit and 4096 is not.
        for (int i=0; i<64-2; i++) 
        {
            if (1L << i > maxAddress) {
                return i - 1;
            }
        }
        return 63;
    }
    
    /**
     * 
     * @param data
     * @return long the position of the file the data wrote into
     * @throws IOException
     */
    public synchronized long sequenceWrite(byte[] data) throws IOException
    {
        
        // A record never spans two files: if the 4-byte length plus the data would pass the file
        // limit, writing moves on to a new file.
        if ((writeOffset - (tempFiles.size()-1) * fileSizeLimit) + data.length + 4 > fileSizeLimit) 
        {
            currentOutput.close();
            currentOutput = openNewFile();
        }
        // The returned position keeps the file index in the high bits and the offset in the low
        // fileBits bits, which is how RandomRead splits it.
        long pos = writeOffset;
        
        //write the length of the lob field as reference position
        int len = data.length;
        byte[] lenbyte = new byte[4];
        lenbyte[0] = (byte)(len>>24);  
        lenbyte[1] = (byte)(len>>16);  
        lenbyte[2] = (byte)(len>>8);
        lenbyte[3] = (byte)len;
        currentOutput.write(lenbyte);
        
        //write lob field data
        currentOutput.write(data);
        writeOffset += data.length + 4L;
        return pos;
    }
    
    private OutputStream openNewFile() throws IOException 
    {
        
        TempFile tf = new TempFile(tempDir, filePrefix, fileSuffix);
        File file = tf.createTempFile();
        log.externalDebug( 6025, new Object[] { " [" + file.toString() + "]" });
        file.deleteOnExit();
        tempFiles.add(file);
        // File n starts at logical address n * fileSizeLimit, so its offsets begin at 0 under
        // offsetMask.
        writeOffset = ((tempFiles.size()-1) * fileSizeLimit);
        OutputStream result = new BufferedOutputStream(new FileOutputStream(file));
        // A separate read handle is opened on the same file, so data still held in the buffered
        // writer is not visible to it until a flush.
        RandomAccessFile rf = new RandomAccessFile(file, "rw");
        openFiles.add(rf);
        return result;
    }

    public void seek(long l) 
    {
        this.readPosition = l;
    }

    public synchronized byte[] RandomRead() throws IOException {
        final int filenum = (int) (this.readPosition >> fileBits);
        final long offset = this.readPosition & offsetMask;
        RandomAccessFile rf = (RandomAccessFile) openFiles.get(filenum);
        rf.seek(offset);

        //read the length of the lob
        byte[] buf = new byte[4];
        int c = rf.read(buf);
        // A short read means the bytes are probably still in the output buffer, so the buffer is
        // flushed and the read is tried again.
        if (c != buf.length) {
            currentOutput.flush();
            rf.seek(offset);
            c = rf.read(buf);
            assert(c == buf.length);
        }
        
        //read lob field data
        int lob = (buf[0]<<24)|(buf[1]&0xff)<<16|(buf[2]&0xff)<<8|buf[3]&0xff;
        buf = new byte[lob];
        c = rf.read(buf);
        if (c != buf.length) {
            currentOutput.flush();
            rf.seek(offset + 4);
            c = rf.read(buf);
            assert(c == buf.length);
        }
        return buf;
    }

    public void close() 
    {
        int sz = this.openFiles.size();
        for (int i=0; i<sz; i++) 
        {
            RandomAccessFile rf = (RandomAccessFile) openFiles.get(i);
            try 
            {
                rf.close();
            } catch (IOException ex) {
            }
        }
        try {
            currentOutput.close();
        } catch (IOException ex) {
        }
        sz = this.tempFiles.size();
        // Log that we are about to delete any temp files remaining
        for (int i=0; i<sz; i++) 
        {
            File f = (File) this.tempFiles.get(i);
            log.externalDebug( 6026, new Object[] { " [" + f.toString() + "]" });
            f.delete();
        }
        //Release the references for GC to clean up
        openFiles = null;
        tempFiles = null;
        currentOutput = null;
    }
}
