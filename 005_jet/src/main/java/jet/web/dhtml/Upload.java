/*
 * Receives a multipart/form-data request and saves its file part to disk. The whole body is read
 * into memory, decoded into a string and walked line by line by a four-state machine (search,
 * header, file, field). When a file header is found, the raw byte array is trimmed to that part's
 * content and written to path plus filename. Any failure, including a failed save, makes
 * startUpload return false.
 */
package jet.web.dhtml;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Upload	 
{
	protected int	intTotalBytes ;

    /**
     * Starts as the whole request body and is cut down step by step until only the file's bytes
     * remain.
     */
    private byte[]  fileData = null;
    
    /**
     * Keeps the bytes most recently passed to saveFile by startUpload.
     */
    private byte[]  savedData = null;
    /**
     * Reset at the start of each saveFile call and set when writing fails; startUpload checks it
     * after saving.
     */
    private boolean saveFailed = false;
    /**
     * Parser states: looking for a boundary, reading a part header, skipping file lines, and
     * skipping a form field.
     */
    private final int STATE_SEARCH = 0;
    private final int STATE_HEADER = 1;
    private final int STATE_FILE = 2;
    private final int STATE_FIELD = 3;
    /**
     * Starts the file upload process.
     */
    public boolean startUpload(HttpServletRequest req, 
                            HttpServletResponse res, 
                            String path, 
                            String filename) 
    {
        String contentHdr = "";
    	String boundary = "";
    	String endBoundary = "";
    	String currentBoundary = "";
    	String disp = "";
        String attrib = "";
        String value = "";
        String content = "";
        String filepath = "";
    	String filename2 = "";
        String s = "";
        String fileType = "";
        
    	int indx = 0;
    	int indx2 = 0;
        int bytesRead = 0;
        int startPos = 0;
        int endPos = 0;
        
        int state = STATE_SEARCH;
        int position = 0;
    	long pos = 0;
    	try	
       {
            // get the content length (this is where the file's size is) 
            int inSize = req.getContentLength();
            // getContentLength returns -1 when the length is unknown, so such requests are
            // rejected before reading.
            if (inSize < 0)
                throw new Exception ("Unable to upload.");
            
            // buffer that grows with the bytes actually received
            ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(inSize, 8192));
            // Reads in chunks of at most 8192 bytes, each capped at the bytes still expected, so
            // reading stops at the declared length; a read of -1 before that means the body ended
            // early and the upload fails.
            byte[] chunk = new byte[8192];
            InputStream in = req.getInputStream();
            
            // from the servlet input stream, we're going to read in 
            // the number of bytes that is the file's size
            
            // keep reading until we have read all of the bytes
            while (bytesRead < inSize) 
            {            
                int n;
                try
                {
                    // readin portions of the file into the buffer
                    n = in.read(chunk, 0, Math.min(chunk.length, inSize - bytesRead));
                } catch (Exception ex) {
                    throw new Exception ("Unable to upload.");
                }
                if (n < 0)
                    throw new Exception ("Unable to upload.");
                received.write(chunk, 0, n);
                bytesRead += n;
            }   
            // The string form, decoded with the platform default charset, is used only to find
            // lines; all byte offsets are taken from fileData itself.
            fileData = received.toByteArray();
            
            // Convert file contents to string 
            s = new String(fileData);
      
            // Get the content header of the message
            contentHdr = req.getContentType();
            
            // Capture the position of the boundary value (section dividers)
            indx = contentHdr.indexOf("boundary=") + "boundary=".length();
            
            // Capture the boundary value (section dividers) as it appears in the body
            boundary = "--" + contentHdr.substring(indx, contentHdr.length());
            
            // The last boundary is the boundary around the whole file concatenated 
            // with '--' characters
            endBoundary = boundary + "--";

            // Create a BufferedReader so you can read the file in line by line
            BufferedReader br = new BufferedReader(new StringReader(s));
            
            // Start reading the file from the beginning
            currentBoundary = boundary;
            // With Content-Type "multipart/form-data; boundary=XYZ", boundary is "--XYZ" and the
            // loop ends at the line "--XYZ--" or when input runs out.
            while(!endBoundary.equals(s = br.readLine())) 
            {
            	// Check for null string
                if (s == null) break;
                
                // Basic parsing state machine
                switch(state)
                {               
                	// find first boundary:
                	case STATE_SEARCH:
                	{
                		// Lines before the first boundary are skipped.
                		if (s.startsWith(boundary))
                		{
                			state = STATE_HEADER;
                		}
                		break;
                	}
                	// Reading section headers...
                	case STATE_HEADER:
                	{
                		// A header with filename=" marks the file part. The raw data is cut past
                		// that line and its CRLF (+2), then past the next header line and the
                		// blank line (+4 for two CRLFs), then just before the next boundary (-2
                		// for its preceding CRLF). With a 24-byte Content-Type line, 28 bytes are
                		// dropped in the second step. This assumes exactly one header line follows
                		// the disposition line.
                		if (s.indexOf("filename=\"") != -1)
                		{
                			// File part
                			indx2 = s.indexOf("filename=\"")+"filename=\"".length();
                			// The saved file's name comes from the filename argument, not from
                			// this value.
                			filename2 = s.substring(indx2, s.indexOf("\"", indx2));
                			
                			//Set state to disregard Contents of file
                			state = STATE_FILE;
                			
                			// Locate the header line in the raw data
                			indx = findBytes(fileData, s, 0);
                            // copy the file byte[]
                            fileData = copyRange(fileData,indx + s.length() + 2,fileData.length);
                            
                			// Read the part's next header line
                            s = br.readLine();
                			// update the byte[] to reflect start position 
                			// of actual fileData data (+4 is for the CRLFs)
                            fileData = copyRange(fileData,s.getBytes().length+4,fileData.length);
                            
                            // find the next boundary, which ends the file data
                            indx2 = findBytes(fileData, boundary, position);
                            // copy the position up to that point
                            fileData = copyRange(fileData, 0, indx2-2);
                            
                            pos = fileData.length - 1;
                            
                			savedData = fileData;
                            saveFile(path, filename, fileData);
                            // A failed write turns into the generic exception, so startUpload
                            // returns false.
                            if (saveFailed)
                                throw new Exception ("Unable to upload.");
                            
                			//Set state
                			state = STATE_FILE;
                		}
                		else 
                		{
                			//Pull name
                			indx = s.indexOf("name=\"")+"name=\"".length();
                			// A part without a filename is a plain form field; only its name is
                			// captured.
                			attrib = s.substring(indx, s.indexOf("\"", indx));
                			//Set state to disregard Contents of field
                			state = STATE_FIELD;
                		}
                		break;
                	}
                    // Lines are skipped until one starts with the boundary, which returns the
                    // parser to reading headers for the next part.
                    case STATE_FILE:
                    {
           				//Look for a terminating boundary
            			while (!s.startsWith(boundary) && !s.endsWith(endBoundary))
           				{
           					s = br.readLine();
           					// find second boundary (start of second part
           					if (s.startsWith(boundary))
           					{
           						state = STATE_HEADER;
           						break;
           					}
           				}
    					break;
                	}
                	// One line after a field header is skipped, then the parser looks for the next
                	// boundary.
                	case STATE_FIELD:
                	{
                		// Get the posted value from the form field
                		br.readLine();
            			state = STATE_SEARCH;
                 		break;
                	}
                }
            }
            
        } catch (Exception ex) {
        	// Every failure ends here, printing the stack trace and returning false.
        	ex.printStackTrace();
            return false;
        }   
        return true;
    }
           
    /**
     * Saves the file to the local file system.
     * 
     */
    public void saveFile(String path, String filename, byte[] fileData) 
    {
        // the file handler
        File f = null;
        //  the file output stream
        DataOutputStream dos = null;
        // Cleared first so a previous failure does not affect this call.
        saveFailed = false;
        
        try 
        {
            // First we need to create the "empty" file and the file output
            // stream class.
            f = new File(path + filename);
            // The path is joined to the name by plain concatenation, so it needs its own trailing
            // separator, as in "/tmp/" + "a.txt".
            dos = new DataOutputStream(new FileOutputStream(f));
            // Write out all of the byte[] data
            dos.write(fileData);
            // close the stream
            dos.close();
        
        } catch (Exception ex) {
  
            ex.printStackTrace();
            saveFailed = true;
        }
    }
    
    /**
     * Copies a range of bytes from the source byte array.
     * 
     */
    private static byte[] copyRange(byte[] source, int fromIndex, int toIndex)
    {
        // create a new temp byte array, the size of the amount to copy
        byte[] copy = new byte[toIndex - fromIndex];
        // copy the array using System class
        System.arraycopy(source, fromIndex, copy, 0, toIndex - fromIndex);
        // return the copy
        return copy;
    }
    
    /**
     * finds bytes
     */
    private static int findBytes(byte[] source, String search, int startFrom)
    {
        // The search string is encoded with the platform default charset, the same one used to
        // decode the body.
        return indexOfBytes(source, search.getBytes(), startFrom);
    }

    /**
     * Finds index of text.
     */
    private static int indexOfBytes(byte[] haystack, byte[] needle, int startFrom)
    {
           // Searches byte by byte; an empty needle matches at 0 whatever startFrom is.
           if (needle.length == 0) 
           {
                   return 0;
           }   

           // max is the last index where the needle can still fit; for a 6-byte haystack and a
           // 2-byte needle it is 4.
           int max = haystack.length - needle.length;
           if (max < 0) 
           {
                   return -1;
           }       
           
           if (startFrom > max) 
           {
                   return -1;
           }
           
           // A negative start is treated as 0.
           if (startFrom < 0) 
           {
                   startFrom = 0;
           }

           // Scans forward, trying each start where the first byte matches; for "abcabc" and "ca"
           // from 0, i=2 matches and 2 is returned.
           outer:
                   for (int i=startFrom; i <= max; i++) 
                   {
                           if (haystack[i] == needle[0]) 
                           {
                                   for (int j=1; j < needle.length; j++) 
                                   {
                                           if (haystack[i+j] != needle[j]) 
                                           {
                                                   continue outer;
                                           }       
                                   }       
                                   return i;
                           }       
                   }

           return -1;
    }
}
