package jet.api;

import guitools.GuiUtil;
import guitools.toolkit.Unit;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartLabel;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.reportLogic.builder.AddDataSetActionBuilder;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.CreateReportActionBuilder;
import jet.reportLogic.builder.CreateRptSetActionBuilder;
import jet.reportLogic.builder.InsertReportActionBuilder;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;

public class Designer extends API
{
    String B;
    String BuildDefaultUniverse = ".cls";

    protected CatalogAPI catapi;
    boolean S = true;
    String A;
    String G;

    /*
     * Checks whether the object can be placed in the section of a report with a
     * hierarchical data source, comparing the branch paths of the object and the
     * section.
     */

    String avoidOrphanHeader(JetObject pobj, JetRptSection pSection)
    {
        JetObject root = JetObject.getRoot(pSection);
        JetRptDataSource rds = null;
        JetRptHDSDataSource hdsds = null;
        JetUUniverse univ = null;
        Vector vt = null;
        String result = "";

        if (root instanceof JetRptReportPanel)
        {
            rds = ((JetRptReportPanel) root).getDataSource();
            hdsds = rds.getHDSDS();
            univ = rds.getUniverse();
        }

        // Only hierarchical data sources are checked; otherwise the empty result lets the object
        // be placed anywhere.
        if (hdsds != null)
        {
            String fromNode = null;
            // fromNode is the branch path of the object's data: the deepest path among a formula's
            // referenced fields, or the path mapped to a plain field. It stays null for any other
            // object type.
            if (pobj instanceof JetRptDBField)
            {
                if (((JetRptDBField) pobj).beFormula())
                {
                    fromNode = beFormula(rds, (JetUFormula) univ.getResourceByName(rds.sourceName.get(), rds.uQueryName.get(),
                            ((JetRptDBField) pobj).getFldName()));
                }
                else
                    // from node up to root
                    fromNode = (String) hdsds.getFields().get(((JetRptDBField) pobj).columnName.getDispName());
            }
            else if (pobj instanceof JetUHDSField)
                fromNode = (String) hdsds.getFields().get(((JetUHDSField) pobj).getResourceName());
            else if (pobj instanceof JetUFormula)
                fromNode = beFormula(rds, (JetUFormula) pobj);

            // Sections not listed below keep the empty path, and since every path starts with "",
            // the final prefix check then passes.
            String toNode = "";
            if (pSection instanceof JetRptParallelDetailPanel)
                toNode = ((JetRptParallelDetailPanel) pSection).branchName.get();
            else if ((pSection instanceof JetRptGroupHeaderPanel || pSection instanceof JetRptGroupFooterPanel) && (pSection.getParent() instanceof JetRptParallelGroupPanel))
                toNode = ((JetRptParallelGroupPanel) pSection.getParent()).branchName.get();
            else if (pSection instanceof JetRptGroupHeaderPanel || pSection instanceof JetRptGroupFooterPanel || pSection instanceof JetRptReportFooterPanel || pSection instanceof JetRptReportHeaderPanel)
            {
                // Header and footer sections take their branch from the first database field child
                // only; the break below stops at that child, so later fields are not compared.
                for (int i = 0; i < pSection.getChildren().size(); i++)
                {
                    Object cobj = pSection.getChildren().get(i);
                    if (cobj instanceof JetRptDBField)
                    {
                        JetUResourceEntity rs = rds.getResourceByName(((JetRptDBField) cobj).getFldName());
                        if (rs instanceof JetUFormula)
                        {
                            String forumula = beFormula(rds, (JetUFormula) rs);
                            result = beforeSave(fromNode, forumula);
                            if (!result.equals(""))
                                return result;
                        }
                        else if (rs instanceof JetUHDSField)
                        {
                            String fields = (String) hdsds.getFields().get(((JetUHDSField) rs).getResourceName());
                            result = beforeSave(fromNode, fields);
                            if (!result.equals(""))
                                return result;
                        }
                        break;
                    }
                }
            }

            if (pobj instanceof JetRptCTCrossTab)
            {
                for (int i = 0; i < vt.size(); i++)
                {
                    if (((String) vt.elementAt(i)).startsWith(toNode) || toNode.startsWith((String) vt.elementAt(i)))
                        return "";
                }
                return "can not insert";
            }
            return booleanValue(fromNode, toNode);
        }
        return "";
    }

    /**
     * Returns "can not insert" when neither path is a prefix of the other and the
     * first one is not blank, otherwise an empty string.
     * 
     * @param pFrom
     * @param pTo
     * @return
     */
    String beforeSave(String pFrom, String pTo)
    {
        // A blank source path always passes. For example, "x/y" against "x" passes in either
        // order, while "x/y" against "x/z" fails.
        if (!(pFrom.trim().length() == 0 || pFrom.startsWith(pTo) || pTo.startsWith(pFrom)))
            return "can not insert";
        return "";
    }

    // deepest branch path among the fields referenced by the formula
    String beFormula(JetRptDataSource rds, JetUFormula pformula)
    {
        // Keeps the longest path that extends the one found so far; a path on a sibling branch is
        // ignored, so the result depends on reference order. For example, references mapped to
        // "a", "a/b" and "a/c" give "a/b". A formula with no references gives "".
        JetUUniverse universe = rds.getUniverse();
        JetRptHDSDataSource hdsds = rds.getHDSDS();

        Vector refTable = pformula.getRefDbFld();
        Hashtable map = hdsds.getFields();

        String node = "";
        for (int i = 0; i < refTable.size(); i++)
        {
            JetUResourceEntity rs = universe.getResourceByName(rds.sourceName.get(), rds.uQueryName.get(), (String) refTable.elementAt(i));
            String name = rs.getResourceName();
            // The first non-empty path seeds node; later ones may only deepen it.
            if (node.length() > 0)
            {
                String fromNode = (String) map.get(name);
                if (fromNode.length() > node.length() && fromNode.startsWith(node))
                    node = fromNode;
            }
            else
                node = (String) map.get(name);
        }
        return node;
    }

    /**
     * Returns "condition error" when neither path is a prefix of the other and
     * the first one is not blank, otherwise an empty string.
     * 
     * @param pFrom
     * @param pTo
     * @return
     */
    String booleanValue(String pFrom, String pTo)
    {
        // Same prefix rule as beforeSave, but reports "condition error".
        if (!(pFrom.trim().length() == 0 || pFrom.startsWith(pTo) || pTo.startsWith(pFrom)))
            return "condition error";
        return "";
    }

    /**
     * Whether the object's data source is hierarchical.
     * 
     * @param pObj
     * @return
     */
    boolean boundaryValue(JetObject pObj)
    {
        // A report panel answers from its own data source; any other object is looked up through
        // its report set DataSet and must be a JetRptObject.
        if (JetObject.getRoot(pObj) instanceof JetRptReportPanel)
        {
            if (((JetRptReportPanel) JetObject.getRoot(pObj)).getDataSource().getHDSDS() != null)
                return true;
            return false;
        }
        else
        {
            return ReportTools.getDataSet((JetRptObject) pObj).isHDS();
        }
    }

    public ObjectInfo getObjectInfo(String handle)
    {
        JetObject jetobj = getObj(handle);
        Hashtable ht = new Hashtable();

        // An unknown handle returns null with the error set.
        if (jetobj != null)
        {
            ht = jetobj.getProperties();

            ObjectInfo oinfo = new ObjectInfo();
            oinfo.I(ht);
            return oinfo;
        }
        else
            setError("getObjectInfo(" + handle + ") void handle.");
        return null;
    }

    /**
     * give an object handle and modified properties name, return other properties
     * which need to be changed.
     */
    public String[] getChangedByFields(String objhandle, String propertyname)
    {
        clearMsg();
        JetObject jetObject = getObj(objhandle);
        Vector v = null;
        String[] ret = null;

        if (jetObject != null)
        {
            v = new Vector();
            try
            {
                // Any exception from the lookup is dropped; v is still the empty vector, so the
                // caller gets an empty array and no error message.
                v = I(jetObject, propertyname);
            }
            catch (Exception e)
            {
            }
            ret = new String[v.size()];
            v.copyInto(ret);
            return ret;
        }
        else
            setError("getChangedByFields(\"" + objhandle + "\", \"" + propertyname + "\")" + ": void handle");
        // An unknown handle also yields an empty array, but with the error set.
        return new String[0];
    }

    public float getMinSectionHeight(String handle)
    {
        // Stays -1 when the handle is unknown or is not a section; the reason goes to setError.
        float height = -1;
        int maxlimit = 0;
        JetObject jetobj = getObj(handle);
        if (jetobj != null)
        {
            if (jetobj instanceof JetRptSection)
            {
                Vector children = ((JetRptSection) jetobj).getChildren();
                int children_count = children.size();
                // Scans children from last to first and keeps the lowest bottom edge, y plus
                // height, in pixels. For example, children at y=10 with height 30 and at y=50 with
                // height 5 give 55. An empty section gives 0, and every child must be a
                // JRObjectTemplate or the cast fails.
                while (--children_count >= 0)
                {
                    int limit = 0;
                    JRObjectTemplate template = (JRObjectTemplate) children.elementAt(children_count);
                    limit = template.y.get() + template.height.get();
                    maxlimit = (limit > maxlimit) ? limit : maxlimit;
                }

                switch (getUnit())
                {
                case 1: // CM
                    height = (float) Unit.convertPixelToCentimeter(maxlimit);
                    break;
                case 2: // PX
                    height = maxlimit;
                    break;
                // Inch is both the explicit choice and the fallback for any unit code other than 1
                // or 2.
                case 0: // INCH

                default:
                    height = (float) Unit.convertPixelToInch(maxlimit);
                    break;
                }
            }
            else
            {
                setError("getMinSectionHeight(\"" + handle + "\"): Illegal handle. [" + handle + "] is not a section. ");
            }
        }
        else
        {
            setError("getMinSectionHeight(\"" + handle + "\"): Illegal handle [" + handle + "]. ");
        }
        return height;
    }

    /**
     * Summaries valid for the object's query.
     * 
     * @return
     */
    private Vector branchName(JetObject pobj)
    {
        Vector vector = null;

        // A report inside a report set takes its summaries from the universe through its DataSet;
        // a report panel uses its own data source. Anything else gets an empty vector.
        if (C(pobj.getQualifyName()) instanceof JetRptReport)
        {
            DataSet ds = ReportTools.getDataSet((JetRptObject) pobj);
            vector = JetUUniverse.GetCurrentUniverse().getDatabase(ds.getDataSourceName()).getAllSumsValidToQuery(ds.getQueryName());
        }
        else if (B(pobj.getQualifyName()) instanceof JetRptReportPanel)
        {
            vector = B(pobj.getQualifyName()).getDataSource().getSummariesInCurQuery();
        }
        else
            return new Vector();
        return vector;
    }

    /**
     * Fields of the object's query.
     * 
     * @return
     * @throws InvalidEntityException
     * @throws UserException
     */
    private Vector build(JetObject pobj) throws CannotFindQuery, UserException, InvalidEntityException
    {
        Vector vector = null;
        // Same source choice as branchName, but returns the query's fields.
        if (C(pobj.getQualifyName()) instanceof JetRptReport)
        {
            DataSet ds = ReportTools.getDataSet((JetRptObject) pobj);
            vector = JetUUniverse.GetCurrentUniverse().getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName()).getFields();
        }
        else if (B(pobj.getQualifyName()) instanceof JetRptReportPanel)
        {
            vector = B(pobj.getQualifyName()).getDataSource().getAllColumnsInCurQry();
        }
        else
            return new Vector();
        return vector;
    }

    /**
     * getFormula
     * 
     * @param pobj
     * @return
     */
    private Vector canChangeByOthers(JetObject pobj)
    {
        Vector vector = null;

        // Same source choice as branchName, but returns the formulas valid to the query.
        if (C(pobj.getQualifyName()) instanceof JetRptReport)
        {
            DataSet ds = ReportTools.getDataSet((JetRptObject) pobj);
            vector = JetUUniverse.GetCurrentUniverse().getDatabase(ds.getDataSourceName()).getAllFomulasValidToQuery(ds.getQueryName());
        }
        else if (B(pobj.getQualifyName()) instanceof JetRptReportPanel)
        {
            vector = B(pobj.getQualifyName()).getDataSource().getAllFomulasInCurQuery();
        }
        else
            return new Vector();

        return vector;
    }

    /**
     * Names of the formulas, summaries and fields whose SQL type matches the
     * given property.
     * 
     * @param pobj
     * @param propertyName
     * @return
     * @throws InvalidEntityException
     * @throws UserException
     */
    Vector I(JetObject pobj, String propertyName) throws CannotFindQuery, InvalidEntityException, UserException
    {
        // Result order is formulas, then summaries, then database fields. The break in each inner
        // loop adds a name at most once per entity, even if several SQL types match.
        Vector v = new Vector();
        Vector vector = new Vector();
        Vector vt = canChangeByOthers(pobj);
        int count = 0;

        count = vt == null ? 0 : vt.size();
        JetProperty property = pobj.nameToProperty(propertyName);
        if (property != null)
        {
            int[] matchingSqlType = property.getMatchingSqlType();
            // formulas
            for (int i = 0; i < count; i++)
            {
                JetUFormula formula = (JetUFormula) vt.elementAt(i);
                DbColDesc desc = formula.getColDesc();

                if (desc != null)
                {
                    int sqlType = desc.getSqlType();
                    for (int j = 0; j < matchingSqlType.length; j++)
                    {
                        if (matchingSqlType[j] == sqlType)
                        {
                            vector.addElement(formula.getResourceName());
                            break;
                        }
                    }
                }
            }

            vt = canMergeTableCell(pobj);
            count = vt == null ? 0 : vt.size();
            // summaries
            for (int i = 0; i < count; i++)
            {
                JetUSummary summary = (JetUSummary) vt.elementAt(i);
                DbColDesc desc = summary.getColDesc();

                if (desc != null)
                {
                    int sqlType = desc.getSqlType();
                    for (int j = 0; j < matchingSqlType.length; j++)
                    {
                        if (matchingSqlType[j] == sqlType)
                        {
                            vector.addElement(summary.getResourceName());
                            break;
                        }
                    }
                }
            }

            vt = build(pobj);
            count = vt.size();
            // database fields
            for (int i = 0; i < count; i++)
            {
                Object entity = vt.elementAt(i);
                // Only database fields are matched; other entities in the query's field list are
                // skipped.
                if (!(entity instanceof JetUDBField))
                    continue;
                else
                {
                    JetUDBField resourceEntity = (JetUDBField) entity;
                    int sqlType = resourceEntity.getSqlType();
                    for (int j = 0; j < matchingSqlType.length; j++)
                    {
                        if (matchingSqlType[j] == sqlType)
                        {
                            vector.addElement(((JetUResourceEntity) entity).getResourceName());
                            break;
                        }
                    }
                }
            }
        }
        else
            setError("getChangedByFields(\"" + pobj.getQualifyName() + "\", \"" + propertyName + "\")" + ": void propertyName");
        return vector;
    }

    /**
     * Summaries grouped by the group field of the object's enclosing group panel.
     * 
     * @param pobj
     * @return
     */
    Vector canMergeTableCell(JetObject pobj)
    {
        String field = canMergeTabularCell(pobj);
        Vector vt = branchName(pobj);

        int count = vt.size();
        /** Remove the Vector unused fields **/
        while (--count >= 0)
        {
            JetUSummary summary = (JetUSummary) vt.elementAt(count);
            if (!GuiUtil.areEqualIgnoreCase(field, summary.getGroupByFld()))
                vt.removeElement(summary);
        }
        return vt;
    }

    /**
     * Group-by field of the nearest enclosing group panel, or null.
     * 
     * @param pobj
     * @return
     */
    String canMergeTabularCell(JetObject pobj)
    {
        JetObject oRet = pobj;
        String field = null;

        // Starts at pobj itself, so a group panel passed in is its own answer; null when no
        // ancestor is a group panel.
        while (oRet != null && !(oRet instanceof JetRptGroupPanel))
            oRet = (JetObject) oRet.getParent();
        if (oRet != null)
            field = ((JetRptGroupPanel) oRet).groupBy.get();
        return field;
    }

    /**
     * Gets the parent of the designer object with the given handle.
     */
    @Override
    public String getParent(String handle)
    {
        clearMsg();
        JetObject jetObj = getObj(handle);
        JetObject o = null;
        String s = null;
        if (jetObj != null)
        {
            // A missing parent is only reported as a message; an unknown handle sets an error.
            // Both return null.
            o = (JetObject) jetObj.getParent();
            if (o != null)
                s = o.getQualifyName();
            else
                I("getparent(" + handle + "): this object did not have parent.");
        }
        else
            setError("getparent(" + handle + "): void handle.");
        return s;
    }

    public ChartLabelInfo getChartLabel(String handle)
    {
        clearMsg();

        JetObject obj = getObj(handle);

        // Both chart platform classes are read the same way. Only North, West and South labels are
        // reported, the location match is case-sensitive, and when two labels share a location the
        // later child wins. A missing location leaves its handle and text null.
        if (obj != null && obj instanceof jet.report.chart.JetRptChartPlatform)
        {
            Vector children = ((jet.report.chart.JetRptChartPlatform) obj).getChildren();
            String northHandle = null;
            String northText = null;
            String westHandle = null;
            String westText = null;
            String southHandle = null;
            String southText = null;

            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof jet.report.chart.JetRptChartLabel)
                {
                    jet.report.chart.JetRptChartLabel label = (jet.report.chart.JetRptChartLabel) o;
                    if (label.location.get().equals("North"))
                    {
                        northHandle = label.getInstName();
                        northText = label.text.get();
                    }
                    else if (label.location.get().equals("West"))
                    {
                        westHandle = label.getInstName();
                        westText = label.text.get();
                    }
                    else if (label.location.get().equals("South"))
                    {
                        southHandle = label.getInstName();
                        southText = label.text.get();
                    }
                }
            }
            return new ChartLabelInfo(northHandle, northText, westHandle, westText, southHandle, southText);
        }
        else if (obj != null && obj instanceof JetRptChartPlatform)
        {
            Vector children = ((JetRptChartPlatform) obj).getChildren();
            String northHandle = null;
            String northText = null;
            String westHandle = null;
            String westText = null;
            String southHandle = null;
            String southText = null;

            for (int i = 0; i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof JetRptChartLabel)
                {
                    JetRptChartLabel label = (JetRptChartLabel) o;
                    if (label.location.get().equals("North"))
                    {
                        northHandle = label.getInstName();
                        northText = label.text.get();
                    }
                    else if (label.location.get().equals("West"))
                    {
                        westHandle = label.getInstName();
                        westText = label.text.get();
                    }
                    else if (label.location.get().equals("South"))
                    {
                        southHandle = label.getInstName();
                        southText = label.text.get();
                    }
                }
            }
            return new ChartLabelInfo(northHandle, northText, westHandle, westText, southHandle, southText);
        }
        else
            setError("getChartLabel(" + handle + "): void handle.");
        return null;
    }

    /**
     * QueryIsHierQuery
     * 
     * @param pDs_name
     * @param pq_name
     * @return
     */
    private boolean catapi(String pDs_name, String pq_name)
    {
        JetUQueriable uquery = catapi.S.getQueriableByResourceName(pDs_name, pq_name);
        // A query that cannot be found counts as not hierarchical.
        if (uquery != null && uquery instanceof JetUHierDataSource)
            return true;
        return false;
    }

    /**
     * get datasource from a report panel.
     * 
     * @param handle - the handle of reportPanel.
     * @return
     */
    JetRptDataSource Z(String handle)
    {
        JetObject jobject = getObj(handle);
        // Null for an unknown handle, for an object that is not a report panel, or for a panel
        // without a data source.
        if (jobject != null && jobject instanceof JetRptReportPanel)
        {
            JetRptReportPanel panel = (JetRptReportPanel) jobject;
            JetRptDataSource datasource = panel.getDataSource();
            if (datasource != null)
                return datasource;
        }
        return null;
    }

    // position of the chart's group among the report's group panels (1-based), 0 if none
    public int getChartPosition(String handle)
    {
        clearMsg();
        JetObject obj = getObj(handle);

        if (obj != null && obj instanceof JetRptChartPlatform)
        {
            JetRptSection psection = (JetRptSection) ((JetRptChartPlatform) obj).getParent();
            int type = getObjectType(psection.getQualifyName());
            // charts in the report header or footer belong to no group
            if (type == 3 || type == 4)
                return 0;
            JetRptSection section = (JetRptSection) ((JetRptChartPlatform) obj).getParent();
            Vector groupVector = B(obj.getQualifyName()).getGroupPanels();
            // Outside the header and footer, the chart's section must sit directly in a
            // JetRptGroupPanel, or this cast fails.
            String key = ((JetRptGroupPanel) section.getParent()).groupBy.get();

            // Returns the 1-based index of the first group panel whose group-by field equals the
            // chart's group, ignoring case. For example, panels grouped by "Region" then "City",
            // with the chart under "City", give 2; no match gives 0.
            for (int i = 0; i < groupVector.size(); i++)
            {
                if (key.equalsIgnoreCase(((JetRptGroupPanel) groupVector.elementAt(i)).groupBy.get()))
                    return i + 1;
            }
        }
        else
            setError("getChartLabel(" + handle + "): void handle.");
        return 0;
    }

    /**
     * check whether the chart type is 3D
     * 
     * @param chartType
     * @return
     */
    public static boolean is3DChart(int chartType)
    {
        // Only the first element of the mapped list is tested, and bits 12 to 15 must equal
        // exactly 1. For example, 0x1005 is 3D, while 0x2005 and 0x0005 are not.
        int t = ((Integer) mapChartType(chartType).get(0)).intValue();
        return (t & 0xf000) == 0x1000; // 0001 0000 0000 0000
    }

    public boolean isReportExist(String reportSetName)
    {
        String str = getReportHandle(reportSetName);
        File rs_file = new File(getReportFileName(str));
        // True when the handle is already loaded or the report set file exists on disk.
        return handles.get(str) != null || rs_file.exists();
    }

    public String createReportSet(String reportSetName) throws DesignerErrorException
    {
        clearMsg();

        checkUser();
        // Both conditions must hold before anything is created; otherwise C() runs and the message
        // in A is both set and thrown.
        if (!S || !BuildDefaultUniverse())
        {
            this.C();
            setError(A);
            throw new DesignerErrorException(A);
        }

        String handle = getReportHandle(reportSetName);
        File rs_file = new File(getReportFileName(handle));
        // Drops any message left by the checks above on the success path, so only the existence
        // test below can report.
        clearMsg();
        // A report set counts as existing if its handle is live in memory or its file is on disk,
        // the same test isReportExist uses.
        if (handles.get(handle) != null || rs_file.exists())
        {
            String err = "createReportSet(\"" + reportSetName + "\"): ReportSet " + reportSetName + " has existed in current catalog.";
            setError(err);
            throw new DesignerErrorException(err);
        }

        JetRptReportSet jetrs = (JetRptReportSet) new CreateRptSetActionBuilder(handle, null, catapi.S, handle).build().doAction().get(0);

        if (jetrs != null)
        {
            // The instance name is set before the qualify name is read, and the set is registered
            // under that qualify name together with handles for its children.
            jetrs.setInstName(reportSetName);
            handle = jetrs.getQualifyName();
            handles.put(handle, jetrs);
            createHandles(jetrs, handle);
            B = handle;

            return handle;
        }

        // Reached only when the builder yields null; no error is set in that case.
        return null;
    }

    /**
     * add a report into reportset.
     * 
     * @param parent - the parent node. is a qualify name.
     * @param name - the name of the new report want to add.
     * @return String - the qualify name of new report.
     */
    public String addReport(String parent, String name) throws DesignerErrorException
    {
        clearMsg();

        JetObject obj = getObj(parent);
        if (obj != null && obj instanceof JetRptReportSet)
        {
            JetRptReportSet rs = (JetRptReportSet) obj;

            // Report names must be unique within the set; a duplicate throws rather than returning
            // null.
            if (rs.getReport(name) != null)
            {
                String err = "addReport(\"" + parent + "," + name + "\"): Report" + name + " has existed in current reportset .";
                setError(err);
                throw new DesignerErrorException(err);
            }

            JetRptReport jetReport = null;
            jetReport = (JetRptReport) new CreateReportActionBuilder(name, null).build().doAction().get(0);
            if (jetReport != null)
            {
                jetReport.setInstName(name);
                // The report is inserted into the set before its qualify name is read and
                // registered as a handle.
                new InsertReportActionBuilder(obj, jetReport).build().doAction();
                jetReport.setReportset(rs);
            }

            if (jetReport != null)
            {
                String handle = jetReport.getQualifyName();
                handles.put(handle, jetReport);
                createHandles(jetReport, handle);// creating children (sub handles)

                return handle;
            }
        }
        else
        {
            String err = "addReport(\"" + parent + "," + name + "\"): void reportset handle " + parent;
            setError(err);
            throw new DesignerErrorException(err);
        }
        return null;
    }

    /**
     * add a dataset in reportset.
     * 
     * @param reportsethandle
     *            String
     * @param dataSourceName
     *            String
     * @param queryPath
     *            String
     * @param dsInstanceName
     *            String
     * @param params
     *            String
     * @param dsKind
     *            int
     * @return String
     */

    public String addDataset(String reportsethandle, String dataSourceName, String queryPath, String dsInstanceName, String params, int dsKind) throws DesignerErrorException
    {
        clearMsg();

        JetObject obj = getObj(reportsethandle);
        if (obj != null && obj instanceof JetRptReportSet)
        {
            JetRptReportSet rs = (JetRptReportSet) obj;

            // Dataset instance names must be unique within the set; a duplicate throws.
            if (rs.getDataSet(dsInstanceName) != null)
            {
                String err = "addDataset(\"" + reportsethandle + "," + dataSourceName + "," + queryPath + "," + dsInstanceName + "," + params + "\"): DataSet " + dsInstanceName
                        + " has existed in current reportset .";
                setError(err);
                throw new DesignerErrorException(err);
            }

            JetRptDataSet dataset = null;

            // The builder takes its parameters positionally in this order: G, data source name,
            // query path, then params; dsKind picks the kind of dataset.
            String[] paramstab = new String[4];
            paramstab[0] = G;
            paramstab[1] = dataSourceName;
            paramstab[2] = queryPath;
            paramstab[3] = params;

            dataset = (JetRptDataSet) new CreateDataSetActionBuilder(dsKind, paramstab).build().doAction().get(0);

            if (dataset != null)
            {
                dataset.setInstName(dsInstanceName);
                new AddDataSetActionBuilder(obj, dataset).build().doAction();
            }

            if (dataset != null)
            {
                String handle = dataset.getQualifyName();
                handles.put(handle, dataset);
                createHandles(dataset, handle);// creating children(sub handle)
                return handle;
            }
        }
        else
        {
            String err = "addDataset(\"" + reportsethandle + "," + dataSourceName + "," + queryPath + "," + dsInstanceName + "," + params + "\"): void reportset handle "
                    + reportsethandle;
            setError(err);
            throw new DesignerErrorException(err);
        }
        // Null here means the builder produced no dataset; no error is set.
        return null;
    }

    /**
     * bind dataset for report.
     * 
     * @param reportHandle
     *            - handle of report.
     * @param dataSetHandle
     *            - handle of dataSet.
     * @return boolean
     */
    public boolean setDataset(String reportHandle, String dataSetHandle) throws DesignerErrorException
    {
        clearMsg();

        // Both handles are checked, and the second must be a JetRptDataSet; the binding itself is
        // the "dataSet" reference property, so its result is returned.
        JetObject repObj = getObj(reportHandle);
        if (repObj == null)
        {
            String err = "setDataset(\"" + reportHandle + "," + dataSetHandle + "\"): void report obj handle " + reportHandle;
            setError(err);
            throw new DesignerErrorException(err);
        }

        JetObject dsObj = getObj(dataSetHandle);
        if (dsObj != null && dsObj instanceof JetRptDataSet)
        {
            return setReference(reportHandle, "dataSet", dataSetHandle);
        }
        else
        {
            String err = "setDataset(\"" + reportHandle + "," + dataSetHandle + "\"): void data set obj handle " + dataSetHandle;
            setError(err);
            throw new DesignerErrorException(err);
        }
    }
}
