/*
 * Reads an input stream to its end and returns every byte in one array, regrowing the result after
 * each chunk.
 */
package jet.util;

import java.io.IOException;
import java.io.InputStream;

public class IOTools {
	
	public static final byte[] getBytesFromStream(InputStream input) throws IOException{
		int size=0;
		int l1 = 0;
		int l2 = 0;
		byte[] buffer = new byte[65536];
		byte[] rbuf = null;
		
		// Each chunk reallocates to the running total, e.g. 65536 then 100 bytes gives 65636; a
		// stream that is empty at once returns null.
		while((l1=input.read(buffer))!=-1){
			l2 = l2 + l1;
			byte[] tbuf = new byte[l2];
			int offset=0;
			if(rbuf!=null && rbuf.length != 0){
				System.arraycopy(rbuf, offset, tbuf, 0, rbuf.length);
				offset = rbuf.length;
			}
			System.arraycopy(buffer, 0, tbuf, offset, l1);			
			rbuf = tbuf;
		}	
		return rbuf;
	}
}
