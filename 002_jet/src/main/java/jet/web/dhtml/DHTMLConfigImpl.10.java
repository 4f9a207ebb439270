package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.datastream.DSArea;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubBody;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableHeader;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.IntVector;
import jet.util.Propertiable;

/**
 * Supplies toolbar state, hide/show shortcut menus and per-session viewer settings to the DHTML
 * layer. Session data is looked up through C on every call, and most getters fall back to a
 * default when the session is missing.
 */
public class DHTMLConfigImpl implements DHTMLConfig {
	
	private DHTMLService C = null;

	/**
	 * Returns one {toolbar key, "true"|"false"} row per toolbar of the report set, with the flag
	 * taken from the sheet. A missing session, set or sheet, no toolbars, or any exception all
	 * give an empty array.
	 */
	@Override
	public String[][] getToolbarInfo(String sessionId, String rptSetName,
			String sheetName)
	{
		try {
			DHTMLSession dhtmlSession = C.getDHTMLSession(sessionId);
			
			if(dhtmlSession == null)
			{
				if(JDLog.isAd())
					JDLog.print("Session is null in the getCurrentToolbarInfo! ");
				return new String[0][0];
			}
			
			DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetName);
			
			if(dhtmlRptSet == null)
			{
				if(JDLog.isAd())
					JDLog.print("rpt set is null in the getCurrentToolbarInfo!");
				return new String[0][0];
			}
			
			DHTMLRptSheet dhtmlRptSheet = dhtmlRptSet.getDHTMLRptSheet(sheetName);
			if(dhtmlRptSheet == null)
			{
				if(JDLog.isAd())
					JDLog.print("rpt sheet is null in the getCurrentToolbarInfo!");
				return new String[0][0];
			}
			
			List toolbarsInfo = dhtmlRptSet.getToolbarsInfo();
			
			if(toolbarsInfo == null || toolbarsInfo.size()<=0)
				return new String[0][0];
			
			// For example, three toolbar keys give a 3x2 array.
			String[][] infos = new String[toolbarsInfo.size()][2];
				
			for (int i = 0; i < toolbarsInfo.size(); i++) {
				String keyName = (String) toolbarsInfo.get(i);
				infos[i][0] = keyName;
				infos[i][1] = dhtmlRptSheet.isUsedToolbar(keyName)?"true":"false";
			}
			
			return infos;
			
		} catch (Exception e) {
			if(JDLog.isError(2))
				JDLog.error(2, e);
		}
		
		return new String[0][0];
	}
	
	/**
	 * Adds a "showField" submenu listing the fields of the visible sections of a sub-report, one
	 * entry per field template. Returns 1 when at least one field is listed, and 0 otherwise or on
	 * any exception.
	 */
	private int getCTDBFieldFromCTHDTitle(String sessionId, String rptSetName, String sheetName, String instName, ShortCutMenu parent){
		DHTMLRptSheet dhtmlRptSheet = C.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
		PropertyMessageResourcesFactory messageResourceFactory = parent.getMessageFactory();
		
		int parentmp = 0;
		try{
			DSSubReport ctObject = (DSSubReport) dhtmlRptSheet.getRstObj(instName);
			int i, j, k;
			boolean canShow = false;
			Vector sectionVec = (Vector) ctObject.getChildren();

			List fields = new ArrayList();
			for (i = 0; i < sectionVec.size(); i++) {
				JRObjectResult section = (JRObjectResult) sectionVec.get(i);
				if(!(section instanceof DSSection))
					continue;
				Propertiable prop = section.getPropertyByName("Invisible");
				// A non-Boolean Invisible value counts as invisible, so such sections are skipped
				// like hidden ones.
				boolean state = true;
				Object obj = prop.getObject();
				if (obj instanceof Boolean)
					state = ((Boolean) obj).booleanValue();
				if(state)
					continue;
				Vector vector = (Vector)((DSSection)section).getChildren();
				for(j = 0; j < vector.size(); j ++){
					boolean found = true;
					JRObjectResult clevel = (JRObjectResult)vector.get(j);
					DSTemplatible template = clevel.getTemplate();
					if(clevel instanceof DSField){
						if(!canShow)
							canShow = true;
						// Fields are deduplicated by template. The first instance found is kept,
						// and its mapped name drives the toggle.
						for(k = 0; k < fields.size(); k ++){
							if(template.equals(((JRObjectResult)fields.get(k)).getTemplate()))
								found = false;
						}
						if(found){
							fields.add(clevel);
						}
					}
				}
			}
			if(canShow){
				ShortCutMenu menu = (ShortCutMenu)parent.addMenuItem("showField", messageResourceFactory.getMessage("31012341"), "", "", 0);
				for(i = 0; i < fields.size(); i ++){
					DSField field = (DSField)fields.get(i);
					if(!(field instanceof DSField))
					continue;
					String obName = (String) dhtmlRptSheet.getRstObjMap().get(field);
					DSTemplatible temp = field.getTemplate();
					
					Propertiable prop = temp.getPropertyByName("Invisible");
					boolean state = true;
					Object obj = prop.getObject();
					if (obj instanceof Boolean)
						state = ((Boolean) obj).booleanValue();
					String fieldName = "";
					if(temp instanceof JetRptDBField){
						// A database field prefers its configured display name, then the object
						// display name, then the instance name. Other fields skip the first step.
						fieldName = DisplayNames.getDisplayNameForDBField(sessionId, rptSetName, sheetName, (DSDBField)field, null);
						if (fieldName == null || fieldName.equals(""))
							fieldName = ((JetRptObject)temp).getRptObjectDisplayName();
						if (fieldName == null || fieldName.equals(""))
							fieldName = temp.getInstName();
					}
					else{
						fieldName = ((JetRptObject)temp).getRptObjectDisplayName();
						if (fieldName == null || fieldName.equals(""))
							fieldName = temp.getInstName();
					}					
					// The script sends !state, so each click flips Invisible. The item is checked
					// while the field is visible.
					String javascript = "changeCompProperty(\""
							+ obName + "\", \"" + "Invisible" + "\", "
							+ "\"" + !state + "\", \"" + "false"
							+ "\");";
					menu.addMenuItem(fieldName, fieldName, javascript, "",
							2, false, !state ? "true" : "false");
				}
				if(fields.size() > 0)
					parentmp = 1;
			}
			return parentmp;
		}catch(Exception e){
			if(JDLog.isError(2))
				JDLog.error(2, e);
		}
		
		return 0;
	}
	
	/**
	 * Adds a "showColumn" submenu with one item per column of the table. Columns with no display
	 * names are left out. Returns 0 in every path.
	 */
	private int getCanGotoMappingNamesAndDisplayNames(String sessionId, String rptSetName, String sheetName, String instName, ShortCutMenu parent){
		DHTMLRptSheet dhtmlRptSheet = C.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
		
    	PropertyMessageResourcesFactory messageResourceFactory = parent
				.getMessageFactory();
		
		try{
			DSTableObject osTable = (DSTableObject) dhtmlRptSheet.getRstObj(instName);
			JetRptNewTable table_temp = ((JetRptNewTable)(osTable).getTemplate());			
			int parentmp = 0;
			
			ShortCutMenu menu = (ShortCutMenu)parent.addMenuItem("showColumn", messageResourceFactory.getMessage("31012696"), "", "", 0);
			int colNum = ((JetRptNewTable)table_temp).getColumNum();
			IntVector columns = ((JetRptNewTable)table_temp).getShowColumns();

			String subKey = DToolkit.getSubReportKey(dhtmlRptSheet, instName);
			for (int col = 0; col < colNum; col++) {
				// Entry col of the display-name list holds the names for that column. A null or
				// empty entry means no item for that column.
				Vector tempVec = (Vector)C.ds.getTableDisplayNameInfomationInComponent(rptSetName, sheetName, table_temp.getInstName(), subKey).get(col);
				if (tempVec == null || tempVec.size() == 0) {
					continue;
				}
				// Names are joined with commas; for example, ["Region", "Year"] gives
				// "Region,Year".
				String aDisplayNameStr = "";
				for(int u = 0 ; u < tempVec.size();u++ )
				{
					aDisplayNameStr = aDisplayNameStr + tempVec.get(u);
					if(u < tempVec.size()-1)
						aDisplayNameStr = aDisplayNameStr + ","; 
				}
				// The third argument is the visibility to switch to: "false" for a shown column,
				// "true" for a hidden one. The trailing 1 is the column count passed for a single
				// column.
				String javascript = "hidenTableColumn(\"" + table_temp.getInstName() + "\",\"" + instName + "\",\"" + !columns.contains(col) + "\"," + col + ", 1);";
				menu.addMenuItem(aDisplayNameStr, aDisplayNameStr, javascript,
						"", 2, false, columns.contains(col) ? "true" : "false");
				
			}
			return parentmp;
		}catch (Exception e) {
			if(JDLog.isError(2))
				JDLog.error(2, e);
		}
		
		return 0;		
	}

	/**
	 * Fills parent with the "show" submenu and "hide" items that fit the clicked object. Returns 1
	 * once any of these branches adds to the menu, and 0 otherwise or on any exception.
	 */
	public int getHideMenu(String sessionId, String rptSetName, String sheetName, String instName, ShortCutMenu parent){
		
		DHTMLRptSheet dhtmlRptSheet = C.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
		
        PropertyMessageResourcesFactory messageResourceFactory = parent
				.getMessageFactory();
        
		try{
			int parentmp = 0;
			JRObjectResult clevel = dhtmlRptSheet.getRstObj(instName);
			JetRptObject template = (JetRptObject) clevel.getTemplate();
			
			// For section objects and tables, the submenu lists the distinct section and row
			// children. Only the first child per template is kept, so repeated instances of one
			// section appear once.
			if(template instanceof JetRptSectionObject || template instanceof JetRptNewTable){
				ShortCutMenu menu = (ShortCutMenu)parent.addMenuItem("show", messageResourceFactory.getMessage("31012693"), "", "", 0);
				Vector vector = ((DSContainer)clevel).getChildren();
				List section = new ArrayList();
				for(int j = 0; j < vector.size(); j++){
					boolean found = true;
					DSTemplatible temp = ((JRObjectResult)vector.get(j)).getTemplate();
					// Only sections and table rows qualify; other children are skipped even though
					// their template was already read.
					if(!(vector.get(j) instanceof DSSection) && !(vector.get(j) instanceof DSTableRow)){
						continue;
					}
					for(int k = 0; k < section.size(); k ++){
						if(temp.equals(((JRObjectResult)section.get(k)).getTemplate()))
							found = false;
					}
					if(found){
						section.add(vector.get(j));
					}
				}
				for(int i = 0; i < section.size(); i ++){
					JRObjectResult cl = (JRObjectResult)section.get(i);
					String obName = (String) dhtmlRptSheet.getRstObjMap().get(cl);
					
					DSTemplatible temp = cl.getTemplate();
					Propertiable prop = temp.getPropertyByName("Invisible");
					boolean state = true;
					Object obj = prop.getObject();
					if (obj instanceof Boolean)
						state = ((Boolean) obj).booleanValue();
					
					String sectionName = ((JetRptObject)temp).getRptObjectDisplayName();
					if (sectionName == null || sectionName.equals(""))
						sectionName = temp.getInstName();
					
					String javascript = "changeCompProperty(\""
							+ obName + "\", \"" + "Invisible" + "\", "
							+ "\"" + !state + "\", \"" + "false"
							+ "\");";
					menu.addMenuItem(sectionName, sectionName, javascript, "",
							2, false, !state ? "true" : "false");
				}
				parentmp = 1;
				
			}else if(clevel instanceof DSContainer){
				Vector children = ((DSContainer)clevel).getChildren();

				ShortCutMenu menu = null;
				// The "show" submenu is created only when at least one child is a container other
				// than a table cell, tabular cell, paragraph or area.
				for(int j = 0; j < children.size(); j ++){
					Object mlevel = children.get(j);
					if((mlevel instanceof DSContainer)){
						if(mlevel instanceof DSTableCell || mlevel instanceof DSTabularCell || mlevel instanceof DSParagraph){
							continue;
						}else if(mlevel instanceof DSArea){
							continue;
						}
					}else{
						continue;
					}
					menu = (ShortCutMenu)parent.addMenuItem("show", messageResourceFactory.getMessage("31012693"), "", "", 0);
					break;
				}
				// A main body, but not a sub-body, also lists the sections of its page. If no
				// child qualified above, one section on the page is enough to create the submenu.
				if(clevel instanceof DSBody && !(clevel instanceof DSSubBody)){
					DSPage page = (DSPage) clevel.getParent();
					Vector sections = page.getChildren();
					if(menu == null){
						for(int j = 0; j < sections.size(); j ++){
							Object mlevel = sections.get(j);
							if((mlevel instanceof DSSection)){
								menu = (ShortCutMenu)parent.addMenuItem("show", messageResourceFactory.getMessage("31012693"), "", "", 0);
								break;
							}
						}
					}	
					if(menu != null){
						for(int j = 0; j < sections.size(); j ++){
							Object section = sections.get(j);
							
							if(section instanceof DSSection){
								String obName = (String) dhtmlRptSheet.getRstObjMap().get(section);
								
								DSTemplatible temp = ((DSContainer)section).getTemplate();
								Propertiable prop = temp.getPropertyByName("Invisible");
								boolean state = true;
								Object obj = prop.getObject();
								if (obj instanceof Boolean)
									state = ((Boolean) obj).booleanValue();
								
								String sectionName = ((JetRptObject)temp).getRptObjectDisplayName();
								
								if (sectionName == null || sectionName.equals(""))
									sectionName = temp.getInstName();
								
								String javascript = "changeCompProperty(\""
										+ obName + "\", \"" + "Invisible" + "\", "
										+ "\"" + !state + "\", \"" + "false"
										+ "\");";
								menu.addMenuItem(sectionName, sectionName, javascript, "",
										2, false, !state ? "true" : "false");
								parentmp = 1;
							}
						}
					}
				}
				// Areas are listed here once the menu exists, although areas alone do not create
				// it.
				if(menu != null){
						for(int j = 0; j < children.size(); j ++){
							Object section = children.get(j);
							
							if((section instanceof DSContainer)){
								if(section instanceof DSTableCell || section instanceof DSTabularCell || section instanceof DSParagraph){
									continue;
								}
							}else{
								continue;
							}
							
							String obName = (String) dhtmlRptSheet.getRstObjMap().get(section);
							
							DSTemplatible temp = ((DSContainer)section).getTemplate();
							Propertiable prop = temp.getPropertyByName("Invisible");
							boolean state = true;
							Object obj = prop.getObject();
							if (obj instanceof Boolean)
								state = ((Boolean) obj).booleanValue();
							
							String sectionName = ((JetRptObject)temp).getRptObjectDisplayName();
							
							if (sectionName == null || sectionName.equals(""))
								sectionName = temp.getInstName();
							
							String javascript = "changeCompProperty(\""
									+ obName + "\", \"" + "Invisible" + "\", "
									+ "\"" + !state + "\", \"" + "false"
									+ "\");";
							menu.addMenuItem(sectionName, sectionName, javascript, "",
									2, false, !state ? "true" : "false");
							parentmp = 1;
						}
				}
			}
			// The column submenu's own return value is ignored; reaching it is enough to mark the
			// menu as filled.
			if(clevel instanceof DSTableObject){
				getCanGotoMappingNamesAndDisplayNames(sessionId, rptSetName, sheetName, instName, parent);
				parentmp = 1;
			}
			if(template instanceof JetRptSectionObject){
				getCTDBFieldFromCTHDTitle(sessionId, rptSetName, sheetName, instName, parent);
				parentmp = 1;
			}
			
			// Matches a table cell, or an object directly inside one, that sits in a table header
			// either one or two template levels up.
			if((template instanceof JetRptTableCell || template.getParent() instanceof JetRptTableCell) && 
					(template.getParent() instanceof JetRptTableHeader || ((JetRptObject)template.getParent()).getParent() instanceof JetRptTableHeader)){
				JRObjectResult ds = clevel; 
				// When the object is inside a cell, step up one result level so that ds is the
				// cell itself.
				if(template.getParent() instanceof JetRptTableCell)
					ds = (JRObjectResult)clevel.getParent();
				JetRptObject temps = ((JetRptObject)ds.getTemplate());
				// The result two levels above the cell is the one whose instance name and mapped
				// name identify the table for hidenTableColumn.
				JRObjectResult cl = (JRObjectResult)ds.getParent();
				cl = (JRObjectResult)cl.getParent();
				String obName = (String) dhtmlRptSheet.getRstObjMap().get(cl);
				int colIndex = ((JetRptTableCell)temps).getXIndex();
				int col = ((JetRptTableCell)temps).getColNum();

				// "false" asks for the column to be hidden. The cell's X index and column count
				// say which columns.
				parent.addMenuItem("hide column", messageResourceFactory.getMessage("31012695"), "hidenTableColumn(\"" + cl.getTemplate().getInstName() + "\",\"" + obName + "\",\"" + "false" + "\"," + colIndex + "," + col + ");", "", 1);
				parentmp = 1;
				
			}
			
			if(clevel instanceof DSField){
				Object ds = clevel.getParent();
				if(ds instanceof DSSection){
					int a = ((DSSection)ds).getObjectType();
					// Fields in sections whose object type is 514 or 517 get no "hide" item.
					if(a != 514 && a != 517){
						String javascript = "changeCompProperty(\""
										+ instName + "\", \"" + "Invisible" + "\", "
										+ "\"" + true + "\", \"" + false
										+ "\");";
						parent.addMenuItem("hide", messageResourceFactory.getMessage("31012694"), javascript, "", 1);
						parentmp = 1;
					}
				}
			}
			// Every other container except table cells, tabular cells, bodies and paragraphs can
			// hide itself by setting Invisible to true.
			if(clevel instanceof DSContainer){
				if(!(clevel instanceof DSTableCell)){
					if(!(clevel instanceof DSTabularCell)){
						if(!(clevel instanceof DSBody)){
							if(!(clevel instanceof DSParagraph)){
								String javascript = "changeCompProperty(\""
									+ instName + "\", \"" + "Invisible" + "\", "
									+ "\"" + true + "\", \"" + false
									+ "\");";
								parent.addMenuItem("hide", messageResourceFactory.getMessage("31012694"), javascript, "", 1);
								parentmp = 1;
							}
						}
					}
				}
			}

			return parentmp;
		}catch(Exception e){
			if(JDLog.isError(2))
				JDLog.error(2, e);
		}
		return 0;
	}
	
	@Override
	public void setDisplayNameSortEnabled(String sessionId, boolean able) {
		DHTMLSession session = C.getDHTMLSession(sessionId);
		
		if(session != null)
			session.setDisplayNameSort(able);
	}
	
	@Override
	public boolean isDisplayNameSortEnabled(String sessionId) {
		DHTMLSession session = C.getDHTMLSession(sessionId);
		
		// Display-name sorting defaults to enabled when the session is missing.
		boolean able = true;
		
		if(session != null)
			able = session.isDisplayNameSort();
		
		return able;
	}
	
	@Override
	public void setSortDisplayNameSortType(String sessionId, int type) {
		DHTMLSession session = C.getDHTMLSession(sessionId);
		
		if(session != null)
			session.setSortDisplayNameSortType(type);
	}
	
	@Override
	public int getSortDisplayNameSortType(String sessionId) {
		DHTMLSession session = C.getDHTMLSession(sessionId);
		
		// The sort, filter and search sort types all default to 0 without a session.
		int type = 0;
		
		if(session != null)
			type = session.getSortDisplayNameSortType();
		
		return type;
	}
	
	@Override
	public void setFilterDisplayNameSortType(String sessionId, int type) {
		DHTMLSession session = C.getDHTMLSession(sessionId);
		
		if(session != null)
			session.setFilterDisplayNameSortType(type);
	}
	
	@Override
	public int getFilterDisplayNameSortType(String sessionId) {
		DHTMLSession session = C.getDHTMLSession(sessionId);
		
		int type = 0;
		
		if(session != null)
			type = session.getFilterDisplayNameSortType();
		
		return type;
	}
	
	@Override
	public void setSearchDisplayNameSortType(String sessionId, int type) {
		DHTMLSession session = C.getDHTMLSession(sessionId);
		
		if(session != null)
			session.setSearchDisplayNameSortType(type);
	}
	
	@Override
	public int getSearchDisplayNameSortType(String sessionId) {
		DHTMLSession session = C.getDHTMLSession(sessionId);
		
		int type = 0;
		
		if(session != null)
			type = session.getSearchDisplayNameSortType();
		
		return type;
	}
	
	@Override
	public boolean isLocked(String sessionId, String rptSetName, String sheetName){

		DHTMLRptSheet dhtmlRptSheet = C.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
		
		// A missing sheet is reported as unlocked.
		if(dhtmlRptSheet == null)
			return false;
		else
			return dhtmlRptSheet.getLocked();
	}
	
	@Override
	public void setReportScroll(String sessionId, int scroll) {
		DHTMLSession session = C.getDHTMLSession(sessionId);
		
		session.setReportScroll(scroll);
	}
	
	@Override
	public int getReportScroll(String sessionId) {
		DHTMLSession session = C.getDHTMLSession(sessionId);
		
		return session.getReportScroll();
	}
	
	@Override
	public int getCurrentZoom(String sessionId, String rptSetName, String sheetName)
	{
		DHTMLRptSheet dhtmlRptSheet = C.getDHTMLRptSheet(sessionId, rptSetName, sheetName);
		
		// A missing sheet is reported at 100 zoom.
		if(dhtmlRptSheet == null)
			return 100;
		
		return dhtmlRptSheet.getZoom();
		
	}
	
	@Override
	public String getDHTMLJspUrl(String sessionId) {		
		DHTMLSession session = null;
		session = C.getDHTMLSession(sessionId);
		return session.getJspUrl();
	}
	
	@Override
	public String getDHTMLServletUrl(String sessionId, String rptSetName) {
		DHTMLSession session = null;		
		session = C.getDHTMLSession(sessionId);
		return session.getServletUrl();
	}
	
	@Override
	public String getDHTMLContextPath(String sessionId) {
		DHTMLSession session = null;
		session = C.getDHTMLSession(sessionId);
		return session.getContextPath();
	}
	
	@Override
	public void setDHTMLContextPath(String sessionId, String contextPath) {
		C.getDHTMLSession(sessionId).setContextPath(contextPath);
	}

	@Override
	public void setDHTMLJspUrl(String sessionId, String jspUrl) {
		C.getDHTMLSession(sessionId).setJspUrl(jspUrl);
	}

	@Override
	public void setDHTMLServletUrl(String sessionId, String rptSetName, String servletUrl) {
		C.getDHTMLSession(sessionId).setServletUrl(servletUrl);
	}
	
	@Override
	public String getUserScheme(String sessionId) {
		DHTMLSession session = C.getDHTMLSession(sessionId);
		
		if (session != null ) {
			return session.getServerScheme();
		}
		
		// Null means no session, not an empty scheme.
		return null;
	}
	
	/**
	 * Reports whether the first sub-report key whose filters can be read has at least one filter
	 * component. Keys whose filter read throws are logged and skipped. With no keys, or when every
	 * read fails, the result is false.
	 */
	private boolean getCanRedo(String sessionId, String rptSetName) {
		String[] keys = C.getSubReportKeys(sessionId, rptSetName);
		
		boolean hasRedo = false;		
		
		// Only moves on to the next key when reading the filters of the current one fails.
		for (int i = 0; i < keys.length; i++) {
			try {
				String[] fn = C.getDHTMLDataInfo().getFilterComponents(sessionId, rptSetName, keys[i]);
				if ( fn != null && fn.length > 0 ) {
					hasRedo = true;
				}
			} catch (JRScheduleException e) {
				if (JDLog.isError(2))
					JDLog.error(2, null, e);
				continue;
			}
			break;
		}
		
		return hasRedo;
	}
	
}
