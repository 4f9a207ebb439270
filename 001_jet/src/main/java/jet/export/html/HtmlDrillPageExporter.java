/*
 * Exports one drill-down page as its own HTML file, reusing HtmlExporter's page writer.
 * exportDrillPage points drillPage at the target, writes the page body to a temporary file and
 * then has writeHtmlFile build the final file under the export path. The navigator bar is replaced
 * by a single back link to the parent page's anchor. writeContainer and exportBackground keep
 * nestingDepth up to date so that getY can stack top-level sections downward through offsetY
 * instead of using their stored positions.
 */
package jet.export.html;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.util.TempFile;

public class HtmlDrillPageExporter extends HtmlExporter
{
    /**
     * Running y position for the next top-level section. It is reset for each drill page and
     * whenever the rendering flag changes.
     */
    int offsetY = 0;
    DrillDownPage drillPage = null;

    public HtmlDrillPageExporter(
        Communicator commu,
        HtmlParameter params,
        String filename)
        throws ExpException
    {
        super(commu, params);
        _filename = filename;
        // _filename must be set before init(false) runs, because the fields above it are filled
        // first.
        init(false);
    }

    /**
     * Draws the bar at the given top. Its pixel width is taken from the first argument as it
     * stands.
     */
    protected void drawPageNavigator(int currentPageNumber, int lastPageNum,int top)throws IOException
    {
        int pageWidth = currentPageNumber;
        int navHeight = navigatorBarHeight;
        writeText("<div style=\"position:absolute;width:"+pageWidth+"px;"+"top:"+top+"px;"+"height:"+navHeight+"px;\">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if ( _params.hasHyperlink() )
		{
			writeText( "<div class=\""+HtmlConstant.hyperlinkID+" \" >" );
			if ( _params.isSect508Html( ) )
			{
				writeText( "<a href=\"#mainContent\" accesskey=\"s\" title=\"skip to main content\">Skip</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" );
			}
			writeText( "<a href=\"");
			// The normal target is the parent page's file plus "#" and the drill anchor. With the
			// PLS exporter the target is a query fragment, op=4 with the physical page number.
			if(!_params.getisPlsExporter())
                    writeDrillPageLink();
                else
                   writeText("&op=4&phypg="+drillPage.pageNum);
				writeText("\" title=\""+backLabel+"\"  accesskey=\"n\" >"+backLabel+"</a>");
				writeDivEnd( );
				
				
			}
			writeDivEnd( );
			
			if ( _params.isSect508Html( ) )
			{
				writeText( "<a id=\"mainContent\" name=\"mainContent\" style=\"width:25px;\"></a>" );
			}
        
    }

    private void writeDrillPageLink() throws IOException{
    	writeText(getPageFileName(drillPage.pageNum) + "#" + drillPage.anchor);
    }
    
    private void logDrillPage(String str)
        {
            writeMonitorLog("(DrillDown page) " + str); 
        }

    public String exportDrillPage(DrillDownPage page, int lastFileIndex)
        throws ExpException, IOException, JRStopEngineException
    {
    	this.append = lastFileIndex;
        offsetY = 0;
        drillPage = page;
        
        // The body goes to a temporary file, written with the communicator's encoding. The writer
        // is closed and the file deleted only after writeHtmlFile has built the final file.
        tempFile = new TempFile(ReportEnv.temporaryPath, _exportFileNameHeader + "_htmld")
            .createTempFile();
        
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), 
                                        _commu.getEncoding()));
        lastFileIndex = exportPage(page.page,0);

        String absFileName = _exportPath + "/" + page.fileName;

        // Strips the extension, so "r_3.html" gives "r_3". fileName must contain a '.'; otherwise
        // lastIndexOf returns -1 and substring throws.
        String fstr = page.fileName.substring(0, page.fileName.lastIndexOf('.'));

        String cssFile = null;

        if(!_params.isEmbededCSS())
            cssFile = _exportFileNameHeader + HtmlConstant.CSSEXP;

        // The PLS exporter always uses report.css, which overrides the name chosen just above even
        // when CSS is embedded.
        if(_params.getisPlsExporter())
                cssFile = "report.css"; //$NON-NLS-1$
        
        // The CSS buffer is dropped only for multi-file export with external CSS. In every other
        // case _cssBuffer is handed over for inclusion.
        if(_params.IsExportToMultiFiles()&&!_params.isEmbededCSS())
            writeHtmlFile(absFileName, cssFile, null, fstr,lastFileIndex);
        else
            writeHtmlFile(absFileName, cssFile, _cssBuffer, fstr,lastFileIndex);

        logDrillPage(absFileName);

        writer.close();
        tempFile.delete();
        return absFileName;
    }

    boolean isInvisible(JRObjectResult obj)
         {
             return false; 
         }
    int nestingDepth = 0;

    /**
     * Raises nestingDepth around the whole container so getY sees depth 1 only for top-level
     * children. A section gets its shadow only while rendering and has its children exported only
     * while not rendering. Subreport children are sorted before export.
     */
    void writeContainer(DSContainer container)
            throws IOException,JRStopEngineException
        {
            if (!(container instanceof DSParagraph) && isInvisibleObj(container))
                return;

            nestingDepth++;

            if(!(container instanceof DSSection) || ((container instanceof DSSection) && rendering) )
                drawObjectShadow(container);
            drawDSContainerHeader(container);

            if (container instanceof DSMultiValueContainer){
                exportRender(((DSMultiValueContainer)container).getRender(), container);	
            }
            else if (container instanceof DSSubReport)
               exportList(sortElements(container.getChildren()));
            else if(container instanceof DSSection)
            {
                if(!rendering)
                    exportList(container.getChildren());
            }
            else
                exportList(container.getChildren());
            newlineIndent();            
            drawContainerFooter();

            nestingDepth--;
        }
    
    /**
     * Wraps the inherited background export in the same depth count, so objects drawn there are
     * not taken as top-level.
     */
    void exportBackground(JRObjectResult obj) throws IOException
    {        
        nestingDepth++;
        super.exportBackground(obj);
        nestingDepth--;
    }

    private boolean close = false;
    /**
     * At depth 1, a section whose parent is the page or a subreport gets the current offsetY.
     * offsetY then grows by that section's pixel height unless its Underlay property is true. For
     * heights 40 and 60 the sections land at y 0, 40 and then 100. An Underlay section shares its
     * y with the section that follows it.
     */
    protected int getY(JRVisiableResult element)
    {
        // close remembers the last rendering value seen. A change restarts stacking at 0, so each
        // rendering pass lays sections out from the top.
        if(nestingDepth == 1 && (rendering != close))
        {                
            close = rendering;
            offsetY = 0;
        }

        if(nestingDepth == 1 && element instanceof DSSection &&
            ((element.getParent() instanceof DSPage) || 
             (element.getParent() instanceof DSSubReport)))
        {
            int temp = offsetY;

            if(!CCUtil.getBooleanPropertyByName(element, "Underlay")) //$NON-NLS-1$
                offsetY += getPixelBounds(element).getHeight();

            return temp;
        }
        return super.getY(element);
    }
  
    int append = 0;
}
