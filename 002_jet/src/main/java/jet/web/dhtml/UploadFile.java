/*
 * Represents one uploaded file from a multipart request. The constructor slices the part's header
 * text into disposition, field name, content type, client path, bare file name and extension,
 * using fixed offsets from known markers. The bytes are attached later through setContent, and
 * save writes them to disk after creating any missing parent directories. Each parse step catches
 * its own exceptions, so bad input leaves a field null instead of throwing.
 */
package jet.web.dhtml;

import java.io.File;
import java.io.FileOutputStream;

public class UploadFile {
	//uploaded file properties
	private String fieldName;
	private String contentType;
	private String fileFullPath;
	private String fileName;
	private String fileExtension;
	private String contentDisposition;
	private byte[] content = null;
	public UploadFile(){
		
	}
	/**
	 * Parses a header such as Content-Disposition: form-data; name="f"; filename="C:\d\a.txt",
	 * then CRLF, then Content-Type: image/png. The order matters: the file name is cut from the
	 * full path and the extension from the file name, so a null path leaves both of them null.
	 */
	public UploadFile(String header){
		try{
			contentDisposition = parseContentDisposition(header);
			fieldName = parseFieldName(header);
			contentType = parseContentType(header);
			fileFullPath = parseFullPath(header);
			fileName = parseFileName(fileFullPath);
			fileExtension = parseFileExtension(fileName);
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
	}
	
	private String parseContentDisposition(String header){
		try{
			int begin = header.indexOf("Content-Disposition: ")+"Content-Disposition: ".length();
			// The -2 drops the "; " before name=, so the example header gives "form-data".
			int end = header.indexOf("name=\"") - 2;
			return header.substring(begin, end);
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
		return null;
	}
	
	private String parseFieldName(String header){
		try{
			int begin = header.indexOf("name=\"")+"name=\"".length();
			// The -3 drops the closing quote and the "; " before filename=, so the example gives
			// "f".
			int end = header.indexOf("filename=\"")-3;
			return header.substring(begin, end);
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
		return null;
	}
	private String parseFullPath(String header){
		try{
			int begin = header.indexOf("filename=\"")+"filename=\"".length();
			// The -3 drops the closing quote and the CRLF before Content-Type:, giving
			// "C:\d\a.txt". A header without Content-Type makes end negative, and the result is
			// null.
			int end = header.indexOf("Content-Type: ")-3;
			return header.substring(begin, end);
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
		return null;
	}
	private String parseContentType(String header){
		try{
			int begin = header.indexOf("Content-Type: ")+"Content-Type: ".length();
			// Everything after the marker is kept, so the type value must be the last thing in the
			// header.
			return header.substring(begin);
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
		return null;
	}
	private String parseFileName(String fullPath){
		try{
			int pos = 0;
			// The platform separator is tried first, then both slash styles, so a client path from
			// another OS is still cut: "C:\d\a.txt" gives "a.txt".
			if((pos = fullPath.lastIndexOf(File.separator))!=-1){
				return fullPath.substring(pos+1);
			}else if((pos = fullPath.lastIndexOf("/"))!=-1){
				return fullPath.substring(pos+1);
			}else if((pos = fullPath.lastIndexOf("\\"))!=-1){
				return fullPath.substring(pos+1);
			}else{
				return fullPath;
			}
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
		return null;
	}
	private String parseFileExtension(String fileName){
		try{
			int pos = 0;
			// Adding 1 turns "no dot" (-1) into 0, so only a name containing a dot passes.
			// "a.tar.gz" gives "gz", and "a." gives an empty string.
			if((pos = fileName.lastIndexOf(".")+1) > 0)
				return fileName.substring(pos);
			else 
				return null;
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
		return null;
	}
	/**
	 * Returns 0 on success and -1 on any failure, and always overwrites the file rather than
	 * appending to it.
	 */
	public int save(String path){
		try{
			if(save(path, false)==-1) return -1;
		}catch(Exception ex){
			ex.printStackTrace(System.out);
			return -1;
		}
		return 0;
	}
	public int save(String path, boolean append){
		FileOutputStream fs = null;
		try {
			// The prefix before each separator is a parent directory. These are created one level
			// at a time with mkdir, so for "/tmp/up/a.txt" the code tries "/tmp" and then
			// "/tmp/up", each relying on the parent made in the step before.
			if(path.indexOf(File.separator)>=0) {
				int posCON = path.indexOf(File.separator);
				 // Make sure any necessary directories exist
			    for( ; posCON >= 0; posCON = path.indexOf(File.separator, posCON+1)){
			    	
			    	if(posCON == path.length()){
			    		break;
			    	}
			    		    	
			    	String startpath = path.substring(0,posCON);
			    	File checkdir = new File(startpath);
			    	if (!checkdir.exists()){
			    		checkdir.mkdir();
			    	}
			    	
			    		    	
			    	if(!checkdir.isDirectory())
			    	{
			    		//Directory not created!!
			    	}
			    }
			}
			
			fs = new FileOutputStream(path, append);
			// Null content throws here; the exception is caught and the method returns -1.
			fs.write(content, 0, content.length);
			fs.flush();
			return 0;
		} catch (Exception e) {
			e.printStackTrace(System.out);
		} finally{
			// A failure while closing returns -1 from the finally block, even after a successful
			// write.
			try {
				if(fs!=null) fs.close();
			} catch (Exception e) {
				e.printStackTrace(System.out);
				return -1;
			}
		}
		return -1;
	}
	
	 public boolean isImageFile(){
	        // check file extensions to see if it is GIF, JPEG, BMP,PNG,TIFF file
	      String ext = this.getFileExtendName();
	        // A null extension (a file name without a dot) gives false. The match ignores case, so
	        // "a.Jpg" counts as an image.
	        if (ext != null)
	        {
	            if (ext.equalsIgnoreCase("JPG") || ext.equalsIgnoreCase("JPEG")
	                    || ext.equalsIgnoreCase("PNG") || ext.equalsIgnoreCase("GIF")
	                    || ext.equalsIgnoreCase("BMP") || ext.equalsIgnoreCase("TIF"))
	                return true;
	        }    
	        return false;
	    }
	   
	//getters
	public String getContentDisposition(){
		return contentDisposition;
	}
	public String getFieldName(){
		return fieldName;
	}
	public String getContentType(){
		return contentType;
	}
	public String getFileFullPath(){
		return fileFullPath;
	}
	public String getFileName(){
		return fileName;
	}
	public String getFileExtendName(){
		return fileExtension;
	}
	//setters
	public void setContent(byte[] content){
		this.content = content;
	}
	/**
	 * Copies len bytes of oriContent, starting at pos, into a new array. If pos and len overrun
	 * oriContent, the copy fails after the new zero-filled array has already replaced content.
	 */
	public void setContent(byte[] oriContent, int pos, int len){
		try{
			content = new byte[len];
			System.arraycopy(oriContent, pos, content, 0, len);
		}catch(Exception ex){
			ex.printStackTrace(System.out);
		}
	}
	public byte[] getContent(){
		return content;
	}
	/**
	 * Throws if no content has been set.
	 */
	public int getContentLength(){
		return content.length;
	}
}
