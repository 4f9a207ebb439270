/*
 * Holds the platform-level settings of a report chart object as named Jet properties, and converts
 * them to and from the chart library's ChartDefinition, ChartPlatformProperties and
 * ChartDataSetModel. The constructor runs init to create the properties, then loads a definition,
 * default formats and editor types. Children added later (a paper, a legend, title labels and
 * special functions) are found again by scanning getChildren for object type codes or
 * SpecialFunction instances. Layout helpers work out the paper rectangle from the platform size,
 * border pen and legend placement. The property index map and property groups are built into
 * static structures shared by all instances, keyed by the names given to the properties in init.
 */
package jet.report.chart;

import chart.ChartDefinition;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartPlatformProperties;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.util.HashVector;
import jet.util.ReportFormat;

/**
 * The JetRptChartPlatform encapsulates the chart properties of the platform.
 */
public class JetRptChartPlatform extends JetRptChartComponent {

    /**
     * Default platform width before unit conversion; setDefaultValues and setEditable pass it
     * through convertSize. Together with HEIGHT_DEF it sets the size a new chart starts with.
     */
    public static final int WIDTH_DEF = 500;

    /**
     * Default platform height before unit conversion; used in the same two places as WIDTH_DEF.
     */
    public static final int HEIGHT_DEF = 335;

    public static final int X_DEF = 0;

    public static final int Y_DEF = 0;

    /**
     * Definition
     */
    public JetChartDefinition definition;

    /**
     * TopMargin
     */
    public JetUnitNumber topMargin;

    /**
     * LeftMargin
     */
    public JetUnitNumber leftMargin;

    /**
     * RightMargin
     */
    public JetUnitNumber rightMargin;

    /**
     * BottomMargin
     */
    public JetUnitNumber bottomMargin;

    /**
     * Background
     */
    public JetChartBackground background;

    /**
     * AutoLayout
     */
    public JetBoolean autoLayout;

    /**
     * ShowLegend
     */
    public JetBoolean showLegend;

    /**
     * PatternList
     */
    public JetVector patternList;

    /**
     * AntiAliasing
     */
    public JetBoolean antiAliasing;

    /**
     * Interactive
     */
    public JetBoolean interactive;

    /**
     * SortCategory
     */
    public JetEnumeration sortCategory;

    /**
     * SortSeries
     */
    public JetEnumeration sortSeries;

    /**
     * ReverseCategory
     */
    public JetBoolean reverseCategory;

    /**
     * ReverseSeries
     */
    public JetBoolean reverseSeries;

    /**
     * CategoryStartOffset
     */
    public JetNumber categoryStartOffset;

    /**
     * CategoryEndOffset
     */
    public JetNumber categoryEndOffset;

    /**
     * SeriesStartOffset
     */
    public JetNumber seriesStartOffset;

    /**
     * SeriesEndOffset
     */
    public JetNumber seriesEndOffset;

    /**
     * CategoryFilter
     */
    public JetVector categoryFilter;

    /**
     * SeriesFilter
     */
    public JetVector seriesFilter;

    /**
     * PrimaryDataFilter
     */
    public JetVector primaryDataFilter;

    /**
     * SecondaryDataFilter
     */
    public JetVector secondaryDataFilter;

    /**
     * HintFilter
     */
    public JetVector hintFilter;

    /**
     * Property "HyperLink"
     */
    public JetString hyperlink;

    /**
     * Property "XHyperLink"
     */
    public JetString xhyperlink;

    /**
     * Property "ZHyperLink"
     */
    public JetString zhyperlink;

    /**
     * HyperLinkTarget
     */
    public JetStringList hyperlinkTarget;

    /**
     * XHyperLinkTarget
     */
    public JetStringList xhyperlinkTarget;

    /**
     * ZHyperLinkTarget
     */
    public JetStringList zhyperlinkTarget;

    /**
     * Section
     */
    public JetString section;

    /**
     * SameLevel
     */
    public JetBoolean level;

    /**
     * ColumnNumber
     */
    public JetNumber columnNum;

    /**
     * RowNumber
     */
    public JetNumber rowNum;

    /**
     * GroupValueFormat
     */
    public JetStringList grpValueFormat;

    /**
     * SeriesValueEncoding
     */
    public JetStringList serGrpValueFormat;

    /**
     * Property "BLCategory"
     */
    public JetVector blCategory;

    /**
     * Property "BLSeries"
     */
    public JetVector blSeries;

    /**
     * Property "BLValue"
     */
    public JetVector blValue;

    /**
     * GotoDetail
     */
    public JetBoolean gotoDetail;

    /**
     * Cache
     */
    public JetBoolean cache;

    /**
     * NeedCreateChartDataSetModel
     */
    public JetBoolean needCreateModel;

    /**
     * RuntimeCategory
     */
    public JetVector runtimeCategory;

    /**
     * RuntimeSeries
     */
    public JetVector runtimeSeries;

    /**
     * RuntimeValue
     */
    public JetVector runtimeValue;

    /**
     * IsBVData
     */
    public JetBoolean isBVData;

    /**
     * SwapGroup
     */
    public JetBoolean swapGroup;

    /**
     * Field categoryGroupInfo.
     */
    public JetChartGroupInfo categoryGroupInfo;

    /**
     * Field seriesGroupInfo.
     */
    public JetChartGroupInfo seriesGroupInfo;

    /**
     * for hidden propery - bindedValues
     */
    public JetVector bindedValues;

    /**
     * for hidden propery - bindedPatterns
     */
    public JetVector bindedPatterns;

    /**
     * StyleInherit
     */
    public JetBoolean styleInherit;

    /**
     * StyleList
     */
    public JetVector styleList;

    /**
     * BoundDataContainer
     */
    public JetString boundDataContainer;

    /**
     * Field haveSeriesSF.
     */
    public JetBoolean haveSeriesSF;

    /**
     * Field haveCategorySF.
     */
    public JetBoolean haveCategorySF;

    /**
     * Alt
     */
    public JetString alt;

    /**
     * LongDesc
     */
    public JetString longDesc;

    /**
     * ExternalTitle
     */
    public JetString externalTitle;

    /**
     * chart percentage hint filter.
     */
    public JetVector hintPercentFilter;

    /**
     * Creates the properties.
     */
    private void init() {

        // Each property is created with this object as owner and a string name. getIndecialMap,
        // the propGroupsDesc groups and applyViewLogic look properties up by these exact strings,
        // so renaming one here means changing it in those places as well.
        bindedValues = new JetVector(this, "BindedValues");
        bindedPatterns = new JetVector(this, "BindedPatterns");

        // All four margins start at convertSize(0). getChartPlatformProperties reads them back
        // with intValue.
        topMargin = new JetUnitNumber(this, "TopMargin",
                JRObjectTemplate.convertSize(0));
        leftMargin = new JetUnitNumber(this, "LeftMargin",
                JRObjectTemplate.convertSize(0));
        rightMargin = new JetUnitNumber(this, "RightMargin",
                JRObjectTemplate.convertSize(0));
        bottomMargin = new JetUnitNumber(this, "BottomMargin",
                JRObjectTemplate.convertSize(0));

        // The background is created with the name "Platform". Its sub-properties show up in
        // getIndecialMap and the Background group as names beginning with "PlatformBackground".
        background = new JetChartBackground(this, "Platform");
        autoLayout = new JetBoolean(this, "AutoLayout", true);
        showLegend = new JetBoolean(this, "ShowLegend", true);
        patternList = new JetVector(this, "PatternList");
        antiAliasing = new JetBoolean(this, "AntiAliasing", true);
        interactive = new JetBoolean(this, "Interactive", true);

        // Both sort enumerations start with the numeric value given here, and the constructor then
        // sets them to "None" by name once setDefaultValues has run.
        sortCategory = new JetEnumeration(this, "SortCategory", 88);
        sortSeries = new JetEnumeration(this, "SortSeries", 88);

        reverseCategory = new JetBoolean(this, "ReverseCategory", false);
        reverseSeries = new JetBoolean(this, "ReverseSeries", false);

        // All four data-window offsets default to -1. createFakeData hands them to
        // ChartDataSetModel.setDataWindow unchanged.
        categoryStartOffset = new JetNumber(this, "CategoryStartOffset", -1);
        categoryEndOffset = new JetNumber(this, "CategoryEndOffset", -1);
        seriesStartOffset = new JetNumber(this, "SeriesStartOffset", -1);
        seriesEndOffset = new JetNumber(this, "SeriesEndOffset", -1);

        // These filter vectors receive their editor types in the constructor. createFakeData maps
        // each one through JetChartPropertyValues.mapChartDataFilter into the data model.
        categoryFilter = new JetVector(this, "CategoryFilter");
        seriesFilter = new JetVector(this, "SeriesFilter");
        primaryDataFilter = new JetVector(this, "PrimaryDataFilter");
        secondaryDataFilter = new JetVector(this, "SecondaryDataFilter");
        hintFilter = new JetVector(this, "HintFilter");

        hyperlink = new JetString(this, "HyperLink");
        xhyperlink = new JetString(this, "XHyperLink");
        zhyperlink = new JetString(this, "ZHyperLink");

        // The percentage hint filter gets a one-entry default in setDefaultValues, unlike the
        // other filters, which start empty.
        hintPercentFilter = new JetVector(this, "HintPercentFilter");

        // Each of the three target lists gets its own Vector with the same five entries, so each
        // JetStringList holds a separate list object.
        Vector hyperlinktarget = new Vector();
        hyperlinktarget.add("");
        hyperlinktarget.add("_blank");
        hyperlinktarget.add("_top");
        hyperlinktarget.add("_self");
        hyperlinktarget.add("_parent");

        Vector xhyperlinktarget = new Vector();
        xhyperlinktarget.add("");
        xhyperlinktarget.add("_blank");
        xhyperlinktarget.add("_top");
        xhyperlinktarget.add("_self");
        xhyperlinktarget.add("_parent");

        Vector zhyperlinktarget = new Vector();
        zhyperlinktarget.add("");
        zhyperlinktarget.add("_blank");
        zhyperlinktarget.add("_top");
        zhyperlinktarget.add("_self");
        zhyperlinktarget.add("_parent");

        // The lists are attached right after creation. The properties keep whatever value
        // JetStringList gives them by default, because no value is set here.
        hyperlinkTarget = new JetStringList(this, "HyperLinkTarget");
        xhyperlinkTarget = new JetStringList(this, "XHyperLinkTarget");
        zhyperlinkTarget = new JetStringList(this, "ZHyperLinkTarget");

        hyperlinkTarget.setList(hyperlinktarget);
        xhyperlinkTarget.setList(xhyperlinktarget);
        zhyperlinkTarget.setList(zhyperlinktarget);

        section = new JetString(this, "Section");
        level = new JetBoolean(this, "SameLevel");
        // Column and row number start at 0. The static "Excel" property group lists them next to
        // ColumnIndex and RowIndex.
        columnNum = new JetNumber(this, "ColumnNumber", 0);
        rowNum = new JetNumber(this, "RowNumber", 0);

        // Both format lists are created empty. The constructor fills them from ReportFormat and
        // picks their first entry.
        grpValueFormat = new JetStringList(this, "GroupValueFormat");
        serGrpValueFormat = new JetStringList(this, "SeriesValueEncoding");
        blCategory = new JetVector(this, "BLCategory");
        blSeries = new JetVector(this, "BLSeries");
        blValue = new JetVector(this, "BLValue");

        gotoDetail = new JetBoolean(this, "GotoDetail", false);
        cache = new JetBoolean(this, "Cache", true);
        // This flag starts false and is not read anywhere in this class.
        needCreateModel = new JetBoolean(this, "NeedCreateChartDataSetModel",
                false);

        runtimeCategory = new JetVector(this, "RuntimeCategory");
        runtimeSeries = new JetVector(this, "RuntimeSeries");
        runtimeValue = new JetVector(this, "RuntimeValue");
        // IsBVData is kept equal to the definition's own flag: the constructor, setDefinition and
        // setCreateInfos copy it from the definition, and getChartDefinition writes it back.
        isBVData = new JetBoolean(this, "IsBVData", false);
        swapGroup = new JetBoolean(this, "SwapGroup", false);

        // Category and series grouping are stored in two JetChartGroupInfo properties.
        // setCagegoryGroupInfo and setSeriesGroupInfo fill them, and the get methods read them
        // back and add the matching special function.
        categoryGroupInfo = new JetChartGroupInfo(this, "Category");
        seriesGroupInfo = new JetChartGroupInfo(this, "Series");

        styleInherit = new JetBoolean(this, "StyleInherit", true);
        styleList = new JetVector(this, "StyleList");
        // The property names keep the spelling "Funcation", and getIndecialMap uses the same
        // spelling. findSpecialFunction reads these two flags to decide which child function to
        // return.
        haveSeriesSF = new JetBoolean(this, "HaveSeriesSpecialFuncation",
                false);
        haveCategorySF = new JetBoolean(this, "HaveCategorySpecialFuncation",
                false);
        boundDataContainer = new JetString(this, "BoundDataContainer");

        alt = new JetString(this, "Alt");
        longDesc = new JetString(this, "LongDesc");
        externalTitle = new JetString(this, "ExternalTitle");
    }

    /**
     * Constructs a platform with an empty chart definition.
     */
    public JetRptChartPlatform() {
        // Delegates with a fresh ChartDefinition, so the chain of constructors that runs init is
        // the same for every instance.
        this(new ChartDefinition());
    }

    /**
     * Constructs a platform from the given create infos.
     *
     * @param infos JetChartCreateInfos
     */
    public JetRptChartPlatform(JetChartCreateInfos infos) {
        // Delegation comes first so that init has created dataSet's neighbours and the definition
        // before the dataset, titles and expression are applied.
        this(infos.getChartDefinition());

        // dataSet is an inherited property. It is set only after the delegated constructor has
        // finished its setup.
        dataSet.setObject(infos.getDataset());
        addChartTitles(infos.getTitles());
        // The expression is applied through the data-container logic with this chart as the
        // target, after the titles have been added as children.
        ObjectLogicFactory.getDataContainerLogic().setIExpression(this,
                infos.getExpression());
    }

    /**
     * @param titles Hashtable
     */
    private void addChartTitles(Hashtable titles) {
        // Titles are looked up by the Integer keys 1 to 4, and the same number becomes the label's
        // title type. A key that is missing or maps to null adds no label.
        String mainTitle = (String) titles.get(new Integer(1));
        String xTitle = (String) titles.get(new Integer(2));
        String y1Title = (String) titles.get(new Integer(3));
        String y2Title = (String) titles.get(new Integer(4));
        if (mainTitle != null) {
            this.add(1, mainTitle);
        }

        if (xTitle != null) {
            this.add(2, xTitle);
        }

        if (y1Title != null) {
            this.add(3, y1Title);
        }

        if (y2Title != null) {
            this.add(4, y2Title);
        }
    }

    /**
     * Constructs a <code>JetRptChartPlatform</code> which is initialized with
     * the parameter <code>definition</code>.
     *
     * @param definition property
     */
    public JetRptChartPlatform(ChartDefinition definition) {
        // init has to run first, because every line after it uses properties that init creates.
        this.init();
        // The template index is the same value that getObjectType returns.
        setTemplateIndex(71);

        // Wraps the passed definition in a JetChartDefinition owned by this chart, then copies its
        // BV-data flag into the IsBVData property.
        this.definition = new JetChartDefinition(this, definition);
        this.isBVData.set(definition.isBVData());

        // One vector is used as the option list of both format properties, and its first element
        // is the initial value of both. An empty vector would make elementAt(0) throw
        // ArrayIndexOutOfBoundsException.
        Vector moreFormat = ReportFormat.getMoreFormat(12, 0);
        this.grpValueFormat.setList(moreFormat);
        this.grpValueFormat.set((String) moreFormat.elementAt(0));
        this.serGrpValueFormat.setList(moreFormat);
        this.serGrpValueFormat.set((String) moreFormat.elementAt(0));

        // setDefaultValues sets sizes, patterns, border style and the hint percentage. The two
        // sort properties are set to "None" by name after it runs.
        this.setDefaultValues();
        sortCategory.set("None");
        sortSeries.set("None");

        // Category and series filters use the general chart filter editor. The primary, secondary,
        // hint and hint-percent filters use the NO_DATE variant.
        this.categoryFilter.setEditorType(
                JetProperty.CHART_FILTER_EDITOR);
        this.seriesFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
        this.primaryDataFilter.setEditorType(
                JetProperty.CHART_FILTER_EDITOR_NO_DATE);
        this.secondaryDataFilter.setEditorType(
                JetProperty.CHART_FILTER_EDITOR_NO_DATE);
        this.hintFilter.setEditorType(
                JetProperty.CHART_FILTER_EDITOR_NO_DATE);

        this.hintPercentFilter.setEditorType(
                JetProperty.CHART_FILTER_EDITOR_NO_DATE);

        this.patternList.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
        // Cache is marked as not changeable by other objects, which sets it apart from the other
        // boolean properties.
        this.cache.setCanChangeByOthers(false);
    }

    /**
     * set default value.
     */
    private void setDefaultValues() {
        // iNHeight and iNWidth are inherited size fields. Their values go through convertSize, the
        // same conversion setEditable uses for height and width.
        iNHeight = convertSize(HEIGHT_DEF);
        iNWidth = convertSize(WIDTH_DEF);
        // The pattern list starts as the default pattern string supplied by
        // JetChartPropertyValues, and the background border style starts as "Solid".
        patternList.set(JetChartPropertyValues.getDefaultPatternString());
        background.borderStyle.set("Solid");

        // The percentage hint filter starts with a single entry, "10.00%".
        Vector v = new Vector();
        v.add("10.00%");
        hintPercentFilter.set(v);
    }

    /**
     * @see JetRptObject#setEditable
     */
    @Override
    public void setEditable() {
        // Runs the inherited setup first, then sets height and width to the converted defaults, so
        // any size set by the superclass is replaced.
        super.setEditable();
        height.setUnitValue(convertSize(JetRptChartPlatform.HEIGHT_DEF));
        width.setUnitValue(convertSize(JetRptChartPlatform.WIDTH_DEF));
    }

    /**
     * Create the chart's JetRptObject chart children: a paper and a legend.
     */
    public void createChildren() {
        // Each child is made editable before it is added. getPaper and getLegend later find them
        // by object type, not by position.
        JetRptChartPaper paper = new JetRptChartPaper();
        JetRptChartLegend legend = new JetRptChartLegend();
        paper.setEditable();
        legend.setEditable();
        this.add(paper);
        this.add(legend);
    }

    /**
     * @see ChartDefinition
     */
    public ChartDefinition getChartDefinition() {
        // Unlike getDefinition, this writes the IsBVData flag into the definition it returns, so
        // callers see the flag as the property holds it.
        ChartDefinition ret = definition.getChartDefinition();
        ret.setBVData(isBVData.get());

        return ret;
    }

    /**
     * Holds the model built by the last call to createFakeData, and is replaced on every call.
     */
    ChartDataSetModel chartDataSetModel = null;

    /**
     * @return ChartDataSetModel
     */
    public ChartDataSetModel createFakeData() {
        // Builds a new model on every call and stores it in chartDataSetModel before configuring
        // it.
        chartDataSetModel = new ChartDataSetModel();

        // Six slots: X min and max, Y min and max, Y2 min and max, taken from the paper's axes.
        // With no paper child they stay 0.0.
        double[] axisViewPort = new double[6];

        JetRptChartPaper paper = getPaper();

        if (paper != null) {
        	axisViewPort[0] = paper.axisX.minValue.doubleValue();
        	axisViewPort[1] = paper.axisX.maxValue.doubleValue();
        	axisViewPort[2] = paper.axisY.minValue.doubleValue();
        	axisViewPort[3] = paper.axisY.maxValue.doubleValue();
        	axisViewPort[4] = paper.axisY2.minValue.doubleValue();
        	axisViewPort[5] =paper.axisY2.maxValue.doubleValue();
        }

        // Fake data is generated first from the synced definition and the view port. Filters,
        // reverse flags, the data window and the swap flag are then applied, and init runs last,
        // after the configuration is complete.
        chartDataSetModel.createFakeData(this.getChartDefinition(), axisViewPort);
        chartDataSetModel.setCategoryFilter(JetChartPropertyValues.mapChartDataFilter(this.categoryFilter));
        chartDataSetModel.setSeriesFilter(JetChartPropertyValues.mapChartDataFilter(this.seriesFilter));
        chartDataSetModel.setPrimFilter(JetChartPropertyValues.mapChartDataFilter(this.primaryDataFilter));
        chartDataSetModel.setSecFilter(JetChartPropertyValues.mapChartDataFilter(this.secondaryDataFilter));
        chartDataSetModel.setHintFilter(JetChartPropertyValues.mapChartDataFilter(this.hintFilter));
        chartDataSetModel.setHintPercentFilter(JetChartPropertyValues.mapChartDataFilter(this.hintPercentFilter));

        chartDataSetModel.setReverseCategory(reverseCategory.booleanValue());
        chartDataSetModel.setReverseSeries(reverseSeries.booleanValue());

        // The argument order interleaves the axes: category start, series start, category end,
        // series end. With the defaults from init all four are -1.
        chartDataSetModel.setDataWindow(categoryStartOffset.intValue(),
                seriesStartOffset.intValue(), categoryEndOffset.intValue(),
                seriesEndOffset.intValue());
        chartDataSetModel.setSwapGroup(swapGroup.booleanValue());
        chartDataSetModel.init();

        return chartDataSetModel;
    }

    /**
     * for hidden propery - bindedValues,bindedPatterns
     *
     * @return Map
     */
    private Map createBindedPatternMap() {
        // The map is a Hashtable, so a null value or a null key makes put throw
        // NullPointerException.
        Map bp = new Hashtable();
        Vector bValues = this.bindedValues.get();
        ChartFillPattern[] bPatterns = JetChartPropertyValues.mapPatterns(this.
                bindedPatterns);

        // Values and patterns are paired by index, so bindedPatterns has to map to at least as
        // many patterns as bindedValues has entries. For example, two values and two patterns give
        // a map of two pairs.
        for (int i = 0; i != bValues.size(); i++) {
            bp.put(bValues.get(i), bPatterns[i]);
        }

        return bp;
    }

    /**
     * for hidden propery - bindedValues,bindedPatterns
     *
     * @param bp map of binded values to fill patterns
     */
    private void setBindedPatternMap(Map bp) {
        // An empty map changes nothing, so the earlier bindedValues and bindedPatterns stay as
        // they were. Keys are cast to String.
        if (!bp.isEmpty()) {
            Iterator i = bp.keySet().iterator();
            ChartFillPattern[] bPatterns = new ChartFillPattern[bp.size()];
            // bindedValues is cleared and refilled in the map's iteration order, and patterns go
            // into the same positions of bPatterns, so createBindedPatternMap can pair them again
            // by index.
            this.bindedValues.clear();

            int count = 0;
            String key;
            // first convert map to Vector , second convert Vector to String
            for (; i.hasNext(); count++) {
                key = (String) i.next();
                this.bindedValues.add(key);
                bPatterns[count] = (ChartFillPattern) bp.get(key);
            }

            this.bindedPatterns.set(JetChartPropertyValues.mapPatternList(
                    bPatterns));
        }
    }

    /*
     * Returns ChartPlatformProperties, this stand for the information of the 
     * plot. All information are stored by the property JetUnitNumber 
     * topMargin, leftMargin, rightMargin, bottomMargin; JetVector patternList;
     * and some JetBoolean autoLayout, showLegend, antiAliasing
     */
     public ChartPlatformProperties getChartPlatformProperties() {
         // Copies only the margins, background, auto-layout, legend visibility, pattern list,
         // anti-aliasing and the bound-pattern map. Interactive, sorting and filters are not part
         // of the result.
         ChartPlatformProperties retProp = new ChartPlatformProperties();
         retProp.setTopMargin(this.topMargin.intValue());
         retProp.setLeftMargin(this.leftMargin.intValue());
         retProp.setRightMargin(this.rightMargin.intValue());
         retProp.setBottomMargin(this.bottomMargin.intValue());
         retProp.setBackground(this.background.getChartBackground());
         retProp.setAutoLayout(this.autoLayout.booleanValue());
         retProp.setShowLegend(this.showLegend.booleanValue());
         retProp.setPatterns(JetChartPropertyValues.mapPatterns(this.
                 patternList));

         retProp.setAntiAliasing(this.antiAliasing.booleanValue());
         retProp.setBindedPatterns(createBindedPatternMap());

         return retProp;
     }

     /**
      * Set ChartPlatformProperties to the plot of this charts. All information are
      * stored by the property JetUnitNumber topMargin, leftMargin, rightMargin,
      * bottomMargin; JetVector patternList; and some JetBoolean autoLayout, showLegend, antiAliasing
      *
      * @param pp ChartPlatformProperties
      */
     public void setChartPlatformProperties(ChartPlatformProperties pp) {
         // Mirrors getChartPlatformProperties. applyViewLogic runs last, once every property holds
         // its new value.
         this.topMargin.set(pp.getTopMargin());
         this.leftMargin.set(pp.getLeftMargin());
         this.rightMargin.set(pp.getRightMargin());
         this.bottomMargin.set(pp.getBottomMargin());
         this.background.setChartBackground(pp.getBackground());
         this.autoLayout.set(pp.isAutoLayout());
         this.showLegend.set(pp.isShowLegend());
         this.patternList.set(JetChartPropertyValues.mapPatternList(pp.
                 getPatterns()));
         // An empty bound-pattern map leaves the stored bound values and patterns unchanged; see
         // setBindedPatternMap.
         this.setBindedPatternMap(pp.getBindedPatterns());
         this.antiAliasing.set(pp.isAntiAliasing());

         applyViewLogic(this);
     }

     /**
      * @return JetRptChartPaper
      */
     public JetRptChartPaper getPaper() {
         // Returns the first child whose object type is 72, cast to JetRptChartPaper, or null when
         // there is none.
         JetRptChartPaper paper = null;
         Vector tmp = this.getChildren();
         JRObjectTemplate object = null;
         Object tmpObj = null;

         // The loop stops at the first match. When nothing matches, object ends up as the last
         // JRObjectTemplate child or null, which is why the type is checked again below.
         for (int i = 0; i < tmp.size(); i++) {
             tmpObj = tmp.elementAt(i);
             if (tmpObj instanceof JRObjectTemplate) {
                 object = (JRObjectTemplate) tmpObj;
                 if (object.getObjectType() == 72) {
                     break;
                 }
             }
         }

         if (object != null && object.getObjectType() == 72) {
             paper = (JetRptChartPaper) object;
         }
         return paper;
     }

     /**
      * @return JetRptChartLegend
      */
     public JetRptChartLegend getLegend() {
         // Same scan as getPaper, but for object type 70, cast to JetRptChartLegend. Returns null
         // when no child has that type.
         JetRptChartLegend legend = null;
         Vector tmp = this.getChildren();

         JRObjectTemplate object = null;

         Object tmpObj = null;

         for (int i = 0; i < tmp.size(); i++) {
             tmpObj = tmp.elementAt(i);

             if (tmpObj instanceof JRObjectTemplate) {
                 object = (JRObjectTemplate) tmpObj;

                 if (object.getObjectType() == 70) {
                     break;
                 }
             }
         }

         // This check is needed because after a loop with no match, object can be a template of
         // some other type.
         if (object != null && object.getObjectType() == 70) {
             legend = (JetRptChartLegend) object;
         }
         return legend;
     }

     /**
      * Returns a collection of JetRptLabel of this chart.
      *
      * @return List
      */
     public List getLabels() {
         // Collects every JRObjectTemplate child of type 69 in child order. The result is a new
         // list, and searchChartTitle casts its entries to JetRptChartLabel.
         Vector tmp = this.getChildren();
         List ret = new ArrayList();

         Object tmpObj = null;

         JRObjectTemplate object = null;

         for (int i = 0; i < tmp.size(); i++) {
             tmpObj = tmp.elementAt(i);

             if (tmpObj instanceof JRObjectTemplate) {
                 object = (JRObjectTemplate) tmpObj;

                 if (object.getObjectType() == 69)
                     ret.add(object);
             }
         }

         return ret;
     }

     /**
      * The prefix for naming instances of this class.
      * @return  String
      */
    @Override
    public String getInstancePrefix() {
        // Prefix used when naming instances of this class.
        return "ChartObject";
    }

    /**
     * Returns a copy of this chart's property.
     *
     * @return ChartDefinition
     */
    public ChartDefinition getDefinition() {
        // Returns the wrapped definition as it is, without writing IsBVData into it as
        // getChartDefinition does.
        return this.definition.getChartDefinition();
    }

    /**
     * Sets the chart property to this chart.
     *
     * @param def the chart definition
     */
    public void setDefinition(ChartDefinition def) {
        // Replaces the wrapper, copies the BV-data flag, and then applies view logic to all
        // properties except the runtime ones.
        this.definition = new JetChartDefinition(this, def);
        isBVData.set(def.isBVData());

        applyViewLogic(this);
    }

    /**
     * Sets the chart definition from the create infos.
     *
     * @param infos JetChartCreateInfos
     */
    public void setCreateInfos(JetChartCreateInfos infos) {
        // Unlike setDefinition, this does not apply view logic or touch the dataset.
        // setCreateInfoAndDataSet calls it and then sets the dataset.
        this.definition = new JetChartDefinition(this,
                infos.getChartDefinition());
        this.isBVData.set(infos.getChartDefinition().isBVData());
    }

    /**
     * Returns an empty vector.
     *
     * @return Vector
     */
    public Vector getUserDefinedSummary() {
        // Returns a new empty Vector on every call.
        return new Vector();
    }

    /**
     * Returns the category, series and indexed field names.
     *
     * @return java.lang.String[]
     */
    public String[] getMappingNames() {
        // Names come in a fixed order: category, then series, then the indexed fields. A null
        // category or series is left out, so for a definition with no series and two indexed
        // fields the result holds three names.
        ChartDefinition def = this.definition.getChartDefinition();
        String series = def.getSeries();
        String category = def.getCategory();
        String[] indexedFields = def.getIndexedFieldNames();
        List mappingList = new ArrayList();

        if (category != null) {
            mappingList.add(category);
        }

        if (series != null) {
            mappingList.add(series);
        }

        for (int i = 0; i < indexedFields.length; i++) {
            mappingList.add(indexedFields[i]);
        }

        String[] ret = new String[mappingList.size()];

        for (int i = 0; i < ret.length; i++) {
            ret[i] = (String) mappingList.get(i);
        }

        return ret;
    }


     /**
      * Returns the type of this object.
      * @return int
      */
     @Override
     public int getObjectType() {
         // Same value as the template index set in the constructor.
         return 71;
     }

     /**
      * for chart title setter.
      *
      * @param type the title type
      * @param s the title text
     */
    private void add(int type, String s) {
        // Creates a label, sets its title type and text, then applies the title defaults for that
        // type. The final add takes a single child, a different overload from this private
        // two-argument one.
        JetRptChartLabel tmp = new JetRptChartLabel();
        tmp.titleType.set(new Integer(type));
        tmp.text.set(s);
        tmp.setChartTitleDefaults(type);

        this.add(tmp);
    }

    /**
     * @param type int
     * @return JetRptChartLabel
     */
    public JetRptChartLabel searchChartTitle(int type) {
        // Returns the first label in child order whose title type equals type, or null when none
        // matches. Every type-69 child is cast to JetRptChartLabel.
        JetRptChartLabel ret = null;
        List labels = getLabels();

        int size = labels.size();
        for (int i = 0; i < size; i++) {
            JetRptChartLabel elem = (JetRptChartLabel) labels.get(i);
            if (elem.titleType.intValue() == type) {
                ret = elem;
                break;
            }
        }

        return ret;
    }


    /**
     * Applies the view logic to every property except the runtime ones.
     *
     * @param obj JetRptObject
     */
    public static final void applyViewLogic(JetRptObject obj) {
        // Passes each of the object's properties to the view logic, except those named
        // RuntimeSeries, RuntimeCategory or RuntimeValue, which are compared ignoring case.
        String[] objPropName = obj.getPropNames();
        int max = objPropName.length;

        for (int i = 0; i < max; i++) {
            if (objPropName[i].equalsIgnoreCase("RuntimeSeries")
                    || objPropName[i].equalsIgnoreCase("RuntimeCategory")
                    || objPropName[i].equalsIgnoreCase("RuntimeValue")) {
                continue;
            }

            JetProperty prop = obj.nameToProperty(objPropName[i]);
            ObjectLogicFactory.getViewLogic().setProperty(obj, prop);
        }
    }

    /**
     * Computes the paper bounds for the given legend placement index (1 to 4).
     *
     * @param placement int
     * @return Rectangle
     */
    public Rectangle reloadPaperBoundsByLegendPlacement(int placement) {
        // The border takes up lineWidth on every side: 0 when the border style is 0, otherwise the
        // pen width truncated to int. For a 500 by 335 platform with a pen width of 2, the inner
        // bounds are x 2, y 2, width 496, height 331.
        ChartPlatformProperties prop = this.getChartPlatformProperties();
        int lineWidth;
        if (prop.getBackground().getBorderStyle() == 0) {
            lineWidth = 0;
        } else {
            lineWidth = (int) prop.getBackground().getPen().getPenWidth();
        }
        int boundWidth = this.width.intValue() - 2 * lineWidth;
        int boundHeight = this.height.intValue() - 2 * lineWidth;
        Rectangle innerBounds = new Rectangle(lineWidth,
                lineWidth, boundWidth, boundHeight);

        // getPaper is passed in, but computePaperBounds reads only the inner bounds and the
        // placement.
        return computePaperBounds(this.getPaper(), innerBounds, placement);
    }

    /**
     * @param show boolean
     * @return Rectangle
     */
    public Rectangle reloadPaperBoundsByShowLegend(boolean show) {
        ChartPlatformProperties prop = this.getChartPlatformProperties();
        Rectangle rec;

        // When the legend is shown, a legend child must exist, because its placement is read
        // without a null check. A placement of 0 is treated as 2.
        if (show) {
            int placement = this.getLegend().placement.intValue();
            if (placement == 0) {
                placement = 2;
            }
            rec = reloadPaperBoundsByLegendPlacement(placement);
        } else {
            // Same border calculation as reloadPaperBoundsByLegendPlacement. Without a legend the
            // paper is inset a further 10 on each side, so inner bounds of 0, 0, 500, 335 give 10,
            // 10, 480, 315.
            int lineWidth;
            if (prop.getBackground().getBorderStyle() == 0) {
                lineWidth = 0;
            } else {
                lineWidth = (int) prop.getBackground().getPen().getPenWidth();
            }
            int boundWidth = this.width.intValue() - 2 * lineWidth;
            int boundHeight = this.height.intValue() - 2 * lineWidth;
            Rectangle innerBounds = new Rectangle(lineWidth,
                    lineWidth, boundWidth, boundHeight);

            rec = new Rectangle(innerBounds.x + 10, innerBounds.y + 10,
                    innerBounds.width - 20, innerBounds.height - 20);
        }

        return rec;
    }

    /**
     * @param paper JetRptChartPaper
     * @param innerBounds the bounds inside the border
     * @param placement the legend placement index
     * @return Rectangle
     */
    private Rectangle computePaperBounds(JetRptChartPaper paper,
            Rectangle innerBounds, int placement) {
        // For placements 1 and 3 the paper gets 15/16 of the width and 12/16 of the height; for 2
        // and 4 it gets 12/16 of the width and 15/16 of the height. Any other placement leaves the
        // rectangle empty at 0, 0.
        int backgroundWidth = innerBounds.width;
        int backgroundHeight = innerBounds.height;

        Rectangle rec = new Rectangle();

        switch (placement) {
        case 1:
        case 3:
        	// Sizes are computed in float and truncated. For example, width 500 and height 335
        	// with placement 1 give 468 by 251.
        	rec.setSize
        		((int) (backgroundWidth * 15 / 16F), (int) (backgroundHeight * 12 / 16F));
            break;
        case 2:
        case 4: 
        	rec.setSize
        		((int) (backgroundWidth * 12 / 16F), (int) (backgroundHeight * 15 / 16F));
            break;
        default: break;
        }

         // Width and height are read back from the rectangle, so the location step uses the
         // truncated sizes.
         int width = (int) rec.getSize().getWidth();
        int height = (int) rec.getSize().getHeight();

        switch (placement) {
         case 1:
            // Placement 1 centres the paper across the full width and inside the lower 12/16 of
            // the height, which leaves the top 4/16 free. For 500 by 335 at 0, 0: x = (500-468)/2
            // = 16, and y = 335*4/16 + (251-251)/2 = 83.
            rec.setLocation(innerBounds.x + (backgroundWidth - width) / 2,
                    innerBounds.y + backgroundHeight * 4 / 16 +
                    (backgroundHeight * 12 / 16 - height) / 2);

            break;
        case 2:
            // Placement 2 centres the paper inside the left 12/16 of the width and vertically over
            // the full height. For 500 by 335: the size is 375 by 314, x = (375-375)/2 = 0, y =
            // (335-314)/2 = 10.
            rec.setLocation(innerBounds.x + (backgroundWidth * 12 / 16 - width) /
                    2, innerBounds.y + (backgroundHeight - height) / 2);

            break;
        case 3:
            // Placement 3 centres the paper inside the top 12/16 of the height, which leaves the
            // bottom 4/16 free.
            rec.setLocation(innerBounds.x + (backgroundWidth - width) / 2,
                    innerBounds.y + (backgroundHeight * 12 / 16 - height) / 2);

            break;
        case 4:
            // Placement 4 shifts the paper right by 4/16 of the width and centres it inside the
            // remaining 12/16, which leaves the left strip free.
            rec.setLocation(innerBounds.x + backgroundWidth * 4 / 16 +
                    (backgroundWidth * 12 / 16 - width) / 2,
                    innerBounds.y + (backgroundHeight - height) / 2);

            break;
        default: break;
        }

        return rec;
    }
    /**
     * 
     * @see jet.report.JRObjectTemplate#afterInit()
     */
    @Override
    public void afterInit() {
        super.afterInit();

        // The background image file is given the report's resource path only when a report can be
        // found for this chart. Otherwise its path stays as it was.
        JetRptReport report = JetRptReport.getReport(this);
        if (report != null) {
            String resourcePath = report.getResourcePath();

            this.background.fillPattern.imageFile.setPath(resourcePath);
        }
    }
    /**
     * @param groupInfo GroupInfo
     */
    public void setCagegoryGroupInfo(GroupInfo groupInfo) {
        // The group info is stored first. The reorder below then swaps the category function among
        // the children, and only after that is the flag updated to match whether the new group
        // info carries a function.
        categoryGroupInfo.setGroupInfo(groupInfo);

        // haveCategorySF is set after the reorder because findSpecialFunction consults the flag
        // while reorderSpecialFunctions runs, and must still find the old category function.
        reorderSpecialFunctions(groupInfo.getSpecialFunction(), false);

        if (groupInfo.getSpecialFunction() != null) {
            haveCategorySF.set(true);
        } else {
            haveCategorySF.set(false);
        }
    }

    /**
     * @param groupInfo GroupInfo
     */
    public void setSeriesGroupInfo(GroupInfo groupInfo) {
        // The series function is put first among the children by reorderSpecialFunctions, so
        // findSpecialFunction(true) can take the first SpecialFunction child once haveSeriesSF is
        // true.
        seriesGroupInfo.setGroupInfo(groupInfo);

        // haveSeriesSF is set after the reorder for the same reason.
        reorderSpecialFunctions(groupInfo.getSpecialFunction(), true);

        if (groupInfo.getSpecialFunction() != null) {
            haveSeriesSF.set(true);
        } else {
            haveSeriesSF.set(false);
        }
    }

    /**
     * @return GroupInfo
     */
    public GroupInfo getCategoryGropInfo() {
        // Modifies the GroupInfo returned by the stored property, setting its special function to
        // the category function found among the children, which is null when haveCategorySF is
        // false.
        GroupInfo groupInfo = categoryGroupInfo.getGroupInfo();
        groupInfo.setSpecialFunction(this.findSpecialFunction(false));

        return groupInfo;
    }

    /**
     * @return GroupInfo
     */
    public GroupInfo getSeriesGropInfo() {
        // Same as getCategoryGropInfo for the series side. The function comes from the first
        // SpecialFunction child when haveSeriesSF is true.
        GroupInfo groupInfo = seriesGroupInfo.getGroupInfo();
        groupInfo.setSpecialFunction(this.findSpecialFunction(true));

        return groupInfo;
    }

    /**
     * A static cache shared by every JetRptChartPlatform. It is filled on the first call to
     * getIndecialMap and returned unchanged after that.
     */
    private static HashMap indecialMapCache = null;

    /**
     * Returns the index map of all the properties. The index cache for all the
     * JetRptChartPlatform Object
     *
     * @return HashMap
     */
    @Override
    public HashMap getIndecialMap() {
        // After the first call, both the superclass map and the names below are read from the
        // cache and never rebuilt.
        if (indecialMapCache != null) {
            return indecialMapCache;
        }

        indecialMapCache = new HashMap();

        HashMap map = super.getIndecialMap();
        indecialMapCache.putAll(map);

        // The new indices carry on from the size of the superclass map. If that map has N entries,
        // PlatformBackgroundBorderPenTransparency gets N, CategorySpecialOperators gets N+1, and
        // so on. Reordering or inserting a put below changes the index of every later name.
        int length = map.size();

        indecialMapCache.put("PlatformBackgroundBorderPenTransparency",
                new Integer(length++));
        indecialMapCache.put("CategorySpecialOperators",
                new Integer(length++));
        indecialMapCache.put("AntiAliasing", new Integer(length++));
        indecialMapCache.put("BLValue", new Integer(length++));
        indecialMapCache.put("Section", new Integer(length++));
        indecialMapCache.put("ColumnNumber", new Integer(length++));
        indecialMapCache.put("CategorySpecialNames",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternImageFile",
                new Integer(length++));
        indecialMapCache.put("StyleList", new Integer(length++));
        indecialMapCache.put("BLSeries", new Integer(length++));
        indecialMapCache.put("CategoryEndOffset",
                new Integer(length++));
        indecialMapCache.put("Cache", new Integer(length++));
        indecialMapCache.put("SeriesValueEncoding",
                new Integer(length++));
        indecialMapCache.put("SeriesFilter", new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternImageX",
                new Integer(length++));
        indecialMapCache.put("CategoryOthersName",
                new Integer(length++));
        indecialMapCache.put("GroupValueFormat",
                new Integer(length++));
        indecialMapCache.put("SeriesSelectN", new Integer(length++));
        indecialMapCache.put("HaveCategorySpecialFuncation",
                new Integer(length++));
        indecialMapCache.put("RuntimeSeries", new Integer(length++));
        indecialMapCache.put("PrimaryDataFilter",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternGradientStyle",
                new Integer(length++));
        indecialMapCache.put("CategorySelectType",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternImageY",
                new Integer(length++));
        indecialMapCache.put("PlatformBackgroundRight",
                new Integer(length++));
        indecialMapCache.put("CategorySpecialOpNum",
                new Integer(length++));
        indecialMapCache.put("GotoDetail", new Integer(length++));
        indecialMapCache.put("SeriesSortOrder",
                new Integer(length++));
        indecialMapCache.put("ZHyperLinkTarget",
                new Integer(length++));
        indecialMapCache.put("PlatformBackgroundLeft",
                new Integer(length++));
        indecialMapCache.put("HyperLinkTarget",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundBorderPenStyle",
                new Integer(length++));
        indecialMapCache.put("SeriesSelectType",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternGradientStartY",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundBorderPenEndCaps",
                new Integer(length++));
        indecialMapCache.put("HintPercentFilter",
                new Integer(length++));
        indecialMapCache.put("BLCategory", new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternGradientStartX",
                new Integer(length++));
        indecialMapCache.put("ExternalTitle",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternTextureBackColor",
                new Integer(length++));
        indecialMapCache.put("CategorySelectStartPosition",
                new Integer(length++));
        indecialMapCache.put("CategoryKeepOthers",
                new Integer(length++));
        indecialMapCache.put("SeriesStartOffset",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternGradientEndX",
                new Integer(length++));
        indecialMapCache.put("SeriesSpecialOpNum",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundBorderPenOutlined",
                new Integer(length++));
        indecialMapCache.put("RowNumber", new Integer(length++));
        indecialMapCache.put("SortCategory", new Integer(length++));
        indecialMapCache.put("SeriesEndOffset",
                new Integer(length++));
        indecialMapCache.put("SeriesGroupType",
                new Integer(length++));
        indecialMapCache.put("CategorySortBy", new Integer(length++));
        indecialMapCache.put("PatternList", new Integer(length++));
        indecialMapCache.put("CategorySpecialOperands",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternImageLayout",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundBorderPenThickness",
                new Integer(length++));
        indecialMapCache.put("ChartDefinition",
                new Integer(length++));
        indecialMapCache.put("LeftMargin", new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternImageWidth",
                new Integer(length++));
        indecialMapCache.put("Alt", new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundBorderPenLineJoint",
                new Integer(length++));
        indecialMapCache.put("BindedPatterns",
                new Integer(length++));
        indecialMapCache.put("NeedCreateChartDataSetModel",
                new Integer(length++));
        indecialMapCache.put("SeriesKeepOthers",
                new Integer(length++));
        indecialMapCache.put("CategorySelectN",
                new Integer(length++));
        indecialMapCache.put("PlatformBackgroundTop",
                new Integer(length++));
        indecialMapCache.put("StyleInherit", new Integer(length++));
        indecialMapCache.put("TopMargin", new Integer(length++));
        indecialMapCache.put("ReverseSeries",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundBorderPenVariabledDash",
                new Integer(length++));
        indecialMapCache.put("SeriesSpecialOperators",
                new Integer(length++));
        indecialMapCache.put("AutoLayout", new Integer(length++));
        indecialMapCache.put("SeriesOthersName",
                new Integer(length++));
        indecialMapCache.put("XHyperLinkTarget",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternImageHeight",
                new Integer(length++));
        indecialMapCache.put("CategoryStartOffset",
                new Integer(length++));
        indecialMapCache.put("CategoryFilter",
                new Integer(length++));
        indecialMapCache.put("SecondaryDataFilter",
                new Integer(length++));
        indecialMapCache.put("RuntimeCategory",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternGradientEndY",
                new Integer(length++));
        indecialMapCache.put("IsBVData", new Integer(length++));
        indecialMapCache.put("RightMargin", new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternTextureForeColor",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternTransparency",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternTextureStyle",
                new Integer(length++));
        indecialMapCache.put("LongDesc", new Integer(length++));
        indecialMapCache.put("SwapGroup", new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternType",
                new Integer(length++));
        indecialMapCache.put("SeriesSpecialOperands",
                new Integer(length++));
        indecialMapCache.put("BindedValues", new Integer(length++));
        indecialMapCache.put("ZHyperLink", new Integer(length++));
        indecialMapCache.put("PlatformBackgroundBottom",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternGradientStartColor",
                new Integer(length++));
        indecialMapCache.put("SeriesSortBy",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternColor",
                new Integer(length++));
        indecialMapCache.put("BottomMargin",
                new Integer(length++));
        indecialMapCache.put("SortSeries", new Integer(length++));
        indecialMapCache.put("SeriesGroupOrder",
                new Integer(length++));
        indecialMapCache.put("HintFilter", new Integer(length++));
        indecialMapCache.put("CategoryGroupOrder",
                new Integer(length++));
        indecialMapCache.put("ShowLegend", new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundBorderStyle",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundFillPatternGradientEndColor",
                new Integer(length++));
        indecialMapCache.put("HyperLink", new Integer(length++));
        indecialMapCache.put("HaveSeriesSpecialFuncation",
                new Integer(length++));
        indecialMapCache.put(
                "PlatformBackgroundBorderPenColor",
                new Integer(length++));
        indecialMapCache.put("Interactive", new Integer(length++));
        indecialMapCache.put("SeriesSpecialNames",
                new Integer(length++));
        indecialMapCache.put("CategorySortOrder",
                new Integer(length++));
        indecialMapCache.put("BoundDataContainer",
                new Integer(length++));
        indecialMapCache.put("SeriesSelectStartPosition",
                new Integer(length++));
        indecialMapCache.put("ReverseCategory",
                new Integer(length++));
        indecialMapCache.put("RuntimeValue", new Integer(length++));
        indecialMapCache.put("SameLevel", new Integer(length++));
        indecialMapCache.put("XHyperLink", new Integer(length++));
        indecialMapCache.put("CategoryGroupType",
                new Integer(length++));

        // The returned map is the shared static instance, so a caller that changes it changes it
        // for every platform.
        return indecialMapCache;
    }

    /**
     * Static and shared by all instances. It maps each group heading to the list of property names
     * under it, in insertion order, and getPropGrpsDesc returns it.
     */
    private static final HashVector propGroupsDesc = new HashVector(8);
    static {

        // Filled once when the class loads. Each group is put under its name and lists property
        // names as strings, some from this class and some inherited, such as X, Style and
        // TOCAnchor.
        Vector geometry = null;
        Vector css = null;

        String name = "Geometry";
        geometry = new Vector(4);
        geometry.add("X");
        geometry.add("Y");
        geometry.add("Width");
        geometry.add("Height");
        propGroupsDesc.put(name, geometry);

        name = "CSS";
        css = new Vector(3);
        css.add("Style");
        css.add("class");
        propGroupsDesc.put(name, css);

        name = "Others";
        Vector others = new Vector(8);
        others.add("position");
        others.add("ExportToDHTML");
        others.add("Invisible");
        others.add("Suppressed");
        others.add("SuppressedIfNoRecords");
        others.add("ExportToCSV");
        others.add("ExportToXLS");

        // Cache and Alt, which are defined in this class, are added to the inherited "Others"
        // entries.
        others.add("Cache");
        others.add("Alt");
        propGroupsDesc.put(name, others);

        name = "Excel";
        Vector excel = new Vector(4);
        excel.add("ColumnIndex");
        excel.add("RowIndex");
        excel.add("ColumnNumber");
        excel.add("RowNumber");
        propGroupsDesc.put(name, excel);

        name = "TOC";
        Vector section = new Vector(2);
        section.add("TOCAnchor");
        section.add("AnchorDispValue");
        propGroupsDesc.put(name, section);

        name = "Platform";
        Vector platform = new Vector(3);
        platform.add("ShowLegend");
        platform.add("AntiAliasing");
        platform.add("PatternList");
        propGroupsDesc.put(name, platform);

        name = "Background";
        Vector background = new Vector(32);
        // These names match the PlatformBackground entries in getIndecialMap.
        background.add("PlatformBackgroundBorderStyle");
        background.add("PlatformBackgroundBorderPenStyle");
        background.add("PlatformBackgroundBorderPenColor");
        background.add("PlatformBackgroundBorderPenTransparency");
        background.add("PlatformBackgroundBorderPenThickness");
        background.add("PlatformBackgroundBorderPenEndCaps");
        background.add("PlatformBackgroundBorderPenLineJoint");
        background.add("PlatformBackgroundBorderPenOutlined");
        background.add("PlatformBackgroundBorderPenVariabledDash");
        background.add("PlatformBackgroundFillPatternType");
        background.add("PlatformBackgroundFillPatternTransparency");
        background.add("PlatformBackgroundFillPatternColor");
        background.add("PlatformBackgroundFillPatternTextureStyle");
        background.add("PlatformBackgroundFillPatternTextureForeColor");
        background.add("PlatformBackgroundFillPatternTextureBackColor");
        background.add("PlatformBackgroundFillPatternGradientStyle");
        background.add("PlatformBackgroundFillPatternGradientStartColor");
        background.add("PlatformBackgroundFillPatternGradientEndColor");
        background.add("PlatformBackgroundFillPatternGradientStartX");
        background.add("PlatformBackgroundFillPatternGradientStartY");
        background.add("PlatformBackgroundFillPatternGradientEndX");
        background.add("PlatformBackgroundFillPatternGradientEndY");
        background.add("PlatformBackgroundFillPatternImageFile");
        background.add("PlatformBackgroundFillPatternImageLayout");
        background.add("PlatformBackgroundFillPatternImageX");
        background.add("PlatformBackgroundFillPatternImageY");
        background.add("PlatformBackgroundFillPatternImageWidth");
        background.add("PlatformBackgroundFillPatternImageHeight");
        background.add("PlatformBackgroundTop");
        background.add("PlatformBackgroundLeft");
        background.add("PlatformBackgroundRight");
        background.add("PlatformBackgroundBottom");
        propGroupsDesc.put(name, background);

        name = "Data";
        Vector data = new Vector(20);
        // The Data group lists sorting, offsets, filters, hyperlinks and their targets, formats
        // and SwapGroup. These are the settings createFakeData and the hyperlink properties use.
        data.add("SortCategory");
        data.add("SortSeries");
        data.add("ReverseCategory");
        data.add("ReverseSeries");
        data.add("CategoryStartOffset");
        data.add("CategoryEndOffset");
        data.add("SeriesStartOffset");
        data.add("SeriesEndOffset");
        data.add("CategoryFilter");
        data.add("SeriesFilter");
        data.add("PrimaryDataFilter");
        data.add("SecondaryDataFilter");
        data.add("HintFilter");
        data.add("GotoDetail");
        data.add("HyperLink");
        data.add("XHyperLink");
        data.add("ZHyperLink");
        data.add("GroupValueFormat");
        data.add("SeriesValueEncoding");
        data.add("SwapGroup");
        data.add("HyperLinkTarget");
        data.add("XHyperLinkTarget");
        data.add("ZHyperLinkTarget");
        data.add("HintPercentFilter");
        propGroupsDesc.put(name, data);

        name = "Accessibility";
        Vector accessibility = new Vector(4);
        // The accessibility group puts LongDesc and ExternalTitle from this class together with
        // ExternalCSSClassValue and ExternalID.
        accessibility.add("ExternalCSSClassValue");
        accessibility.add("LongDesc");
        accessibility.add("ExternalTitle");
        accessibility.add("ExternalID");
        propGroupsDesc.put(name, accessibility);
    }

    /**
     * @return HashVector
     */
    @Override
    public HashVector getPropGrpsDesc() {
        return propGroupsDesc;
    }

    /**
     * @return SpecialFunction
     */
    public SpecialFunction getCategorySpecialFunction() {
        // Delegates to findSpecialFunction with isSeries false, so the result depends on
        // haveCategorySF and on the order of the children.
        return this.findSpecialFunction(false);
    }

    /**
     * @return SpecialFunction
     */
    public SpecialFunction getSeriesSpecialFunction() {
        return this.findSpecialFunction(true);
    }

    /**
     * Returns the series or category special function among the children.
     * The series function comes first; the category function is the second
     * one, or the first one when there is no series function.
     *
     * @param isSeries boolean
     * @return SpecialFunction
     */
    private SpecialFunction findSpecialFunction(boolean isSeries) {
        // Only the first two SpecialFunction children are recorded, counted in child order and
        // ignoring other children.
        Vector tmp = this.getChildren();
        int index = 0;
        SpecialFunction firstFunction = null;
        SpecialFunction secondFunction = null;

        for (int i = 0; i < tmp.size(); i++) {
            if (tmp.elementAt(i) instanceof SpecialFunction) {
                if (index == 0) {
                    firstFunction = (SpecialFunction) tmp.elementAt(i);
                } else if (index == 1) {
                    secondFunction = (SpecialFunction) tmp.elementAt(i);
                }

                index++;
            }
        }

        SpecialFunction ret = null;

        // The series function is the first one found and requires haveSeriesSF. The category
        // function requires haveCategorySF and is the second one, or the first when there is only
        // one. With children A and B and both flags true, series gets A and category gets B.
        if (isSeries && haveSeriesSF.get()) {
            ret = firstFunction;
        } else if (!isSeries && haveCategorySF.get()) {
            if (secondFunction != null) {
                ret = secondFunction;
            } else {
                ret = firstFunction;
            }
        }

        return ret;
    }

    /**
     * Replaces the series or category special function, keeping the series
     * function before the category function among the children.
     */
    private void reorderSpecialFunctions(SpecialFunction sp, boolean isSeries) {
        // Both current functions are read with the flags as they are now, which is why the callers
        // change a flag only after this method returns.
        SpecialFunction series = this.findSpecialFunction(true);
        SpecialFunction cate = this.findSpecialFunction(false);

        // For the series side, both old functions are removed, and then sp followed by the old
        // category function are added back, so the series function comes first. A null sp removes
        // the series function.
        if (isSeries) {
            if (series != null) {
                ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) series);
            }

            if (cate != null) {
                ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) cate);
            }

            if (sp != null) {
                ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject) sp);
            }

            if (cate != null) {
                ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject) cate);
            }
        } else {
            // For the category side, the old series function is added back first and sp after it.
            // With no series function, sp becomes the only SpecialFunction child.
            if (series != null) {
                ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) series);
            }

            if (cate != null) {
                ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) cate);
            }

            if (series != null) {
                ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject) series);
            }

            if (sp != null) {
                ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject) sp);
            }
        }
    }

    /**
     * @return Hashtable
     */
    public Hashtable getSumInfo() {
        // The result holds two vectors of Hashtables with keys sum_on, function, groupby and
        // specialfunction_Key. Key Short 0 holds the first group and key Short 1 the rest.
        Hashtable sumInfo = new Hashtable();

        Vector of_allSumInfo = null;
        Vector of_categorySumInfo = null;

        Hashtable ht_sum_on_info = null;

        DataSet ds_chart_ds = null;

        JetUSummary u = null;

        String ls_sum_on = null;
        String ls_sum_on_function = null;
        String ls_sum_on_group_by = null;
        String ls_sum_on_specialfunction_key = null;

        of_allSumInfo = new Vector();
        of_categorySumInfo = new Vector();

        int categoryCount = 0;
        int total = 0;

        ChartDefinition def = getDefinition();

        // categoryCount is the size of the Y1 datasets list. Indexed fields at positions below it
        // go to key 0, and the rest to key 1.
        categoryCount = def.getY1Datasets().size();

        String[] datasets = def.getIndexedFieldNames();

        total = datasets.length;

        // For example, with three indexed fields and two Y1 datasets, fields 0 and 1 go to key 0
        // and field 2 to key 1. A field whose resource is not a JetUSummary is skipped, so each
        // vector can be shorter than its share.
        for (int i = 0; i < total; i++) {
            
            // With data inheritance on, the dataset comes from the data container in use and falls
            // back to this chart's own dataSet when that is null. The lookup is repeated on every
            // pass of the loop.
            if(dataInherit.booleanValue()) {
            	ds_chart_ds = ObjectLogicFactory.getDataContainerLogic().
            	getUsedDataSet(ObjectLogicFactory.getDataContainerLogic().
            			getDataContainer(this, true));
            	if (ds_chart_ds == null) {
            		ds_chart_ds = (DataSet) this.dataSet.getObject();
            	}
            }else {
            	ds_chart_ds = (DataSet) this.dataSet.getObject();
            } 

            if (i < categoryCount) {
                Object resource = ds_chart_ds.getResourceByName(datasets[i]);

                if (resource instanceof JetUSummary) {
                    u = (JetUSummary) resource;
                    ls_sum_on = u.fldName.get();
                    ls_sum_on_function = u.getFunction();
                    ls_sum_on_group_by = u.getGroupByFld();
                    ls_sum_on_specialfunction_key = u.getSpecFuncKey();

                    ht_sum_on_info = new Hashtable();
                    ht_sum_on_info.put("sum_on", ls_sum_on);
                    ht_sum_on_info.put("function", ls_sum_on_function);
                    ht_sum_on_info.put("groupby", ls_sum_on_group_by);
                    ht_sum_on_info.put("specialfunction_Key",
                            ls_sum_on_specialfunction_key);
                    of_allSumInfo.add(ht_sum_on_info);
                }
            } else {
                Object resource = ds_chart_ds.getResourceByName(datasets[i]);

                if (resource instanceof JetUSummary) {
                    u = (JetUSummary) resource;
                    ls_sum_on = u.fldName.get();
                    ls_sum_on_function = u.getFunction();
                    ls_sum_on_group_by = u.getGroupByFld();
                    ls_sum_on_specialfunction_key = u.getSpecFuncKey();

                    ht_sum_on_info = new Hashtable();

                    ht_sum_on_info.put("sum_on", ls_sum_on);
                    ht_sum_on_info.put("function", ls_sum_on_function);
                    ht_sum_on_info.put("groupby", ls_sum_on_group_by);
                    ht_sum_on_info.put("specialfunction_Key",
                            ls_sum_on_specialfunction_key);
                    of_categorySumInfo.add(ht_sum_on_info);
                }
            }
        }

        // The keys are Short objects, so callers must use Short 0 and Short 1, not Integer, to get
        // the vectors.
        sumInfo.put(new Short((short) 0), of_allSumInfo);
        sumInfo.put(new Short((short) 1), of_categorySumInfo);

        return sumInfo;
    }

    /**
     * @param infos JetChartCreateInfos
     */
    public void setCreateInfoAndDataSet(JetChartCreateInfos infos) {
        // setCreateInfos replaces the definition and BV-data flag, and then the dataset is taken
        // from the same infos.
        this.setCreateInfos(infos);
        this.dataSet.setObject(infos.getDataset());
    }

    /**
     * This method returns the category and series display name. If this chart
     * is not a BVData Chart, null is returned. When it is a BVData Chart, the
     * returned String[] consists of null or not null, depending on whether it
     * has category & series.
     *
     * @return String[]
     */
    public String[] getCategoryAndSeriesDisplayName() {
        // Returns null when the chart is not BV data. Otherwise it returns a two-element array
        // with the category display name in slot 0 and the series display name in slot 1, and a
        // slot stays null when the name or its data element is missing.
        String[] ret = null;

        ChartDefinition def = this.definition.getChartDefinition();

        if (this.isBVData.booleanValue()) {
            ret = new String[2];

            // Both names are looked up in the dataset used by this chart through the data-set
            // logic, and only when the definition actually names a category or series.
            DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(this);
            String category = def.getCategory();
        	BLNode categoryBlNode = null;
            if(category != null) {
            categoryBlNode = ObjectLogicFactory.getDataSetLogic().
            						getRefDataElement(ds,
                     		 category);
            }
           
            if (categoryBlNode != null)
                ret[0] = categoryBlNode.getDisplayName();

            String series = def.getSeries();
            BLNode seriesBlNode = null;
            if(series != null) {
            	seriesBlNode = 
                        ObjectLogicFactory.getDataSetLogic().
                      getRefDataElement(ds, series);
            }

            if (seriesBlNode != null)
                ret[1] = seriesBlNode.getDisplayName();
        }

        return ret;
    }
}
