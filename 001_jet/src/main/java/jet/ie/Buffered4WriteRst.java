/*
 * Writes records into 30720-byte blocks and builds an index of where each record begins. Each
 * putInt starts a record and notes its buffer position, and putBytes adds its body. On every
 * flush, writeRecordInfo first writes one 12-byte entry per record started since the last flush
 * into a table at baseOffset: the block's offset from baseOffset as a long, then the position as
 * an int. The block then follows as an int length and the bytes, gzipped when compressed.
 */
package jet.ie;

import java.io.IOException;
import java.util.ArrayList;

import jet.dataengine.util.DSLog;
import jet.ie.io.PJFDataOutput;

public class Buffered4WriteRst {
    public static final int MAXPOSITION = 30720;  //30K
    public static final int ONERECORDINFOSIZE = 12;
    private ArrayList recordPositions = new ArrayList();
    private int bufferPos = -1;
    private byte[] buffer = new byte[30720];
    private PJFDataOutput output ;
    private long baseOffset = 0 ;
    private long recordInfoPos   = 0;
    private int  recordCount = 0;
    private boolean compressed = true;
    private int flushedCount = 0 ;
    private static DSLog log ;
       
    
    public Buffered4WriteRst(PJFDataOutput output , long baseOffset, boolean isCompressed) {
        log = DSLog.getDSLog("DSCN_CA: "+this.getClass().getName());
    	this.output = output;
    	this.bufferPos  = 0 ;
    	this.baseOffset = baseOffset;
        this.flushedCount = 0;
        this.compressed = isCompressed;
    }
    
    public void putInt(int i) throws IOException{
        // The check comes before the position is recorded, so a recorded position is always below
        // 30720; the record's int may still spill into the next block.
        ensureCapacity(this.bufferPos);
        recordCount++;
        recordPositions.add(new Integer(this.bufferPos));
        buffer[bufferPos++]  = (byte) (i>>24);
        ensureCapacity(this.bufferPos);
        buffer[bufferPos++]  = (byte) (i>>16);
        ensureCapacity(this.bufferPos);
        buffer[bufferPos++]  = (byte) (i>>8);
        ensureCapacity(this.bufferPos);
        buffer[bufferPos++]  = (byte) (i>>0);
    }
    
    private void flush() throws IOException{
    	writeRecordInfo();
    	if(compressed){
    		byte[] zippedBuffer =  ZipToolkit.GZip(buffer);
    		int len =zippedBuffer.length;
    		output.writeInt(len);
    		output.write(zippedBuffer);
    		zippedBuffer=null;
    	}else{
    		int len =buffer.length;
    		output.writeInt(len);
    		output.write(buffer);
    	}
        bufferPos = 0;
    }
    
    private void ensureCapacity(int capacity  ) throws IOException{
        if(capacity == MAXPOSITION){
            flush();
        }
    }
    
    public void putBytes(byte[] cloneByteArray ,int divisionBoundary) throws IOException{
        for(int i =0;i<divisionBoundary;i++){   
            ensureCapacity(this.bufferPos);
            this.buffer[this.bufferPos++] = cloneByteArray[i];
        }
        // Flushes at once if the bytes just filled the buffer, so the next record starts in a
        // fresh block.
        ensureCapacity(this.bufferPos);
    }
    
    public void finish() throws IOException{
    	log.debug("[Write buffcursor] record size:" +recordCount);
        // The last, partly filled block goes out at its full 30720 bytes; the buffer is then
        // dropped, so no put may follow finish.
        flush();
        // the buffer is not needed after finish()
        buffer= null;
    }
    
    private void writeRecordInfo() throws IOException{
        // Nothing to index when no record began since the last flush, e.g. when one record's long
        // body fills a whole block.
        if(this.flushedCount == this.recordCount){
            return ;
        }
        // The block about to be written starts here; entries store it relative to baseOffset, e.g.
        // output at 5000 with baseOffset 1000 gives 4000.
        this.recordInfoPos = output.getPosition() - this.baseOffset;
        // Entries go in record order: with 3 records already indexed, the next entry lands at
        // baseOffset+36.
        output.seek(this.baseOffset + ONERECORDINFOSIZE * this.flushedCount);
        this.flushedCount = this.recordCount;
        for(int i = 0; i < this.recordPositions.size(); i++){
            output.writeLong(this.recordInfoPos);
            output.writeInt(((Integer)this.recordPositions.get(i)).intValue());
        }
        recordPositions.clear();
        // Returns to the end of the data so the block is written after the previous ones.
        output.seek(this.recordInfoPos + this.baseOffset);
    }
}
