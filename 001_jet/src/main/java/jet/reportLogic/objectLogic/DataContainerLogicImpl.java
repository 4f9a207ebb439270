/*
 * Resolves which data set a report data container draws from by climbing parent containers while
 * they inherit data. From that data set it derives the mapping names (DB fields, parameters,
 * formulas, summaries) the container uses, with DataContainerInfo objects from a factory doing the
 * collection. It manages a container's typed filter children: the main filter, browser filters and
 * the drill filter, each found by a type code, created on first set and removed on clear or on a
 * null set. It also converts filters between JetFilterExpression and IExpression. It classifies
 * containers by the kind of fields bound to them and finds bindable containers above or below an
 * object. It checks page-level security recursively and binds or unbinds a container to an extends
 * data set registered in the data set collection. Structural edits go through the
 * basicComponentLogic member.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnVector;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.formula.FormulaInfo;
import jet.formula.ParamDesc;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptExtendsDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * This class is a special logic class which is responsible for DataContainer(also known as DataBoundComponent)
 * associating business logics.
 * @see jet.report.JetRptDataContainer
 */
class DataContainerLogicImpl extends ContainerLogicImpl implements DataContainerLogic, JetFilterExpLogic{

    /**
     * get the name of query(or dataset in IP view) this container uses.
     */
    public String getUsedQueryName(JetRptDataContainer container) {
        // The data set comes from getUsedDataSet, so a container that inherits reports its
        // ancestor's query name; the result is null when no data set resolves.
        DataSet ds = getUsedDataSet(container);
        String ret = null;
        if (ds != null)
            ret = ds.getQueryName();
        return ret;
    }

    /**
     * Walks up the parents to the nearest JetRptDataContainer, with the object itself excluded.
     * When inSection is true, JetRptSection ancestors are passed over, so the result is the
     * container that holds the section. A page panel, whether it is the object itself or is met on
     * the way up, hands the lookup to the page logic. Returns null when the top of the tree is
     * reached with no container.
     */
    public JetRptDataContainer getDataContainer(JetRptObject obj, boolean inSection) {
        if (obj == null) return null;
        // Section page panels are left out here, so they are walked upward like any other object
        // rather than being handed to the page logic.
        if ((obj instanceof JetRptPagePanel) && (!(obj instanceof JetRptSectionPagePanel)))
            return ObjectLogicFactory.getPageLogic().getDataContainer((JetRptPagePanel) obj, inSection);

        JetObject parent = (JetObject) obj.getParent();
        while (parent != null) {
            if (parent instanceof JetRptDataContainer) {
                // With inSection false, any data container ends the walk; with inSection true,
                // only a container that is not a JetRptSection ends it.
                if (!inSection || !(parent instanceof JetRptSection))
                    break;
            } else if (parent instanceof JetRptPagePanel) {
                return ObjectLogicFactory.getPageLogic().getDataContainer((JetRptPagePanel) parent, inSection);
            }
            parent = (JetObject) parent.getParent();
        }
        // If the loop ran off the top of the tree, parent is null here and the cast returns null.
        return (JetRptDataContainer) parent;
    }

    /**
     * Climbs for as long as the current container inherits its data set, using getDataContainer
     * with inSection true so that sections are skipped at each step. For example, a table that
     * inherits, inside a section, inside a body that does not inherit, resolves to the body's data
     * set. Returns null when the climb runs out of containers before reaching one that does not
     * inherit.
     */
    public DataSet getUsedDataSet(JetRptDataContainer container) {
        DataSet ds = null;
        JetRptDataContainer jetRptContainer = container;
        while (jetRptContainer != null) {
            if (isInheritDataSet(jetRptContainer))
                jetRptContainer = getDataContainer(jetRptContainer, true);
            else {
                // The first container that does not inherit owns the data set; the object held by
                // its dataSet property may itself be null, and that null is returned.
                ds = (DataSet) jetRptContainer.dataSet.getObject();
                break;
            }
        }
        return ds;
    }

    public String getUsedDatasourceName(JetRptDataContainer container) {
        DataSet ds = getUsedDataSet(container);
        return ds == null ? null : ds.getDataSourceName();
    }

    /**
     * Returns the nearest JetRptReportPanel, counting the object itself, or null when no ancestor
     * is a report panel.
     */
    protected JetRptReportPanel getReport(JetObject object) {
        JetObject parent = object;
        while (parent != null) {
            if (parent instanceof JetRptReportPanel) {
                break;
            } else {
                parent = (JetObject) parent.getParent();
            }
        }
        return (JetRptReportPanel) parent;
    }

    public String getUsedCatalogName(JetRptDataContainer container) {
        DataSet ds = getUsedDataSet(container);
        String ret = null;
        if (ds != null)
            ret = ds.getCatalogName();
        return ret;
    }

    /**
     * Starts at cur when it is a container, otherwise at its nearest container (sections count,
     * because inSection is false). It then climbs until a container's object type equals
     * objectType, and returns null when none matches.
     */
    protected JetRptDataContainer getDataContainer(JetRptObject cur, int objectType) {
        JetRptDataContainer container;
        if (cur instanceof JetRptDataContainer)
            container = (JetRptDataContainer) cur;
        else
            container = getDataContainer(cur, false);
        while (container != null && container.getObjectType() != objectType)
            container = getDataContainer(container, false);
        return container;
    }

    /**
     * Converts the main filter (type 17) against the data set in use. Unlike the clear and set
     * variants, this one lets a ConditionException reach the caller instead of logging it and
     * returning null.
     */
    public IExpression getIExpression(JetRptDataContainer container) throws ConditionException {
        JetFilterExpression jie = getJetFilterExpression(container);
        return JetFilterExpressionToolKit.convertToIExpression(getUsedDataSet(container), jie);
    }

    public IExpression clearIExpression(JetRptDataContainer container) {
        // Returns the filter that was removed, converted to an IExpression, or null when there was
        // none.
        return convertExpressionJtoI(clearJetFilterExpression(container));
    }

    public IExpression setIExpression(JetRptDataContainer container, IExpression expression) {
        // The incoming expression is converted, stored, and the previous filter is converted back
        // and returned. When the input conversion fails it yields null, and a null expression
        // makes the setter remove the current filter.
        return convertExpressionJtoI(setJetFilterExpresstion(container, convertExpressionItoJ(expression)));
    }

    /**
     * This method return the names of mapping (included DBField,parameter, formula) this
     * dataContainer used, if 'all' is true then also return inherit one, else just return
     * its own.
     */
    public List getUsedMappingNames(JetRptDataContainer container, boolean all) {
        // Same as the boolean variant with valid set to true.
        return getUsedMappingNames(container, all, true);
    }

    /**
     * names holds type codes processed in order: 0 adds DB field names, 1 adds parameter names,
     * and 100 to 105 add formulas whose computed formula type equals that code. Other codes are
     * ignored. No name is added twice. For example, names [0, 103] yields the DB fields followed
     * by only those formulas of type 103.
     */
    public List getUsedMappingNames(JetRptDataContainer container, boolean all, IntVector names) {
        // The info object is always built with valid set to true; no caller flag controls it here.
        DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, all, true);
        Vector resourceName = new Vector(0);
        Vector fmlNames = null;
        DataSet dataSet = null;

        for (int i = 0; i < names.size(); i++) {
            int type = names.elementAt(i);
            switch (type) {
                case 0 :
                    List allDbNames = info.getDbFields(all);
                    addMissingItems(resourceName, allDbNames);
                    break;
                case 1 :
                    Enumeration e = info.getParameters(all, true).keys();
                    while (e.hasMoreElements()) {
                        Object item = e.nextElement();
                        if (!resourceName.contains(item))
                            resourceName.add(item);
                    }
                    break;
                case 100 :
                case 101 :
                case 102 :
                case 103 :
                case 104 :
                case 105 :
                    // The formula names and the data set are fetched lazily, only once, and shared
                    // by every formula code that follows in names.
                    if (fmlNames == null) {
                        fmlNames = info.getFmlNames(all);
                        dataSet = ReportTools.getDataSet(container);
                    }
                    // The loop guard means a null data set or a null formula list adds nothing for
                    // this code.
                    for (int j = 0; dataSet != null && fmlNames != null && j < fmlNames.size(); j++) {
                        String fmlName = (String) fmlNames.get(j);
                        JetUResourceEntity entity = (JetUResourceEntity) dataSet.getResourceByName(fmlName);
                        if (entity instanceof JetUFormula) {
                            int formulaType =
                                ReportTools.getFormulaType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), (JetUFormula) entity);
                            if (formulaType == type && !resourceName.contains(fmlName))
                                resourceName.add(fmlName);
                        }
                    }
                    break;
                default :
                    break;
            }
        }
        return resourceName;
    }

    /**
     * Appends to dest each source item that dest does not already contain, keeping the source
     * order.
     */
    private void addMissingItems(List dest, List source) {
        for (int i = 0; i < source.size(); i++) {
            if (!dest.contains(source.get(i)))
                dest.add(source.get(i));
        }
    }

    public List getUsedMappingNames(JetRptDataContainer container, boolean all, boolean valid) {
        return getUsedMappingNames(container, all, valid, true);
    }

    /**
     * When containcasadeparam is false, parameters that are cascading only (see isCascadingOnly)
     * are removed from the name list that DataContainerInfo returned.
     */
    public List getUsedMappingNames(JetRptDataContainer container, boolean all, boolean valid, boolean containcasadeparam) {
        DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, all, valid);
        Vector result = info.getAllResourcNames(all);
        if (!containcasadeparam) {
            Hashtable params = info.getParameters(all, true);
            for (Enumeration e = params.keys(); e.hasMoreElements();) {
                Object obj = e.nextElement();
                // The parameter table maps each parameter name to its ParamDesc, so the key is
                // also the name to remove from result.
                if (isCascadingOnly((ParamDesc) params.get(obj))) {
                    result.remove(obj);
                }
            }
        }
        return result;
    }

    /**
     * True only when a parameter is cascading and is not also set as a parameter.
     */
    private boolean isCascadingOnly(ParamDesc desc) {
        if (desc.isCascading()) {
            if (desc.isSetAsParameter()) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public List getResourceNamesForRLFilter(JetRptDataContainer container, boolean all) {
        return getResourceNamesForRLFilter(container, all, true);
    }

    /**
     * Builds the container's resource names, then drops summaries, parameters, and formulas of
     * types 101, 102, 103 and 105. It keeps DB fields, formulas of types 100 and 104, and names
     * that resolve to any other kind of entity or to none.
     */
    public List getResourceNamesForRLFilter(JetRptDataContainer container, boolean all, boolean valid) {
        DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, all, valid);
        List resources = info.getAllResourcNames(all);

        DataSet ds = ReportTools.getDataSet(container);

        // The list is walked from the end, so each removal shifts only indices that have already
        // been visited.
        for (int i = resources.size() - 1; i >= 0; i--) {
            String resourceName = (String) resources.get(i);
            JetUResourceEntity resource = (JetUResourceEntity) ds.getResourceByName(resourceName);

            if (resource instanceof JetUSummary) {
                resources.remove(resourceName);
            } else if (resource instanceof JetUFormula) {
                int formulaType = ReportTools.getFormulaType(ds.getCurrentUniverse(), ds.getDataSourceName(), (JetUFormula) resource);
                boolean isAltnStrtAsgnStd = formulaType == 105;
                boolean isAltnStrtAsgnNStd = formulaType == 101;
                boolean isDimInNstd = formulaType == 102;
                boolean isParaIn = formulaType == 103;
                if (isAltnStrtAsgnStd || isAltnStrtAsgnNStd || isDimInNstd || isParaIn)
                    resources.remove(resourceName);

            } else if (resource instanceof JetUParameter) {
                resources.remove(resourceName);
            }
        }
        return resources;
    }

    public List getUsedDBMappingNames(JetRptDataContainer container, boolean all, boolean valid) {
        return DataContainerInfoFactory.newInstance().createDataContainerInfo(container, all, valid).getDbFields(all);
    }

    public List getUsedFormulaMappingNames(JetRptDataContainer container, boolean all, boolean valid) {
        return getUsedFormulaMappingNames(container, all, valid, true);
    }

    /**
     * With beSummary false, names that resolve to JetUSummary in the data set in use are removed;
     * otherwise the formula names are returned as collected.
     */
    public List getUsedFormulaMappingNames(JetRptDataContainer container, boolean all, boolean valid, boolean beSummary) {
        DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, all, valid);
        Vector result = info.getFmlNames(all);

        if (!beSummary) {
            DataSet ds = getUsedDataSet(container);
            // Walks backward so removals do not disturb the indices still to be checked.
            for (int i = result.size() - 1; i >= 0; i--) {
                JetUResourceEntity f = (JetUResourceEntity) ds.getResourceByName((String) result.elementAt(i));
                if (f instanceof JetUSummary) {
                    result.remove(result.elementAt(i));
                }
            }
        }
        return result;
    }

    public Hashtable getUsedParameterMappingNames(JetRptDataContainer container, boolean all, boolean valid) {
        DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, all, valid);
        // The table is keyed by parameter name.
        return info.getParameters(all, true);
    }

    /**
     * Collects data containers below container, excluding container itself. With all true, every
     * data container in the subtree is collected. With all false, only containers that resolve to
     * the same data set instance are collected, and the whole branch under a container with a
     * different data set is skipped, even where deeper containers would match.
     */
    public List getPosterityDataContainer(JetRptDataContainer container, boolean all) {
        Vector result = new Vector();
        TreeIterater iterater = new TreeIterater(container, false);
        // The first next() returns container itself, so it is discarded before collecting begins.
        iterater.next();
        JetRptObject o = (JetRptObject) iterater.next();
        if (all) {
            while (o != null) {
                if (o instanceof JetRptDataContainer) {
                    result.add(o);
                }
                o = (JetRptObject) iterater.next();
            }
        } else {
            DataSet ds = getUsedDataSet(container);
            while (o != null) {
                if (o instanceof JetRptDataContainer) {
                    // Identity comparison: two containers match only when they resolve to the very
                    // same DataSet object.
                    if (getUsedDataSet((JetRptDataContainer) o) == ds) {
                        result.add(o);
                    } else {
                        iterater.skipBranch();
                    }
                }
                o = (JetRptObject) iterater.next();
            }
        }
        return result;
    }

    public boolean isInheritDataSet(JetRptDataContainer container) {
        // True means the container takes its data set from an enclosing container instead of its
        // own dataSet property.
        return container.dataInherit.get();
    }

    /**
     * Removes the sub links, parameter links and sub return values of the container and adds the given ones.
     * @return an object array holding the removed sub links, parameter links and sub return values.
     */
    public Object[] formatDataContainerLink(JetRptDataContainer container, List subLinks, List paramLinks, List subRVs) {
        // The old items come back as three vectors, in the order sub links, parameter links, sub
        // return values, each holding what remove returned. A null list adds nothing of its kind,
        // so passing nulls only strips the existing links.
        Vector rVs = container.getChildren();
        Vector oldSubLinks = new Vector(1);
        Vector oldParamLinks = new Vector(1);
        Vector oldSubRVs = new Vector(1);
        Object[] oldLinks = new Object[3];

        // The loop works on a clone because each remove changes the container's live child vector.
        Vector children = (Vector) rVs.clone();
        for (int size = 0; size < children.size(); size++) {
            Object cur = children.elementAt(size);
            if (cur instanceof JetRptSubLink) {
                oldSubLinks.add(basicComponentLogic.remove((JetRptObject) cur));
            } else if (cur instanceof JetRptParamLink) {
                oldParamLinks.add(basicComponentLogic.remove((JetRptObject) cur));
            } else if (cur instanceof JetRptSubReturnValue) {
                oldSubRVs.add(basicComponentLogic.remove((JetRptObject) cur));
            }
        }
        oldLinks[0] = oldSubLinks;
        oldLinks[1] = oldParamLinks;
        oldLinks[2] = oldSubRVs;

        if (subLinks != null) {
            for (int i = 0; i < subLinks.size(); i++) {
                basicComponentLogic.add(container, (JetRptObject) subLinks.get(i));
            }
        }
        if (paramLinks != null) {
            for (int i = 0; i < paramLinks.size(); i++) {
                basicComponentLogic.add(container, (JetRptObject) paramLinks.get(i));
            }
        }
        if (subRVs != null) {
            for (int i = 0; i < subRVs.size(); i++) {
                basicComponentLogic.add(container, (JetRptObject) subRVs.get(i));
            }
        }

        return oldLinks;
    }

    /**
     * The link target is the nearest enclosing container, with sections skipped; a null container
     * yields null.
     */
    public JetRptDataContainer getDataContainerLinkTarget(JetRptDataContainer container) {
        if (container == null)
            return null;
        return getDataContainer(container, true);
    }

    public List getUsedMappingNamesInIExpression(JetRptDataContainer container) {
        JetFilterExpression jie = getJetFilterExpression(container);
        // Lists the resource names referenced by the main (type 17) filter, resolved against the
        // data set in use.
        return JetFilterExpressionToolKit.getFilterResourceList(getUsedDataSet(container), jie);
    }

    public IExpression setBrowserIExpression(JetRptDataContainer container, IExpression expression, int usedFilterType) {
        // Same pattern as setIExpression, but for the typed filter chosen by usedFilterType.
        return convertExpressionJtoI(setBrowserJetFilterExpression(container,convertExpressionItoJ(expression),usedFilterType));
    }

    public IExpression clearBrowserIExpression(JetRptDataContainer container, int usedFilterType) {
        return convertExpressionJtoI(clearBrowserJetFilterExpression(container,usedFilterType));
    }

    public IExpression getBrowserIExpression(JetRptDataContainer container, int usedFilterType) {
        return convertExpressionJtoI(getBrowserJetFilterExpression(container,usedFilterType));
    }

    public IExpression setDrillIExpression(JetRptDataContainer container, IExpression expression) {
        // The drill filter uses type code 257; null results are returned directly instead of being
        // converted.
        JetFilterExpression jie = setDrillJetFilterExpression(container,convertExpressionItoJ(expression));
        if(jie!=null)
            return convertExpressionJtoI(jie);
        return null;
    }

    public IExpression clearDrillIExpression(JetRptDataContainer container) {
        JetFilterExpression jie = clearDrillJetFilterExpression(container);
        if(jie!=null)
            return convertExpressionJtoI(jie);
        return null;
    }

    public IExpression getDrillIExpression(JetRptDataContainer container) {
        JetFilterExpression jie = getDrillJetFilterExpression(container);
        if(jie!=null)
            return convertExpressionJtoI(jie);
        return null;
    }

    /**
     * Returns an empty vector when no filter of the given type exists, so callers can iterate the
     * result without a null check.
     */
    protected List getUsedMappingNamesInBrowserIExpression(JetRptDataContainer container,int type) {
        JetRptTypedFilterExpression tfe = getTypedFilterExpression(container,type);
        if(tfe==null){
            return new Vector();
        } else {
            return JetFilterExpressionToolKit.getFilterResourceList(getUsedDataSet(container), tfe.getJetFilterExpression());
        }
    }

    /**
     * Merges the resources of every typed filter child marked as browser used, scanning the
     * children from last to first; filters of other uses are ignored.
     */
    public List getUsedMappingNamesInBrowserIExpression(JetRptDataContainer container) {
        List children = container.getChildren();
        Vector resources = new Vector();
        for(int i=children.size()-1;i>=0;--i){
            if(children.get(i) instanceof JetRptTypedFilterExpression){
                JetRptTypedFilterExpression tfe = (JetRptTypedFilterExpression)children.get(i);
                if(tfe.isBrowserUsedType())
                    JetFilterExpressionToolKit.addResourceList(resources, tfe.getJetFilterExpression());
            }
        }
        return resources;
    }

    public List getUsedMappingNamesInDrillIExpression(JetRptDataContainer container) {
        // Only the first typed filter child that matches code 257 is read.
        JetRptTypedFilterExpression tfe = getTypedFilterExpression(container,257);
        if(tfe==null){
            return new Vector();
        } else {
            Vector resources = new Vector();
            JetFilterExpressionToolKit.addResourceList(resources, tfe.getJetFilterExpression());
            return resources;
        }
    }

    /**
     * Returns the first direct child whose isSearchedType accepts the code, or null. The lock is
     * on this logic object, not on the container.
     */
    protected synchronized JetRptTypedFilterExpression getTypedFilterExpression(JetRptDataContainer container,int type){
        Vector children = container.getChildren();
        int size = children.size();
        for(int i=0;i<size;++i){
            Object child = children.get(i);
            if(child instanceof JetRptTypedFilterExpression){
                if(((JetRptTypedFilterExpression)child).isSearchedType(type)){
                    return (JetRptTypedFilterExpression)child;
                }
            }
        }
        return null;
    }

    protected synchronized JetRptTypedFilterExpression createTypedFilterExpression(int usedType) {
        return JetFilterExpressionFactory.createTypedFilterExpression(usedType);
    }

    /**
     * A ConditionException is logged at level 3 and turned into a null result, so callers see null
     * rather than an exception.
     */
    protected synchronized JetFilterExpression convertExpressionItoJ(IExpression expression){
        JetFilterExpression jie;
        try{
            jie = JetFilterExpressionFactory.createFromIExression(expression);
        } catch (ConditionException e){
            jie = null;
            JRLog.error(3, e);
        }
        return jie;
    }

    protected synchronized IExpression convertExpressionJtoI(JetFilterExpression jexp){
        IExpression ie;
        try{
            // Same error handling as convertExpressionItoJ: failures are logged and yield null.
            ie = JetFilterExpressionToolKit.convertToIExpression(jexp);
        } catch (ConditionException e){
            ie = null;
            JRLog.error(3, e);
        }
        return ie;
    }

    public JetFilterExpression getJetFilterExpression(JetRptDataContainer container) {

        // Type code 17 marks the main filter; the result is null when no such typed child exists.
        JetRptTypedFilterExpression tfe = getTypedFilterExpression(container,17);
        if(tfe!=null)
            return tfe.getJetFilterExpression();
        return null;
    }

    public JetFilterExpression clearJetFilterExpression(JetRptDataContainer container) {
        JetRptTypedFilterExpression tfe = getTypedFilterExpression(container,17);
        if(tfe!=null){
            // The whole typed wrapper is detached; the expression it held is still returned to the
            // caller.
            basicComponentLogic.remove(tfe);
            return tfe.getJetFilterExpression();
        }
        return null;
    }

    /**
     * There are four cases. With no wrapper and a non-null expression, a wrapper is created,
     * filled, attached, and the new expression is returned. With no wrapper and null, nothing
     * changes and null is returned. With a wrapper and null, the wrapper is removed and the old
     * expression returned. With a wrapper and a non-null expression, the inner expression is
     * swapped and the old one returned.
     */
    public JetFilterExpression setJetFilterExpresstion(JetRptDataContainer container, JetFilterExpression expression) {
        JetRptTypedFilterExpression tfe = getTypedFilterExpression(container,17);
        if(tfe==null){
            if(expression!=null){
                tfe = createTypedFilterExpression(17);
                // The expression is placed inside the new wrapper before the wrapper is attached
                // to the container.
                basicComponentLogic.add(tfe,expression);
                basicComponentLogic.add(container, tfe);
                return expression;
            } else
                return null;
        } else {
            JetFilterExpression old = tfe.getJetFilterExpression();
            if(expression==null) basicComponentLogic.remove(tfe);
            else {
                // The old expression is detached from the wrapper before the new one is added.
                basicComponentLogic.remove(old);
                basicComponentLogic.add(tfe,expression);
            }
            return old;
        }
    }

    public JetFilterExpression getBrowserJetFilterExpression(JetRptDataContainer container, int usedFilterType) {
        JetRptTypedFilterExpression tfe = getTypedFilterExpression(container,usedFilterType);
        if(tfe==null)
            return null;
        return tfe.getJetFilterExpression();
    }

    public JetFilterExpression clearBrowserJetFilterExpression(JetRptDataContainer container, int usedFilterType) {
        JetRptTypedFilterExpression tfe = getTypedFilterExpression(container,usedFilterType);
        if(tfe==null)
            return null;
        JetFilterExpression e = tfe.getJetFilterExpression();
        basicComponentLogic.remove(tfe);
        return e;
    }

    /**
     * Same four-case logic as setJetFilterExpresstion, applied to the filter of type
     * usedFilterType.
     */
    public JetFilterExpression setBrowserJetFilterExpression(JetRptDataContainer container, JetFilterExpression expression, int usedFilterType) {
        JetRptTypedFilterExpression tfe = getTypedFilterExpression(container,usedFilterType);
        if(tfe==null){
            if(expression!=null){
                tfe = createTypedFilterExpression(usedFilterType);
                basicComponentLogic.add(tfe,expression);
                basicComponentLogic.add(container, tfe);
                return expression;
            } else
                return null;
        } else {
            JetFilterExpression old = tfe.getJetFilterExpression();

            if(expression!=null){
                basicComponentLogic.remove(old);
                basicComponentLogic.add(tfe,expression);
            } else
                basicComponentLogic.remove(tfe);

            return old;
        }
    }

    public JetFilterExpression clearDrillJetFilterExpression(JetRptDataContainer container) {
        JetRptTypedFilterExpression tfe = getTypedFilterExpression(container,257);
        if(tfe==null)
            return null;
        JetFilterExpression e = tfe.getJetFilterExpression();
        basicComponentLogic.remove(tfe);
        return e;
    }

    /**
     * Same four-case logic as setJetFilterExpresstion, applied to the drill filter of type code
     * 257.
     */
    public JetFilterExpression setDrillJetFilterExpression(JetRptDataContainer container, JetFilterExpression expression) {
        JetRptTypedFilterExpression tfe = getTypedFilterExpression(container,257);
        if(tfe==null){
            if(expression!=null){
                tfe = createTypedFilterExpression(257);
                basicComponentLogic.add(tfe,expression);
                basicComponentLogic.add(container, tfe);
                return expression;
            } else
                return null;
        } else {
            JetFilterExpression old = tfe.getJetFilterExpression();

            if(expression!=null){
                basicComponentLogic.remove(old);
                basicComponentLogic.add(tfe,expression);
            } else
                basicComponentLogic.remove(tfe);

            return old;
        }
    }

    public JetFilterExpression getDrillJetFilterExpression(JetRptDataContainer container) {
        JetRptTypedFilterExpression tfe = getTypedFilterExpression(container,257);
        if(tfe==null)
            return null;
        return tfe.getJetFilterExpression();
    }

    /**
     * @return 0 if no fields are bound, 1 if only normal fields are bound, 2 if business logic fields are bound.
     */
    public int getDataContainerType(JetRptDataContainer container) {

        boolean containsNormalField = false;
        boolean containsBlField = false;

        JetRptDataContainer dc = container;
        Vector startLevel = new Vector(1);
        startLevel.add(dc);
        Vector nextLevel = null;

        Stack children = new Stack();
        children.add(startLevel);
        Object curContainer = null;

        int i = 0;
        do {
            Vector levels = (Vector) children.pop();
            int size = levels.size();

            while (--size >= 0) {
                JetObject curobj = (JetObject) levels.get(size);

                // nested data containers with their own data set are not evaluated
                if (curobj != container && (curobj instanceof JetRptDataContainer)) {
                    // The continue also skips pushing this container's children, so its whole
                    // subtree is left out.
                    if (!((JetRptDataContainer) curobj).dataInherit.get())
                        continue;
                }

                if (curobj instanceof JetRptChartPlatform) {
                    if (((JetRptChartPlatform) curobj).isBVData.get())
                        containsBlField = true;
                    else
                        containsNormalField = true;
                    if (containsNormalField && containsBlField)
                        break;
                } else if (curobj instanceof JetRptMap) {
                    // A map overrides both flags: business logic becomes false and normal follows
                    // whether it has any summaries. The break then leaves the current vector
                    // without pushing the map's children, while vectors still on the stack go on
                    // being processed.
                    containsBlField = false;

                    JetRptMap el = (JetRptMap) curobj;
                    containsNormalField = el.getSummaries().length > 0;
                    break;
                } else {

                    for (Iterator iterator = curobj.getProperties().values().iterator();
                        iterator.hasNext();
                        ) {
                        JetProperty prop = (JetProperty) iterator.next();
                        String expression = prop.toUnitString();
                        if (prop instanceof JetColumnable && expression != null && expression.length() > 0) { // an empty unit means a normal data control

                            if (prop instanceof JetColumnVector) {
                                // A vector-valued property counts only if at least one of its
                                // entries is non-null and has non-empty text.
                                if (hasNonBlankValue((Vector) prop.getValue()))
                                    containsNormalField = true;
                            } else
                                containsNormalField = true;
                        } else if (
                            prop instanceof JetBLColumnable && expression != null && expression.length() > 0) {

                            if (prop instanceof JetBLColumnVector) {
                                if (hasNonBlankValue((Vector) prop.getValue()))
                                    containsBlField = true;
                            } else
                                containsBlField = true;
                        }

                        if (containsNormalField && containsBlField)
                            break;
                    }
                    if (containsNormalField && containsBlField)
                        break;
                }

                //maybe some complex type container has multi-leveles.
                if (curobj.getChildren() != null && curobj.getChildren().size() != 0)
                    children.add(curobj.getChildren());
            }
            if (containsNormalField && containsBlField)
                break;
        }
        while (children.size() != 0);
        children.clear();
        curContainer = null;
        // Mapping of the two flags: neither gives 0, normal only gives 1, and any business logic
        // field gives 2 whether or not normal fields are present.
        if (containsNormalField == false) {
            if (containsBlField == false) {
                return 0;
            } else {
                return 2;
            }
        } else {
            if (containsBlField == false) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * True when any element is non-null with a non-empty toString; an empty vector, or one holding
     * only nulls and empty strings, gives false.
     */
    private boolean hasNonBlankValue(Vector values) {
        int len = values.size();
        boolean isBlank = true;
        for (int i = 0; i < len; i++) {
            isBlank = isBlank && (values.elementAt(i) == null || values.elementAt(i).toString().length() == 0);
        }
        if (!isBlank) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The property names are looked up by ID from PropertyNameConstant when the class loads.
     * bodyPropertyNames is never filled in the shown code, so only a JetRptReportBody object
     * produces type 1.
     */
    private static final HashSet dataPropertyNames = new HashSet(11);
    private static final HashSet bodyPropertyNames = new HashSet(0);
    static {
        dataPropertyNames.add(PropertyNameConstant.getNameByID(504));
        dataPropertyNames.add(PropertyNameConstant.getNameByID(1085));
        dataPropertyNames.add(PropertyNameConstant.getNameByID(1628));
        dataPropertyNames.add(PropertyNameConstant.getNameByID(1629));
        dataPropertyNames.add(PropertyNameConstant.getNameByID(1637));
        dataPropertyNames.add(PropertyNameConstant.getNameByID(663));
        dataPropertyNames.add(PropertyNameConstant.getNameByID(665));
        dataPropertyNames.add(PropertyNameConstant.getNameByID(10));
        dataPropertyNames.add(PropertyNameConstant.getNameByID(522));
        dataPropertyNames.add(PropertyNameConstant.getNameByID(1498));
        dataPropertyNames.add(PropertyNameConstant.getNameByID(1436));
        dataPropertyNames.add(PropertyNameConstant.getNameByID(1624));

    }

    /**
     * Returns 1 for a report body object or a name in the body set, 0 for a name in the data
     * property set, and 2 otherwise.
     */
    public int getDataControlType(JetRptObject obj, String labelName) {
        if (bodyPropertyNames.contains(labelName) || obj instanceof JetRptReportBody)
            return 1;
        else if (dataPropertyNames.contains(labelName))
            return 0;
        else
            return 2;
    }

    /**
     * Finds the primitive-property name whose Integer ID equals propertyID and classifies by that
     * name. A null or empty table leaves the name as the empty string, which gives 2 unless obj is
     * a report body.
     */
    public int getDataControlType(JetRptObject obj, int propertyID) {
        Hashtable prop = obj.getPrimProp();
        String labelName = "";
        if (prop != null && prop.size() > 0) {
            Enumeration e = prop.keys();
            int id = -1;
            while (e.hasMoreElements()) {
                labelName = (String) e.nextElement();
                if (((Integer) prop.get(labelName)).intValue() == propertyID) {
                    break;
                }
            }
        }
        return getDataControlType(obj, labelName);
    }

    public boolean isBlankDataContainer(JetRptDataContainer container) {
        // Blank means the business logic column names and the mapping names together number zero,
        // with inherited ones included.
        DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, true, true);
        Vector blColumns = info.getBlColumnNames(true);
        Vector norColumns = info.getMappingNames(true);
        if ((blColumns == null && norColumns == null) || (blColumns.size() + norColumns.size() == 0))
            return true;
        else
            return false;
    }

    /**
     * decide if this container is a parallel dc
     */
    public boolean isParallel(JetRptDataContainer container) {
        // Only section objects and new tables are checked. The walk skips the descendants of
        // nested section objects and tables, so parallel panels inside them do not count, and it
        // returns true at the first parallel detail or group panel found.
        if ((container instanceof JetRptSectionObject) || (container instanceof JetRptNewTable)) {
            JetObject temp = null;
            TreeIterater it = new TreeIterater(container, false);
            // The first next() returns the container itself, which is not checked.
            it.next();
            while ((temp = (JetObject) it.next()) != null) {
                if (temp instanceof JetRptSectionObject || temp instanceof JetRptNewTable)
                    it.skipBranch();

                if (temp instanceof JetRptParallelDetailPanel || temp instanceof JetRptParallelGroupPanel)
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the column names of the sort container's JetRptSort children, upper-cased, without
     * duplicates and in sort order; the list is empty when there is no sort container.
     */
    public List getUsedMappingNamesInSortContainer(JetRptDataContainer dc) {
        List usedmappings = new Vector();
        JetRptSortContainer sc = getSortContainer(dc);
        if (sc == null)
            return usedmappings;
        Vector sorts = sc.getChildren();
        for (int index = 0; sorts != null && index < sorts.size(); index++) {
            Object o = sorts.elementAt(index);
            if (o instanceof JetRptSort) {
                JetRptSort sort = (JetRptSort) o;
                String usedmapping = sort.getColumn().toUpperCase();
                if (!usedmappings.contains(usedmapping))
                    usedmappings.add(usedmapping);
            }
        }
        return usedmappings;
    }

    /**
     * Only direct children are searched; the first JetRptSortContainer found is returned, or null.
     */
    public JetRptSortContainer getSortContainer(JetRptDataContainer dc) {
        Vector children = dc.getChildren();
        for (int index = 0; children != null && index < children.size(); index++) {
            Object o = children.elementAt(index);
            if (o instanceof JetRptSortContainer)
                return (JetRptSortContainer) o;
        }
        return null;
    }

    public boolean isDataContainerComponent(Object component) {
        if (component == null)
            return false;

        // This set of kinds differs from isBindDataContainer: it includes JetRptCrosstab but not
        // paragraphs, tabulars, report bodies or CT crosstabs.
        return component instanceof JetRptNewTable
            || component instanceof JetRptChartPlatform
            || component instanceof JetRptCrosstab
            || component instanceof JetRptSectionObject
            || component instanceof JetRptMap;
    }

    /**
     * find data container which contains component as a child subtree
     */
    public JetRptDataContainer getBindDataContainer(JetRptObject component) {
        // Starts from the nearest container, skipping sections. If that container is not bindable,
        // the search repeats from its parent until a bindable one is found or the tree ends.
        JetRptDataContainer soureceDataContainer =
            ReportTools.getDataContainer(component, true);

        if (soureceDataContainer == null) {
            return null;
        }

        if (isBindDataContainer(soureceDataContainer)) {
            // a paragraph nested in a table cell is bound through the cell's container
            if (soureceDataContainer instanceof JetRptParagraph) {
                if (soureceDataContainer.getParent() != null
                    && (soureceDataContainer.getParent() instanceof JetRptTableCell)) {
                    // The search restarts from the table cell, so the result is whatever the
                    // cell's chain resolves to rather than the paragraph.
                    return getBindDataContainer(
                        (JetRptObject) soureceDataContainer.getParent());
                }
            }
            return soureceDataContainer;
        } else {
            JetRptObject parentObject = (JetRptObject) soureceDataContainer.getParent();

            if (parentObject != null) {
                return getBindDataContainer(parentObject);
            } else {
                return null;
            }
        }
    }

    /**
     * The component must be a data container and also one of the eight listed kinds; anything
     * else, null included, gives false.
     */
    public boolean isBindDataContainer(JetRptObject component) {
        if (component instanceof JetRptDataContainer
            && (component instanceof JetRptSectionObject
                || component instanceof JetRptNewTable
                || component instanceof JetRptChartPlatform
                || component instanceof JetRptParagraph
                || component instanceof JetRptTabular
                || component instanceof JetRptReportBody
                || component instanceof JetRptCTCrossTab
                || component instanceof JetRptMap
            ))
            return true;
        else
            return false;
    }

    /**
     * Returns the nearest bindable containers below dc, in child order, without looking inside the
     * ones it finds.
     */
    public List getChildBindableDataContainer(JetRptDataContainer dc) {
        ArrayList result = new ArrayList();
        addDataSet(dc.getChildren(), result);
        return result;
    }

    /**
     * A bindable object is added and not descended into. A containable object is searched through
     * its children, and a page start through its page panel's children. Page ends and non-report
     * objects are ignored. The JetContainable test comes before the page-start test, so the order
     * of the branches decides which one applies.
     */
    private void addDataSet(List children, List arr) {
        if (children != null) {
            Object obj = null;

            for (Iterator it = children.iterator(); it.hasNext();) {
                obj = it.next();

                if (obj instanceof JetRptObject) {
                    // if object is data container, add to list and then skip
                    if (isBindDataContainer((JetRptObject) obj)) {
                        arr.add(obj);
                    } else if (obj instanceof JetContainable) {
                        addDataSet(((JetContainable) obj).getChildren(), arr);
                    } else if (obj instanceof JetRptPageStart) {
                        addDataSet(((JetRptPageStart) obj).getPagePanel().getChildren(), arr);
                    } else if (obj instanceof JetRptPageEnd) {
                        //no children
                    }
                } else {
                    //non container, ignore
                }
            }
        }

    }

    public List getAvailableRscListForConditionFM(JetRptField field, boolean alllist) throws UnsupportedOperationException {
        JetRptDataContainer dc = getBindDataContainer(field);

        // A chart container is rejected with an exception before any lookup is made.
        if (dc instanceof JetRptChartPlatform)
            // Do not support chart now

            throw new UnsupportedOperationException();

        List resultList = new Vector();

        // When no bindable container exists, dc is null, getUsedDataSet returns null, and an empty
        // list comes back.
        DataSet ds = getUsedDataSet(dc);

        if (ds == null)
            return resultList;

        Vector entitys =
            ds.getCurrentUniverse().getAvailableResourceEntitys(ds.getDataSourceName(), ds.getQueryName());

        // Without alllist, the result is the upper-case names of the available entities that
        // addResourceList accepts. With alllist, the result is the business logic qualified names
        // of nodes with element type 4 or 7 whose referenced entity is available and accepted.
        if (!alllist) {
            for (int i = 0; i < entitys.size(); i++) {
                JetUResourceEntity entity = (JetUResourceEntity) entitys.get(i);

                if (addResourceList(ds, entity))
                    resultList.add(entity.getResourceNameInUpperCase());
            }
        } else {
            JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(ds);
            Object obj = null;
            TreeIterater ti = new TreeIterater(bl, false);

            while ((obj = ti.next()) != null) {
                if (!(obj instanceof BLNode))
                    continue;

                BLNode item = (BLNode) obj;

                if (item.getElementType() == 4 || item.getElementType() == 7) {
                    String blName = ((DataElementInfo) item).getBLQualifyName();
                    JetUResourceEntity entity =
                        (JetUResourceEntity) ds.getResourceByName(((DataElementInfo) item).getRefMappingName());

                    // contains requires the entity to be one of those available to the data set's
                    // query, not just any resource the name resolves to.
                    if (entity != null && entitys.contains(entity) && addResourceList(ds, entity)) {
                        resultList.add(blName);
                    }

                }
            }
        }
        return resultList;
    }

    /**
     * Accepts DB fields and parameters. Summaries are accepted when they are not dynamic and have
     * no group-by field, where a blank name after trimming counts as none. Formulas are accepted
     * when isValid passes. Any other entity is rejected.
     */
    private boolean addResourceList(DataSet ds, JetUResourceEntity entity) {

        if (entity instanceof JetUDBField) // add db field

            return true;
        else if (entity instanceof JetUParameter) // add single param

            return true;
        else if (entity instanceof JetUSummary) // add non-dynamic summary
        {
            String grpFld = ((JetUSummary) entity).getGroupByFld();

            if (!isDynamicSummary((JetUSummary) entity) && (grpFld == null || grpFld.trim().length() == 0))
                return true;

        } else if (entity instanceof JetUFormula) // add valid formula

        {
            if (isValid(ds, (JetUFormula) entity))
                return true;
        }
        return false;
    }

    /**
     * Requires a successful parse, and every referenced name that resolves to a formula must have
     * formula type 100. References that resolve to anything else are ignored. For example, a
     * formula that references a formula of type 101 fails, while one that references only DB
     * fields passes.
     */
    protected boolean isValid(DataSet ds, JetUFormula entity) {
        FormulaInfo info = entity.getFormulaInfo();
        boolean bResult = false;

        if (info.parseOK) {
            Vector refFormulaNames = info.refFormula;

            for (int i = 0; refFormulaNames != null && i < refFormulaNames.size(); i++) {
                JetUResourceEntity re = (JetUResourceEntity) ds.getResourceByName((String) refFormulaNames.elementAt(i));

                if (re instanceof JetUFormula) {
                    if (ReportTools.getFormulaType(ds.getCurrentUniverse(), ds.getDataSourceName(), (JetUFormula) re) != 100) {
                        return false;
                    }
                }
            }
            bResult = true;
        }
        return bResult;
    }

    protected boolean isDynamicSummary(JetUSummary summ) {
        return ReportTools.isUseDynamicSummary(summ);
    }

    /**
     * A section object or new table that has its own security flag set answers true at once.
     * Otherwise the check recurses into the nearest bindable child containers and returns true at
     * the first one that reports security.
     */
    public boolean hasPageLevelSecurity(JetRptDataContainer adc) {
        //check self first
        if (adc instanceof JetRptSectionObject) {
            if (((JetRptSectionObject) adc).isSecurity()) {
                return true;
            }
        } else if (adc instanceof JetRptNewTable) {
            if (((JetRptNewTable) adc).isSecurity()) {
                return true;
            }
        }

        //check sub
        List subList = this.getChildBindableDataContainer(adc);

        boolean hasPageSecu = false;

        for (Iterator it = subList.iterator(); it.hasNext();) {
            hasPageSecu = hasPageLevelSecurity((JetRptDataContainer) it.next());

            if (hasPageSecu) {
                return true;
            }
        }
        return false;

    }

    /**
     * Binds the data container to a new special dataset based on the dataset it uses.
     * @return 2 if the data container is already bound to a special dataset, 3 if it uses no dataset,
     * 4 if the used dataset has no parent, 100 after the special dataset is bound.
     */
    public int boundedSpecialDataset(JetRptDataContainer dc) {
        // The inherit flag is read before it is cleared below, because it decides the based type:
        // 1 when the container inherited, 2 when it did not.
        boolean bInherit = dc.dataInherit.booleanValue();

        DataSet dataSet = (DataSet) dc.dataSet.getObject();

        // This test looks at the container's own dataSet property, not the resolved one, so an
        // inherited extends data set does not return 2 here.
        if (dataSet != null && dataSet.isExtends()) {
            return 2;
        }

        DataSet oldDataset = (JetRptDataSet) getUsedDataSet(dc);

        if (oldDataset == null) {
            return 3;
        } else {
            JetRptDataSets parent = (JetRptDataSets) ((JetRptObject) oldDataset).getParent();

            if (parent == null) {
                return 4;
            }

            JetRptExtendsDataSet rptEds = new JetRptExtendsDataSet();

            rptEds.setEditable();

            if (oldDataset.isExtends()) {
                oldDataset = ((JetRptExtendsDataSet) oldDataset).getBasedDataSet();

                if (oldDataset instanceof JetRptExtendsDataSet && ((JetRptExtendsDataSet) oldDataset).getBasedType() == 1) {
                    oldDataset = ((JetRptExtendsDataSet) oldDataset).getBasedDataSet();
                }
            }

            // The new data set is based on the unwrapped original and records how the container
            // obtained it, so removeboundedSpecialDataSet can restore it.
            rptEds.setBasedOnDataSet(oldDataset, bInherit ? 1 : 2);
            dc.dataInherit.set(false);
            dc.dataSet.setObject(rptEds);

            parent.addDataSet(rptEds);

            return 100;
        }
    }

    /**
     * Reverses boundedSpecialDataset: the container gets back the base data set and its inherit
     * flag, which is true when the based type was 1. The extends data set is removed from the
     * report only when its list of referring objects is empty at that point. A container not bound
     * to an extends data set is left unchanged.
     */
    public void removeboundedSpecialDataSet(JetRptDataContainer adc) {
        DataSet des = (DataSet) adc.dataSet.getObject();

        if (des != null && des.isExtends()) {
            DataSet baseDataset = ((JetRptExtendsDataSet) des).getBasedDataSet();
            boolean binherit = ((JetRptExtendsDataSet) des).getBasedType() == 1;

            adc.dataSet.setObject(baseDataset);
            adc.dataInherit.set(binherit);

            if (((JetRptObject) des).getRefObjects().size() == 0) {
                basicComponentLogic.remove((JetRptObject) des);
            }
        }
    }

}
