package chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import chart.chart2d.Chart2DPaper;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartIcon;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPlatformProperties;

import org.junit.jupiter.api.Test;

/**
 * Draws a clustered bar chart the way DSChartPlatform.createChartPlatform does (definition, data
 * set model from categories, series and data cube, platform with a 2-D paper and a legend) and
 * measures the bars in the image.
 */
class ChartRenderTest {

    private static final int W = 400, H = 300;

    @Test
    void barChartDrawsOneBarPerValueWithHeightsInProportion() {
        ChartLegend[] drawn = new ChartLegend[1];
        BufferedImage img = draw("Clustered Bar 2-D", drawn);
        ChartLegend legend = drawn[0];

        // lowest row holding bar colour, then the bars met along the row just above it
        int base = H - 1;
        while (base > 0 && !rowHasBar(img, base)) base--;
        int y = base - 1;
        List<int[]> bars = new ArrayList<>(); // {colour, height}
        for (int x = 0; x < W; x++) {
            int c = img.getRGB(x, y);
            if (!isBar(c)) continue;
            int x0 = x;
            while (x + 1 < W && img.getRGB(x + 1, y) == c) x++;
            int cx = (x0 + x) / 2, top = y;
            while (top > 0 && img.getRGB(cx, top - 1) == c) top--;
            bars.add(new int[] {c, y - top + 1});
        }
        double[] values = {10, 15, 20, 25, 30, 5}; // category by category, series 2001 then 2002
        assertEquals(values.length, bars.size(), "one bar per value");
        double perUnit = bars.get(4)[1] / 30.0;
        assertTrue(perUnit > 3, "bars have height");
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i] * perUnit, bars.get(i)[1], 3, "height of bar " + i);
            assertEquals(bars.get(i % 2)[0], bars.get(i)[0], "each series keeps its colour");
        }
        assertNotEquals(bars.get(0)[0], bars.get(1)[0], "the two series differ in colour");

        // each series' colour sample is drawn inside the legend's box, where the layout put it
        Rectangle box = legend.getBounds();
        for (int i = 0; i < 2; i++) {
            int samples = 0;
            for (int x = box.x; x < box.x + box.width; x++)
                for (int row = box.y; row < box.y + box.height; row++)
                    if (img.getRGB(x, row) == bars.get(i)[0]) samples++;
            assertTrue(samples > 0, "series " + i + " has no sample in the legend's box " + box);
        }
    }

    @Test
    void pieChartDrawsASliceOfEachRegion() {
        // a pie has no axes: its layer is set up without them
        BufferedImage img = draw("Clustered Pie", new ChartLegend[1]);
        java.util.Set<Integer> slices = new java.util.HashSet<>();
        for (int x = 10; x < 290; x++)
            for (int y = 10; y < 290; y++)
                if (isBar(img.getRGB(x, y))) slices.add(img.getRGB(x, y));
        assertTrue(slices.size() >= 3, "slice colours " + slices);
    }

    @Test
    void primaryTypeAddedAfterASecondaryOneStaysWithThePrimaries() {
        ChartDefinition def = new ChartDefinition("Region", "Year");
        def.addType("Clustered Bar 2-D", new ArrayList(Arrays.asList("Sales")), false);
        def.addType("Line 2-D", new ArrayList(Arrays.asList("Cost")), true);
        def.addType("Area 2-D", new ArrayList(Arrays.asList("Qty")), false);
        assertEquals(Arrays.asList("Sales", "Qty", "Cost"), Arrays.asList(def.getIndexedValueNames()));
        assertEquals(1, def.getChartDataSetInfos()[2].getAxisInfo(), "the line stays on the secondary axis");
    }

    @Test
    void axisTitlesWithoutLocationAreKeptOffThePlot() {
        for (int titleType : new int[] {ChartLabel.AXIS_X_TITLE, ChartLabel.AXIS_Y2_TITLE}) {
            ChartDefinition def = new ChartDefinition("Region", "Year");
            def.addType("Clustered Bar 2-D", new ArrayList(Arrays.asList("Sales")), false);
            Vector group = new Vector();
            group.add(new Vector(Arrays.asList(10.0, 20.0, 30.0)));
            ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList("East", "West", "North")),
                    new ArrayList(Arrays.asList("2001")), new Vector(Arrays.asList(group)), new ChartDefaultValueMap(),
                    def.getChartDataSetInfos(), def.getSeparatingIndex());
            model.setValuesName(def.getIndexedValueNames());
            model.init();
            ChartPlatformProperties properties = new ChartPlatformProperties();
            properties.setShowLegend(false);
            ChartPlatform platform = new ChartPlatform(def, model, properties);
            platform.setBounds(new Rectangle(0, 0, W, H));
            Chart2DPaper paper = new Chart2DPaper(platform, new ChartCoordinatePaperProperties()); // laid out by the platform
            platform.add(paper);
            ChartLabel title = new ChartLabel("Axis title");
            title.setTitleType(titleType);
            platform.add(title, 1);
            platform.init();
            platform.locate();
            assertTrue(!title.getBounds().intersects(paper.getBounds()) && platform.getBounds().contains(title.getBounds()),
                    "title " + title.getBounds() + ", plot " + paper.getBounds());
        }
    }

    @Test
    void scatterWithStraightLinesJoinsItsPoints() {
        // the same three points drawn as nodes only and as nodes joined by a line
        int nodes = countSeriesPixels(drawScatter("Scatter 2-D"));
        int joined = countSeriesPixels(drawScatter("Scatter Straight Line 2-D"));
        assertTrue(joined > nodes + 100, "nodes " + nodes + ", nodes and line " + joined);
    }

    @Test
    void openHighLowCloseBarWithoutHighAndLowRunsFromOpenToClose() {
        // open 10 and close 30 in both categories, high and low only in West: both bars are up bars (red) alike
        ChartDefinition def = new ChartDefinition("Region", null);
        def.addType("Open-High-Low-Close 2-D", new ArrayList(Arrays.asList("O", "H", "L", "C")), false);
        Vector cube = new Vector();
        for (Double[] values : new Double[][] {{10.0, 10.0}, {null, 35.0}, {null, 5.0}, {30.0, 30.0}}) {
            Vector group = new Vector();
            group.add(new Vector(Arrays.asList(values)));
            cube.add(group);
        }
        ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList("East", "West")),
                null, cube, new ChartDefaultValueMap(),
                def.getChartDataSetInfos(), def.getSeparatingIndex());
        model.setValuesName(def.getIndexedValueNames());
        model.init();
        ChartPlatform platform = new ChartPlatform(def, model, new ChartPlatformProperties());
        platform.setBounds(new Rectangle(0, 0, W, H));
        Chart2DPaper paper = new Chart2DPaper(platform, new ChartCoordinatePaperProperties());
        paper.setBounds(new Rectangle(10, 10, W - 20, H - 20));
        platform.add(paper);
        platform.init();
        platform.locate();
        BufferedImage img = paint(platform);
        int[] red = new int[2];
        for (int x = 0; x < W; x++)
            for (int y = 0; y < H; y++)
                if (img.getRGB(x, y) == Color.red.getRGB()) red[x < W / 2 ? 0 : 1]++;
        assertTrue(red[1] > 0, "West's bar is red");
        assertEquals(red[1], red[0], red[1] / 10, "red pixels of East, of West");
    }

    /** Draws one series of points (1, 1), (2, 3), (3, 2): the data cube holds the x group, then the y group. */
    private static BufferedImage drawScatter(String type) {
        ChartDefinition def = new ChartDefinition("Point", "Series");
        def.addType(type, new ArrayList(Arrays.asList("X", "Y")), false);
        Vector xs = new Vector();
        xs.add(new Vector(Arrays.asList(1.0, 2.0, 3.0)));
        Vector ys = new Vector();
        ys.add(new Vector(Arrays.asList(1.0, 3.0, 2.0)));
        Vector cube = new Vector(Arrays.asList(xs, ys));
        ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList("a", "b", "c")),
                new ArrayList(Arrays.asList("S")), cube, new ChartDefaultValueMap(),
                def.getChartDataSetInfos(), def.getSeparatingIndex());
        model.setValuesName(def.getIndexedValueNames());
        model.init();
        ChartPlatform platform = new ChartPlatform(def, model, new ChartPlatformProperties());
        platform.setBounds(new Rectangle(0, 0, H, H));
        Chart2DPaper paper = new Chart2DPaper(platform, new ChartCoordinatePaperProperties());
        paper.setBounds(new Rectangle(10, 10, H - 20, H - 20));
        platform.add(paper);
        platform.init();
        platform.locate();
        BufferedImage img = new BufferedImage(H, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, H, H);
        platform.paint(g);
        g.dispose();
        return img;
    }

    private static int countSeriesPixels(BufferedImage img) {
        int n = 0;
        for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (isBar(img.getRGB(x, y))) n++;
        return n;
    }

    @Test
    void stackedAreaKeepsTheGivenValuesForTheLegendTable() {
        // a 3-D stacked area stacks its (positive) values; ChartLegendTableModel shows the values as given
        ChartDefinition def = new ChartDefinition("Region", "Year");
        def.addType("Stacked Area 3-D", new ArrayList(Arrays.asList("Sales")), false);
        Vector group = new Vector();
        group.add(new Vector(Arrays.asList(10.0, 20.0, 30.0)));
        group.add(new Vector(Arrays.asList(15.0, 25.0, 5.0)));
        Vector cube = new Vector();
        cube.add(group);
        ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList("East", "West", "North")),
                new ArrayList(Arrays.asList("2001", "2002")), cube, new ChartDefaultValueMap(),
                def.getChartDataSetInfos(), def.getSeparatingIndex());
        model.setValuesName(def.getIndexedValueNames());
        model.init();
        Chart1DDataSet data = (Chart1DDataSet) model.getChartDataSet(0);
        assertEquals(25.0, data.getValue(1, 0).doubleValue(), "stacked");
        assertEquals(15.0, data.getOriginValues()[1][0].doubleValue(), "as given");
    }

    @Test
    void legendCopiesOfAStruckThroughIconKeepItsWidth() {
        // ChartLegend paints a clone of the icon of each label
        ChartIcon icon = new ChartIcon(0);
        icon.setStrikethrough(true);
        assertEquals(icon.getIconWidth(), ((ChartIcon) icon.clone()).getIconWidth());
    }

    @Test
    void htmlLabelsOfACategoryAxisLabelledEveryTwoTicksNameEachCategory() {
        // ChartHtmlMapExport pairs label i with the outline of the axis label of category i
        ChartCoordinatePaper paper = layOut("Clustered Bar 2-D", new ArrayList(Arrays.asList("2001", "2002")),
                new ChartCoordinatePaperProperties(), new double[] {10, 20, 30}, new double[] {15, 25, 5})
                .getChartCoordinatePaper();
        paper.getProperties().getAxisXProperties().setLabelEveryNTickMarks(2);
        assertEquals(Arrays.asList("East", "West", "North"), Arrays.asList(paper.getXLabels()));
    }

    @Test
    void percentLabelsOfAStackedBarWithAZeroFirstValueAddUpToTheValues() {
        // one group stacked: the three regions become three series over one category, labelled in percent;
        // 0, 1, 3 are 0 %, 25 %, 75 %, the same labels as a next-to-zero first value gets
        BufferedImage zero = paint(layOut("Stacked Bar 2-D", null, percentLabels(), new double[] {0, 1, 3}));
        BufferedImage nearZero = paint(layOut("Stacked Bar 2-D", null, percentLabels(), new double[] {1e-9, 1, 3}));
        int differing = 0;
        for (int x = 0; x < W; x++)
            for (int y = 0; y < H; y++)
                if (zero.getRGB(x, y) != nearZero.getRGB(x, y)) differing++;
        assertEquals(0, differing, "pixels that differ");
    }

    private static ChartCoordinatePaperProperties percentLabels() {
        ChartCoordinatePaperProperties properties = new ChartCoordinatePaperProperties();
        properties.setValueLabelPositionList(new int[] {16}); // Bar_OutSideTop
        properties.getGraphProperties().setValueLabelType(2); // percent
        return properties;
    }

    @Test
    void areaUnderAProportionalLineEndsAtTheLine() {
        // shares: series 2001 1/4, 3/4, 1/4, stacked under 2002 at 100 %; the area under 2001 (green) is drawn
        // last, so its top is the line at 3/4 height, far below the line at 100 %
        ChartCoordinatePaperProperties properties = new ChartCoordinatePaperProperties();
        Color green = new Color(0, 200, 0);
        properties.getGraphProperties().setAreaPatternList(
                new ChartFillPattern[] {new ChartColorPattern(green), new ChartColorPattern(new Color(220, 220, 220))});
        BufferedImage img = paint(layOut("100% Stacked Line 2-D", new ArrayList(Arrays.asList("2001", "2002")),
                properties, new double[] {1, 3, 1}, new double[] {3, 1, 3}));
        int lineTop = H, areaTop = H;
        for (int x = 0; x < W; x++)
            for (int y = 0; y < H; y++) {
                int c = img.getRGB(x, y);
                if (c == green.getRGB()) areaTop = Math.min(areaTop, y);
                else if (isBar(c)) lineTop = Math.min(lineTop, y);
            }
        assertTrue(areaTop < H / 2 && areaTop > lineTop + 40, "area top " + areaTop + ", top of the 100 % line " + lineTop);
    }

    /** Lays out a chart of the type over East, West and North, each array the values of one series (no series names: one group). */
    private static ChartPlatform layOut(String type, List seriesNames, ChartCoordinatePaperProperties properties,
            double[]... series) {
        ChartDefinition def = new ChartDefinition("Region", seriesNames == null ? null : "Year");
        def.addType(type, new ArrayList(Arrays.asList("Sales")), false);
        Vector group = new Vector();
        for (double[] values : series) {
            Vector v = new Vector();
            for (double d : values) v.add(d);
            group.add(v);
        }
        ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList("East", "West", "North")),
                seriesNames, new Vector(Arrays.asList(group)), new ChartDefaultValueMap(),
                def.getChartDataSetInfos(), def.getSeparatingIndex());
        model.setValuesName(def.getIndexedValueNames());
        model.init();
        ChartPlatformProperties platformProperties = new ChartPlatformProperties();
        platformProperties.setShowLegend(false);
        ChartPlatform platform = new ChartPlatform(def, model, platformProperties);
        platform.setBounds(new Rectangle(0, 0, W, H));
        Chart2DPaper paper = new Chart2DPaper(platform, properties);
        paper.setBounds(new Rectangle(10, 10, W - 20, H - 20));
        platform.add(paper);
        platform.init();
        platform.locate();
        return platform;
    }

    private static BufferedImage paint(ChartPlatform platform) {
        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, W, H);
        platform.paint(g);
        g.dispose();
        return img;
    }

    /** Draws a chart of the type over three regions and two years as DSChartPlatform does, its legend at the right. */
    private static BufferedImage draw(String type, ChartLegend[] drawn) {
        ChartDefinition def = new ChartDefinition("Region", "Year");
        def.addType(type, new ArrayList(Arrays.asList("Sales")), false);
        Vector group = new Vector();
        group.add(new Vector(Arrays.asList(10.0, 20.0, 30.0))); // series 2001: East, West, North
        group.add(new Vector(Arrays.asList(15.0, 25.0, 5.0)));  // series 2002
        Vector cube = new Vector();
        cube.add(group);
        ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList("East", "West", "North")),
                new ArrayList(Arrays.asList("2001", "2002")), cube, new ChartDefaultValueMap(),
                def.getChartDataSetInfos(), def.getSeparatingIndex());
        model.setValuesName(def.getIndexedValueNames());
        model.init();

        ChartPlatform platform = new ChartPlatform(def, model, new ChartPlatformProperties());
        platform.setBounds(new Rectangle(0, 0, W, H));
        Chart2DPaper paper = new Chart2DPaper(platform, new ChartCoordinatePaperProperties());
        paper.setBounds(new Rectangle(10, 10, 280, 280));
        platform.add(paper);
        ChartLegendProperties legendProperties = new ChartLegendProperties();
        ChartIcon icon = new ChartIcon(); // as DSChartPropertiesLoader gives every legend label
        icon.setIconWidth(8);
        icon.setIconHeight(8);
        legendProperties.getLabelStyle().setIcon(icon);
        legendProperties.setLabelVSpacing(5); // the spacings a report's legend has unless set
        legendProperties.setLabelHSpacing(5);
        ChartLegend legend = new ChartLegend(platform, legendProperties);
        legend.setBounds(new Rectangle(300, 10, 90, 100));
        platform.add(legend, 0);
        drawn[0] = legend;
        platform.init();
        platform.locate();

        BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, W, H);
        platform.paint(g);
        g.dispose();
        return img;
    }

    private static boolean rowHasBar(BufferedImage img, int y) {
        for (int x = 0; x < W; x++) if (isBar(img.getRGB(x, y))) return true;
        return false;
    }

    /** Bars are the saturated colours; grid bands, axes and text are grey. */
    private static boolean isBar(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 50;
    }
}
