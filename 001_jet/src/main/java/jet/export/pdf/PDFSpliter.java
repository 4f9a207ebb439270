/*
 * Splits the first PDF in a file list into parts, either by a byte limit or by a page count,
 * writing each part through a PDFImporter and measuring it on disk. init opens the source and
 * guesses pages per part from the average page size. splitBySize then refines each part's end page
 * by re-importing fewer or more pages, keeping the last fitting version in a ".temp" file. On
 * reaching the last page, the parts are renamed with the part count, replace the source in the
 * list, and the source is deleted.
 */
package jet.export.pdf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jet.bean.PDFParameter;
import jet.export.ExpException;

public class PDFSpliter{
	PDFParameter parameter;
	private long maxSizeBytes;
	private int maxPagesPerFile;
	private int pagesPerStep;
	private String sourceFile;
	private List fileList;
	private PDFImporter importer;
	private int totalPages;
	private String tempFileName;

	public PDFSpliter(List files,PDFParameter p){
		this.parameter=p;
		this.fileList = files;
	}

	void init() throws ExpException{
		importer = null;
		sourceFile = (String)fileList.get(0);
		long length = fileLength(sourceFile);
		// A missing or empty source leaves importer null, so both split methods return false.
		if(length<=0)return;
		maxSizeBytes = toBytes(parameter.getMaxSizeOfOneFile());
		maxPagesPerFile = parameter.getMaxPageOfOneFile();
		importer = new PDFImporter(parameter);
		importer.openSourcePDFFile(sourceFile);
		totalPages = importer.getTotalPagesNumberOfSourcePDF();
		computeStepSize(length);
	}
	
	// estimates how many pages fit into one part from the average page size
	void computeStepSize(long sourceFileLength){
		// Example: a 1,000,000-byte file of 100 pages averages 10,000 bytes a page, so a
		// 50,000-byte limit gives a step of 5; a limit below one page's average gives 0, raised to
		// 1.
		pagesPerStep = (int)(maxSizeBytes/(sourceFileLength/totalPages));
		if( pagesPerStep==0)pagesPerStep = 1;
	}
			
	protected boolean splitBySize() throws ExpException{
		init();
		if(importer==null)return false;
		int startPage=0,endPage=0,filesNumber=0;
		long fileLength = 0;
		boolean flag = false;
		String output;
		List outputFileList = new ArrayList(); 		
	    do{	    
	    	filesNumber++;
	    	// Each part starts right after the previous part's final end page, so changes made by
	    	// shrinkToFit or growToFit carry over.
	    	startPage = endPage+1;
	        endPage = nextPageLimit(startPage);    
	        output = partFileName(filesNumber);
	        deleteFile(output);
	        importer.importPDFFile(output,startPage,endPage);
	    	fileLength = fileLength(output);  
	    	//If the size of the current file is larger than "max", go back to previous pages
	    	if(fileLength>maxSizeBytes){			
	    		endPage = shrinkToFit(output,startPage,endPage);
	    	}else if(fileLength<maxSizeBytes){ //If the size of the current file is smaller than "max", go further to next pages
	    		endPage = growToFit(output,startPage,endPage);
	    	}
	    	// Only reaching the last page ends the loop with success, which triggers the renaming
	    	// and source deletion.
	    	if(endPage==totalPages){
	    		outputFileList.add(output);
	    		flag = true;
	    		break; 
	    	}else if(endPage==-1){
	    		break;
	    	}else{
	    		outputFileList.add(output);
	    	} 
	    }while(true);	
		importer.closeSourcePDFFile();
		if(flag){
			renameParts(fileList,outputFileList);
			deleteFile(sourceFile);
			output = null;	
		}		
		return flag;
	}
	
	protected boolean splitByPage() throws ExpException{
		init();
		if(importer==null)return false;
		int startPage=0,endPage=0,filesNumber=0;
		boolean flag = false;
		String output;
		List outputFileList = new ArrayList(); 		
	    do{
	    	filesNumber++;
	    	startPage = endPage+1;
	        // Example: 10 pages at 4 per file gives ranges 1-4, 5-8 and 9-10.
	        endPage += maxPagesPerFile;
	        endPage = endPage>totalPages?totalPages:endPage;
	        output = partFileName(filesNumber);
	        deleteFile(output);
	        importer.importPDFFile(output,startPage,endPage);
	    	if(endPage>=totalPages){
	    		outputFileList.add(output);
	    		flag = true;
	    		break; 
	    	}else if(endPage==-1){
	    		break;
	    	}else{
	    		outputFileList.add(output);
	    	} 
	    }while(true);	
		importer.closeSourcePDFFile();
		if(flag){
			renameParts(fileList,outputFileList);
			deleteFile(sourceFile);
			output = null;	
		}		
		return flag;
	}
	
	static int toBytes(int size){
		int bytes = 0;
		// The limit is counted in units of 1000 bytes, so 5 becomes 5000; -1 gives 0.
		if(size!=-1)bytes = size*1000*1;		
		return bytes;
	}
			
	int shrinkToFit(String output,int startPage,int endPage) throws ExpException{
		long fileLength = 0;
		// Drops one trailing page at a time until the part fits; a single remaining page is kept
		// even if still too large.
		while(startPage!=endPage){	
			endPage--;
			deleteFile(output);
			importer.importPDFFile(output,startPage,endPage);	   		
			fileLength = fileLength(output); 
			if(fileLength<=maxSizeBytes)break;
		}
		return endPage; 
	}
	 
	int growToFit(String output,int startPage,int endPage) throws ExpException{
		long fileLength = 0;
		do{
		    // Each round saves the fitting output as the temp file before trying one more page; if
		    // the bigger part is over the limit, the saved version is restored and endPage steps
		    // back.
		    if(endPage==totalPages)break;
			moveToTemp(output);
			if(startPage==endPage){
				restoreFromTemp(output);
				break;
			}
			endPage++;
			importer.importPDFFile(output,startPage,endPage);  
			fileLength = fileLength(output);  								
			if(fileLength>maxSizeBytes){	
				restoreFromTemp(output);
				endPage--;
				break;
			}
		}while(true);	
		// Removes the temp copy left by the last successful round.
		deleteTempFile();
		return endPage; 
	}
	
	int nextPageLimit(int startPage){
		// Example: start 6 with a step of 5 in a 10-page file gives 11, capped to 10.
		int endPage = startPage+pagesPerStep;
		endPage = endPage>totalPages?totalPages:endPage;
		return endPage;			
	}

	void moveToTemp(String output){
		if(tempFileName!=null)deleteFile(tempFileName);
		tempFileName = output+".temp";
		renameFile(output,tempFileName);
	}
	
	void deleteTempFile(){
		if(tempFileName!=null){
			deleteFile(tempFileName);
		}
	}
	//Note: It is assumed that this is called just after the call of moveToTemp. So the same file name is used here.
    void restoreFromTemp(String to){
    	if(tempFileName!=null){
    		deleteFile(to);
    		renameFile(tempFileName,to);
    		// Clearing the name makes a following deleteTempFile do nothing.
    		tempFileName = null;
    	}	
    }
	
    String partFileName(int index){
		return ExportToPDF.tempFileName(sourceFile,"_"+index);		
	}
	
	static void renameParts(List original,List splits){
		int size = splits.size();
		// The source entry at index 0 is removed and the renamed parts are appended, each name
		// tagged with the count, such as "of3" for three parts.
		original.remove(0);
		String file;
		for(int i=0;i<size;i++){
		   file = (String)splits.get(i);
		   String newName = ExportToPDF.tempFileName(file,"of"+String.valueOf(size));
		   renameFile(file,newName);
		   original.add(newName);
		}
        splits.clear();
	}	
	
	static long fileLength(String filename){
		File f = new File(filename);
		long length = 0;
		// A path that is missing or not a regular file counts as length 0.
		if(f.isFile()){
			length = f.length();
		}
		f = null;
		return length;
	}
	
	static boolean deleteFile(String filename){
		boolean flag = false;
		File file = new File(filename);
		if(file.isFile())flag = file.delete();
		file = null;
		return flag;
	}
	static boolean renameFile(String oldName, String newName){
		boolean flag = false;
		File oldFile = new File(oldName);
		File newFile = new File(newName);
		if(oldFile!=null&&newFile!=null){
			if(oldFile.isFile()){
				flag = oldFile.renameTo(newFile);
			}
		}
		oldFile = null;
		newFile = null;
		return flag;
	}
}
