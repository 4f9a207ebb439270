/*
 * Holds a print destination as a file URI under the "Destination" category.
 */
package jet.bean;

import java.io.File;
import java.net.URI;

/**
 * Print to File; missing parent directories are created.
 **/
 
public final class CustomToFile extends CustomMedia {
	
	private URI fileUri = null;

	public CustomToFile(File fileName){
		if(fileName == null) throw new NullPointerException();			
		
		// Resolving the absolute file first gives a bare name such as "out.ps" a parent directory
		// rather than null; the mkdirs result is not checked.
		File parent = fileName.getAbsoluteFile().getParentFile(); 
        if(!parent.exists()) parent.mkdirs(); 
		fileUri = fileName.toURI();		
	}

	public final URI getFileURI(){
		return fileUri;
	}
	
	@Override
	public final String getAttributeCategory(){
    	return "Destination";
    }
}
