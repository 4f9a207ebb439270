/*
 * Plain holder for one export request: report, view and result set names, a target file name or
 * output stream, and page numbers or ranges. Setters keep arrays and the stream by reference, so
 * later changes by the caller show through the getters, and nothing here opens or closes the
 * stream.
 */
package jet.bean;

import java.io.OutputStream;

public class ExportInfo {
	
	private String reportName;
	private String viewName;
	private String rstName;
	private String fileName;
	private int[] pageNums;
	private int[][] pageRange;
	
	private OutputStream stream;



	public ExportInfo(){
	}

	public void setPageNums(int[] pageNums) {
		this.pageNums = pageNums;
	}

	public int[] getPageNums() {
		return pageNums;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportName() {
		return reportName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getViewName() {
		return viewName;
	}

	public void setRstName(String rstName) {
		this.rstName = rstName;
	}

	public String getRstName() {
		return rstName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
	
	public void setStream(OutputStream stream) {
		this.stream = stream;
	}
	
	public OutputStream getStream() {
		return this.stream;
	}
	
	public void setPageRange(int[][] pageRange) {
		this.pageRange = pageRange;
	}
	
	public int[][] getPageRange() {
		return this.pageRange;
	}
}
