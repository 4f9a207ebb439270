package jet.export.html;

import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.util.TempFile;

/**
 * Exports report pages to HTML. Each page body goes first into a temp file through writer, and is
 * then copied into the final file between the generated head and the closing tags.
 */
public class HtmlExporter extends AbstractExporter {
	
	protected StringBuffer _cssBuffer;

	protected List _rstFileList = new ArrayList();

	protected String _filename;

	protected String _exportFileNameHeader;

	protected String _exportPath;

	protected Map _idToStyleTable = new HashMap();

	protected Map _styleTable = new HashMap();

	protected HtmlParameter _params;

	protected List _drillDownPagesOfCurrentPage = new ArrayList();

	protected int _currentProcessPageCount = 0;
	
	protected int _pageNum = 0;
	
	private int originalResolution;
	private int exportResolution = -1;
	
	private String encoding = "UTF-8";

	// when no stream is given, the output goes to _filename
	private OutputStream targetStream;

	HtmlDrillPageExporter drillPageExporter = null;

	ImageEngine imageEngine;
	ExportCache exportCache;

	String firstLabel = JResource.getMessage("HTML_FIRST");
	String prevLabel = JResource.getMessage("HTML_PREV");
	String nextLabel = JResource.getMessage("HTML_NEXT");
	String lastLabel = JResource.getMessage("HTML_LAST");
	String backLabel = JResource.getMessage("HTML_BACK");
	String skipLabel = JResource.getMessage("HTML_SKIP");
	String refreshLabel = JResource.getMessage("HTML_REFRESH");
	String pageNumberLabel = JResource.getMessage("HTML_PAGENUMBERMSG");
	
	/**
	 * Fails with ExpException when no HtmlParameter is set. When b is true it waits for the
	 * communicator first. The resolution set here must be in place before the image engine is
	 * created at the end.
	 */
	protected void init(boolean b) throws ExpException {
		JRLog.indent("Init parameters");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400101);
		if (b) {
			waitCommunicator();
		}
		if (_params == null) {
			if (JRLog.isError(2))
				JRLog.error(2, 2400023);
			throw new ExpException(131083);
		}

		// The export path and file-name header come from _filename only when there is no target
		// stream.
		if (targetStream == null) {
			checkFilePathExist(_filename);
			File temp = new File(_filename); 
			this._exportPath = temp.getParent();
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(temp);
		}
	
		originalResolution = _commu.getResolution(); 
		exportResolution = _params.getResolution();
		
		// A zero or negative export resolution falls back to the communicator's current one. The
		// communicator is then switched to it, so all later pixel conversions use it.
		if (exportResolution <= 0)
			exportResolution = _commu.getResolution();
		_commu.setResolution(exportResolution);
			
		encoding = _commu.getEncoding();
		// Any case of "utf8" becomes "UTF-8". That one name is then used for every writer and
		// getBytes call.
		if(encoding.equalsIgnoreCase("utf8")) //$NON-NLS-1$
			encoding = "UTF-8"; //$NON-NLS-1$
		_cssBuffer = createCssBuffer();
	
		java.util.Properties nlsProp = _params.getNLSProperties();
		if ( nlsProp != null )
			applyNlsProperties(nlsProp);
		
		// With neither hyperlinks nor page numbers the navigator bar shrinks to 1 pixel, not 0.
		// Every page still adds two bar heights to the running offset.
		if (!_params.hasHyperlink() && !_params.hasPageNumber()) {
			navigatorBarHeight = 1;
		}


		JRLog.indent("Parameters list");
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400001, _commu);
			JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026, new Integer(exportResolution));
			JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));
			JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
			JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
			JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
			JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
			JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
			JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
			JRLog.trace(5, 5400012, new Boolean(_params
					.isIncludeDrillDownFile()));
			JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));
			JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
			JRLog.trace(5, 5400019, encoding);
			JRLog.trace(5, 5400014, _filename);
			JRLog.trace(5, 5400015, _exportPath);
			JRLog.trace(5, 5400016, _exportFileNameHeader);
			JRLog.trace(5, 5400017, new Boolean(_params
					.isUseExtenalCSSValue()));
			JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
			JRLog.trace(5, 5400021, _params.getURI());
			JRLog.trace(5, 5400022, _params.getUrl());
			JRLog.trace(5, 5400023, _params.getLastPageURL());
			JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
			JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
			JRLog.trace(5, 5400027, _params.getTitle());
			JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
			JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
			JRLog.trace(5, 5400030, "nls properties=" + nlsProp);
			JRLog.trace(5, 5400030, "isSect508Html=" + _params.isSect508Html());
		}
		JRLog.deIndent("Parameters list");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400102);

		JRLog.deIndent("Init parameters");
		exportCache = new ExportCache(null, "html");
		imageEngine = new ImageEngine();
		imageEngine.setResolusion(exportResolution);
	}

	/**
	 * Only keys that are present replace the default labels. Absent keys keep the JResource text.
	 * The skip label has no key here.
	 */
	void applyNlsProperties(java.util.Properties nlsProp) {
		String s;
		s = (String) nlsProp.get("4000101");
		if (s != null)
			firstLabel = s;

		s = (String) nlsProp.get("4000102");
		if (s != null)
			prevLabel = s;

		s = (String) nlsProp.get("4000103");
		if (s != null)
			nextLabel = s;

		s = (String) nlsProp.get("4000104");
		if (s != null)
			lastLabel = s;

		s = (String) nlsProp.get("4000105");
		if (s != null)
			backLabel = s;

		s = (String) nlsProp.get("4000106");
		if (s != null)
			refreshLabel = s;

		s = (String) nlsProp.get("4000107");
		if (s != null)
			pageNumberLabel = s;
		
	}
	
	private CommEnumeration pageEnumeration;
	File tempFile;
	BufferedWriter writer;
	
	/**
	 * The counter grows before the selection and null checks. Skipped and null pages still use up
	 * a number, so file names and anchors follow the physical page position.
	 */
	private void exportReport() throws IOException, ExpException,
			JRStopEngineException {

		int interval = 0;
		tempFile = new TempFile(ReportEnv.temporaryPath, _exportFileNameHeader
				+  "_html").createTempFile(); //$NON-NLS-N$
		 writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(tempFile), encoding));
		
		if (_params.isDhtml()) {
			exportTocTree();
		}
		pageEnumeration = new CommEnumeration(_commu);
		while (pageEnumeration.hasMoreElements()) {
			DSPage aPage = (DSPage) pageEnumeration.nextElement();
			_currentProcessPageCount++;
			
			boolean pageIsRun = isPageSelected(_currentProcessPageCount);
			if(!pageIsRun){
				continue;
			}
			
			if (aPage == null) {
				if (JRLog.isTrace(4))
					JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
				continue;
			}

			ExportUtil.checkStop(_commu);

			// interval is the running vertical offset of the next page within the current output
			// file.
			interval = exportPage(aPage, interval);
			if (_params.IsExportToMultiFiles()) {
				writeHtmlFile(true, _currentProcessPageCount,
						interval);
			}
			
			// Drill pages are exported right after their parent page, while the per-page drill
			// list still holds that page's entries.
			exportDrillPages();
		}
		// In single-file mode the body of every page stays in the temp file and is written once
		// here.
		if (!_params.IsExportToMultiFiles()) {
			writeHtmlFile(false, _currentProcessPageCount, interval);
		}
		// The shared CSS file is written after all pages, so it holds every style collected.
		if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS())
			writeCssFile();
		writer.close();
		tempFile.delete();
	}

	protected String writeHtmlFile(boolean multiFiles, int pageNum,
			int interval) throws IOException {

		String fileName = getFileName(pageNum);
		String cssFileName = _exportFileNameHeader + ".css";
		String title = getTitle(pageNum);

		if (multiFiles && !_params.isEmbededCSS()) {
			writeHtmlFile(fileName, cssFileName, null, title, interval);
		} else {
			writeHtmlFile(fileName, null, _cssBuffer, title, interval);
		}
		
		// With embedded CSS, the style tables restart for each written file. The next file then
		// embeds only its own styles.
		if (_params.isEmbededCSS()) {			
			_cssBuffer = createCssBuffer();
			_styleTable = new HashMap();
			_idToStyleTable = new HashMap();
		}
		return getPageFileName(pageNum);
	}

	protected void writeHtmlFile(String fileName, String cssFileHref,
			StringBuffer cssBuffer, String title, int interval)
			throws IOException {
		// Closing the writer flushes the body into the temp file before it is copied.
		writer.close();
		BufferedOutputStream out = getOutputStream(fileName);
		BufferedInputStream writers = new BufferedInputStream(
				new FileInputStream(tempFile));

		if (!_params.isOnlyExportHtmlBody()) {
			out.write(buildHtmlHeader(title, encoding, cssFileHref, cssBuffer)
					.toString().getBytes(encoding));
			out.flush();
		}
		// The wrapper div is relative and as tall as the accumulated offset, so the absolutely
		// placed page divs inside it take up space in the flow.
		String str = "<div style=\"position:relative;top:0;left:0;height:"
				+ interval + "px;";
		if (_params.isOnlyExportHtmlBody()) {
			str += "width:" + pageWidth + "px;";
		}
		str += "\">";
		out.write(str.getBytes(encoding));
		HtmlUtil.copySrc2Dex(writers, out);
		out.write("</div>".getBytes(encoding));

		if (!_params.isOnlyExportHtmlBody())
			out.write("\n</body>\n</html>".getBytes(encoding));
		writers.close();
		out.close();
	
		// Opening a FileOutputStream without append empties the temp file, so the next output file
		// starts with an empty body.
		writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(tempFile), encoding));	
	}

	private BufferedOutputStream getOutputStream(String fileName)
			throws IOException {
		// Every file written is recorded in _rstFileList.
		_rstFileList.add(fileName);
		return new BufferedOutputStream(new FileOutputStream(fileName));
	}

	StringBuffer buildHtmlHeader(String aTitle, String encoding, String cssHref,
			StringBuffer cssBuffer) {
		StringBuffer sb = new StringBuffer(256);
		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		sb.append("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		sb.append(getHeadMeta());
		sb.append("\n\t<title>").append(aTitle).append("</title>");
		if (cssHref != null) {
			sb.append("\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"")
					.append(cssHref).append("\" />");
		}
		if (cssBuffer != null) {
			sb.append("\n<style type=\"text/css\">\n<!--\n");
			sb.append(cssBuffer);
			sb.append("-->\n</style>");
		}

		sb.append("\n</head>\n<body>\n");
		return sb;
	}

	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	int renderIndex = 0;
	/**
	 * Each page takes its height plus two navigator bars. For example, with a bar of 30, a page
	 * 800 high and a start of 0, the next page starts at 860. The TOC anchors get 860 - 800 - 30 =
	 * 30, the top of the page frame.
	 */
	protected int exportPage(DSPage page, int interval) throws IOException,
			JRStopEngineException {
		_pageNum = page.getPageNum();
		int aDSPageNumber = _currentProcessPageCount;
		Rectangle rect = page.getPageArea();
		rect = new Rectangle(
				convertUnitToPixel((int) rect.getX()),
				convertUnitToPixel((int) rect.getY()),
				convertUnitToPixel((int) rect.getWidth()),
				convertUnitToPixel((int) rect.getHeight()));
		int i = (int) rect.getWidth();
		pageWidth = i;
		int j = (int) rect.getHeight();
		renderIndex = 0;
		
		writePageHeader(interval, i, j);

		exportPageContent(page);

		interval += navigatorBarHeight;
		// The arguments match by position, not by name. writePageFooter's j receives the
		// page-bounds x, and its interval receives the page height.
		writePageFooter((int) getPageBounds(page).getX(), aDSPageNumber, (int) rect.getX(), i, j);
		interval += j + navigatorBarHeight;
		if (_params.isDhtml() || exportAnchors) {
			writeTocAnchors(_currentProcessPageCount, interval - j - navigatorBarHeight);
		}

		if (_params.IsExportToMultiFiles()) {
			// Each page file in multi-file mode starts again at offset 0.
			interval = 0;
		}
		finishPage(_currentProcessPageCount);
		// pageObjectMap only holds entries for the page just exported.
		pageObjectMap.clear();
		return interval;
	}

	protected void exportDrillPages() throws ExpException, IOException,
			JRStopEngineException {
		int size = _drillDownPagesOfCurrentPage.size();
		for (int i = 0; i < size; i++) {
			ExportUtil.checkStop(_commu);
			// The drill counter is passed to the drill exporter and read back, so drill page
			// numbering carries on across parent pages.
			drillPageExporter.drillPageCount = drillPageCount;
			exportDrillPage(i);
			drillPageCount = drillPageExporter.drillPageCount;
		}
		_drillDownPagesOfCurrentPage.clear();
	}

	protected void exportDrillPage(int index) throws ExpException, IOException,
			JRStopEngineException {
		drillPageExporter.exportDrillPage((DrillDownPage) _drillDownPagesOfCurrentPage.get(index), _pageNum);

	}

	/**
	 * Opens the page div that writePageFooter closes. The navigator sits at 0 and the page frame
	 * sits one bar height below it.
	 */
	private void writePageHeader(int interval, int i, int j) throws IOException	{
		indent();
		writeText("<div style=\"position:absolute;overflow:visible;width:100%; top:"
				+ interval + "px; \">");
		drawPageNavigator(i, _currentProcessPageCount, 0);

		ExpRect rect = new ExpRect(0, navigatorBarHeight, i, j);
		rect.setBgColor(_commu.getHeaderInfo(0).background);
		newlineIndent();
		writeRectDiv("pageFrame", rect, "position:absolute;", null, null);

		String mainContentNo = "mainContent" + _currentProcessPageCount;
		// This anchor is the target of the Section 508 skip link drawn in drawPageNavigator.
		if (_params.isSect508Html() && _params.hasHyperlink()) {
			indent();
			writeText("<a id=\"" + mainContentNo
							+ "\" name=\"mainContent\" style=\"width:25px;\"> </a>");
			unindent();
		}		
	}

	private void writePageFooter(int j, int aDSPageNumber, int left, int i, int interval) throws 
			JRStopEngineException, IOException{
		newlineIndent();
		unindent();

		newlineIndent();
		drawContainerFooter();

		newlineIndent();
		writeText("<br />");
		newlineIndent();
		// The bottom navigator is drawn on every page in multi-file mode. In one file it appears
		// only after the last physical page.
		if (_params.IsExportToMultiFiles()
				|| aDSPageNumber == _commu.getPhysicalTotalPageNum()) {
			newlineIndent();
			drawPageNavigator(i, aDSPageNumber, interval + navigatorBarHeight);
		}
					
		if(((DataStream) _commu.getDataStream(0)).getHeaderIe() == 1)
			writeIeAdjustment(left, j);
				
		unindent();

		newlineIndent();
		writeText("</div>");
	}
	
	protected void drawPageNavigator(int i, int aDSPageNumber, int interval)
		throws IOException {
		int width = i;
		int height = navigatorBarHeight;
	
		indent();
		writeText("<div style=\"position:absolute;width:" + width + "px;top:"
				+ interval + "px;height:" + height + "px;\">");
		indent();
		writeText("<a name=\"" + getPageAnchorName(aDSPageNumber)	+ "\"> </a>");
		if (_params.hasHyperlink()) {
	
			newlineIndent();
			writeText("<div class=\"" + HtmlConstant.hyperlinkID
							+ " \" "
							+ "style=\"z-index:1;text-align:center;position:absolute;"
							+ "top:0;width:" + width + "px;\"> ");
	
			indent();
			if (_params.isSect508Html()) {
				writeText("<a href=\"#mainContent"
								+ aDSPageNumber
								+ "\" accesskey=\"s\" title=\""
								+ skipLabel
								+ "\">"
								+ skipLabel
								+ "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			}
	
			drawNavigatorButton(aDSPageNumber, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			unindent();
	
			newlineIndent();
			writeDivEnd();
		}
	
		if (_params.hasPageNumber()) {
			newlineIndent();
			drawPageNumber(aDSPageNumber, width);
		}
	
		unindent();
		newlineIndent();
		writeDivEnd();
	}

	
	protected void drawPageNumber(int aDSPageNumber, int width)
			throws IOException {
		writeText("<div class=\"pagenum\" style=\"text-align:right;"
						+ "position:absolute;top:0;width:" + width + "px;\"> ");
		writeText(getPageNumberMessage(aDSPageNumber, _commu
				.getPhysicalTotalPageNum()));
		writeDivEnd();
	}

	public String getPageNumberMessage(int currentPage, int totalPage) {

		String r = pageNumberLabel;
		String tag1 = "@CurrentPageNumber;";
		String tag2 = "@TotalPageNumber;";

		if (r == null || r.equals("")) {
			r = "&nbsp;"
					+ currentPage
					+ "&nbsp;of&nbsp;"
					+ totalPage;
		} else {
			// replace
			int index = r.indexOf(tag1);
			if (index != -1) {
				r = r.substring(0, index) + currentPage
						+ r.substring(index + tag1.length());
			}
			index = r.indexOf(tag2);
			if (index != -1) {
				r = r.substring(0, index) + totalPage
						+ r.substring(index + tag2.length());
			}
		}
		return r;
	}

	/**
	 * A one-page report gets no buttons. The first page gets only Next and Last, and the last page
	 * only First and Prior.
	 */
	protected void drawNavigatorButton(int aDSPageNumber, String space)
			throws IOException {
		if (_commu.getPhysicalTotalPageNum() == 1) {
			return;
		}
		if (aDSPageNumber == 1) {
			drawNextButton(aDSPageNumber);
			writeText(space);
			drawLastButton();
		} else if (aDSPageNumber == _commu.getPhysicalTotalPageNum()) {
			drawFirstButton();
			writeText(space);
			drawPriorButton(aDSPageNumber);
		} else {
			drawFirstButton();
			writeText(space);
			drawPriorButton(aDSPageNumber);
			writeText(space);
			drawNextButton(aDSPageNumber);
			writeText(space);
			drawLastButton();
		}
	}

	private void writeTocAnchors(int pageNum, int interval) throws IOException {
		DSTOC dsTOC = _commu.getDSTOC();
		String aLocation;
		if (dsTOC != null) {
			List titleList = getTocNodesOfPage(dsTOC.getTOCNode(), pageNum);
			int listCount = titleList.size();
			for (int i = 0; i < listCount; ++i) {
				TOCNode node = (TOCNode) titleList.get(i);
				int x = convertUnitToPixel(node.getX());
				int y = convertUnitToPixel(node.getY());
				// The anchor name uses the y inside the page. Only the drawn position is shifted
				// by the page offset.
				aLocation = getTocAnchorName(pageNum, x, y);
				y += interval;
				newlineIndent();
				writeText("<div class=\"anchor\" style=\"position:absolute;left:"
								+ x
								+ "px; top:"
								+ y
								+ "px;width:1px;height:1px;\"><a name=\""
								+ aLocation + "\"> </a></div>");
			}
		}
	}

	private int pageWidth = 0;
	private Hashtable unitToPixelTable = new Hashtable();
	
	class DrillDownPage {
		DSPage page;
		String fileName;
		int pageNum;
		String anchor;

		DrillDownPage(DSPage page, String fileName, int pageNum, String anchor) {
			this.page = page;
			this.fileName = fileName;
			this.pageNum = pageNum;
			this.anchor = anchor;
		}
	}
	private long elapsedTime = 0;
	HashMap pageMap = new HashMap();

	Map drillPageMap = new HashMap();

	Map linkMap = new HashMap();
	
	int drillPageCount  = 0;
	
	boolean navigatorDrawn = false;

	private int nextButtonIndex = 0;

	private int navigatorIndex = -1;

	private int pageNumberIndex = 1;

	private int priorButtonIndex = 2;

	boolean exportAnchors = false;

	private Render render;

	HashMap pageObjectMap = new HashMap();

	/**
	 * Writes the TOC tree to its own file.
	 */
	private void exportTocTree() throws IOException {
		prepareTocExport();
		Writer output = createTocWriter(getTocFileName());
		renderIndex = 0;

		DSTOC dsTOC = _commu.getDSTOC();
		String[] cssStyle = getTocStyles(dsTOC);
		output
				.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		output
				.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		output.write(getHeadMeta());
		output.write("\n<style type=\"text/css\">");
		//css style
		output
				.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
		output.write("\n\t.tocNode{" + cssStyle[0] + "}\n");
		output.write("</style>");
		
		// The fold script is left out of Section 508 output.
		if (!_params.isSect508Html()){
			output.write("\n<script type=\"text/javascript\">");

			output.write("\n\tfunction fold(obj){");
			output.write("\n\t\t if(obj.style.display==\"none\"){");
			output.write("\n\t\t obj.style.display=\"block\";");
			output.write("\n\t\t }else {");
			output.write("\n\t\t obj.style.display=\"none\"");
			output.write("\n\t\t }");
			output.write("\n\t }");
			output.write("\n</script>");
		}
		output
				.write("\n<title>JReport " + _exportFileNameHeader
						+ " TOC tree</title>");
		output.write("\n</head>");

		output.write("\n<body style=\"margin:0;\" ");
		String color = null;
		if (dsTOC != null) {
			color = HtmlUtil.getColorString(getTocProperty(dsTOC,
					"Background"));
		}
		// A body background is written only when a TOC exists and its Background property gives a
		// color.
		if (color != null)
			output.write("bgcolor=\"#" + color + "\"");
		output.write(">");
		String s[] = { "a", "b" };
		//Container for the whole tree
		output.write("\n\t<div style=\"" + s[0] + "\">");
		//Get the outline
		if (dsTOC != null) {
			writeTocNode(dsTOC.getTOCNode(), output,
					rootTocId, dsTOC);
		}
		output.write("\n\t</div>");
		output.write("\n</body>\n</html>");
		output.close();
	}

	private String rootTocId = "t0";
}
