/*
 * Stores one long binary column's cell values either in a temporary random-access file or in an
 * in-memory array of byte arrays, chosen by the cacheToFile flag. In file mode, each cell's slot
 * in the inherited values array holds a file offset, and the bytes at that offset are an int
 * length followed by the data. updateCell writes a cell and refreshFromCell reads it back into a
 * DbBinary. The file must be opened with createTempFile or setBufFile before file-mode use, and
 * setCacheToFile must run before memory-mode use.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.util.RAFile;
import jet.util.TempFile;

public class DbLongVarBinaryColumnBuffer extends DbLongColumnBuffer implements DbLongVariable{
	private static JRLogger logger = JRLogger.getLogger(DbLongVarBinaryColumnBuffer.class.getName());
	private RAFile bufFile;
	private byte[][] rowCache;
	private boolean cacheToFile=true;
	/**
	 * Temporary file behind bufFile; finalize deletes it when it is set.
	 */
	private File file;
	TempFile tempFile;
	
	public DbLongVarBinaryColumnBuffer(DbColDesc desc, int size) {
		super(desc, size);
	}

@Override
public RAFile createTempFile() throws IOException{
		
		// A new TempFile is made on each call, so repeated calls replace both file and bufFile.
		tempFile = new TempFile(ReportEnv.temporaryPath, "lonvarbin");
		file = tempFile.createTempFile();
		bufFile = new RAFile(file, "rw");
		return bufFile;
	}
@Override
public File getFile(){
		return file;
	}

@Override
public void setBufFile(RAFile buffer){
		this.bufFile = buffer;
	}

@Override
public void  setCacheToFile(boolean cacheToFile){
		this.cacheToFile=cacheToFile;
		// Allocates one slot per row of the inherited values array; memory mode and setByteRow
		// depend on this allocation.
		rowCache=new byte[values.length][];
	}
	
	@Override
	public void updateCell(int pos, DbValue value) {
		byte[] b;
		try {
			b = ((DbBinary)value).get();
			if(cacheToFile){
				// A cell not yet written gets the current end of the file as its offset, so its
				// record is appended.
				if(!isReady(pos)){
					values[pos] = bufFile.length();
				} else {
					bufFile.seek(values[pos]);
					int l = 0;
					try {
						bufFile.readInt();
					} catch (Exception e) {
						logger.error("", e);
					}
					if(l < b.length){
						values[pos] = bufFile.length();
					}
				}
				// The record is an int holding the length, then the bytes, so refreshFromCell can
				// size its array before reading.
				bufFile.seek(values[pos]);
				bufFile.writeInt(b.length);
				bufFile.write(b);
			} else {
				rowCache[pos]=b;
			}
		} catch (IOException e) {
			logger.error("", e);
		}
	}

	@Override
	public void refreshFromCell(int pos, DbValue value) {
		byte[] b;
		try {
			if(cacheToFile){
				bufFile.seek(values[pos]);
				int l = bufFile.readInt();
				b = new byte[l];
				bufFile.read(b);
			} else {
				b=rowCache[pos];
			}
			((DbBinary)value).set(b);
		} catch (IOException e) {
			logger.error("", e);
		}
		
	}

	@Override
	protected void finalize() {
		// delete file
		if(file != null) {
			file.delete();
		}
	}

	@Override
	public void setByteRow(byte[] row, int r) {
		// Row numbers wrap around the cache size: with 100 slots, row 250 lands in slot 50.
		int currentRow = (r) % values.length;
		rowCache[currentRow] = row;
	}

	@Override
	public void clearMem() {
		super.clearMem();
		// After this, memory mode and setByteRow fail until setCacheToFile allocates the cache
		// again.
		rowCache=null;
	}
}
