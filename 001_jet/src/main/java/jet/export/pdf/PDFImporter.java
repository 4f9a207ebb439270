/*
 * Copies a page range of one PDF into a new PDF file, reusing one open reader for many copies.
 * openSourcePDFFile must run first, because it sets the reader and page count that prepareOutput
 * and importPDFFile rely on. Each importPDFFile call builds a fresh document and copy writer,
 * applies the parameter's encryption through PDFWriter, and tears both down, so calls can repeat
 * with other ranges until closeSourcePDFFile drops the reader.
 */
package jet.export.pdf;

import com.mirevo.util.JRLog;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jet.bean.PDFParameter;
import jet.export.ExpException;

public class PDFImporter{
	
	private PdfReader reader;
	private int totalPages;
	private PDFParameter parameter;
	PdfCopy writer;
	Document document;
	
	public PDFImporter(PDFParameter p){
		super();
		this.parameter = p;	
	}

	public boolean openSourcePDFFile(String filename) throws ExpException{	
		try {
			if(parameter.hasEncryption()){
				String password = parameter.getOwnerPassword();
				// The owner password is preferred, and the user password is used when it is null
				// or empty.
				if(password==null||password.length()==0)password=parameter.getUserPassword();
				
				reader = new PdfReader(filename,password.getBytes());	
			}	else{
				reader = new PdfReader(filename);
			}				
			totalPages = reader.getNumberOfPages();
		} catch (FileNotFoundException fnfe) {
			if(JRLog.isError(2))
				JRLog.error(2, 2401013, fnfe);
			throw new ExpException(401021,fnfe);
		} catch (IOException ioe) {
			if(JRLog.isError(2))
				JRLog.error(2, 2401014, ioe);
			throw new ExpException(401021,ioe);
		}
		return true;
	}
	
	public void closeSourcePDFFile(){
		reader = null;
	}
	
	public int getTotalPagesNumberOfSourcePDF(){
		return totalPages; 
	}
	
	void prepareOutput(String output) throws ExpException{
		// The output page size comes from the source's first page, with its rotation.
		document = new Document(reader.getPageSizeWithRotation(1));
		try {
			writer = new PdfCopy(document, new FileOutputStream(output));
			PDFWriter.encrypt(writer, parameter);
		} catch (FileNotFoundException fnfe) {
			if(JRLog.isError(2))
				JRLog.error(2, 2401015, fnfe);
			throw new ExpException(401021,fnfe);
		} catch (DocumentException de) {
			if(JRLog.isError(2))
				JRLog.error(2, 2401016, de);
			throw new ExpException(401021, de);
		}
	}
	
	public void importPDFFile(String output,int startpage,int endpage) throws ExpException{
		// Pages are 1-based and inclusive; a range ending past the last source page writes nothing
		// and returns quietly.
		if(this.totalPages<endpage)return;
		prepareOutput(output);
	    document.open();
	    PdfImportedPage page = null;
		try {
			  for(int i=startpage;i<=endpage;i++){
		      PdfImportedPage newPage = writer.getImportedPage(reader, i);
		      writer.addPage(newPage);
		      page=newPage;
			  }
		}catch(Exception e){
			if(JRLog.isError(2))
				JRLog.error(2, 2401017, e);
			throw new ExpException(401001, e);		
		}finally{
			// Closing the document finishes the output even on failure, and clearing writer and
			// document lets the next call start fresh.
			page=null;
		    document.close();
		    document = null;
		    writer = null;			
		}
	}
}
