/*
 * Records DHTML client actions as request/result hashtable pairs and replays them against the
 * client service. recordAction strips entries that are not string-to-string before the base class
 * stores the pair. On replay, initTestAction opens a report from the request given to
 * setOpenReportRequest and keeps the session, report-set and report name that come back.
 * updateActionParams then writes these into each recorded pair, action dispatches the params, and
 * compare checks the new result against the stored one. One shared instance holds this state.
 */
package jet.web.dhtml.test;

import java.util.Hashtable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jet.JDException;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.util.ActionParam;
import jet.web.dhtml.util.HashtableUtil;

public class AutoActionTester extends AutoTester
{
	/**
	 * Eager singleton, reached only through getInstance.
	 */
	private static final AutoActionTester INSTANCE = new AutoActionTester();
	
	private AutoActionTester()
	{
	}
	
	public static AutoActionTester getInstance()
	{
		return INSTANCE;
	}
    
	private HttpServletRequest openReportRequest;
	// for open report
	private String sessionId = null;
	private String rptSetId = null;
	private String rptName = null;
	
    public void recordAction(ActionParam actionParams, Hashtable actionsResults)
    {
        if(!isActived)
            return;
        int op = actionParams.getActionOP();
        // Actions with op code 19, 29 or 108 are never recorded.
        if(op != 19 && op != 29 && op != 108)
        {
            // remove all non-string entries in actionParams
            HashtableUtil actionParamsUtil = new HashtableUtil(actionParams);
            // A pair stays only if both its key and its value are strings; each removal is
            // followed by resetKeysIndex before the walk goes on.
            while(actionParamsUtil.hasNextKey())
            {
                Object key = actionParamsUtil.nextKey();
                if(!(key instanceof String))
                {
                    actionParams.remove(key);
                    actionParamsUtil.resetKeysIndex();
                }
                else
                    if(!((actionParams.get(key)) instanceof String))
                    {
                        actionParams.remove(key);
                        actionParamsUtil.resetKeysIndex();
                    }
            }
            // remove all non-string entries in actionsResults
            HashtableUtil actionsResultsUtil = new HashtableUtil(actionsResults);
            // The results table is filtered in place as well, so the caller's table loses these
            // entries too.
            while(actionsResultsUtil.hasNextKey())
            {
                Object key = actionsResultsUtil.nextKey();
                if(!(key instanceof String))
                {
                    actionsResults.remove(key);
                    actionsResultsUtil.resetKeysIndex();
                }
                else
                    if(!((actionsResults.get(key)) instanceof String))
                    {
                        actionsResults.remove(key);
                        actionsResultsUtil.resetKeysIndex();
                    }
            }
            
            // Both tables are passed as Objects, so this picks the base overload that wraps each
            // in a one-element array, which is the shape action and compare expect.
            super.recordAction(actionParams, actionsResults);
        }
    }
    
    protected Object[] action(Object[] actionParams)
    {
        // Any other shape yields null, which compare treats as a failure.
        if(actionParams != null && actionParams.length == 1 && actionParams[0] != null && actionParams[0] instanceof Hashtable)
        {
            DHTMLClientService dHTMLClientService = DHTMLServiceFactory.getDHTMLClientService();
            Hashtable actionResults = null;
            try
            {
                actionResults = dHTMLClientService.dispatch((Hashtable)actionParams[0]);
                super.debug("input:[" + HashtableUtil.toString((Hashtable)actionParams[0]) + "]");
            }
            catch(JDException e)
            {
                // A failed dispatch is logged and leaves a null result in the array, so the action
                // counts as failed instead of stopping the replay.
                super.error(e);
            }
            return new Object[]{actionResults};
        }
        return null;
    }
    
    protected boolean compare(Object[] actualResult, Object[] newResult)
    {
        if(actualResult != null && actualResult.length == 1 && newResult != null && newResult.length == 1 && actualResult[0] instanceof Hashtable && newResult[0] instanceof Hashtable)
        {
            super.debug("out:[" + HashtableUtil.toString((Hashtable)actualResult[0]) + "]\nnew out:[" + HashtableUtil.toString((Hashtable)newResult[0]) + "]");
            return HashtableUtil.compare((Hashtable)actualResult[0], (Hashtable)newResult[0]);
        }
        return false;
    }

	public void setOpenReportRequest(HttpServletRequest openReportRequest)
	{
		this.openReportRequest = openReportRequest;
	}

	protected boolean initTestAction()
	{
		try
		{
			// A non-blank errorMsg in the returned map makes testAction stop before reading any
			// pair.
			WebActLogic.prepareOpenRPT(this.openReportRequest);
			Map rptInfo = WebActLogic.runReport(this.openReportRequest);
			String errMsg = null;
			if(rptInfo != null)
			{
				errMsg = (String)rptInfo.get("errorMsg");
				if(errMsg != null && !errMsg.trim().equals(""))
				{
					super.error(new Exception("initTestAction Failed!" + errMsg));
					return false;
				}
				else
				{
					// A key absent from the map leaves its field null, and a null field is never
					// substituted later.
					sessionId = (String)rptInfo.get("sessionid");
					rptSetId = (String)rptInfo.get("rptsetid");
					rptName = (String)rptInfo.get("rptname");
				}
			}
			openReportRequest = null;
		}
		catch(Throwable e)
		{
			// Exceptions are only logged; the replay still goes on through the base hook, which
			// returns true.
			super.error(e);
		}
		super.logPerformance("open report");
		return super.initTestAction();
	}
	
	protected void clearupTestAction()
	{
		super.logPerformance("close report");
		super.clearupTestAction();
	}

	public static void main(String args[])
	{
	}
	
	protected void updateActionParams(Object[] actionParams, Object[] actionResults)
	{
		if(actionResults != null && actionResults.length == 1 
				&& actionParams != null && actionParams.length == 1 && actionParams[0] instanceof Hashtable 
				&& actionResults[0] instanceof Hashtable)
		{
			// Params always get this run's ids, whatever the recording held.
			if(this.sessionId != null)
				((Hashtable)actionParams[0]).put("sessionid", this.sessionId);
			if(this.rptSetId != null)
				((Hashtable)actionParams[0]).put("rptsetid", this.rptSetId);
			if(this.rptName != null)
				((Hashtable)actionParams[0]).put("rptname", this.rptName);
			
			// Recorded results get this run's ids only under keys they already have, so no key is
			// added to the expected result.
			if(this.sessionId != null && ((Hashtable)actionResults[0]).get("sessionid") != null)
				((Hashtable)actionResults[0]).put("sessionid", this.sessionId);
			if(this.rptSetId != null && ((Hashtable)actionResults[0]).get("rptsetid") != null)
				((Hashtable)actionResults[0]).put("rptsetid", this.rptSetId);
			if(this.rptName != null && ((Hashtable)actionResults[0]).get("rptname") != null)
				((Hashtable)actionResults[0]).put("rptname", this.rptName);
		}
	}
	
}
