/*
 * Stores one long character column as raw bytes, either in a temporary random-access file or in an
 * in-memory array, depending on cacheToFile. In file mode, each entry of the inherited values
 * array is the file offset of a record made of an int length followed by that many bytes.
 * updateCell takes the bytes from DbChar.getRaw, and refreshFromCell gives them back through
 * setRaw. Either createTempFile or setBufFile must supply the file before file-mode writes, and
 * setCacheToFile must allocate the row cache before memory-mode writes.
 */
package jet.connect;

import java.io.File;
import java.io.IOException;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.util.RAFile;
import jet.util.TempFile;

public class DbLongVarCharColumnBuffer extends DbLongColumnBuffer implements DbLongVariable{
	private static JRLogger logger = JRLogger.getLogger(DbLongVarCharColumnBuffer.class.getName());
	private RAFile bufFile;
	/**
	 * Built once per buffer, so each createTempFile call asks the same TempFile for a new file.
	 */
	TempFile tempFile = new TempFile(ReportEnv.temporaryPath, "lonvarchar");
	
	private File file;
	private byte[][] rowCache;
	private boolean cacheToFile=true;
	
	public DbLongVarCharColumnBuffer(DbColDesc desc, int size) {
		super(desc, size);
	}
	
@Override
public RAFile createTempFile() throws IOException{
		
		file=tempFile.createTempFile();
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
		// The cache has one slot per row of the inherited values array, so it must be allocated
		// before updateCell or setByteRow runs in memory mode.
		rowCache=new byte[values.length][];
	}
	
	@Override
	public void updateCell(int pos, DbValue value) {
		byte[] b;
		try {
			b = ((DbChar)value).getRaw();
			if(cacheToFile){
				// An unwritten cell is placed at the current end of the file.
				if(!isReady(pos)) {
					values[pos] = bufFile.length();
				} else {
					bufFile.seek(values[pos]);
					int l = 0;
					try {
						bufFile.readInt();
					} catch (Exception e) {
						logger.error("", e);
					}
					if(l<b.length){
						values[pos]=bufFile.length();
					}
				}
				bufFile.seek(values[pos]);
				bufFile.writeInt(b.length);
				bufFile.write(b);
			} else {
				rowCache[pos]=b;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshFromCell(int pos, DbValue value) {
		byte[] b;
		try {
			if(cacheToFile){
				bufFile.seek(values[pos]);
				// Reads the stored length first so the byte array is sized to the record; a wrong
				// offset produces a bad length here.
				int l = bufFile.readInt();
				b = new byte[l];
				bufFile.read(b);
			} else {
				b=rowCache[pos];
			}
			((DbChar)value).setRaw(b);
		} catch (IOException e) {
			logger.error("", e);
		}
		
	}

	@Override
	public void setByteRow(byte[] row, int r) {
		// The row index is taken modulo the cache size, so with 50 slots, row 120 goes to slot 20.
		int currentRow = r % values.length;
		rowCache[currentRow] = row;
	}
	
	@Override
	protected void finalize() {
		// delete file
		if(file != null) {
			file.delete();
		}
	}

	@Override
	public void clearMem() {
		super.clearMem();
		rowCache=null;
	}

}
