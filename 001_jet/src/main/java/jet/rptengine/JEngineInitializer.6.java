package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public class JEngineInitializer implements EngineInitializer, RecordLocation {

    public static String RuntimeColName_DELIMITER = "@_@";
    protected JetRptReport rptReport;
    protected JetUUniverse universe;

    /**
     * Keys 0 to 3 hold the mapping name, summary function, group-by field and special-function
     * key. Any other type gives four empty strings, and a MeasureInfo always leaves key 3 empty.
     */
    private Hashtable summaryToHashtable(Object obj) {
        String strMuName = "";        //Mapping Name
        String strSumFunc = "";
        String strBFld = "";
        String strSpecFunc = "";
        Object fldRefSort = null;

        if (obj instanceof JetUSummary) {
            JetUSummary jus = (JetUSummary) obj;
            strMuName = jus.getFieldName();
            strSumFunc = jus.getFunction();
            strBFld = jus.getGroupByFld();
            strSpecFunc = jus.getSpecFuncKey();
        } else if (obj instanceof MeasureInfo) {
            MeasureInfo mi = (MeasureInfo) obj;
            strMuName = mi.getRefMappingName();
            strSumFunc = mi.getAggFunction();
            strBFld = mi.getAggFunction();
        }
        Hashtable ht = new Hashtable();
        ht.put(new Integer(0), strMuName);
        ht.put(new Integer(1), strSumFunc);
        ht.put(new Integer(2), strBFld);
        ht.put(new Integer(3), strSpecFunc);

        return ht;
    }

    /**
     * Returning null means no report-filter names. Only inherited parent names are then used.
     */
    protected Vector parseRptFilter(JetRptDataContainer instCont) {
        return null;
    }

    /**
     * The filter info for objType is created before its names are stored. Null names are allowed.
     */
    protected void collectMappingNameInFilter(ContainerInfo cInfo, int objType) {
        RptFilterInfoContainer rfic = cInfo.getFilterContainer();
        if (rfic == null) {
            rfic = new RptFilterInfoContainer();
            cInfo.setFilterContainer(rfic);
        }
        rfic.createFilterInfo(objType);

        Vector vecMappXRef = collectFilterMappingNames(cInfo, objType);
        rfic.setMappingNames(objType, vecMappXRef == null ? null : (String[]) (String[]) vecMappXRef.toArray(new String[0]));
    }

    private Vector collectFilterMappingNames(ContainerInfo cInfo, int type) {
        long startTime = 0;
        if (JRLog.isTrace(5)) {
            startTime = System.currentTimeMillis();
        }
        Vector vecMappXRef = null;
        JetRptDataContainer dCont = cInfo.getContainer();

        // A sub-report engine never collects report-filter names.
        if (type == RptFilterInfoContainer.TYPE_REPORT_FILTER && !(this instanceof JSubReportEngine)) {
            vecMappXRef = parseRptFilter(dCont);
        } else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
            List list = ReportTools.getDataContainerLogic(dCont).getUsedMappingNamesInIExpression(dCont);
            if (list != null && list.size() > 0) {
                vecMappXRef = new Vector();
                vecMappXRef.addAll(list);
            }
        } else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {
            List list = ReportTools.getDataContainerLogic(dCont).getUsedMappingNamesInDrillIExpression(dCont);
            if (list != null && list.size() > 0) {
                vecMappXRef = new Vector();
                vecMappXRef.addAll(list);
            }
        } else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK) {
            vecMappXRef = cInfo.getSubCols();
        } else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER) {
            // Unlike the IExpression and drill lists, an empty browser list still yields an empty
            // Vector, not null.
            if (ReportTools.supportBrowseAction(dCont)) {
                List list = ObjectLogicFactory.getDataContainerLogic().getUsedMappingNamesInBrowserIExpression(dCont);
                if (list != null) {
                    vecMappXRef = new Vector(list);
                }
            }
        }

        String[] mappXRefs = null;
        // An inheriting container also picks up the filter names its parent already collected. The
        // cast assumes this engine is a JReportEngine whenever data is inherited.
        if (ReportTools.isRealDataInherit(dCont)) {
            //get parent's
            JetRptDataContainer parentData = cInfo.getParentContainer();
            if (parentData != null) {
                ContainerInfo ci = ((JReportEngine) this).getContainerInfo(parentData.getInstName());
                if (ci != null) {
                    String[] tmpStrs = ci.getMappingNameInFilter(type);
                    if (tmpStrs != null) {
                        mappXRefs = tmpStrs;
                    }
                }
            }
        }
        Vector vecRet;
        if (vecMappXRef != null) {
            vecRet = vecMappXRef;
            if (mappXRefs != null) {
                Tools.merge(vecRet, Tools.toVector((String[]) mappXRefs));
            }
        } else {
            vecRet = Tools.toVector((String[]) mappXRefs);
        }
        if (JRLog.isTrace(5)) {
            long elapsedTime = System.currentTimeMillis();
            String id = name();
            JRLog.trace(5, id + ", " + "JEngineInitializer.getAllMappNamesInFilter, " +
                    "( container = " + dCont + ", type = " + type + " )" + ", " + "[ELAPSED]: " +
                    new Long(elapsedTime - startTime).toString() + " ms.  " + "ret = " + vecRet);
        }
        return vecRet;
    }

    private final String parallelName(JetObject dataPoint, String mapName, ContainerInfo cInfo) throws UserException {
        return this.columnName(dataPoint, mapName, cInfo, false);
    }

    private final String columnName(JetObject dataPoint, String mapName, ContainerInfo cInfo, boolean calcFly) throws UserException {
        return this.resolveName(dataPoint, mapName, cInfo, calcFly, null);
    }


    /**
     * Resolves the mapping name used by dataPoint and returns the runtime column name. As side
     * effects it records the name in cInfo, binds the formula or summary to a section or group
     * level, and may turn off cube support.
     */
    private final String resolveName(JetObject dataPoint, String mapName, ContainerInfo cInfo, boolean calcFly, String type) throws UserException {
        if (mapName != null && mapName.trim().length() > 0) {
            // Drops any runtime suffix so lookups use the base name, for example "SALES@_@G1"
            // becomes "SALES". A name that starts with the delimiter (position 0) is kept whole.
            int deliPos = mapName.indexOf(RuntimeColName_DELIMITER);
            if (deliPos > 0) {
                mapName = mapName.substring(0, deliPos);
            }

            if (dataPoint != null && dataPoint instanceof JetRptObject) {
                JetUResourceEntity fmlLogic = null;
                Object entity = null;

                //if the ResourceEntity is BLNode
                entity = getResourceEntity(cInfo, mapName, calcFly);
                boolean isBLFly = false;
                boolean isSum = false;
                if (entity instanceof BLNode) {
                    BLNode blNode = (BLNode) entity;
                    switch (blNode.getElementType()) {
                        // data element or calculation
                        case 7:
                        case 4: {
                            // An on-the-fly formula is replaced by its own mapping name and its
                            // wrapped formula. The break skips the re-lookup below.
                            if (entity instanceof JetRptFlyFormula) {
                                mapName = ((JetRptFlyFormula) entity).getMappingName().toUpperCase();
                                entity = ((JetRptFlyFormula) entity).getJetUFormula();
                                isBLFly = true;
                                break;
                            }
                            // Other data elements are resolved through the mapping name they refer
                            // to, without the on-the-fly lookup.
                            mapName = ((DataElementInfo) blNode).getRefMappingName().toUpperCase();
                            entity = getResourceEntity(cInfo, mapName, false);
                        }
                        break;
                        // measure
                        case 5: {
                            if (dataPoint instanceof JetRptCTAggInfo) {
                                mapName = ((MeasureInfo) blNode).getRefMappingName().toUpperCase();
                                entity = getResourceEntity(cInfo, mapName, false);

                                // A measure whose name starts with "FY_" and is not in the
                                // universe is looked up among the report's on-the-fly formulas.
                                if (entity == null && mapName.startsWith("FY_")) {
                                    isBLFly = true;
                                    entity = getOnTheFlyFormulaByMappingName(cInfo, mapName);
                                    if (entity instanceof JetRptFlyFormula) {
                                        entity = ((JetRptFlyFormula) entity).getJetUFormula();
                                    }
                                }
                                this.setRuntimeColumnName((JetRptCTAggInfo) dataPoint, mapName);
                                String aggFunc = ((MeasureInfo) blNode).getAggFunction();
                                // If the aggregate property exists and differs, it is overwritten.
                                // In every other case, including when it is equal, the function
                                // goes to sNFunction.
                                if (((JetRptCTAggInfo) dataPoint).aggFunc != null && !((JetRptCTAggInfo) dataPoint).aggFunc.get().equals(aggFunc)) {
                                    ((JetRptCTAggInfo) dataPoint).aggFunc.set(aggFunc);
                                } else {
                                    ((JetRptCTAggInfo) dataPoint).sNFunction = aggFunc;
                                }
                            } else {
                                // A measure outside a crosstab aggregate is handled as a summary.
                                isSum = true;
                                if (entity instanceof JetRptFlyMeasure) {
                                    isBLFly = true;
                                }
                            }
                        }
                        break;
                    }
                }

                if (entity instanceof JetUResourceEntity) {
                    fmlLogic = (JetUResourceEntity) entity;
                }

                JetRptSection dHeader = null;
                JetRptSection rHeader = null;
                // Objects placed in the page header or page footer resolve to the first section
                // there.
                if (cInfo.container instanceof JetRptSectionObject) {
                    JetRptPagePanel dPage = ((JetRptSectionObject) cInfo.container).getPage();
                    Vector vcHeader = dPage.getHeaders();
                    if (vcHeader.size() > 0) {
                        dHeader = (JetRptSection) vcHeader.firstElement();
                    }
                    Vector vcFooter = dPage.getFooters();
                    if (vcFooter.size() > 0) {
                        rHeader = (JetRptSection) vcFooter.firstElement();
                    }
                }

                if (fmlLogic instanceof JetUFormula || fmlLogic instanceof JetUFmlQueryField || isSum) {
                    // A measure used outside a crosstab counts as dynamic even though it has no
                    // formula entity.
                    boolean isDynamic = ReportTools.isUseDynamicSummary((JetUFormulaInterface) fmlLogic) || isSum;

                    int recordLocation = -1;
                    // Charts ignore their record location and always find their section by walking
                    // up the parents.
                    if (dataPoint instanceof JRObjectTemplate && !(dataPoint instanceof JetRptChartPlatform)) {
                        recordLocation = ((JRObjectTemplate) dataPoint).iNRecordLocation;
                    }

                    //get section from dataPoint
                    JetRptSection jrsTemp;
                    switch (recordLocation) {
                        // placed in the page header
                        case 1:
                            jrsTemp = dHeader;
                            break;
                        // placed in the page footer
                        case 2:
                            jrsTemp = rHeader;
                            break;
                        default:
                            jrsTemp = getSectionByObject(dataPoint);
                    }

                    // Only dynamic summaries get a qualified name, so the same summary in
                    // different groups stays apart. For example, "total" under group instance "g1"
                    // becomes "TOTAL@_@G1". The entity is stored under that qualified name.
                    if (isDynamic) {				//Only Summary which is Dynamic has the qualify name
                        String insName = "";
                        if (jrsTemp != null) {
                            insName = ((JetObject) ((JetRptObject) jrsTemp).getParent()).getInstName();
                        } else {
                            insName = dataPoint.getInstName();
                        }
                        mapName = (mapName + RuntimeColName_DELIMITER + insName).toUpperCase();
                        //Save Dynamic information
                        if (cInfo.htDynamicSummary == null) {
                            cInfo.htDynamicSummary = new Hashtable();
                        }
                        cInfo.htDynamicSummary.put(mapName, entity);
                    }
                    JetRptDataContainer instCont;
                    if (dataPoint instanceof JetRptDataContainer) {
                        instCont = (JetRptDataContainer) dataPoint;
                    } else {
                        instCont = (JetRptDataContainer) ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) dataPoint, true);
                    }
                    // An area is not the data container itself, so the lookup goes up one more
                    // step.
                    if (instCont instanceof JetRptArea) {
                        instCont = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptDataContainer) instCont, true);
                    }

                    // Chart summaries get a relation level: 0 keeps the chart's own level, 1 means
                    // one group level up, 2 means up to two levels. For a dynamic summary the
                    // group-by value sets the level, capped at 2: "1" gives 1, "5" gives 2, "-1"
                    // or a non-integer throws UserException.
                    if ((fmlLogic instanceof JetUSummary || isSum) && (dataPoint instanceof JetRptChartPlatform)) {
                        JetRptChartPlatform jrcp = (JetRptChartPlatform) dataPoint;
                        ChartDefinition chartd = jrcp.getChartDefinition();
                        String rfColName = chartd.getSeries();
                        String axisName = chartd.getCategory();
                        int iRelation;
                        if (isDynamic) {
                            if (fmlLogic instanceof JetUSummary) {
                                JetUSummary jus = (JetUSummary) fmlLogic;
                                String strBFld = jus.getGroupByFld();

                                try {
                                    int iBFld = Integer.parseInt(strBFld);
                                    // Negative group-by values would step up past the chart and
                                    // are rejected.
                                    if (iBFld < 0) {
                                        throw new UserException(225029, new String[]{mapName, "To go up the step of dynamic summary can not be used in chart."}, null);
                                    }
                                    iBFld = Math.abs(iBFld);
                                    iRelation = iBFld > 2 ? 2 : iBFld;
                                } catch (NumberFormatException nfe) {
                                    throw new UserException(225029,
                                            new String[]{mapName, " Group by value error. It is not integer value for dynamic summary."}, null);
                                }
                            } else {
                                iRelation = 0;
                            }
                        } else {
                            // A static chart summary is at level 0 when the chart's level flag is
                            // set. It is at level 2 when the chart is detail, has a series or has
                            // no category, and at level 1 otherwise.
                            if (jrcp.level.get()) {
                                iRelation = 0;
                            } else if (chartd.isDetail() || rfColName != null || axisName == null)					//It's Detail
                            {
                                iRelation = 2;
                            } else						//Same Level
                            {
                                iRelation = 1;
                            }
                        }
                        boolean isSameContainer = cInfo.container.getInstName().equals(jrcp.getInstName());

                        if (!isSameContainer) {
                            JetRptBreakContainer jrbc = null;
                            // The climb starts only for a non-zero relation on a non-detail chart
                            // with a known section. It starts from the break container, or the
                            // page, that owns that section.
                            if (iRelation != 0 && jrsTemp != null && !chartd.isDetail()) {
                                //Up one Level
                                Object obj = ((JetObject) ((JetRptObject) jrsTemp).getParent());
                                if (obj instanceof JetRptBreakContainer) {
                                    jrbc = (JetRptBreakContainer) obj;
                                } else if (obj instanceof JetRptSectionObject) {
                                    jrbc = ((JetRptSectionObject) obj).getPage();
                                }
                            }

                            // A parallel group panel, or the end of the chain, stops the climb.
                            // Level 1 takes the first header of the next break container. Level 2
                            // goes up to two containers and keeps the header of the last one
                            // reached.
                            if (jrbc != null && !(jrbc instanceof JetRptParallelGroupPanel)) {
                                JetRptBreakContainer parentJrbc = null;
                                parentJrbc = jrbc.nextBreakContainer();
                                if (iRelation == 1) {
                                    if (((parentJrbc == null) || (parentJrbc instanceof JetRptParallelGroupPanel)) == false) {
                                        Vector vcHead = parentJrbc.getHeaders();
                                        if (vcHead != null && vcHead.size() > 0) {
                                            jrsTemp = (JetRptSection) vcHead.elementAt(0);
                                        }
                                    }
                                } else {
                                    if (((parentJrbc == null) || (parentJrbc instanceof JetRptParallelGroupPanel)) == false) {
                                        Vector vcHead = parentJrbc.getHeaders();
                                        if (vcHead != null && vcHead.size() > 0) {
                                            jrsTemp = (JetRptSection) vcHead.elementAt(0);
                                        }
                                        parentJrbc = parentJrbc.nextBreakContainer();
                                    }

                                    if (((parentJrbc == null) || (parentJrbc instanceof JetRptParallelGroupPanel)) == false) {
                                        Vector vcHead = parentJrbc.getHeaders();
                                        if (vcHead != null && vcHead.size() > 0) {
                                            jrsTemp = (JetRptSection) vcHead.elementAt(0);
                                        }
                                    }
                                }
                            }

                            if (jrsTemp != null) {
                                markSection(mapName, jrsTemp, cInfo);
                            }
                        } else {
                            //Get GroupStructionInfo
                            GroupStructionInfo gsInfo = cInfo.getGroupInfo();
                            if (gsInfo != null) {
                                while (gsInfo != null && gsInfo.getChild() != null) {
                                    gsInfo = gsInfo.getChild();
                                }
                                if (cInfo.fmlWithoutSec == null) {
                                    cInfo.fmlWithoutSec = new Hashtable();
                                }
                                cInfo.fmlWithoutSec.put(mapName, gsInfo);
                            }
                        }
                    } else if (!(fmlLogic instanceof JetUSummary) && isSum == false || !(instCont instanceof JetRptMap)) {
                        if (jrsTemp != null) {
                            markSection(mapName, jrsTemp, cInfo);
                        } else {
                            if (cInfo.fmlWithoutSec == null) {
                                cInfo.fmlWithoutSec = new Hashtable();
                            }
                            cInfo.fmlWithoutSec.put(mapName, cInfo.getContainer());
                        }
                    } else if (cInfo.container.getInstName().equals(instCont.getInstName())) {
                        //Get GroupStructionInfo
                        GroupStructionInfo gsInfo = cInfo.getGroupInfo();
                        if (gsInfo != null) {
                            while (gsInfo != null && gsInfo.getChild() != null) {
                                gsInfo = gsInfo.getChild();
                            }
                            if (cInfo.fmlWithoutSec == null) {
                                cInfo.fmlWithoutSec = new Hashtable();
                            }
                            cInfo.fmlWithoutSec.put(mapName, gsInfo);
                        }
                    } else if (jrsTemp != null) {
                        markSection(mapName, jrsTemp, cInfo);
                    } else {
                        if (cInfo.fmlWithoutSec == null) {
                            cInfo.fmlWithoutSec = new Hashtable();
                        }
                        cInfo.fmlWithoutSec.put(mapName, cInfo.getContainer());
                    }
                }
            }

            // mappingFlds holds each resolved name, possibly qualified, only once.
            if (!cInfo.mappingFlds.contains(mapName)) {
                cInfo.mappingFlds.addElement(mapName);
            }

            // Cube support survives only for crosstab header fields passed with a "...ColumnName"
            // type and for crosstab aggregates passed with a "...RelativeField" type. Any other
            // use turns it off, and nothing here turns it back on.
            if (cInfo.isCubeAble()) {
                if (type != null) {
                    if (((dataPoint instanceof JetRptCTHdDBField) && type.endsWith("ColumnName")) || ((dataPoint instanceof JetRptCTAggInfo) && type.endsWith("RelativeField"))) {

                    } else {
                        cInfo.setCubeAble(false);
                    }
                } else {
                    cInfo.setCubeAble(false);
                }

            }
        }

        return mapName;
    }

    /**
     * Only used to mapping name into dynamic summary
     */
    protected String getRuntimeColumnName(String colName, JetUFormulaInterface jufi, String secName) {
        String strTmp = colName;
        if (jufi == null || !ReportTools.isUseDynamicSummary(jufi)) {
            return strTmp;
        }

        strTmp = strTmp + RuntimeColName_DELIMITER + secName.toUpperCase();
        return strTmp.toUpperCase();
    }

    /**
     * The name is written only when it differs ignoring case. Properties changed by formatting are
     * never touched, and other properties change only when flagged as changed by business logic or
     * by another source.
     */
    protected synchronized void setRuntimeColumnName(Object obj, String strCName) {
        String ORI_NAME = "";
        if (obj instanceof JetRptDBField) {
            if (!((JetRptDBField) obj).runtimeColumnName.get().equalsIgnoreCase(strCName)) {
                ((JetRptDBField) obj).runtimeColumnName.set(strCName);
            }
        } else if (obj instanceof JetProperty) {
            JetProperty jp = ((JetProperty) obj);
            if (jp.isChagneByFmtt()) {
                return;
            }
            if (jp.isChangeByBL() || jp.isChangeByOther()) {
                String tmpStr = (String) ((JetProperty) obj).getChangeByObject();
                if (tmpStr == null || !tmpStr.equalsIgnoreCase(strCName)) {
                    ((JetProperty) obj).setChangeByObject(strCName);
                }
            }
        } else if (obj instanceof JetRptCTAggInfo) {
            if (!((JetRptCTAggInfo) obj).getBasedField().equalsIgnoreCase(strCName)) {
                ((JetRptCTAggInfo) obj).setBasedField(strCName);
            }
        }
    }

    /**
     * Walks up the parents to the nearest section, break container or column. A break container
     * yields its first header, and a column yields null. The walk stops at a data container that
     * does not inherit data, and then returns null unless that container is itself a section or
     * break container.
     */
    protected JetRptSection getSectionByObject(JetObject obj) {
        JetRptSection jrSection = null;
        JetObject jetParent = obj;
        boolean isContinue = true;
        while (jetParent != null && !(jetParent instanceof JetRptSection) && !(jetParent instanceof JetRptBreakContainer) &&
                !(jetParent instanceof JetRptColumn) && isContinue) {
            jetParent = (JetObject) jetParent.getParent();
            if (jetParent instanceof JetRptDataContainer && !(jetParent instanceof JetRptSection)) {
                if (ReportTools.isRealDataInherit((JetRptDataContainer) jetParent)) {
                } else {
                    isContinue = false;
                }
            }
        }
        //section inside of Break Summary
        if (jetParent != null) {
            if (jetParent instanceof JetRptSection) {
                jrSection = (JetRptSection) jetParent;
            } else if (jetParent instanceof JetRptBreakContainer) {
                Vector vcCol = ((JetRptBreakContainer) jetParent).getHeaders();
                if (vcCol != null && vcCol.size() > 0) {
                    jrSection = (JetRptSection) vcCol.elementAt(0);
                }
            } else if (jetParent instanceof JetRptColumn) {
                jrSection = null;
            }
        }
        return jrSection;
    }


    protected JetRptDataContainer getContainerByObject(JetObject obj) {
        JetRptDataContainer jrSection = null;
        JetObject jetParent = obj;
        boolean isContinue = true;

        while (jetParent != null && !(jetParent instanceof JetRptDataContainer) || (jetParent instanceof JetRptSection)) {
            jetParent = (JetObject) jetParent.getParent();
        }
        if (jetParent != null) {
            JetRptDataContainer jrd = (JetRptDataContainer) jetParent;
            jrSection = (JetRptDataContainer) getfitDataContainerNode(jrd, false);
        }
        return jrSection;
    }

    /**
     * The first section for a name is stored directly. Later sections turn the entry into a
     * Vector, so readers must handle both forms.
     */
    private final void markSection(String mapName, JetRptSection sec, ContainerInfo cInfo) {
        Object obj = cInfo.formulaToSection.get(mapName);
        if (obj == null) {
            cInfo.formulaToSection.put(mapName, sec);
        } else {
            Vector vc = null;
            if (!(obj instanceof Vector)) {
                vc = new Vector();
                cInfo.formulaToSection.put(mapName, vc);
                vc.addElement(obj);
            } else {
                vc = (Vector) obj;
            }
            vc.addElement(sec);
        }
    }

    protected Object getResourceEntity(ContainerInfo cInfo, String mapName) {
        return getResourceEntity(cInfo, mapName, false);
    }

    /**
     * Lookup order: the universe (skipped for an unknown dataset type), then the uppercase-keyed
     * cache, then the report formulas of the current data source matched case-insensitively and
     * cached on a hit, and last, only when calcFly is set, the business-logic qualified name.
     */
    protected Object getResourceEntity(ContainerInfo cInfo, String mapName, boolean calcFly) {
        Object rep = null;
        if (cInfo.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
            rep = ReportTools.getResourceEntity(this.universe, cInfo.dataSourceName, cInfo.uQueryName, mapName, cInfo.getBLName(), calcFly);
        }
        if (rep == null) {
            rep = cInfo.rptUFmls.get((mapName).toUpperCase());
            if (rep != null) {
                //get it from cInfo
            } else {
                JetRptReportUFormulaSet jarufs = rptReport.getUFormulaSet(cInfo.dataSourceName);		//current data source
                if (jarufs != null) {
                    Vector vcChildren = jarufs.getChildren();
                    for (int i = 0; i < vcChildren.size(); i++) {
                        Object obj = vcChildren.get(i);
                        if ((obj instanceof JetUFormula)) {
                            if (((JetUFormula) obj).getResourceName().equalsIgnoreCase(mapName)) {
                                cInfo.rptUFmls.put(((JetUFormula) obj).getResourceName().toUpperCase(), obj);
                                rep = obj;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (rep == null && calcFly) {
            rep = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(new Scope(rptReport, universe, cInfo.dataSourceName, cInfo.uQueryName, cInfo.blName), mapName);
        }
        return rep;
    }


    protected JetRptFlyFormula getOnTheFlyFormulaByMappingName(ContainerInfo cInfo, String mapName) {
        return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().
                getOnTheFlyFormulaByMappingName(new Scope(rptReport, universe, cInfo.dataSourceName, cInfo.uQueryName, cInfo.blName), mapName);
    }

    private boolean abs = false;
}
