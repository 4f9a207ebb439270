/*
 * Entry points that each take a URL or serialized form string, parse it into a parameter map, and
 * hand it to the action built by PortletAjaxActionFactory for a fixed code, returning that
 * action's string result. Link, show-filter, show-sort, page-splitter, back and refresh requests
 * use parseParamsFromURL, which gives single String values. A null map yields null without
 * building an action.
 */
package jet.portlet.ajax;

import java.util.Map;

import org.apache.log4j.Logger;

public class PortletAjaxBean {
	protected static final Logger log = Logger.getLogger(PortletAjaxBean.class);
	
	public String doLinkTypeAction(String url){
		Map params = PortletAjaxToolkit.parseParamsFromURL(url);
		
		if(params == null)
			return null;
		
		return PortletAjaxActionFactory.buildAction(0).process(params);
	}
	
	public String doFilterAction(String url){
		// Filter and sort forms use parseParamsFromForm, so repeated fields such as several
		// sort_field entries arrive as String[] values.
		Map params = PortletAjaxToolkit.parseParamsFromForm(url);
		
		if(params == null)
			return null;
		
		return PortletAjaxActionFactory.buildAction(1).process(params);
	}
	
	public String doSortAction(String url){
		Map params = PortletAjaxToolkit.parseParamsFromForm(url);
		
		if(params == null)
			return null;
		
		return PortletAjaxActionFactory.buildAction(2).process(params);
	}
	
	public String doShowFilterAction(String url){
		Map params = PortletAjaxToolkit.parseParamsFromURL(url);
		
		if(params == null)
			return null;
		
		return PortletAjaxActionFactory.buildAction(5).process(params);
	}
	
	public String doShowSortAction(String url){
		Map params = PortletAjaxToolkit.parseParamsFromURL(url);
		
		if(params == null)
			return null;
		
		return PortletAjaxActionFactory.buildAction(6).process(params);
	}
	
	public String doOpenReportAction(String url){
		return null;
	}
	
	public String doShowOpenReportAction(String url){
		return null;
	}
	
	public String doRerunReportAction(String url){
		return null;
	}
	
	public String doPageSplitterAction(String url){
		Map params = PortletAjaxToolkit.parseParamsFromURL(url);
		
		if(params == null)
			return null;
		
		return PortletAjaxActionFactory.buildAction(9).process(params);
	}
	
	public String doBackAction(String url){
		Map params = PortletAjaxToolkit.parseParamsFromURL(url);
		
		if(params == null)
			return null;
		
		return PortletAjaxActionFactory.buildAction(3).process(params);
	}
	
	public String doRefreshAction(String url){
		Map params = PortletAjaxToolkit.parseParamsFromURL(url);
		
		if(params == null)
			return null;
		
		return PortletAjaxActionFactory.buildAction(10).process(params);
	}

}
