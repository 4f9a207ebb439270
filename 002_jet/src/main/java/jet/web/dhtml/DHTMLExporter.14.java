package jet.web.dhtml;
import com.mirevo.util.JDLog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainable;
import jet.datastream.DSField;
import jet.datastream.DSForm;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.ImageEncoder;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportset.JetRptReport;
import jet.util.Containable;
import jet.util.ImageLoader;
import jet.util.Propertiable;
import jet.webreport.service.DSResultKit;
import jet.webreport.util.Tools;

public class DHTMLExporter {
    
    static boolean BLACK = false;
    
    /**
     * The session id of request
     */
    private String abs = null;
          
    /**
     * The report set id of the session
     */
    private String add = null;
    
    /**
     * The report name.
     */
    private String addElement = null;  
    
    boolean after_search_action = false;
    
    /**
     * The servlet url which get the image by a filename.
     */
    String append = null;
    
    private Map black;
    
    /**
     * The indent level.
     */
    private int booleanValue = 0;
    
    private Rectangle buildDynamicSrc;
    
    /**
     * The servlet path used to build the dynamic path of a saved image file.
     */
    private String charAt = "/dhtml?";
    
    /**
     * The resource directory in local disk.
     */
    private String clearRect = null;
    
    /**
     * The browser type.
     */
    private int convertInchToUnit = 0;
    
    /**
     * Whether a form with the default target is submitted to "_self".
     */
    private boolean convertPixelToUnit = false;
    
    private JRObjectResult currentTimeMillis;
    
    /**
     * The base url of the icon images.
     */
    private String doubleValue;
    
    /**
     * The forms of the page, keyed by form index. Each value holds the form
     * followed by the fields and containers that belong to it.
     */
    private Hashtable ds;
    
    /**
     * Whether the objects being written are inside a <form> tag.
     */
    private boolean elementAt;
    
    /**
     * The position offsets.
     */
    private int[] elements;
    
    /**
     * The icon file names for the sort states.
     */
    static final String[] err;
    
    /**
     * The icon file names for the filter states.
     */
    static final String[] error;
    
    private int fid = 0;
    
    private boolean formatP = true;
    
    private boolean formatS = false;
    
    private static boolean get;
    
    /**
     * The time of the last log output.
     */
    private static long getAlt;

    /**
     * Formats an attribute, or returns an empty string when the value is empty.
     */
    public static String formatP( String key, String val ) {
        // Null or empty values produce no attribute. Otherwise ("id", "a") gives ` id="a" ` with a
        // space on both sides, and the value is not escaped.
        if (val != null && !val.equals("")) {
            return " " + key + "=\"" + val + "\" ";
        } else {
            return "";
        }
    }

    private String getBytes( JRObjectResult result ) throws JDException {
        return " dsid=\"" + getBounds(result) + "\" ";
    }

    public static String formatS( int x, int y, int width, int height ) {
        StringBuffer s = new StringBuffer(64);
        
        s.append(" left:" + x + "px; top:" + y + "px; ");
        
        // -1 leaves the size out. For example, (10, 20, -1, 30) gives " left:10px; top:20px;
        // height:30px; ".
        if ( width != -1 )
            s.append(" width:" + width + "px; ");
        
        if ( height != -1 )
            s.append(" height:" + height + "px; ");
        
        return s.toString();
    }
    
    public static String formatS( String key, String val ) {
    	return key + ":" + val + "; ";
    }
    
    public static String fid( String id ) {
    	return "jro_" + id;
    }
    
	public static void log(String s){
		if(BLACK) {
			// Prints the milliseconds since the previous log call. Because getAlt starts at 0, the
			// first call prints the time since the epoch.
			long curTime = System.currentTimeMillis();
			System.err.println("-" + (curTime-getAlt) + "---dhtml: " + s);
			getAlt = curTime;
		}
	}
    public static void log(Object o) {
        log(o.toString());
    }
    public static void log(int level, Object o) {
        // Each level adds "---", so level 2 gives "------" as the prefix. Level must not be
        // negative, because a negative capacity throws.
        StringBuffer sb = new StringBuffer(level * 3);
        while (level -- > 0) {
            sb.append("---");
        }
        log(sb.toString() + o.toString());
    }

    /**
     * Encodes the image into a file in the resource directory.
     *
     * @param img denotes the image in memory
     * @return the dynamic path of image.
     */
    public String buildDynamicSrc( java.awt.Image img ) throws JDException {

        return buildDynamicSrc(img, ImageLoader.getImageType(img));
    }

    public String buildDynamicSrc( java.awt.Image img, int formatType ) throws JDException {
        if (JDLog.isAd())
            JDLog.print("build dynamic resource path: " + img);

        byte[] buffer = null;

        String extent = null;

        // Only GIF (4), PNG (3) and JPEG (0) are encoded, other types fall back to JPEG
        if (formatType == 4 || formatType == 3 || formatType == 0)
            ;//nothing to do!
        else
            formatType = 0;

        ImageEncoder ie = new ImageEncoder();

        if (JDLog.isAd()) {
            JDLog.print("begin encode");
        }

        try {
            if (formatType == 4) {
	               extent = ".gif";
                buffer = ie.renderImageToGif(img);             
            }                
       		else if ( formatType == 3 ) {
	            extent = ".png";
	            buffer = ie.renderImageToPNG(img);	                	           
	        }
	        else if ( formatType == 0 ) {
	               extent = ".jpg";
	               buffer = ie.renderImageToJpeg(img);            
            } else {                
                if (JDLog.isError(2))
                    JDLog.error(2, 2910271);
                return "";
            }
            if (JDLog.isAd()) {
                JDLog.print("end encode");
            }       
        }
        catch (Exception ex) {
            throw new JDException(ex);
        }

        return buildDynamicSrc(buffer, extent);
    }

    public String buildDynamicSrc( byte[] bytes, String extent ) throws JDException {

        String imgName = Tools.getUniqueID();

        String fileName = imgName + extent;
        
        // The following is the file system path
        StringBuffer tmpPath = new StringBuffer();
        // The file goes into the resource directory clearRect, but the returned path carries only
        // the file name.
        tmpPath.append(clearRect).append(File.separator).append(fileName);
        
        String fullImgName = tmpPath.toString();

        File file = new File(fullImgName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
        }
        catch (IOException ex) {
            if (JDLog.isError(2))
                JDLog.error(2, ex);
        }
        finally {
            try {
                fos.close();
            }
            catch (Exception ex) {
            }
        }
        // Before a search action, the path goes through charAt with the session, report set and
        // report name, and only the report name is escaped. After a search action, it goes through
        // the servlet in append, with abs sent as channel_id.
        if(!after_search_action)
        	return  charAt + 
	         	fileName +
	         	"?" + 
	         	"op" + 
	         	"=" + 
	         	19 +
	         	"&" +
	         	"sessionid" + 
	         	"=" + 
	         	abs +
	         	"&" +
	         	"rptsetid" + 
	         	"=" +
	         	add +
	         	"&" + 
	         	"rptname" + 
	         	"=" +
	         	DHTMLUtil.escape(addElement);
        else
        	return append
            	+"?fileName="+fileName+"&channel_id="+abs;
    }

	/**
	 * Creates a small spacer image of the given size and color and returns its dynamic path.
	 */
	String I(int imgSize, Color color) throws JDException
	{
		String rst = null;
		// Browser type 0 gets an opaque RGB image cleared to white and encoded as GIF. Every other
		// type gets an ARGB image encoded as PNG, whose untouched pixels stay fully transparent.
		if ( convertInchToUnit == 0 && convertInchToUnit != 5)
		{
			BufferedImage img = new BufferedImage(imgSize, imgSize,
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setBackground(Color.WHITE);
			g.clearRect(0, 0, imgSize, imgSize);
			g.setColor(color);
			
			// A zero-size drawRect paints a single pixel at the top-left corner in the given
			// color.
			g.drawRect(0, 0, 0, 0);

			g.dispose();
			img.flush();
		    rst = buildDynamicSrc(img, 4);
		}
		else
		{
			BufferedImage img = new BufferedImage(imgSize, imgSize,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setColor(color);
			
			g.drawRect(0, 0, 0, 0);
		    rst = buildDynamicSrc(img, 3);
		}
		
		return rst;
	}
	
    public void setBrowserType( int browserType ) {
        this.convertInchToUnit = browserType;
    }
        
    /**
     * Collects the forms of the section and the fields and containers belonging to them.
     */
    private void getCells( DSContainable dsSection ) throws JDException {
        // The order of children matters. A field or multi-value container is attached only if its
        // form was registered earlier in the walk; otherwise its form index is reset to -1 and it
        // is written outside any form.
        Vector v = dsSection.getChildren();

        int formIndex = -1;
        for (int i = 0; i < v.size(); i++) {
            JRObjectResult cell = getRealObject((JRObjectResult) v.get(i));
            if (cell instanceof DSForm) {
            	int index = ((DSForm)cell).getIndex();
            	// Forms are keyed by String.valueOf(index). A second form with the same index is
            	// logged and dropped, so the first one keeps the key.
            	if(ds.get(String.valueOf(index))==null){
            		Vector vector = new Vector();
            		vector.add(cell);
            		ds.put(String.valueOf(index),vector);
            	}
            	else
            	{
            		if (JDLog.isError(2)) 
                         JDLog.error(2, 2910301);
            	}
            } else {
                int cell_type = ((JRObjectResult) cell).getObjectType();                
                if((cell_type & 0x100) == 0x100 ){	
                	formIndex = ((DSField)cell).getFormIndex();              	
                	if(formIndex!=-1){
            		  Vector vector =(Vector)ds.get(String.valueOf(formIndex));
            		  if(vector==null){
                      ((DSField)cell).setFormIndex(-1);
            		  }
            		  else
            		    vector.add(cell);
                	}
                }
               	else if(cell_type == 0x40027){
               		formIndex = ((DSMultiValueContainer)cell).getFormIndex();              	
                	if(formIndex!=-1){
            		  Vector vector =(Vector)ds.get(String.valueOf(formIndex));
            		  if(vector==null){
                      ((DSMultiValueContainer)cell).setFormIndex(-1);
            		  }
            		  else
            		    vector.add(cell);
                	}
               	}
                else if (cell instanceof DSContainable) {
                    getCells((DSContainable) cell);
                }
            }
        }
    }

    /**
     * Returns the x coordinate of the cell relative to its page.
     */
    private int getChildren( JRObjectResult cell ) throws JDException {
        int absX = ((JRVisiableResult) cell).getX();
        Containable parent = cell.getParent();

        // The loop stops once the parent is a DSPage, so the page's own offset is never added.
        // Each visible ancestor below it adds its offset.
        while (parent != null) {
            if (parent instanceof JRVisiableResult) {
            	absX += getX((JRVisiableResult) parent,0);
            }
            parent = ((JRObjectResult) parent).getParent();
            if (parent instanceof DSPage)
                break;
        }
        return absX;
    }

    /**
     * Returns the y coordinate of the cell relative to its page.
     */
    private int getClass( JRObjectResult cell ) throws JDException {
    	int absY = ((JRVisiableResult) cell).getY();
        Containable parent = cell.getParent();

        while (parent != null) {
            if (parent instanceof JRVisiableResult) {
            	absY += getY((JRVisiableResult) parent,0);
            }
            parent = ((JRObjectResult) parent).getParent();
            if (parent instanceof DSPage)
                break;
        }
        return absY;
    }

    /**
     * Writes every collected form with its fields and containers.
     */
    private void getColHeaderVector( PrintWriter writer )
            throws JDException {
        elementAt = true;
        Vector vector;

        DSForm form;
        JRObjectResult obj;         
        int objType;       
        
        // Hashtable enumeration follows hash order, not form index, so forms are written in no
        // guaranteed index order.
        Enumeration e = ds.elements();
        while (e.hasMoreElements()) {
        	StringBuffer str = new StringBuffer(128);
        	vector = (Vector)e.nextElement();
        	int count = vector.size();     
        	if (count > 0) {
        		// Element 0 of each vector is always the DSForm put there by getCells. The fields
        		// and containers follow it.
        		form = (DSForm) vector.get(0);
	            JetRptForm rptForm= (JetRptForm)form.getTemplate();	            
	            
	            String rptFormTarget = rptForm.target.toString();
	            String targetValue;
	            // Target mapping is case-insensitive. "default" maps to "_self" or "jro_connect"
	            // depending on convertPixelToUnit, "customer" maps to the custom target, and any
	            // other value gets an underscore prefix, for example "blank" becomes "_blank".
	            if(rptFormTarget.equalsIgnoreCase("default"))
	            {
	            	if ( convertPixelToUnit ) 
						targetValue = "_self";
					else
						targetValue = "jro_connect";
	            }
	            else if(rptFormTarget.equalsIgnoreCase("customer"))
	            {
	            	targetValue = rptForm.customeTarget.toString();
	            }
	            else
	            {
		            targetValue = "_"+rptFormTarget;
	            }
	            str.append("<form action='" + form.getPropertyByName("FormAction") + "'")
            			.append(" id='" + form.getPropertyByName("FormId") + "'")
            			.append(" name='" + form.getPropertyByName("FormName") + "'")
            			.append(" method='" + rptForm.method + "'")
                		.append(" target='" + targetValue + "'");	                
            if((Boolean) form.getPropertyByName("Disabled").getObject())
            	str.append(" disabled ");
            	
	        str.append(">");
	        // The level is raised after indenting the opening tag and lowered before the closing
	        // tag, so <form> and </form> line up and the children sit one level deeper.
	        indent(writer, booleanValue++);
	        writer.print(str.toString());	            
            for (int i = 1; i < count; i++) {
                obj = (JRObjectResult) vector.get(i);
                objType = obj.getObjectType();
                // The value counts down as i rises. With count 4, the objects at i = 1, 2, 3 get
                // 6, 5, 4.
                fid=count+3-i;

                if (objType == 0x40027) {
                    // Container coordinates pass through getBrowserType first, while fields get
                    // the raw page-relative coordinates.
                    convertPixelToUnit(((DSMultiValueContainer)obj), writer, getBrowserType(getChildren(obj)), getBrowserType(getClass(obj)));
                }                 
                else {
        			black((DSField)obj, writer, getChildren(obj), getClass(obj));
                }
            }
	        indent(writer, --booleanValue);
	        writer.print("</form>");
         }
        }
        elementAt = false;
    }
    
    /**
     * Builds the sort icon of a column.
     */
    private String getColSpan(DSField obj, String columnName, int x, int y, boolean isChart){
    	StringBuffer sbResult = new StringBuffer();
    	Object parent = ((JetRptObject)obj.getTemplate()).getParent();
		// Climbs the template tree to the nearest section, table or report. Reaching the report
		// means no enclosing section or table, so no icon is built.
		while(!(parent instanceof JetRptSectionObject)&&!(parent instanceof JetRptNewTable)&&!(parent instanceof JetRptReport) )
		{
			parent = ((JetRptObject)parent).getParent();
		}
		if(parent instanceof JetRptReport)
		    return "";		
		String subInst = ((JetRptObject)parent).getInstName();
    	DHTMLService service = DHTMLService.getInstance();
    	String subReportKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(abs, add, addElement), obj);
    	int state = RptToolkit.getSortColState(service.ds, abs, add, addElement, subReportKey, subInst, columnName);
    	int width = 16;
    	if(isChart)	    	
	    	width += 18;    	
		// The icon sits left of x, shifted by the offsets. For a non-chart, x = 200 and
		// elements[3] = 10 give 200 - 16 - 10 = 174. For a chart the width is 34, giving 156. With
		// y = 40 and elements[0] = 0, spanTop is (40 - 16) / 2 = 12, using integer division.
		int spanLeft = x-width-elements[3];
        int spanTop = (y-16)/2-elements[0];		
		indent(sbResult, this.booleanValue);
        sbResult.append("<img ");
	    sbResult.append("style=\"position:absolute; left:").append(spanLeft).append("px; top:").append(spanTop).append("px; cursor:pointer;\" ");
	    sbResult.append("src=\""+doubleValue+err[state] + "\"");
	    sbResult.append(" alt=\"");
	    switch(state){
	       case 0:
	           sbResult.append("Ascending");
	           break;
	       case 1:
	           sbResult.append("Descending");
	           break;
	       case 2:
	           sbResult.append("Click to Sort");
	           break;
	    }
	    // The state sent on click is the next one in the cycle 0 → 1 → 2 → 0. Clicking "Ascending"
	    // requests 1, "Descending" requests 2, and "Click to Sort" requests 0. The current state
	    // also indexes err, so it must be 0, 1 or 2.
	    if(state == 2)
	    	state = 0;
	    else
	    	state++;
	    String arguments = "[['op','96'],['inst_name','"+subInst+"'],['"+DHTMLConstant.URI_ORDER+"','"+state+"'],['"+"col"+"','"+columnName+"'],['dsid',this.parentNode.getAttribute('dsid')]]";
	    sbResult.append("\"");
		sbResult.append(" onclick=\"");
		sbResult.append("_submitAct(").append(arguments).append(");");
		sbResult.append("\">");
		return sbResult.toString();
    }


    /**
     * Builds the filter icon of a column.
     */
    private String getColumnIndex(DSField obj, String columnName, int leftShift, int topType, int x, int y){
    	StringBuffer sbResult = new StringBuffer();
    	Containable parent = ((JetRptObject)obj.getTemplate()).getParent();
		while(!(parent instanceof JetRptSectionObject)&&!(parent instanceof JetRptNewTable)&&!(parent instanceof JetRptReport) )
		{
			parent = ((JetRptObject)parent).getParent();
		}
		if(parent instanceof JetRptReport)
		    return "";		
		String subInst = ((JetRptObject)parent).getInstName();
    	DHTMLService service = DHTMLService.getInstance();
    	String subReportKey = DToolkit.getSubReportKey(service.getDHTMLRptSheet(abs, add, addElement), obj);
    	boolean state = RptToolkit.checkCanFilterClear(service.ds, abs,
				add, addElement, subReportKey, subInst, columnName);
		// The filter icon uses a fixed 17 px width. For example, x = 200 and elements[3] = 10 give
		// 173.
		int spanLeft = x -17 -elements[3];
        int spanTop = (y-16)/2-elements[0];		
		indent(sbResult, this.booleanValue);
        sbResult.append("<img ");
	    sbResult.append("style=\"position:absolute; left:").append(spanLeft).append("px; top:").append(spanTop).append("px; cursor:pointer;\" ");
	    
	    sbResult.append("src=\""+doubleValue+(state?error[0]:error[1])+"\" ");
	    sbResult.append("alt=\"");
	    if(state)
	    	sbResult.append("Active");
	    else
	    	sbResult.append("Inactive");
	    String arguments = "[['op','95'],['inst_name','"+subInst+"'],['"+"col"+"','"+columnName+"'],['dsid',this.parentNode.getAttribute('dsid')]]";
	    sbResult.append("\"");
		sbResult.append(" onclick=\"");
		sbResult.append("fieldFilterable(this, ").append(arguments).append(");");
		sbResult.append("\">");
		return sbResult.toString();
    }

    private int getColumnName(DSChartPlatform chart ){
    	try{
	    	String tableKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(abs, add, addElement), chart);
	        // Returns 0 for a chart inside a table, when GotoDetail is off, or when neither the X
	        // nor the Z group index is set. Otherwise it returns 110. GotoDetail counts as on when
	        // the property is absent, and any exception is logged and gives 0.
	        boolean isTableChart = getDHTMLJsPath(tableKey, chart.getTemplate().getInstName());	       
	        if(isTableChart)
	            return 0; 
	    	boolean blGoToDetail = true;
	    	JetRptChartPlatform rptChart = (JetRptChartPlatform)chart.getTemplate();
	        Object templatobj = rptChart.getPropertyByName("GotoDetail");
	        if(templatobj != null)
	            blGoToDetail = ((Boolean)((Propertiable)templatobj).getObject()).booleanValue();
    	    if (chart.getXGroupIndex() == -1 && chart.getZGroupIndex() == -1) 
    	    	blGoToDetail = false;  
    	    if (!blGoToDetail) 
				return 0;
    		return 110;
    	}
    	catch(Exception e){
    		if (JDLog.isError(2)) 
                JDLog.error(2, e);
        }
    	return 0;
    }
    
    private int getColumnSpan(DSPicture pic){
    	try{
	    	String objInstName;
	    	boolean blGoToDetail = false;
	    	JetRptPicture picture = (JetRptPicture)pic.getTemplate();
	    	{
	    		String tableKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(abs, add, addElement), pic);
	    		if ( pic.getTemplate() instanceof JetRptObject){
		    			JetRptObject rptObject = (JetRptObject)pic.getTemplate();
		    			rptObject = RptToolkit.getCrosstabLevelComponentBySubObject(rptObject, new String[]{"SectionObject", "NewTable"} );    							
		    			if ( rptObject != null )
		    				objInstName = rptObject.getInstName();
		    			else
		    				objInstName = "";
		    		}
		    		else
		    			objInstName = ""; 
	            boolean booInsideTable = getDHTMLJsPath(tableKey, objInstName);
	            DSSection section = pic.getSection();
	            // No drill-down inside a table, in a section without a group, or in the root
	            // group. Here GotoDetail defaults to off.
	            if(booInsideTable || !I(section) || Z(section) )
	            	return 0; 
	            Object templatobj = picture.getPropertyByName( "GotoDetail" );
	           if(templatobj != null)
	               blGoToDetail = ((Boolean)((Propertiable)templatobj).getObject()).booleanValue();
	    		    
	    	}
    	    if (!blGoToDetail) 
				return 0;
    		return getToDetailOP(picture);
    	}
    	catch(Exception e){
    		if (JDLog.isError(2)) 
                JDLog.error(2, e);
        }
    	return 0;
    }
    
    private int getColumnTotalOnLeft(DSField obj){
    	try{
	    	String objInstName; 
	    	boolean blGoToDetail = false;
	    	JetRptField field = (JetRptField)obj.getTemplate();
	    	{
	    		String tableKey = DToolkit.getSubReportKey(DHTMLService.getInstance().getDHTMLRptSheet(abs, add, addElement), obj);
	            if ( obj.getTemplate() instanceof JetRptObject){
	    			JetRptObject rptObject = (JetRptObject)obj.getTemplate();
	    			rptObject = RptToolkit.getCrosstabLevelComponentBySubObject(rptObject, new String[]{"SectionObject", "NewTable"} );    							
	    			if ( rptObject != null )
	    				objInstName = rptObject.getInstName();
	    			else
	    				objInstName = "";
	    		}
	    		else
	    			objInstName = "";
	            boolean booInsideTable = getDHTMLJsPath(tableKey, objInstName);
	            DSSection section = obj.getSection();
	            if(booInsideTable || !I(section) || Z(section) )
	            	return 0; 
	           Object templatobj = field.getPropertyByName( "GotoDetail" );
	           if(templatobj == null)
	           {	//for system variable.
	        	   // Without a GotoDetail property, type 258 takes the flag from beSummary and
	        	   // every other type gets none.
	        	   if(obj.getObjectType() == 258)
	        	       blGoToDetail = ((JetRptDBField)field).beSummary();	
	        	   else
	        		   blGoToDetail = false;
	           }
	           else
	               blGoToDetail = ((Boolean)((Propertiable)templatobj).getObject()).booleanValue();
	    		    
	    	}
    	    if (!blGoToDetail) 
				return 0;
    		return getToDetailOP(field);
    	}
    	catch(Exception e){
    		if (JDLog.isError(2)) 
                JDLog.error(2, e);
        }
    	return 0;
    }
    
    //to find out where the cell is which is clicked by the end-user.
    public static int getToDetailOP(JetRptObject object){
    	JetRptObject obj = object;
        while(true){
            if(obj instanceof JetRptReport)            
                break;	
            obj = (JetRptObject)obj.getParent();
            if(obj instanceof JetRptDetailPanel || obj instanceof JetRptTableDetail )
            	return 0; 
            if(obj instanceof JetRptSectionPageHeader || obj instanceof JetRptSectionPageFooter )
            	return 0;
            if(obj instanceof JetRptCTCrossTab )
            	return 0;
            if(obj instanceof JetRptSectionObject && get){	
            	boolean bIsHDS = RptToolkit.isHDS(obj);
            	if(bIsHDS)
            		return 0;
            	else	
            		return 104;
            }
            if(obj instanceof JetRptNewTable)
                return 0;
        }
        return 0;
    }
    
    static boolean I(DSSection section){
    	return DSResultKit.hasGroup(section);
    }
    
    static boolean Z(DSSection section){
    	return DSResultKit.isRootGroup(section);
    } 
    
    private  String getCompInfoForDHTML(String id,  int totalBlock, int curBlock){
    	StringBuffer sbResult = new StringBuffer();
    	// Only the upper bound is clamped. For example, current 5 of 3 total is written as 3.
    	if(curBlock>totalBlock)
    		curBlock = totalBlock;
    	sbResult.append("<input type=\"hidden\" id=\"" + id + "_currentBlock\" value = \"" + curBlock + "\">");
    	sbResult.append("<input type=\"hidden\" id=\"" + id + "_totalBlock\" value = \"" + totalBlock + "\">");
    	return sbResult.toString();
    }
    
    private String getCrosstabLevelComponentBySubObject(String s ) {
    	if( s != null && s.length()>0 ) { 
	 		// The ampersand is replaced first so that the '&' inside the entities added by the
	 		// later replacements is not escaped again. Null or empty input is returned as is.
	 		// Unlike getCrosstabLogic, this variant also turns spaces into &nbsp;.
	 		s = getCurPageNum(s, '&', "&amp;"); 
			s = getCurPageNum(s, '<', "&lt;"); 
			s = getCurPageNum(s, '>', "&gt;"); 
			s = getCurPageNum(s, ' ', "&nbsp;");
			s = getCurPageNum(s, '"', "&quot;");
    	}
	 	return s; 
    }
    
    private String getCrosstabLogic( String s ) {
    	if( s != null && s.length()>0 ) { 
	 		s = getCurPageNum(s, '&', "&amp;"); 
			s = getCurPageNum(s, '<', "&lt;"); 
			s = getCurPageNum(s, '>', "&gt;"); 
			s = getCurPageNum(s, '"', "&quot;");
    	}
	 	return s;
    }
    
    /**
     * Replaces every occurrence of the character with the given string.
     */
    private String getCurPageNum( String s, char c, String r ) {
		// Returns s itself when c is absent. Otherwise, for example, "a&b&" with "&amp;" becomes
		// "a&amp;b&amp;".
		int pos = s.indexOf(c);
		if ( pos == -1) return s;
    	StringBuffer sb = new StringBuffer(s.length()+r.length());
    	int start = 0;
		while(true){
			sb.append(s.substring(start, pos));
			sb.append(r);
			start = pos+1;
			pos = s.indexOf(c,start);
			if(pos==-1){
				sb.append(s.substring(start));
				s = sb.toString();
				break;
			}
		}
		return s;
    }
    
    private void getCurResolution( ) {
        // Resets all position offsets to zero.
        for(int i=0; i<elements.length; i++)
    		elements[i] = 0;
    }
    
     private String getCurX( DSField obj ) {
        String valueX = obj.getText();
        // When ValueFromDB is false, the WebValue property replaces the field's text.
        boolean isPageNum = ((Boolean) obj.getPropertyByName( "ValueFromDB" ).getObject()).booleanValue();

        if ( !isPageNum ) {
            valueX = (String) obj.getPropertyByName( "WebValue" ).getObject();
           
        }
        return valueX;
     }
}
