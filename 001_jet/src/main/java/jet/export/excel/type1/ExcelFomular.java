/*
 * Builds Excel aggregate formulas for the summary cells of an exported report. While a page's
 * result objects are walked, summary definitions from the communicator are registered per column
 * and group. Detail cell positions are collected into the FormulaInfo of each open group, and each
 * summary cell is linked to the FormulaInfo it should show. Group begin and end objects open and
 * close summaries through a per-template stack of group suffixes, and setCurrentKey swaps the
 * whole set of summary tables whenever the cache key changes, saving each set in savedSheets. As
 * cells are written, makeFormularArea turns recorded cell keys into sheet and column references
 * and stores each summary cell's value and style; makeFormularRecord then restores every saved set
 * and writes a formula, or a plain number when none can be built, into each summary cell.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;

import java.io.IOException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelToolkit;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;
import jet.report.xls.BNumber;
import jet.report.xls.Blank;
import jet.report.xls.Formula;
import jet.report.xls.FormulaInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;
import jet.report.xls.Region;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.report.xls.Xf;
import jet.util.ReportFormat;

public class ExcelFomular {
    /**
     * Sheet name to a table of Long cell key to Integer Xf index, filled by makeFormularArea and
     * read by makeFormularRecord; it is not part of the table set that saveState swaps.
     */
    private Hashtable sheetCellIndexes;
 
    /**
     * Stack of accumulated Offsets, one pushed per container being walked on top of the base
     * pushed in the constructor; each walk method pops what it pushed.
     */
    private Stack offsetStack;
    private Communicator communicator;
    private final ExportToXlsType1 exporter;
    private String encoding = "UTF-8";
    /**
     * Integer keys 0 to 3 into the Hashtable returned by communicator.getFldSummaryInfo: element
     * (column name), formula name, group name and merge-region suffix.
     */
    private Integer elementKey = new Integer(0);
    private Integer formulaKey = new Integer(1);
    private Integer hyperLinkKey = new Integer(2);
    private Integer mergeRegionKey = new Integer(3);
    private ExcelCache cache;
    /**
     * Upper-cased column name to a Vector of the group names whose summaries are currently open
     * for it; the empty name marks an ungrouped summary, which stays open.
     */
    private Hashtable fldsOnSum;
    /**
     * Group name to a table of column name to the Vector of formula names registered for that
     * group.
     */
    private Hashtable groups;
    /**
     * Sheet name to a table of Long cell key to the FormulaInfo of the summary cell at that key.
     */
    private Hashtable sums;
    /**
     * Counterpart of groups for the hyperlink walk; subFldsOnSum is the counterpart of fldsOnSum
     * but maps column name to group name to a Vector of FormulaInfo objects.
     */
    private Hashtable subGps;
    private Hashtable subFldsOnSum;
    /**
     * Key element*name*formula to the FormulaInfo that collects the detail cells of that summary.
     */
    private Hashtable summaries;
    private Hashtable parameter;
    /**
     * Long cell key of each summary cell on the page to its FormulaInfo; collectSums merges these
     * into sums per sheet.
     */
    private Hashtable sumsPerPg;  
    private Hashtable subreport;
  
    public ExcelFomular(Hashtable parameter, ExportToXlsType1 exporter,ExcelCache cache) {
        this.cache=cache;
        this.summaries = new Hashtable();
        this.fldsOnSum = new Hashtable();
        this.sums = new Hashtable();
        this.groups = new Hashtable();
        this.subGps = new Hashtable();
        this.subreport = new Hashtable();
        this.sumsPerPg = new Hashtable();
        this.subFldsOnSum = new Hashtable();   
        this.parameter = parameter ;
        this.sheetCellIndexes = new Hashtable();
        this.offsetStack = new Stack();
        // The base Offset gives the first container a parent offset to peek at.
        this.offsetStack.push(new Offset(0, 0));
        this.exporter = exporter;
    }
    public Hashtable getFldsOnsum() {
		return fldsOnSum;
	}
	public Hashtable getGroups() {
		return groups;
	}
	public Hashtable getSums() {
		return sums;
	}
	public Hashtable getSubGps() {
		return subGps;
	}
	public Hashtable getSubFldsOnSum() {
		return subFldsOnSum;
	}    
	public Hashtable getSummaries() {
        return summaries;
    }   
    public Hashtable get_parameter() {
        return parameter;
    }   
    /**
     * True once groups or subGps hold any entry, which getSumInfo adds; the walk and write methods
     * use it to skip formula work when no summary is registered.
     */
    public boolean getHasSum() {       
        if(groups.size()==0&&subGps.size()==0)
           return false;
        else 
           return true;         
    }      
    public Hashtable getSumsPerPg() {
        return sumsPerPg;
    }

    /**
     * Replaces only the live table; the saved state of the current key keeps the old one until
     * saveState runs again.
     */
    public void setSumsPerPg(Hashtable sumsPerPg) {
        this.sumsPerPg = sumsPerPg;
    }     
	/**
	 * Must be set before getSumInfo or addValue run, because both read summary definitions from
	 * the communicator.
	 */
	public void setCommunicator(Communicator communicator) {
		this.communicator = communicator;
	}
	public Hashtable getSubreport(){
		return subreport;
	}
    /**
     * Cache keys met since the last searchFormula call, in first-seen order; setCurrentKey adds to
     * it and collectSums walks it.
     */
    private Vector  elements = new Vector();
    public void searchFormula(DSPage page,LongKeyHashtable rowIndexes,LongKeyHashtable colIndexes,ArrayList fields,int pageIdx) throws JRStopEngineException, IOException
    {                
     	// -1 is the subreport index handed down to plain containers at page level.
     	int subIdx = -1;
        // A fresh list per call, so collectSums later sees only the keys met on this page.
        elements = new Vector();
        for(int idx = 0; idx < page.size(); idx++)
        {                                                  
            // Every check below uses the real object behind the page entry, so group markers and
            // containers are recognised as what they are.
            JRObjectResult obj = ExportUtil.getRealObject(page.getObject(idx));            
        	// Group markers open or close summaries before the objects after them are processed,
        	// so detail fields that follow go to the right groups.
        	if(getHasSum()){                 
                addFormula(obj);
            }  
            if(cache.isExport(obj))
            {                                            
                if(obj instanceof DSContainer )   
                {
                   // A split container is handed to the exporter, which runs its processContainer
                   // passes 2, 3 and 4 with the container's sheet page count; this class does not
                   // walk its children.
                   if(cache.isSplit((DSContainer) obj)){
	                   int subN=exporter.getSheetPageCount((DSContainer) obj);
	                   exporter.setPendingContainer((DSContainer) obj);
	                   exporter.processContainer((DSSubReport) obj, 2, subN);
	                   exporter.processContainer((DSSubReport) obj, 3,subN);
	                   exporter.processContainer((DSSubReport) obj, 4,subN);                    
	                 }
                   else if(obj instanceof DSTableObject)
                      processTable((DSTableObject) obj,0,rowIndexes,colIndexes,fields,pageIdx,false);
                   else if(obj instanceof DSSubReport)
                      processSubReport((DSSubReport)obj,0,rowIndexes,colIndexes,fields,pageIdx,true);
                   else
                      searchContainer((DSContainer) obj,0,rowIndexes,colIndexes,fields,pageIdx,false, subIdx);
                }
            }
        }              
    } 
    /**
     * Registers one summary field's definition. The element and group name are upper-cased, the
     * merge-region text is appended to the name with an underscore, and a parameter stored under
     * the resulting name replaces it. For example element amount, group region and merge region
     * east give AMOUNT and REGION_EAST, and with formula Sum the summaries key is
     * AMOUNT*REGION_EAST*Sum.
     */
    public void getSumInfo(DSField field,boolean isHyperLink,int subIdx)
    {
    	// Only database fields carry summary definitions; any other field is ignored.
    	if(field instanceof DSDBField){
        	Hashtable applicableFilter = communicator.getFldSummaryInfo(subIdx,field.getTemplateIndex());
	    	if (applicableFilter != null && !applicableFilter.isEmpty()) 
	        {
		    	String formula = (String)applicableFilter.get(formulaKey);
	    		String element=((String)applicableFilter.get(elementKey)).toUpperCase();
		    	String name=((String)applicableFilter.get(hyperLinkKey)).toUpperCase();
		    	
		    	String mergeRegion = (String)applicableFilter.get(mergeRegionKey);
				if (mergeRegion != null && mergeRegion.length() > 0){					
					name = name + '_' + mergeRegion.toUpperCase();
				}
				
		    	Hashtable parameterAndValue=get_parameter();
		    	if(parameterAndValue!=null&&parameterAndValue.get(name)!=null)
		    	  name=(String)parameterAndValue.get(name);
		    	if(!isHyperLink){
			    	String key = element + '*' + name + '*' + formula;
					// A placeholder FormulaInfo is created once per key; addFormula replaces it
					// with a fresh one at each begin of the group.
					if(summaries.get(key)==null)
						summaries.put(key,new FormulaInfo(-1,-1,-1,0,15,formula));   
	    		    // An ungrouped summary is listed in fldsOnSum right away, because no group
	    		    // begin will ever open it; named groups are opened later by addFormula.
	    		    if(name.length()==0){   
	    		    	if(fldsOnSum.get(element)==null)
	    		    	{
	    		    		Vector vec = new Vector();
	    		    		vec.addElement(name);
	    		    		fldsOnSum.put(element,vec);
	    		    	}
	    		    	else
	    		    	{
	    		    		Vector vec = (Vector)fldsOnSum.get(element);
	    		    		if(!vec.contains(name))
	    		    		{
	    		    			vec.addElement(name);
	    		    			fldsOnSum.put(element,vec);
	    		    		}
	    		    	}
	    		    }
	    		    // Formula names are kept once per group and column, so registering the same
	    		    // field twice adds nothing.
	    		    if(groups.get(name) != null)
					{
						Hashtable subHash = (Hashtable)groups.get(name);
						if(subHash.get(element)==null)
						{
							Vector tmpV = new Vector();
							tmpV.addElement(formula);
							subHash.put(element,tmpV);
							groups.put(name,subHash);
						}
						else
						{
							Vector tmpV = (Vector)subHash.get(element);
							if(!tmpV.contains(formula))
							{
								tmpV.addElement(formula);
								subHash.put(element,tmpV);
								groups.put(name,subHash);
							}
						}
					}
					else
					{
						Hashtable tmpH = new Hashtable();
						Vector tmpV = new Vector();
						tmpV.addElement(formula);
						tmpH.put(element,tmpV);
						groups.put(name,tmpH);
		    		}  
		    	}else{
		    	    // Hyperlink path: an ungrouped summary gets its FormulaInfo list in
		    	    // subFldsOnSum at once, under the empty name; a new one is skipped only when
		    	    // the Vector already contains an equal FormulaInfo.
		    	    if(name.length()==0){   	           
	    		       if(subFldsOnSum.get(element) == null){
	    		    	Hashtable tmpH = new Hashtable();
	    		    	Vector tmpV= new Vector();
	    		    	tmpV.addElement(new FormulaInfo(-1,-1,-1,0,15,formula));
	    		    	tmpH.put(name,tmpV);
	    		    	subFldsOnSum.put(element, tmpH);
	    		       }else{
	    		    	Hashtable tmpH = (Hashtable)subFldsOnSum.get(element);
	    		    	FormulaInfo info= new FormulaInfo(-1,-1,-1,0,15,formula);
	    		    	if(tmpH.get(name) == null){
	    		    		Vector tmpV = new Vector();
	    		    		tmpV.addElement(info);
	    		    		tmpH.put(name,tmpV);
	    		    		subFldsOnSum.put(element,tmpH);
	    		    	}
	    		    	else
	    		    	{
	    		    		Vector tmpV = (Vector)tmpH.get(name);
	    		    		if(!tmpV.contains(info))
	    		    		{
	    		    			tmpV.addElement(info);
	    		    			tmpH.put(name,tmpV);
	    		    			subFldsOnSum.put(element,tmpH);
	    		    		}
	    		    	}
	    		      } 	    		   
	    		     }		    		   
	    		     // subGps mirrors groups for the hyperlink walk and is what addHyperLink reads
	    		     // at a group begin.
	    		     if(subGps.get(name) != null)
					 {
						Hashtable subHash = (Hashtable)subGps.get(name);
						if(subHash.get(element)==null)
						{
							Vector tmpV = new Vector();
							tmpV.addElement(formula);
							subHash.put(element,tmpV);
							subGps.put(name,subHash);
						}
						else
						{
							Vector tmpV = (Vector)subHash.get(element);
							if(!tmpV.contains(formula))
							{
								tmpV.addElement(formula);
								subHash.put(element,tmpV);
								subGps.put(name,subHash);
							}
						}
					 }
					 else
					 {
						Hashtable tmpH = new Hashtable();
						Vector tmpV = new Vector();
						tmpV.addElement(formula);
						tmpH.put(element,tmpV);
						subGps.put(name,tmpH);
		    		 }     
		    	}           
            }
         }
    }
    /**
     * Walks a container's children with the container's own offset on the stack; offsetY is the
     * position used to derive the container's Y, and offsetX is added to every column found below.
     * The push and pop must stay paired, because nested containers read their parent's offset with
     * peek.
     */
    public void searchContainer(DSContainer container,int offsetY,LongKeyHashtable rowIndexes,LongKeyHashtable colIndexes,ArrayList fields,int offsetX,boolean isHyperLink,int subIdx) throws JRStopEngineException, IOException{
    	JRObjectResult obj=null;
    	int startYPos=container.getStartYPos();
    	offsetStack.push(new Offset((Offset) offsetStack.peek(), container.getX(),ExcelToolkit.getY(container,offsetY)));    	    	
		Vector vec = container.getChildren();
		for(int idx = 0; idx < vec.size(); idx++)
		{
		   obj = (JRObjectResult)vec.elementAt(idx);
		   obj = ExportUtil.getRealObject(obj);
		   processResult(rowIndexes, colIndexes, fields, offsetX, isHyperLink, subIdx,
				startYPos, obj);
		}
		offsetStack.pop();
    }
	/**
	 * Handles one child: a group marker first updates the open summaries, then a database field is
	 * turned into a cell key and passed to addValue, and a nested container is dispatched as on
	 * the page level.
	 */
	private void processResult(LongKeyHashtable rowIndexes,
			LongKeyHashtable colIndexes, ArrayList fields, int offsetX,
			boolean isHyperLink, int subIdx, int startYPos, JRObjectResult obj)
			throws IOException, JRStopEngineException {
		int type = obj.getObjectType();
		// isHyperLink selects which table set a group marker updates: groups and fldsOnSum, or
		// subGps and subFldsOnSum.
		if(getHasSum()){
		    if(!isHyperLink)
		       addFormula(obj);
		    else
		       addHyperLink(obj);
		}
		if(cache.isExport(obj)){	    
	    	// Bit 0x100 of the object type marks a field; a start line of -1 means the field was
	    	// not placed and is skipped.
	    	if(((type & 0x100) == 256) && ((DSField)obj).getStartLine() != -1)
			{					    
				DSField fldObj = (DSField)obj;
				if(fldObj instanceof DSDBField){
				    // A database field whose text trims to empty records nothing, so blank values
				    // never become formula cells or area entries.
				    if(fldObj.toString().trim().equals("")){
				       return ;   
				    }
					long topKey;
					long cellKey;
					// Each fields entry is an Object array of the field and a long array holding
					// its column key and top key; every entry equal to this field is placed, so a
					// field listed twice is recorded twice.
					int size = fields.size(); 
					  for(int idx = 0;idx < size;idx++)
						{
							Object fieldArray[] = (Object[])fields.get(idx);
							Object field = fieldArray[0];		
							if(fldObj.equals(field))
							{
							   long[] keys = (long[])fieldArray[1];
							   cellKey = keys[0];
							   topKey = keys[1];
							   int rowIncrease = 0;
							   int colIncrease = offsetX;
							   // A key missing from rowIndexes or colIndexes leaves the row at 0
							   // and the column at offsetX. For example a top key mapped to row
							   // factor 12 and a column key mapped to factor 4, with offsetX 0,
							   // give row 12 and column 4.
							   if(rowIndexes.get(topKey) != null)
							   {
							     rowIncrease = ExcelToolkit.getFactor1FromKey(((Long)rowIndexes.get(topKey)).longValue());
						       }
							   if(colIndexes.get(cellKey) != null)
							   {
							      colIncrease += ExcelToolkit.getFactor1FromKey(((Long)colIndexes.get(cellKey)).longValue());
						       }
							   // createKey receives the column first and the row second here.
							   addValue(fldObj,isHyperLink,ExcelToolkit.createKey(colIncrease,rowIncrease),subIdx);
							}
						}    
				}
		     }else{
			   if(obj instanceof DSContainer )   
		        {
		           if(cache.isSplit((DSContainer) obj)){
		        	   int subN=exporter.getSheetPageCount((DSContainer) obj);
		        	   exporter.setPendingContainer((DSContainer) obj);
		        	   exporter.processContainer((DSSubReport) obj, 2, subN);
		        	   exporter.processContainer((DSSubReport) obj, 3,subN);
		        	   exporter.processContainer((DSSubReport) obj, 4,subN);
		           }
		           else if(obj instanceof DSTableObject)
		              processTable((DSTableObject) obj,startYPos,rowIndexes,colIndexes,fields,offsetX,false);
		           else if(obj instanceof DSSubReport)
					   processSubReport((DSSubReport)obj,startYPos,rowIndexes,colIndexes,fields,offsetX,true);
		           else
		              searchContainer((DSContainer) obj,startYPos,rowIndexes,colIndexes,fields,offsetX,isHyperLink,subIdx);
		        }  
		    }
	    }
	}
	/**
	 * Walks a subreport's children under the subreport's own index and offset. setCurrentKey runs
	 * before and after each child, so the summary tables of the subreport's cache key are live
	 * while the child runs even if a nested child switched keys. Afterwards the live subGps and
	 * subFldsOnSum are stored in subreport under the empty-string key, which each call overwrites.
	 */
	private  void processSubReport(DSSubReport obj, int offsetY,LongKeyHashtable rowIndexes, LongKeyHashtable colIndexes, ArrayList fields, int offsetX, boolean isHyperLink) throws JRStopEngineException, IOException {
		                                         int subIdx = obj.getSubIdx();              													                                          
		                                         int startYPos=obj.getStartYPos();
                                                 offsetStack.push(new Offset((Offset) offsetStack.peek(), obj.getX(),ExcelToolkit.getY(obj,offsetY)));  
		    		                             Vector vec = obj.getChildren();
		    		                             for(int idx = 0; idx < vec.size(); idx++)
		    		                                 {   
				                                          setCurrentKey(obj);   
		    		                                    	 JRObjectResult object= (JRObjectResult)vec.elementAt(idx);    
		    		                                    	 object = ExportUtil.getRealObject(object);  
                                                          processResult(rowIndexes,colIndexes,fields,offsetX,isHyperLink,subIdx,startYPos,object);         
		    		                                    	 setCurrentKey(obj);   
		    		                                     }      
			                                               subreport.put("", new Hashtable[] { subGps, subFldsOnSum});
		                                                 offsetStack.pop();
	}
	/**
	 * Same walk as processSubReport, for a table, without storing anything in subreport;
	 * isHyperLink is forwarded to every child.
	 */
	private  void processTable(DSTableObject obj, int offsetY,LongKeyHashtable rowIndexes, LongKeyHashtable colIndexes, ArrayList fields, int offsetX, boolean isHyperLink) throws JRStopEngineException, IOException {                                                					
		                                         int subIdx = obj.getSubIdx();                                                  
		                                         int startYPos=obj.getStartYPos();
		                                         offsetStack.push(new Offset((Offset) offsetStack.peek(), obj.getX(),ExcelToolkit.getY(obj,offsetY)));  
		    		                             Vector vec = obj.getChildren();
		    		                             for(int idx = 0; idx < vec.size(); idx++)
		    		                                 {   
		    		                                 	 setCurrentKey(obj);                                              
		    		                                	 JRObjectResult object= (JRObjectResult)vec.elementAt(idx);    
		    		                                	 object = ExportUtil.getRealObject(object); 	    		                                	                                      
                                                             processResult(rowIndexes,colIndexes,fields,offsetX,isHyperLink,subIdx,startYPos,object);    
                                                         setCurrentKey(obj);  
		    		                                 }     		    		                                 
		                                 	             offsetStack.pop();
	}
	/**
	 * Records one placed database field. A field with a summary definition is a summary cell: its
	 * cell key is linked in sumsPerPg to the FormulaInfo that holds the detail cells to aggregate.
	 * A field without one is a detail cell, and its key is added to the areas of every summary
	 * currently open for its column.
	 */
	private void addValue(DSField field,boolean isHyperLink,long cellKey,int subIdx){
         if(getHasSum()&&field instanceof DSDBField){
           Hashtable applicableFilter =communicator.getFldSummaryInfo(subIdx,field.getTemplateIndex());
	       if (applicableFilter != null && !applicableFilter.isEmpty()) 
	          {
		    	String formula = (String)applicableFilter.get(formulaKey);
	    		String element=((String)applicableFilter.get(elementKey)).toUpperCase();
		    	String name=((String)applicableFilter.get(hyperLinkKey)).toUpperCase();
		    	
		    	String mergeRegion = (String)applicableFilter.get(mergeRegionKey);
				if (mergeRegion != null && mergeRegion.length() > 0){					
					name = name + '_' + mergeRegion.toUpperCase();
				}
				
		    	// Same name derivation as in getSumInfo, so the keys built here match the ones
		    	// registered there.
		    	if(parameter!=null&&parameter.get(name)!=null)
		    	   name=(String)parameter.get(name);
		    	// Each FormulaInfo under this column and group whose function equals the field's
		    	// formula, ignoring case, is the very object put into sumsPerPg, so cells that
		    	// addCell adds to it later still reach this summary cell.
		    	if(isHyperLink)
	            {
		    	   Hashtable subsums=(Hashtable)subFldsOnSum.get(element);
		    	   if(subsums!=null){
		    	     Vector updates=(Vector)subsums.get(name);  
		    	     if(updates!=null){
		    	        for(int i=0;i<updates.size();i++){
		    	        	FormulaInfo info=(FormulaInfo)updates.elementAt(i);
		    	        	if((formula.equalsIgnoreCase(info.getFunction()))&&sumsPerPg!=null){
		    	        	   sumsPerPg.put(new Long(cellKey),info);
		    	        	}
		    	        }
		    	     }
		    	   }
	            }
		    	else
	            {
	               // Non-hyperlink summary cell: a new FormulaInfo for the same formula is given
	               // the area table the registered summary holds at this point and is mapped to
	               // this cell.
	               String key = element + '*' + name + '*' + formula;              
	               FormulaInfo info=new FormulaInfo(-1,-1,-1,0,15,formula);
		           info.setAreas(((FormulaInfo)summaries.get(key)).getAreas());
		           sumsPerPg.put(new Long(cellKey),info);
	            }
          }else
             {
              // typeHyperLink is always 0, so every non-hyperlink detail field reaches addElement.
              int typeHyperLink = 0;
              if(isHyperLink)
	              addCell(field,cellKey);
              else if(!isHyperLink||typeHyperLink==0)
	               addElement(field,cellKey);               
               }
        } 
	}
   /**
    * Adds the cell key to the area table of every FormulaInfo kept for the field's column, across
    * all open hyperlink groups, mapping the key to the column name, and returns whether the column
    * had any. The column comes from the ColumnName property, upper-cased like the registered
    * element names.
    */
   private boolean addCell(DSField field,long cellKey)
    {
	    String element=CCUtil.getStringPropertyByName(field, "ColumnName").toUpperCase();
	    if(subFldsOnSum.get(element) != null)
	    {
		   Hashtable subsums=(Hashtable)subFldsOnSum.get(element);
		   Enumeration ssList=subsums.keys();
           while(ssList.hasMoreElements())
           {
              String hyperLink=(String)ssList.nextElement();
           	 Vector updates=(Vector)subsums.get(hyperLink);
           	 for(int i=0;i<updates.size();i++){
		         FormulaInfo info=(FormulaInfo)updates.elementAt(i);
        	     // The first cell for a FormulaInfo creates its area table; later cells go into
        	     // the same table.
        	     if(info.getAreas()==null)
        	     {
        		     Hashtable area=new Hashtable();
        		     area.put(new Long(cellKey),element);  
        		     info.setAreas(area);
        	     }else{
        	    	 Hashtable area=info.getAreas();
        		     area.put(new Long(cellKey),element);
        		     info.setAreas(area);
        	     }
        	     subsums.put(hyperLink,updates);
        	     subFldsOnSum.put(element,subsums);
        	}
          }
	          return true;
      } 	
      return false;
    }
   /**
    * Adds the cell key to the areas of each summary registered for this column under each name
    * listed in fldsOnSum, so a detail cell inside nested groups counts toward every enclosing open
    * group and any ungrouped summary.
    */
   private void addElement(DSField field,long cellKey)
    {
	    String element=CCUtil.getStringPropertyByName(field, "ColumnName").toUpperCase();
	    if(fldsOnSum.get(element) != null)
	    {
		   Vector vec = (Vector)fldsOnSum.get(element);
		   for(int i=0;i<vec.size();i++)
              {
        	    String name=(String)vec.elementAt(i);                	
        	    Hashtable groups2=(Hashtable)groups.get(name);
        	    Vector tmpV = (Vector)groups2.get(element);
        	    for(int j=0;j<tmpV.size();j++)
        	{
        		String formula=(String)tmpV.elementAt(j);
        		String key = element + '*' + name + '*' + formula;
           	    // Only summaries that already have a FormulaInfo under the element*name*formula
           	    // key are extended.
           	    FormulaInfo info=(FormulaInfo)summaries.get(key);
           	    if(info!=null)
           	    {
        		    if(info.getAreas()==null)
        		    {
        			   Hashtable area=new Hashtable();
        			   area.put(new Long(cellKey),element);  
        			   info.setAreas(area);
        		    }else{
        			  Hashtable area=info.getAreas();
        		      area.put(new Long(cellKey),element);
        		      info.setAreas(area);
        		    }
        		    summaries.put(key,info);
        	    }
        	}
              }
		   }
    }
   /**
    * Opens or closes the summaries of a group marker. Flag -1 is a group begin: the name gets its
    * begin suffix, is listed in fldsOnSum for each column the group sums, and each of its
    * summaries gets a fresh FormulaInfo so areas start empty for this group instance. Flag 1 is a
    * group end: the name is removed from fldsOnSum, dropping a column's entry once no name is
    * left. Other flags open or close nothing.
    */
   private void addFormula(JRObjectResult obj)
    {
	     if(obj instanceof DSGroup)
	     {
		       String name=((DSGroup)obj).getName();
		       if(((DSGroup) obj).getFlag() == -1){
		          // For example a group named REGION with begin info east is looked up as
		          // REGION_EAST.
		          String specialHyperLink = ((DSGroup)obj).getBeginSpecialFInfo();
		          if(specialHyperLink != null && specialHyperLink.length() > 0)
		        	 name=name + '_' + specialHyperLink.toUpperCase();
		          if(groups.get(name)!=null){
		             Hashtable pHash = (Hashtable)groups.get(name);
                     Enumeration run =pHash.keys();
                     while(run.hasMoreElements())
                     {
                   	  String element = (String)run.nextElement();       
                       if(fldsOnSum.get(element) == null)
                        {
                    	   Vector vec = new Vector();
                    	   vec.addElement(name);
                    	   fldsOnSum.put(element, vec);
                        }else{
                    	    Vector vec = (Vector)fldsOnSum.get(element);
                    	    if(!vec.contains(name))
                    	     {
                           	   vec.addElement(name);
                           	   fldsOnSum.put(element, vec);
                             }
                         }                        
                         Vector tmpV = (Vector)pHash.get(element);
                         for(int idx = 0;idx < tmpV.size();idx++)
                         {
                    	   String tmpName = (String)tmpV.elementAt(idx);
                    	   String key = element + '*' + name + '*' + tmpName;
                    	   summaries.put(key,new FormulaInfo(-1,-1,-1,0,15,tmpName));
                          }
                      }
		          }
		       }else if(((DSGroup) obj).getFlag() == 1){
		             // The end marker takes its suffix from the top of groupNames, pushed at the
		             // matching begin; this read happens before updateGroupStack pops it.
		             String hyperLink = null;		        
                    if(!groupNames.isEmpty()){
                       hyperLink =(String)groupNames.peek();
                    }
                    if(hyperLink != null && hyperLink.length() > 0)
    		        	 name=name + '_' + hyperLink.toUpperCase();
		        	 if(groups.get(name)!=null){
		        	  Hashtable pHash = (Hashtable)groups.get(name);
		        	  for(Enumeration run = pHash.keys(); run.hasMoreElements();)
		        	  {
	        		   String element = (String)run.nextElement();    
	        		   Vector tmpV = (Vector)fldsOnSum.get(element);
	        		   if(tmpV != null && tmpV.contains(name))
	        		   {
	        			  tmpV.remove(name);
	        			  if(tmpV.size() == 0)
	        				  fldsOnSum.remove(element);
	        			  else
	        				  fldsOnSum.put(element, tmpV);
	        		   }
		        	  }
		        	}
		       }
		       // Must come after the lookups above, so an end still sees its begin's suffix on top
		       // of the stack.
		       updateGroupStack((DSGroup)obj);
	     }
    }
   /**
    * Hyperlink counterpart of addFormula, working on subGps and subFldsOnSum. Here the suffix is
    * appended without upper-casing, and a group begin keeps any FormulaInfo list already present
    * for the name, appending only formulas not already contained in it.
    */
   private void addHyperLink(JRObjectResult obj)
    {
	     if(obj instanceof DSGroup)
	     {
		       String name=((DSGroup)obj).getName();
		       if(((DSGroup) obj).getFlag() == -1){
		          String specialHyperLink = ((DSGroup)obj).getBeginSpecialFInfo();
		          if(specialHyperLink != null && specialHyperLink.length() > 0)
		        	 name=name + '_' + specialHyperLink;
		          if(name != null && subGps!=null&&subGps.get(name)!=null)
		          {
                      Hashtable pHash = (Hashtable)subGps.get(name);
                      Enumeration run = pHash.keys();
                      while(run.hasMoreElements())
                      {
                    	 String element = (String)run.nextElement();            
                    	 Vector tmpV = (Vector)pHash.get(element);
                    	 if(subFldsOnSum.get(element) == null)
                    	 {
                    		Hashtable tmpH = new Hashtable();
                    		Vector tmpSum= new Vector();
                    		for(int i=0;i<tmpV.size();i++){
                    			String formula=(String)tmpV.elementAt(i);
                    			tmpSum.addElement(new FormulaInfo(-1,-1,-1,0,15,formula));
                    		}
                    		tmpH.put(name,tmpSum);
                    		subFldsOnSum.put(element, tmpH);
                    	 }else{
                    		Hashtable tmpH = (Hashtable)subFldsOnSum.get(element);
                    		if(!tmpH.containsKey(name)){
                    		   Vector tmpSum= new Vector();
                    		   for(int i=0;i<tmpV.size();i++){
                    			  String formula=(String)tmpV.elementAt(i);
                    			  tmpSum.addElement(new FormulaInfo(-1,-1,-1,0,15,formula));
                    		   }
                    		   tmpH.put(name, tmpSum);
                    		   subFldsOnSum.put(element, tmpH);
                    		}else{
                    			Vector tmpSum= (Vector)tmpH.get(name);
                    			for(int i=0;i<tmpV.size();i++){
	                    			String formula=(String)tmpV.elementAt(i);
	                    			FormulaInfo info=new FormulaInfo(-1,-1,-1,0,15,formula);
	                    			if(!tmpSum.contains(info)){
	                    			  tmpSum.addElement(info); 
	                    			  tmpH.put(name,tmpSum);
	                    			  subFldsOnSum.put(element, tmpH);
	                    			}
	                    		}                   			
                    		}
                    	 }
                     } 
		          }
		       }else if(((DSGroup) obj).getFlag() == 1){
		              // Same stack read as in addFormula: the end uses the suffix pushed at its
		              // begin.
		              String hyperLink = null;		        
                    if(!groupNames.isEmpty()){
                       hyperLink =(String)groupNames.peek();
                    }
                    if(hyperLink != null&&hyperLink.length()>0)
    		        	 name=name + '_' + hyperLink;
		        	 if(name != null&&subGps!=null&&subGps.get(name)!=null)
		        	 {
		        		   Hashtable pHash = (Hashtable)subGps.get(name);
		        		   Enumeration run = pHash.keys();
		        		   while(run.hasMoreElements())
		        		   {
	        			        String element = (String)run.nextElement();    
	        			        Hashtable tmpH = (Hashtable)subFldsOnSum.get(element);
	        			        if(tmpH != null && tmpH.containsKey(name))
	        			        {
	        				       tmpH.remove(name);
	        				       if(tmpH.size() == 0)
	        					      subFldsOnSum.remove(element);
	        				       else
	        				    	  subFldsOnSum.put(element, tmpH);
	        			        }
	        		  }
		        	}
		       }
		       updateGroupStack((DSGroup)obj);
	     }
    }
  /**
   * Writes all collected summary cells. For each saved state in savedSheets the tables are
   * restored, and in each sheet of its sums every cell with a known Xf index gets a formula or its
   * plain value, plus a hyperlink and a merge region when recorded. A null saved state ends the
   * method at once.
   */
  public void makeFormularRecord(ExcelSheetMaker maker,GlobalWorksheet worksheet,String sheetName) throws IOException
  {
     if(savedSheets!=null&&savedSheets.size() > 0){
    	 Workbook wbook =maker.getWorkBook();
     Enumeration setp = savedSheets.keys();
     while(setp.hasMoreElements())
     {
    	 Object ce=setp.nextElement();
    	 Vector save=(Vector)savedSheets.get(ce);
    	 if(save == null)
    		 return;
    	 // restoreState makes this key's sums and summaries the live tables; the set left live
    	 // afterwards is the last one restored.
    	 restoreState(save);
    	 Enumeration iSheets = sums.keys();
         while(iSheets.hasMoreElements())
         {
             String sheet = (String)iSheets.nextElement();
             Hashtable vSums=(Hashtable)sums.get(sheet);
             Hashtable vCell=(Hashtable)sheetCellIndexes.get(sheet);
             Worksheet wSheet=wbook.getWorksheet(sheet);
        	 // A sheet with no cell indexes had no summary cell written through makeFormularArea
        	 // and is skipped; its sums entry stays in place.
        	 if(vCell==null){
        	    if(JRLog.isTrace(6))
     	           JRLog.trace(6, "SUM is overrap");
        		continue;        		
        	 }
        	 Enumeration iCells=vSums.keys();
        	 while(iCells.hasMoreElements())
        	 { 
        	   Long cellKey=(Long)iCells.nextElement(); 
        	   // Cell keys carry the row in factor 1 and the column in factor 2.
        	   int row=ExcelToolkit.getFactor1FromKey(cellKey.longValue());
        	   int col=ExcelToolkit.getFactor2FromKey(cellKey.longValue());
        	   
        	   if(getHasSum()&&vCell.containsKey(cellKey))
        	    {
                  int xf=((Integer)vCell.get(cellKey)).intValue();
                  FormulaInfo fi= (FormulaInfo)vSums.get(cellKey);                  
                  String fml=null;                   
            	      fml = buildFormula(fi,maker);                                 
                  ExcelCell cell= getCell(cellKey);            	  
            	  // Only cells whose value makeFormularArea stored as a number are written; others
            	  // get at most a merge region.
            	  if(wSheet!=null&&fi.getIsSupoortedByExcel()){  
            		HLink hl= fi.getHLink();
            		if(hl!=null){
            		    
            		   Hashtable sheetInfo= exporter.getLinkedReportInfo(); 
        			   String link= hl.getValue();	
        			   // Link fix-up: the text after !A is read as a number, increased by one and
        			   // looked up in the exporter's linked report info; when found, the suffix
        			   // becomes the found Integer plus one. For example ...!A3 looks up 4, and a
        			   // stored 6 turns it into ...!A7. A link with !A at index 0 or without !A is
        			   // kept as is.
        			   String paramName="!A";
						String linkSheetN = "";
	        			   int pos= link.indexOf(paramName);
						if(pos>0){
							linkSheetN = link.substring(pos+paramName.length());						
						}
						Object linkedSheetN = null;
						if (linkSheetN.length() > 0) {
							int n = Integer.valueOf(linkSheetN).intValue() + 1;
							linkedSheetN = sheetInfo.get(new Long(n));
						}
						if(linkedSheetN!=null)
		        			link = link.substring(0,	pos + paramName.length()).concat(Integer.toString(((Integer)linkedSheetN).intValue()	+ 1));
					
            			wSheet.addHyperLink(new HLink(hl.getRowF(),hl.getRowL(),hl.getColF(),hl.getColL(),link,hl.getType()),wbook.getGlobalWorksheet(),encoding,null,true);
            		}
            		if(fml!=null){
            			// The parsed value is passed with the formula; if building the Formula
            			// throws an Error, the number alone is written instead.
            			try {
        	               wSheet.addFormula(new Formula(row,col,xf,fi.getVale(),(short)1,fml), worksheet);
						} catch (Error e) {
							if(JRLog.isTrace(6))
		            	     JRLog.trace(6, 5405101, e);
							wSheet.addCell(new BNumber(row,col,xf,fi.getVale()));
						}       	            
            		}
            		else
            		   wSheet.addCell(new BNumber(row,col,xf,fi.getVale()));
            		// Drops the written cell from the sheet's pending sums.
            		vSums.remove(cellKey);
            	  }
            		// Merge regions use the spans stored by makeFormularArea and are added even
            		// when no value was written.
            		if (cell != null){
    					addMergeRegion(cell.row, cell.col, cell.rowSpan,
    							cell.colSpan, xf, wSheet);
    				}
        	   }   
               }
            // Both entries for the sheet are dropped once it is written; sheetCellIndexes is
            // shared by all saved states, so a later state listing the same sheet finds no cell
            // indexes and skips it.
            sums.remove(sheet);
            sheetCellIndexes.remove(sheet);
         }  
     }
    }
  }

	/**
	 * Merges a cell with its spans and fills each covered cell except the top-left one with a
	 * Blank in the same Xf. Spans count extra cells: rowSpan 1 and colSpan 2 give a region of 2
	 * rows by 3 columns and 5 blanks; spans of 0 in both directions add nothing. Row and column
	 * are cast to short for the Region.
	 */
	private void addMergeRegion(int row, int col, int rowSpan, int colSpan,
			int xf, Worksheet wSheet) {
		if (colSpan > 0 || rowSpan > 0) {
			wSheet.addMergeRegion(new Region((short) row, (short) col,
					(short) (row + rowSpan), (short) (col + colSpan)));
			for (int r = 0; r < rowSpan + 1; r++)
				for (int c = 0; c < colSpan + 1; c++)
					if (r != 0 || c != 0)
						wSheet.addCell(new Blank(row + r, col + c, xf));
		}
	}

   /**
    * Builds the formula text from a FormulaInfo's areas, or returns null when there are no areas,
    * when more than 30 references would be produced, when an unconverted cell key is met while the
    * current sheet number is above 3, when an area key has another type, or when the cache maps
    * the formula to no Excel function. String keys are the sheet-and-column prefixes made by
    * recordArea, each with a table of 1-based rows; Long keys are cell keys not yet converted.
    */
   private String buildFormula(FormulaInfo info,ExcelSheetMaker maker){
   	Hashtable areas=info.getAreas();
	String stt="(";
	int size=0;
	  if(areas==null)
	     return null;
	  else
	  {
       Enumeration iarea=areas.keys();        
       while(iarea.hasMoreElements()){
   	    Object area=iarea.nextElement();    	    
   	if(area instanceof String)
           {
        	  String reg=(String)area;
        	  // effecRange is the column letters after the sheet name, repeated after the colon.
        	  // For example Sheet1!C with rows 3, 4, 5 and 9 appends Sheet1!C3:C5,Sheet1!C9, to
        	  // the text.
        	  String effecRange=reg.substring(reg.indexOf('!')+1);
              Enumeration rows=((Hashtable)areas.get(reg)).keys();
              Vector rg = new Vector();            
              while(rows.hasMoreElements())
            	 rg.add(rows.nextElement());
           rg=toRanges(rg);
           int rgS = rg.size();
           // size counts references across all areas, one per range.
           size+=rgS;
           // Excel limits a function to 30 arguments
           if(size>30)
        	  return null;
           for(int i=0;i<=rgS-1;i++){
              int[] range = (int[])rg.elementAt(i);
              if(range[0]!=range[1])
           	    stt+=reg+range[0]+':'+effecRange+range[1]+',';
              else
                stt+=reg+range[0]+',';
            }          
           }   
           else if (area instanceof Long&&maker.getCurrentSheetN()<=3){          
        	   // Uses the current sheet name and turns the zero-based row into Excel's 1-based
        	   // row; the check uses size+1, so this path stops one reference earlier than the
        	   // string path.
        	   long cellKey = Long.parseLong(area.toString());   
        	   int row=ExcelToolkit.getFactor1FromKey(cellKey)+1;
               int col=ExcelToolkit.getFactor2FromKey(cellKey);
               size++;
               if(size+1>30)
            	 return null;
        	   String reg=maker._currentSheetName+'!'+columnLetters(col);
        	   stt+=reg+row+',';
            }else
        	 return null;
       }
      }   
    
    // Cuts the trailing comma and closes the argument list, for example (Sheet1!C3:C5,Sheet1!C9).
    stt=stt.substring(0,stt.length()-1);
    stt=stt+')';       	  
    String function=cache.getExcelFunction(info.getFunction());    
    if(function==null||function.length()<=0)
    	return null;
    function=function.toUpperCase();
    // DEVSQ1 to DEVSQ4 expand into population standard deviation, sample standard deviation,
    // population variance and sample variance, dividing DEVSQ by the count or the count minus 1
    // and taking the square root for the first two. COUNT maps to COUNTA, which counts non-empty
    // cells, and any other function is prefixed as is, e.g. SUM(Sheet1!C3:C5,Sheet1!C9).
    if(function.equalsIgnoreCase("DEVSQ1"))
        stt="SQRT(DEVSQ"+stt+'/'+"Count"+stt+')';
    else if(function.equalsIgnoreCase("DEVSQ2"))
        stt="SQRT(DEVSQ"+stt+'/'+"(Count"+stt+"-1))";
    else if(function.equalsIgnoreCase("DEVSQ3"))
        stt="DEVSQ"+stt+'/'+"Count"+stt;
    else if(function.equalsIgnoreCase("DEVSQ4"))
        stt="DEVSQ"+stt+'/'+"(Count"+stt+"-1)";
    else if(function.equalsIgnoreCase("COUNT"))
    	stt="COUNTA"+stt;
    else 	
    	stt=function+stt;		                     
    return stt;
   }	
   /**
    * Shared value that marks a row as present in an area's row table.
    */
   Boolean trueValue =  new Boolean(true);	
  /**
   * Moves one cell key in a FormulaInfo's areas from its raw Long form to the form buildFormula
   * reads: the key is removed and its 1-based row is added under sheetName!letters. For example
   * the key of row 4, column 2 on Sheet1 becomes row 5 under Sheet1!C. A FormulaInfo that does not
   * hold the key is left unchanged, so this can be called for every summary.
   */
  private void recordArea(FormulaInfo info,long cellKey, String sheetName){
	 Hashtable areas=info.getAreas();
	 if(areas != null && areas.get(new Long(cellKey)) != null)
	 {
		   int row = ExcelToolkit.getFactor1FromKey(cellKey);
		   int col = ExcelToolkit.getFactor2FromKey(cellKey);
		   areas.remove(new Long(cellKey));
		   Hashtable tmpcols = null;
		   String key=sheetName+'!'+columnLetters(col);
		   if(areas.get(key) == null)
		   {
			  tmpcols = new Hashtable();
			  tmpcols.put(new Integer(row + 1), trueValue);
		   }else{
			  tmpcols = (Hashtable)areas.get(key);
			  tmpcols.put(new Integer(row + 1), trueValue);
		    }
		    areas.put(key,tmpcols);
		    info.setAreas(areas);
	   } 
   }
   // Converts a zero-based column index to Excel column letters.
   private String columnLetters(int column){
    String col="";               
    // One letter up to column 25; above that, div gives the first letter. For example 27 gives div
    // 1 and remainder 1, so AB; two letters reach up to column 701, ZZ.
    int div = column / 26;
    char word[] = {'A'};
    if(div == 0)
    	word[0] = (char)(65 + column % 26);
    else
    {
       word = new char[2];       
       word[0] = (char)(64 + div);         
       word[1] = (char)(65 + column % 26);
    }
    col = new String(word);
    return col;
   } 	
   /**
    * Returns the Xf index for a database field's cell, starting from the style made by
    * createStyle. For non-blank numeric values with a user format, and for date and time values
    * with one, the Xf's format index is set from that format first; BIT and other types keep the
    * style as is. An exception inside is logged and passed to each listener's noteError, and the
    * index is still returned.
    */
   private int applyFormat(DSDBField celld, GlobalWorksheet wKBook,ExcelSheetMaker maker,String sheetName) throws IOException 
   {
        String value = celld.toString().trim(); 
        Xf xf = maker.createStyle(celld);
	   if(!value.equalsIgnoreCase("")) 
	    {
		    try{
        	   String userFormat = CCUtil.getStringPropertyByName(celld, "Format"); 
	           switch(celld.getValue().getColDesc().getSqlType())
	           {                
	              case Types.BIT:
	            	  wKBook.getXfIndex(xf);
				      break;
	              case Types.BIGINT:
	              case Types.DECIMAL:
	              case Types.DOUBLE:
	              case Types.FLOAT:
	              case Types.INTEGER:
	              case Types.NUMERIC:
	              case Types.REAL:
	              case Types.SMALLINT:
	              case Types.TINYINT:
    		         if((userFormat == null) || userFormat.equals("") || userFormat.equalsIgnoreCase("null"))
    		         {    		           
    		         }else{
    		        	   ExcelToolkit.trimSpace(value);
                           xf.setFormatIndex(wKBook.getFormatIndex(userFormat,sheetName));  
		 				       wKBook.getXfIndex(xf);   		 						
						     }  
	                 break;
	              case Types.TIMESTAMP:
	              case Types.DATE:   
	              case Types.TIME:   
	    		         if((userFormat == null) || userFormat.equals("") || userFormat.equalsIgnoreCase("null"))
	    		         {	    		           
	    		         }else{	    		        	 
	                           String exFormat = "";
	                           String rs = "";
	                           // MMMMM is reduced to MMMM: the text before it without its last
	                           // character is kept, followed by MMMM and the text after the last
	                           // M. For example dd MMMMM yyyy becomes ddMMMM yyyy.
	                           int alen = userFormat.length();
	                           int pos = userFormat.indexOf("MMMMM");
	                           if(pos >= 0)
	                           {
	                              if(pos != 0)
		                          {
			                          exFormat = userFormat.substring(0,pos - 1);
		                          }
		                          exFormat += "MMMM"; 		                                       		                         
		                          int length = userFormat.lastIndexOf('M');
		                          exFormat += userFormat.substring(length + 1,alen);
		                          rs = exFormat; 		                             	                                                         
	                           }else{
	                               rs = userFormat;
	                               }
	    	                    // A trailing space and a becomes an escaped space and AM/PM, so
	    	                    // hh:mm a becomes hh:mm\ AM/PM; a format shorter than 2 characters
	    	                    // throws here and goes to the catch below.
	    	                    int slen = rs.length();
	    	                    String timepara = rs.substring(slen-2);
	                             if(timepara.equals(" a")) {
			                          rs = rs.substring(0,slen-2);
			                          rs += "\\ AM/PM";   
			                          xf.setFormatIndex(wKBook.getFormatIndex(rs,sheetName));
		                            }else if((rs.indexOf('z') == -1)&&(rs.indexOf('Z') == -1)) {
		                              xf.setFormatIndex(wKBook.getFormatIndex(rs,sheetName));
		                            }
	                             wKBook.getXfIndex(xf);   
			                      }
	    			          break;
	              default:
	            	  break;
	           }		        
	       }catch(Exception  ex){
		if(JRLog.isError(2))
        		JRLog.error(2, 5405101, ex);
			if(exporter.getListeners()!=null){
				for(int i=0;i<exporter.getListeners().length;i++)
					exporter.getListeners()[i].noteError(Thread.currentThread(),ex,0,"");
			}
	        } 
	   }
	    // The index is read after any format change above, so it reflects the final Xf.
	    int indx = wKBook.getXfIndex(xf);
        return indx;
   }
  /**
   * Runs for a written cell. For a database field while summaries exist, the cell's key is
   * converted in every summary and in every sheet's sums to a reference on the current sheet. If
   * the current sheet has a summary cell at this key, the field value is stored in its FormulaInfo
   * along with the hyperlink, and the cell's Xf index and spans are kept for makeFormularRecord.
   * Returns true only for a summary cell of a numeric SQL type.
   */
  protected  boolean makeFormularArea(ExcelCell excelCell,ExcelSheetMaker sheetWriter,GlobalWorksheet wbook,String sheetName,HLink hlink) throws IOException
    {     
        boolean suppored=false;
      if (getHasSum()) {        
		Object obj = excelCell.object;
		if(obj instanceof DSDBField){	
		   // The key is built row first, matching how makeFormularRecord splits keys.
		   long key = ExcelToolkit.createKey(excelCell.row,excelCell.col);   	  
		   Enumeration summarys= summaries.elements();
		   while(summarys.hasMoreElements())
		   {
			   recordArea((FormulaInfo)summarys.nextElement(),key,sheetWriter.getCurrentSheetName());
		   }
	       Enumeration iSheets = sums.keys();
	       while(iSheets.hasMoreElements())
	       {
	          String hs = (String)iSheets.nextElement();
	          Hashtable vpcells = (Hashtable)sums.get(hs);
	          Enumeration iCells= vpcells.keys();
	          while(iCells.hasMoreElements()){
	        	  // FormulaInfos held by summary cells are converted as well, since buildFormula
	        	  // reads their areas.
	        	  recordArea((FormulaInfo)vpcells.get((Long)iCells.nextElement()),key,sheetWriter.getCurrentSheetName());
	          }
	          sums.put(hs,vpcells);	
	          String sheetsum=sheetWriter.getCurrentSheetName();     	        	          
	           // The rest runs only when the current sheet's sums hold a FormulaInfo for this key,
	           // that is, when the field is a summary cell.
	           if(sums.get(sheetsum)==null) continue;
	           Hashtable vpcs = (Hashtable)sums.get(sheetsum);	          
	           if(!vpcs.containsKey(new Long(key)))
	        	  continue;	         
	           FormulaInfo fi=(FormulaInfo)vpcs.get(new Long(key));                                      
               // A numeric cell whose value does not parse keeps this default value of 15.
               double val=15;                                      
               String userFormat = CCUtil.getStringPropertyByName((DSDBField)obj, "Format");                
               String value = obj.toString();                
               DbValue dbValue = ((DSDBField)obj).getValue();
               int typeN = dbValue.getColDesc().getSqlType();
		       if(dbValue!=null&&!dbValue.isNull()&&!value.equalsIgnoreCase("")){		           		           		        
		           switch(typeN)
		           {
		              case Types.BIGINT:
		              case Types.DECIMAL:
		              case Types.DOUBLE:
		              case Types.FLOAT:
		              case Types.INTEGER:
		              case Types.NUMERIC:
		              case Types.REAL:
		              case Types.SMALLINT:
		              case Types.TINYINT:		            	  
		    		         // Without a user format the trimmed text is parsed directly; with
		    		         // one, a DecimalFormat built from the report format's pattern and the
		    		         // exporter's locale parses it. A parse failure prints the stack trace
		    		         // and keeps 15.
		    		         if((userFormat == null) || userFormat.length() == 0 || userFormat.equalsIgnoreCase("null"))
		    		         {	    		        	   
		    		        	 try {
		    		        		 val=Double.parseDouble(ExcelToolkit.trimSpace(value));
		    		        	 } catch (NumberFormatException e) {
		    		        		 e.printStackTrace();
		    		        	 }
		    		         }else{ 
		    		                value=ExcelToolkit.trimSpace(value);
		    		                jet.util.DbValueFormat rf=ReportFormat.getOneFormat(typeN,ExcelToolkit.trimSpace(userFormat),exporter.getLocale());
		    		                DecimalFormat df=new DecimalFormat(rf.getPattern(),new DecimalFormatSymbols(exporter.getLocale()));
		    		                try {
										val=df.parse(value).doubleValue();
									} catch (ParseException e) {
										e.printStackTrace();
									}
		    				     }
		    		         suppored=true;
		    		         fi.setIsSupportedByExcel(suppored);
		    		         fi.setValue(val);
			                 fi.setHLink(hlink);		    		         
		    		         break;
		                  // Text, date and time values do not set the value, the support flag or
		                  // the hyperlink of the FormulaInfo.
		                  case Types.CHAR:
						          case Types.VARCHAR:
						          case Types.LONGVARCHAR:			        	    		            		           
								      break;
						          case Types.TIMESTAMP:
						          case Types.DATE:   
						          case Types.TIME:		                         
		                          default:
		    			         break;
		              }		               
		       }
				// The Xf index goes under the enumerated sheet's entry, and the cell's row, column
				// and spans go into cells for its merge region.
				Hashtable setSums; 
				if(!sheetCellIndexes.containsKey(hs)){
				         setSums = new Hashtable();
				}else{          
			             setSums = (Hashtable)sheetCellIndexes.get(hs);
				}
				int indx= applyFormat((DSDBField) obj,wbook,sheetWriter,sheetName);
				setSums.put(new Long(key),new Integer(indx));		        	
			    sheetCellIndexes.put(hs,setSums);
			    // Only position and spans are kept; the cell object is not needed later.
			    ExcelCell ce=new ExcelCell(excelCell.row,excelCell.col,excelCell.rowSpan,excelCell.colSpan,null); 
			    cells.put(new Long(key),ce);						     						     			
		  } 
       }
      } 
	 return  suppored;   	 
   }  
    // Collapses sorted row numbers into consecutive [start, end] ranges.
    private Vector toRanges(Vector vec)   
    {   
           Collections. sort(vec);
           int iStart = 0;   
           int iEnd = 0;   
           int size = vec.size();   
           int cRange = 0;   
           int[] range = new int[2];  
           Vector ranges=new Vector();
           range[0] = 0; range[1] = 0;
           for (int i = 0; i < size; i++) {   
                   cRange = ((Integer)vec.get(i)).intValue(); 
                   // Both ends 0 marks that no range is open; rows come from recordArea as
                   // 1-based, so 0 is never a real row. For example 9, 3, 5, 4 sorts to 3, 4, 5, 9
                   // and yields [3,5] and [9,9].
                   if(range[0] == 0&&range[1] == 0) {
	                   range[0] = cRange;
	                   range[1] = cRange;
                   } else if(range[1] == (cRange - 1)){
                	     range[1] = cRange;
                   }else{
                        iStart=range[0]; iEnd=range[1];
                        ranges.add(new int[]{iStart,iEnd});
                        range[0] = cRange;
    	                range[1] = cRange;                        
                   }
            }    
           // The last open range is added after the loop; an empty input yields no ranges.
           if(range[0] != 0&& range[1] != 0){
        	   ranges.add(range);
           }
          return ranges;   
  }
   /**
    * Merges the sumsPerPg table saved for each cache key met on this page into the sums entry for
    * sheetN of the live table set; a cell key already present is overwritten by a later one. Index
    * 6 of a saved state is sumsPerPg, as laid out by saveState, and keys with an empty one are
    * skipped.
    */
   void collectSums(String sheetN){
	   if(getHasSum()){
		   if(sums==null)
		 	  sums=new Hashtable();
		   int op= elements.size();
		   for(int i=0;i<op;i++){
		       Object key= elements.get(i);
		       Vector save=(Vector)savedSheets.get(key);
		       Hashtable temp=(Hashtable)save.get(6);
		       if(temp ==null||temp.size()==0)
		       	  continue;
		       String sheetN2=new String(sheetN);
		       if(sums==null){
		    	   sums=new Hashtable();
		    	   sums.put(sheetN2, temp);
		       }
		       else if(!sums.containsKey(sheetN2)){		    	   
		           sums.put(sheetN2, temp);
		       }else{
		    	   Hashtable old=(Hashtable)sums.get(sheetN2);
		    	   old.putAll(temp);
		    	   sums.put(sheetN2, old);
		    	   temp=null;
		       }
		   } 
	   } 
   }
 
    /**
     * Group-suffix stack per template, so begin and end markers of different templates keep
     * separate stacks.
     */
    private Hashtable stacksByTemplate = new Hashtable();
	/**
	 * Suffixes of the open groups of currentTemplate; the top belongs to the innermost group.
	 */
	private Stack groupNames = new Stack();
	private Object currentTemplate;
  /**
   * Switches groupNames to the stack of the container's template, compared by identity: the live
   * stack is stored under the previous template and the new template's stored stack is taken, or a
   * new one when none exists. The first call only records the template.
   */
  private void handle(DSContainer container){ 
	 DSTemplatible template=container.getTemplate();   
	 if(currentTemplate==null)
	    currentTemplate=template;
	 if(currentTemplate!=template){
        stacksByTemplate.put(currentTemplate, groupNames); 
		if(stacksByTemplate.containsKey(template)){
	 	   groupNames=(Stack)stacksByTemplate.get(template);
		}
	    else{
	       groupNames= new Stack();
	    }
		currentTemplate=template;
	 } 
  }     
  
   /**
    * Long cell key to the position and spans of summary cells, filled by makeFormularArea and read
    * by makeFormularRecord for merge regions.
    */
   private Hashtable cells=new Hashtable(); 
   private ExcelCell getCell(Long cellKey){
	   return (ExcelCell)cells.get(cellKey);
   }
   /**
    * handle runs first on the group's parent, so the push or pop lands on the stack of that
    * parent's template; a begin pushes its special info even when null, and an end pops only when
    * the stack is not empty.
    */
   private void updateGroupStack(DSGroup group){
	  DSGroup group1=group;
	  handle((DSContainer)group1.getParent());     
      if(group1.getFlag() == -1)
      {
   	     String specialHyperLink = group1.getBeginSpecialFInfo();
   	     groupNames.push(specialHyperLink);	 
       }
      else if(group1.getFlag() == 1)
      {
    	  if(!groupNames.isEmpty())
              groupNames.pop();
      }
   }   
/**
 * Makes the summary tables of this object's cache key on the current page the live ones. The first
 * key starts fresh tables; on a key change the live tables are saved under the old key and the new
 * key's saved tables are restored, or fresh ones are created. The same key again changes nothing.
 */
public void setCurrentKey(JRObjectResult key) {
	Object ha = cache.getKey(key, exporter.getCurrentPageNum());
	if (!elements.contains(ha))
		elements.add(ha);
	if (currentKey == null) {
		currentKey = ha;
		init();
	} else if (!currentKey.equals(ha)) {
		if (savedSheets == null) {
			savedSheets = new Hashtable();
		}
		saveState();
		currentKey = ha;
		Vector save = (Vector) savedSheets.get(ha);
		if (save == null)
			init();
		else
			restoreState(save);
	}
} 
/**
 * Replaces every summary table with an empty one and saves them at once under currentKey, so the
 * key has a saved state even if no switch follows; getHasSum is false afterwards until getSumInfo
 * registers again.
 */
private void init(){
	if(savedSheets==null)
	   savedSheets=new Hashtable();
	 summaries = new Hashtable();
     fldsOnSum = new Hashtable();
     sums = new Hashtable();
     groups = new Hashtable();
     subGps = new Hashtable();
     subreport = new Hashtable();
     sumsPerPg = new Hashtable();
     subFldsOnSum = new Hashtable();
     saveState();
}
/**
 * Cache key whose tables are live; null until the first setCurrentKey.
 */
private Object currentKey = null;
/**
 * Cache key to the Vector of eight tables written by saveState.
 */
private Hashtable savedSheets;

// Stores the current summary tables under the current key; restoreState reads them back in the same order.
private void saveState(){
	// Index 6 is sumsPerPg, which collectSums reads directly from this layout.
	Vector states=new Vector();
	states.add(summaries);
	states.add(fldsOnSum);
	states.add(sums);
	states.add(groups);
	states.add(subGps);
	states.add(subreport);
	states.add(sumsPerPg);
	states.add(subFldsOnSum);
	savedSheets.put(currentKey, states);
}
/**
 * The saved tables are assigned by reference, so later changes to the live tables also change this
 * saved state.
 */
private void restoreState(Vector save){
	summaries=(Hashtable)save.get(0);
	fldsOnSum=(Hashtable)save.get(1);
	sums=(Hashtable)save.get(2);
	groups=(Hashtable)save.get(3);
	subGps=(Hashtable)save.get(4);
	subreport=(Hashtable)save.get(5);
	sumsPerPg=(Hashtable)save.get(6);
	subFldsOnSum=(Hashtable)save.get(7);
}	 
}
