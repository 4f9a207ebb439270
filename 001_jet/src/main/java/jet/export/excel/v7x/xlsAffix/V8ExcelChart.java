package jet.export.excel.v7x.xlsAffix;

import chart.ChartPropertyValues;
import chart.data.Chart1DDataSeries;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSeries;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSeries;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.datastream.JetChartPropertyValues;
import jet.export.excel.ExcelCache;
import jet.export.util.CCUtil;
import jet.report.xls.AreaFormatInfo;
import jet.report.xls.AreaInfo;
import jet.report.xls.AxisInfo;
import jet.report.xls.BarInfo;
import jet.report.xls.Bar_AreaInfo;
import jet.report.xls.Bar_LineInfo;
import jet.report.xls.ChartAreaInfo;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLabelInfo;
import jet.report.xls.ChartPaper2DInfo;
import jet.report.xls.ChartPaper3DInfo;
import jet.report.xls.ColumnInfo;
import jet.report.xls.FontInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.GradientInfo;
import jet.report.xls.Info3D;
import jet.report.xls.LegendInfo;
import jet.report.xls.LineFormatInfo;
import jet.report.xls.LineInfo;
import jet.report.xls.Line_LineInfo;
import jet.report.xls.MarkerFormatInfo;
import jet.report.xls.PatternInfo;
import jet.report.xls.PieInfo;
import jet.report.xls.RadarInfo;
import jet.report.xls.ScatterInfo;
import jet.report.xls.Series2VInfo;
import jet.report.xls.Series3VInfo;
import jet.report.xls.SeriesInfo;
import jet.report.xls.SeriesPattern;
import jet.report.xls.YAxisInfo;
import jet.util.Propertiable;
import jet.util.PropertySetable;

class V8ExcelChart implements ExcelChart {
    private GlobalWorksheet worksheet;
    private ChartInfo chartInfo;
    private Image errorImage;
    private boolean error;
    private DSChartPlatform platform;
    private ExcelCache excelCache;
    private String sheetName;
    private double pixelArea, heightPoints, widthPoints, rowUnits, colUnits;
    private int height, width;

    public V8ExcelChart(GlobalWorksheet worksheet, String sheetName, ExcelCache cache) {
        this.worksheet = worksheet;
        this.sheetName = sheetName;
        this.excelCache = cache;
    }

    @Override
    public ChartInfo getChartInfo() {
        release();
        return chartInfo;
    }

    @Override
    public Image getErrorImage() {
        release();
        return errorImage;
    }

    @Override
    public boolean isError() {
        release();
        return error;
    }

    /**
     * Ensure Release after each time using instance.
     */
    private void release() {
        platform = null;
    }

    @Override
    public void createChartInfo(DSChartPlatform platform) {
        this.platform = platform;
        this.computeDimensions();
        int seriesFlag = 1;
        ChartDataSetModel cdsm = this.platform.createChartDataSetModel();
        ChartDataSetInfo[] infos = cdsm.getDatasetInfos();
        List dss = cdsm.getChartDataSets();
        int index = -1;
        if (infos.length == 1)
            index = 0;
        else if (infos.length == 2) {
            if (dss.get(0) instanceof Chart1DDataSet &&
                dss.get(1) instanceof Chart1DDataSet) {
                if (((Chart1DDataSet) dss.get(0)).getSeriesSize() == 0)
                    index = 1;
                else if (((Chart1DDataSet) dss.get(1)).getSeriesSize() == 0)
                    index = 0;
            } else if (dss.get(0) instanceof Chart2DDataSet &&
                       dss.get(1) instanceof Chart2DDataSet) {
                if (((Chart2DDataSet) dss.get(0)).getSeriesSize() == 0)
                    index = 1;
                else if (((Chart2DDataSet) dss.get(1)).getSeriesSize() == 0)
                    index = 0;
            } else if (dss.get(0) instanceof Chart3DDataSet &&
                       dss.get(1) instanceof Chart3DDataSet) {
                if (((Chart3DDataSet) dss.get(0)).getSeriesSize() == 0)
                    index = 1;
                else if (((Chart3DDataSet) dss.get(1)).getSeriesSize() == 0)
                    index = 0;
            }
        }

        boolean is3D = ChartTypeInfo.getEffect(infos[0].getChartType()) == 4096;
        jet.report.xls.ChartTypeInfo chartTypeInfo = null;
        Info3D info3D = null;
        if (index != -1) {
            int type = infos[index].getChartType();
            int prim = ChartTypeInfo.getPrimType(type);
            int sub = ChartTypeInfo.getSubType(type);
            if (prim == 7) {
                infos[0] = new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES[0][6]);
                cdsm.init();
                dss = cdsm.getChartDataSets();
                type = infos[0].getChartType();
                prim = ChartTypeInfo.getPrimType(type);
                sub = ChartTypeInfo.getSubType(type);
            }
            if (prim == 4)
                is3D = true;
            if (is3D) {
                info3D = new Info3D();
                if (sub == 512)
                    info3D.setCluster(true);
            }
            if ((chartTypeInfo = createChartTypeInfo(prim, sub, is3D, info3D)) != null) {
                seriesFlag = computeFlag1(prim);
            } else {
                errorImage = renderFallbackImage();
                return;
            }
        } else {
            if (infos.length == 2) {
                int type1 = infos[0].getChartType();
                int type2 = infos[1].getChartType();
                int prim1 = ChartTypeInfo.getPrimType(type1);
                int sub1 = ChartTypeInfo.getSubType(type1);
                int prim2 = ChartTypeInfo.getPrimType(type2);
                int sub2 = ChartTypeInfo.getSubType(type2);
                if ((chartTypeInfo = createCombinedInfo(prim1, prim2, sub1, sub2)) != null) {
                    seriesFlag = computeFlag2(prim1, prim2, sub1, sub2);
                } else {
                    errorImage = renderFallbackImage();
                    return;
                }
            } else {
                errorImage = renderFallbackImage();
                return;
            }
        }

        String[] catNames = cdsm.getFilteredCategoryNames();
        if (catNames == null || catNames[0].trim().length() == 0) {
            List categoryNames_ = cdsm.getCategoryNames();
            catNames = new String[categoryNames_.size()];
            for (int i = 0; i < catNames.length; i++) {
                catNames[i] = categoryNames_.get(i).toString();
            }
        }
        chartTypeInfo.setCatName(catNames);
        Vector objects = platform.getChildren();

        short[] showLabels = new short[]{0};
        for (int i = 0; i < objects.size(); i++) {
            boolean dataFound = false;
            JRObjectResult result = (JRObjectResult) objects.get(i);
            switch (result.getObjectType()) {
                case 72:
                case 74:
                case 75:
                    Propertiable p = result.getPropertyByName("ValueLabelPositionList");
                    String str = p.getObject().toString();
                    if (str != null && !str.equals("")) {
                        showLabels = parseNoneFlags(str);
                        dataFound = true;
                    }
                    break;
            }
            if (dataFound)
                break;
        }

        Hashtable noDatalabel = buildBackground(dss, infos, chartTypeInfo, cdsm, showLabels, index);

        //Chart Area
        ChartAreaInfo chartArea =
                buildChartArea(this.platform, "Platform", false);
        //Chart Information
        ChartInfo dataInfo =
                new ChartInfo(0, 0, 0, 0, chartTypeInfo, null, null, null, null,
                              null, null, chartArea, (short) seriesFlag, worksheet);
        applyFilters(this.platform, dataInfo);

        int nSeries = chartTypeInfo.getSeriesSize();
        AreaFormatInfo[] af = null;
        ChartFillPattern[] patterns = null;
        Vector _patterns = (Vector) platform.getPropertyByName("PatternList").
                getObject();
        Hashtable uniquePatterns = new Hashtable();
        Propertiable p = platform.getPropertyByName("BindedValues");
        if (p != null) {
            Vector bindedValues = (Vector) p.getObject();
            Vector bindedPatterns =
                    (Vector) platform.getPropertyByName("BindedPatterns").getObject();
            ChartFillPattern[] uniqueFill = null;
            if (bindedPatterns != null && bindedPatterns.size() != 0)
                uniqueFill = JetChartPropertyValues.mapPatterns(bindedPatterns);
            if (bindedValues != null) {
                for (int i = 0, n = bindedValues.size(); i < n; i++) {
                    uniquePatterns.put(bindedValues.get(i), uniqueFill[i]);
                }
            }
        }

        int length = 0;
        if (_patterns != null && _patterns.size() != 0) {
            patterns = JetChartPropertyValues.mapPatterns(_patterns);
            length = patterns.length;
            af = new AreaFormatInfo[length];
        }
        for (int i = 0; i < length; i++) {
            fillPatternInfo(af, patterns[i], i);
        }

        SeriesPattern[] sps = null;
        String[] categoryNames = chartTypeInfo.getCatName();
        int valuesSize = categoryNames.length;
        //single series: one pattern per data point
        if (chartTypeInfo.getChartType() == 1 ||
            ((chartTypeInfo.getChartType() == 2 ||
              chartTypeInfo.getChartType() == 3) &&
             nSeries == 1)) {
            if (af != null) {
                SeriesInfo si = chartTypeInfo.getSeries(0);
                String key = si.getText();
                int nValues = si.getValues().length;
                sps = new SeriesPattern[nValues];
                boolean vary = varyColors();
                Short showLabel = (Short) noDatalabel.get(key);
                chartTypeInfo.setDataLabel(showLabel.shortValue());
                for (int i = 0; i < sps.length; i++) {
                    SeriesPattern series = null;
                    Object pattern = uniquePatterns.get(categoryNames[i]);
                    if (pattern != null) {
                        AreaFormatInfo[] uniqueColor = new AreaFormatInfo[nValues];
                        fillPatternInfo(uniqueColor, (ChartFillPattern) pattern, i);
                        series = new SeriesPattern((short) i, null,
                                                   uniqueColor[i],
                                                   null, showLabel.shortValue(),
                                                   (short) 0);
                    } else if (vary) {
                        series = new SeriesPattern(
                                (short) i, null, af[i % af.length], null, showLabel.shortValue(),
                                (short) 0);
                    } else {
                        series = new SeriesPattern(
                                (short) i, null, af[0], null, showLabel.shortValue(),
                                (short) 0);
                    }
                    sps[i] = series;
                }
                si.setSeriesPatterns(sps);
            }
        }
        //one pattern per series
        else if (af != null) {
            boolean noDataLabel = true;
            for (int i = 0; i < nSeries; i++) {
                SeriesInfo si =
                        chartTypeInfo.getSeries(i);
                String key = si.getText();
                Object pattern = uniquePatterns.get(key);

                Short showLabel = (Short) noDatalabel.get(key);
                if (showLabel.shortValue() != 0)
                    noDataLabel = false;
                SeriesPattern series;
                if (pattern != null) {
                    AreaFormatInfo[] uniqueColor = new AreaFormatInfo[nSeries];
                    fillPatternInfo(uniqueColor, (ChartFillPattern) pattern, i);

                    series = new SeriesPattern(null, uniqueColor[i], null, showLabel.shortValue(), (short) 0);
                } else {
                    series = new SeriesPattern(null, af[i % af.length], null, showLabel.shortValue(),
                                               (short) 0);
                }
                SeriesPattern[] seriespattern = new SeriesPattern[1];
                seriespattern[0] = series;
                si.setSeriesPatterns(seriespattern);
            }
            if (noDataLabel) {
                chartTypeInfo.setDataLabel((short) 1);
            }
        }
        int[] style = null;
        for (int i = 0; i < objects.size(); i++) {
            JRObjectResult result = (JRObjectResult) objects.elementAt(i);
            switch (result.getObjectType()) {
                case 69:
                    buildAxisLabel(result, chartTypeInfo, dataInfo);
                    break;
                case 70:
                    p = platform.getPropertyByName("ShowLegend");
                    boolean showLegend = ((Boolean) p.getObject()).booleanValue();
                    if (showLegend) {
                        style = buildLegend(result, chartTypeInfo, dataInfo, style);
                    }
                    break;
                case 72:
                    if (is3D) {
                        buildPaper3D(chartTypeInfo, result, info3D, dataInfo);
                    } else {
                        style = buildPaper(chartTypeInfo, result, dataInfo, style);
                    }
                    break;
                case 74:
                    style = buildPaper(chartTypeInfo, result, dataInfo, style);
                    break;
                case 75:
                    buildPaper3D(chartTypeInfo, result, info3D, dataInfo);
                    break;
            }
        }
        //markers are only applied to these chart types
        int type = chartTypeInfo.getChartType();
        if ((type == 4 && !is3D) ||
            type == 16 ||
            type == 15 ||
            type == 6 ||
            (type == 7 && chartTypeInfo.getStyle() != 1)) {
            applyMarkers(chartTypeInfo, nSeries, style);
        }
        chartInfo = dataInfo;
    }

    private void fillPatternInfo(AreaFormatInfo[] af, ChartFillPattern pattern, int i) {
        int color1 = 0, color2 = 0;
        if (pattern == null) {
            af[i] = new AreaFormatInfo(0, 0, (short) 0,
                                       (short) 0, worksheet);
        } else {
            if (pattern instanceof ChartColorPattern) {
                ChartColorPattern colorPattern = (ChartColorPattern) pattern;
                Color fill = colorPattern.getColor();
                if (fill != null) {
                    color1 = colorToRgb(fill);
                    af[i] = new AreaFormatInfo(color1, 0, (short) 1,
                                               (short) 0, worksheet);
                } else {
                    af[i] = new AreaFormatInfo(0, 0, (short) 0,
                                               (short) 0, worksheet);
                }
            } else if (pattern instanceof ChartGradientPattern) {
                ChartGradientPattern gradient = (ChartGradientPattern) pattern;
                int patternStyle = gradient.getPattern();
                Color fill1 = gradient.getStartColor().getColor();
                Color fill2 = gradient.getEndColor().getColor();
                if (fill1 != null)
                    color1 = colorToRgb(fill1);
                if (fill2 != null)
                    color2 = colorToRgb(fill2);
                Point2D.Float start = gradient.getStartPoint();
                Point2D.Float end = gradient.getEndPoint();
                int x1 = (int) ((1 - start.getX()) * 100);
                int y1 = (int) ((1 - start.getY()) * 100);
                int x2 = (int) ((1 - end.getX()) * 100);
                int y2 = (int) ((1 - end.getY()) * 100);
                af[i] = new AreaFormatInfo();
                applyGradient(af[i], patternStyle, color1, color2, x1, y1, x2, y2);
            } else if (pattern instanceof ChartTexturePattern) {
                ChartTexturePattern texture = (ChartTexturePattern) pattern;
                int patternStyle = texture.getPattern();
                Color fill1 = texture.getForeground().getColor();
                Color fill2 = texture.getBackground().getColor();
                if (fill1 != null)
                    color1 = colorToRgb(fill1);
                if (fill2 != null)
                    color2 = colorToRgb(fill2);
                af[i] = new AreaFormatInfo();
                applyTexture(af[i], color1, color2, patternStyle);
            }
        }
    }

    /*
     * Whether each data point gets its own pattern.
     */
    private boolean varyColors() {
        Vector objects = platform.getChildren();
        for (int i = 0; i < objects.size(); i++) {
            JRObjectResult result = (JRObjectResult) objects.elementAt(i);
            if (result.getObjectType() == 72) {
                Propertiable p = result.getPropertyByName("VaryColorByValues");
                if (p != null)
                    return ((Boolean) p.getObject()).booleanValue();
            }
        }
        return false;
    }

    /*
     * In case, we can not composite a compatible chart, we can render it as image.
     */
    private Image renderFallbackImage() {
        int scale = platform.getResolution();
        int w = Unit.convertUnitToPixel(width, scale);
        int h = Unit.convertUnitToPixel(height, scale);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = null;
        try {
            g = image.getGraphics();
            Color c = g.getColor();
            g.setColor(Color.white);
            g.setClip(0, 0, w, h);
            g.fillRect(0, 0, w, h);
            g.setColor(c);
            platform.paint(g);
        } finally {
            if (g != null) {
                g.dispose();
                g = null;
            }
        }
        error = true;
        return image;
    }

    private void computeDimensions() {
        //Calculate height and width of the chart
        width = getIntProperty(platform, "Width");
        height = getIntProperty(platform, "Height");
        heightPoints = Unit.convertUnitToInch(height) * 72.0;
        widthPoints = Unit.convertUnitToInch(width) * 72.0;
        pixelArea = (heightPoints * widthPoints / 4000);
        rowUnits = ((int) Math.sqrt(pixelArea /
                                    (widthPoints / heightPoints)));
        colUnits = (rowUnits * widthPoints / heightPoints);
    }

    private ChartAreaInfo buildChartArea(PropertySetable platform,
                                         String prefix, boolean hasWall) {
        //background fill and border for the given prefix
        String className = prefix + "Background";
        AreaFormatInfo areaInfo = new AreaFormatInfo();
        LineFormatInfo lineInfo = new LineFormatInfo();
        boolean hasFill = hasWall;
        if (hasFill) {
            Propertiable prop = platform.getPropertyByName("ShowWall");
            boolean showWall = true;
            if (prop != null)
                showWall = ((Boolean) platform.getPropertyByName("ShowWall").
                            getObject()).booleanValue();
            if (showWall) {
                String patternType = "WallFillPatternType";
                String patternColor = "WallFillPatternColor";
                int type = ((Number) platform.getPropertyByName(patternType).getObject()).
                        intValue();
                Color color = (Color) platform.getPropertyByName(patternColor).
                              getObject();
                if (type == 0 ||
                    type == 4 ||
                    color == null) {
                    hasFill = false;
                }
            } else {
                hasFill = false;
            }
        }
        String fillName;
        if (!hasFill) {
            fillName = className + "Fill";
        } else {
            fillName = "WallFill";
        }
        applyAreaFill(platform, areaInfo, fillName);

        ChartAreaInfo chartAreaInfo = new ChartAreaInfo(lineInfo, areaInfo);
        int bstyle = ((Number) platform.getPropertyByName(className + "BorderStyle").
                            getObject()).intValue();
        switch (bstyle) {
            case 1:
            case 2:
            case 3:
                chartAreaInfo.setBorder((short) 4);
                break;
            case 4:
                applyBorder(platform, lineInfo, className + "Border");
                chartAreaInfo.setBorderFormat(lineInfo);
                break;
        }
        return chartAreaInfo;
    }

    private void applyAreaFill(PropertySetable platform, AreaFormatInfo info,
                               String prefix) {
        prefix = prefix + "Pattern";
        int gradientPattern = 0;
        int fcolor = 0xFFFFFF, bcolor = 0;
        int ptype = ((Number) platform.getPropertyByName(prefix + "Type").
                     getObject()).intValue();
        switch (ptype) {
            case 0:
                info.setPattern((short) 0);
                break;
            case 1:
                Color pFcolor = (Color) platform.getPropertyByName(prefix +
                        "Color").getObject();
                if (pFcolor != null) {
                    fcolor = pFcolor.getRGB();
                    fcolor = fcolor & 0xFFFFFF;
                } else {
                    //set nofill
                    info.setPattern((short) 0);
                }
                info.setForeColor(fcolor, worksheet);
                break;
            case 2:
                int textureStyle;
                textureStyle = ((Number) platform.getPropertyByName(prefix +
                        "TextureStyle").getObject()).intValue();
                Color fcolor2 = (Color) platform.getPropertyByName(prefix +
                        "TextureForeColor").getObject();
                Color bcolor2 = (Color) platform.getPropertyByName(prefix +
                        "TextureBackColor").getObject();
                if (fcolor2 != null) {
                    fcolor = fcolor2.getRGB();
                    fcolor = fcolor & 0xFFFFFF;
                }
                if (bcolor2 != null) {
                    bcolor = bcolor2.getRGB();
                    bcolor = bcolor & 0xFFFFFF;
                }
                applyTexture(info, fcolor, bcolor, textureStyle);
                break;
            case 3:
                gradientPattern = ((Number) platform.getPropertyByName(prefix +
                        "GradientStyle").getObject()).intValue();
                int x1 = ((Number) platform.getPropertyByName(prefix +
                        "GradientStartX").getObject()).intValue();
                int y1 = ((Number) platform.getPropertyByName(prefix +
                        "GradientStartY").getObject()).intValue();
                int x2 = ((Number) platform.getPropertyByName(prefix +
                        "GradientEndX").getObject()).intValue();
                int y2 = ((Number) platform.getPropertyByName(prefix +
                        "GradientEndY").getObject()).intValue();
                Color startC = (Color) platform.getPropertyByName(prefix +
                        "GradientStartColor").getObject();
                Color endC = (Color) platform.getPropertyByName(prefix +
                        "GradientEndColor").getObject();
                if (startC != null) {
                    fcolor = startC.getRGB();
                    fcolor = fcolor & 0xFFFFFF;
                }
                if (endC != null) {
                    bcolor = endC.getRGB();
                    bcolor = bcolor & 0xFFFFFF;
                }
                applyGradient(info, gradientPattern, fcolor, bcolor, x1, y1, x2, y2);
                break;
            case 4:
                info.setPattern((short) 0); //equivalent to pattern none
        }
    }

    private void applyTexture(AreaFormatInfo info, int foreColor,
                              int backColor, int textureStyle) {
        int pattern = 3;
        switch (textureStyle) {
            case 0:
                pattern = 3;
                break;
            case 1:
                pattern = 44;
                break;
            case 2:
                pattern = 19;
                break;
            case 3:
                pattern = 18;
                break;
            case 4:
                pattern = 42;
                break;
            case 5:
                pattern = 13;
                break;
            case 6:
                pattern = 12;
                break;
            case 7:
                pattern = 4;
                break;
            case 8:
                pattern = 34;
                break;
            case 9:
                pattern = 45;
                break;
            case 10:
                pattern = 47;
                break;
            case 11:
                pattern = -1;
                break;
        }
        if (pattern != -1) {
            info.setPatternInfo(new PatternInfo(foreColor, backColor, pattern, worksheet));
        } else {
            info.setPattern((short) 0);
        }
    }

    private void applyGradient(AreaFormatInfo info, int style, int fcolor,
                               int bcolor,
                               int x1, int y1, int x2, int y2) {
        int pattern = 0;
        int patp = 0;
        switch (style) {
            case 0: {
                if (x1 < x2) {
                    if (y1 < y2) {
                        pattern = 3;
                        patp = 100;
                    } else if (y1 == y2) {
                        pattern = 1;
                        patp = 100;
                    } else {
                        pattern = 2;
                        patp = 100;
                    }
                } else if (x1 > x2) {
                    if (y1 < y2) {
                        pattern = 2;
                        patp = 0;
                    } else if (y1 == y2) {
                        pattern = 1;
                        patp = 0;
                    } else {
                        pattern = 3;
                        patp = 0;
                    }
                } else {
                    if (y1 < y2) {
                        pattern = 0;
                        patp = 0;
                    } else if (y1 > y2) {
                        pattern = 0;
                        patp = 100;
                    } else {
                        pattern = -1;
                    }
                }
                break;
            }
            case 1: {
                if (x1 < x2) {
                    if (y1 < y2) {
                        pattern = 3;
                        patp = -50;
                    } else if (y1 == y2) {
                        pattern = 1;
                        patp = -50;
                    } else {
                        pattern = 2;
                        patp = -50;
                    }
                } else if (x1 > x2) {
                    if (y1 < y2) {
                        pattern = 2;
                        patp = 100;
                    } else if (y1 == y2) {
                        pattern = 1;
                        patp = 100;
                    } else {
                        pattern = 3;
                        patp = 100;
                    }
                } else {
                    if (y1 < y2) {
                        pattern = 0;
                        patp = -50;
                    } else if (y1 == y2) {
                        pattern = -1;
                    } else {
                        pattern = 0;
                        patp = 100;
                    }
                }
                break;
            }
            case 2: {
                pattern = 5;
                patp = 0;
                break;
            }
        }
        if (pattern != -1) {
            info.setGradientInfo(new GradientInfo(fcolor, bcolor, pattern, patp, worksheet));
        } else {
            info.setForeColor(fcolor, worksheet);
        }
    }

    private void applyBorder(PropertySetable setable, LineFormatInfo info,
                             String prefix) {
        //Get pen style
        prefix = prefix + "Pen";
        int pStyle = ((Number) setable.getPropertyByName(prefix + "Style").
                      getObject()).intValue();
        //Get pen color
        Color pColor = (Color) setable.getPropertyByName(prefix + "Color").
                       getObject();
        //Get pen thickness in twips
        int pThickness = (int) (Unit.convertUnitToInch(((Number) setable.
                getPropertyByName(prefix + "Thickness").getObject()).intValue()) *
                                1440.0);

        int color = 0;
        int lineStyle = 5;
        if (pColor != null) {
            color = pColor.getRGB();
            color = color & 0xFFFFFF;
            switch (pStyle) {
                case 0:
                    lineStyle = 0;
                    break;
                case 1:
                case 6:
                    lineStyle = 2;
                    break;
                case 2:
                case 3:
                    lineStyle = 1;
                    break;
                case 4:
                    lineStyle = 3;
                    break;
                case 5:
                case 7:
                case 8:
                    lineStyle = 4;
                    break;
                case 9:
                    lineStyle = 5;
                    break;
            }
        }
        int weight;
        if (pThickness < 20) {
            if (pThickness < 10)
                weight = -1;
            else
                weight = 0;
        } else if (pThickness > 35)
            weight = 2;
        else
            weight = 1;
        info.setLineColor(color, worksheet);
        info.setPattern((short) lineStyle);
        info.setWeight((short) weight);
    }

    private void applyFilters(DSChartPlatform platform, ChartInfo info) {
        Propertiable p = platform.getPropertyByName("PrimaryDataFilter");
        Vector objects = (Vector) p.getObject();
        if (objects != null) {
            applyFilter(objects, sheetName, 1, info);
        }
        p = platform.getPropertyByName("SecondaryDataFilter");
        objects = (Vector) p.getObject();
        if (objects != null) {
            applyFilter(objects, sheetName, 2, info);
        }
        p = platform.getPropertyByName("CategoryFilter");
        objects = (Vector) p.getObject();
        if (objects != null) {
            applyFilter(objects, sheetName, 3, info);
        }
        p = platform.getPropertyByName("SeriesFilter");
        objects = (Vector) p.getObject();
        if (objects != null) {
            applyFilter(objects, sheetName, 4, info);
        }
    }

    private void applyFilter(Vector filters, String sheetName,
                             int filterType,
                             ChartInfo info) {
        short ifmt = -1;
        int units = -1;
        boolean indexOne = true;
        for (int i = 0; i < filters.size(); i++) {
            String option = filters.elementAt(i).toString();
            //There is only one unit option of Y axis
            switch (Integer.valueOf(option.substring(0, 1)).intValue()) {
                case 4:
                    if (filterType == 3) {
                        try {
                            applyCategoryFormula(option, info);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 1:
                    if (ifmt == -1) {
                        String formats = option.substring(1).trim();
                        if (formats.length() != 0)
                            ifmt = worksheet.getFormatIndex(formats,
                                    sheetName);
                    }
                    break;
                case 2:
                    if (ifmt == -1) {
                        String formats = option.substring(1);
                        if (" a".equalsIgnoreCase(formats.substring(formats.length() -
                                2))) {
                            formats = formats.substring(0, formats.length() - 2) + "\\ AM/PM";
                            ifmt = worksheet.getFormatIndex(formats,
                                    sheetName);
                        } else {
                            ifmt = worksheet.getFormatIndex(formats,
                                    sheetName);
                        }
                    }
                    break;
                case 0:
                    if (indexOne) {
                        String nUnits = option.substring(1);
                        if ("Hundreds".equals(nUnits)) {
                            units = 1;
                        } else if ("Thousands".equals(nUnits)) {
                            units = 2;
                        } else if ("Millions".equals(nUnits)) {
                            units = 3;
                        } else if ("Billions".equals(nUnits)) {
                            units = 4;
                        } else if ("Trillions".equals(nUnits)) {
                            units = 5;
                        }
                        indexOne = false;
                    } else {
                        units = -1;
                    }
                    break;
                case 3:
                    if (filterType == 3)
                        truncateCatNames(option, info);
                    break;
            }
        }
        switch (filterType) {
            case 3:
                info.setXIfmt(ifmt);
                break;
            case 1:
                info.setYIfmt(ifmt);
                info.setYScaleUnit(units);
                break;
            case 2:
                info.setY2Ifmt(ifmt);
                info.setY2ScaleUnit(units);
                break;
            case 4:
                info.setZIfmt(ifmt);
                break;
        }
    }

    private void adjustDataLabel(jet.report.xls.ChartTypeInfo info,
                                 int position) {
        //remap the data label by the value label position
        if (info.getChartType() == 1 &&
            (short) 1 == info.getDataLabel()) {
            int dataLabel = 0;
            switch (position) {
                case 0:
                    dataLabel = 1;
                    break;
                case 1:
                    dataLabel = 16;
                    break;
                case 2:
                    dataLabel = 2;
                    break;
            }
            info.setDataLabel((short) dataLabel);
        }
    }

    private int[] appendIndex(int addition, int[] indexs) {
        int[] indexs_;
        if (indexs == null) {
            indexs_ = new int[1];
            indexs_[0] = addition;
        } else {
            int[] newindexs = new int[indexs.length + 1];
            System.arraycopy(indexs, 0, newindexs, 0, indexs.length);
            newindexs[indexs.length] = addition;

            indexs_ = new int[indexs.length + 1];
            System.arraycopy(newindexs, 0, indexs_, 0, indexs.length + 1);
        }
        return indexs_;
    }

    private int[] applyLineBorders(jet.report.xls.ChartTypeInfo info,
                                   int thickness, int nodeStyle, int type,
                                   int[] styles) {
        //line weight from the line thickness
        int weight;
        if (thickness < 3) {
            if (thickness < 2) {
                weight = -1;
            } else {
                weight = 0;
            }
        } else {
            if (thickness > 3) {
                weight = 2;
            } else {
                weight = 1;
            }
        }
        int[] styles_ = appendIndex(nodeStyle, styles);

        int nSeries = info.getSeriesSize();
        int nColors = ChartPropertyValues.COLORLENGTH;
        int startIndex = 0;
        int endIndex = nSeries;
        int divide = nSeries / 2 + nSeries % 2;
        SeriesInfo si = null;
        SeriesPattern[] sps = null;
        if (type == 15) {
            if (((Bar_LineInfo) info).needConvert()) {
                endIndex = divide;
            } else {
                startIndex = divide;
            }
        }
        for (int i = startIndex; i < endIndex; i++) {
            si = info.getSeries(i);
            sps = si.getSeriesPatterns();
            if (sps != null) {
                for (int j = 0; j < sps.length; j++) {
                    int lineColor;
                    AreaFormatInfo formatInfo = sps[j].getSeriesArea();
                    if (formatInfo != null) {
                        lineColor = formatInfo.getForeColor();
                    } else {
                        lineColor = ChartPropertyValues.DEFAULTCOLORS[i %
                                nColors];
                    }
                    LineFormatInfo newBorder = new LineFormatInfo(lineColor,
                            (short) 0, (short) weight, (short) 0, worksheet);
                    if (type == 7 &&
                        !((ScatterInfo) info).hasLine()) {
                        newBorder.setPattern((short) 5);
                    }
                    sps[j].setSeriesBorder(newBorder);
                    if (type == 7 &&
                        ((ScatterInfo) info).isSmoothLine())
                        sps[j].setSerFormat((short) 1);
                }
            } else {
                sps = new SeriesPattern[1];
                int color = ChartPropertyValues.DEFAULTCOLORS[i % nColors];
                LineFormatInfo lineInfo = new LineFormatInfo(color,
                        (short) 0, (short) weight, (short) 0, worksheet);
                if (type == 7 &&
                    !((ScatterInfo) info).hasLine()) {
                    lineInfo.setPattern((short) 5);
                }

                sps[0] =
                        new SeriesPattern(lineInfo, null, null,
                                          (short) 0,
                                          type == 7 &&
                                          ((ScatterInfo) info).
                                          isSmoothLine() ?
                                          (short) 1 :
                                          (short) 0);
                si.setSeriesPatterns(sps);
            }
        }
        return styles_;
    }

    private void defaultSeriesBorder(jet.report.xls.ChartTypeInfo info) {
        int nSeries = info.getSeriesSize();
        LineFormatInfo lineInfo = new LineFormatInfo(0, (short) 5,
                                                     (short) -1, (short) 0, worksheet);
        SeriesInfo si = null;
        SeriesPattern[] sps = null;
        for (int i = 0; i < nSeries; i++) {
            si = info.getSeries(i);
            sps = si.getSeriesPatterns();
            if (sps != null) {
                for (int j = 0; j < sps.length; j++) {
                    sps[j].setSeriesBorder(lineInfo);
                }
            } else {
                sps = new SeriesPattern[1];
                sps[0] = new SeriesPattern(lineInfo, null, null,
                                           info.getDataLabel(), (short) 0);
                si.setSeriesPatterns(sps);
            }
        }
    }

    private LineFormatInfo buildGridLine(PropertySetable setable,
                                         String propertyName) {
        LineFormatInfo gridline = null;
        String prefix = "Axis" + propertyName;
        boolean hasMajorGrid = ((Boolean) setable.getPropertyByName(prefix +
                "ShowGrid").getObject()).booleanValue();
        if (hasMajorGrid) {
            gridline = new LineFormatInfo();
            applyBorder(setable, gridline, prefix + "Grid");
        }
        return gridline;
    }

    private AxisInfo buildAxis(PropertySetable setable, String axisName,
                               boolean y) {
        String prefix = "Axis" + axisName;
        AxisInfo axisInfo;
        if (y)
            axisInfo = new YAxisInfo();
        else
            axisInfo = new AxisInfo();
        //process ticktype and labelstyle
        int type = ((Number) setable.getPropertyByName(prefix + "TickMarkType").
                    getObject()).intValue();
        boolean showLabel = ((Boolean) setable.getPropertyByName(prefix +
                "ShowTickMarkLabels").getObject()).booleanValue();
        short everyNtickMarks = y ? (short) 1 : ((Number) setable.
                getPropertyByName(prefix + "LabelEveryNTickMarks").getObject()).
                                shortValue();
        int ticktype = 2;
        switch (type) {
            case 0:
                ticktype = 0;
                break;
            case 2:
                ticktype = 1;
                break;
            case 3:
                ticktype = 3;
                break;
        }

        axisInfo.setTickType((byte) ticktype);

        axisInfo.setShowLabel(showLabel);
        axisInfo.setNTick(everyNtickMarks);
        LineFormatInfo axisLine = new LineFormatInfo();
        applyBorder(setable, axisLine, prefix);
        axisInfo.setAxisLine(axisLine);

        FontInfo labelInfo = new FontInfo();
        applyFont(setable, labelInfo, prefix + "Label");
        axisInfo.setLabelInfo(labelInfo);
        if (y) {
            YAxisInfo yAxis = (YAxisInfo) axisInfo;

            double crossValue = 0;
            double maxValue = ((Number) setable.getPropertyByName(prefix +
                    "MaxValue").getObject()).doubleValue();
            double minValue = ((Number) setable.getPropertyByName(prefix +
                    "MinValue").getObject()).doubleValue();
            int nTickMarks = ((Number) setable.getPropertyByName(prefix +
                    "NumOfTickMarks").getObject()).intValue();
            if (maxValue < minValue) {
                double swap = maxValue;
                maxValue = minValue;
                minValue = swap;
            }
            double interval;
            if (nTickMarks > 0)
                interval = (maxValue - minValue) / nTickMarks;
            else
                interval = ((Number) setable.getPropertyByName(prefix +
                        "Increment").getObject()).doubleValue();

            yAxis.setMaxValue(maxValue);
            yAxis.setMinValue(minValue);
            yAxis.setCrossValue(crossValue);
            yAxis.setIncrement((interval <= 0) ? 0 : interval);
        }
        return axisInfo;
    }

    private int[] buildPaper(jet.report.xls.ChartTypeInfo info,
                             PropertySetable setable,
                             ChartInfo dataInfo, int[] styles) {
        int position = ((Number) setable.getPropertyByName("ValueLabelType").
                    getObject()).intValue();
        adjustDataLabel(info, position);
        boolean contour = ((Boolean) setable.getPropertyByName("Contour").
                           getObject()).booleanValue();
        int type = info.getChartType();
        if (type == 4 ||
            type == 16 ||
            type == 15 ||
            type == 6 ||
            (type == 7 && info.getStyle() != 1)) {
            int thickness = ((Number) setable.getPropertyByName("LineThickness").
                             getObject()).intValue();

            int nodeStyle = ((Number) setable.getPropertyByName("LineNodeStyle").
                             getObject()).intValue();
            styles = applyLineBorders(info, thickness, nodeStyle, type, styles);
        } else if (info.getChartType() == 1 || !contour)
            defaultSeriesBorder(info);

        ChartPaper2DInfo paper2DInfo = new ChartPaper2DInfo();
        ChartAreaInfo paperArea = null;
        if (info instanceof jet.report.xls.RadarInfo) {
            paperArea = buildChartArea(setable, "Paper", false);
        } else {
            paperArea = buildChartArea(setable, "Paper", true);
        }
        paper2DInfo.setPaperArea(paperArea);

        if (info instanceof jet.report.xls.RadarInfo) {
            boolean isFill = ((Boolean) setable.getPropertyByName("RadarIsFill").
                              getObject()).booleanValue();
            ((jet.report.xls.RadarInfo) info).setFilled(isFill);
            boolean hasColumnName = ((Boolean) setable.getPropertyByName("RadarIsShowColumnName").
                              getObject()).booleanValue();
            ((jet.report.xls.RadarInfo) info).setStyle((short) (hasColumnName ? 1 : 0));
        }
        //process grid line
        LineFormatInfo gridLine;
        gridLine = buildGridLine(setable, "X");
        paper2DInfo.setGridX(gridLine);
        gridLine = buildGridLine(setable, "Y");
        paper2DInfo.setGridY(gridLine);
        gridLine = buildGridLine(setable, "Y2");
        paper2DInfo.setGridY2(gridLine);

        if (!(info instanceof PieInfo) &&
            !(info instanceof jet.report.xls.RadarInfo) &&
            ((Boolean) setable.getPropertyByName("ShowWall").getObject()).
            booleanValue()) {
            AreaFormatInfo wall = new AreaFormatInfo();
            applyAreaFill(setable, wall, "WallFill");
            paper2DInfo.setWall(wall);
        }

        boolean showAxisX = ((Boolean) setable.getPropertyByName("ShowAxisX").
                             getObject()).booleanValue();
        if (showAxisX) {
            if (type == 7) {
                paper2DInfo.setXAxis(buildAxis(setable, "X", true));
            } else {
                paper2DInfo.setXAxis(buildAxis(setable, "X", false));
            }
        } else {
            LineFormatInfo axisLine = new LineFormatInfo(0,
                    (short) 5, (short) -1,
                    (short) 8, worksheet);
            //hidden X axis
            paper2DInfo.setXAxis(new AxisInfo(axisLine, null,
                                              (byte) 2, (short) 1,
                                              true));
        }
        boolean showAxisY = ((Boolean) setable.getPropertyByName("ShowAxisY").
                             getObject()).booleanValue();
        if (showAxisY) {
            paper2DInfo.setYAxis((YAxisInfo) buildAxis(setable, "Y", true));
        }
        boolean showAxisY2 = ((Boolean) setable.getPropertyByName("ShowAxisY2").
                              getObject()).booleanValue();
        if (showAxisY2) {
            paper2DInfo.setY2Axis((YAxisInfo) buildAxis(setable, "Y2", true));
        }
        dataInfo.setPaperInfo(paper2DInfo);
        return styles;
    }

    private int[] applyMarkers(jet.report.xls.ChartTypeInfo info,
                               int nSeries, int[] styles) {
        int start = 0;
        int type = info.getChartType();
        int markStyle = 0;
        SeriesInfo si = null;
        SeriesPattern[] sps = null;
        if (type == 15) {
            Bar_LineInfo lineInfo = (Bar_LineInfo) info;
            lineInfo.convert();
            start = nSeries / 2 + nSeries % 2;
        }
        for (int i = start; i < nSeries; i++) {
            int currentType;
            if ((styles.length == 1) && styles[0] == 9) {
                currentType = 0;
            } else if (i < styles.length) {
                currentType = styles[i];
            } else {
                currentType = styles[styles.length - 1];
            }
            switch (currentType) {
                case 0:
                    markStyle = 1;
                    break;
                case 1:
                    markStyle = 2;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    markStyle = 3;
                    break;
                case 6:
                    markStyle = 8;
                    break;
                case 7:
                    markStyle = 9;
                    break;
                case 8:
                    markStyle = 4;
                    break;
                case 9:
                    markStyle = 0;
                    break;
                case 10:
                case 11:
                    markStyle = 5;
                    break;
            }
            si = info.getSeries(i);
            sps = si.getSeriesPatterns();
            if (sps != null) {
                for (int j = 0; j < sps.length; j++) {
                    int color, bcolor;
                    color = sps[j].getSeriesBorder().getLineColor();
                    bcolor = color;
                    short fill = 0;
                    if (markStyle == 5 ||
                        markStyle == 4 ||
                        markStyle == 9) {
                        fill = 16;
                        bcolor = 0xFFFFFF;
                    }
                    MarkerFormatInfo marker =
                            new MarkerFormatInfo(color, bcolor, (short) markStyle, fill, 7, worksheet);
                    sps[j].setMarkerInfo(marker);
                }
            }
        }
        return styles;
    }

    private short computeFlag1(int prim) {
        int flag;
        switch (prim) {
            case 2:
            case 5:
            case 8:
            case 9:
                flag = 0;
                break;
            default:
                flag = 1;
        }
        return (short) flag;
    }

    private short computeFlag2(int prim1, int prim2, int sub1, int sub2) {
        int flag;
        if (prim1 == 3 && prim2 == 0) {
            flag = 1;
        } else {
            flag = 0;
        }
        return (short) flag;
    }

    private jet.report.xls.ChartTypeInfo createCombinedInfo(
            int prim1, int prim2, int sub1, int sub2) {
        int lineStyle = 0;
        int style = 0;
        jet.report.xls.ChartTypeInfo info = null;
        if (prim1 == 3 && prim2 == 0) {
            switch (sub1) {
                case 0:
                    style = 2;
                    break;
                case 256:
                    style = 6;
                    break;
                case 512:
                case 768:
                    style = 0;
                    break;
            }
            info = new Bar_AreaInfo((short) lineStyle, (short) style);
        } else if (prim1 == 2 && prim2 == 2) {
            switch (sub1) {
                case 0:
                    style = 1;
                    break;
                case 256:
                    style = 3;
                    break;
                case 512:
                case 768:
                    style = 0;
                    break;
            }
            info = new Line_LineInfo((short) lineStyle, (short) style);
            //set sub2 style
            switch (sub2) {
                case 0:
                    style = 1;
                    break;
                case 256:
                    style = 3;
                    break;
                case 512:
                case 768:
                    style = 0;
                    break;
            }
            ((Line_LineInfo) info).setLineStyle((short) style);
        } else if (prim1 == 0 && prim2 == 2) {
            switch (sub1) {
                case 0:
                    style = 2;
                    break;
                case 256:
                    style = 6;
                    break;
                case 512:
                case 768:
                    style = 0;
                    break;
            }
            info = new Bar_LineInfo((short) lineStyle, (short) style);
            //set sub2 style
            switch (sub2) {
                case 0:
                    style = 1;
                    break;
                case 256:
                    style = 3;
                    break;
                case 512:
                case 768:
                    style = 0;
                    break;
            }
            ((Bar_LineInfo) info).setLineStyle((short) style);
        } else if (prim1 == 2 && prim2 == 0) {
            switch (sub2) {
                case 0:
                    style = 2;
                    break;
                case 256:
                    style = 6;
                    break;
                case 512:
                case 768:
                    style = 0;
                    break;
            }
            info = new Bar_LineInfo((short) lineStyle, (short) style, true);
            //set sub1 style
            switch (sub1) {
                case 0:
                    style = 1;
                    break;
                case 256:
                    style = 3;
                    break;
                case 512:
                case 768:
                    style = 0;
                    break;
            }
            ((Bar_LineInfo) info).setLineStyle((short) style);
        }
        return info;
    }

    private jet.report.xls.ChartTypeInfo createChartTypeInfo(
            int prim, int sub, boolean is3D, Info3D info3D) {
        int style = 0;
        int lineStyle = 0;
        jet.report.xls.ChartTypeInfo info = null;
        switch (prim) {
            case 0:
                switch (sub) {
                    case 0:
                        style = 2;
                        break;
                    case 256:
                        style = 6;
                        break;
                    case 512:
                    case 768:
                        style = 0;
                        break;
                }
                info = new ColumnInfo((short) lineStyle, is3D, info3D, (short) style);
                break;
            case 2:
                switch (sub) {
                    case 0:
                        style = 1;
                        break;
                    case 256:
                        style = 3;
                        break;
                    case 512:
                    case 768:
                        style = 0;
                        break;
                }
                info = new LineInfo((short) lineStyle, is3D, info3D,
                                    (short) style);
                break;
            case 1:
                switch (sub) {
                    case 0:
                        style = 3;
                        break;
                    case 256:
                        style = 7;
                        break;
                    case 512:
                    case 768:
                        style = 1;
                        break;
                }
                info = new BarInfo((short) lineStyle, is3D, info3D, (short) style);
                break;
            case 3:
                switch (sub) {
                    case 0:
                        style = 1;
                        break;
                    case 256:
                        style = 3;
                        break;
                    case 512:
                    case 768:
                        style = 0;
                        break;
                }
                info = new AreaInfo((short) lineStyle, is3D, info3D, (short) style);
                break;
            case 4:
                info = new PieInfo((short) lineStyle, is3D, info3D,
                                   (short) 0, (short) 0);
                break;

            case 8:

                boolean hasLine = true;
                boolean isSmooth = false;
                switch (sub) {
                    case 0:
                        hasLine = false;
                        break;
                    case 512:
                        isSmooth = true;
                        break;
                }
                info = new ScatterInfo((short) lineStyle, false, null,
                                       (short) 0);
                ((ScatterInfo) info).setSmoothLine(isSmooth);
                ((ScatterInfo) info).setHasLine(hasLine);

                break;
            case 9:
                info = new ScatterInfo((short) lineStyle, false, null,
                                       (short) 1);
                ((ScatterInfo) info).setBubbleSize((short) 2);
                break;
            case 5:

                boolean isFill = true;
                short style2 = 0;

                info = new jet.report.xls.RadarInfo((short) lineStyle, style2,
                                          isFill);

                break;
            default:
                info = new ColumnInfo((short) 0, false, null, (short) 0);
        }
        return info;
    }

    private Hashtable buildBackground(List dss, ChartDataSetInfo[] infos,
                                jet.report.xls.ChartTypeInfo info,
                                ChartDataSetModel cdsm, short[] showLabels,
                                int index) {
        Hashtable table = new Hashtable();
        int nSeries = infos.length;
        int nLabels = showLabels.length;
        for (int i = 0; i < nSeries; i++) {
            int datasetType = -1;
            if (index == -1) {
                datasetType = infos[i].getChartType();
            } else {
                datasetType = infos[index].getChartType();
            }
            int primType = ChartTypeInfo.getPrimType(datasetType);
            int datasetClass = ChartTypeInfo.getSeriesType(datasetType);
            if (primType == 10) {
                errorImage = renderFallbackImage();
                break;
            }
            Short showLabel;
            if (i < nLabels) {
                showLabel = new Short(showLabels[i]);
            } else {
                showLabel = new Short((short) 0);
            }
            switch (datasetClass) {
                case 0: {
                    Chart1DDataSet ds = (Chart1DDataSet) dss.get(i);
                    int _nSeries = ds.getSeriesSize();
                    int _categoryLength = ds.getCategorySize();
                    List nameList = ds.getFilterLegendSeriesLabels();
                    int nameSize = nameList.size();

                    if (primType == 4) {
                        for (int n = 0; n < _nSeries; n++) {
                            double[] newData = new double[_categoryLength];
                            Chart1DDataSeries sd = (Chart1DDataSeries) ds.getSeries(n);
                            for (int m = 0; m < _categoryLength; m++) {
                                Number value = sd.getValue(m);
                                if (value != null)
                                    newData[m] = value.doubleValue();
                            }
                            String seriesName = null;
                            if (cdsm.isOneGroup()) {
                                seriesName = cdsm.getValuesName()[n];
                            } else {
                                int nSeriesNames = cdsm.getSeriesNames().size();
                                seriesName = cdsm.getSeriesName(n % nSeriesNames).toString();
                            }
                            SeriesInfo si = new SeriesInfo(seriesName, newData, null);
                            table.put(seriesName, new Short(showLabel.shortValue()));
                            info.addSeries(si);
                        }
                    }
                    else {
                        for (int n = 0; n < _nSeries; n++) {
                            double[] newData = new double[_categoryLength];
                            Chart1DDataSeries sd = (Chart1DDataSeries) ds.getSeries(n);
                            for (int m = 0; m < _categoryLength; m++) {
                                Number value = sd.getValue(m);
                                if (value != null)
                                    newData[m] = value.doubleValue();
                            }
                            String seriesName = null;
                            if(nameSize != 0) {
                                seriesName = (String)nameList.get(n % nameSize);
                            }
                            else {
                                seriesName = cdsm.getSeriesName(n).toString();
                            }
                            SeriesInfo si = new SeriesInfo(seriesName, newData, null);
                            table.put(seriesName, new Short(showLabel.shortValue()));
                            info.addSeries(si);
                        }
                    }
                    break;
                }
                case 65536:
                    if (primType == 8) {
                        Chart2DDataSet ds = (Chart2DDataSet) dss.get(i);
                        int _nSeries = ds.getSeriesSize();
                        int _categoryLength = ds.getCategorySize();
                        List nameList = ds.getFilterLegendSeriesLabels();

                        for (int n = 0; n < _nSeries; n++) {
                            double[] newXData = new double[_categoryLength];
                            double[] newYData = new double[_categoryLength];

                            Chart2DDataSeries sd = (Chart2DDataSeries) ds.getSeries(n);
                            for (int m = 0; m < _categoryLength; m++) {
                                Number x = sd.getX(m);
                                Number y = sd.getY(m);
                                if (x != null)
                                    newXData[m] = x.doubleValue();
                                if (y != null)
                                    newYData[m] = y.doubleValue();
                            }
                            Series2VInfo si =
                                    new Series2VInfo(nameList.get(n).
                                                     toString(), newXData,
                                                     newYData,
                                                     null);
                            table.put(nameList.get(n).toString(), new Short(showLabel.shortValue()));
                            ((ScatterInfo) info).addSeries(si);
                        }
                    }
                    break;
                case 131072:
                    if (primType == 9) {
                        Chart3DDataSet ds = (Chart3DDataSet) dss.get(i);
                        int _nSeries = ds.getSeriesSize();
                        int _categoryLength = ds.getCategorySize();
                        List nameList = ds.getFilterLegendSeriesLabels();
                        for (int n = 0; n < _nSeries; n++) {
                            double[] newXData = new double[_categoryLength];
                            double[] newYData = new double[_categoryLength];
                            double[] newZData = new double[_categoryLength];
                            Chart3DDataSeries sd = (Chart3DDataSeries) ds.getSeries(n);
                            for (int m = 0; m < _categoryLength; m++) {
                                Number x = sd.getX(m);
                                Number y = sd.getY(m);
                                Number z = sd.getZ(m);
                                if (x != null)
                                    newXData[m] = x.doubleValue();
                                if (y != null)
                                    newYData[m] = y.doubleValue();
                                if (z != null)
                                    newZData[m] = z.doubleValue();
                            }

                            Series3VInfo si =
                                    new Series3VInfo(nameList.get(n).
                                                     toString(), newXData,
                                                     newYData, newZData,
                                                     null);
                            table.put(nameList.get(n).toString(), new Short(showLabel.shortValue()));
                            ((ScatterInfo) info).addSeries(si);
                        }
                    }
                    break;
                case 196608:
                    errorImage = renderFallbackImage();
                    break;
            }
        }
        return table;
    }

    private void buildPaper3D(jet.report.xls.ChartTypeInfo info,
                              PropertySetable setable,
                              Info3D info3D, ChartInfo dataInfo) {
        int position = ((Number) setable.getPropertyByName("ValueLabelType").
                        getObject()).intValue();
        adjustDataLabel(info, position);
        ChartPaper3DInfo paper3DInfo = new ChartPaper3DInfo();
        //process paper's area
        paper3DInfo.setPaperArea(buildChartArea(setable, "Paper", false));
        //process 3d info
        short anRot, anElev, pcGap, pcHeight, pcDepth;
        anRot = (short) (((Number) setable.getPropertyByName("AngleX").
                          getObject()).intValue() % 360);
        int anElev1 = ((Number) setable.getPropertyByName("AngleY").getObject()).
                      intValue() % 360;
        anElev = (short) anElev1;
        pcGap = ((Number) setable.getPropertyByName("ScaleX").getObject()).
                shortValue();
        pcHeight = ((Number) setable.getPropertyByName("ScaleY").getObject()).
                   shortValue();
        pcDepth = ((Number) setable.getPropertyByName("ScaleZ").getObject()).
                  shortValue();

        boolean contour = ((Boolean) setable.getPropertyByName("Contour").
                           getObject()).booleanValue();
        if (info.getChartType() == 1) {
            info3D.setAnRot(anRot);
            info3D.setAnElev((short) (90 - anElev));
            info3D.setPcHeight(pcHeight);
            if (!contour)
                defaultSeriesBorder(info);
        } else {
            info3D.setAnRot(anElev);
            info3D.setAnElev((short) (-anRot));
            info3D.setPcHeight(pcHeight);
            info3D.setPcDepth(pcDepth);
            info3D.setPcGap(pcGap);
        }
        info.setInfo3D(info3D);
        //process grid line
        LineFormatInfo gridLine;
        gridLine = buildGridLine(setable, "X");
        paper3DInfo.setGridX(gridLine);
        gridLine = buildGridLine(setable, "Y");
        paper3DInfo.setGridY(gridLine);
        gridLine = buildGridLine(setable, "Z");
        paper3DInfo.setGridZ(gridLine);

        boolean hasWall = ((Boolean) setable.getPropertyByName("ShowWall").
                           getObject()).
                          booleanValue();
        if (hasWall) {
            AreaFormatInfo wall = new AreaFormatInfo();
            applyAreaFill(setable, wall, "WallFill");
            paper3DInfo.setWall(wall);
            AreaFormatInfo floor = new AreaFormatInfo();
            applyAreaFill(setable, floor, "FloorFill");
            paper3DInfo.setFloor(floor);
        }
        boolean showAxisX = ((Boolean) setable.getPropertyByName("ShowAxisX").
                             getObject()).booleanValue();
        if (showAxisX) {
            paper3DInfo.setXAxis(buildAxis(setable, "X", false));
        } else {
            info.setCatName(null);
        }
        boolean showAxisY = ((Boolean) setable.getPropertyByName("ShowAxisY").
                             getObject()).booleanValue();
        if (showAxisY) {
            paper3DInfo.setYAxis((YAxisInfo) buildAxis(setable, "Y", true));
        }
        boolean showAxisZ = ((Boolean) setable.getPropertyByName("ShowAxisZ").
                             getObject()).booleanValue();
        if (showAxisZ) {
            paper3DInfo.setZAxis(buildAxis(setable, "Z", false));
        }
        dataInfo.setPaperInfo(paper3DInfo);
    }

    private int[] buildLegend(JRObjectResult setable, jet.report.xls.ChartTypeInfo info,
                              ChartInfo dataInfo, int[] styles) {
        double x = Unit.convertUnitToInch(getIntProperty(setable, "X")) * 72.0;
        double y = Unit.convertUnitToInch(getIntProperty(setable, "Y")) * 72.0;
        double width_ = Unit.convertUnitToInch(getIntProperty(setable,
                "Width")) * 72.0;
        double height_ = Unit.convertUnitToInch(getIntProperty(setable,
                "Height")) * 72.0;

        int pxx = getIntProperty(setable, "X");
        int pxy = getIntProperty(setable, "Y");
        double nx = x / colUnits * 256 / 4;
        double ny = y / rowUnits * 256 / 4;
        double nwidth = width_ / colUnits * 256 / 4;
        double nheight = height_ / colUnits * 256 / 4;
        LegendInfo legendInfo = new LegendInfo((int) nx, (int) ny, (int) nwidth,
                                               (int) nheight, (byte) 3,
                                               (short) 31);

        int position =
                ((Number) setable.getPropertyByName("Placement").getObject()).
                intValue();
        int rule = 3;
        boolean autoPosition = true;
        boolean autoPosX = true;
        boolean autoPosY = true;
        boolean vertical = true;
        switch (position) {
            case 0:
                if (pxy <= height / 2 && pxx < width * 1 / 2 &&
                    nwidth > nheight) {
                    rule = 2;
                    vertical = false;
                } else if (pxy >= height * 1 / 2 && pxx < width * 1 / 2 &&
                           nwidth > nheight) {
                    rule = 0;
                    vertical = false;
                } else if (pxx <= width / 2) {
                    rule = 4;
                } else if (pxx >= width * 1 / 2) {
                    rule = 3;
                } else {
                    rule = 7;
                    autoPosition = autoPosX = autoPosY = false;
                }
                break;
            case 1:
                rule = 2;
                vertical = false;
                break;
            case 2:
                rule = 3;
                break;
            case 3:
                rule = 0;
                vertical = false;
                break;
            case 4:
                rule = 4;
                break;
        }
        legendInfo.setType((byte) rule);
        legendInfo.setAutoPosition(autoPosition);
        legendInfo.setAutoPosX(autoPosX);
        legendInfo.setAutoPosY(autoPosY);
        legendInfo.setVert(vertical);

        int type = info.getChartType();
        if ((type == 4 && !info.getIs3D()) ||
            type == 16 ||
            type == 15 ||
            type == 6 ||
            (type == 7 && info.getStyle() != 1)) {
            String list = (String) setable.getPropertyByName("IconStyleList").
                          getObject();
            int n = list.length() / 2;
            if (styles == null) {
                styles = new int[n];
                if (n != 0) {
                    for (int i = 0; i < n; i++) {
                        styles[i] = Integer.valueOf(list.substring(i * 2, i * 2 + 2)).
                                    intValue();
                    }
                }
            } else {
                int tempStyle = styles[0];
                styles = new int[n + 1];
                for (int i = 0; i < n; i++)
                    styles[i] = Integer.valueOf(list.substring(i * 2, i * 2 + 2)).
                                intValue();
                styles[n] = tempStyle;
            }
        }

        ChartAreaInfo legendArea = buildChartArea(setable, "Legend", false);
        legendInfo.setLegendArea(legendArea);

        FontInfo fontInfo = new FontInfo();
        applyFont(setable, fontInfo, "Label");
        legendInfo.setFontInfo(fontInfo);
        dataInfo.setLegendInfo(legendInfo);
        return styles;
    }

    private void buildAxisLabel(PropertySetable axisLabel,
                                jet.report.xls.ChartTypeInfo info, ChartInfo dataInfo) {
        int type = info.getChartType();
        String text;
        text = (String) axisLabel.getPropertyByName("Text").getObject();
        double angle = ((Number) axisLabel.getPropertyByName("LabelTextRotation").
                               getObject()).doubleValue();
        if (text != null) {
            ChartLabelInfo label = new ChartLabelInfo();
            int x = (int) (Unit.convertUnitToInch(getIntProperty((JRObjectResult) axisLabel, "X")) * 72.0);
            int y = (int) (Unit.convertUnitToInch(getIntProperty((JRObjectResult) axisLabel, "Y")) * 72.0);
            int width_ = (int) (Unit.convertUnitToInch(getIntProperty((JRObjectResult) axisLabel, "Width")) * 72.0);
            int height_ = (int) (Unit.convertUnitToInch(getIntProperty((JRObjectResult) axisLabel,
                    "Height")) * 72.0);
            //the label's position decides which title it becomes
            if (type != 2) {
                if (y < heightPoints / 4 && dataInfo.getChartTitle() == null &&
                    Math.abs(angle) < 15) {
                    dataInfo.setChartTitle(label);
                } else if (y < heightPoints * 3 / 4 && x < widthPoints / 3 &&
                           dataInfo.getYAxisName() == null) {
                    dataInfo.setYAxisName(label);
                } else if (y < heightPoints * 3 / 4 &&
                           x >= widthPoints * 2 / 3 &&
                           type == 15 &&
                           ((Bar_LineInfo) info).getY1AxisName() == null) {
                    ( (Bar_LineInfo) info).setY1AxisName(label);
                } else if (y < heightPoints * 3 / 4 &&
                           x >= widthPoints * 2 / 3 &&
                           type == 16 &&
                           ( (Line_LineInfo) info).getY1AxisName() == null) {
                    ( (Line_LineInfo) info).setY1AxisName(label);
                } else if (y < heightPoints * 3 / 4 &&
                           x >= widthPoints * 2 / 3 &&
                           type == 17 &&
                           ( (Bar_AreaInfo) info).getY1AxisName() == null) {
                    ( (Bar_AreaInfo) info).setY1AxisName(label);
                } else if (y >= heightPoints * 2 / 3 &&
                           x >= widthPoints * 2 / 3 &&
                           dataInfo.getZAxisName() == null) {
                    dataInfo.setZAxisName(label);
                } else if (y >= heightPoints * 3 / 4 &&
                           x < widthPoints * 2 / 3 &&
                           dataInfo.getXAxisName() == null) {
                    dataInfo.setXAxisName(label);
                } else {
                    return;
                }
            } else {
                if (y < heightPoints / 4 && dataInfo.getChartTitle() == null) {
                    dataInfo.setChartTitle(label);
                } else if (y < heightPoints * 3 / 4 && x < widthPoints / 3 &&
                           dataInfo.getXAxisName() == null) {
                    dataInfo.setXAxisName(label);
                } else if (y < heightPoints * 3 / 4 &&
                           x >= widthPoints * 2 / 3 &&
                           type == 15 &&
                           ((Bar_LineInfo) info).getY1AxisName() == null) {
                    ( (Bar_LineInfo) info).setY1AxisName(label);
                } else if (y < heightPoints * 3 / 4 &&
                           x >= widthPoints * 2 / 3 &&
                           type == 16 &&
                           ( (Line_LineInfo) info).getY1AxisName() == null) {
                    ( (Line_LineInfo) info).setY1AxisName(label);
                } else if (y < heightPoints * 3 / 4 &&
                           x >= widthPoints * 2 / 3 &&
                           type == 17 &&
                           ( (Bar_AreaInfo) info).getY1AxisName() == null) {
                    ( (Bar_AreaInfo) info).setY1AxisName(label);
                } else if (y >= heightPoints * 2 / 3 &&
                           x >= widthPoints * 2 / 3 &&
                           dataInfo.getZAxisName() == null) {
                    dataInfo.setZAxisName(label);
                } else if (y >= heightPoints * 3 / 4 &&
                           x < widthPoints * 2 / 3 &&
                           dataInfo.getYAxisName() == null) {
                    dataInfo.setYAxisName(label);
                } else {
                    return;
                }
            }
            int exlx = x / (int) pixelArea;
            int exly = y / (int) pixelArea;
            label.setX(exlx);
            label.setY(exly);
            label.setWidth(width_);
            label.setHeight(height_);
            label.setText(text);
            ChartAreaInfo chartArea = buildChartArea(axisLabel, "Label", false);

            label.setLabelAreaInfo(chartArea);
            FontInfo font = new FontInfo();
            applyFont(axisLabel, font, "Label");
            label.setFontInfo(font);
        }
    }

    private void applyFont(PropertySetable setable, FontInfo info, String prefix) {
        prefix = prefix + "Text";
        String name = (String) setable.getPropertyByName(prefix + "FontName").
                      getObject();
        int style = ((Number) setable.getPropertyByName(prefix + "FontStyle").
                     getObject()).intValue();
        short size = (short) (int) (Unit.convertUnitToInch(((Number) setable.
                getPropertyByName(prefix + "FontSize").getObject()).intValue()) *
                                    1440.0);
        Color color = (Color) setable.getPropertyByName(prefix +
                "PatternColor").getObject();
        int underlineStyle =
                ((Number) setable.getPropertyByName(prefix + "Underline").
                 getObject()).intValue();
        int strikeStyle =
                ((Number) setable.getPropertyByName(prefix + "Strikethrough").
                 getObject()).intValue();
        int specialEffect =
                ((Number) setable.getPropertyByName(prefix + "SpecialEffect1").
                 getObject()).intValue();
        int positionText =
                ((Number) setable.getPropertyByName(prefix + "SpecialEffect2").
                 getObject()).intValue();
        int rotation =
                ((Number) setable.getPropertyByName(prefix + "Rotation").
                 getObject()).
                intValue();
        int alignHorizontal = 0, alignVertical = 0;
        int rgb = 0;
        boolean bold = false, italic = false;

        info.setFontName(excelCache.getExcelFontName(name));
        if (style != -1) {   // -1 is for default value
            if ((style & 1) == 1) bold = true;
            if ((style & 2) == 2) italic = true;
        }
        info.setBoldStyle(bold);
        info.setItalic(italic);
        info.setFontHeight(size);
        if (color != null) {
            rgb = colorToRgb(color);
        }
        info.setColor(rgb, worksheet);
        byte underline;
        switch (underlineStyle) {
            case 0:
                underline = 0;
                break;
            case 5:
            case 6:
                underline = 2;
                break;
            default:
                underline = 1;
                break;
        }
        info.setUnderline(underline);
        boolean strikeOut = false;
        boolean outline = false;
        boolean shadow = false;

        switch (strikeStyle) {
            case 1:
            case 2:
            case 3:
                strikeOut = true;
                break;
        }
        info.setStrickout(strikeOut);

        switch (specialEffect) {
            case 3:
                shadow = true;
                break;
            case 4:
                outline = true;
                break;
            case 5:
                outline = true;
                shadow = true;
                break;
        }
        info.setOutline(outline);
        info.setShadow(shadow);
        int position = 0;
        switch (positionText) {
            case 1:
                position = 1;
                break;
            case 2:
                position = 2;
                break;
        }
        info.setEffect((short) position);
        int angle = rotation % 360;
        if (angle >= -90 && angle <= 90) {
            info.setRotation((short) (angle > 0 ? 90 + angle : -angle));
        } else if (angle >= 270 && angle <= 360) {
            info.setRotation((short) (360 - angle));
        } else if (angle >= -360 && angle <= -270) {
            info.setRotation((short) (360 + angle + 90));
        } else {
            info.setRotation((short) 0);
        }

        alignHorizontal = 1;
        alignVertical = 2;
        switch (0) {
            case 1:
                alignHorizontal = 2;
                break;
            case 2:
                alignHorizontal = 3;
                break;
            case 3:
                alignVertical = 1;
                break;
            case 4:
                alignVertical = 3;
                break;
        }
        info.setHAlignment((byte) alignHorizontal);
        info.setVAlignment((byte) alignVertical);
    }

    private short[] parseNoneFlags(String lastValue) {
        String[] values = lastValue.split("\u0007");
        int dataSize = values.length;
        short[] result = new short[dataSize];
        for (int i = 0; i < dataSize; i++) {
            if (values[i].endsWith("None")) {
                result[i] = 0;
            } else {
                result[i] = 1;
            }
        }
        return result;
    }

    private int getIntProperty(JRObjectResult result, String propName) {
        return CCUtil.getIntPropertyByName(result, propName);
    }

    private int colorToRgb(Color color) {
        return color.getRGB() & 0xffffff;
    }

    private void applyCategoryFormula(String formula, ChartInfo info) throws Exception {
        jet.report.xls.ChartTypeInfo cInfo = info.getChartTypeInfo();
        String[] catNames = cInfo.getCatName();

        int pos1, pos2, subscript;
        //4{SubScript}->Value eg.4{0}->xxx,yyy
        if (formula.matches("4\\{\\d+\\}->.+")) {
            pos1 = formula.indexOf('}');
            subscript = Integer.parseInt(formula.substring(2, pos1));
            String value = formula.substring(pos1 + 3);
            if (subscript >= catNames.length) {
            }
            catNames[subscript] = value;
        }
        //4{SubScript_1}:{SubScript_2}->Value eg.4{0}:{4}->xxx
        else if (formula.matches("4\\{\\d+\\}:\\{\\d+\\}->.+")) {
            pos1 = formula.indexOf('}');
            int pos3 = Integer.parseInt(formula.substring(2, pos1));
            pos2 = pos1 + 3;
            pos1 = formula.substring(pos2).indexOf('}');
            int pos4 = Integer.parseInt(formula.substring(pos2, pos1 + pos2));
            String value = formula.substring(pos1 + pos2 + 3);
            for (int j = pos3; j <= pos4; j++) {
                if (j >= catNames.length) {
                }
                catNames[j] = value;
            }
        }
        //4Text:... replaces an old value with a new value, separated by '~'
        else if (formula.matches("4Text:.+->.+")) {
            pos1 = 1 + "Text:".length();
            String replacement = formula.substring(pos1);
            String oldValue, newValue;
            oldValue = replacement.substring(0, replacement.indexOf("~"));
            oldValue = oldValue.trim();
            newValue = replacement.substring(replacement.indexOf("~") + 1);
            newValue = newValue.trim();
            for (int j = 0; j < catNames.length; j++) {
                if (catNames[j].equals(oldValue)) {
                    catNames[j] = newValue;
                }
            }
        }
        //4Prefix:Value
        else if (formula.matches("4Prefix:.+")) {
            String prefix;
            pos1 = 1 + "Prefix:".length();
            prefix = formula.substring(pos1);
            for (int j = 0; j < catNames.length; j++) {
                catNames[j] = prefix + catNames[j];
            }
        }
        //4Suffix:Value
        else if (formula.matches("4Suffix:.+")) {
            String suffix;
            pos1 = 1 + "Suffix:".length();
            suffix = formula.substring(pos1);
            for (int j = 0; j < catNames.length; j++) {
                catNames[j] += suffix;
            }
        }
        cInfo.setCatName(catNames);
    }

    private void truncateCatNames(String param, ChartInfo info) {
        //category names are cut to the option's length without its type digit
        int subscript;
        subscript = param.length() - 1;
        jet.report.xls.ChartTypeInfo cInfo = info.getChartTypeInfo();
        String[] catNames = cInfo.getCatName();
        for (int i = 0; i < catNames.length; i++) {
            String temp = catNames[i];
            if (subscript < temp.length()) {
                catNames[i] = temp.substring(0, subscript);
            }
        }
        cInfo.setCatName(catNames);
    }
}
