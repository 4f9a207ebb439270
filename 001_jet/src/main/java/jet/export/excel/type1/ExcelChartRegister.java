/*
 * Walks the objects of a rendered page and registers each chart and each linked field with an
 * ExcelChart, with sheet positions taken from the given location and factor tables.
 * registerDynamicChart first maps each object to its pair of long keys and then hands every
 * top-level container to collectCharts. collectCharts recurses through nested containers and
 * passes cross-tabs, table objects and subreports to their own handlers, which register charts and
 * fields along with the current group and subreport index. While tables and subreports are walked,
 * DSGroup markers open and close groups on groupStack. switchTemplate keeps one such stack per
 * template, so the groups of different templates stay apart.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelToolkit;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;
import jet.report.xls.ChartLocInfo;

public class ExcelChartRegister {
    private ExcelChart chart;
    /**
     * Holds each template's group stack while another template is active. The stacks are stored by
     * reference, so they are resumed later rather than copied.
     */
    private Hashtable stacksByTemplate = new Hashtable();
    /**
     * Open groups of the current template, with the innermost group on top.
     */
    private Stack groupStack = new Stack();
    /**
     * The template that owns groupStack; it stays null until switchTemplate is first called.
     */
    private Object currentTemplate;
    private ExcelCache cache;

    public ExcelChartRegister(ExcelChart chart, ExcelCache cache) {
        this.chart = chart;
        this.cache = cache;
    }

    /**
     * find all dynamic charts and register them
     */
    public void registerDynamicChart(DSPage page, LongKeyHashtable rowFactors,
                                     LongKeyHashtable colFactors, LongKeyHashtable startLocs,
                                     LongKeyHashtable endLocs, ArrayList keyValue,
                                     int relativeAnchor, short row, int col, ExcelSheetMaker exportHelper) {
        // Each keyValue entry is an Object[] of {object, long[]}. A duplicate object keeps only
        // its last entry. Index 0 of the long[] is looked up in colFactors and the second location
        // table, and index 1 in rowFactors and the first location table.
        Hashtable keyValsHT = new Hashtable();
        int length = keyValue.size();
        for (int i = 0; i < length; i++)
            keyValsHT.put(((Object[]) keyValue.get(i))[0],
                    ((long[]) ((Object[]) keyValue.get(i))[1]));

        int size = page.size();
        // Only exportable top-level containers are walked; other top-level objects are skipped.
        for (int i = 0; i < size; i++) {
            JRObjectResult child = ExportUtil.getRealObject(page.getObject(i));
            if (cache.isExport(child) && child instanceof DSContainer) {
                // The field list that collectCharts returns is not used here. Fields therefore
                // reach the chart only through the cross-tab, table and subreport handlers.
                collectCharts((DSContainer) child, rowFactors,
                        colFactors, startLocs, endLocs, keyValsHT,
                        relativeAnchor, row, col, exportHelper);
            }
        }
    }

    /** group track to fence out DS group inner container **/
    private void trackGroup(JRObjectResult childObj) {
        // A flag of -1 opens a group and 1 closes it; any other flag leaves the stack unchanged. A
        // close with no open group makes Stack.pop throw EmptyStackException.
        DSGroup dsg = (DSGroup) childObj;
        int flag = dsg.getFlag();
        if (flag == -1) {
            groupStack.push(dsg);
        } else if (flag == 1) {
            groupStack.pop();
        }
    }

    /**
     * find(recursive) all charts
     */
    private Vector collectCharts(DSContainer cont, LongKeyHashtable rowFactors,
                                 LongKeyHashtable colFactors, LongKeyHashtable collectedLocs,
                                 LongKeyHashtable collectableLocs, Hashtable keyValsMap,
                                 int relativeAnchor, short offsetRow, int offsetCol,
                                 ExcelSheetMaker exportHelper) {
        // Fields are gathered for the caller to register, while charts are registered as soon as
        // they are met.
        Vector hyperlinkFields = new Vector();
        Vector vec = cont.getChildren();
        int size = vec.size();
        for (int i = 0; i < size; i++) {
            JRObjectResult childObj = ExportUtil.getRealObject((JRObjectResult) vec.elementAt(i));
            int type = childObj.getObjectType();

            if (!cache.isExport(childObj))
                continue;

            // Bit 0x100 of the object type marks a field, and a start line of -1 rules it out.
            // Such a field goes on to the later branches instead.
            if ((type & 0x100) == 256
                    && ((DSField) childObj).getStartLine() != -1) {
                hyperlinkFields.add(((DSField) childObj));
            } else if (childObj instanceof DSChartPlatform) {
                // Every chart reached must have an entry in keyValsMap, otherwise reading the
                // long[] throws NullPointerException.
                long[] portableKeyAndCollectKey = (long[]) keyValsMap.get(childObj);
                long key2 = portableKeyAndCollectKey[0];
                long key3 = portableKeyAndCollectKey[1];
            	
                // Start and end are read from the two location tables with different halves of the
                // key pair.
                ImageLocInfo startPoint = (ImageLocInfo) collectedLocs.get(key3);
                ImageLocInfo endPoint = (ImageLocInfo) collectableLocs.get(key2);

                // A chart with a missing location is logged and skipped, and the walk goes on with
                // the next child.
                if (startPoint == null || endPoint == null) {
		            JRLog.error(2, 2405110, childObj.toString());
                    continue;
                }

                // Only the second location's cells are shifted by relativeAnchor; for example a
                // start cell of 3 with an anchor of 10 becomes 13. The first location's cells are
                // used as they are.
                ExcelImageCell icell = new ExcelImageCell(startPoint.getStartCell(),
                        startPoint.getStartOffset(), startPoint.getEndCell(),
                        startPoint.getEndOffset(), endPoint.getStartCell() + relativeAnchor,
                        endPoint.getStartOffset(), endPoint.getEndCell() + relativeAnchor,
                        endPoint.getEndOffset(), childObj);

                // Charts found outside tables and subreports carry a subreport index of -1.
                chart.addChart((DSChartPlatform) childObj,
                        exportHelper.genChartLocInfoByICell(icell, relativeAnchor),
                        offsetRow, exportHelper.getCurrentSheetName(), offsetCol, -1);
            } else if (childObj instanceof DSCrossTab) {
                // A cross-tab is walked only when some chart is bound to it.
                if (this.chart.hasChartBindTo(childObj)) {
                    registerCrossTab((DSCrossTab) childObj, rowFactors,
                            colFactors, keyValsMap,
                            relativeAnchor, offsetRow, offsetCol, exportHelper);
                }
            } else if (childObj instanceof DSTableObject) {
                registerTableObject((DSTableObject) childObj, rowFactors,
                        colFactors, collectedLocs, collectableLocs, keyValsMap,
                        relativeAnchor, offsetRow, offsetCol, exportHelper);

            } else if (childObj instanceof DSSubReport && type == 45) {
                registerSubReport((DSSubReport) childObj, rowFactors,
                        colFactors, collectedLocs, collectableLocs,
                        keyValsMap, relativeAnchor, offsetRow, offsetCol, exportHelper);
            } else if (childObj instanceof DSContainer) {
                hyperlinkFields.addAll(collectCharts((DSContainer) childObj, rowFactors,
                        colFactors, collectedLocs, collectableLocs,
                        keyValsMap, relativeAnchor, offsetRow, offsetCol, exportHelper));
            }
        }
        return hyperlinkFields;
    }

    private void registerCrossTab(DSCrossTab ct,
                                  LongKeyHashtable rowFactors,
                                  LongKeyHashtable colFactors,
                                  Hashtable keyValsHT,
                                  int relativeAnchor,
                                  short row, int col,
                                  ExcelSheetMaker exportHelper) {

        // The fields gathered inside the cross-tab are registered against the cross-tab with no
        // group and a subreport index of -1. No location tables are passed, so no chart location
        // is looked up for this call.
        Vector vec = collectCharts(ct, rowFactors,
                colFactors, null, null, keyValsHT,
                relativeAnchor, row, col,
                exportHelper);

        DSGroup groupInfo = null;

        int subIdx = -1;
        /**
         * remember : always register the field after the chart,  use the same sequence in merged
         */
        for (int i = 0, count = vec.size(); i < count; i++) {
            JRObjectResult field_r = ExportUtil.getRealObject((JRObjectResult) vec.elementAt(i));
            registerField(field_r, ct, rowFactors,
                    colFactors, keyValsHT,
                    exportHelper, groupInfo, relativeAnchor, subIdx);
        }
    }

    private void registerTableObject(DSTableObject ct, LongKeyHashtable rowFactors,
                                     LongKeyHashtable colFactors, LongKeyHashtable collectedLocs,
                                     LongKeyHashtable collectableLocs, Hashtable keyValsMap,
                                     int relativeAnchor, short offsetRow, int offsetCol,
                                     ExcelSheetMaker exportHelper) {
        // The table's subreport index is passed on to every field and chart found in it.
        int subIdx = ct.getSubIdx();

        // Makes groupStack the table template's stack before any group is read.
        switchTemplate(ct);

        Vector fieldObjects = ct.getChildren();
        int count = fieldObjects.size();

        for (int i = 0; i < count; i++) {
            DSGroup groupInfo = null;

            // The innermost open group is read before the child is handled, so a DSGroup child
            // changes the group only for the children after it.
            if (!groupStack.isEmpty()) {
                groupInfo = (DSGroup) groupStack.peek();
            }

            JRObjectResult child = ExportUtil.getRealObject((JRObjectResult) fieldObjects.elementAt(i));

            // Group markers are tracked and handed to the chart whether or not they are
            // exportable.
            if (child instanceof DSGroup) {
                trackGroup(child);
                chart.handleGroup((DSGroup) child, ct.getTemplate());
                continue;
            }

            if (!cache.isExport(child)) {
                continue;
            }

            // Only table rows are searched, and only through their cells; objects directly in a
            // cell are checked, and nested containers in a cell are not searched.
            if (child instanceof DSTableRow) {
                Vector groupChilds = ((DSTableRow) child).getChildren();
                for (int x = 0; x < groupChilds.size(); x++) {
                    child = ExportUtil.getRealObject((JRObjectResult) groupChilds.elementAt(x));
                    if (child instanceof DSTableCell) {
                        Vector vec = ((DSTableCell) child).getChildren();
                        for (int i2 = 0; i2 < vec.size(); i2++) {
                            JRObjectResult childObj = ExportUtil.getRealObject((JRObjectResult) vec.elementAt(i2));
                            int type = childObj.getObjectType();

                            if (!cache.isExport(childObj))
                                continue;

                            if ((type & 0x100) == 256
                                    && ((DSField) childObj).getStartLine() != -1) {
                                // In tables a field is registered as soon as it is met, with the
                                // table as its container.
                                registerField((DSField) childObj, ct, rowFactors,
                                        colFactors, keyValsMap,
                                        exportHelper, groupInfo, relativeAnchor,
                                        subIdx);
                            } else if (childObj instanceof DSChartPlatform) {

                                long[] portableKeyAndCollectKey = (long[]) keyValsMap.get(childObj);
                                long key2 = portableKeyAndCollectKey[0];
                                long key3 = portableKeyAndCollectKey[1];

                                ImageLocInfo sp = (ImageLocInfo) collectedLocs.get(key3);
                                ImageLocInfo ep = (ImageLocInfo) collectableLocs.get(key2);

                                if (sp == null || ep == null) {
		                            JRLog.error(2, 2405110, childObj.toString());
                                    continue;
                                }
                                ExcelImageCell icell = new ExcelImageCell(sp.getStartCell(),
                                        sp.getStartOffset(), sp.getEndCell(),
                                        sp.getEndOffset(), ep.getStartCell() + relativeAnchor,
                                        ep.getStartOffset(), ep.getEndCell() + relativeAnchor,
                                        ep.getEndOffset(), childObj);

                                // Turns the image cell into the chart location that addChart
                                // needs.
                                ChartLocInfo cli = exportHelper.genChartLocInfoByICell(icell, relativeAnchor);

                                chart.addChart(((DSChartPlatform) childObj),
                                        cli, offsetRow,
                                        exportHelper.getCurrentSheetName(), offsetCol, subIdx);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * subIdx is -1 or other value
     */
    private void registerField(JRObjectResult field,
                               DSContainer ct,
                               LongKeyHashtable rowFactors,
                               LongKeyHashtable colFactors,
                               Hashtable keyValsHT,
                               ExcelSheetMaker exportHelper,
                               DSGroup groupInfo,
                               int offsetRow,
                               int subIdx) {
        // Positions are worked out for the sheet that is current at this call.
        String sheetName = exportHelper.getCurrentSheetName();

        long[] portableKeyAndCollectKey = (long[]) keyValsHT.get(field);
        // A field with no key entry is skipped without any message.
        if (portableKeyAndCollectKey == null)
            return;
        long key = portableKeyAndCollectKey[0];
        long collectKey = portableKeyAndCollectKey[1];
        // The row is 0 unless rowFactors holds a value for the collect key. The column starts at
        // offsetRow, which every caller fills with relativeAnchor.
        long rowKey = 0;
        int row = 0;
        int col = offsetRow;

        if (rowFactors.get(collectKey) != null) {
            rowKey = ((Long) rowFactors.get(collectKey))
                    .longValue();
            // rowFactors and colFactors hold Long values; ExcelToolkit.getFactor1FromKey takes out
            // the index part of each.
            row = ExcelToolkit.getFactor1FromKey(rowKey);
        }

        if (colFactors.get(key) != null) {
            long colKey = ((Long) colFactors.get(key)).longValue();
            int colIndex = ExcelToolkit.getFactor1FromKey(colKey);
            // For example an anchor of 2 and a column factor of 5 give a column of 7. The row gets
            // no such offset.
            col += colIndex;
        }

        chart.addField((DSField) field, sheetName, col, row, ct, groupInfo,
                subIdx);
    }

    /**
     * Delegates to the chart, which builds the list of the current page's charts.
     */
    public List getCurChart() {
        return chart.getCurPageChartInfo();
    }

    private void registerSubReport(DSSubReport sr, LongKeyHashtable rowFactors,
                                   LongKeyHashtable colFactors, LongKeyHashtable collectedLocs,
                                   LongKeyHashtable collectableLocs, Hashtable keyValsMap,
                                   int relativeAnchor, short offsetRow, int offsetCol,
                                   ExcelSheetMaker exportHelper) {

        // The subreport's index goes to each field and chart it holds, including those found in
        // nested plain containers.
        int subIdx = sr.getSubIdx();
        Vector fieldObjects = sr.getChildren();
        Vector vec;

        // Switches to this subreport template's stack before the first child.
        switchTemplate(sr);

        int count = fieldObjects.size();
        int num;

        for (int i = 0; i < count; i++) {
            DSGroup groupInfo = null;

            // Switches again for each child, because a nested table or subreport handled in the
            // step before can leave another template's stack active.
            switchTemplate(sr);

            if (null != groupStack && !groupStack.isEmpty()) {
                groupInfo = (DSGroup) groupStack.peek();
            }

            JRObjectResult child = ExportUtil.getRealObject((JRObjectResult) fieldObjects.elementAt(i));
            int type = child.getObjectType();

            // Same group handling as for table objects, but with the subreport's template.
            if (child instanceof DSGroup) {
                trackGroup(child);
                chart.handleGroup((DSGroup) child, sr.getTemplate());
                continue;
            }

            if (!cache.isExport(child)) {
                continue;
            }

            // Fields directly under the subreport are registered at once, with the subreport as
            // their container.
            if ((type & 0x100) == 256
                    && ((DSField) child).getStartLine() != -1) {
                registerField((DSField) child, sr, rowFactors,
                        colFactors, keyValsMap,
                        exportHelper, groupInfo, relativeAnchor,
                        subIdx);
            } else if (child instanceof DSChartPlatform) {

                long[] portableKeyAndCollectKey = (long[]) keyValsMap.get(child);
                long key2 = portableKeyAndCollectKey[0];
                long key3 = portableKeyAndCollectKey[1];

                ImageLocInfo sp = (ImageLocInfo) collectedLocs.get(key3);
                ImageLocInfo ep = (ImageLocInfo) collectableLocs.get(key2);

                // As with other charts, a chart with a missing location is logged and skipped.
                if (sp == null || ep == null) {
                    JRLog.error(2, 2405110, child.toString());
                    continue;
                }

                ExcelImageCell icell = new ExcelImageCell(sp.getStartCell(),
                        sp.getStartOffset(), sp.getEndCell(),
                        sp.getEndOffset(), ep.getStartCell() + relativeAnchor,
                        ep.getStartOffset(), ep.getEndCell() + relativeAnchor,
                        ep.getEndOffset(), child);

                ChartLocInfo cli = exportHelper.genChartLocInfoByICell(icell, relativeAnchor);

                chart.addChart(((DSChartPlatform) child), cli,
                        offsetRow, exportHelper.getCurrentSheetName(), offsetCol, subIdx);

            } else if (child instanceof DSCrossTab) {
                // A nested cross-tab is walked only when a chart is bound to it, just as at the
                // top level.
                if (this.chart.hasChartBindTo(child)) {

                    registerCrossTab((DSCrossTab) child, rowFactors,
                            colFactors, keyValsMap,
                            relativeAnchor, offsetRow, offsetCol, exportHelper);
                }
            } else if (child instanceof DSTableObject) {
                registerTableObject((DSTableObject) child, rowFactors,
                        colFactors, collectedLocs, collectableLocs,
                        keyValsMap, relativeAnchor, offsetRow, offsetCol, exportHelper);
            } else if (child instanceof DSSubReport && type == 45) {
                registerSubReport((DSSubReport) child, rowFactors,
                        colFactors, collectedLocs, collectableLocs,
                        keyValsMap, relativeAnchor, offsetRow, offsetCol, exportHelper);
            } else if (child instanceof DSContainer) {
                // Fields found in nested plain containers are registered here with the subreport,
                // the current group and this subreport index. collectCharts already registers
                // their charts.
                vec = collectCharts((DSContainer) child, rowFactors,
                        colFactors, collectedLocs, collectableLocs,
                        keyValsMap, relativeAnchor, offsetRow, offsetCol, exportHelper);

                num = vec.size();
                for (int i2 = 0; i2 < num; i2++) {
                    registerField(ExportUtil.getRealObject((JRObjectResult) vec.elementAt(i2)), sr,
                            rowFactors, colFactors, keyValsMap,
                            exportHelper, groupInfo, relativeAnchor, subIdx);
                }
            }
        }
    }

    private void switchTemplate(DSContainer container) {
        // Templates are compared by reference. On the first call the template is simply adopted.
        // When the template changes, the outgoing stack is saved under its template and the
        // incoming template's stack is resumed, or a new empty stack is started.
        DSTemplatible template = container.getTemplate();
        if (currentTemplate == null) {
            currentTemplate = template;
        }
        if (currentTemplate != template) {
            stacksByTemplate.put(currentTemplate, groupStack);
            if (stacksByTemplate.containsKey(template)) {
                groupStack = (Stack) stacksByTemplate.get(template);
            } else {
                groupStack = new Stack();
            }
            currentTemplate = template;
        }
    }
}
