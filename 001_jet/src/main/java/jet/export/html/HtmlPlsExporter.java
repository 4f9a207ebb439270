/*
 * Writes paginated HTML for a report's list of viewable pages by copying each page's pre-rendered
 * bytes out of interim temporary files and wrapping them in navigation bars. The constructor takes
 * configuration, page rectangles and a page-offset table, and init pulls the encoding, mode flags
 * and prebuilt HTML byte fragments from the configuration. exportToPlsHtml then writes a header,
 * one page or every page through exportPage, and a footer to the given stream, which it closes. In
 * multi-file mode each call writes one page whose links are built from a URL prefix; otherwise all
 * pages are stacked in one document and linked by in-page anchors. The output stream, indent level
 * and open temporary file are held in fields shared by the helper methods.
 */
package jet.export.html;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.JResource;
import jet.export.ExpException;

public class HtmlPlsExporter {
	private HtmlPlsParameter plsParameter = new HtmlPlsParameter();
	private java.util.Hashtable properties;
    private String outputDir;
	/**
	 * Maps Integer page numbers to page Rectangles; a page without its own entry uses the nearest
	 * lower key (see findKey).
	 */
	private java.util.Hashtable pageRectangles = new java.util.Hashtable();
    /**
     * These flags and the encoding belong to each instance, so every exporter keeps the
     * settings it was constructed with.
     */
    private boolean multiFile;
    private boolean section508;
	private String encoding;
	private java.io.OutputStream output;
	/**
	 * Reset to 0 by exportPage for each page; a level at or below zero makes writeIndent write no
	 * tab fragments.
	 */
	private int indentLevel = 0;
	/**
	 * In multi-file mode this is set to the requested page; in single-file mode it is incremented
	 * once per exported page.
	 */
	private int currentPage = 0;

    private int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	private int pageCount = 0;
	
	private StringBuffer pageNavigator;

	private String firstLabel = JResource.getMessage("HTML_FIRST");
	private String prevLabel = JResource.getMessage("HTML_PREV");
	private String nextLabel = JResource.getMessage("HTML_NEXT");
	private String lastLabel = JResource.getMessage("HTML_LAST");
	private String skipLabel = JResource.getMessage("HTML_SKIP");
	private String pageNumberFormat = JResource.getMessage("HTML_PAGENUMBERMSG");
	/**
	 * Query suffixes appended to urlPrefix for multi-file links; the prior and next links add a
	 * page number after them, while the first and last links add none.
	 */
	private static String exportPageParam = "&op=1&pg=";
	private static String flushParam = "&op=3&pg=";
	private static String getParam = "&op=3&pg=";
	private static String getBytesParam = "&op=2&pg=";
	/**
	 * Holds "total" as a Long page count, "pg_N" as Long byte offsets into the interim files,
	 * "idx_0" as the interim file count and "idx_j" as the highest page number stored in interim
	 * file j.
	 */
	private Hashtable pageInfo = new Hashtable();
	private String tmpExtension = ".tmp";
    private int totalPages = 0;

    
	/**
	 * HTML fragments taken as prebuilt bytes from the configuration in init and written unchanged,
	 * so they are not re-encoded with the encoding field.
	 */
	private byte[] headerBytes;
	private byte[] divBytes;
	private byte[] htmlTagBytes;
	private byte[] styleTagBytes;	
	private byte[] divideBlankBytes;
    private byte[] nTagBytes;
    private byte[] tTagBytes;
    private byte[] brBytes;    
	private byte[] accBytes;       
	private byte[] style2TagBytes;
	private byte[] style3TagBytes;    
	private String urlPrefix;
	public String resultfilename = null; 
	private String htmlFileNameHeader;	
	
    /**
     * Fails with an ExpException before any state is set if the parent directory of the prefix
     * path is missing. The page-info table must contain "total", and init must run after
     * properties and plsParameter are assigned because it reads both.
     */
    public HtmlPlsExporter(String prifixFilePath, java.util.Hashtable config, java.util.Hashtable pageRectangles, HtmlPlsParameter param, Hashtable pageInfo) throws ExpException, UnsupportedEncodingException
    {
    	JRLog.indent("HtmlPlsExporter:");
        checkFilePathExist(prifixFilePath);

        File file = new File(prifixFilePath);
        outputDir = file.getParent();
        if(JRLog.isTrace(6))
        	JRLog.trace(6, 4400180, outputDir);
        htmlFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
        
        properties = config;
        
		this.pageRectangles = pageRectangles;

        plsParameter = param;
        this.pageInfo = pageInfo;
        totalPages = ((Long)this.pageInfo.get("total")).intValue();
        init();
        urlPrefix = (String)properties.get("UrlPrefix");
    }

    /**
     * Resolves the path against the working directory first, so a bare file name is checked
     * against the current directory.
     */
    protected void checkFilePathExist(String filePath) throws ExpException
    {
        File genFile = new File(filePath);
        File parent = genFile.getAbsoluteFile().getParentFile();

        if (!parent.exists() || !parent.isDirectory()){
        	if (JRLog.isError(2)) 
                JRLog.error(2, 4406004, parent.getPath());
            
            throw new ExpException(406003);
        }
    }
	
	/**
	 * Walks downward from key and returns the first Integer present in the table; for example,
	 * with keys 1 and 5, a lookup of 7 returns 5 and a lookup of 3 returns 1.
	 */
	private Object findKey(int key, java.util.Hashtable hashtable)
	{
		int k = 0;
		for (k = key; k >= 0 ; k--)
		{
			Integer i = new Integer(k);
			if ( hashtable.containsKey(i) )
				return i;
		}

		// Reached only when no key from key down to 0 exists; the loop has then left k at -1.
		return new Integer(k);
	}

	private java.awt.Rectangle getRectangle(int pageNo)
	{
		Object key = findKey(pageNo, pageRectangles);
		return (java.awt.Rectangle)pageRectangles.get(key);
	}

	/**
	 * Falls back to UTF-8 when no encoding is configured. The isMultifile and isSection508 entries
	 * must be present, since toString is called on them.
	 */
	private void init() throws UnsupportedEncodingException
	{
		if ( properties.get("encoding") != null) 
			encoding = (String)properties.get("encoding");
		else
			encoding = "UTF-8";
        
        if (new Boolean(properties.get("isMultifile").toString()).booleanValue())
            multiFile = true;
        else
            multiFile = false;

        if (new Boolean(properties.get("isSection508").toString()).booleanValue())
            section508 = true;
        else
            section508 = false;


		pageNavigator = buildStyle();
		// pageCount is the number of viewable pages, and it also serves as the last-page number
		// for the navigator buttons and the page-number text.
		int[] ii = plsParameter.getplsViewPageList();
		pageCount = ii.length;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 4400181, new Integer(totalPages));
			JRLog.trace(6, 4400182, new Integer(pageCount));
			JRLog.trace(6, 4400183, encoding);
			JRLog.trace(6, 4400184, new Boolean(multiFile));
			JRLog.trace(6, 4400185, new Boolean(section508));
		}
        
		// The lookup keys must match these spellings exactly; a missing key leaves the field null.
		headerBytes = (byte[])properties.get("headerbytes");
		divBytes = (byte[])properties.get("divbytes");
		htmlTagBytes = (byte[])properties.get("htmltagbytes");
		styleTagBytes = (byte[])properties.get("styletagbyts");
		divideBlankBytes = (byte[])properties.get("divideBlankbyts");
		nTagBytes = (byte[])properties.get("ntagbyts");
		tTagBytes = (byte[])properties.get("ttagbyts");
		brBytes = (byte[])properties.get("brtyts");
		accBytes = (byte[])properties.get("accbyts");
        style2TagBytes = (byte[])properties.get("style2tagbyts");
        style3TagBytes = (byte[])properties.get("style3tagbyts");        
	}
  
    /**
     * pageNo is 1-based within the viewable page list. Every call closes the given stream and any
     * interim file it opened, so each exported file needs a new stream.
     */
    public void exportToPlsHtml(OutputStream out, int pageNo) throws JRStopEngineException, IOException 
		{
			JRLog.indent("begin export to pls html page : ");
			int i = pageNo;
			int fpageNo =0;
			int[] imagemap = plsParameter.getplsViewPageList();
			if(JRLog.isTrace(6))
				JRLog.trace(6, 4400188, new Integer(imagemap.length));

			// Translates the viewable position into the report page number; for example, with list
			// {2, 5, 9}, pageNo 2 gives page 5. When the position is out of range, only an error
			// is logged and fpageNo stays 0.
			if (pageNo <= pageCount && pageNo-1 <= imagemap.length)
				fpageNo = imagemap[pageNo - 1];
			else {
				if (JRLog.isError(2)) 
					JRLog.error(2, 131091,"page :"+pageNo+";viewTotalPage: "+pageCount);
			}
			
			if(JRLog.isTrace(6)){
				JRLog.trace(6, 4400186, new Integer(pageNo));
				JRLog.trace(6, 4400187, new Integer(fpageNo));
			}
			
			output = out;
			// Running top offset in pixels for the next page, starting at 0; it is a local
			// variable, separate from the field of the same name.
			int totalPages = 0;
			// Multi-file mode writes only the requested page at top 0, while single-file mode
			// stacks every viewable page, each placed at the offset returned by the previous
			// exportPage call.
			if (multiFile)
			{

				currentPage = i;
				java.awt.Rectangle rect = getRectangle(fpageNo);
				writeHtmlFileHeader(output);
				totalPages = exportPage(totalPages, i, rect);
				writeHtmlFileFooter(output);

			}
			else
			{
				writeHtmlFileHeader(output);
				for (i = 0; i < imagemap.length; i++)
				{
					currentPage++;
					java.awt.Rectangle rect = getRectangle(imagemap[i] );
					totalPages = exportPage(totalPages, i + 1, rect);
				}
				output.flush();
				writeHtmlFileFooter(output);
			}
			output.close();
			if(tempFile!=null)
			{
				tempFile.close();
				tempFile = null;
			}
			JRLog.indent("end export to pls html page ");
		}
	
	/**
	 * The section 508 rules depend on the section508 flag, so init must set that flag before
	 * calling this.
	 */
	private StringBuffer buildStyle()
    {
		StringBuffer sb = new StringBuffer(5120);
		sb.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
        sb.append("\t ." + HtmlConstant.hyperlinkID + "{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
        if (section508)
		{
			sb.append("\t a:hover{background:highlight;color:highlighttext;}\n");
			sb.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
		}

		return sb;
    }
    

	protected void writeHtmlFileHeader(OutputStream output) throws UnsupportedEncodingException, IOException
    {
   		output.write(headerBytes);
		output.flush();
    }


    /**
     * divBytes is written before the closing fragment, which closes the last block still open
     * after the pages.
     */
    protected void writeHtmlFileFooter(OutputStream output) throws UnsupportedEncodingException, IOException
    {
    	output.write(divBytes);
    	output.write(htmlTagBytes);
    }
	/**
	 * Stays open across writePageData calls while consecutive pages come from the same interim
	 * file; exportToPlsHtml closes it at the end.
	 */
	RandomAccessFile tempFile = null;	
	private String tempFileName;
	/**
	 * Pages beyond the "total" count write nothing. The page's bytes lie between its own offset
	 * and the next page's offset in interimResult_j.tmp inside outputDir.
	 */
	private void writePageData(OutputStream out, int i) throws IOException{
		if(i > totalPages)
			return;
		long start = ((Long)pageInfo.get("pg_"+i)).longValue();
		long end = ((Long)pageInfo.get("pg_"+(i+1))).longValue();
		

		String fileName = getFileName(i);

		if(tempFile==null || !fileName.equalsIgnoreCase(tempFileName))
		{
			if(tempFile!=null)
				tempFile.close();
			tempFile = new RandomAccessFile(outputDir + File.separator+fileName+tmpExtension,"rw");
			tempFileName = fileName;
		}
		// A next offset of 0 means the page runs to the end of the file.
		if(end==0)
		{
			end = tempFile.length();
		}
		// The end offset is counted as inclusive; for example, start 100 and end 250 copy 151
		// bytes.
		byte[] temp  = new byte[(int)(end-start+1)];
		tempFile.seek(start);
		tempFile.read(temp);
		
	
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 4400189, new Long(i));
			JRLog.trace(6, 4400190, new Long(start));
			JRLog.trace(6, 4400191, new Long(end));
			JRLog.trace(6, 4400192, new Long(temp.length));
		}
		
		out.write(temp);
	}
	
	/**
	 * Picks the first interim file whose highest page is at or above i; for example, with idx_1=10
	 * and idx_2=20, page 15 maps to interimResult_2. A single interim file, or a page past every
	 * bound, maps to interimResult_1.
	 */
	private String getFileName(int i) 
	{
		
		int interimfiles = new Long(pageInfo.get("idx_0").toString()).intValue();
		if( ((Integer)pageInfo.get("idx_0")).intValue()== 1)
			return "interimResult_"+ 1; 

		for (int j = 1; j <= interimfiles; j++)
		{
			if ( i <= ((Integer)pageInfo.get("idx_"+j)).intValue())
			{
				return "interimResult_"+ j; 
			}
		}
			return "interimResult_"+ 1; 		
	}
    /**
     * totalPages is the top offset for this page. The return value is that offset plus two
     * navigator bars plus the page height; for example, from 0 with height 800 it returns 800 + 2
     * * navigatorBarHeight, which is where the next stacked page starts.
     */
    protected int exportPage(int totalPages, int pageNo, java.awt.Rectangle rect ) throws IOException, JRStopEngineException
    {
		int i = pageNo;

		// Converts the 1-based viewable position into the report page number, which is the key for
		// pageInfo offsets.
		int ii = plsParameter.getplsViewPageList()[pageNo-1];
		int width = (int)rect.getWidth();
		int height = (int)rect.getHeight();

		indentLevel = 0;
        writePageStart(totalPages, width, height);
		
		writePageData(output, ii);
		
        // In multi-file mode the trailing navigator sits below the top bar and the page body; in
        // single-file mode no trailing bar is drawn.
        int pageTotalHeight = totalPages + navigatorBarHeight;
        if(multiFile){
            writePageContent((int)rect.getX(), i, (int)rect.getX(), (int)(width + rect.getX()), pageTotalHeight + height );
        }
        else{
            writePageContent((int)rect.getX(), i, (int)rect.getX(),  width, height);
        }
        pageTotalHeight += height + navigatorBarHeight;

		return pageTotalHeight;
    }

    /**
     * The text written after style3TagBytes supplies the top offset in px and closes the opening
     * tag that the fragment starts.
     */
    private void writePageStart(int top, int width, int height) throws IOException
    {
		indentIn();
		writeBytes(style3TagBytes);
        StringBuffer sb = new StringBuffer();
        sb.append(top).append("px; left:0px;\">");
		writeNextText(sb.toString());

        drawPageNavigator(width, currentPage, 0);
    }

    private String pageAnchorName(int i)
    {
        return "page_" + i;
    }


	/**
	 * Writes an absolutely positioned bar holding a page anchor, an optional skip link, the
	 * buttons and the page number. It raises the indent level once and lowers it twice.
	 */
	protected void drawPageNavigator(int width, int i, int top) throws IOException
	{
        int pageBlockWidth = width;
        int pageBlockHeight = navigatorBarHeight;
        int pageBlockTop = top;

		indentIn();
		StringBuffer pageBlock = new StringBuffer();
        
		pageBlock.append("<div style=\"position:absolute;width:")
                 .append(pageBlockWidth)
                 .append("px;top:")
                 .append(pageBlockTop)
                 .append("px;height:")
                 .append(pageBlockHeight)
                 .append("px;\">");
        // Targets for pageLink, which makes single-file navigation jump within the one document.
        pageBlock.append("<a name=\"").append(pageAnchorName(i)).append("\"/>");

		pageBlock.append("<div class=\"").append(HtmlConstant.hyperlinkID).append(" \" style=\"z-index:1;text-align:center;position:absolute;top:0;width:")
            .append(pageBlockWidth)
			.append("px;\"> ");
		
		
		// Adds a skip link with access key "s" pointing to "#mainContent" followed by the page
		// number.
		if(section508)
		{
			pageBlock.append("<a href=\"#")
                .append("mainContent")
                .append(i)
                .append("\" accesskey=\"s\" title=\"")
                .append(skipLabel)
                .append("\">")
                .append(skipLabel)
			    .append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		}
		
		writeNextText(pageBlock.toString());
	
		drawNavigatorButton(i);
        indentOut();
        
        writeIndent();
        writeBytes(divBytes);  
        
        writeIndent();          
        drawPageNumber(i, pageBlockWidth); 
        indentOut();
        
        writeIndent();        
        writeBytes(divBytes);        
        
	}
	
	protected void drawPageNumber(int pageNo, int width) throws IOException
    {
		writeNextText("<div class=\"pagenum");
        writeBytes(style2TagBytes);
        writeNextText(width + "px;\"> ");
		// The total shown is pageCount, the number of viewable pages, not the report's full page
		// count.
		writeNextText(getPageNumberMessage(pageNo, pageCount));
        writeBytes(divBytes);
    }
	
	public String getPageNumberMessage(int pageNo, int totalPages){
		String msgFormat = pageNumberFormat;			
		
		String positionHolderCurrentPage = "@CurrentPageNumber;";
		String positionHolderTotalPages = "@TotalPageNumber;";
		
		if (msgFormat == null || msgFormat.equals(""))
			return  "&nbsp;"+ pageNo +"&nbsp;of&nbsp;"+  totalPages;

		int locationCurrentPage = msgFormat.indexOf(positionHolderCurrentPage);
		
		if (locationCurrentPage != -1)
			msgFormat = msgFormat.substring(0,locationCurrentPage) + pageNo + msgFormat.substring(locationCurrentPage + positionHolderCurrentPage.length());
		
		int locationTotalPage = msgFormat.indexOf(positionHolderTotalPages);
		
		if (locationTotalPage != -1)
			msgFormat = msgFormat.substring(0,locationTotalPage) + totalPages + msgFormat.substring(locationTotalPage + positionHolderTotalPages.length());
		
		return msgFormat;
	}

	/**
	 * A single page gets no buttons; page 1 gets next and last, the final page gets first and
	 * prior, and pages in between get all four, separated by divideBlankBytes.
	 */
	protected void drawNavigatorButton(int i) throws IOException
	{
		if (pageCount == 1)
			return;
		if (i == 1)
		{
			drawNextButton(i);	
			writeBytes(divideBlankBytes);
			drawLastButton();
		}
		else if (i == pageCount)
		{
			drawFirstButton();
			writeBytes(divideBlankBytes);
			drawPriorButton(i);
		}
		else
		{
			drawFirstButton();
			writeBytes(divideBlankBytes);			
			drawPriorButton(i);				
			writeBytes(divideBlankBytes);	
			drawNextButton(i);
			writeBytes(divideBlankBytes);	
			drawLastButton();			
		}
	}

	protected void drawPriorButton(int i) throws IOException
	{
		if (!multiFile)
		{			
			drawNavigationHrefTag(prevLabel, pageLink(i - 1), false );
		}
		else			
			drawNavigationHrefTag(prevLabel, urlPrefix + getParam + (i-1), false );       
		
	}

    protected void drawLastButton() throws IOException
	{
        if (!multiFile)
        {
			drawNavigationHrefTag(lastLabel, pageLink(pageCount), false );
        }
		else
			drawNavigationHrefTag(lastLabel, urlPrefix +  getBytesParam, false );        
	}

    protected void drawNextButton(int i) throws IOException
	{
        if (!multiFile)
        {
			boolean acc = false;
			if (i == 1)
			{
				acc = true;
			}
			drawNavigationHrefTag(nextLabel, pageLink(i + 1), acc );   
        }
		else
         {
			boolean acc = false;
			if (i == 1)
			{
				acc = true;
			}
			// The next link carries accBytes only on page 1, while the first link always carries
			// it, so each bar that shows any buttons has exactly one link with the fragment.
			drawNavigationHrefTag(nextLabel, urlPrefix + flushParam +  (i+1), acc );
        }      
    }

	protected void drawFirstButton() throws IOException
	{
        if (!multiFile)
        {
            drawNavigationHrefTag(firstLabel, pageLink(1), true );
        }
		else
            drawNavigationHrefTag(firstLabel, urlPrefix + exportPageParam, true );
	}

    private String pageLink(int i)
    {
        return "#" + pageAnchorName(i);
    }
	
    /**
     * The label is written as both the title and the link text without escaping, so the configured
     * labels must already be valid HTML.
     */
    protected void drawNavigationHrefTag(String label, String url, boolean acc) throws IOException
    {
        writeNextText("<a href=\"" + url + "\" title=\"" + label + "\"");
        if (acc)
			writeBytes(accBytes);
		writeNextText(">" + label + "</a>");
    }
	
    /**
     * In multi-file mode the second navigator is placed at the given height plus one bar height,
     * measured from this page's top bar.
     */
    private void writePageContent(int left, int i, int x, int width, int height) throws JRStopEngineException,IOException
    {

        writeIndent();
        indentOut();        
        writeIndent();     
        writeBytes(divBytes);
        writeIndent();               
        writeBytes(brBytes);

        writeIndent();
        if (multiFile){
            writeIndent();           
            drawPageNavigator(width, i, height + navigatorBarHeight);
        }
        indentOut();
        writeIndent();
        writeBytes(divBytes);
    }




	/**
	 * Raises the level before writing, so the new line already carries the deeper indentation.
	 */
	void indentIn() throws IOException
    {
		indentLevel++;  
		writeIndent();      
    }

	void indentOut()
    {
		indentLevel--;    
    }

	/**
	 * Writes nTagBytes first, then one tTagBytes per indent level.
	 */
	void writeIndent() throws IOException
    {
		writeBytes(nTagBytes);      
		
		for(int i = 0; i < indentLevel; i++) 
		{
			writeBytes(tTagBytes);
		}
    }

	/**
	 * Strings are encoded with the configured encoding, while the prebuilt fragments from
	 * writeBytes bypass it.
	 */
	void writeNextText(String data) throws IOException
	{
		output.write(data.getBytes(encoding));
	}
	
	void writeBytes(byte[] data) throws IOException
	{
		output.write(data);
	}

}
