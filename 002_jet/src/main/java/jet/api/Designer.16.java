package jet.api;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.report.JetRptColAttr;
import jet.report.JetRptColGrpOption;
import jet.report.JetRptColGrpOptionList;
import jet.report.JetRptColumns;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Design-time edits on report handles. A JetRptReport keeps its display names as resource
 * attributes of its data sets. A JetRptReportPanel keeps them as children of a JetRptColumns node
 * under its data source. Every attribute or container created here is registered in handles under
 * its qualified name, and every one removed is taken out of handles again.
 */
public class Designer extends API {

    /**
     * 在给定的对象中增加一个显示名称,对于Report中的显示名称,加在给定的dataset中
     *
     * @param structName  给定对象的句柄
     * @param datasetName Report时所用dataset的句柄
     * @param ddInfo      显示名称的详细信息
     */
    public void addDisplayName(String structName, String datasetName, DisplayNameInfo ddInfo) {
        String rscName = ddInfo.I;
        String displayName = ddInfo.Z;
        // A name that is empty after trimming is rejected as well as null. Nothing has been
        // changed at this point.
        if (displayName == null || displayName.trim().length() == 0) {
            setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The display name can not be null. " + '\n');
            return;
        }
        boolean isSort = ddInfo.C;
        boolean isFilter = ddInfo.B;
        boolean isDrill = ddInfo.D;
        boolean isSearch = ddInfo.F;
        JetObject report = getObj(structName);
        if (report != null) {
            if (report instanceof JetRptReport) {
                String rscs[] = getAllResourceNames(structName);
                if (!Z(rscs, rscName)) {
                    setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Mapping name " + '"' + rscName + '"' + " of DBField cannot be used in current query." + '\n');
                    return;
                }
                JetObject dataset = getObj(datasetName);
                // datasetName is only used for JetRptReport. For a panel the attribute always goes
                // into the panel's own columns node.
                if (dataset != null && dataset instanceof JetRptDataSet) {
                    Vector resourceAttr = ((JetRptDataSet) dataset).getResourceAttrs();
                    // This check runs before the duplicate-resource check below. If another
                    // resource already holds the display name, that error is reported first.
                    if (!createNamingSystem(rscName, displayName, resourceAttr))
                        return;
                    JetRptColAttr colAttr = null;
                    for (int i = 0; resourceAttr != null && i < resourceAttr.size(); i++) {
                        colAttr = (JetRptColAttr) resourceAttr.elementAt(i);
                        // Resource names are compared case-insensitively. "cust" and "CUST" count
                        // as the same resource.
                        if ((colAttr.resourceName.get()).equalsIgnoreCase(rscName)) {
                            setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The Resource Name " + '"' + rscName + '"' + " has existed in " + structName + '.');
                            return;
                        }
                    }
                    colAttr = new JetRptColAttr();
                    // The stored resource name and instance name are always upper-cased. Lookups
                    // elsewhere ignore case.
                    colAttr.resourceName.set(rscName.toUpperCase());
                    // A failed formula check records the error but does not return. The attribute
                    // is still added below, without the formula mark.
                    if (ddInfo.isFormulaed()) {
                        Vector formulaNames = ObjectLogicFactory.getDataSetLogic().
                                getFormulaNames((JetRptDataSet) dataset, 0);
                        String fs[] = new String[formulaNames.size()];
                        formulaNames.copyInto(fs);
                        if (Z(fs, displayName))
                            colAttr.displayName.setChangeByObject(displayName);
                        else
                            setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Formula name " + '"' + displayName + '"' + " not exists in current report." + '\n');
                    }
                    // getAllDisplayNames rebuilds the formulaed flag from
                    // displayName.isChangeByOther(), not from ddInfo.
                    colAttr.displayName.set(displayName);
                    colAttr.setInstName(rscName.toUpperCase());
                    colAttr.sort.set(isSort);
                    colAttr.filter.set(isFilter);
                    colAttr.drill.set(isDrill);
                    colAttr.search.set(isSearch);

                    Vector groupNames = ((JetRptReport) report).getGroupbys();
                    // A null group list is treated like an empty one. cllist then stays null and
                    // the attribute is stored without group options.
                    int size = (groupNames == null) ? 0 : groupNames.size();
                    Hashtable gpnames = ddInfo.I();
                    JetRptColGrpOption clg = null;
                    JetRptColGrpOptionList cllist = null;
                    String gpname = null;
                    Vector err = new Vector();
                    boolean hasDSet = false;
                    if (size > 0) {
                        // This must run before the new attribute is added to resourceAttr. Older
                        // attributes with no option list get one entry per current group, sorted
                        // on. The new attribute gets its own list in the loop below.
                        createHandles(groupNames, resourceAttr);
                        // Only one requested group name is validated, so err holds at most one
                        // name. A bad name does not stop the add.
                        hasDSet = dataSource(gpnames, groupNames, err);
                        if (!hasDSet && gpnames.size() > 0) {
                            String err1 = "addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): ";
                            for (int i = 0; i < err.size(); i++)
                                err1 += "The Group Name " + '"' + err.get(i) + '"' + " is not exist in " + structName + '.';
                            I(err1);
                        }
                        cllist = new JetRptColGrpOptionList();
                        for (int i = 0; i < size; i++) {
                            clg = new JetRptColGrpOption();
                            gpname = (String) groupNames.get(i);
                            clg.setGroupName(gpname);
                            boolean flag = true;
                            // Keys in gpnames are looked up upper-cased. A group missing from
                            // gpnames sorts on by default. A present value must be a Boolean, or
                            // the cast fails.
                            if (dataSet(gpname, gpnames)) flag = ((Boolean) gpnames.get(gpname.toUpperCase())).booleanValue();
                            clg.setSortOn(flag);
                            cllist.add(clg);
                        }
                    } else if (gpnames.size() > 0) {
                        I("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): Can't get Group Name in " + structName + '.');
                    }
                    colAttr.setGroupOptions(cllist);
                    ((JetRptDataSet) dataset).addResourceAttr(colAttr);
                    // Registered so later calls can resolve the attribute by handle.
                    // removeDisplayName removes the same key.
                    String key = colAttr.getQualifyName();
                    handles.put(key, colAttr);
                } else {
                    setError("addDisplayName( " + structName + "," + datasetName + "," + ddInfo + "): " + "void datadet handle. " + '\n');
                }
            } else if (report instanceof JetRptReportPanel) {
                String rscs[] = getAllResourceNames(structName);
                if (!Z(rscs, rscName)) {
                    setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Mapping name " + '"' + rscName + '"' + " of DBField cannot be used in current query." + '\n');
                    return;
                }
                JetRptDataSource dataSource = ((JetRptReportPanel) report).getDataSource();
                Vector sourceChildren = dataSource.getChildren();
                JetRptColumns columns = null;
                // No break: if the data source holds several JetRptColumns, the last one is used.
                for (int i = 0; i < sourceChildren.size(); i++) {
                    Object obj = sourceChildren.elementAt(i);
                    if (obj instanceof JetRptColumns)
                        columns = (JetRptColumns) obj;
                }
                // The columns container is created on first use, named "Columns", and registered
                // as a handle.
                if (columns == null) {
                    columns = new JetRptColumns();
                    columns.setInstName("Columns");
                    dataSource.add(columns);
                    String key = columns.getQualifyName();
                    handles.put(key, columns);
                }
                Vector resourceAttr = columns.getChildren();
                if (!createNamingSystem(rscName, displayName, resourceAttr))
                    return;
                JetRptColAttr colAttr = null;
                for (int i = 0; i < resourceAttr.size(); i++) {
                    colAttr = (JetRptColAttr) resourceAttr.elementAt(i);
                    if ((colAttr.resourceName.get()).equalsIgnoreCase(rscName)) {
                        setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The Resource Name " + '"' + rscName + '"' + " has existed in " + structName + '.');
                        return;
                    }
                }
                colAttr = new JetRptColAttr();
                colAttr.resourceName.set(rscName.toUpperCase());
                if (ddInfo.isFormulaed()) {
                    String fs[] = getFormulas(structName);
                    if (Z(fs, displayName))
                        colAttr.displayName.setChangeByObject(displayName);
                    else
                        setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Formula name " + '"' + displayName + '"' + " not exists in current report." + '\n');
                }
                colAttr.displayName.set(displayName);
                colAttr.setInstName(rscName.toUpperCase());
                colAttr.sort.set(isSort);
                colAttr.filter.set(isFilter);
                colAttr.drill.set(isDrill);
                colAttr.search.set(isSearch);

                Vector groupNames = ((JetRptReportPanel) report).getGroupbys();
                int size = (groupNames == null) ? 0 : groupNames.size();
                Hashtable gpnames = ddInfo.I();
                JetRptColGrpOption clg = null;
                JetRptColGrpOptionList cllist = null;
                String gpname = null;
                Vector err = new Vector();
                boolean hasDSet = false;
                if (size > 0) {
                    createHandles(groupNames, resourceAttr);
                    hasDSet = dataSource(gpnames, groupNames, err);
                    if (!hasDSet && gpnames.size() > 0) {
                        String err1 = "addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): ";
                        for (int i = 0; i < err.size(); i++)
                            err1 += "The Group Name " + '"' + err.get(i) + '"' + " is not exist in " + structName + '.';
                        I(err1);
                    }
                    cllist = new JetRptColGrpOptionList();
                    for (int i = 0; i < size; i++) {
                        clg = new JetRptColGrpOption();
                        gpname = (String) groupNames.get(i);
                        clg.setGroupName(gpname);
                        boolean flag = true;
                        if (dataSet(gpname, gpnames)) flag = ((Boolean) gpnames.get(gpname.toUpperCase())).booleanValue();
                        clg.setSortOn(flag);
                        cllist.add(clg);
                    }
                } else if (gpnames.size() > 0) {
                    I("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): Can't get Group Name in " + structName + '.');
                }
                colAttr.setGroupOptions(cllist);
                columns.add(colAttr);
                String key = colAttr.getQualifyName();
                handles.put(key, colAttr);
            }
        } else {
            setError("addDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Illegal report " + structName + '.' + '\n');
        }
    }

    /**
     * Existing option lists are left untouched, even if the report's groups changed since they
     * were built. Example: groups [A, B], and an attribute with no list gets A/sort on and B/sort
     * on.
     */
    private void createHandles(Vector groupNames, Vector resourceAttr) {
        JetRptColAttr cla = null;
        JetRptColGrpOptionList cols = null;
        JetRptColGrpOption col = null;
        if (groupNames != null)
            for (int i = 0; resourceAttr != null && i < resourceAttr.size(); i++) {
                cla = (JetRptColAttr) resourceAttr.elementAt(i);
                cols = cla.getGroupOptions();
                if (cols == null) {
                    cols = new JetRptColGrpOptionList();
                    for (int j = 0; j < groupNames.size(); j++) {
                        col = new JetRptColGrpOption();
                        col.setGroupName((String) groupNames.get(j));
                        col.setSortOn(true);
                        cols.add(col);
                    }
                    cla.setGroupOptions(cols);
                }
            }
    }

    /**
     * Returns false when another resource already uses the display name. Both names are compared
     * case-insensitively. Reusing a resource's own display name passes here. A null attrs vector
     * always passes.
     */
    private boolean createNamingSystem(String rscName, String displayName, Vector attrs) {
        JetRptColAttr cla = null;
        for (int i = 0; attrs != null && i < attrs.size(); i++) {
            cla = (JetRptColAttr) attrs.elementAt(i);
            if ((cla.displayName.get()).equalsIgnoreCase(displayName) && !(cla.resourceName.get()).equalsIgnoreCase(rscName)) {
                setError("Display name " + '"' + displayName + '"' + " has used by Resource name " + '"' + cla.resourceName.get() + '"' + '.' + '\n');
                return false;
            }
        }
        return true;
    }

    /**
     * 获取给定报表中的所有公式名称
     *
     * @param structName 给定对象的句柄
     * @return 返回所有公式字符串名称
     */
    public String[] getFormulas(String structName) {
        // Returns an array of resource names in the order of the current query's formulas. It is
        // empty when there are none. It is null for any handle that is not a report panel.
        clearMsg();
        JetObject report = getObj(structName);
        if (report != null && report instanceof JetRptReportPanel) {
            JetRptReportPanel rpPanel = (JetRptReportPanel) report;
            JetRptDataSource dsource = rpPanel.getDataSource();
            Vector formulas = dsource.getAllFomulasInCurQuery();
            String sfs[] = new String[(formulas == null) ? 0 : formulas.size()];
            JetUFormula formula = null;
            // Filled from the end, but each slot i still gets formula i, so the order matches the
            // vector.
            for (int i = sfs.length; --i >= 0; ) {
                formula = (JetUFormula) formulas.elementAt(i);
                sfs[i] = formula.getResourceName();
            }
            return sfs;
        } else {
            setError("getFormulas(" + '"' + structName + '"' + "): " + "Illegal report " + structName + '.');
        }
        return null;
    }

    /**
     * 获得给定报表中的Group列表.
     *
     * @param structName 给定对象的句柄.
     * @return 返回字符串列表.
     */
    public Vector getGroupNames(String structName) {
        clearMsg();
        JetObject report = getObj(structName);
        // Only report panels have group names here. A JetRptReport handle gets an error and null.
        if (report != null && report instanceof JetRptReportPanel) {
            return ((JetRptReportPanel) report).getGroupbys();
        } else {
            setError("getGroupNames(" + '"' + structName + '"' + "): " + "Illegal report " + structName + '.');
        }
        return null;
    }

    /**
     * Case-insensitive search of groupNames. Returns at the first match. On a miss the name is
     * appended to err.
     */
    private boolean dataInherit(String paName, Vector groupNames, Vector err) {
        boolean result = false;
        for (int i = 0; i < groupNames.size(); i++) {
            if (paName.equalsIgnoreCase((String) groupNames.get(i))) {
                result = true;
            } else {
                continue;
            }
            break;
        }
        if (!result) err.add(paName);
        return result;
    }

    private boolean dataSet(String paName, Hashtable gpNames) {
        // True only if the key was stored upper-cased. Keys stored in any other case are never
        // found.
        return gpNames.containsKey(paName.toUpperCase());
    }

    // 只检查第一个键
    private boolean dataSource(Hashtable gpNames, Vector groupNames, Vector err) {
        String paName = null;
        for (Enumeration enu = gpNames.keys(); enu.hasMoreElements(); ) {
            paName = (String) enu.nextElement();
            return dataInherit(paName, groupNames, err);
        }
        return false;
    }

    /**
     * 获得要给定对象的所有的资源列表
     *
     * @param structName 给定对象的句柄
     * @return 返回字符串数组,内容为该对象中的所有的资源列表
     * 如返回空徐列表长度为0
     * 如果出现错误,返回为null
     */
    public String[] getAllResourceNames(String structName) {
        JetObject report = getObj(structName);
        if (report != null) {
            if (report instanceof JetRptReport) {
                ObjectLogicFactory.getReportLogic().getAllUsedResourceNames((JetRptReport) report);
                DataSetLogic dataDetLogic = ObjectLogicFactory.getDataSetLogic();
                // The used data sets are copied into a new Vector, so the loop walks a copy of the
                // list.
                Vector dataDets = destroyHandles((JetRptReport) report);
                Vector born = new Vector();
                JetRptDataSet dataDet = null;
                Vector vatts = null;
                // Names from different data sets are concatenated as returned, without
                // upper-casing or removing duplicates.
                for (int i = 0; i < dataDets.size(); i++) {
                    dataDet = (JetRptDataSet) dataDets.get(i);
                    vatts = dataDetLogic.getResourceNames(dataDet, 0);
                    for (int j = 0; j < vatts.size(); j++) born.add(vatts.get(j));
                }
                String remain[] = new String[born.size()];
                for (int i = 0; i < born.size(); i++) remain[i] = (String) born.get(i);
                return remain;
            } else if (report instanceof JetRptReportPanel) {
                // Panel names are collected upper-cased and without duplicates, from four sources.
                // These are the declared DB fields, DB fields placed in sections, fields
                // referenced by formula fields, and group-by names. Non-parameter SortBy entries
                // are added as well.
                String uName = null;
                JetRptDataSource dsource = ((JetRptReportPanel) report).getDataSource();
                JetUUniverse galaxy = dsource.getUniverse();
                Vector born = new Vector();
                String names[] = getDBFields(structName);
                for (int i = 0; i < names.length; i++) born.add(names[i].toUpperCase());
                JetRptDBField dbfield = null;
                Hashtable ht = delete((JetRptReportPanel) report);
                for (Enumeration enu = ht.keys(); enu.hasMoreElements(); ) {
                    uName = (String) enu.nextElement();
                    if (!born.contains(uName.toUpperCase())) {
                        born.add(uName.toUpperCase());
                    }
                    // Only the first field stored under this name is checked for being a formula.
                    dbfield = (JetRptDBField) ((Vector) ht.get(uName)).elementAt(0);
                    String dname = dbfield.columnName.get();
                    if (dbfield.beFormula()) {
                        // Formula fields add the DB fields they reference, so a column used only
                        // inside a formula still counts as usable.
                        JetUFormula formula = (JetUFormula) galaxy.getResourceByName(
                                dsource.sourceName.get(), dsource.uQueryName.get(), dbfield.getFldName());
                        Vector vt = formula.getRefDbFld();
                        for (int i = 0; i < vt.size(); i++) {
                            dname = (String) vt.elementAt(i);
                            if (!born.contains(dname.toUpperCase())) {
                                born.add(dname.toUpperCase());
                            }
                        }
                    }
                }
                Vector strs = ((JetRptReportPanel) report).getGroupbys();
                for (int i = 0; i < strs.size(); i++) {
                    uName = (String) strs.elementAt(i);
                    if (!born.contains(uName.toUpperCase())) {
                        born.add(uName.toUpperCase());
                    }
                }
                //SortBy中非参数的资源
                Vector properties = ((JetVector) ((JetRptReportPanel) report).nameToProperty("SortBy")).get();
                JetUResourceEntity rscEntity = null;
                for (int i = 0; i < properties.size(); i++) {
                    uName = (String) properties.elementAt(i);
                    rscEntity = galaxy.getResourceByName(dsource.sourceName.get(), dsource.uQueryName.get(), uName);
                    // A SortBy entry the universe does not know (null) is kept. Only parameters
                    // are skipped.
                    if (rscEntity == null || !(rscEntity instanceof JetUParameter)) {
                        uName = uName.toUpperCase();
                        if (!born.contains(uName))
                            born.add(uName);
                    }
                }
                String remain[] = new String[born.size()];
                for (int i = remain.length; --i >= 0; )
                    remain[i] = (String) born.get(i);
                return remain;
            }
        }
        // Null means the handle is unknown or is neither a report nor a report panel.
        return null;
    }

    /**
     * Groups the JetRptDBField children of all sections by column display name. Each section is
     * walked from its last child down. So for fields f1, f2 with the same name in one section, the
     * vector holds [f2, f1].
     */
    private Hashtable delete(JetRptReportPanel panel) {
        Hashtable ht = new Hashtable();
        JetRptSection section = null;
        Vector children = null;
        Object detail = null;
        String pName = null;
        for (Enumeration enu = panel.getSections().elements(); enu.hasMoreElements(); ) {
            section = (JetRptSection) enu.nextElement();
            children = section.getChildren();
            for (int i = children.size(); 0 < i--; ) {
                detail = children.elementAt(i);
                if (detail instanceof JetRptDBField) {
                    JetRptDBField dbFld = (JetRptDBField) detail;
                    pName = dbFld.columnName.getDispName();
                    Vector names = (Vector) ht.get(pName);
                    if (names == null) {
                        names = new Vector();
                        ht.put(pName, names);
                    }
                    names.addElement(detail);
                }
            }
        }
        return ht;
    }

    private Vector destroyHandles(JetRptReport report) {
        Vector dst = new Vector();
        List ds = ObjectLogicFactory.getReportLogic().getUsedDataSet(report);
        dst = new Vector(ds);
        return dst;
    }

    /**
     * 从给定的报表中移除一个Display Name.
     *
     * @param structName 给定对象的句柄
     * @param ddInfo     DisplayNameInfo对象
     */
    public void removeDisplayName(String structName, DisplayNameInfo ddInfo) {
        // Removes the first attribute whose resource name matches, ignoring case. Only one is
        // removed even if several data sets hold that name.
        String rscName = ddInfo.I;
        JetObject report = getObj(structName);
        // The mapping check only runs for a non-null handle. A null handle falls through to the
        // illegal-report error below.
        if (report != null) {
            String rscNames[] = getAllResourceNames(structName);
            if (!Z(rscNames, rscName)) {
                setError("removeDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Mapping name " + '"' + rscName + '"' + " of DBField cannot be used in current query." + '\n');
                return;
            }
        }
        if (report instanceof JetRptReport) {
            Vector dataSets = destroyHandles((JetRptReport) report);
            if (dataSets != null && dataSets.size() > 0) {
                Vector resourceAttr = null;
                JetRptColAttr colAttr = null;
                JetRptDataSet dataset = null;
                for (int i = 0; i < dataSets.size(); i++) {
                    dataset = (JetRptDataSet) dataSets.get(i);
                    resourceAttr = dataset.getResourceAttrs();
                    for (int j = 0; resourceAttr != null && j < resourceAttr.size(); j++) {
                        colAttr = (JetRptColAttr) resourceAttr.elementAt(j);
                        if ((colAttr.resourceName.get()).equalsIgnoreCase(rscName)) {
                            // The handle is dropped first, while the attribute can still report
                            // its qualified name.
                            String key = colAttr.getQualifyName();
                            handles.remove(key);
                            dataset.removeResourceAttr(colAttr);
                            // Returning at once means the loop never continues over the shortened
                            // vector.
                            return;
                        }
                    }
                }
            }
            I("removeDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The Display Name not exists which it's resource name is " + '"' + rscName + '"' + " in report " + structName + '.' + '\n');
        } else if (report instanceof JetRptReportPanel) {
            Vector children = ((JetRptReportPanel) report).getDataSource().getChildren();
            JetRptColumns columns = null;
            for (int i = 0; i < children.size(); i++) {
                Object obj = children.elementAt(i);
                if (obj instanceof JetRptColumns)
                    columns = (JetRptColumns) obj;
            }
            // A panel without a columns node has no display names. This is reported, not created.
            if (columns == null) {
                I("removeDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The Display Name is not exist in report " + structName + '.' + '\n');
                return;
            }
            JetRptColAttr colAttr = null;
            Vector resourceAttr = columns.getChildren();
            for (int i = 0; i < resourceAttr.size(); i++) {
                colAttr = (JetRptColAttr) resourceAttr.elementAt(i);
                if ((colAttr.resourceName.get()).equalsIgnoreCase(rscName)) {
                    // Here the attribute is removed from columns before its handle. The return
                    // right after keeps the loop off the changed vector.
                    columns.remove(colAttr);
                    String key = colAttr.getQualifyName();
                    handles.remove(key);
                    return;
                }
            }
            I("removeDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "The Display Name not exists which it's resource name is " + '"' + rscName + '"' + " in report " + structName + '.' + '\n');
        } else {
            setError("removeDisplayName(" + '"' + structName + '"' + "," + '"' + ddInfo + '"' + "): " + "Illegal report " + structName + '.' + '\n');
        }
    }

    /**
     * 获得该对象的所有显示名称详细信息集合,对于报表,从所用的dataset中获得资源属性集合.
     *
     * @param structName 给定对象的句柄
     * @return 返回DisplayNameInfo对象集合
     */
    public Vector getAllDisplayNames(String structName) {
        // Never returns null. On a bad handle the vector is empty and an error is set.
        Vector displays = new Vector();
        JetObject report = getObj(structName);
        if (report != null) {
            JetRptColAttr colAttr = null;
            DisplayNameInfo ddInfo = null;
            if (report instanceof JetRptReport) {
                // Attributes of every used data set are returned in data-set order, so the result
                // may hold the same resource name more than once.
                Vector dataSets = destroyHandles((JetRptReport) report);
                Vector vatts = new Vector();
                Vector resourceAttr = null;
                for (int i = 0; i < dataSets.size(); i++) {
                    resourceAttr = ((JetRptDataSet) dataSets.get(i)).getResourceAttrs();
                    vatts.add(resourceAttr);
                }
                for (int i = 0; i < vatts.size(); i++) {
                    resourceAttr = (Vector) vatts.get(i);
                    for (int j = 0; j < resourceAttr.size(); j++) {
                        colAttr = (JetRptColAttr) resourceAttr.elementAt(j);
                        ddInfo = new DisplayNameInfo(colAttr.resourceName.get(),
                                colAttr.displayName.get(),
                                colAttr.sort.get(),
                                colAttr.filter.get(),
                                colAttr.drill.get(),
                                colAttr.search.get());
                        ddInfo.setFormulaed(colAttr.displayName.isChangeByOther());
                        displays.add(ddInfo);
                    }
                }
            } else if (report instanceof JetRptReportPanel) {
                Vector children = ((JetRptReportPanel) report).getDataSource().getChildren();
                JetRptColumns columns = null;
                for (int i = 0; i < children.size(); i++) {
                    Object obj = children.elementAt(i);
                    if (obj instanceof JetRptColumns)
                        columns = (JetRptColumns) obj;
                }
                if (columns != null) {
                    Vector resourceAttr = columns.getChildren();
                    for (int i = 0; i < resourceAttr.size(); i++) {
                        colAttr = (JetRptColAttr) resourceAttr.elementAt(i);
                        ddInfo = new DisplayNameInfo(colAttr.resourceName.get(),
                                colAttr.displayName.get(),
                                colAttr.sort.get(),
                                colAttr.filter.get(),
                                colAttr.drill.get(),
                                colAttr.search.get());
                        ddInfo.setFormulaed(colAttr.displayName.isChangeByOther());
                        displays.add(ddInfo);
                    }
                }
            } else {
                setError("getAllDisplayNames(" + '"' + structName + ")" + '"' + "): " + "Illegal report handle" + structName + '.' + '\n');
            }
        } else {
            setError("getAllDisplayNames(" + '"' + structName + ")" + '"' + "): " + "Illegal report handle" + structName + '.' + '\n');
        }
        return displays;
    }

}
