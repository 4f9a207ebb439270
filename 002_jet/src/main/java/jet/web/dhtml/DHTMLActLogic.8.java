package jet.web.dhtml;

import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.connect.DbValue;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptRenderer;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ReportFormat;

/**
 * Handles DHTML client actions. Each handler reads request parameters from a Hashtable and returns
 * a Hashtable for the client, holding "targeturi" and usually "refreshDIVs", a list of DIV names
 * each wrapped in bars.
 */
public class DHTMLActLogic {

	/**
	 * Design service used for the component lookup, the page environment and the top or bottom N
	 * values. It starts as null.
	 */
	private DesignService ASCENDING = null;
	
	/**
	 * Applies property edits from the request to one component. Each property key maps to a
	 * String[] of {encoded value, mark}. The edits are sent as message 11.
	 */
	private Hashtable doubleValue(Hashtable table, DHTMLSession session,DHTMLRptSet set,DHTMLRptSheet sheet)
	throws JDException  {

		Hashtable sendTable = new Hashtable();
                try
                {

                    Hashtable properties = new Hashtable();
                    Hashtable marks = new Hashtable();
                    Hashtable changeby_flag = new Hashtable();
                    Hashtable renderProperties = new Hashtable();
                    Hashtable renderMarks = new Hashtable();
                    boolean isRenderChanged = false;
                    int customizeRenderType = -1;
                    JetRptObject renderComp = null;

                    String comp_name = "";

                    String dsid = (String) table.get("dsid");
                    String inst_name = (String) table.get("inst_name");
                    String major_sheet_id = (String) table.get(DHTMLConstant.URI_COMPONENT);
                    String minor_sheet_id = (String)table.get("subkey");
                    
                    // An empty string or "null" in any case counts as absent, so the page panel
                    // lookup gets a real null.
                    if(major_sheet_id!=null && (major_sheet_id.equals("") || major_sheet_id.equalsIgnoreCase("null"))) {
                    	major_sheet_id = null;
                    }
                    if(minor_sheet_id!=null && (minor_sheet_id.equals("") || minor_sheet_id.equalsIgnoreCase("null"))) {
                    	minor_sheet_id = null;
                    }
                    
                    JetRptObject comp = null;
                    String engine_keyword = null;
                    // Without a dsid, comp gets a value only through the inst_name lookup below;
                    // otherwise comp.getInstName() throws, and the exception is rethrown as a
                    // JDException.
                    if ( dsid != null )
                    if ( dsid.equals("REPORT_PAGE_PANEL") )
                        comp =sheet.getPagePanel(sheet.getRptSetId(), sheet.getRptId(), major_sheet_id, minor_sheet_id);
                    else if (dsid.equals("REPORT_PANEL") )
                        comp = sheet.getReportPanel();
                    else
                    {
                        comp =
                            (JetRptObject) ( (DSTemplatible) sheet.getRstObj(dsid).
                                             getTemplate());

                        // The engine keyword is taken only when the component is not itself a
                        // subreport.
                        if (! (comp instanceof JetRptSubReport))
                        engine_keyword = DToolkit.getSubReportKey(sheet,dsid);
                    }
                    

                    if(inst_name != null)
                    {

                        // inst_name picks a chart child by name; if no child matches, comp stays
                        // the chart platform.
                        if(comp instanceof JetRptChartPlatform)
                        {
                            Vector cpts = ((JetRptChartPlatform)comp).getChildren();

                            for(int i=0;i < cpts.size(); ++i)
                            {
                                if(((JetRptChartComponent)cpts.get(i)).getInstName().equals(inst_name))
                                {
                                    comp = (JetRptChartComponent)cpts.get(i);
                                    break;
                                }
                            }
                        }
                        else if (comp instanceof JetRptGroupHeaderPanel || comp instanceof JetRptGroupFooterPanel)
						{
							JetRptObject f_comp = (JetRptObject)comp.getParent();
							if (f_comp.getInstName().equals(inst_name))
							{
								comp = f_comp;
							}
						}
						else
						{
							comp = DHTMLAssembler.getComponent(ASCENDING,sheet, inst_name, dsid);
						}
                    }

                    // Every request key is tried as a property name. Keys that are not properties,
                    // such as dsid or sessionid, get no JetProperty and are skipped.
                    Enumeration enu = table.keys();
                    String instName = comp.getInstName();

                    String propName = "";
                    JetProperty jp = null;

                    while (enu.hasMoreElements())
                    {
                        Object targetValue = null;
                        Boolean mark = null;

                        propName = (String) enu.nextElement();
                        jp = comp.nameToProperty(propName);

                        // if the property is not in the current component,
                        // try to find it in the renderer (renderComp)
                        if ( jp == null && comp instanceof JetRptField)
                        {
                            RptRenderer currentRender = ((JetRptField)comp).getJetRptMode().getCurrentRender();
                            int cusType = -1;
                            JetRptObject renderComponent = null;
                            // A non-numeric customize_rendertype throws NumberFormatException
                            // here, which ends as a JDException.
                            if(table.get("customize_rendertype") != null)
                                            cusType = Integer.parseInt((String)table.get("customize_rendertype"));
                            if ( currentRender.getRenderType() == cusType ){
                                renderComp = (JetRptObject)currentRender;
                            } else {
                                customizeRenderType = cusType;
                                isRenderChanged = true;
                                renderComp = getCSSFileName(cusType);
                            }
                          
                            if ( renderComp != null )
                                jp = renderComp.nameToProperty(propName);
                        }

                        if (jp != null)
                        {
                            // A mark of exactly "true" or "false" sets mark; any other text leaves
                            // it null.
                            String[] value = (String[]) table.get(propName);
                            value[0] = DHTMLUtil.decode(value[0]);
                            String mStr = value[1]; 
                            if (mStr.equals("true"))
                                mark = Boolean.TRUE;
                            if (mStr.equals("false"))
                                mark = Boolean.FALSE;

                            // color values: "#rrggbb" becomes "0xrrggbb"
                            if(jp.getPropType() == 2) {
                                value[0] = value[0].replaceFirst("#", "0x");
                                // Example: "#ff0000" and "ff0000" both become "0xff0000".
                                // "#Transparent" becomes "0xTransparent" and then "Transparent".
                                // When the mark is "true", only the "#" is replaced.
                                if(!value[0].startsWith("0x") && 
                                   !value[0].equals("Transparent") && !value[1].equalsIgnoreCase("true")) {
                                    value[0] = "0x" + value[0];
                                } 
                                if(value[0].equalsIgnoreCase("0xTransparent") && !value[1].equalsIgnoreCase("true")) {
                                    value[0] = "Transparent";
                                }
                            }

                            String v = "";

                            // A marked value is taken as is, with no unit conversion.
                            if (value[1].equalsIgnoreCase("true"))
                            {
                                v = value[0];
                            }
                            else
                            {
                                if (jp.canChangeByOthers())
                                {

                                }

                                // Unit values arrive in inches; font sizes arrive in points.
                                // Example: FontSize 12 gives 12 / 72 = 0.1667 inch before
                                // conversion.
                                if ( jp instanceof JetUnitNumber){
                                    Double dd = new Double(value[0]);

                                    if(propName.indexOf("FontSize") != -1)
                                        v = String.valueOf(Unit.convertInchToUnit(dd.doubleValue()/72));
                                    else
                                        v = String.valueOf(Unit.convertInchToUnit(dd.doubleValue()));
                                }else{
                                    v = value[0];
                                }
                                
                                // changing a system field's type resets its format
                                if(comp instanceof JetRptSystemField && propName.equals("FieldType")){
                                	JetRptSystemField sf = (JetRptSystemField)comp;
                                	
                                	// The new field type takes the first format listed for the
                                	// column type.
                                	Vector rfvList = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(sf.fieldType.intValue()));
                                	((JetProperty)sf.nameToProperty("Format")).set((String)rfvList.elementAt(0));
                                }
                                
                            }
                            
                           

                        // For fields, a property goes to renderProperties if the renderer defines
                        // it, and to properties otherwise. If no renderer is found, the property
                        // is dropped. The continue skips the shared marks and flag updates below.
                        if(comp instanceof JetRptField){
                        	RptRenderer currentRender = ((JetRptField)comp).getJetRptMode().getCurrentRender();                            
                            int cusType = -1;
                            JetRptObject renderComponent = null;
                            if(table.get("customize_rendertype") != null){
                               cusType = Integer.parseInt((String)table.get("customize_rendertype"));
                                
                               if ( currentRender.getRenderType() == cusType ){
                                   renderComponent = (JetRptObject)currentRender;
                               } else {
                                   customizeRenderType = cusType;
                                   renderComponent = getCSSFileName(cusType);
                               }
                               
                            } else {
                                 cusType=currentRender.getRenderType();
                                 renderComponent = (JetRptObject)currentRender;
                            }
                            if ( renderComponent != null ){                                  
                                  JetProperty jproperty = renderComponent.nameToProperty(propName);
                                  if (jproperty != null ) {
                                     if (jproperty instanceof JetUnitNumber)
                                     	renderProperties.put(propName, Integer.valueOf(v));
                                     else
                                     	renderProperties.put(propName, v);

                                     renderMarks.put(propName, mark);
                                     // The change flag is 2 when dynamic formulas are in use, and
                                     // 0 otherwise.
                                     if (set.isUseDyFormula) {
                                    	 changeby_flag.put(propName, new Integer(2));
                                     } else {
                                    	 changeby_flag.put(propName, new Integer(0));
                                     }
                                  } else {
                                      properties.put(propName, v);                             
                                      marks.put(propName, mark);
                                      if (set.isUseDyFormula) {
                                          changeby_flag.put(propName, new Integer(2));
                                      } else {
                                          changeby_flag.put(propName, new Integer(0));
                                      }
                                  }
                             }                             
                            continue;
						}
						else if (comp instanceof JetRptMultiValueContainer && propName.equalsIgnoreCase("SelectedValues"))
						{
							// A comma is appended before the split, so the last item is terminated
							// like the others.
							Object[] objArr = DHTMLWebAction.splitStr(v+",", ",");
							Vector selectedValues = new Vector();
							for(int i=0; i<objArr.length; i++)
							{
								selectedValues.add((String)objArr[i]);
							}
							properties.put(propName, selectedValues);
						}
                        else
                        {
                            properties.put(propName, v);
                        }
                        marks.put(propName, mark);

			if (set.isUseDyFormula) {
			    changeby_flag.put(propName, new Integer(2));
			} else {
			    changeby_flag.put(propName, new Integer(0));
			}                        

                     }
                  }
                    
                  
                    // With nothing changed and no render type switch, an empty table goes back and
                    // nothing is dispatched.
                    if (properties.size() <= 0 && renderProperties.size() <=0 && isRenderChanged==false)
                        return sendTable;
                    else {
                        Hashtable paramTable = new Hashtable();
                        paramTable.put("rpt_set_id", sheet.getRptSetId());
                        paramTable.put("rpt_name", sheet.getRptId());
                        paramTable.put("comp_name", instName);
                        if(properties.size() > 0) {
                            paramTable.put("properties", properties);
                            paramTable.put("marks", marks);
                            paramTable.put("changeby_flag", changeby_flag);
                        }
                        if ( renderProperties.size() > 0 )
                        {
                            paramTable.put("render_properties", renderProperties);
                            paramTable.put("render_marks", renderMarks);
                            // Both property groups share the same changeby_flag table.
                            paramTable.put("changeby_flag", changeby_flag);
                        }

                        if (customizeRenderType != -1 ) {
                            paramTable.put("render_type", String.valueOf(customizeRenderType));
                        }
                        if (engine_keyword != null)
                             paramTable.put("engine_keyword", engine_keyword);

                        DispatchMessage((String) table.get("sessionid"),
                                        (String) table.get("rptsetid"),
                                        (String) table.get("rptname"),
                                        11,
                                        paramTable, sendTable,
                                        (String) table.get("resumeAction"));

                           resetPipeLinePage(sheet);
			   String strNoRefresh=(String)table.get("NoRefresh");
			   // Only the exact text "true" suppresses the report refresh. The page environment is
			   // then rebuilt from the communicator, and the report DIV is left out of the refresh
			   // list.
			   boolean isNoRefresh=(strNoRefresh==null?false:strNoRefresh.equals("true"));
			   if(!isNoRefresh){
                            	sendTable.put("refreshDIVs",
                            				"|report||mainmenu||commontoolbar||dsotree||toctree|");                          
                            
	    	                sendTable.put("targeturi", "actionjsp/refresh.jsp");
                           }else{
                            	sheet.initPageEnv(ASCENDING.getCommunicator(sheet.getRptSetId(),sheet.getRptId()));
              			        sendTable.put("refreshDIVs",
                    				"|mainmenu||commontoolbar||dsotree||toctree|");    					
	                           sendTable.put("targeturi", "actionjsp/refresh.jsp");
                           }
                         

                            return sendTable;
                    }
                }
                catch (Exception ex)
                {
                    throw new JDException(ex);

                }

	}

	/**
	 * Sets crosstab expand states. The dsid can be a single String or a String[]. The expand
	 * parameter must have the same shape and, as an array, at least as many entries. Any other
	 * dsid type changes nothing.
	 */
	private void elementAt(Hashtable table, DHTMLRptSheet target) {
		Object dsIdList = table.get("dsid");
		Object crosstabExpandList = table.get(DHTMLConstant.CROSSTAB_EXPAND_PROPERTY);

		if(dsIdList instanceof String[]) {
			String[] dsids = (String[]) dsIdList;
			String[] expandedValues = (String[]) crosstabExpandList;
	
			for(int i=0;i<dsids.length;++i) {
				Boolean state =new Boolean(expandedValues[i].equals(DHTMLConstant.CROSSTAB_EXPANDED));
				target.setExpandCrosstabState(dsids[i], state);
			}
		} else if(dsIdList instanceof String) {
				String dsid = (String) dsIdList;
				String expandedValue = (String) crosstabExpandList;

				Boolean state = new Boolean(expandedValue.equals(DHTMLConstant.CROSSTAB_EXPANDED));
				target.setExpandCrosstabState(dsid, state);
		}

	}

	/**
	 * Passes the dialog status through unchanged, whatever its type.
	 */
	private void enableLinkCatalogMode(Hashtable table, DHTMLRptSheet target) {
		String dlgName = (String) table.get("dlgname");
		Object mode = table.get("status");

		DHTMLService.getInstance().setDlgStatus(target.getSessionId(),target.getRptSetId(),target.getRptId(),dlgName,mode);
	}

	/**
	 * Applies a style to a component by sending message 88.
	 */
	private Hashtable encode(Hashtable table, DHTMLSession session,DHTMLRptSet set,DHTMLRptSheet sheet)
	throws JDException {

		Hashtable sendTable = new Hashtable();
		int opType = 88;
		try	{

			String rptSetId = set.getRptSetId();
			String rptName = sheet.getRptId();

			String style = (String) table.get("selectedStyle");
			String compName = (String) table.get("componentName");
			String inherit = (String) table.get("isInheritStyle");
			String reCurr = (String) table.get("isReplaceCurrent");
                        String engine_keyword =(String)table.get("dsId");
                        engine_keyword = DToolkit.getSubReportKey(sheet,engine_keyword);

                        // Without componentName, the instance name of the dsId template is used;
                        // if there is no template, the report name is used.
                        if(compName == null || compName.equals("")) {
                            compName = rptName;
                            JRObjectResult resultComp= sheet.getRstObj((String)table.get("dsId"));

                            if(resultComp != null) {
                                DSTemplatible objTem = (DSTemplatible)resultComp.getTemplate();
                                if(objTem != null) {
                                    compName = objTem.getInstName();
                                }
                            }

                        }

			// strip the "(Default)" marker from the style name
			if(style == null)
				style = "";
			// Example: "Blue(Default)" becomes "Blue".
			if(style.indexOf("(Default)") != -1)
				style = style.substring(0, style.indexOf("(Default)"));
			if (!"true".equals(inherit))
				inherit = "false";
			if (!"true".equals(reCurr))
				reCurr = "false";			
			// "Inherit_Style" forces inheritance even when isInheritStyle was not "true".
			if (style.equals("Inherit_Style"))
				inherit = "true";
				
			String path = DHTMLUtil.getStyleFilePath(style);
                        // The request table itself is sent as the message parameters, so the
                        // request keys travel together with these added keys.
                        table.put("engine_keyword",engine_keyword);
			table.put("rpt_set_id", rptSetId);
			table.put("rpt_name", rptName);
			table.put("style_name", path);
			table.put("comp_name", compName);
			table.put("style_inherit", inherit);
			table.put("replace_current_style", reCurr);
			
			JDLog.indent("send to DesignService");
			if ( JDLog.isTrace(5) )
				JDLog.trace(5, 5910291);
			if ( JDLog.isTrace(5) )
				JDLog.trace(5, 34930212, rptSetId+"");
			if ( JDLog.isTrace(5) )
				JDLog.trace(5, 34930213, rptName+"");
			if ( JDLog.isTrace(5) )
				JDLog.trace(5, 34930304, path+"");
			JDLog.deIndent("send to DesignService");

			String sessionId = (String)table.get("sessionid");
			String rptSetIdTmp = (String)table.get("rptsetid");
			String rptNameTmp = (String)table.get("rptname");
			// If no style file path is found, or the path equals the style name (other than
			// "Inherit_Style"), the DIVs are refreshed without dispatching.
			if(path == null || (path.equals(style) && !path.equals("Inherit_Style"))) {
                            sendTable.put("refreshDIVs", 
            				"|report||mainmenu||commontoolbar|");
            			sendTable.put("targeturi", "actionjsp/refresh.jsp");
            				
            		return sendTable;
			}
			DispatchMessage(sessionId,rptSetIdTmp,rptNameTmp,opType,
								table, sendTable, (String)table.get("resumeAction"));

   				 	sendTable.put("refreshDIVs", 
        				"|report||mainmenu||commontoolbar|");    				 		
   				 	sendTable.put("targeturi", "actionjsp/refresh.jsp");
   				 	
			return sendTable;
		}
		catch (Exception ex)
		{
            if ( JDLog.isError(2))
                JDLog.error(2, 2910064, ex);
            throw new JDException(ex);
        }
	}

	/**
	 * Builds the select-values page URI for a column. Removing sessionid, rptsetid, rptname and
	 * dsid also changes the caller's table.
	 */
	private Hashtable encoding(Hashtable table, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet target)
		throws JDException {

		Hashtable sendTable = new Hashtable();
		String sessionId = (String)table.remove("sessionid");
		String rptSetId = (String)table.remove("rptsetid");
		String rptName = (String)table.remove("rptname");
		try
		{
			String dsid = (String)table.remove("dsid");
			String colN = DToolkit.getColName(target,dsid);
			String compN = DToolkit.getCompName(target,dsid);

			if ( JDLog.isAd() ) {
				JDLog.indent("param value");
				JDLog.print("dsid="+dsid);
				JDLog.print("col="+colN);
				JDLog.print("comp="+compN);
				JDLog.deIndent("param value");
			}

			String uri = "selectvalues.jsp?";
			uri += "sessionid="+sessionId+"&";
			uri += "rptsetid="+rptSetId+"&";
			uri += "rptname="+rptName+"&";
			uri += "menu=ture&";
			uri += "dsid="+dsid+"&";
			uri += "comp="+compN+"&";
			uri += "idx=0&";
			// Only the column name is URL-encoded; the other parts are inserted as they are.
			uri += "col="+(colN == null ? "" : URLEncoder.encode(colN));


			// When the column or the component cannot be resolved, targeturi is null.
			if ( colN == null || compN == null )
			{
				sendTable.put("targeturi", null);
			}
			else
			{
				sendTable.put("targeturi", uri);
			}

			return sendTable;
		}
		catch(Exception ex)
		{
			if ( JDLog.isError(2) )
				JDLog.error(2, 2910038, ex);

			throw new JDException(ex);
		}
	}

    /**
     * Echoes the digital ID check result. The key must be present, and any value other than
     * exactly "true" counts as false.
     */
    private Hashtable endsWith(Hashtable table,
                                           DHTMLSession     session,
                                           DHTMLRptSet      set,
                                           DHTMLRptSheet target)
        throws JDException
     {
       boolean isCheckOK;
       Hashtable sendTable = new Hashtable();
       Object tmpObj = (Object)table.remove("is_digitalid_checkok");
       String tmp = (String)tmpObj;
       if(tmp.equals("true"))
         isCheckOK = true;
       else
         isCheckOK = false;

       if(isCheckOK)
         sendTable.put("is_digitalid_checkok","true");
       else
         sendTable.put("is_digitalid_checkok","false");
       sendTable.put("targeturi","actionjsp/pdf_sign_digitalID_check.jsp");
       return sendTable;
     }

	/**
	 * Resizes the side panels. BOTTOM moves height from the TOC panel to the DSO panel, so their
	 * sum stays the same. Example: with increase 20, DSO goes from 200 to 220 and TOC from 300 to
	 * 280. LEFT and RIGHT both widen the left panel. Other directions change nothing but still
	 * refresh.
	 */
	private Hashtable equals(Hashtable params, DHTMLRptSet set) throws JDException {
		Hashtable result = new Hashtable();
		String direction = (String)params.get("DIRECTION");
		int increase = Integer.parseInt((String)params.get("INCREASE"));

		if(direction.equals("BOTTOM")) {
			set.setDSOPanelHeight(set.getDSOPanelHeight() + increase);
			set.setTocPanelHeight(set.getTocPanelHeight() - increase);
		} else if(direction.equals("RIGHT") || direction.equals("LEFT")) {
			set.setLeftPanelWidth(set.getLeftPanelWidth() + increase);
		}

		result.put("refreshDIVs", "|resizepanel|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}


	/**
	 * Applies a top or bottom N filter by sending message 84. The filter parameters are pushed
	 * before the try, so they are pushed even when this action fails.
	 */
	private Hashtable equalsIgnoreCase(Hashtable table, DHTMLSession session,DHTMLRptSet set,DHTMLRptSheet sheet) throws JDException {
		Hashtable sendTable = new Hashtable();
		RptToolkit.pushFilterParam(set, table);
		try {

			Hashtable paramTable = new Hashtable();
			String sessionId = (String)table.get("sessionid");
			String rptSetId = (String)table.get("rptsetid");
			String rptName = (String)table.get("rptname");
                        
			String topNComp = (String)table.remove(DHTMLConstant.URI_COMPONENT);
			String topNValue = (String)table.remove(DHTMLConstant.URI_TOPN_VALUE);
			String topNColumn = (String)table.get(DHTMLConstant.URI_COLUMN);

            String component = DHTMLUtil.unescape(topNComp);
            String col = DHTMLUtil.unescape(topNColumn);
            // The is-top-N parameter must be present; any value other than "true" in any case
            // means bottom N.
            boolean isTopN = ((String)table.get(DHTMLConstant.URI_IS_TOPN)).equalsIgnoreCase("true") ? true : false;
            String dsid =(String) table.get("dsid");
            int idx =0;
            // Without a dsid, group tree index 0 is used.
            if(!(dsid == null || dsid.trim().equals("")))
			    idx = this.error(sheet.getRstObj(dsid));
			String engine_keyword = DToolkit.getSubReportKey(sheet,dsid);
            String encoding = sheet.encoding;
            Vector customValue = exception(rptSetId,rptName,engine_keyword,component,col,idx,Integer.parseInt(topNValue),isTopN,encoding);

            // No values, or no expression, returns an empty table and refreshes nothing.
            if(customValue.size() == 0)
            	return sendTable;

            IExpression expr = RptToolkit.getTopNIExpression(ASCENDING,sessionId,rptSetId,rptName,engine_keyword,component,customValue,col);
            if(expr == null) return sendTable;

            paramTable.put("rpt_set_id", rptSetId);
            paramTable.put("rpt_name", rptName);
            paramTable.put("comp_name", component);
            paramTable.put("filter_expression", expr);
			if (engine_keyword != null)
				paramTable.put("engine_keyword", engine_keyword);
      	    DispatchMessage((String)table.get("sessionid"), rptSetId, rptName, 84, paramTable,sendTable,(String) table.get("resumeAction"));
		} catch (Exception ex) {
			if ( JDLog.isError(2) )	JDLog.error(2, 2910038, ex);
			throw new JDException(ex);
		}

		sendTable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		sendTable.put("targeturi", "actionjsp/refresh.jsp");
		return sendTable;

	}

    // walks up to the enclosing section or table and returns its group tree index
    private int error(JRObjectResult initResult)throws Exception
  	{
  		// The search stops at a body or subreport and then throws, so -1 is never returned.
  		JRObjectResult resultComp= initResult;
  		int idx = -1;

  		while (!(resultComp == null || (resultComp instanceof DSSection )
  			||(resultComp instanceof DSTableObject)))
  		{

  			if (resultComp instanceof DSBody)
  				resultComp = null;
  			else if (resultComp instanceof DSSubReport)
  				resultComp = null;
  			else
  				resultComp = (JRObjectResult) resultComp.getParent();
  		}
  		if (resultComp!= null)
  		{
  			if (resultComp instanceof DSSection )
  			{
  				idx = ((DSSection) resultComp).getGroupTreeIDX();
  			}
  			else if (resultComp instanceof DSTableObject)
  			{
  				idx = ((DSTableObject) resultComp).getGroupTreeIDX();
  			}
  		}
  		else
  			throw new Exception("getGroupTreeIDX error");

  		return idx;
  	}

    /**
     * Returns the values as strings, plus a Boolean as the last element when any value was null.
     * If every value was null, the result holds only that Boolean, so the caller still goes on to
     * build the filter.
     */
    private Vector exception(String rptSetId, String rptName,String engine_keyword,String comp_name,String col_name,int idx,int topNCount,
                  boolean isTopN,String encoding) throws JRScheduleException  {
    	DbValue dbvalues[] = null;
    	if (isTopN)
    		dbvalues = ASCENDING.getTopNValues(rptSetId, rptName,engine_keyword, comp_name, idx, col_name, topNCount);
    	else
       		dbvalues = ASCENDING.getBottomNValues(rptSetId, rptName,engine_keyword, comp_name, idx, col_name, topNCount);

         boolean isNull = false;
         Vector vec = new Vector();

          if (dbvalues == null || dbvalues.length ==0 )
           return vec;

          for (int i = 0; i < dbvalues.length; i++)
         {
            if (dbvalues[i].isNull())
               isNull = true;
            else
               vec.add(DataTools.parseValueToString(dbvalues[i], null));
         }

         // a trailing TRUE marks that a null value was among the results
         if (isNull)
            vec.add(new Boolean("true"));

        return vec;
    }
    
    
}
