/*
 * Carries the options of one HTML export as plain fields with getters and setters. The defaults in
 * the field declarations apply until a setter changes them. A few getters derive their answer from
 * several fields instead of storing it. copy gives a new object with the same values, sharing the
 * reference-typed ones.
 */
package jet.bean;

import java.io.Serializable;

/**
 * Settings of an HTML export.
 */
public class HtmlParameter implements Serializable {

	/**
	 * Defaults: one file per page, hyperlinks and page numbers on, margins kept, absolute font
	 * sizes, and CSS embedded.
	 */
	private boolean exportToMultiFiles = true;
	private boolean includeDrillDownFile = false;
	private boolean hasHyperlink = true;
	private boolean hasPageNumber = true;
	private boolean noMargin = false;
	private boolean absoluteFontSize = true;
	private boolean exportAppletChart = false;
	/**
	 * Stays 0 until set. Like overflowType, it is a plain number passed on to whatever reads it.
	 */
	private int browserType = 0;
	/**
	 * Both the image type and the resolution start at -1 until a setter gives a value.
	 */
	private int exportImageType = -1;
	private int resolution = -1;
	/**
	 * dhtml and htmlMail together decide isOnlyExportHtmlBody, and htmlMail alone decides
	 * isWriteCSSInline. With dhtml true and htmlMail false, only the body is written, but CSS is
	 * not written inline.
	 */
	private boolean dhtml = false;
	private int overflowType = 0;
	private boolean embededCSS = true;
	private boolean useHtmlTable = false;
	private boolean useScope = false;
	private boolean sect508Html = false;
	private boolean tableFormatHtml = false;
	/**
	 * Null until set. The setter stores the object as given, not a copy.
	 */
	private java.util.Properties nlsProperties = null;
	private String url = null;
	private String lastPageURL = null;
	private boolean plsExporter = false;
	private boolean htmlMail = false;
	private String title = null;
	private boolean useExtenalCSSValue = false;
	/**
	 * Null means no page list or range was given. The setters keep the arrays as given, so a later
	 * change to the caller's array shows here.
	 */
	private int[] exportPageNumberList = null;
	private int[][] exportPageNumberRange = null;

	/** Whether each page goes to a file of its own. */
	public void setIsExportToMultiFiles(boolean value) { exportToMultiFiles = value; }
	public boolean IsExportToMultiFiles() { return exportToMultiFiles; }
	/** Whether the pages of drill-down reports are exported too. */
	public void setIsIncludeDrillDownFile(boolean value) { includeDrillDownFile = value; }
	public boolean isIncludeDrillDownFile() { return includeDrillDownFile; }
	public void setHasHyperlink(boolean value) { hasHyperlink = value; }
	public boolean hasHyperlink() { return hasHyperlink; }
	public void setHasPageNumber(boolean value) { hasPageNumber = value; }
	public boolean hasPageNumber() { return hasPageNumber; }
	public void setIsNoMargin(boolean value) { noMargin = value; }
	public boolean isNoMargin() { return noMargin; }
	public void setIsAbsoluteFontSize(boolean value) { absoluteFontSize = value; }
	public boolean isAbsoluteFontSize() { return absoluteFontSize; }
	public void setIsExportAppletChart(boolean value) { exportAppletChart = value; }
	public boolean isExportAppletChart() { return exportAppletChart; }
	/** The browser the HTML is written for. */
	public void setBrowserType(int value) { browserType = value; }
	public int getBrowserType() { return browserType; }
	/** The image format of charts; -1 for the default. */
	public void setExportImageType(int value) { exportImageType = value; }
	public int getExportImageType() { return exportImageType; }
	public void setResolution(int value) { resolution = value; }
	public int getResolution() { return resolution; }
	/** Whether the HTML is for the DHTML viewer. */
	public void setDhtml(boolean value) { dhtml = value; }
	public boolean isDhtml() { return dhtml; }
	/** How text that does not fit its field is shown. */
	public void setOverflowType(int value) { overflowType = value; }
	public int getOverflowType() { return overflowType; }
	public void setEmbededCSS(boolean value) { embededCSS = value; }
	public boolean isEmbededCSS() { return embededCSS; }
	public void setUseHtmlTable(boolean value) { useHtmlTable = value; }
	public boolean isUseHtmlTable() { return useHtmlTable; }
	/** Whether table header cells carry a scope attribute. */
	public void setUseScope(boolean value) { useScope = value; }
	public boolean isUseScope() { return useScope; }
	/** Whether the HTML follows Section 508 (accessibility). */
	public void setIsSect508Html(boolean value) { sect508Html = value; }
	public boolean isSect508Html() { return sect508Html; }
	public void setIsTableFormatHtml(boolean value) { tableFormatHtml = value; }
	public boolean isTableFormatHtml() { return tableFormatHtml; }
	public void setNLSProperties(java.util.Properties value) { nlsProperties = value; }
	public java.util.Properties getNLSProperties() { return nlsProperties; }
	/** The URL the pages are written under, for the navigation links. */
	public void setUrl(String value) { url = value; }
	public String getUrl() { return url; }
	/** The URL of the last page, for the navigation links. */
	public void setLastPageURL(String value) { lastPageURL = value; }
	public String getLastPageURL() { return lastPageURL; }
	/** Whether the export runs for page-level security. */
	public void setisPlsExporter(boolean value) { plsExporter = value; }
	public boolean getisPlsExporter() { return plsExporter; }
	/** Whether the HTML is the body of a mail. */
	public void setIsHtmlMail(boolean value) { htmlMail = value; }
	/**
	 * Getter of setIsHtmlMail. The same field also drives the body-only and inline-CSS answers
	 * below.
	 */
	public boolean isForHtmlMail() { return htmlMail; }
	public void setTitle(String value) { title = value; }
	public String getTitle() { return title; }
	/** Whether the external CSS class values of the objects are written. */
	public void setUseExtenalCSSValue(boolean value) { useExtenalCSSValue = value; }
	public boolean isUseExtenalCSSValue() { return useExtenalCSSValue; }
	public void setExportPageNumberList(int[] value) { exportPageNumberList = value; }
	public int[] getExportPageNumberList() { return exportPageNumberList; }
	public void setExportPageNumberRange(int[][] value) { exportPageNumberRange = value; }
	public int[][] getExportPageNumberRange() { return exportPageNumberRange; }

	/**
	 * The URI the pages are written under: the URL.
	 */
	public String getURI() { return url; }

	/**
	 * Whether only the body of the HTML page is written: for an HTML mail, or for the DHTML viewer.
	 */
	public boolean isOnlyExportHtmlBody() { return htmlMail || dhtml; }

	/**
	 * Whether CSS is written into each element rather than in a style sheet.
	 */
	public boolean isWriteCSSInline() { return htmlMail; }

	/**
	 * Every field has to be listed here. A field added to the class but not to this method comes
	 * back at its default in the copy.
	 */
	public HtmlParameter copy() {
		HtmlParameter p = new HtmlParameter();
		p.exportToMultiFiles = exportToMultiFiles;
		p.includeDrillDownFile = includeDrillDownFile;
		p.hasHyperlink = hasHyperlink;
		p.hasPageNumber = hasPageNumber;
		p.noMargin = noMargin;
		p.absoluteFontSize = absoluteFontSize;
		p.exportAppletChart = exportAppletChart;
		p.browserType = browserType;
		p.exportImageType = exportImageType;
		p.resolution = resolution;
		p.dhtml = dhtml;
		p.overflowType = overflowType;
		p.embededCSS = embededCSS;
		p.useHtmlTable = useHtmlTable;
		p.useScope = useScope;
		p.sect508Html = sect508Html;
		p.tableFormatHtml = tableFormatHtml;
		// Shared rather than copied, so changing these Properties through either object affects
		// both.
		p.nlsProperties = nlsProperties;
		p.url = url;
		p.lastPageURL = lastPageURL;
		p.plsExporter = plsExporter;
		p.htmlMail = htmlMail;
		p.title = title;
		p.useExtenalCSSValue = useExtenalCSSValue;
		// The page arrays are shared too, so editing an element in the copy also changes the
		// original.
		p.exportPageNumberList = exportPageNumberList;
		p.exportPageNumberRange = exportPageNumberRange;
		return p;
	}
}
