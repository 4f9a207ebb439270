package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetBoolean;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class DHTMLConfigImpl implements DHTMLConfig{
	private DHTMLService service = null;
	private int menuFlags=-1;
	
	/**
	 * which error page will be forwarded if there are any client side errors
	 */
	private String errorPage="errorpage.jsp";
	
	/**
	 * Returns false when the session is in designer view mode or the report set is an RSD file.
	 */
	private boolean filterOptions(String sessionid,String rsid){
		
		// Stays true when no session is found. If the session exists, the report set must exist
		// too.
		boolean ret = true;
		
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if(session != null){
			DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
			if(session.isDesignerViewMode() || rptset.isRsdFile())
				ret = false;
		}
		return ret;
	}
	
	/**
	 * Gets the items of the given toolbar, leaving out the items whose feature is disabled.
	 */
	public Vector getToolbar(String sessionid,String rsid,String sheetName,int type)throws JDException{
		return this.getToolbar(sessionid,rsid,sheetName,type,false);
	}

	public Vector getToolbar(String sessionid,String rsid,String sheetName,int type,boolean bSimpleView) throws JDException {
		
		long start_t = 0;        
		long end_t = 0;
		
		// Timing is taken only at trace level 4. Otherwise start_t stays 0, and it is only read
		// under the same check.
		if (JDLog.isTrace(4)) {
			start_t = System.currentTimeMillis();
		}
		Vector finalRet=new Vector();
		DHTMLRptSheet sheet=null;
		DHTMLRptSet rptset = null;
		DHTMLSession session = null;
		
		try {
			session = service.getDHTMLSession(sessionid);
			if(session != null){
				rptset = session.getDHTMLRptSet(rsid);
				if(rptset != null){
					
					if(bSimpleView)
					{
						{
							// The simple view and page control toolbars are built once and cached
							// on the report set. Index 0 holds the simple view items and index 1
							// the page control items. Each entry is {id, "false", "false"}, the
							// String[] shape the feature loop below reads.
							if(rptset.getSimpleViewAndPageControlItems() == null) {
								List simpleViewAndPageControlItems = new ArrayList();
								
								//create the simple view toolbar
								Vector simpleViewToolbarItems = new Vector();
								for(int i = 0; i < DHTMLConstant.SIMPLE_VIEW_TOOLBAR.length; i++) {
									String item[] = {String.valueOf(DHTMLConstant.SIMPLE_VIEW_TOOLBAR[i]), "false", "false"};
									simpleViewToolbarItems.add(item);
								}
								simpleViewAndPageControlItems.add(simpleViewToolbarItems);
								
								//create the page control toolbar
								Vector pageControlToolbarItems = new Vector();
								for(int i = 0; i < DHTMLConstant.PAGE_CONTROL_TOOLBAR.length; i++) {
									String item[] = {String.valueOf(DHTMLConstant.PAGE_CONTROL_TOOLBAR[i]), "false", "false"};
									pageControlToolbarItems.add(item);
								}
								simpleViewAndPageControlItems.add(pageControlToolbarItems);
								
								rptset.setSimpleViewAndPageControlItems(simpleViewAndPageControlItems);
							}
							// An out-of-range type leaves finalRet as the empty Vector.
							if(type >= 0 && type < rptset.getSimpleViewAndPageControlItems().size()){
								finalRet = (Vector)rptset.getSimpleViewAndPageControlItems(type);
							}
						}
					}else
						finalRet=rptset.getToolbarItems(type);
						
					sheet = (DHTMLRptSheet)rptset.getDHTMLRptSheet(sheetName);
					if(sheet==null){
						if(JDLog.isAd())JDLog.print("RptSheet is null in the getToolbar!");
					}
				}else{
					if(JDLog.isAd())JDLog.print("RptSet is null in the getToolbar!");
				}
			}else{
				if(JDLog.isAd())JDLog.print("Session is null in the getToolbar!");
			}

			// finalRet is still an empty Vector when the session or report set is missing, so the
			// loop only runs with rptset set.
			if(finalRet != null){
				HashMap featureMap = getFeatureMap();
				for(int i=0;i<finalRet.size();i++){
					// Entries are String[] with the item id at index 0. Ids with no entry in the
					// feature map are kept as they are and get no status update.
					String[] element = (String[])finalRet.get(i);
					if(element[0] != null){
						if(featureMap.get(element[0]) == null)
							continue;
						if(!rptset.isFeatureEnabled((String)featureMap.get(element[0]))){
							// Step back so the element shifted into slot i is checked as well.
							finalRet.remove(i);
							i--;
						}else 
							this.getToolbarBtnStatus(sessionid,rsid, sheetName, element);
					}
				}
			}
			
		}catch(Exception e){
			if(JDLog.isError(2)){
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}
		
		if(JDLog.isTrace(4)) {
			end_t = System.currentTimeMillis();
			StringBuffer sb = new StringBuffer();
			sb.append("[DHTML--TIMEELAPSE--getToolbar()]");
			sb.append(" RptSetID=").append(rsid);
			sb.append(",cost=").append(end_t-start_t).append("ms");
			sb.append(",RptName=").append(sheetName);			
			sb.append(",toolbarID=").append(type);
			JDLog.trace(4, sb.toString());
		}
		return finalRet;
	}
	
	public java.util.List getToolbarsDisplayName(String sessionid,String rsid,String sheetName) throws JDException{
		List ret = null;
		DHTMLRptSet rptset = null;
		
		try {
			DHTMLSession session = service.getDHTMLSession(sessionid);
			if(session != null){
				rptset = session.getDHTMLRptSet(rsid);
				if(rptset != null){
					ret = rptset.getToolbarsInfo();
				}else{
					if(JDLog.isAd())JDLog.print("RptSet is null in the getToolbar!");
				}
			}else{
				if(JDLog.isAd())JDLog.print("Session is null in the getToolbar!");
			}
			} catch (Exception e) {
				
				if (JDLog.isError(2)) {
					JDLog.error(2, e);
				}
				throw new JDException(e);
			}
		return ret;
	}
	
	/**
	 * Adds the collapse/expand submenu for a crosstab header field and returns how many items were
	 * added, 0 or 1.
	 */
	private int addCollapseExpandMenu(String sessionId,String rptSetId, String sheetName,JRObjectResult data, JetRptObject hdField, ShortCutMenu menu) {
		int count=0;
		JetRptObject crossTab = RptToolkit.getCrosstabLevelComponentBySubObject(hdField, new String[]{"CrossTab"});
		if(crossTab instanceof JetRptCTCrossTab && ((JetBoolean)((JetRptCTCrossTab)crossTab).getPropertyByName("canExpandData")).get()) {
			if( hdField instanceof JetRptCTHdDBField){
				// data is cast without a check, so it must be a DSCTField whenever hdField is a
				// header DB field.
				CTGridInfo hdGridInfo = ((DSCTField)data).getParentGridInfo();
				// Only header cells spanning more than one column (grid type 1) or more than one
				// row (grid type 2) get the menu.
				if (!(hdGridInfo.type == 1 && hdGridInfo.getColSpan() > 1) && !(hdGridInfo.type == 2 && hdGridInfo.getRowSpan() > 1)){
					return count;
				}
				PropertyMessageResourcesFactory mf = menu.getMessageFactory();
				
				// This is a level-0 parent with two level-1 children. The flag passed to
				// expandCrosstab is true for collapse and false for expand.
				ShortCutMenu cexpand = menu.addMenuItem("collapseExpand", mf.getMessage("31012327"),
						"",
						"",
						0);
				cexpand.addMenuItem("collapse",mf.getMessage("31012328"),
						"expandCrosstab(this,true);",
						"",
						1);
				
				cexpand.addMenuItem("expand",mf.getMessage("31012329") ,
						"expandCrosstab(this,false);",
						"",
						1);
				count++;
			}
		}		
		return count;
	}
	
	/**
	 * Adds one "turnto" item that converts a chart to a crosstab or a crosstab to a chart,
	 * returning 1 if added and 0 otherwise.
	 */
	private int addTurnToMenu(String sessionid,String rsid,String sheetName, String objInstName, JetRptObject appObj, 
			boolean isEditMode,boolean readOnly,ShortCutMenu menu){

		// Bit 0x1000 of menuFlags gates the convert items. setShortcutMenu leaves it set unless it
		// is in item and b is false.
		if((menuFlags & 0x1000)== 0)
			return 0;
		if(appObj == null)
			return 0;
		// the read-only flag only counts outside of edit mode
		boolean readOnlyMode = isEditMode ? false : readOnly;
		// Nothing is added unless in edit mode, or in read-only mode outside edit mode.
		if(!isEditMode && !readOnlyMode){
			return 0;
		}
		
		boolean disabled = false;
		int count=0;	
		if(appObj instanceof JetRptChartPlatform){
			if(!this.isContextMenuItemVisible(sessionid, rsid, "contextment_tocrosstab"))
				return 0;
			if(!this.isFeatureEnabled(sessionid, rsid, "feature_ToCrosstab"))
				return 0;
			try {
				// For a chart, the convertibility check is skipped whenever readOnly is set, even
				// in edit mode. A failed or throwing check leaves the item shown but disabled.
				if (!readOnly && !service.ds.canConvertToCrosstab(rsid, sheetName, appObj.getInstName(), objInstName)) {
					disabled = true;
				}
			} catch (JRScheduleException e) {
				if(JDLog.isError(2)){
					JDLog.error(2, e);
				}
				disabled = true;
			}
			PropertyMessageResourcesFactory mf = menu.getMessageFactory();
			menu.addMenuItem("turnto", mf.getMessage("31012339"),//convert to crosstab
					"openConvertDlg(this, \"crosstab\",\"chart\"," + readOnlyMode + ");",
					"",
					1, disabled, null,getDHTMLSkinImagePath(sessionid, rsid)+"tocrosstab.gif");
			count++;
		}else if(appObj instanceof JetRptCTCrossTab){
			if(!this.isContextMenuItemVisible(sessionid, rsid, "contextment_tochart"))
				return 0;
			if(!this.isFeatureEnabled(sessionid, rsid, "feature_ToChart"))
				return 0;
			try {
				// For a crosstab, the check always runs.
				if (!service.ds.canConvertToChart(rsid, sheetName, appObj.getInstName(), objInstName)) {
					disabled = true;
				}
			} catch (JRScheduleException e) {
				if(JDLog.isError(2)){
					JDLog.error(2, e);
				}
				disabled = true;
			}
			PropertyMessageResourcesFactory mf = menu.getMessageFactory();
			menu.addMenuItem("turnto", mf.getMessage("31012338"),
					"openConvertDlg(this, \"chart\",\"crosstab\"," + readOnlyMode + ");",
					"",
					1, disabled, null,getDHTMLSkinImagePath(sessionid, rsid)+"tochart.gif");
			count++;
		}
		return count;
	}
	
	/**
	 * Always true, whatever setIsNoFrame stored.
	 */
	public boolean isNoFrame(String sessionid, String rptsetid){
		return true;
	}
	
	public void setIsNoFrame(String sessionid, String rptsetid,boolean value){
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rptsetid);
			if(rptset != null){
				rptset.isNoFrame = value;
			}else{
				// Without a report set, the value becomes the session default and is also recorded
				// as a string in session.I. The setters below follow the same pattern.
				session.setNoFrame(value);
				session.I.put("dhtml.frame",String.valueOf(value));
			}
		}
	}
	
	public void setErrorPage(String value){
		this.errorPage=value;
	}
	
	public void setPopupFilterItemEnabled(String sessionid, int value, boolean b) {
		this.service.setPopupFilterItemEnabled(sessionid, value, b);
	}
	
	/**
	 * Sets whether context menu items are visible.
	 * @param sessionid  set key of session 
	 * @param rsid
	 * @param item
	 * @param b
	 */
	public void setShortcutMenu(String sessionid ,String rsid ,int item,boolean b){
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
		}
		int inputItem = item;
		// menuFlags is rebuilt from scratch on each call. Worked through, the XOR steps start from
		// all bits set. Bits 1, 2, 4 and 8 are toggled twice and stay set. Bits 0x10 through
		// 0x800, 0x40000 and 0x80000 are toggled once and end cleared. Every other bit stays set,
		// including 0x1000, which addTurnToMenu reads.
		this.menuFlags =-1;
		this.menuFlags ^= 1;
		this.menuFlags ^= 1;
		this.menuFlags ^= 2;
		this.menuFlags ^= 4;
		this.menuFlags ^= 8;
		this.menuFlags ^= 2;
		this.menuFlags ^= 0x80;
		this.menuFlags ^= 0x100;
		this.menuFlags ^= 0x200;
		this.menuFlags ^= 0x400;
		this.menuFlags ^= 0x800;
		this.menuFlags ^= 4;
		this.menuFlags ^= 8;
		this.menuFlags ^= 0x10;
		this.menuFlags ^= 0x20;
		this.menuFlags ^= 0x40;
		this.menuFlags ^= 0x40000;
		this.menuFlags ^= 0x80000;
		

		// rptset is used without a null check, so the session and the report set must already
		// exist.
		if(rptset.isFeatureEnabled("feature_Filter")){
			this.menuFlags |= 1;
			this.menuFlags |= 1;
			this.menuFlags |= 2;
			this.menuFlags |= 4;
			this.menuFlags |= 8;
		}else{
			// The bits of a disabled feature are stripped from inputItem, so a true b cannot
			// switch them on. A bit shared by two features (2 with Sort, 4 and 8 with Drill) is
			// stripped if either feature is off.
			inputItem = inputItem & ~1 & ~1
			& ~2 & ~4 & ~8;
		}
		
		if(rptset.isFeatureEnabled("feature_Sort")){
			this.menuFlags |= 2;
		}else{
			inputItem = inputItem & ~2;
		}
		
		if(rptset.isFeatureEnabled("feature_goto")){
			this.menuFlags |= 0x80;
			this.menuFlags |= 0x100;
			this.menuFlags |= 0x200;
			this.menuFlags |= 0x400;
			this.menuFlags |= 0x800;
		}else{
			inputItem = inputItem & ~0x80 & ~0x100
			& ~0x200 & ~0x400
			& ~0x800;
		}
		
		if(rptset.isFeatureEnabled("feature_Drill")){
			this.menuFlags |= 4;
			this.menuFlags |= 8;
			this.menuFlags |= 0x10;
			this.menuFlags |= 0x20;
			this.menuFlags |= 0x40;
		}else{
			inputItem = inputItem & ~4 & ~8
			& ~0x10 & ~0x20
			& ~0x40;
		}
		
		if(rptset.isFeatureEnabled("feature_Search")){
			this.menuFlags |= 0x40000;
		}else{
			inputItem = inputItem & ~0x40000;
		}
		
		
		if(rptset.isFeatureEnabled("feature_ChartType")){
			this.menuFlags |= 0x80000;
		}else{
			inputItem = inputItem & ~0x80000;
		}
		
		// Enabling ORs in only the masked inputItem. Disabling clears every bit of the original
		// item, masked or not.
		if(b){
			this.menuFlags |= inputItem ;
		}else{
			this.menuFlags &= ~item ;
		}
	}
	
	public void setStyle(String[] values){
	}
	
	
	/**
	 * Returns true when the close mode is 0; true as well when there is no session.
	 */
	public boolean isCloseWindow(String sessionid, String rsid){
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				return (rptset.closeMode == 0);
			}else{
				return (session.closeMode == 0);
			}
		}
		return true;
	}
	
	public boolean isFeatureEnabled(String sessionid, String rsid,String feature) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				return rptset.isFeatureEnabled(feature);
			}else{
				return session.isFeatureEnabled(feature);
			}
		}
		// With no session, every feature counts as disabled.
		return false;
	}
	public void setFeatureEnabled(String sessionid, String rsid,String feature, boolean flag) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				rptset.setFeatureEnabled(feature,flag);
			}else{
				session.setFeatureEnabled(feature,flag);
				session.I.put(feature,String.valueOf(flag));
			}
		}
	}
	
	public boolean isComponentVisible(String sessionid, String rsid,String hash) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				return rptset.isComponentVisible(hash);
			}else{
				return session.isComponentVisible(hash);
			}
		}
		return false;
	}
	
	public void setComponentVisible(String sessionid, String rsid,String hash, boolean flag) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				rptset.setComponentVisible(hash, flag);
			}else{
				session.setComponentVisible(hash, flag);
				session.I.put(hash,String.valueOf(flag));
			}
		}
	}
	
	private boolean isContextMenuItemVisible(String sessionid, String rsid,String menuitem) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				return rptset.isContextMenuItemVisible(menuitem);
			}else{
				return session.isContextMenuItemVisible(menuitem);
			}
		}
		return false;
	}
	
	public int getRecordNumber(String sessionid, String rptSetId) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rptSetId);
			if(rptset != null){
				return rptset.recordNumber;
			}else{
				return session.recordNumber;
			}
		}
		// -1 when there is no session.
		return -1;
	}
	
	public void setRecordNumber(String sessionid, String rptSetId, int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rptSetId);
			if(rptset != null){
				rptset.recordNumber = value;
			}else{
				session.recordNumber = value;
				session.I.put("dhtml.recordnumber.default",String.valueOf(value));
			}
		}
	}
	
	public int getZoomValue(String sessionid, String rptSetId) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rptSetId);
			if(rptset != null){
				return rptset.zoomValue;
			}else{
				return session.zoomValue;
			}
		}
		// The zoom falls back to 100 when there is no session.
		return 100;
	}
	
	public void setZoomValue(String sessionid, String rptSetId, int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = null;
		if(session != null){
			rptset = session.getDHTMLRptSet(rptSetId);
			if(rptset != null){
				rptset.zoomValue =value;
			}else{
				session.zoomValue = value;
				session.I.put("dhtml.zoom.default",String.valueOf(value));
			}
		}
	}
	
	/**
	 * get user defined character set encoding; always UTF-8
	 */
	public String getUserEncoding(String sessionid){
		return "UTF-8";
	}
	
	public void setLeftPanelWidth(String sessionid, String rsid,int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		// There are no null checks here or in the panel accessors below, so the session and report
		// set must exist.
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		rptset.setLeftPanelWidth(value);
	}
	
	public int getLeftPanelWidth(String sessionid, String rsid) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		return rptset.getLeftPanelWidth();
	}
	
	public void setToolBoxPanelHeight(String sessionid, String rsid,int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		rptset.setToolBoxPanelHeight(value);
	}
	public int getToolBoxPanelHeight(String sessionid, String rsid) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		return rptset.getToolBoxPanelHeight();
	}
	
	public void setTocPanelHeight(String sessionid, String rsid,int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		rptset.setTocPanelHeight(value);
	}
	public int getTocPanelHeight(String sessionid, String rsid) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		return rptset.getTocPanelHeight();
	}
	
	public void setDSOPanelHeight(String sessionid, String rsid,int value) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		rptset.setDSOPanelHeight(value);
	}
	public int getDSOPanelHeight(String sessionid, String rsid) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
		return rptset.getDSOPanelHeight();
	}
	
	public boolean isAdhoc(String sessionid, String rptSetId) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		// The session must exist. A report set counts as adhoc only when it is neither an RSD nor
		// shown in designer view mode.
		DHTMLRptSet rptset = session.getDHTMLRptSet(rptSetId);
		if(rptset != null){
			return rptset.isAdhoc && !rptset.isRsd() && !session.isDesignerViewMode();
		}else{
			return session.isAdhoc();
		}
	}
	
	public int getAutoRefreshInterval(String sessionid, String rsid) {
		DHTMLSession session = service.getDHTMLSession(sessionid);
		if(session != null){
			DHTMLRptSet rptset = session.getDHTMLRptSet(rsid);
			if(rptset != null){
				return rptset.autoRefreshInterval;
			}else{
				return session.autoRefreshInterval;
			}
		}
		return -1;
	}
}
