package jet.web.dhtml;

import com.mirevo.util.JDLog;
import guitools.toolkit.Unit;
import java.util.Hashtable;
import java.util.Map;
import jet.JDException;
import jet.rptservice.api.design.DesignService;

/** DHTMLView的消息处理逻辑 */
public class DHTMLActLogic
{ 
	/** 报表设计服务 */
	private DesignService ASCENDING = null;
	
	/**
	 * <b><h4>功能描述：add</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Map：参数Map</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于add执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable add(Map param) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		try
		{  
			// The cast requires the caller to pass a Hashtable; any other Map raises
			// ClassCastException, which is wrapped below like every other failure.
			Hashtable ht = DHTMLAssembler.C( ASCENDING, (Hashtable)param);
			// A null result means nothing is dispatched, and the caller receives an empty table
			// with neither refreshDIVs nor targeturi.
			if(ht !=null)
			{
		    	// The "op" entry is removed from ht so the code travels only as the numeric
		    	// message argument, not as a parameter. It must hold a decimal integer: a missing
		    	// or non-numeric value makes Integer.parseInt throw NumberFormatException, which
		    	// the catch below wraps as a JDException.
		    	String op = (String)ht.remove("op"); 
		    	DispatchMessage((String)param.get("sessionid"),(String)param.get("rptsetid"),
						(String)param.get("rptname"),Integer.parseInt(op),ht,retParam,
						(String)param.get("resumeAction")); 
		    	// refreshDIVs lists div names, each wrapped in pipes. For example,
		    	// "|report||mainmenu|" names report and mainmenu, and refresh.jsp is the page the
		    	// client is sent to.
		    	retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		    	retParam.put("targeturi", "actionjsp/refresh.jsp");
			}		    	
		}
		catch (Exception e)
		{ 
			// Logging depends on the error level, but the exception is rethrown as a JDException
			// whether or not it was logged.
			if( JDLog.isError(2))
		    {
		    	JDLog.error(2, 2910040, e);
		    }
	        throw new JDException(e);
		}
        return retParam;
	}
	/**
	 * <b><h4>功能描述：addDHTMLRptSet</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于addDHTMLRptSet执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable addDHTMLRptSet( Hashtable param, DHTMLRptSheet theRDS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		// The move parameters are taken from param before getCommunicator is called with it.
		Hashtable ht = DHTMLAssembler.getMoveParams( param );
		// When getCommunicator returns true, the report div is refreshed with the rest. Otherwise
		// the sheet's page environment is reinitialised from a fresh communicator and "report" is
		// left out of the refresh list.
		if( getCommunicator( param, theRDS ) )
		{
			retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		else
		{
			theRDS.initPageEnv( ASCENDING.getCommunicator( theRDS.getRptSetId(), theRDS.getRptId() ) ); 
			retParam.put( "refreshDIVs", "|mainmenu||toctree||commontoolbar|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		// Here the refresh entries are put before dispatch, so anything DispatchMessage writes to
		// the same keys in retParam replaces them. Handlers that put after dispatch overwrite its
		// values instead.
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 56, ht, retParam, (String)param.get("resumeAction") ); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：addDHTMLRptSheet</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于addDHTMLRptSheet执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable addDHTMLRptSheet( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
    {
		// X and Y arrive as whole pixel counts in String form and leave as two-element String
		// arrays holding the inch value and "false". This changes the value type in param from
		// String to String[]. A missing or non-integer value throws NumberFormatException before
		// anything is dispatched; it is not wrapped as a JDException.
		String X = (String)param.remove("X");
    	String Y = (String)param.remove("Y");
    	double xu = Unit.convertPixelToInch( Integer.parseInt(X) );
    	double yu = Unit.convertPixelToInch( Integer.parseInt(Y) ); 
    	param.put("X", new String[] { String.valueOf(xu),"false" } );
    	param.put("Y", new String[] { String.valueOf(yu),"false" } );
        // doubleValue must see param only after the conversion above, since it receives the
        // rewritten X and Y entries.
        Hashtable retParam = doubleValue( param, theDS, theRDS, theRS);
        if( getCommunicator( param, theRS ) )
        {
        	retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
    		retParam.put("targeturi", "actionjsp/refresh.jsp");
        }
		else
		{
			// Uses the sheet's own set and report ids, not the ids read from param.
			theRS.initPageEnv( ASCENDING.getCommunicator(theRS.getRptSetId(),theRS.getRptId()) ); 
			retParam.put( "refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
	    return retParam;
    }
	/**
	 * <b><h4>功能描述：addDrillPath</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于addDrillPath执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
    private Hashtable addDrillPath( Hashtable param, DHTMLRptSheet theRS ) throws JDException
    {
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getRemoveParams( param );
		if( getCommunicator( param, theRS ) )
		{
			// dsotree is added to both refresh lists, and the report div is again dropped when
			// getCommunicator returns false.
			retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		else
		{
			theRS.initPageEnv( ASCENDING.getCommunicator( theRS.getRptSetId(), theRS.getRptId() ) );
			retParam.put( "refreshDIVs", "|mainmenu||toctree||commontoolbar||dsotree|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 99, ht, retParam, (String)param.get("resumeAction") ); 
		return retParam;
    }
    /**
	 * <b><h4>功能描述：addFlyFormula</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于addFlyFormula执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
    private Hashtable addFlyFormula( Hashtable param, DHTMLRptSheet theRS ) throws JDException
    { 
    	Hashtable retParam = new Hashtable(); 
    	Hashtable ht = DHTMLAssembler.getResizeComParams( param ); 
		// Message 57 is dispatched before the communicator check, so the check runs after the
		// message, unlike addDHTMLRptSet and addDrillPath, which check first.
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 57, ht, retParam, (String)param.get("resumeAction") ); 
		if( getCommunicator( param, theRS ) )
		{
			retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		else
		{
			theRS.initPageEnv( ASCENDING.getCommunicator( theRS.getRptSetId(), theRS.getRptId() ) );
			retParam.put( "refreshDIVs", "|mainmenu||toctree||commontoolbar|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		return retParam;
    }
	/**
	 * <b><h4>功能描述：Append</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable append( Hashtable param ) throws JDException
	{ 
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getResizeCellParams( param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 58, ht, retParam, (String)param.get("resumeAction") ); 
		// These puts follow dispatch, so they replace any refreshDIVs or targeturi DispatchMessage
		// may have put into retParam.
		retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp");
	    return retParam;
	}
	/**
	 * <b><h4>功能描述：blColumnName</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable blColumnName( Hashtable param ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getMergeTabularParams( param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 53, ht, retParam, (String)param.get("resumeAction") ); 
		// This refresh list leaves out toctree, unlike most handlers here.
		retParam.put( "refreshDIVs", "|report||mainmenu||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：booleanValue</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable booleanValue( Hashtable param ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getSplitTabularParams( param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 54, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：buildDoSortParams</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable buildDoSortParams( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getChangeTableColParams( param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 52, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：canChangeByOthers</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable canChangeByOthers( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getPivotOnCrossTabParams( param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 23, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：canConvertToRC</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable canConvertToRC( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		// Builds the same kind of parameters as canRedo but dispatches message 51 instead of 50.
		Hashtable ht = DHTMLAssembler.getPivotTableGroupParams( ASCENDING, param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 51, ht, retParam, (String)param.get("resumeAction") ); 
		// linkpath is refreshed here along with the usual divs.
		retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp");  
		return retParam;
	}
	/**
	 * <b><h4>功能描述：canRedo</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable canRedo( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getPivotTableGroupParams( ASCENDING, param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 50, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：canUndo</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于canUndo执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable canUndo( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    // When resumeAction is present, the assembler and catalog lookup are skipped and ht stays
	    // null. DispatchMessage then gets null parameters together with the resumeAction value.
	    // The same pattern recurs in the handlers below that test resumeAction.
	    if( param.get("resumeAction") == null )
	    { 
		    ht = DHTMLAssembler.getInsertDimsOnCrossTabParams( param );
		    // This runs only after ht is built, since it is given ht along with the session and
		    // param.
		    getCatalogName( theDS, param, ht ); 
	    }
        DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 25, ht, retParam, (String)param.get("resumeAction") ); 
        retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：cancelCloseReportTask</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于cancelCloseReportTask执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable cancelCloseReportTask( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
        /* (1) 得到DBField */
		
		/* (2) 验证DBField的正确性 */
	    if( param.get("resumeAction") == null )
	    { 
		    // Field checking happens only on a first request; a resumed request dispatches with
		    // null parameters and skips validation entirely.
		    ht = DHTMLAssembler.getInsertDBFieldsParams( ASCENDING, param );
		    getCatalogName(theDS,param,ht);
		    // The four values passed to checkInsertDbfield come from the ht keys rpt_set_id,
		    // rpt_name, comp_name and dhtml_view, in that order.
		    String sessionID = (String)ht.get("rpt_set_id");
			String sheetName = (String)ht.get("rpt_name");
			String sheetID   = (String)ht.get("comp_name"); 
			String srcXML    = (String)ht.get("dhtml_view"); 
			String[] flds    = (String[])ht.get("field_names");
			// Each field name is unescaped in place in the array held by ht, so message 73 carries
			// the unescaped names. An empty array skips the loop and goes straight to dispatch. A
			// null "field_names" entry throws NullPointerException here.
			for (int i=0; i<flds.length; i++)
			{ 
			    flds[i] = DHTMLUtil.unescape(flds[i]);
			    if (ASCENDING.checkInsertDbfield(sessionID,sheetName,sheetID,srcXML,flds[i]))
				    continue; 
				// The first field that fails checkInsertDbfield ends the handler. Only that name
				// is reported, later names are neither unescaped nor checked, and message 73 is
				// not dispatched. The alert names its data key in the same pipe-wrapped form used
				// by refreshDIVs.
				retParam.put("alertItem","|invalidDBField|");
				retParam.put("invalidDBField", flds[i]);
				retParam.put("targeturi", "actionjsp/alert.jsp"); 
				if( JDLog.isTrace(5) )
				{
					// Tracing runs only at level 5. Appending "" turns a null name into the text
					// "null".
					JDLog.trace( 5, 34930242, flds[i]+"" );
		        }
				return retParam;
			}
	    }
		/* (3) 执行操作 */
        DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 73, ht, retParam, (String)param.get("resumeAction") ); 
        // Reached only when every field passed the check, or when resuming; either way dsotree is
        // refreshed.
        retParam.put( "refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：changeType</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于changeType执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable changeType( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getRemoveDBFieldsParams( param );
        DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 74, ht, retParam, (String)param.get("resumeAction") ); 
        retParam.put( "refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：checkFlyFormulaSyntax</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于checkFlyFormulaSyntax执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable checkFlyFormulaSyntax( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
    {
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    if( param.get("resumeAction") == null )
	    { 
		    ht = DHTMLAssembler.getInsertGroupOnTabParams( ASCENDING, param );
		    getCatalogName(theDS,param,ht);
	    }
        DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 26, ht, retParam, (String)param.get("resumeAction") ); 
        retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
    }
	/**
	 * <b><h4>功能描述：checkFlyResourceName</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于checkFlyResourceName执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable checkFlyResourceName( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    if( param.get("resumeAction") == null )
	    { 
		    ht = DHTMLAssembler.getInsertTableColumnParams( param );
		    getCatalogName(theDS,param,ht);
	    }
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 75, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：checkInsertDbfield</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于checkInsertDbfield执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable checkInsertDbfield( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    if( param.get("resumeAction") == null )
	    { 
		    ht = DHTMLAssembler.getReplaceTableColumnParams( param );
		    getCatalogName(theDS,param,ht);
	    }
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 98, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：clear</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于clear执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable clear( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		// Always dispatched; there is no resumeAction branch, so ht is never null here.
		Hashtable ht = DHTMLAssembler.getRemoveTableColumnParams( param );
	    DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 76, ht, retParam, (String)param.get("resumeAction") ); 
	    retParam.put( "refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：clearDrillPath</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于clearDrillPath执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable clearDrillPath( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    if( param.get("resumeAction") == null )
	    {
	        ht = DHTMLAssembler.getInsertGroupOnSectionParams( ASCENDING, param );
		    getCatalogName(theDS,param,ht);
	    }
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 27, ht, retParam, (String)param.get("resumeAction") ); 
		// This list names every div used in this class: report, mainmenu, linkpath, toctree,
		// dsotree and commontoolbar.
		retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||dsotree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：clearUndoRedoStack</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于clearUndoRedoStack执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable clearUndoRedoStack( DHTMLSession theDS, Hashtable param ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    if( param.get("resumeAction") == null )
	    { 
	        // Shares the resumeAction rule above; message 24 is dispatched either way.
	        ht = DHTMLAssembler.getInsertMeasOnCrossTabParams( param );
		    getCatalogName(theDS,param,ht);
	    }
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 24, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}
	/**
	 * <b><h4>功能描述：clone</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于clone执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable clone(Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getRemoveDimsOnCrossTabParams( param );
	    DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 62, ht, retParam, (String)param.get("resumeAction") ); 
	    retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp");  
		return retParam;
	}
	/**
	 * <b><h4>功能描述：containsKey</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于containsKey执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable containsKey(Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
    { 
		Hashtable retParam = new Hashtable();
		// Needs ASCENDING to build its parameters, as does the handler that follows.
		Hashtable ht = DHTMLAssembler.getRemoveGroupOnTableParams(ASCENDING, param);
	    DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 63, ht, retParam, (String)param.get("resumeAction") ); 
	    retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
    }
	/**
	 * <b><h4>功能描述：convertInchToUnit</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于convertInchToUnit执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable convertInchToUnit(Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
    { 
		Hashtable retParam = new Hashtable();
		Hashtable ht = DHTMLAssembler.getRemoveGroupOnSectionParams(ASCENDING, param);
	    DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 64, ht, retParam, (String)param.get("resumeAction") ); 
	    retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
    }
}
