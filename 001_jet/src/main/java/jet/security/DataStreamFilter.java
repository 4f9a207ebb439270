/*
 * Presents a chosen subset of another DataStream's pages as pages 1..n, where filtered page k maps
 * to pageNumbers[k-1] of the wrapped stream. Page lookups go through this mapping, and the other
 * queries delegate to the wrapped stream.
 */
package jet.security;

import java.awt.Rectangle;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.ZipToolkit;
import jet.ie.io.PJFDataOutput;

public class DataStreamFilter extends DataStream {
	private DataStream stream;
	private int [] pageNumbers;
	
	public DataStreamFilter(Communicator communicator, DataStream stream, int[] pageNumbers) {
		super(communicator);
		this.stream = stream;
		this.pageNumbers = pageNumbers;
	}
	/** Get a DSPage by specifying the page number.
	 * @param pageNum Number of the page.
	 * @return The mapped DSPage of the underlying stream, or null if pageNum is out of range.
	 */
	@Override
	public DSPage getPage(int pageNum) throws IOException,JRStopEngineException {	
		// For example, with pageNumbers {3, 7}, getPage(2) returns page 7 of the wrapped stream,
		// and getPage(3) or getPage(0) returns null.
		if (pageNum <= 0 || pageNum > pageNumbers.length) return null;	
		return stream.getPage(pageNumbers[pageNum - 1]);
	}

	public long[] saveTo(PJFDataOutput output, Communicator communicator) throws JRStopEngineException, IOException {
		return saveTo(output, communicator, false);
	}
	
	/**
	 * Reads pages from the communicator argument, not the wrapped stream. Each page is written
	 * through a byte buffer, optionally gzipped, and the returned array holds each page's start
	 * offset in the output.
	 */
	public long[] saveTo(PJFDataOutput output, Communicator communicator, boolean compressed) throws JRStopEngineException, IOException {
		int pageNum = communicator.getPageNum();
		
		long[] pos = new long[pageNum];
		
		// With zero pages the array is empty and nothing is written.
		if(pos.length > 0)pos[0] = output.getPosition();
		
		for (int i = 1; i <= pageNum; ++i){
			DSPage page = communicator.getPage(i);	
			RandomByteArrayOutputStream baos = new RandomByteArrayOutputStream(page.length());	
			PJFDataOutput pjfOutput = new PJFDataOutput(baos);			
			page.write(pjfOutput);
			
			byte[] bytes = baos.toByteArray();
			if (compressed){
				bytes = ZipToolkit.GZip(bytes);
			}
			output.write(bytes);
			// For example, if the output starts at position 50 and the first page takes 100 bytes,
			// the second page starts at 150; the last page's length is not stored.
			if (i != pageNum) pos[i] = pos[i-1] + bytes.length; 
			
			baos.close();
		}	
		return pos;
	}
	
	@Override
	public boolean isEngineFinished() {
		return stream.isEngineFinished();
	}
	
	@Override
	public Rectangle getPageArea() {		
		return stream.getPageArea();
	}
	
	@Override
	public Rectangle getPrintableArea() {		
		return stream.getPrintableArea();
	}	
	
	@Override
	public int ie() {	
		return stream.ie();
	}
	
	@Override
	public Long getPageEntry(int pageNum) {	
		// pageNum must lie in 1..pageNumbers.length, since there is no range check here; any other
		// value raises an array index exception.
		return stream.getPageEntry(pageNumbers[pageNum - 1]);
	}
	
	@Override
	public void clearMem() { 
		stream.clearMem();
	}
	
	@Override
	public void sort(DSSection section,DbValue key,boolean isHeader)throws JRStopEngineException
	{
		stream.sort(section, key, isHeader);
	}
}
