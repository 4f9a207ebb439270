package jet.datastream;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.properties.ChartLabelProperties;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartRenderTools;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSChartPlatform extends DSContainer {


    private Color backgroundColor;
    private DSChartDataLoader dataLoader;           // Object which processes data
    private DSChartPropertiesLoader propertiesLoader;
    private ChartPlatform chartPlatform;
    private boolean initialized = false;            // Indicate whether the data and properties loaders
    // have been initialized or not.
    private boolean dataReady = false;

    private static String categoriesKeyName = "CATEGORIES";
    private static String seriesKeyName = "SERIES";
    private static String valuesKeyName = "VALUES";

    private java.util.List categories = null;
    private java.util.List serieses = null;
    private java.util.List dataCube = null;
    private Hashtable stringValueMap = null;
    private int xGroupIndex = -1;
    private int zGroupIndex = -1;

    // If aliasFlag is true, the alias name arrays are streamed with the properties
    private boolean aliasFlag = false;

    private int aliasCategoryCount = 0;
    private int aliasSeriesCount = 0;

    private Vector aliasCategory = null;
    private Vector aliasSeries = null;

    private String[] displayValueNames;

    private String catSpecF;
    private String seriSpecF;
    private int version = 0;

    private boolean onDemandAndInherit = false;
    private String[] categoryAndSeriesDisplayName = null;

    public DSChartPlatform() {
        dataLoader = new DSChartDataLoader(this);
        propertiesLoader = new DSChartPropertiesLoader(this);
    }

    public DSChartPlatform(boolean designMode) {
        dataLoader = new DSChartDataLoader(this);
        propertiesLoader = new DSChartPropertiesLoader(this);
    }

    /**
     * Reads the properties of this object from a data stream.
     *
     * @param inStream the stream to read the properties from.
     */
    @Override
    protected void readProperties(java.io.DataInput inStream, DSDataStreamable streamResult) throws java.io.IOException, jet.JRStopEngineException {
        super.readProperties(inStream, streamResult);
        if (inStream instanceof VersionControlable){
            version = ((VersionControlable)inStream).getVersion();
            if (version > 262145 || version == 0)
            {


                // Alias name
                aliasFlag = inStream.readBoolean();

                if (aliasFlag){
                    aliasCategoryCount = inStream.readShort();
                    aliasCategory = new Vector(aliasCategoryCount);
                    for (int i = 0; i < aliasCategoryCount; i++)
                        aliasCategory.add(inStream.readUTF());

                    aliasSeriesCount = inStream.readShort();
                    aliasSeries = new Vector(aliasSeriesCount);
                    for (int i = 0; i < aliasSeriesCount; i++)
                        aliasSeries.add(inStream.readUTF());
                }

                  setDataReady(inStream.readBoolean());

                if (dataReady) {
                    readData(inStream);
                }

                boolean hasAliasName = inStream.readBoolean();
                if (hasAliasName) {
                    int chartValueSize = inStream.readInt();
                    displayValueNames = new String[chartValueSize];
                    for (int i = 0; i < chartValueSize; i++) {
                        displayValueNames[i] = inStream.readUTF();
                    }
                }
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6300055);
                }
            }
            else
            {

                DSChartDataLoader723 dataLoader723 = new DSChartDataLoader723(this);
                dataLoader = dataLoader723;
                dataLoader723.readGroupData(inStream, streamResult);

                propertiesLoader = new DSChartPropertiesLoader723(this, dataLoader723);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6300054, propertiesLoader);
                }

                if (version >= 131101 || version == 0){
                    // Alias name
                    aliasFlag = inStream.readBoolean();
                    if (aliasFlag){
                        aliasCategoryCount = inStream.readShort();
                        aliasCategory = new Vector(aliasCategoryCount);
                        for (int i = 0; i < aliasCategoryCount; i++)
                            aliasCategory.add(inStream.readUTF());
                        aliasSeriesCount = inStream.readShort();
                        aliasSeries = new Vector(aliasSeriesCount);
                        for (int i = 0; i < aliasSeriesCount; i++)
                            aliasSeries.add(inStream.readUTF());
                    }
                }
            }
            if (version >= 262176 || version == 0){

                boolean hasInfo = inStream.readBoolean();
                if (hasInfo)
                    catSpecF = inStream.readUTF();
                hasInfo = inStream.readBoolean();
                if (hasInfo)
                    seriSpecF = inStream.readUTF();
            }

            if (version >= 262177 || version == 0){
                onDemandAndInherit = inStream.readBoolean();
            }

            if (version >= 262400 || version == 0){
                boolean hasData = inStream.readBoolean();
                if (hasData){
                    categoryAndSeriesDisplayName = new String[2];
                    categoryAndSeriesDisplayName[0] = inStream.readUTF();
                    hasData = inStream.readBoolean();
                    if (hasData){
                        categoryAndSeriesDisplayName[1] = inStream.readUTF();
                    }
                }
            }
        }
    }


    /**
     * Writes the properties of this object to a data stream.
     *
     * @param outStream the stream to write the properties from.
     */
    public void writeProperties(java.io.DataOutput outStream) throws java.io.IOException {
        super.writeProperties(outStream);

        outStream.writeBoolean(aliasFlag);
        if (aliasFlag){
            outStream.writeShort(aliasCategoryCount);

            for (int i = 0; i < aliasCategoryCount; i++){
                outStream.writeUTF((String) aliasCategory.elementAt(i));
            }

            outStream.writeShort(aliasSeriesCount);

            for (int i = 0; i < aliasSeriesCount; i++){
                outStream.writeUTF((String) aliasSeries.elementAt(i));
            }
        }

        outStream.writeBoolean(dataReady);
        if (dataReady) {
            writeData(outStream);
        }

        boolean hasAliasName = displayValueNames != null;
        outStream.writeBoolean(hasAliasName);
        if (hasAliasName) {
            int size = displayValueNames.length;
            outStream.writeInt(size);
            for (int i = 0; i < size; i++) {
                outStream.writeUTF(displayValueNames[i]);
            }
        }


        if (catSpecF != null){
            outStream.writeBoolean(true);
            outStream.writeUTF(catSpecF);
        }
        else
            outStream.writeBoolean(false);

        if (seriSpecF != null){
            outStream.writeBoolean(true);
            outStream.writeUTF(seriSpecF);
        }
        else
            outStream.writeBoolean(false);

        outStream.writeBoolean(onDemandAndInherit);
        if (categoryAndSeriesDisplayName != null){
            outStream.writeBoolean(true);
            outStream.writeUTF(categoryAndSeriesDisplayName[0]);
            if (categoryAndSeriesDisplayName[1] != null){
                outStream.writeBoolean(true);
                outStream.writeUTF(categoryAndSeriesDisplayName[1]);
            }
            else
                outStream.writeBoolean(false);
        }
        else
            outStream.writeBoolean(false);
    }

    protected int propLength() {
        int length = 0;
        length += super.propLength();

        length += 1;
        if (aliasFlag) {
            length += 4;
            if (aliasCategoryCount != 0) {
                for (int i = 0; i < aliasCategoryCount; i++)
                    length = length + 2 + UTFLength((String) aliasCategory.elementAt(i));
            }

            if (aliasSeriesCount != 0) {
                for (int i = 0; i < aliasSeriesCount; i++)
                    length = length + 2 + UTFLength((String) aliasSeries.elementAt(i));
            }
        }
        length += 1;

        length += getDataLength();

        boolean hasAliasName = displayValueNames != null;
        length += 1;

        if (hasAliasName)
        {
            int size = displayValueNames.length;
            length +=4;

            for(int i=0 ; i < size; i++){
                length = length + 2 + UTFLength(displayValueNames[i]);
            }
        }

        if (catSpecF != null){
            length++;
            length = length + 2 + UTFLength(catSpecF);
        }
        else
            length += 1;

        if (seriSpecF != null){
            length++;
            length = length + 2 + UTFLength(seriSpecF);
        }
        else
            length += 1;

        length += 1;

        if (categoryAndSeriesDisplayName != null){
            length++;
            length = length + 2 + UTFLength(categoryAndSeriesDisplayName[0]);
            if (categoryAndSeriesDisplayName[1] != null){
                length++;
                length = length + 2 + UTFLength(categoryAndSeriesDisplayName[1]);
            }
            else
                length += 1;
        }
        else
            length += 1;
        return length;
    }


    /**
     * Returns a copy of the object.
     *
     * @return the object copy.
     */
    public Object clone() {
        return dup(new DSChartPlatform());
    }

    /**
     * Copies the original object into the clone.
     *
     * @param clone a clone to copy into.
     * @return the object copy.
     */
    public DSChartPlatform dup(DSChartPlatform clone) {
        super.dup(clone);
        clone.setDataReady(dataReady);
        clone.setCategories(categories);
        clone.setSerieses(serieses);
        clone.setDataCube(dataCube);

        clone.aliasCategory = (aliasCategory == null) ? null : (Vector) aliasCategory.clone();
        clone.aliasSeries = (aliasSeries == null) ? null : (Vector) aliasSeries.clone();
        clone.aliasFlag = aliasFlag;
        clone.aliasCategoryCount = aliasCategoryCount;
        clone.aliasSeriesCount = aliasSeriesCount;
        clone.setDisplayValueNames(displayValueNames);
        clone.setOnDemandAndInherit(onDemandAndInherit);
        clone.setCatSpecF(catSpecF);
        clone.setSeriSpecF(seriSpecF);
        clone.setCategoryAndSeriesDisplayName(categoryAndSeriesDisplayName);
        return clone;
    }

    /**
     * Gets the data set for the current chart.
     *
     * @return the data set of the current chart.
     */
    public ChartDataSetModel createChartDataSetModel() {
        return this.dataLoader.createDataSetModel();
    }

    /**
     * createChart when the data set is ready, the dataLoad begin to create
     * the chart platform for paint.
     *
     * @return the chartplatform that was created
     */
    public ChartPlatform createChartPlatform() {

        // create the dataSet in current ChartObject
        ChartDataSetModel vi = dataLoader.createDataSetModel();
        if (vi == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300056);
            }
            return null;
        }

        Object background = null;
        Containable ssisObject = this.getParent();

        while (ssisObject != null) {
            if (ssisObject instanceof DSPage) {
                background = ((DSPage) ssisObject).getDataStream().getCommunicator().getHeaderInfo(0).background;
                break;
            }
            if (((JRObjectResult) ssisObject).getPropertyByName("Background") == null) {
                ssisObject = ((JRObjectResult) ssisObject).getParent();
            } else {
                background = ((JRObjectResult) ssisObject).getPropertyByName("Background").getObject();
                if (background != null) {
                    break;
                } else {
                    ssisObject = ((JRObjectResult) ssisObject).getParent();
                }
            }
        }
        backgroundColor = (Color)background;

        ChartDefinition def = dataLoader.def;

        if (allPrimType10(def)) {
            this.propertiesLoader.platformProperties.setShowLegend(false);
        }

        ChartPlatform chartPlatform = new ChartPlatform(def, vi, this.propertiesLoader.platformProperties);

        chartPlatform.setBounds(this.propertiesLoader.platformBounds);

        ChartCoordinatePaper paper = null;
        if (def.is3DEffect()) {
            paper = new Chart3DPaper(chartPlatform, this.propertiesLoader.paperProperties);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300057, paper);
            }
        } else {
            paper = new Chart2DPaper(chartPlatform, this.propertiesLoader.paperProperties);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300058, paper);
            }
        }

        paper.setBounds(this.propertiesLoader.paperBounds);

        chartPlatform.add(paper);

        ChartLegend legend = null;
        legend = new ChartLegend(chartPlatform, this.propertiesLoader.legendProperties);

        legend.setBounds(this.propertiesLoader.legendBounds);
        chartPlatform.add(legend, 0);

        ChartLabel label = null;
        for (int i = 0; i < this.propertiesLoader.labels.size(); i++) {
            ChartLabelProperties properties = (ChartLabelProperties) (this.propertiesLoader.labels.get(i));
            label = new ChartLabel(properties);
            label.setTitleType(((ChartLabelProperties) this.propertiesLoader.labels.get(i)).getTitleType());
            label.setBounds((Rectangle) this.propertiesLoader.labelBounds.get(i));

            chartPlatform.add(label, 1);
        }

        chartPlatform.init();

        chartPlatform.locate();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300059, chartPlatform);
        }
        return chartPlatform;
    }


    /**
     * repaint repainting the chart object
     */
    public void paint(final Graphics g) {
        if (this.chartPlatform != null && propertiesLoader.getResolution() == this.getResolution()) {
            if (chartPlatform != null && !chartPlatform.isSameRes(this.getResolution())) {
                chartPlatform = createChartPlatform();
                if (chartPlatform == null) {
                    return;
                }
                chartPlatform.setRes(this.getResolution());
            }
        } else {
            init();
            chartPlatform = createChartPlatform();
            if (chartPlatform == null) {
                return;
            }
            chartPlatform.setRes(getResolution());
        }

        BufferedImage bfImg = null;
        Graphics2D g2d = null;
        try {
            g2d = (Graphics2D) g;
        } catch (ClassCastException e) {
            Rectangle bounds = chartPlatform.getBounds();
            bfImg = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_4BYTE_ABGR);
            g2d = (Graphics2D) bfImg.getGraphics();
        }
        if (backgroundColor != null){
            Color oldColor = g2d.getColor();
            g2d.setColor(backgroundColor);
            g2d.fill(new Rectangle(0, 0, chartPlatform.getBounds().width, chartPlatform.getBounds().height));
            g2d.setColor(oldColor);
        }
        chartPlatform.paint(g2d);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300060);
        }
        if (bfImg != null) {
            g.drawImage(bfImg, 0, 0, new Container());
        }
    }


    public java.util.List getHtmlDrilldownMap() {

        String chartHyperLink = (String) (this.getPropertyByName("HyperLink").getObject());
        String chartXHyperLink = (String) (this.getPropertyByName("XHyperLink").getObject());
        String chartZHyperLink = (String) (this.getPropertyByName("ZHyperLink").getObject());

        ChartHtmlMapExport svgExport = new ChartHtmlMapExport(chartPlatform);
        svgExport.exportHTML(chartHyperLink, chartXHyperLink, chartZHyperLink);

        return svgExport.getResultMap();
    }
    public java.util.List getDHtmlDrilldownMap() {

        String chartHyperLink = (String) (this.getPropertyByName("HyperLink").getObject());
        String chartXHyperLink = (String) (this.getPropertyByName("XHyperLink").getObject());
        String chartZHyperLink = (String) (this.getPropertyByName("ZHyperLink").getObject());

        ChartHtmlMapExport svgExport = new ChartHtmlMapExport(chartPlatform);
        svgExport.exportHTML(chartHyperLink, chartXHyperLink, chartZHyperLink);

        return svgExport.getResultMap();
    }

    /** Name, type and "x1,y1,x2,y2" bounds of the platform and of its parts as last painted. */
    public java.util.List getCompInfoForDHTML() {
        return chartPlatform == null ? null : new ChartHtmlMapExport(chartPlatform).getCompInfoForDHTML();
    }

    /**
     * init initializes the data and properties loaders unless this was
     * already done at the current resolution
     */
    public void init() {

        if (!initialized || propertiesLoader.getResolution() != this.getResolution()) {
            this.dataLoader.init();
            this.propertiesLoader.init();
            initialized = true;
        }
    }

    /**
     * Get all properties of this chart and it's children.
     * This method will provide necessary information for Applet to generate a chart.
     * Call this method will automatically load data.
     *
     * @return Map all properties needed for chart.
     */
    public Map getAppletProperties() {

        if(!this.isDataReady())
        {
            if(!initialized)
                init();
            dataLoader.createDataSetModel();
        }

        ArrayList seriesProps = new ArrayList();

        Map properties = buildPropertyMap(getProperties(), this);
        if (propertiesLoader instanceof DSChartPropertiesLoader723)
        {
            properties.put("Version", "723");
            properties.put("CategoryName", getPropertyByName("Category").getNormalObject());
            properties.put("SeriesName", getPropertyByName("Series").getNormalObject());
            properties.put("ValueName", getPropertyByName("Value").getNormalObject());
        }
        else
        {
            boolean useAlias = ((Boolean)getPropertyByName("IsBVData").getObject()).booleanValue();
            if (useAlias)
            {
                Vector aliasValueList = new Vector();
                int aliasCount = displayValueNames == null ? 0 : displayValueNames.length;
                for(int nAlias=0 ; nAlias<aliasCount ; nAlias++)
                    aliasValueList.add(displayValueNames[nAlias]);
                properties.put("ValueName", aliasValueList);
            }
        }
        properties.put(ChartRenderTools.CategoryKey, getCategories());
        properties.put(ChartRenderTools.SeriesKey, getSerieses());
        properties.put(ChartRenderTools.ValueKey, getDataCube());

        Vector propertyMaps = getChildren();
        JRObjectResult node = null;
        String name = null;

        for (int i = 0; i < propertyMaps.size(); i++) {
            node = (JRObjectResult) (propertyMaps.elementAt(i));
            switch (node.getObjectType()) {
                case 69:
                    seriesProps.add(buildPropertyMap(node.getProperties(), node));
                    break;
                case 70:
                    properties.put(ChartRenderTools.legendKey, buildPropertyMap(node.getProperties(), node));
                    break;
                case 72:
                    properties.put(ChartRenderTools.paperKey, buildPropertyMap(node.getProperties(), node));
                    break;
                case 74:
                    properties.put(ChartRenderTools.paperKey, buildPropertyMap(node.getProperties(), node));
                    break;
                case 75:
                    properties.put(ChartRenderTools.paperKey, buildPropertyMap(node.getProperties(), node));
                    break;
            }
        }
        properties.put(ChartRenderTools.labelKey, seriesProps);
        return properties;
    }

    private HashMap buildPropertyMap(Hashtable properties, JRObjectResult res) {
        int propCount = properties.size();
        Enumeration ret = properties.keys();
        HashMap result = new HashMap();
        Propertiable pp = null;
        for (int i = 0; i < propCount; i++) {
            Object key = ret.nextElement();
            pp = null;
            if (((String) key).equals("CategorySelectN")){
                Propertiable templateProp = res.template.getPropertyByName("CategorySelectN");
                if (templateProp != null && templateProp.isChangeByOther())
                {
                    pp = null;
                }
            }else if (((String) key).equals("SeriesSelectN")){
                Propertiable templateProp = res.template.getPropertyByName("SeriesSelectN");
                if (templateProp != null && templateProp.isChangeByOther())
                    pp = null;
            }else{
                pp = res.getPropertyByName((String) key);
            }


            if (pp == null || key == null)
                continue;
            switch (pp.getPropType()) {
                case 2:
                    if (pp.getObject() != null) {
                        result.put(key, ChartRenderTools.mapColorToString((Color) (pp.getObject())));
                    } else {
                        result.put(key, (Object)null);
                    }
                    break;
                case 4:
                    result.put(key, new Integer(Unit.convertUnitToPixel(((Number)pp.getObject()).intValue(), res.getResolution())));
                    break;
                case 7:
                    break;
                case 9:
                    if (pp instanceof PropertyValue){
                        if (pp.getObject() != null)
                        {
                            String tmpStr = "";
                            Vector tmpv = (Vector)pp.getObject();
                            for (int j=0 ; j<tmpv.size() ; j++){
                                tmpStr += tmpv.get(j);
                                if (j != tmpv.size())
                                    tmpStr += '\u0007';
                            }
                            result.put(key, tmpStr);
                        }else{
                            result.put(key, (Object)null);
                        }
                    }else{
                        result.put(key, pp.toString());
                    }
                    break;
                default:
                    Object obj = pp.getObject();
                    if (obj != null)
                    {
                        if(isSimpleValue(obj))
                            result.put(key, obj);
                        else
                            result.put(key, obj.toString());
                    }
                    break;
            }
        }
        // store x,y,width,height
        result.put("X", new Integer(Unit.convertUnitToPixel(
                res.getTemplate().getX(res), res.getResolution())));
        result.put("Y", new Integer(Unit.convertUnitToPixel(
                res.getTemplate().getY(res), res.getResolution())));
        result.put("Width", new Integer(Unit.convertUnitToPixel(
                res.getTemplate().getWidth(res), res.getResolution())));
        result.put("Height", new Integer(Unit.convertUnitToPixel(
                res.getTemplate().getHeight(res), res.getResolution())));
        return result;
    }



    private boolean isSimpleValue(Object obj)
    {
        boolean result = false;
        if(obj instanceof Integer || obj instanceof Long || obj instanceof Float
                    || obj instanceof Double || obj instanceof Boolean || obj instanceof String
                    || obj instanceof Map)
            {
            result = true;
        }
        return result;
    }
    public DSChartDataLoader getDataLoader() {
        return dataLoader;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean b) {
        this.dataReady = b;
    }

    public java.util.List getCategories() {
        return categories;
    }

    public void setCategories(java.util.List categories) {
        this.categories = categories;
    }

    public java.util.List getDataCube() {
        return dataCube;
    }

    public void setDataCube(java.util.List dataCube) {
        this.dataCube = dataCube;
    }

    public java.util.List getSerieses() {
        return serieses;
    }

    public void setSerieses(java.util.List serieses) {
        this.serieses = serieses;
    }

    public void readData(DataInput input) throws IOException {
        int categoryCount = input.readInt();
        int seriesCount = input.readInt();
        int valueCount = input.readInt();

        categories = new ArrayList();
        for (int i = 0; i < categoryCount; i++) {
            categories.add(readValue(input));
        }

        // a series count of -1 means there are no series
        if (seriesCount != -1) {
            serieses = new ArrayList();
            for (int i = 0; i < seriesCount; i++) {
                serieses.add(readValue(input));
            }
        }

        int sc = seriesCount == -1 ? 1 : seriesCount;
        dataCube = new ArrayList();
        for (int i = 0; i < valueCount; i++) {
            java.util.List values = new ArrayList();
            dataCube.add(values);
            for (int j = 0; j < sc; j++) {
                java.util.List value = new ArrayList();
                values.add(value);
                for (int k = 0; k < categoryCount; k++) {
                    value.add(readValue(input));
                }
            }
        }
    }

    public void writeData(DataOutput output) throws IOException {
        int categoryCount = categories.size();
        int seriesCount = serieses == null || serieses.size() == 0 ? -1 : serieses.size();
        int valueCount = dataCube.size();

        output.writeInt(categoryCount);
        output.writeInt(seriesCount);
        output.writeInt(valueCount);

        for (int i = 0; i < categoryCount; i++) {
            writeValue(output, categories.get(i));
        }

        for (int i = 0; i < seriesCount; i++) {
            writeValue(output, serieses.get(i));
        }

        int sc = seriesCount == -1 ? 1 : seriesCount;
        for (int i = 0; i < valueCount; i++) {
            java.util.List values = (List) dataCube.get(i);
            for (int j = 0; j < sc; j++) {
                java.util.List value = (List) values.get(j);
                for (int k = 0; k < categoryCount; k++) {
                    writeValue(output, value.get(k));
                }
            }
        }
    }

    public int getDataLength() {
        if (!dataReady) {
            return 0;
        }
        int length = 0;
        int categoryCount = categories.size();
        int seriesCount = serieses == null || serieses.size() == 0 ? -1 : serieses.size();
        int valueCount = dataCube.size();

        length += 12;
        for (int i = 0; i < categoryCount; i++) {
            length += valueLength(categories.get(i));
        }

        for (int i = 0; i < seriesCount; i++) {
            length += valueLength(serieses.get(i));
        }

        int sc = seriesCount == -1 ? 1 : seriesCount;
        for (int i = 0; i < valueCount; i++) {
            java.util.List values = (List) dataCube.get(i);
            for (int j = 0; j < sc; j++) {
                java.util.List value = (List) values.get(j);
                for (int k = 0; k < categoryCount; k++) {
                    length += valueLength(value.get(k));
                }
            }
        }
        return length;
    }

    private Object readValue(DataInput input) throws IOException {
        Object value = null;
        int type = input.readInt();
        switch (type) {
            case 0:
                value = null;
                break;
            case 1:
                value = new Date(input.readLong());
                break;
            case 2:
                value = new Time(input.readLong());
                break;
            case 3:
                value = new Timestamp(input.readLong());
                break;
            case 4:
                value = new Long(input.readLong());
                break;
            case 5:
                value = new Integer(input.readInt());
                break;
            case 6:
                value = new Double(input.readDouble());
                break;
            case 7:
                value = new Float(input.readFloat());
                break;
            case 8:
                if (version < 262400 && version != 0)
                {
                    int length = input.readInt();
                    byte[] utf = new byte[length];
                    for (int i = 0; i < length; i++) {
                        utf[i] = input.readByte();
                    }
                    value = new String(utf);
                }
                else
                {
                    value = new String(input.readUTF());
                }
                break;
            case 9:
                Boolean bValue = new Boolean(input.readBoolean());
                value = bValue;
                break;
        }
        return value;
    }

    private void writeValue(DataOutput output, Object value) throws IOException {
        int type = 0;
        if (value == null) {
            type = 0;
            output.writeInt(type);
        } else if (value instanceof Date) {
            type = 1;
            output.writeInt(type);
            output.writeLong(((Date) value).getTime());
        } else if (value instanceof Time) {
            type = 2;
            output.writeInt(type);
            output.writeLong(((Time) value).getTime());
        } else if (value instanceof Timestamp) {
            type = 3;
            output.writeInt(type);
            output.writeLong(((Timestamp) value).getTime());
        } else if (value instanceof Long) {
            type = 4;
            output.writeInt(type);
            output.writeLong(((Long) value).longValue());
        } else if (value instanceof Integer) {
            type = 5;
            output.writeInt(type);
            output.writeInt(((Integer) value).intValue());
        } else if (value instanceof Double) {
            type = 6;
            output.writeInt(type);
            output.writeDouble(((Double) value).doubleValue());
        } else if (value instanceof Float) {
            type = 7;
            output.writeInt(type);
            output.writeFloat(((Float) value).floatValue());
        } else if (value instanceof String) {
            type = 8;
            output.writeInt(type);
            output.writeUTF((String) value);
        } else if (value instanceof Boolean) {
            type = 9;
            output.writeInt(type);
            output.writeBoolean(((Boolean) value).booleanValue());
        } else if (value instanceof BigDecimal) { // BigDecimal is written as a double
            type = 6;
            output.writeInt(type);
            output.writeDouble(((BigDecimal) value).doubleValue());
        } else {
            throw new RuntimeException("Unsupported data type " + value);
        }
    }

    private int valueLength(Object value) {
        int length = 0;
        int type = 0;
        if (value == null) {
            type = 0;
            length += 4;
        } else if (value instanceof Date) {
            type = 1;
            length += 4;
            length += 8;
        } else if (value instanceof Time) {
            type = 2;
            length += 4;
            length += 8;
        } else if (value instanceof Timestamp) {
            type = 3;
            length += 4;
            length += 8;
        } else if (value instanceof Long) {
            type = 4;
            length += 4;
            length += 8;
        } else if (value instanceof Integer) {
            type = 5;
            length += 4;
            length += 4;
        } else if (value instanceof Double) {
            type = 6;
            length += 4;
            length += 8;
        } else if (value instanceof Float) {
            type = 7;
            length += 4;
            length += 4;
        } else if (value instanceof String) {
            type = 8;
            length += 4;
            length += 2 + UTFLength((String) value);
        } else if (value instanceof Boolean) {
            type = 9;
            length += 4;
            length += 1;
        } else if (value instanceof BigDecimal) {
            type = 6;
            length += 4;
            length += 8;
        } else {
            throw new RuntimeException("Unsupported data type " + value);
        }
        return length;
    }

    /**
     * Calculate all children's bounds and then update it's bounds.
     */
    public void resetBounds() {
        this.propertiesLoader.platformBounds = DSChartPropertiesLoader.getObjectBounds(this);

        Vector propertyMaps = getChildren();
        JRObjectResult node = null;
        String name = null;
        Rectangle bounds = null;
        List seriesBounds = new ArrayList();
        for (int i = 0; i < propertyMaps.size(); i++) {
            node = (JRObjectResult) (propertyMaps.elementAt(i));
            switch (node.getObjectType()) {
                case 69:
                    seriesBounds.add(DSChartPropertiesLoader.getObjectBounds(node));
                    break;
                case 70:
                    this.propertiesLoader.legendBounds = DSChartPropertiesLoader.getObjectBounds(node);
                    break;
                case 72:
                    this.propertiesLoader.paperBounds = DSChartPropertiesLoader.getObjectBounds(node);
                    break;
                default:
                    break;
            }
        }
        this.propertiesLoader.labelBounds = seriesBounds;
    }

    public DbValue[] getGroupNodeValues(String xgroup, String zgroup) {
        DbValue[] values = new DbValue[2];
        if(xgroup != null)
            values[0] = (DbValue)stringValueMap.get(xgroup);
        if(zgroup != null)
            values[1] = (DbValue)stringValueMap.get(zgroup);
        return values;
    }

    public Hashtable getStringValueMap() {
        return stringValueMap;
    }

    public void setStringValueMap(Hashtable stringValueMap) {
        this.stringValueMap = stringValueMap;
    }

    public int getXGroupIndex() {
        return xGroupIndex;
    }

    public void setXGroupIndex(int groupIndex) {
        xGroupIndex = groupIndex;
    }

    public int getZGroupIndex() {
        return zGroupIndex;
    }

    public void setZGroupIndex(int groupIndex) {
        zGroupIndex = groupIndex;
    }

    public void setAlias(boolean flag){
        aliasFlag = flag;
    }

    public void setAliasCategoryName(Vector categoryAliasName){
        aliasCategory = categoryAliasName;
        aliasCategoryCount = categoryAliasName == null ? 0 : categoryAliasName.size();
    }

    public void setAliasSeriesName(Vector seriesAliasName){
        aliasSeries = seriesAliasName;
        aliasSeriesCount = seriesAliasName == null ? 0 : seriesAliasName.size();
    }

    public boolean hasAliasName(){
        return aliasFlag;
    }

    public Vector getAliasCategory(){
        return aliasCategory;
    }

    public Vector getAliasSeries(){
        return aliasSeries;
    }

    private boolean allPrimType10(ChartDefinition def)
    {
        ChartDataSetInfo[] infos = def.getChartDataSetInfos();
        for (ChartDataSetInfo info : infos)
        {
            if (10 != ChartTypeInfo.getPrimType(info.getChartType()))
                return false;
        }
        return true;
    }

    public String[] getDisplayValueNames() {
        return displayValueNames;
    }

    public void setDisplayValueNames(String[] displayValueNames) {
        this.displayValueNames = displayValueNames;
    }

    public DSChartPropertiesLoader getPropertiesLoader(){
        return propertiesLoader;
    }

    public void setCatSpecF(String catSpecF){
        this.catSpecF = catSpecF;
    }

    public void setSeriSpecF(String seriSpecF){
        this.seriSpecF = seriSpecF;
    }

    public String getCatSecF(){
        return catSpecF;
    }

    public String getSeriSpecF(){
        return seriSpecF;
    }

    public boolean isDirty(int currPageIndex)
    {
        return this.getCommunicator().chartInDirtyPages(currPageIndex);
    }

    /*
      * If the 'SwapGroup' property set true, then
      * Category group field and series group field will get exchanged.
      */
    public boolean isSwapGroup()
    {
        return ((Boolean)(this.getPropertyByName("SwapGroup").getObject())).booleanValue();
    }

    public boolean isOnDemandAndInherit() {
        return onDemandAndInherit;
    }

    public void setOnDemandAndInherit(boolean onDemandAndInherit) {
        this.onDemandAndInherit = onDemandAndInherit;
    }

    public void setCategoryAndSeriesDisplayName(String[] s){
        categoryAndSeriesDisplayName = s;
    }

    public String[] getCategoryAndSeriesDisplayName(){
        return categoryAndSeriesDisplayName;
    }
}
