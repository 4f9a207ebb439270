/*
 * Static helpers for the DHTML web layer that inspect report templates and their run-time results.
 * The code sorts report objects into named component types through the index table
 * COMPONENT_TYPE_NAMES and walks the object tree to collect the instance names of components that
 * can be sorted, filtered or ranked. It reads the current sort and filter state through
 * DesignService and BSFilterEditor. It also pages value lists for datasets and components, checks
 * links and detail reports on result objects, and resolves browser target frames. The only shared
 * state is that table: the numbers typeIndexOf returns must match its positions, and callers test
 * those numbers directly.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.cs.util.APIUtil;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSArea;
import jet.datastream.DSCTField;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptTable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.web.dhtml.exception.AlertMessage;
import jet.web.dhtml.filter.FilterCondition;
import jet.web.dhtml.filter.FilterLogic;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bsfilter.BSFilterEditor;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import jet.web.dhtml.scene.filter.Condition;

public class RptToolkit {
    /**
     * Maps the object to its index and reads the name at that position. For example, a
     * JetRptNewTable gives 2, which reads "NewTable", and an unclassified object gives -1, which
     * returns null.
     */
    public static String getComponentTypeString(JetRptObject object) {
        int typeIdx = typeIndexOf(object);
        return typeIdx == -1 ? null : COMPONENT_TYPE_NAMES[typeIdx];
    }

    /**
     * Each position is the code typeIndexOf returns and the code typeIndexes produces for a name,
     * so reordering entries breaks both. getTopLevelComponent and addContextFilter also test 5 and
     * 6 directly as GroupHeader and GroupFooter.
     */
    private static final String[] COMPONENT_TYPE_NAMES = { "CrossTab","Chart","NewTable","Table","GroupPanel","GroupHeader","GroupFooter","DetailPanel","SectionObject","PagePanel","TableDetail","SectionPageHeader","SectionPageFooter","TableHeader","TableFooter" };

    /**
     * Converts each requested name to its position in COMPONENT_TYPE_NAMES, ignoring case, and
     * maps an unknown name to -1. A null array falls back to a default of six names. For example,
     * {"chart","Foo"} gives {1,-1}.
     */
    private static int[] typeIndexes(String[] types) {
        if (types == null)
            types = new String[] {"CrossTab","Chart","NewTable","GroupPanel","DetailPanel","SectionObject"};
        int[] indexes = new int[types.length];
        for (int i = 0; i < types.length; i++){
            indexes[i] = -1;
            for (int j = 0; j < COMPONENT_TYPE_NAMES.length; j++){
                if (types[i].equalsIgnoreCase(COMPONENT_TYPE_NAMES[j])){
                    indexes[i] = j;
                    break;
                }
            }
        }
        return indexes;
    }

    /**
     * The first instanceof test that matches decides the result, so moving a test can change the
     * index an object gets if its class also passes a test lower down. A JetRptSectionObject
     * counts as SectionObject (8) only when a group header, group footer or detail panel sits
     * somewhere below it. Otherwise it goes on to the PagePanel and TableDetail tests and may end
     * at -1.
     */
    private static int typeIndexOf(JetRptObject object) {
        if (object instanceof JetRptTable)
            return 3;
        else if (object instanceof JetRptCTCrossTab)
            return 0;
        else if (object instanceof JetRptChartPlatform)
            return 1;
        else if (object instanceof JetRptDetailPanel)
            return 7;
        else if (object instanceof JetRptGroupPanel)
            return 4;
        else if (object instanceof JetRptGroupHeaderPanel)
            return 5;
        else if (object instanceof JetRptGroupFooterPanel)
            return 6;
        else if (object instanceof JetRptNewTable)
            return 2;
        else if (object instanceof JetRptSectionPageHeader)
            return 11;
        else if (object instanceof JetRptSectionPageFooter)
            return 12;
        else if (object instanceof JetRptTableHeader)
            return 13;
        else if (object instanceof JetRptTableFooter)
            return 14;
        else if (object instanceof JetRptSectionObject && containsSectionChild(object))
            return 8;
        else if (object instanceof JetRptPagePanel)
            return 9;
        else if (object instanceof JetRptTableDetail)
            return 10;
        else
            return -1;
    }

    /**
     * Depth-first search that stops at the first descendant classified as GroupHeader, GroupFooter
     * or DetailPanel. The starting object must have a non-null children vector; the null check at
     * the recursion protects only deeper levels.
     */
    private static boolean containsSectionChild(JetRptObject object) {
        Vector children = object.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject child = (JetRptObject) children.get(i);
            // matchTypeIndex goes through typeIndexOf, so a child that is itself a section object
            // runs its own containsSectionChild check here before the explicit recursion below.
            if (matchTypeIndex(child, new String[] {"GroupHeader", "GroupFooter", "DetailPanel"}) != -1)
                return true;
            else if (child.getChildren() != null) {
                if (containsSectionChild(child))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the name of the dataset that ReportTools resolves for the component, or null when it
     * resolves none. Other methods also use this name as the dataset id.
     */
    public static String getDataSet(JetRptObject comp) {
        DataSet ds = ReportTools.getDataSet(comp);
        if (ds != null)
            return ds.getName();
        else
            return null;
    }

    /**
     * A component with no resolvable dataset counts as not HDS rather than failing.
     */
    public static boolean isHDS(JetRptObject comp) {
        DataSet ds = ReportTools.getDataSet(comp);
        if (ds == null)
            return false;
        return ds.isHDS();
    }

    /**
     * get sortable component
     * @param session JetRptReport
     * @param types String[]
     * @return Vector
     */
    public static Vector getSortComponent(JetRptReport session, String[] types) {
        // The sort, filter and top-N lookups all build the same list: instance names collected by
        // addContextFilter from the whole report tree, in depth-first order.
        Vector conpVec = new Vector();
        addContextFilter(conpVec, session, types);
        return conpVec;
    }

    public static Vector getFilterComponent(JetRptReport session, String[] types) {
        Vector conpVec = new Vector();
        addContextFilter(conpVec, session, types);
        return conpVec;
    }

    public static Vector getTopNComponent(JetRptReport session, String[] types) {
        Vector conpVec = new Vector();
        addContextFilter(conpVec, session, types);
        return conpVec;
    }

    /**
     * Adds at most one name per branch. A matching data-bound component or table group is recorded
     * and its subtree is not visited. A group header or footer records its parent's name instead,
     * and only once. When the parent's name is already listed, or nothing matches, the walk goes
     * on into the children.
     */
    public static void getTopLevelComponent(Vector conpVec, JetRptObject comp, String[] types) {
        if (types == null)
            types = new String[] {"CrossTab", "Chart", "NewTable", "GroupPanel", "GroupHeader", "GorupFooter" ,"DetailPanel" , "SectionObject"};
        if (comp instanceof JetRptDataContainer) {
            if (getDataSet(comp) != null) {
                String name = null;
                int type = -1;
                if ((type = matchTypeIndex(comp, types)) != -1) {
                    name = comp.getInstName();
                    // Indexes 5 and 6 are GroupHeader and GroupFooter. Both stand for the
                    // enclosing group, so the parent's name is what gets listed.
                    if (type == 5 || type == 6) {
                        name = ((JetRptObject)comp.getParent()).getInstName();
                        // Scans the whole list and clears the name on any equal entry, which keeps
                        // a group from being added twice when both its header and footer match.
                        for(int i=0;i<conpVec.size();i++) {
                            if(((String)conpVec.get(i)).equals(name)) {
                                name = null;
                            }
                        }
                        if (name != null) {
                            conpVec.add(name);
                            return;
                        }
                    }
                    else {
                        conpVec.add(name);
                        return;
                    }
                }
            }
        }
        else if (comp instanceof JetRptTableGroup) {
            String name = null;
            int type = -1;
            if ((type = matchTypeIndex(comp, types)) != -1) {
                name = comp.getInstName();
                conpVec.add(name);
                return;
            }
        }
        Vector vec = comp.getChildren();
        if (vec != null) {
            Object temp;
            for (int i=0;i<vec.size();i++) {
                temp = vec.elementAt(i);
                if (temp instanceof JetRptObject) {
                    getTopLevelComponent(conpVec, (JetRptObject)temp, types);
                }
            }
        }
    }

    /**
     * Unlike getTopLevelComponent, this adds every matching object at any depth. It does not
     * require a dataset, skip duplicates or stop at a match, and it casts every child to
     * JetRptObject.
     */
    public static void getSubComponents(Vector conpVec, JetRptObject comp, String[] types) {
        if (types == null)
            types = new String[] {"CrossTab", "Chart", "NewTable", "GroupPanel", "GroupHeader", "GorupFooter" ,"DetailPanel" , "SectionObject"};
        String name = null;
        int type = -1;
        if ((type = matchTypeIndex(comp, types)) != -1) {
            name = comp.getInstName();
            conpVec.add(name);
        }
        Vector vec = comp.getChildren();
        if (vec != null) {
            for(int i=0;i<vec.size();i++) {
                getSubComponents(conpVec, (JetRptObject)vec.elementAt(i), types);
            }
        }
    }

    /**
     * Only an ExportToDHTML property that is present and false disables export; a missing property
     * counts as enabled.
     */
    private static boolean isExportDisabled(JetRptObject comp) {
    	JetBoolean exportToDHTML = ((JetBoolean)comp.nameToProperty("ExportToDHTML"));
    	if (exportToDHTML == null || exportToDHTML.booleanValue())
    		return false;
    	return true;
    }

    /**
     * Works like getTopLevelComponent, but it keeps descending after a match so nested components
     * are listed too, and it leaves out components whose ExportToDHTML is false. For a group
     * header or footer, the parent's flag decides whether the parent's name is added.
     */
    private static void addContextFilter(Vector conpVec, JetRptObject comp, String[] types) {
        if (types == null)
            types = new String[] {"CrossTab", "Chart", "NewTable", "GroupPanel", "GroupHeader", "GorupFooter" ,"DetailPanel" , "SectionObject"};
        if (comp instanceof JetRptDataContainer) {
            if (getDataSet(comp) != null) {
                String name = null;
                int type = -1;
                if ((type = matchTypeIndex(comp, types)) != -1) {
                    name = comp.getInstName();
                    if (type == 5 || type == 6) {
                    	JetRptObject parent = (JetRptObject)comp.getParent();
                        name = parent.getInstName();
                        for(int i=0;i<conpVec.size();i++) {
                            if(((String)conpVec.get(i)).equals(name)) {
                                name = null;
                            }
                        }
                        if (name != null && !isExportDisabled(parent)) {
                            conpVec.add(name);
                        }
                    }
                    else {
                    	if (!isExportDisabled(comp)) {
                    		conpVec.add(name);
                    	}
                    }
                }
            }
        }
        else if (comp instanceof JetRptTableGroup) {
            String name = null;
            int type = -1;
            if ((type = matchTypeIndex(comp, types)) != -1) {
                name = comp.getInstName();
                if (!isExportDisabled(comp))
                	conpVec.add(name);
            }
        }
        // Runs after the component's own name has been handled. A disabled component also hides
        // its whole subtree, whether or not its name was matched.
        if (isExportDisabled(comp))
        	return;
        Vector vec = comp.getChildren();
        if (vec != null) {
            Object temp;
            for (int i=0;i<vec.size();i++) {
                temp = vec.elementAt(i);
                if (temp instanceof JetRptObject) {
                    addContextFilter(conpVec, (JetRptObject)temp, types);
                }
            }
        }
    }

    /**
     * Looks up a descendant by instance name through nameToObject and casts the result. The
     * lookup's result for an unknown name, null or otherwise, is passed through unchanged.
     */
    public static JetRptObject getComponentByName(JetRptObject context, String name) {
        return (JetRptObject) context.nameToObject(name);
    }

    /**
     * Tests the object itself first, then each ancestor, and returns the first one whose type is
     * in the list. It returns null once the walk reaches the JetRptReport, which is never tested
     * itself, and every parent on the way must be a JetRptObject.
     */
    public static JetRptObject getCrosstabLevelComponentBySubObject(JetRptObject comp, String[] types) {
        JetRptObject tempComp = comp;
        while (!(tempComp instanceof JetRptReport))
        {
            if (matchTypeIndex(tempComp, types) != -1)
                return tempComp;
            tempComp = (JetRptObject) tempComp.getParent();
        }
        return null;
    }

    /**
     * A null object or one that is not a JetRptArea gives null. So does an area whose ancestor has
     * no group panel among its children.
     */
    public static JetRptObject getGroupByAreaLink(JetRptObject comp){
        if(comp!=null && comp instanceof JetRptArea){
            JetRptObject area = (JetRptObject)comp.getParent();
            JetRptObject section = (JetRptObject)area.getParent();
            // the first group panel among the children three levels above the area
            Vector children = section.getParent().getChildren();
            Object tmpNode = null;
            JetRptObject tmpGP = null;
            for(int i =0;i<children.size();i++){
                tmpNode = children.get(i);
                if(tmpNode instanceof JetRptGroupPanel){
                	tmpGP = (JetRptObject) tmpNode;
                	break;
                }
            }
            return tmpGP;
        }
        return null;
    }

	/**
	 * Returns the object's own type index only if that index is among the requested names,
	 * otherwise -1. For example, a JetRptGroupHeaderPanel (5) matched against {"GroupHeader"}
	 * gives 5, but against null types gives -1, because the six-name default in typeIndexes has no
	 * GroupHeader.
	 */
	private static int matchTypeIndex(JetRptObject comp, String[] types) {
		int[] idxes = typeIndexes(types);
		int match = typeIndexOf(comp);
		if (match != -1) {
			for (int i = 0; i < idxes.length; i++)
				if (match == idxes[i])
					return match;
		}
		return -1;
	}

    /**
     * Without a crosstab argument, the enclosing crosstab is found by walking up from the title
     * field, and null is returned if there is none. The matching dimension is then the first
     * JetRptCTDBField child on the same axis (X header or not) at the same depth. For example, a
     * title on the X header at depth 1 matches the first X-header dimension field at depth 1.
     */
    public static JetRptCTDBField getCTDBFieldFromCTHDTitle(JetRptCTHdDBTitleField tfield, JetRptCTCrossTab crossTab) {
        if (crossTab == null) {
            crossTab = (JetRptCTCrossTab) getCrosstabLevelComponentBySubObject(tfield, new String[] {"CrossTab"});
            if (crossTab == null) {
                return null;
            }
        }
        boolean isXheader = tfield.getIsXHeader(null);
        int level = tfield.getDepth(null);
        Vector fields = crossTab.getChildren();
        for (int i = 0; i < fields.size(); i++) {
            JetRptObject temp = (JetRptObject) fields.get(i);
            if (temp instanceof JetRptCTDBField) {
                if (((JetRptCTDBField) temp).getIsXHeader(null) == isXheader) {
                    if (((JetRptCTDBField) temp).getDepth(null) == level) {
                        return (JetRptCTDBField) temp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Dimensions are the direct JetRptCTDBField children of the crosstab, returned in child order
     * in a new vector; deeper descendants are not searched.
     */
    public static Vector getUsedDimensionByCrosstab(JetRptCTCrossTab crossTab) {
        Vector result = new Vector();
        Vector fields = crossTab.getChildren();
        for (int i = 0; i < fields.size(); i++) {
            JetRptObject temp = (JetRptObject) fields.get(i);
            if (temp instanceof JetRptCTDBField) {
                result.add(temp);
            }
        }
        return result;
    }

    /**
     * Measures are the direct JetRptCTAggField children, collected the same way as the dimensions.
     */
    public static Vector getUsedMeasureByCrosstab(JetRptCTCrossTab crossTab) {
        Vector result = new Vector();
        Vector fields = crossTab.getChildren();
        for (int i = 0; i < fields.size(); i++) {
            JetRptObject temp = (JetRptObject) fields.get(i);
            if (temp instanceof JetRptCTAggField) {
                result.add(temp);
            }
        }
        return result;
    }

    /**
     * Dispatches on the run-time type, testing DSPicture before DSField and then DSArea; any other
     * result has no link.
     */
    public static boolean hasLink(JRObjectResult o) {
        if(o instanceof DSPicture) {
            return hasLink((DSPicture)o);
        }
        else if(o instanceof DSField) {
            return hasLink((DSField)o);
        }else if(o instanceof DSArea) {
        	return hasLink((DSArea)o);
        }
        return false;
    }

    /**
     * True when the Link property is present and not empty. The result is decided on the line that
     * computes b.
     */
    public static boolean hasLink(DSField field) {
    	boolean b = false;
    	JetLink link = (JetLink)field.getPropertyByName("Link");
        b = link != null && !link.isEmpty();
        if(b) {
        	if(field instanceof DSCTField) {
        		Object value = ((DSCTField)field).getValue();
                if(value != null) {
                	if(((DSCTField)field).isHdDbField()) {
                		String url = link.toString();
                	}
                }
            }
        }
        return b;
    }

    /**
     * A null picture gives false, but a non-null picture must carry a Link property, since its
     * emptiness is checked without a null test.
     */
    public static boolean hasLink(DSPicture picture) {
        return picture != null && !((JetLink)picture.getPropertyByName("Link")).isEmpty();
    }
    /**
     * Follows the same rule as the picture version: a null area gives false, and a non-null area
     * must carry a Link property.
     */
    public static boolean hasLink(DSArea area){
        return area != null && !((JetLink)area.getPropertyByName("Link")).isEmpty();
    }
    
    /**
     * True only for a report link whose parsed name has a first part equal to the current report
     * set's name after its last '/', and a second part equal to fieldName. For example, a set
     * named "dir/sales.cls" is compared as "sales.cls".
     */
    public static boolean isLinkSelf(DHTMLRptSet rptSet,JetLink link,String fieldName) {
    	boolean result = false;
    	if (link != null && link.linkReport()) {
    		String[] fullNames = JetRptField.parseRptName(link.getReportName());
    		String currName = rptSet.getReportSetName().substring(rptSet.getReportSetName().lastIndexOf('/') + 1);
    		if (fullNames != null) {
    			String setName = fullNames[0];
    			result = setName.equals(currName) && fullNames[1].equals(fieldName);
    		}
    	}
    	return result;
    }

    /**
     * Only pictures and fields are checked, DSPicture first; every other result type, areas
     * included, reports no detail report.
     */
    public static boolean hasDetail(JRObjectResult o) {
        if(o instanceof DSPicture) {
            return hasDetail((DSPicture)o);
        }
        else if(o instanceof DSField) {
            return hasDetail((DSField)o);
        }
        return false;
    }

    /**
     * A detail report exists when the DetailReport property holds a non-empty string. The property
     * itself must be present.
     */
    public static boolean hasDetail(DSField field) {
        String detailRpt = (String) field.getPropertyByName("DetailReport").getObject();
        return detailRpt != null && detailRpt.length() > 0;
    }

    public static boolean hasDetail(DSPicture picture) {
        String detailRpt = (String) picture.getPropertyByName("DetailReport").getObject();
        return detailRpt != null && detailRpt.length() > 0;
    }

    /**
     * Filters the dimension list in place down to header dimension fields. It walks backwards so
     * that each removal shifts only entries that have already been visited.
     */
    public static Vector getCTHdDbFilelds(JetRptCTCrossTab crossTab) {
        Vector vec = getUsedDimensionByCrosstab(crossTab);
        for (int i = vec.size() - 1; i >= 0; i--) {
            if (!(vec.get(i) instanceof JetRptCTHdDBField)) {
                vec.remove(i);
            }
        }
        return vec;
    }

    /**
     * Builds a top-N context filter on one column. The column counts as a formula when the
     * component's dataset defines it as one, and as a database field otherwise.
     */
    public static IExpression getTopNIExpression(DesignService ds, String sid,String dsName, String rName, String type,String component,
    		Vector params, String columnName) throws Exception {
    	String dataSetId = getDatasetIdByComName(ds,dsName,rName,type,component);

        String fieldType = null;
        boolean isMeasure = ds.isFormula(dsName, dataSetId, columnName);
        if (isMeasure) {
            fieldType = "formula";
        }
        else {
            fieldType = "dbfiled";
        }

        // A trailing Boolean in params is removed from the caller's vector and turns the request
        // into a single "isnull" condition, ignoring the other values. Otherwise every element
        // must be a String, because toArray into a String array throws ArrayStoreException for
        // anything else. An empty vector gives null.
        int last = params.size() - 1;
        if (last >= 0 && params.get(last) instanceof Boolean) {
            params.remove(last);
            return FilterLogic.addContextFilter(sid,dsName,rName,type,component,new FilterCondition(columnName,"isnull","","OR",fieldType));
        }
        else if (params.size() > 0) {
                return FilterLogic.addContextFilter(sid,dsName,rName,type,component, new  FilterCondition(columnName,"in",params.toArray(new String[0]),"OR",fieldType));
            }
        else
        	return null;
    }

    /**
     * Loads the component's current browse expression into a BSFilterEditor and flattens it into a
     * vector of leaf-condition entries. The editor is destroyed on both normal return paths. A
     * null root condition, or any exception (which is logged), gives null.
     */
    public static Vector getFilterConditions(DesignService ds,String sid,String dsName, String rName, String type,String component) {
    	DHTMLService srv = DHTMLService.getInstance();
    	DHTMLSession session = srv.getDHTMLSession(sid);
    	try {
        	IExpression exp = getExpression(srv.ds, dsName, rName, type, component);
            String[][] usedFields = BSFilterScene.buildColumnList(sid,dsName,rName,type,component);

            BSFilterEditor editor = new BSFilterEditor(session.getSceneContainer(), usedFields, exp,dsName, rName, type, component);
            Condition root = editor.getRootCondition();
            if (root != null) {
                Vector conditions = new Vector();
                collectConditions(conditions, root);
                editor.destroy();
                return conditions;
            }
            editor.destroy();
    	}
        catch (Exception ex) {
            if (JDLog.isError(3)) {
                JDLog.error(3, 3910017, ex);
            }
        }
        return null;
    }
    /**
     * Each entry has five elements in fixed order: an empty string, the column, the operator name,
     * the value, and the marker "END".
     */
    private  static void addConditionEntry(Vector conditions, Condition c) {
        Vector entry = new Vector();
        entry.add("");
        entry.add(c.getColumn());
        entry.add(operatorName(c));
        entry.add(conditionValue(c));
        entry.add("END");
        conditions.add(entry);
    }
    /**
     * Each stored value is a String[] and only its first element is used. One value gives a
     * String, several give a String[], and none gives null. For example, [["a"],["b"]] becomes
     * {"a","b"}.
     */
    private static Object conditionValue(Condition c) {
        Vector tempVals = c.getValues();
        if (tempVals != null) {
            int size = tempVals.size();
            if (size == 1) {
                String[] values0 = (String[]) tempVals.get(0);
                return values0[0];
            }
            else if (size > 1) {
                String[] values = new String[size];
                for (int j = 0; j < size; j++) {
                    String[] temp = (String[]) tempVals.get(j);
                    values[j] = temp[0];
                }
                return values;
            }
        }
        return null;
    }
    /**
     * Translates the editor's numeric operator code into the operator name used in condition
     * entries; any code not listed, such as 12 or 13, gives null.
     */
    private static String operatorName(Condition c) {
        int opt = c.get_operate();
        switch (opt) {
        case 4:
            return "eq";
        case 5:
            return "gt";
        case 6:
            return "geq";
        case 7:
            return "lt";
        case 8:
            return "leq";
        case 9:
            return "neq";
        case 10:
            return "in";
        case 11:
            return "notin";
        case 14:
            return "between";
        case 15:
            return "notbetween";
        case 16:
            return "isnull";
        case 17:
            return "isnotnull";
        }
        return null;
    }

    /**
     * Depth-first. Logic groups add no entry of their own, so the AND/OR structure is lost and
     * only the leaf conditions remain, in order.
     */
    private static void collectConditions(Vector conditions, Condition c) {
        if (c.isLogicGroup()) {
            for (int i = 0; i < c.childrenSize(); i++) {
                collectConditions(conditions, c.getChild(i));
            }
        }
        else {
            addConditionEntry(conditions, c);
        }

    }
    /**
     * The sort source depends on the component kind: a crosstab header field, a group panel, a
     * section or new table's sort container, or otherwise the browse expression. Whatever is found
     * is then narrowed to columns that checkCanSort allows. With a null type, the report is looked
     * up through the report set by id. Failures in that lookup propagate; any later exception is
     * logged and gives null.
     */
    public static String[][] getSortConditions(DesignService ds,String sid,String dsName, String rName, String type,String component) throws JRScheduleException {
        String[][] sortConditions = null;
        JetRptReport rpt = null;
        if(type != null)
        	rpt = ds.getReport(dsName, rName, type);
        else
        	rpt = ds.getReportSetById(dsName).getReport(rName);
        JetRptObject obj = getComponentByName(rpt, component);
    	try {
            if (obj instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField field = (JetRptCTHdDBField) obj;
                // Order 3, or an empty orderby column, means unsorted. Order 0 is ascending and
                // any other value is descending.
                int order = field.sortOrder.get();
                String byField = field.orderby.get();
                if (byField.equals("") || order == 3) {
                    return null;
                }
                String col = byField;
                String sOrder = order == 0 ? DHTMLConstant.ASCENDING : DHTMLConstant.DESCENDING;
                sortConditions = new String[][] { { col, sOrder } };
            }
            else if (obj instanceof JetRptGroupPanel) {
                JetRptGroupPanel jgp = (JetRptGroupPanel) obj;
                // sortBy and sortOrder are parallel vectors, matched by index, so sortOrder needs
                // at least as many entries as sortBy. An order text other than "ASCENDING" (in any
                // case) counts as descending.
                Vector cols = jgp.sortBy.get();
                Vector sOrders = jgp.sortOrder.get();

                if (cols == null) {
                    return null;
                }
                int n = cols.size();
                if (n == 0) {
                    return null;
                }
                String[][] tempConditions = new String[n][2];
                for (int i = 0; i < n; i++) {
                    tempConditions[i][0] = (String) cols.get(i);
                    tempConditions[i][1] = ((String) sOrders.get(i)).equalsIgnoreCase("ASCENDING") ? DHTMLConstant.ASCENDING : DHTMLConstant.DESCENDING;
                }
                sortConditions = tempConditions;
            }
            else if (obj instanceof JetRptSectionObject || obj instanceof JetRptNewTable) {
                JetRptSortContainer jsort = ds.getSortContainerForBrowseAction(dsName, rName, type, component);
                if (jsort == null || jsort.size() == 0)
                    return null;
                else {
                    Vector rtSorts = jsort.getChildren();
                    String[][] tempConditions = new String[rtSorts.size()][2];
                    for (int i = 0; i < rtSorts.size(); i++) {
                        JetRptSort temp = (JetRptSort) rtSorts.get(i);
                        tempConditions[i][0] = temp.getColumn();
                        tempConditions[i][1] = temp.getOrder() == JetRptSort.ASCEND ? DHTMLConstant.ASCENDING : DHTMLConstant.DESCENDING;
                    }
                    sortConditions = tempConditions;
                }
            }
            else {
                IExpression exp = getExpression(ds, dsName, rName, type,component);
                if (exp != null) {
                    try {
                        sortConditions = DExpression.toSortConditions(exp);
                    }
                    catch (ConditionException ex) {
                        if (JDLog.isError(2)) {
                            JDLog.error(2, ex);
                        }
                        throw new JDException(ex);
                    }
                }
            }
            // Keeps the allowed conditions in their original order and copies them into an exactly
            // sized array. If every column is rejected, the result is an empty array, not null.
            if (sortConditions != null) {
            	Vector v = new Vector();
				for (int i = 0; i < sortConditions.length; i++) {
					String mappingName = sortConditions[i][0];
					if (checkCanSort(ds,sid,dsName,type,rName,component, mappingName)) {
						v.add(sortConditions[i]);
					}
				}
            	String[][] temp = new String[v.size()][2];
            	for (int i = 0; i < v.size(); i++) {
                    temp[i] = (String[]) v.get(i);
                }
                sortConditions = temp;
            }
        	return sortConditions;
		} catch (Exception e) {
		    if (JDLog.isError(3)) {
			            JDLog.error(3, 3910234, e);
			        }
		}
		return null;
    }
    /**
     * Returns 0 if the column is sorted ascending and 1 if descending, matching the column name
     * case-insensitively and using the first match. It returns 2 when the column is not listed or
     * no sort conditions could be read.
     */
    public static int getSortColState(DesignService ds,String sid,String dsName, String rName, String type,String component,String column) {
        String[][] sortConditions = null;
		try {
			sortConditions = getSortConditions(ds, sid, dsName, rName, type,component);
	    } catch (JRScheduleException e) {
	        if (JDLog.isError(3)) {
	        	JDLog.error(3, e);
	        }
	    }
    	if (sortConditions != null) {
			for (int i = 0; i < sortConditions.length; i++) {
				if (sortConditions[i][0].equalsIgnoreCase(column)) {
					return sortConditions[i][1].equalsIgnoreCase(DHTMLConstant.ASCENDING) ? 0 : 1;
				}
			}
			return 2;
		} else {
			return 2;
		}

    }

    /**
     * Resolves the report the same way getSortConditions does and returns the dataset name of the
     * named component, which callers use as the dataset id.
     */
    public static String getDatasetIdByComName(DesignService srv,String dsName, String rName, String type,String component) throws JRScheduleException {
    	JetRptReport rpt = null;
    	if(type != null)
    		rpt = srv.getReport(dsName,rName, type);
    	else
    	  rpt = srv.getReportSetById(dsName).getReport(rName);
        JetRptObject comp = getComponentByName(rpt, component);
        return getDataSet(comp);
    }
    
    /**
     * Two gates: the component must be one of the sort components that DHTMLDataInfo lists for the
     * report, and the field must appear in the first column of the can-sort mapping names.
     */
    public static boolean checkCanSort(DesignService ds,String sid,String dsName, String rName, String type,String component, String fieldName)
    	    throws JRScheduleException {
        String[] tempComps = DHTMLService.getInstance().getDHTMLDataInfo().getSortComponents(dsName,type,rName);
        if(!isInVector(tempComps, component))
            return false;
		String[][] nubmers = DisplayNames.getCanSortMappingNamesAndDisplayNames(sid,dsName,type,rName,component,false);
		return containsInColumn(nubmers, fieldName, 0);
    }
    /**
     * Collects mapping names either for a whole dataset (isGroup, with rName as the dataset id) or
     * for a component. It drops null names, array columns, and columns whose SQL type is 2004. A
     * null name list gives null; no survivors gives an empty array.
     */
    public static String[] getMappingNames(DesignService ds,String sid,String dsName, String rName, String type,boolean isGroup) throws JRScheduleException
    {
        String[] dataSetIds = null;
        String dsId;
        if (isGroup)
        {
	        dataSetIds = ds.getMappingNamesInDataSet(sid, dsName, rName, type);
	        dsId = rName;
        }
        else
        {
    		dataSetIds = ds.getMappingNamesInComponent(sid, dsName, rName, type);
	        dsId = getDatasetIdByComName(ds, sid, dsName, type, rName);
        }
        if (dataSetIds == null) return null;
        Vector v = new Vector();
        for (int i = 0; i < dataSetIds.length; i++) {
            int comSqlType = ds.getResourceSqlTypeForDataset(sid, dsName, dsId, dataSetIds[i], type);
            boolean isMul = ds.isArray(sid, dsName, dsId, dataSetIds[i], type);

            if (comSqlType != 2004 && !isMul && dataSetIds[i] != null) {
                v.add(dataSetIds[i]);
            }
        }
        if (v.size() == 0) {
            return new String[0];
        }
        else {
            return (String[]) v.toArray(new String[v.size()]);
        }
    }
    /**
     * A field can be filtered when its mapping name appears in the first column of the can-filter
     * mapping-name table.
     */
    public static boolean checkCanFilter(DesignService ds, String sid,String dsName, String rName, String type,String component, String fieldName) throws JRScheduleException {
        String[][] objs = DisplayNames.getCanFilterMappingNamesAndDisplayNames(sid,dsName,rName,type,component,false);

        return containsInColumn(objs, fieldName, 0);
    }
    /**
     * Exact, case-sensitive match in one column. Null rows, rows too short to have that column,
     * and null cells are skipped, and a null or empty table gives false.
     */
    private static boolean containsInColumn(String[][] table, String key, int column) {
        if (table == null || table.length == 0)
            return false;
        for (int i = 0; i < table.length; i++) {
            if (table[i] == null)
                continue;
            if (table[i].length <= column)
                continue;
            String val = table[i][column];
            if (val == null)
                continue;
            if (val.equals(key))
                return true;
        }
        return false;
    }

    /**
     * Case-sensitive membership test that skips null entries; a null or empty array gives false.
     */
    public static boolean isInVector(String[] vec, String str) {
        if (vec == null || vec.length == 0)
            return false;
        String str2 = null;
        for (int i = 0; i < vec.length; i++) {
            if (vec[i] == null)
                continue;
            str2 = vec[i];
            if (str2.equals(str))
                return true;
        }
        return false;
    }

    /**
     * Same test for a Vector. Every element is cast to String, so a non-String element throws
     * ClassCastException.
     */
    public static boolean isInVector(Vector vec, String str) {
        if (vec == null || vec.size() == 0)
            return false;
        String str2 = null;
        for (int i = 0; i < vec.size(); i++) {
            str2 = (String) vec.get(i);
            if (str2 != null) {
                if (str2.equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Searching needs the field to be one of the report's database-field mapping names and also
     * filterable on the component.
     */
    public static boolean checkCanSearch(DesignService ds,String sid,String dsName, String rName, String type,String component,String fieldName)
	        throws JRScheduleException {
		Vector fieldNames = ds.getRptDbFieldMappingNames(dsName,rName,type);
		if(!isInVector(fieldNames,fieldName))
		    return false;
	    return checkCanFilter(ds, sid, dsName, rName, type,component, fieldName);
	}
    /**
     * Rebuilds the filter editor only to ask whether it holds a condition on the field. Any
     * failure, including a missing session, reports false.
     */
    public static boolean checkCanFilterClear(DesignService ds,String sid,String dsName, String rName, String type,String component,String fieldName) {
		try {
	    	IExpression exp = getExpression(ds, dsName, rName, type, component);
		    DHTMLService srv = DHTMLService.getInstance();
	        DHTMLSession session = srv.getDHTMLSession(sid);

	        UISceneContainer container = session.getSceneContainer();
	        String[][] columnList = BSFilterScene.buildColumnList(sid, dsName, rName, type, component);

		    BSFilterEditor editor = new BSFilterEditor(container, columnList,exp, dsName, rName, type, component);
		    boolean ret = editor.haveColumnCondition(fieldName);
		    editor.destroy();
		    return ret;
		} catch (Exception e) {
	    	return false;
	    }
	}

    /**
     * Rebuilds the filter editor from the current browse expression, removes every condition on
     * the column, and returns the editor's new expression. The editor is destroyed before
     * returning.
     */
    public static IExpression filterClearByCol(DesignService ds,String sid,String dsName, String rName, String type,String component,String fieldName) throws Exception {
    	IExpression exp = getExpression(ds, dsName, rName, type, component);
        DHTMLService srv = DHTMLService.getInstance();
        DHTMLSession session = srv.getDHTMLSession(sid);

        UISceneContainer container = session.getSceneContainer();
        String[][] columnList = BSFilterScene.buildColumnList(sid, dsName, rName, type, component);

        BSFilterEditor editor = new BSFilterEditor(container, columnList,exp, dsName, rName, type, component);
        editor.removeColumn(fieldName);
        IExpression ret = editor.toIExpression();
        editor.destroy();
        return ret;
	}
    /**
     * Only data containers and datasets carry a browse expression; any other component, or an
     * unknown name, gives null. The type is passed straight to getReport, with no separate path
     * for a null type.
     */
    public static IExpression getExpression(DesignService ds,String dsName, String rName, String type,
			String component) throws JRScheduleException {
		JetRptReport rpt = ds.getReport(dsName,rName, type);
        JetRptObject comp = getComponentByName(rpt,component);

		if (comp instanceof JetRptDataContainer
				|| comp instanceof JetRptDataSet) {
			return ds.getIExpressionForBrowseAction(dsName, rName, type, component);

		}
		return null;
	}
    /**
     * Reads one page of distinct values into ret and returns the start actually used, or -1. A
     * reply of fewer than two elements returns -1 with ret left as it was. If the first element is
     * "0" while a nonzero start was asked for, the call repeats from 0.
     */
    public static int getDatasetValuesList(DesignService ds, String sid,String resID, String ieWebIE, String ieWeb,String dataSetId, String columnName, int start, int counter, List ret) {
    	try {
    		List list = ds.getValueListForDataset(resID, ieWebIE, dataSetId, columnName, start, counter, ieWeb);
			if (list == null || list.size() < 2) {
			    return -1;
			}
			ret.clear();
			Object startStr = list.get(0);
			if(startStr.equals("0") && start != 0) {
			    return getDatasetValuesList(ds,sid, resID,ieWebIE, ieWeb, dataSetId, columnName, 0, counter, ret);
			}
			// A two-element reply carries only the total. If start is inside the total, or is 0,
			// start is returned with ret empty. Otherwise the call retries near the end: for
			// example, total 25, counter 10 and start 30 retry at 16, and a negative result is
			// clamped to 0.
			if(list.size() == 2){
			    int total = Integer.parseInt((String)list.get(1));
			    if(start < total || start == 0) {
			        return start;
			    } else {
			        start = total - counter + 1;
			        if(start < 0) start = 0;
			    }
			    return getDatasetValuesList(ds,sid, resID,ieWebIE, ieWeb, dataSetId, columnName, start, counter, ret);
			}
			// The first two reply elements hold the start marker and count, so the values begin at
			// index 2.
			for (int i = 2; i < list.size(); i++) {
			    ret.add(list.get(i));
			}
		}
		catch (Exception e) {
			if (JDLog.isError(2)) {
			    JDLog.error(2, e);
			}
			return -1;
		}
    	return start;
    }

    /**
     * Same paging rules as getDatasetValuesList, reading the component's current or original
     * values. Here ret is cleared before the reply is checked, a zero total also returns start,
     * and any Throwable is logged and gives -1.
     */
    public static int getComponentValuesList(DesignService ds, String sid,String resID, String ieWebIE, String ieWeb, String dataSetId, String columnName, int start, int counter, List ret, boolean isCurrent) {
		try {
			List list = null;
			if (isCurrent)
				list = ds.getCurrentValueListForComp(resID, ieWebIE, dataSetId, columnName, start, counter, ieWeb);
			else
				list = ds.getOriginalValueListForComp(resID, ieWebIE, dataSetId, columnName, start, counter, ieWeb);
			ret.clear();

        if (list == null || list.size() < 2) {
			return -1;
        }
			Object startStr = list.get(0);
			if (startStr.equals("0")&& start != 0) {
			    return getComponentValuesList(ds, sid, resID, ieWebIE, ieWeb, dataSetId, columnName, 0, counter, ret,isCurrent);
        }
			if (list.size() == 2) {
			    int total = Integer.parseInt((String) list.get(1));
				if (start < total || start == 0 || total == 0) {
			        return start;
        }
        else {
				    // Pulls start back so the last page ends at the total. For example, total 5
				    // and counter 10 give -4, which is clamped to 0.
				    start = total - counter + 1;
			        if (start < 0){
                start = 0;
            }
            }
        return getComponentValuesList(ds, sid, resID, ieWebIE, ieWeb,dataSetId, columnName, start, counter, ret, isCurrent);
        }
			for (int i = 2; i < list.size(); i++) {
            ret.add(list.get(i));
        }
			return start;
		}
		catch (Throwable e) {
			if (JDLog.isError(2)) {
			    JDLog.error(2, e);
		    }
        }
        return -1;
    }
    public static String[][] getSupportedEncoding() {
    	return APIUtil.getSupportedEncodings();
    }
    /**
     * Appends the filter parameters to the report set's list, creating the list when it is null,
     * and writes the list back through the setter.
     */
    public static void pushFilterParam(DHTMLRptSet set,Hashtable table) {
		List list = null;
		list = set.getFilterParam();
		if(list == null) {
			list = new ArrayList();
		}
		list.add(table);
		set.setFilterParam(list);
	}
    public static List getAllFilterParam(DHTMLRptSet set) {
		return set.getFilterParam();
	}
    /**
     * Keeps the sort parameters the same way pushFilterParam keeps the filter parameters.
     */
    public static void pushSortParam(DHTMLRptSet set,Hashtable table) {
		List list = null;
		list = set.getSortParam();
		if(list == null) {
			list = new ArrayList();
		}
		list.add(table);
		set.setSortParam(list);
	}
    public static List getAllSortParam(DHTMLRptSet set) {
		return set.getSortParam();
	}
    /**
     * Walks up to the nearest section, new table or report. Filtering is allowed only when that
     * ancestor's type name equals one of allowComponents exactly and some field below it is bound
     * to the column.
     */
    public static boolean checkCanDoFilterByComponent(JetRptObject obj, JetRptObject rptObj, String columnName, String[] allowComponents) {
    	JetRptObject tmp = obj;

    	// walk up to the enclosing section, new table or report
		while (!(tmp instanceof JetRptSectionObject)
				&& !(tmp instanceof JetRptNewTable)
				&& !(tmp instanceof JetRptReport))
			tmp = (JetRptObject) tmp.getParent();
		String tmpName = getComponentTypeString(tmp);
		if(JDLog.isAd()) JDLog.print("tmpname=" + tmpName);
		boolean bFilter = false;
		//以类型和表是否一致 确认该对象是否可用
		for(int i=0; i<allowComponents.length; i++) {
			if (allowComponents[i].equals(tmpName) && RptToolkit.findCanDoFilterDBFieldObj(tmp, columnName)) {
				bFilter = true;
				break;
			}
		}
		return bFilter;
    }
    /**
     * Depth-first search for any JetRptField whose column name equals the mapping name once both
     * are trimmed. Every child, fields included, is searched further and cast to JetRptObject. A
     * null container, or no match, gives false.
     */
    public static boolean findCanDoFilterDBFieldObj(JetRptObject container,
			String mappingName) {
		boolean hasValue = false;
		if (container == null)
			return false;

		Vector v = container.getChildren();
		Object o;
		if (v != null) {
			 for (int i = 0; i < v.size(); i++) {
				o = v.elementAt(i);
				if (o instanceof JetRptField) {
					String s1 = ((JetRptField) o).getColumnName(null);
					if (s1 != null && mappingName != null) {
						if (mappingName.trim().equals(s1.trim())) {
							return true;
						}
					}
				}
				if (findCanDoFilterDBFieldObj((JetRptObject) o, mappingName) == true)
					return true;
			}
		}
		return hasValue;
	}
    /**
     * Only the "special_sqlstatement" command is checked. It throws an AlertMessage carrying the
     * localized message when the result's query category is HDS. If no dataset or category can be
     * found, it returns without complaint.
     */
    public static void checkAddLableAvailability(String command,String sid, String resID, JRObjectResult o) throws AlertMessage, JRScheduleException
    {
		if (command.equals("special_sqlstatement"))
		{
	    	DataSet ds = ReportTools.getDataSet((JetRptObject) o.getTemplate());
	    	if (ds == null) return;
	    	String dsName = ds.getDataSourceName();
	    	String dsdsName = ds.getQueryName();
	    	DesignService srv = DHTMLService.getInstance().ds;
	    	QueryCategory category = srv.getQueryCategory(resID, dsName, dsdsName);
	    	if (category == null) return;
	    	if (category.isHDS())
	    	{
		    	String str  = WebActLogic.getMsgFactory(sid, resID, DHTMLService.getInstance()).getMessage("31012822");
				throw new AlertMessage(sid, resID, str);
	    	}
    	}
    }
    /**
     * Reads DetailTargetFrame from a picture, field or map template. Those properties must be
     * present, and other template types keep the empty target. An empty target falls back to
     * "_blank" when openNew is set and "_self" otherwise.
     */
    public static String getGoToDetailTarget(JRObjectResult o, boolean openNew)
	{
        String def = openNew ? "_blank" : "_self";
        DSTemplatible temp = o.getTemplate();
        JetStringList jstring = null;
        String target = "";
     
        if (temp instanceof JetRptPicture) {
            jstring = (JetStringList) ((JetRptPicture) temp).getPropertyByName("DetailTargetFrame");
            target = jstring.get();
        }
        else if (temp instanceof JetRptField) {
        	jstring = (JetStringList) ((JetRptField) temp).getPropertyByName("DetailTargetFrame");
            target = jstring.get();
        }
        else if(temp instanceof JetRptMap) {
        	jstring = (JetStringList) ((JetRptMap) temp).getPropertyByName("DetailTargetFrame");
            target = jstring.get();
        }
        if (target.equals(""))
        	return def;
        else
        	return target;
		
	}
    /**
     * The openNew default is used only when the template's target setting picks the default
     * option.
     */
    public static String getLinkTarget(JRObjectResult o, boolean openNew)
	{
        String def = openNew ? "_blank" : "_self";
        return clear(o, def);
		
	}
	/**
	 * Maps the link target setting to a frame name: 0 "_blank", 1 "_parent", 2 "_self", 3 "_top",
	 * 4 the given default, 5 the custom frame text. Areas read both settings from the result
	 * object rather than the template. Other template types and unlisted codes give "".
	 */
	private static String clear(JRObjectResult o, String defTarget) {
        DSTemplatible temp = o.getTemplate();
        JetEnumeration jEnum = null;
        JetString jstring = null;
        if (temp instanceof JetRptPicture) {
            jEnum = ((JetRptPicture) temp).linkURLTargetFrame;
            jstring = ((JetRptPicture) temp).cusTargetFrame;
        }
        else if (temp instanceof JetRptField) {
            jEnum = ((JetRptField) temp).linkURLTargetFrame;
            jstring = ((JetRptField) temp).cusTargetFrame;
        }
        else if (temp instanceof JetRptArea) {
        	jEnum = (JetEnumeration) o.getPropertyByName("LinkURLTargetFrame");
            jstring = (JetString) o.getPropertyByName("CusTargetFrame");
        }
        else
            return "";

        switch (jEnum.intValue()) {
        case 0:
            return "_blank";
        case 1:
            return "_parent";
        case 2:
            return "_self";
        case 3:
            return "_top";
        case 4:
            return defTarget;
        case 5:
            return jstring.get();
        }
        return "";
    }



}
