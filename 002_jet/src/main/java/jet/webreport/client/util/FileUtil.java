/*
 * Copies a file opened through a FileAccessService into an output stream chunk by chunk and
 * returns the number of bytes written. Errors are printed or ignored and never thrown to the
 * caller.
 */
package jet.webreport.client.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

import jet.webreport.FileAccessService;

public final class FileUtil {
    public static int CHUNK_SIZE = 1024*4;
    
    public static long writeStream(OutputStream os, String filename, FileAccessService fa, int chunkSize) {
        long totalBytes = 0;
        FileAccessService.FileStream fs = null;
        byte[] data;
        int len;
        // A zero or negative size falls back to CHUNK_SIZE, which is 4096 bytes.
        if(chunkSize<=0)
            chunkSize = CHUNK_SIZE;
        try {
            fs = fa.openEx(filename, "r");            
            // The loop ends when read returns an empty array. For example, 10000 bytes read in
            // 4096-byte chunks adds 4096, 4096 and 1808.
            while((len = (data = fs.read(chunkSize)).length) != 0) { 
                os.write(data, 0, len);
                totalBytes += len;
            }   
        } catch(java.net.SocketException e) {
            // the peer closed the connection; nothing to report
		} catch(IOException e) {            
            Throwable cause;
            // An IOException caused by a SocketException is ignored, just as a direct
            // SocketException is. Only other causes are printed.
            if (!((cause = e.getCause()) instanceof SocketException)) {
            	e.printStackTrace();
            } 
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            try {
                fs.close();
            } catch (Exception e) {}
            try {
                os.flush();
            } catch (Exception e) {}
        }                    
        // Bytes written before a failure are still counted.
        return totalBytes;
    }
}
