/*
 * Builds the data for a report cross tab from the template's children: header fields, aggregation
 * infos and aggregation fields are placed into arrays by depth and aggregation index, cached, and
 * handed to a CTCrossTab builder through the CTCrossTabDef callbacks. A caller first sets sizes,
 * logic mode, engine and the empty flag, then calls one of the prepareFetchRecords overloads,
 * which creates the CTCrossTab and its builder. Records then reach the builder through
 * fetchNewRecord or the cube fetch methods, and finishFetchRecords closes it. createJRObjectResult
 * then takes a recycled JDSCrossTab, links it to the built cross tab and returns it, or null when
 * the tab cannot take the data.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.Record;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTAggregater;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTHdrDef;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine8.dbbuffer.RecordFake;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptSection;
import jet.rptservice.util.ReportTools;
import jet.udo.JRGroupListener;
import jet.util.DbDatasourceable;

/**
 * Serves both as the definition the cross tab builder reads back and as the group listener that
 * receives the fetch calls, so builder state and template lookups live in one object.
 */
public class JCrossTabCreater implements CTCrossTabDef, JRGroupListener {

    private CTBuilder builder;
    private CTCrossTab crossTab;
    private JetRptCTCrossTab crossTabTemplate;
    private JRecordModel recordModel;
    private int useableWidth;
    private int useableHeight;
    /**
     * Tab most recently configured by recycleCrossTab, even if its setData then failed;
     * getJDSCrossTab returns it.
     */
    private JDSCrossTab lastCrossTab;
    private boolean logicMode;
    /**
     * Carried between createJRObjectResult calls: set when a tab could not take its data and asked
     * for new space, handed to the next tab, and cleared after a tab fills successfully.
     */
    private boolean needNewSpace;
    /**
     * Per-index list filled by the first getAggregater call only; later calls leave it as it is.
     */
    private Vector meaDimNames;
    private boolean fetchStarted; // set once prepareFetchRecords() has been called

    private JReportEngine engine;
    private boolean hasSpecialFields = false;

    /**
     * Given both to the builder during preparation and to every recycled tab.
     */
    private boolean emptyCrosstab;

    public JCrossTabCreater(JetRptCTCrossTab crossTabTemplate) {
        this.crossTabTemplate = crossTabTemplate;
    }

    /**
     * Assumes the template's parent is a JetRptSection; any other parent makes the cast throw
     * ClassCastException.
     */
    public int getSectionBranch() {
        return ((JetRptSection) crossTabTemplate.getParent()).getBranchIdx();
    }

    @Override
    public void setTemplate(JRObjectTemplate template) {
    }

    /**
     * Each call takes a fresh tab from the engine's recycler and tries to load the record into it;
     * a false result from setData drops the tab and returns null, a true one returns the tab.
     */
    public final JRObjectResult createJRObjectResult(JReportEngine reportEngine, JetRptCTCrossTab tab, JRecord record) throws UserException {
        JDSCrossTab crossTab = recycleCrossTab(reportEngine);
        crossTab.setNeedNewSpace(needNewSpace);
        // setData may raise the tab's own need-new-space flag; it is copied back here so the next
        // tab starts with it.
        if (!crossTab.setData(record)) {
            if (crossTab.isNeedNewSpace()) {
                needNewSpace = true;
            }

            return null;
        } else {
            // Cleared once a tab succeeds so that later tabs do not start out asking for new
            // space.
            if (needNewSpace) {
                needNewSpace = false;
            }

            return crossTab;
        }
    }

    /**
     * Configures the recycled tab with this creator's sizes, mode, locale, time zone and empty
     * flag and links it to the current CTCrossTab. crossTab is only set by prepareFetchRecords;
     * before that call a null cross tab is passed in.
     */
    private JDSCrossTab recycleCrossTab(JReportEngine reportEngine) {
        JDSCrossTab tab = (JDSCrossTab) reportEngine.getRecycler().recycleADSObject(crossTabTemplate.getObjectType());
        tab.setUseableWidth(useableWidth);
        tab.setUseableHeight(useableHeight);
        tab.setLogicMode(logicMode);
        lastCrossTab = tab;
        tab.setCrossTabData(reportEngine, crossTab, this);
        tab.applyTemplate(crossTabTemplate);
        tab.setUseableWidthValue(useableWidth);
        tab.setLocale(reportEngine.locale);
        tab.setTimeZone(reportEngine.timeZone);
        tab.setEmpty(emptyCrosstab);
        return tab;
    }

    @Override
    public synchronized void prepareFetchRecords() {

        // After this flag is set, getAggregater builds name strings instead of Aggregation codes
        // and adds nothing to the aggregater.
        this.fetchStarted = true;

        crossTab = new CTCrossTab(this);
        builder = crossTab.getBuilder();
        builder.setEmptyCrosstab(emptyCrosstab);
        JDSCrossTab layoutTab = new JDSCrossTab();
        // This tab only exists so the template can work out the vertical layout; it is not kept.
        layoutTab.applyTemplate(crossTabTemplate);

        boolean verticalLayout = crossTabTemplate.getVerticalLayout(layoutTab, null);

        // The measure count is the length of the aggregation array including empty slots, so
        // aggregation indexes 0 and 2 give 3.
        builder.setMeasureNum(getAggDefs().length);
        if (crossTabTemplate.repeatAgg.get())
            builder.setMeasureTitleFirst(true);
        builder.setVerticalLayout(verticalLayout);

        builder.init();

        // colFields here is still the field, since the local of the same name is declared below;
        // while it is null initFields has not run yet, so the flag is reset before getColFields
        // runs it.
        if (colFields == null) {
            hasSpecialFields = false;
        }
        builder.setLayout(crossTabTemplate.bNRowTotalOnTop, crossTabTemplate.bNColumnTotalOnLeft);

        JetRptCTAggField[][] colFields = getColFields();
        // The innermost dimension holds one bind index per cell; -1 means no record column, so the
        // default width iNWidth is used, and cells without a field default to 0.
        int[][][] colBind = new int[colFields.length][colFields[0].length][1];
        Object[][][] colBindDefValues = new Object[colFields.length][colFields[0].length][1];
        for (int i = 0; i < colFields.length; i++) {
            for (int j = 0; j < colFields[i].length; j++) {
                if (colFields[i][j] != null) {
                    colBind[i][j][0] = -1;
                    colBindDefValues[i][j][0] = new Integer(colFields[i][j].iNWidth);
                } else {
                    colBindDefValues[i][j][0] = new Integer(0);
                }
            }
        }
        builder.getXRoot().setColBindValueRMIndex(colBind);
        builder.getXRoot().setColDefaultValues(colBindDefValues);

        JetRptCTAggField[][] rowFields = getRowFields();
        // Row bindings carry no values here: for each depth and slot the innermost array is empty.
        int[][][] rowBind = new int[rowFields.length][rowFields[0].length][0];
        Object[][][] rowBindDefValues = new Object[rowFields.length][rowFields[0].length][0];
        builder.getYRoot().setRowBindValueRMIndex(rowBind);
        builder.getYRoot().setRowDefaultValues(rowBindDefValues);

        // Only the depth-0 slices are applied now, and with no record, since this overload has
        // none.
        builder.getXRoot().setColBindValues(null, colBind[0], colBindDefValues[0]);

        builder.getYRoot().setRowBindValues(null, rowBind[0], rowBindDefValues[0]);
        // hasSpecialFields is set only when initFields() actually runs. Once the field arrays are
        // cached, it keeps the value found then.
        builder.setNeedCalSpFuc(hasSpecialFields);
    }

    /**
     * Record-driven variant: flags a RecordFake to the builder, passes the record to the layout
     * decision, and lets bindRecord resolve header, sort and width columns against the record's
     * model. It does not set fetchStarted.
     */
    public synchronized void prepareFetchRecords(JRecord record) {
        crossTab = new CTCrossTab(this);
        builder = crossTab.getBuilder();
        builder.setEmptyCrosstab(emptyCrosstab);
        if (record instanceof RecordFake) {
            builder.setFakeRecord(true);
        }
        JDSCrossTab layoutTab = new JDSCrossTab();
        layoutTab.applyTemplate(crossTabTemplate);

        boolean verticalLayout = crossTabTemplate.getVerticalLayout(layoutTab, record);

        builder.setMeasureNum(getAggDefs().length);
        if (crossTabTemplate.repeatAgg.get())
            builder.setMeasureTitleFirst(true);
        builder.setVerticalLayout(verticalLayout);
        builder.init();

        if (colFields == null) {
            hasSpecialFields = false;
        }
        // bindRecord() sets hasSpecialFields, so it must run before setNeedCalSpFuc()
        bindRecord(record);
        builder.setNeedCalSpFuc(hasSpecialFields);
        builder.setLayout(crossTabTemplate.bNRowTotalOnTop, crossTabTemplate.bNColumnTotalOnLeft);
    }

    @Override
    public synchronized void fetchNewRecord(Record record) {
        // Requires a prepareFetchRecords call first, since builder is only created there.
        builder.addRecord(record);
    }

    /**
     * The cube path reads its rows from the cursor, so the empty flag, data set and engine are
     * handed to the builder first.
     */
    public synchronized void fetchDataFromCube(CubeCursor rs) throws UserException {
        builder.setEmptyCrosstab(emptyCrosstab);
        builder.setDataSet(ReportTools.getDataSet(crossTabTemplate));
        builder.setEngine(engine);
        builder.fetchDataFromCube(rs);
    }

    public synchronized void fetchDataFromCube() {
        builder.fetchDataFromCube();
    }

    @Override
    public void finishFetchRecords() {
        builder.finish();
    }

    @Override
    public DbDatasourceable getDataSrc() {
        throw new RuntimeException("Not implemented yet");
    }

    /**
     * Filled on first use and never reset, so template changes made later are not picked up.
     */
    private CTHdrDef[] rowDefsCache = null;
    private CTHdrDef[] colDefsCache = null;
    private CTAggDef[] aggDefsCache = null;

    /**
     * Indexed by column depth (0 up to the column def count) and slot; built together with
     * rowFields by initFields.
     */
    private JetRptCTAggField[][] colFields = null;

    private JetRptCTAggField[][] rowFields = null;
    /**
     * Indexed by column depth, row depth and aggregation index.
     */
    private JetRptCTAggSpecialField[][][] aggSpecFields = null;
    private JetRptCTAggField[][] spareFields = null;

    /**
     * Indexed by aggregation index; slots without a special field stay null.
     */
    private Vector specialAggFields = new Vector();

    @Override
    public CTHdrDef[] getRowDefs() {

        if (rowDefsCache != null) {
            return rowDefsCache;
        }

        Vector defs = new Vector();
        Vector children = crossTabTemplate.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);

            if (!(child instanceof JetRptCTHdDBField)) {
                continue;
            }

            JetRptCTHdDBField field = (JetRptCTHdDBField) child;

            if (!field.bNIsXHeader) {
                int depth = field.iNDepth;
                if (depth >= defs.size()) {
                    defs.setSize(depth + 1);
                }

                defs.setElementAt(field, depth);
            }
        }

        rowDefsCache = new CTHdrDef[defs.size()];
        defs.copyInto(rowDefsCache);

        return rowDefsCache;
    }

    @Override
    public CTHdrDef[] getColDefs() {
        if (colDefsCache != null) {
            return colDefsCache;
        }

        Vector defs = new Vector();
        Vector children = crossTabTemplate.getChildren();

        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);

            if (!(child instanceof JetRptCTHdDBField)) {
                continue;
            }

            JetRptCTHdDBField field = (JetRptCTHdDBField) child;

            if (field.bNIsXHeader) {
                int depth = field.iNDepth;
                if (depth >= defs.size()) {
                    defs.setSize(depth + 1);
                }

                defs.setElementAt(field, depth);
            }
        }

        colDefsCache = new CTHdrDef[defs.size()];
        defs.copyInto(colDefsCache);

        return colDefsCache;
    }

    @Override
    public CTAggDef[] getAggDefs() {

        if (aggDefsCache != null) {
            return aggDefsCache;
        }

        Vector defs = new Vector();
        Vector children = crossTabTemplate.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);

            if (!(child instanceof JetRptCTAggInfo)) {
                continue;
            }

            JetRptCTAggInfo info = (JetRptCTAggInfo) child;

            int index = info.iNIndex;

            if (index >= defs.size()) {
                defs.setSize(index + 1);
            }

            defs.setElementAt(info, index);
        }

        aggDefsCache = new CTAggDef[defs.size()];
        defs.copyInto(aggDefsCache);

        return aggDefsCache;
    }

    /**
     * Built on first use; when the template has no special fields the vector stays empty, so the
     * scan repeats on every call.
     */
    Vector specialAggFields() {
        if (specialAggFields.isEmpty()) {
            Vector children = crossTabTemplate.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Object child = children.elementAt(i);

                if (!(child instanceof JetRptCTAggSpecialField)) {
                    continue;
                }

                JetRptCTAggSpecialField field = (JetRptCTAggSpecialField) child;

                int index = field.iNIndex;
                if (index >= specialAggFields.size()) {
                    specialAggFields.setSize(index + 1);
                }

                specialAggFields.setElementAt(field, index);
            }
        }

        return specialAggFields;
    }

    /**
     * An index past the end of the vector means no special field, so it returns false instead of
     * throwing.
     */
    private boolean hasSpecialAgg(int index) {
        Vector fields = specialAggFields();
        if (index >= fields.size()) {
            return false;
        } else {
            return fields.elementAt(index) != null;
        }
    }

    /**
     * Returns the plain aggregation fields in child order, skipping the special subclass.
     */
    public Vector getNormalAggFlds() {
        Vector list = new Vector();

        Vector children = crossTabTemplate.getChildren();

        for (int i = 0; i < children.size(); i++) {
            Object object = children.elementAt(i);
            if (!(object instanceof JetRptCTAggField)) {
                continue;
            }
            if (object instanceof JetRptCTAggSpecialField) {
                continue;
            }
            list.add(object);
        }

        return list;
    }

    private JetRptCTAggField[][] getColFields() {

        if (colFields == null) {
            initFields();
        }
        return colFields;
    }

    private JetRptCTAggField[][] getRowFields() {
        if (rowFields == null) {
            initFields();
        }
        return rowFields;
    }

    @Override
    public JetRptCTAggSpecialField[][][] getAggSpecFields() {

        if (aggSpecFields == null) {
            initAggSpecFields();
        }

        return aggSpecFields;
    }

    private void initAggSpecFields() {
        int aggCount = getAggDefs().length;
        // Each depth dimension is the def count plus one, so depths from 0 to the def count fit; a
        // larger depth or index throws ArrayIndexOutOfBoundsException.
        aggSpecFields = new JetRptCTAggSpecialField[getColDefs().length + 1][getRowDefs().length + 1][aggCount];

        Vector children = crossTabTemplate.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);

            if (!(child instanceof JetRptCTAggSpecialField))
                continue;

            JetRptCTAggSpecialField field = (JetRptCTAggSpecialField) child;

            int xDepth = field.iNXDepth;
            int yDepth = field.iNYDepth;
            int index = field.iNIndex;
            aggSpecFields[xDepth][yDepth][index] = field;
        }
    }

    private void initFields() {
        int aggCount = getAggDefs().length;

        boolean verticalLayout = crossTabTemplate.bNVerticalLayout;

        int boundaryValue = crossTabTemplate.iNBoundaryValue;
        // number of aggregations placed in one line, limited by the boundary value
        int perLine = Math.min(aggCount, boundaryValue <= 0 ? aggCount : boundaryValue);
        // With no aggregations perLine is 0, the double division gives NaN, and the int cast turns
        // it into 0 slots.
        int colAggCount = verticalLayout ? (int) Math.ceil((double) aggCount / perLine) : perLine;

        int[] colAggIndexes = new int[colAggCount];
        for (int i = 0; i < colAggIndexes.length; i++) {
            colAggIndexes[i] = verticalLayout ? i * perLine : i;
        }
        colFields = new JetRptCTAggField[getColDefs().length + 1][colAggCount];

        int rowAggCount = verticalLayout ? perLine : (int) Math.ceil((double) aggCount / perLine);
        int[] rowAggIndexes = new int[rowAggCount];
        for (int i = 0; i < rowAggIndexes.length; i++) {
            rowAggIndexes[i] = verticalLayout ? i : i * perLine;
        }
        rowFields = new JetRptCTAggField[getRowDefs().length + 1][rowAggCount];

        Vector children = crossTabTemplate.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);

            if (!(child instanceof JetRptCTAggField)) {
                continue;
            }

            if (child instanceof JetRptCTAggSpecialField)
                hasSpecialFields = true;

            JetRptCTAggField field = (JetRptCTAggField) child;

            int xDepth = field.iNXDepth;
            int yDepth = field.iNYDepth;
            int index = field.iNIndex;

            // Only fields on row depth 0 go into colFields and only fields on column depth 0 into
            // rowFields; a field at depth 0 on both axes lands in both, in every slot whose start
            // index matches its own.
            if (yDepth == 0) {
                for (int j = 0; j < colAggCount; j++) {
                    if (index == colAggIndexes[j]) {
                        colFields[xDepth][j] = field;
                    }
                }
            }

            if (xDepth == 0) {
                for (int j = 0; j < rowAggCount; j++) {
                    if (index == rowAggIndexes[j]) {
                        rowFields[yDepth][j] = field;
                    }
                }
            }
        }
    }

    @Override
    public int whenAggregate() {
        return 0;
    }

    @Override
    public CTAggregater getAggregater() {

        JCTAggregater aggregater = new JCTAggregater();
        Vector aggs = new Vector();

        Vector children = crossTabTemplate.getChildren();

        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);

            if (!(child instanceof JetRptCTAggInfo)) {
                continue;
            }

            JetRptCTAggInfo info = (JetRptCTAggInfo) child;

            int index = info.iNIndex;

            if (index >= aggs.size()) {
                aggs.setSize(index + 1);
            }

            String basedField = info.getBasedField();

            // With no based field the relative field, upper-cased, is used instead; relative field
            // amount with function Sum gives AMOUNTSum once fetching has started.
            if (basedField == null || basedField.equals("")) {
                if (!fetchStarted) {
                    if (info.sNFunction == null) {
                        info.sNFunction = "";
                    }
                    if (info.sNRelativeField == null) {
                        info.sNRelativeField = "";
                    }
                    aggs.setElementAt(
                            hasSpecialAgg(index) ? null : Aggregation.mapCode(info.sNFunction,
                                    info.sNRelativeField.toUpperCase(), "", true), index);
                } else {
                    if (info.sNFunction == null) {
                        info.sNFunction = "";
                    }
                    if (info.sNRelativeField == null) {
                        info.sNRelativeField = "";
                    }
                    aggs.setElementAt(hasSpecialAgg(index) ? null : info.sNRelativeField.toUpperCase()
                            + info.sNFunction, index);
                }
            } else {
                if (!fetchStarted) {
                    if (info.sNFunction == null) {
                        info.sNFunction = "";
                    }
                    if (info.sNRelativeField == null) {
                        info.sNRelativeField = "";
                    }
                    aggs.setElementAt(hasSpecialAgg(index) ? null : Aggregation.mapCode(info.sNFunction, basedField, "", true), index);
                } else {
                    if (info.sNFunction == null) {
                        info.sNFunction = "";
                    }
                    if (info.sNRelativeField == null) {
                        info.sNRelativeField = "";
                    }
                    aggs.setElementAt(hasSpecialAgg(index) ? null : basedField + info.sNFunction, index);
                }

            }
        }

        // Slots are added in index order, null ones included, so positions in the aggregater match
        // aggregation indexes.
        if (!fetchStarted) {
            for (int i = 0; i < aggs.size(); i++) {
                aggregater.addAggs((Aggregation[]) aggs.elementAt(i));
            }
        }

        if (meaDimNames == null) {
            meaDimNames = aggs;
        }

        builder.setAggNum(aggs.size());
        return aggregater;
    }

    @Override
    public Object getXTotalDesc() {
        return "Total";
    }

    @Override
    public Object getYTotalDesc() {
        return "Total";
    }

    /**
     * Turns template field names into column positions of the record's model: header and sort
     * columns for both axes, then width columns for the column-axis aggregation fields. A missing
     * header column is logged and left at -1; an empty sort name gives -1.
     */
    private void bindRecord(JRecord r) {

        JRecordModel model = r.getRecordModel();

        CTHdrDef[] defs = getColDefs();
        int defCount = defs.length;

        int[] hdrIndexes = new int[defCount];
        int[] sortIndexes = new int[defCount];

        for (int i = 0; i < defCount; i++) {
            hdrIndexes[i] = model.indexOfCell(defs[i].getFldName());

            if (hdrIndexes[i] == -1) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2300010,
                            new Object[] { new Integer(i), defs[i].getFldName() });
                }
            }
            String sortFldName = defs[i].getSortFldName();
            if (sortFldName != null && sortFldName.length() > 0) {
                sortIndexes[i] = model.indexOfCell(sortFldName);
            } else {
                sortIndexes[i] = -1;
            }
        }

        builder.getXRoot().setHdrRMIndex(hdrIndexes);
        builder.getXRoot().setHdrSortRMIndex(sortIndexes);

        defs = getRowDefs();
        defCount = defs.length;

        hdrIndexes = new int[defCount];
        sortIndexes = new int[defCount];

        for (int i = 0; i < defCount; i++) {
            hdrIndexes[i] = model.indexOfCell(defs[i].getFldName());

            if (hdrIndexes[i] == -1) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2300011,
                            new Object[] { new Integer(i), defs[i].getFldName() });
                }
            }
            String sortFldName = defs[i].getSortFldName();
            if (sortFldName != null && sortFldName.length() > 0) {
                sortIndexes[i] = model.indexOfCell(sortFldName);
            } else {
                sortIndexes[i] = -1;
            }
        }

        builder.getYRoot().setHdrRMIndex(hdrIndexes);
        builder.getYRoot().setHdrSortRMIndex(sortIndexes);

        JetRptCTAggField[][] fields = getColFields();
        int[][][] colBind = new int[fields.length][fields[0].length][1];
        Object[][][] colBindDefValues = new Object[fields.length][fields[0].length][1];
        for (int i = 0; i < fields.length; i++) {
            for (int j = 0; j < fields[i].length; j++) {
                if (fields[i][j] != null) {
                    // The width field name is upper-cased before lookup; with no width field the
                    // index is -1 and the fixed iNWidth default applies.
                    if (fields[i][j].cFWidth != null) {
                        colBind[i][j][0] = model.indexOfCell(fields[i][j].cFWidth.toUpperCase());
                    } else {
                        colBind[i][j][0] = -1;
                    }
                    colBindDefValues[i][j][0] = new Integer(fields[i][j].iNWidth);
                } else {
                    colBindDefValues[i][j][0] = new Integer(0);
                }
            }
        }

        builder.getXRoot().setColBindValueRMIndex(colBind);
        builder.getXRoot().setColDefaultValues(colBindDefValues);

        fields = getRowFields();
        int[][][] rowBind = new int[fields.length][fields[0].length][0];
        Object[][][] rowBindDefValues = new Object[fields.length][fields[0].length][0];
        builder.getYRoot().setRowBindValueRMIndex(rowBind);
        builder.getYRoot().setRowDefaultValues(rowBindDefValues);

        // As in the no-record overload, only the depth-0 slices are applied, but now with the
        // record so bound widths can be read from it.
        builder.getXRoot().setColBindValues(r, colBind[0], colBindDefValues[0]);

        builder.getYRoot().setRowBindValues(r, rowBind[0], rowBindDefValues[0]);
    }

    public void setRecordModel(JRecordModel recordModel) {
        this.recordModel = recordModel;
    }

    /**
     * Sets the useableHeight.
     * 
     * @param useableHeight The useableHeight to set
     */
    public void setUseableHeight(int useableHeight) {
        this.useableHeight = useableHeight;
    }

    /**
     * Sets the useableWidth.
     * 
     * @param useableWidth The useableWidth to set
     */
    public void setUseableWidth(int useableWidth) {
        this.useableWidth = useableWidth;
    }

    public JDSCrossTab getJDSCrossTab() {
        // Null until createJRObjectResult has run at least once.
        return lastCrossTab;
    }

    /**
     * Sets the logicMode.
     * 
     * @param logicMode The logicMode to set
     */
    public void setLogicMode(boolean logicMode) {
        this.logicMode = logicMode;
    }

    /**
     * Returns the needNewSpace.
     * 
     * @return boolean returns the needNewSpace.
     */
    public boolean isNeedNewSpace() {
        return needNewSpace;
    }

    /**
     * Sets the needNewSpace.
     * 
     * @param needNewSpace The needNewSpace to set
     */
    public void setNeedNewSpace(boolean needNewSpace) {
        this.needNewSpace = needNewSpace;
    }

    /**
     * @return Returns the meaDimNames.
     */
    @Override
    public Vector getMeaDimNames() {
        // Stays null until getAggregater first runs.
        return meaDimNames;
    }

    public void setEngine(JReportEngine engine) {
        this.engine = engine;
    }

    public void setEmptyCrosstab(boolean emptyCrosstab) {
        this.emptyCrosstab = emptyCrosstab;
    }

}
