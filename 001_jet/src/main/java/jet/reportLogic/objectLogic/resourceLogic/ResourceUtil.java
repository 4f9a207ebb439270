/*
 * Builds, for a report data container and the data containers nested inside it, a tree of
 * DataContainerInfo records that hold the uppercase mapping field names, business-logic column
 * names and group parameters the report objects use, and then creates a ParseResource for each
 * record. parseContainer makes the record, loads each data source's Java formulas once, registers
 * the record by instance name and links it to its parent. It then calls collectMappingNames to
 * walk the object tree, and finally initDataContainer to build the parse engine.
 * collectMappingNames sets nested containers aside on a stack, skipping their branches, and
 * afterwards parses each one recursively with the current container as parent. initialize must run
 * before parseContainer, because infoByContainer is read without a null check and stays null until
 * then and again after clear.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.jetc.ReadFailureException;
import jet.naming.PropertyNameConstant;
import jet.report.ChartDefine;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptTextBox;
import jet.report.SubReportLinks;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JCannotFindCatalogException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.RLSTools;
import jet.util.StringTools;
import jet.util.TreeIterater;

public class ResourceUtil {

    /**
     * Maps a container's instance name to its DataContainerInfo; a later parse of the same name
     * replaces the earlier record in the table.
     */
    private Hashtable infoByContainer = null;
    /**
     * First record created since the last initialize, which makes it the top of the record tree
     * returned by getRootInfo.
     */
    private DataContainerInfo rootInfo = null;
    /**
     * Data source names whose Java formulas have already been loaded; initialize and clear never
     * reset it, so each source is loaded at most once for the life of this object.
     */
    private Vector loadedDataSourceNames = new Vector();

    /**
     * Convenience overload: extracts nested containers, applies no data-inherit filter, walks from
     * the container itself and initializes formulas.
     */
    protected void parseContainer(JetRptDataContainer parentContainer, JetRptDataContainer currentContainer) {
        parseContainer(parentContainer, currentContainer, true, false);
    }

    /**
     * Uses the current container as the root of the object walk.
     */
    protected void parseContainer(JetRptDataContainer parentContainer, JetRptDataContainer currentContainer, boolean extractRefs, boolean onlyDataInherited) {
        parseContainer(parentContainer, currentContainer, currentContainer, extractRefs, onlyDataInherited);
    }

    /**
     * Always initializes formulas and builds parse engines.
     */
    protected void parseContainer(JetRptDataContainer parentContainer, JetRptDataContainer currentContainer, JetRptObject root, boolean extractRefs, boolean onlyDataInherited) {
        parseContainer(parentContainer, currentContainer, root, extractRefs, onlyDataInherited, true);
    }

    /**
     * The order matters: the record is registered and linked to its parent before the walk,
     * because collectMappingNames looks both up by instance name; initDataContainer runs after the
     * walk because it returns early when nothing was collected.
     */
    protected void parseContainer(JetRptDataContainer parentContainer, JetRptDataContainer currentContainer, JetRptObject root, boolean extractRefs, boolean onlyDataInherited, boolean initFormula) {
        // The record is created before the catalog check, so the first container parsed becomes
        // rootInfo even when the method returns early below.
        DataContainerInfo currentInfo = createInfo(currentContainer);
        if (rootInfo == null) {
            rootInfo = currentInfo;
        }

        DataSet usedDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(currentContainer);
        // A dataset without a current universe stops the parse here, so the container is not
        // registered and none of its nested containers is visited.
        if (usedDataSet != null && usedDataSet.getCurrentUniverse() == null) {
            // Display error message that the catalog cannot be found.
            JRLog.error(3, 3215012, new JCannotFindCatalogException());
            return;
        }
        // Load the Java formulas of each data source only once.
        if (initFormula && usedDataSet != null && !loadedDataSourceNames.contains(usedDataSet.getDataSourceName())) {
            // The name is recorded before loading, so a load that throws is logged and never
            // retried; parsing then continues whatever the outcome.
            loadedDataSourceNames.add(usedDataSet.getDataSourceName());
            try {
                usedDataSet.getCurrentUniverse().loadJavaFormula(usedDataSet.getDataSourceName());
            } catch (ReadFailureException e) {
                JRLog.error(3, 3215008, e);
            } catch (FileNotFoundException e) {
                JRLog.error(3, 3215008, e);
            } catch (GenerateFormulasCodeException e) {
                JRLog.error(3, 3215008, e);
            } catch (ClassNotFoundException e) {
                JRLog.error(3, 3215008, e);
            } catch (IOException e) {
                JRLog.error(3, 3215008, e);
            } catch (InstantiationException e) {
                JRLog.error(3, 3215008, e);
            } catch (IllegalAccessException e) {
                JRLog.error(3, 3215008, e);
            } catch (LoadJavaFormulaException e) {
                JRLog.error(3, 3215008, e);
            }
        }

        if (infoByContainer.containsKey(currentContainer.getInstName())) {
            infoByContainer.remove(currentContainer.getInstName());
        }
        // Any record previously stored under this instance name is dropped, and children linked to
        // that old record are not moved to the new one.
        infoByContainer.put(currentContainer.getInstName(), currentInfo);

        DataContainerInfo parentInfo = null;
        boolean bIsShadowParent = false;
        if (parentContainer != null) {
            parentInfo = (DataContainerInfo) infoByContainer.get(parentContainer.getInstName());
            if (parentInfo == null) {
                parentInfo = createInfo(parentContainer);
                infoByContainer.put(parentContainer.getInstName(), parentInfo);
                bIsShadowParent = true;
            }
        }
        // The link goes both ways: the child points up to the parent and the parent lists the
        // child.
        currentInfo.setParent(parentInfo);

        if (parentInfo != null) {
            parentInfo.addChild(currentInfo);
        }

        collectMappingNames(parentContainer, currentContainer, root, extractRefs, onlyDataInherited, initFormula);

        initDataContainer(currentInfo, initFormula);

        if (bIsShadowParent) {
            initDataContainer(parentInfo, initFormula);
        }
    }

    /**
     * A container with no dataset keeps the record's defaults for dataset type, inherit flag,
     * source name and query name.
     */
    private DataContainerInfo createInfo(JetRptDataContainer container) {
        DataContainerInfo info = new DataContainerInfo(container);
        DataSet usedDataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
        info.setDataSet((JetRptDataSet) usedDataSet);
        if (usedDataSet != null) {
            info.datasetType = usedDataSet.getDatasetType();
            info.inherit = container.dataInherit.get();
            info.dataSourceName = usedDataSet.getDataSourceName();
            info.uQueryName = usedDataSet.getQueryName();
        }
        return info;
    }

    /**
     * Adds to the current container's record every name used by root and the objects below it, and
     * routes some names to the parent's record; it calls itself for page start/end panels with the
     * panel as root, and calls parseContainer for the nested containers it finds.
     */
    private void collectMappingNames(JetRptDataContainer parentContainer, JetRptDataContainer currentContainer, JetRptObject root, boolean extractRefs, boolean onlyDataInherited, boolean initFormula) {
        Vector children = new Vector();
        JetRptReport report = getReport(root);
        JetUUniverse universe = report.getReportset().getUniverse();

        DataContainerInfo currentInfo = (DataContainerInfo) infoByContainer.get(currentContainer.getInstName());
        DataContainerInfo info = (DataContainerInfo) infoByContainer.get(currentContainer.getInstName());
        DataContainerInfo parentInfo = (parentContainer == null) ? null : (DataContainerInfo) infoByContainer.get(parentContainer.getInstName());

        JetRptDataSet dataSet = info.getDataSet();

        // Only a container that does not inherit data, has a dataset and is itself the walk root
        // gets every resource name of its dataset; the recursive page-panel walks therefore do not
        // add them again.
        if (!info.inherit && dataSet != null && root == currentContainer) {
            Vector bv = ObjectLogicFactory.getDataSetLogic().getResourceNamesInDataset(dataSet);
            for (int i = 0; i < bv.size(); i++) {
                addMappingField(info, (String) bv.elementAt(i));
            }
        }

        // Collects nested containers in the order they are found; they are handled after the walk
        // so that the current container's names are complete first.
        Stack stack = new Stack();
        // next() returns root and then each descendant until it returns null; skipBranch keeps it
        // out of the children of the node just returned.
        TreeIterater it = new TreeIterater(root, false);
        JetObject node;

        boolean bEditable = report.isEditable();
        while ((node = (JetObject) it.next()) != null) {

            if (node instanceof JetRptDataContainer) {
                // Nested containers are parsed separately later, so their
                // branches are skipped here.
                if (node != currentContainer) {
                    // add to stack
                    if (isNestedContainer((JetRptDataContainer) node)) {
                        stack.push(node);
                        it.skipBranch();
                        continue;
                    }
                } else {
                    // The current container's own expressions contribute their mapping names, and
                    // section objects also contribute those of their browser expression.
                    List mappingNames = ObjectLogicFactory.getDataContainerLogic().getUsedMappingNamesInIExpression(currentContainer);
                    for (int i = 0; i < mappingNames.size(); i++) {
                        addMappingField(info, (String) mappingNames.get(i));
                    }

                    if (currentContainer instanceof JetRptSectionObject) {
                        mappingNames = ObjectLogicFactory.getSectionObjectLogic().getUsedMappingNamesInBrowserIExpression((JetRptSectionObject) currentContainer);
                        for (int i = 0; i < mappingNames.size(); i++) {
                            addMappingField(info, (String) mappingNames.get(i));
                        }
                    }
                }
            }

            // In reports that are not editable, each value in the node's changed-by map is a field
            // name and is added in uppercase.
            if (!bEditable) {
                IntKeyHashtable changByF = node.getChangByF();
                if (changByF != null) {
//keys
                    IntVector primKey = changByF.keys();
                    if (primKey != null) {
                        int nPC = primKey.size();
//Field name
                        Object vObject = null;
                        if (node instanceof JetRptDBField) {
                            vObject = (Integer) ((JetRptDBField) node).getPrimProp().get("ColumnName");
                        }
                        for (int i = 0; i < nPC; i++) {
                            addMappingField(info, ((String) (changByF.get(primKey.elementAt(i)))).toUpperCase());
                        }
                    }
                }
            }
            // Sub-report return values record their main column, uppercased, in
            // namesInReturnValue, which is later passed to ParseResource.
            if (node instanceof JetRptSubReturnValue) {
                info.namesInReturnValue.addElement(((JetRptSubReturnValue) node).mainColumn.toString().toUpperCase());
            }
            // Each property takes the first matching branch: changed by business logic, changed by
            // another object, column-like, business-logic-column-like, then qualify reference.
            Hashtable props = node.getProperties();
            Enumeration pNames = props.keys();
            while (pNames.hasMoreElements()) {
                JetProperty prop = (JetProperty) props.get(pNames.nextElement());
                // Query components contribute only the properties that another object changes; all
                // other properties of theirs are skipped.
                if (node instanceof JetRptQueryComponent && !prop.isChangeByOther()) {
                    continue;
                } else if (prop.isChangeByBL()) {
                    DataContainerInfo infoToUse = info;
                    // A property of the current container itself whose data control type is 0 is
                    // recorded on the parent's record; with no parent, parentInfo is null and the
                    // add helpers ignore the name.
                    if (node instanceof JetRptDataContainer && ObjectLogicFactory.getDataContainerLogic().getDataControlType((JetRptObject) node, prop.getName()) == 0 && node == currentContainer) {
                        infoToUse = parentInfo;
                    }
                    addBLColumn(infoToUse, prop.getChangeByBLName());
                } else if (prop.isChangeByOther()) {
                    DataContainerInfo infoToUse = info;
                    if (node instanceof JetRptDataContainer && ObjectLogicFactory.getDataContainerLogic().getDataControlType((JetRptObject) node, prop.getName()) == 0 && node == currentContainer) {
                        infoToUse = parentInfo;
                    }
                    addMappingField(infoToUse, ((String) prop.getChangeByObject()).toUpperCase());
                } else if (prop instanceof JetColumnable) {
                    // A column property with this particular name is skipped entirely when the
                    // companion property holds non-blank text.
                    if (prop.getName().equals(PropertyNameConstant.PROPERTY_NAMES[584])) {
                        JetProperty p = (JetProperty) props.get(PropertyNameConstant.PROPERTY_NAMES[490]);
                        String pV = null;
                        if (p != null) {
                            pV = (String) p.getValue();
                        }
                        if (p != null && pV != null && pV.trim().length() != 0) {
                            continue;
                        }
                    }
                    if (prop instanceof JetColumnName) {

                        boolean bNeedAdd = true;
                        String colName = prop.toString();
                        if (colName != null && colName.length() != 0) {

                            JetContainable parent = node.getParent();
                            // A parameter link under a sub-report is not added when its column is
                            // among the sub-report's parameter sub-columns, which getParamColumns
                            // returns in uppercase.
                            if (node instanceof JetRptParamLink && parent instanceof JetRptSubReport) {
                                JetRptSubReport subReport = (JetRptSubReport) parent;
                                Vector paramColumns = getParamColumns(subReport);
                                if (paramColumns.contains(colName)) {
                                    bNeedAdd = false;
                                }
                                subReport.report.get();
                                ((JetRptParamLink) node).isColumn.get();
                            } else if (node instanceof JetRptSubLink && parent instanceof JetRptDataContainer) {

                                // A sub-link inside a data container splits its names: the main
                                // column goes to the parent's record and the sub column to the
                                // current one.
                                addMappingField(parentInfo, colName);
                                bNeedAdd = false;
                                addMappingField(info, ((JetRptSubLink) node).sNSubColumn);
                            }

                            if (bNeedAdd) {
                                addMappingField(info, colName);
                            }
                        }
                    } else if (prop instanceof JetVector) {
                        // Each element of a vector property is uppercased and added; for SortBy
                        // the name is also appended to groupParams, which are not deduplicated.
                        Vector v = ((JetVector) prop).get();
                        for (int i = 0; i < v.size(); i++) {
                            String colName = v.elementAt(i).toString().toUpperCase();
                            if (colName != null && colName.length() != 0) {
                                addMappingField(info, colName);
                                if (prop.getName().equals("SortBy")) {
                                    info.groupParams.addElement(colName);
                                }
                            }
                        }
                    } // IT IS A VECTOR
                    else if (prop instanceof JetLink) {
                        // A link to a report adds the main column of each of its sub-links; a
                        // plain link adds its column name when that name is non-empty.
                        if (((JetLink) prop).linkReport()) {
                            SubReportLinks links = ((JetLink) prop).getLink();
                            if (links != null && links.links != null) {
                                for (int i = 0; i < links.links.size(); i++) {
                                    addMappingField(info, ((JetRptSubLink) links.links.elementAt(i)).sNMainColumn);
                                }

                                Vector vTemp = getSubReportLinks(links.rptName);
                                for (int i = 0; i < vTemp.size(); i++) {
                                    addMappingField(info, ((JetRptSubLink) vTemp.elementAt(i)).sNMainColumn);
                                }
                            }
                        } else {
                            String colName = ((JetLink) prop).getColumnName();
                            if (colName.length() > 0) {
                                addMappingField(info, colName);
                            }
                        }

                    } // it is a link
                    else if (prop instanceof JetChartProperty) {
                        ChartDefine def = (ChartDefine) ((JetChartProperty) prop).getObject();
                        // Chart properties add x and y once x is set, and add z as well only for
                        // 3D charts.
                        if (def != null && def.x != null) {
                            addMappingField(info, def.x);
                            addMappingField(info, def.y);
                            if (def.b3D) {
                                addMappingField(info, def.z);
                            }
                        }
                    }

                } else if (prop instanceof JetBLColumnable) {
                    // Business-logic columns keep their original case; empty vector elements are
                    // skipped.
                    if (prop instanceof JetBLColumnName) {
                        addBLColumn(info, prop.toString());
                    } else if (prop instanceof JetBLColumnVector) {
                        Vector v = ((JetVector) prop).get();
                        for (int i = 0; i < v.size(); i++) {
                            String colName = (v.elementAt(i)).toString();
                            if (colName != null && colName.length() != 0) {
                                addBLColumn(info, colName);
                            }
                        }
                    }
                } //is BLColumn such as ColumnName and ColumnVector
                else if (prop instanceof JetQualifyReference) {
                    // Page start and end objects send the walk into their page panel, with the
                    // same parent and current containers, so the panel's names go to the same
                    // record.
                    if (node instanceof JetRptPageStart || node instanceof JetRptPageEnd) {
                        JetRptPagePanel pg = null;
                        if (node instanceof JetRptPageStart) {
                            pg = ((JetRptPageStart) node).getPagePanel();
                        } else {
                            pg = ((JetRptPageEnd) node).getPagePanel();
                        }

                        collectMappingNames(parentContainer, currentContainer, pg, extractRefs, onlyDataInherited, initFormula);
                    }
                }
            }

            if (node instanceof JetRptDBField || node instanceof JetRptParameterField) {
//column
//already done it
            } else if (node instanceof JetRptGroupFilter) {
// the second expression
                String exp = ((JetRptGroupFilter) node).exp2.get();
// replace IExpression header '@' or ':'
                if (exp.startsWith("@") || exp.startsWith(":")) {
                    exp = exp.substring(1);
                    if (exp.startsWith("\"") && exp.endsWith("\"")) {
                        exp = exp.substring(1, exp.length() - 1);
                    }
                }

                JetUResourceEntity entity = null;
                Object obj = dataSet.getResourceByName(exp);
                if (obj != null && obj instanceof JetUResourceEntity) {
                    entity = (JetUResourceEntity) obj;
                }
                if (entity != null) {
                    addMappingField(info, exp);
                }
            } else if (node instanceof JetRptGroupPanel) {
                JetRptGroupPanel panel = (JetRptGroupPanel) node;

                // Every group panel other than the report panel adds its group-by name to
                // groupParams; a non-blank business-logic column is added as well.
                if (!(panel instanceof JetRptReportPanel)) {
                    info.groupParams.addElement(panel.sNGroupBy);
                }

                if (panel.blColumnName.get() != null && panel.blColumnName.get().trim().length() != 0) {
                    addBLColumn(info, panel.blColumnName.get());
                }

            } // grouppanel
            else if (node instanceof JetRptSubReport) {
                // A sub-report contributes the parameters of its row-level security policy when a
                // policy applies to the current user.
                JetRptSystemVariable sysVar = new JetRptSystemVariable();
                JetRptSubReport subReport = (JetRptSubReport) node;
                String sDSName = subReport.sourceName.get();
                String sQueryName = subReport.queryName.get();
                String sPermission = subReport.security.get();
                String userName = sysVar.getUserName();

                Vector v = null;

                JetUDatabase dbn = null;
                // A blank source name uses the universe's default database; otherwise the database
                // is looked up by that name.
                if (StringTools.nullOrAllSpaces(sDSName)) {
                    dbn = universe.getDatabase();
                } else {
                    dbn = universe.getDatabase(sDSName);
                }

                JetPolicy policy = null;
                PermissionManager permissionManager = null;
                try {
                    // A permission manager is built only when the user name is not blank, the
                    // security value is non-null and the database was found; any exception is
                    // logged and leaves policy null.
                    if (!StringTools.nullOrAllSpaces(userName) && sPermission != null && dbn != null) {
                        permissionManager = new PermissionManager(dbn, userName, sPermission);
                    }

                    if (permissionManager != null && permissionManager.isValidRLS()) {
                        policy = permissionManager.getRLSPolicy();
                    }
                } catch (Exception e) {
                    JRLog.error(2, e);
                }
                if (policy != null) {
                    // Each parameter the policy uses for the sub-report's query becomes a mapping
                    // field.
                    v = RLSTools.getParamsInPolicy(dbn, sQueryName, policy);

                    int nuTemp = v.size();
                    for (int i = 0; i < nuTemp; i++) {
                        addMappingField(info, (String) v.elementAt(i));
                    }
                }
            } else if (node instanceof JetRptChartPlatform) {
                String[] mappingNames = ((JetRptChartPlatform) node).getMappingNames();
                if (mappingNames != null) {
                    // Chart platforms add their mapping names as business-logic columns when
                    // isBVData is set, and otherwise as uppercase mapping fields.
                    if (((JetRptChartPlatform) node).isBVData.get()) {
                        for (int i = 0; i < mappingNames.length; i++) {
                            addBLColumn(info, mappingNames[i]);
                        }
                    } else {
                        for (int i = 0; i < mappingNames.length; i++) {
                            addMappingField(info, mappingNames[i].toUpperCase());
                        }
                    }
                }
            }
        } // while

        // Nested containers are popped in last-found-first order and parsed with the current
        // container as parent and as their own walk root.
        if (extractRefs) {
            JetRptDataContainer root1 = currentContainer;
            JetRptDataContainer container;
            while (!stack.empty()) {
                container = (JetRptDataContainer) stack.pop();
                // With onlyDataInherited, popped containers that do not inherit data are discarded
                // until one that does turns up. For example, a stack of A(inherits), B, C pops C
                // and B and parses A. If A alone is on the stack and does not inherit, the method
                // returns and no further nested containers are parsed.
                if (onlyDataInherited) {
                    while (!stack.empty()) {
                        if (container != null) {
                            if (container.dataInherit.get()) {
                                break;
                            }
                            container = (JetRptDataContainer) stack.pop();
                        } else {
                            break;
                        }
                    }
                    if (container == null) {
                        return;
                    } else {
                        if (!container.dataInherit.get()) {
                            return;
                        }
                    }
                }
                // The current container itself is never parsed again as its own child.
                if (container != root1) {

                    parseContainer(root1, container, container, extractRefs, onlyDataInherited, initFormula);
                }
            }   //while
        }
    }

    /**
     * Returns the distinct, uppercased sub-column names of the sub-report's direct parameter-link
     * children; blank names are skipped.
     */
    private final Vector getParamColumns(JetRptSubReport subReport) {
        Vector paramColumns = new Vector();
        Vector children = subReport.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptParamLink) {
                String colName = ((JetRptParamLink) obj).subColumn.get();
                if (colName != null && colName.trim().length() != 0 && !paramColumns.contains(colName)) {
                    paramColumns.add(colName.toUpperCase());
                }
            }
        }
        return paramColumns;
    }

    /**
     * Stores names in uppercase and only once; null or blank names and a null record are ignored.
     * For example, "amount" and "AMOUNT" produce a single AMOUNT entry.
     */
    private final void addMappingField(DataContainerInfo info, String fieldName) {
        if (fieldName != null && fieldName.trim().length() != 0 && info != null && !info.mappingFlds.contains(fieldName.toUpperCase())) {
            info.mappingFlds.addElement(fieldName.toUpperCase());
        }
    }

    /**
     * Unlike addMappingField, this keeps the name's case and treats names that differ only in case
     * as different.
     */
    private final void addBLColumn(DataContainerInfo info, String fieldName) {
        if (fieldName != null && fieldName.trim().length() != 0 && info != null && !info.blColumnNames.contains(fieldName)) {
            info.blColumnNames.addElement(fieldName);
        }
    }

    private Vector getSubReportLinks(String reportName) {
        return new Vector();
    }

    /**
     * Builds the record's ParseResource from the collected names; it does nothing for a null
     * record, when initFormula is false, or when no mapping fields or business-logic columns were
     * collected.
     */
    public void initDataContainer(DataContainerInfo info, boolean initFormula) {
        if (info == null) {
            return;
        }
        if (!initFormula) {
            return;
        }
        if (info.mappingFlds.size() == 0 && info.blColumnNames.size() == 0) {
            return;
        }
        JetRptDataContainer container = info.container;

        JetUUniverse universe = JetRptReport.getReport(container).getReportset().getUniverse();
        boolean sharedData = false;
        // A data container type of 2 marks the data as shared for ParseResource.
        if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(info.container) == 2) {
            sharedData = true;
        }
        ParseResource parseResource = new ParseResource(universe, info.dataSourceName, info.uQueryName, info.mappingFlds, info.blColumnNames, info.groupParams, sharedData, info.datasetType);
        parseResource.setNamesInReturnValue(info.namesInReturnValue);
        if (container instanceof JetRptChartPlatform) {
            Vector summary = ((JetRptChartPlatform) container).getUserDefinedSummary(); //it is userdefined columns
            if (summary != null && summary.size() > 0) {
            }

        }
        info.parseEngine = parseResource;
        // For dataset type 3, the dataset's fields are copied into paramTable with uppercased
        // keys; the table is created only when there is at least one field.
        if (info.datasetType == 3) {
            Hashtable fields = ((JetRptHDSDataSet) info.getDataSet()).getFields();
            if (fields != null && fields.size() > 0) {
                Hashtable hsTemp = new Hashtable();
                Enumeration keys = fields.keys();
                while (keys.hasMoreElements()) {
                    String oKey = (String) keys.nextElement();
                    Object oFieldType = fields.get(oKey);
                    if (info.paramTable == null) {
                        info.paramTable = new Hashtable();
                    }
                    info.paramTable.put(oKey.toUpperCase(), oFieldType);
                }
            }
        }

        // The engine must be initialized before getParamsBuff is read; the buffered parameters are
        // kept in cachedParams and then parsed with no arguments.
        info.parseEngine.initialize();
        boolean bResult = false;
        // whether the query condition contains parameters
        info.cachedParams = parseResource.getParamsBuff();
        bResult = info.cachedParams.size() != 0;
        info.parseQueryParameters(null, null, null);
    }

    /**
     * These container types get a record and a parse of their own; other objects, including any
     * other data containers, are walked as part of the current container.
     */
    private boolean isNestedContainer(JetRptDataContainer element) {
        if (element != null && (element instanceof JetRptReportBody || element instanceof JetRptSectionObject
                || element instanceof JetRptNewTable || element instanceof JetRptCTCrossTab || element instanceof JetRptChartPlatform
                || element instanceof JetRptParagraph || element instanceof JetRptTabular || element instanceof JetRptTabularCell
                || element instanceof JetRptTextBox || element instanceof JetRptMap || element instanceof JetRptMultiValueContainer)) {
            return true;
        }

        return false;
    }

    private JetRptReport getReport(JetRptObject obj) {
        return JetRptReport.getReport(obj);
    }

    /**
     * Starts a new parse session with an empty table and no root, while the set of loaded data
     * sources is kept.
     */
    protected void initialize() {
        infoByContainer = new Hashtable();
        rootInfo = null;
    }

    /**
     * Drops the table but keeps rootInfo, so getRootInfo still works while parseContainer needs
     * initialize again.
     */
    protected void clear() {
        infoByContainer = null;
    }

    protected DataContainerInfo getRootInfo() {
        return rootInfo;
    }

}
