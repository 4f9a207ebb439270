/*
 * Lays out a chart legend inside the chart platform's graphics rectangle in three steps that
 * doLayout runs in a fixed order. measureLabels gives every label one cell size, taken from the
 * label with the most characters. layoutLabels picks the legend's bounds from the placement and
 * sub-placement properties. placeLabels arranges the labels in a centred grid within those bounds,
 * shortening or hiding labels that do not fit. The steps share their results through fields, and
 * the optional total value label takes one extra row below the series labels.
 */
package chart;

import chart.properties.ChartLegendProperties;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.util.List;

public class ChartLegendLM {
    private ChartLegend legend;
    private ChartLegendProperties properties;
    private ChartPlatform platform;
    /**
     * Label array shared by all three steps; every entry gets the same cell size labelWidth by
     * labelHeight.
     */
    private ChartLabel[] labels;
    private int labelHeight;
    private int labelWidth;
    private int x;
    private int y;
    private float iconHeight;
    /**
     * Legend origin relative to the graphics rectangle, set by layoutLabels and possibly shifted
     * left by placeLabels when auto-sizing.
     */
    private int originX;
    private int originY;
    /**
     * Legend size as chosen by layoutLabels, then reread from the legend bounds and enlarged in
     * placeLabels.
     */
    private int width;
    private int height;
    private List legendSeriesLabels;
    private boolean wordWrap;
    private ChartLabel totalValueLabel;

    /**
     * Only the platform is cached here; labels and properties are read at each doLayout, so
     * changes made before a layout are picked up.
     */
    public ChartLegendLM(ChartLegend legend) {
        this.legend = legend;
        platform = legend.getChartPlatform();
    }

    /**
     * Fills labels, properties, wordWrap and totalValueLabel, which the later steps read, so it
     * must run first.
     */
    private void measureLabels() {
        int newlabelWidth = 0;
        int newlabelHeight = 0;
        labelWidth = newlabelWidth;
        labelHeight = newlabelHeight;
        this.labels = legend.getLabels();
        this.legendSeriesLabels = legend.getLegendSeriesLabels();
        properties = legend.getProperties();
        this.wordWrap = properties.getLabelStyle().getTextStyle().getWordWrapper();
        this.totalValueLabel = legend.getTotalValueLabel();
        // A 3 px margin on each side of the quarter-width legend band when the wrap width is
        // derived.
        float labelSpan = 3;
        float wordMaxWidth = 0;
        if (this.wordWrap) {
            int platformBackgroundBoundStyle = 0;
            float lineWidth = 0;
            float legendLineWidth = legend.getProperties().getBackground().getPen().getPenWidth();
            // The platform border counts only when a background exists and its border style is
            // nonzero.
            if (platform.getProperties().getBackground() != null) {
                platformBackgroundBoundStyle = platform.getProperties().getBackground().getBorderStyle();
                lineWidth = platform.getProperties().getBackground().getPen().getPenWidth();
            }
            float platformLineWidth = lineWidth;
            if (platformBackgroundBoundStyle == 0) {
                platformLineWidth = 0;
            }
            // Example: platform width 800 and platform pen 2 give (800 - 4) * 4/16 - 6 = 193.
            float legendLabelWidth = (float) ((platform.getBounds().getWidth() - 2 * platformLineWidth) * 4.0 / 16.0 -
                2 * labelSpan);
            // Placement 0 uses the legend's own current width instead of a quarter of the
            // platform.
            if (legend.getProperties().getPlacement() == 0) {
                legendLabelWidth = (float) legend.getBounds().getWidth();
            }
            // Text budget per line: the band width minus label padding, the legend pen on both
            // sides, the icon and the icon-text gap.
            wordMaxWidth = roundUp(legendLabelWidth - 2 * legend.getProperties().getLabelHSpacing() - 2 * legendLineWidth -
                    legend.getProperties().getLabelStyle().getIcon().getIconWidth() -
                    legend.getProperties().getLabelStyle().getIconTextGap());
        }

        int i;
        int tmpLabelLength = 0;
        int index = 0;
        // Picks the label with the most characters, not the widest rendered text; on a tie the
        // later label wins because of the ">" test. Only this label is measured.
        for (i = 0; i < this.labels.length; i++) {
            int length = this.labels[i].getText().length();
            index = (tmpLabelLength > length) ? index : i;
            tmpLabelLength = (tmpLabelLength > length) ? tmpLabelLength : length;
        }
        int labelW = 0, labelH;
        if (this.wordWrap) {
            this.labels[index].getChartTextStyle().setWordWrap(wordMaxWidth);
            labelH = roundUp(this.labels[index].getChartTextStyle().getDimension(this.labels[index].getText()).getHeight());
            // In the wrapped case the sum of text, icon and gap is rounded once, while the other
            // branch rounds the text width on its own first.
            labelW = roundUp( this.labels[index].getChartTextStyle().getDimension(this.labels[index].getText()).getWidth() +
                            roundUp(this.labels[index].getIconWidth()) + this.labels[index].getIconTextGap());
        } else {
            labelH = roundUp(this.labels[index].getChartTextStyle().getDimension(this.labels[index].getText()).getHeight());
            labelW = (int) (roundUp(this.labels[index].getChartTextStyle().getDimension(this.labels[index].getText()).getWidth()) +
                    roundUp(this.labels[index].getIconWidth()) + this.labels[index].getIconTextGap());
        }
        // Underlined text gets extra height, e.g. 20 becomes 36.
        if (this.labels[index].getChartTextStyle().getUnderline() != 0) {
            labelH = (int) (labelH * 1.8f);
        }
        newlabelHeight = labelH;
        this.iconHeight = this.labels[index].getIconHeight();
        // Alignments 1 and 4 put the icon beside the text, so the cell height is the larger of the
        // two; the other alignments stack the icon and text, adding the gap.
        if (this.labels[index].getIconAlignment() == 1 ||
                this.labels[index].getIconAlignment() == 4) {
            if (newlabelHeight < this.iconHeight) {
                newlabelHeight = (int) this.iconHeight;
            }
        } else {
            newlabelHeight = (int) (newlabelHeight + this.iconHeight + this.labels[index].getIconTextGap());
        }
        newlabelWidth = labelW;
        // 2 px padding on each side in both directions.
        newlabelWidth += 2 * 2;
        newlabelHeight += 2 * 2;
        labelWidth = newlabelWidth;
        labelHeight = newlabelHeight;

        for (i = 0; i < this.labels.length; i++) {
            this.labels[i].setSize(this.labelWidth, this.labelHeight);
        }
        // The total value label spans the legend's current width and gets its own height with the
        // same padding and underline rule.
        if (this.totalValueLabel != null) {
            float wt = ((float) legend.getBounds().getWidth());
            float ht = roundUp(totalValueLabel.getChartTextStyle().getDimension(totalValueLabel.getText()).getHeight()) +
                    2 * 2;
            if (this.totalValueLabel.getChartTextStyle().getUnderline() != 0) {
                ht = (int) (ht * 1.8f);
            }
            totalValueLabel.setSize((int) wt, (int) ht);
        }
    }


    /**
     * Chooses the legend bounds: placements 1 and 3 form a horizontal band at the top or bottom
     * quarter, and placements 2 and 4 form a vertical band in the right or left quarter.
     */
    private void layoutLabels() {
        Rectangle legendRect = legend.getChartPlatform().getGraphisRect();
        float spareFloat = 0;
        float lineWidth = properties.getBackground().getPen().getPenWidth();
        // Outer padding includes the legend pen width; the plain spacing values are used between
        // labels.
        float labelHSpacing = properties.getLabelHSpacing() + lineWidth;
        float labelVSpacing = properties.getLabelVSpacing() + lineWidth;
        float computedWidth = legendRect.width;
        float computedHeight = legendRect.height;
        float originY_float = 0;
        int subPlacement = properties.getSubPlacement();
        // Counts the total value label as one more slot; only the vertical branch uses this count.
        int labelSize = labels.length;
        if (this.totalValueLabel != null) {
            labelSize = labelSize + 1;
        }
        switch (properties.getPlacement()) {
            case 0:
                // Placement 0 keeps whatever bounds the legend already has; placeLabels then works
                // inside them.
                return;
            case 1:
            case 3: {
                // Example: 5 labels 60 wide, spacing 4 and pen 1 give 300 + 10 + 16 = 326.
                int totalWidth = (int) (labels.length * labelWidth + 2 * labelHSpacing +
                        (labels.length - 1) * properties.getLabelHSpacing());
                int maxWidth = (int) (computedWidth - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
                // The band may take at most a quarter of the rectangle's height.
                int maxHeight = (int) (computedHeight * 4.0f / 16.0f - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
                this.width = (totalWidth >= maxWidth) ? maxWidth : totalWidth;
                if (totalWidth <= maxWidth) {
                    if (this.totalValueLabel != null) {
                        this.height = (int) Math.min(labelHeight * 2 + 2 * labelVSpacing, maxHeight);
                    } else {
                        this.height = (int) Math.min(labelHeight + 2 * labelVSpacing, maxHeight);
                    }
                } else {
                    // Columns are derived from the full rectangle width, not from maxWidth; at
                    // least one column is kept.
                    int columnsTmp = (int) ((computedWidth - 2 * labelHSpacing + properties.getLabelHSpacing()) /
                            (labelWidth + properties.getLabelHSpacing()));
                    int columns = (columnsTmp == 0) ? 1 : columnsTmp;
                    int rows = (labels.length % columns == 0) ? labels.length / columns : labels.length / columns + 1;
                    if (this.totalValueLabel != null) {
                        rows++;
                    }
                    this.height = (int) Math.min(rows * labelHeight + (rows - 1) * properties.getLabelVSpacing() +
                            2 * labelVSpacing, maxHeight);
                }
                int spareWidth = Math.max(maxWidth - this.width, 0);
                int spareHeight = Math.max(maxHeight - this.height, 0);
                // Sub-placement 0, 1 and 2 align the band left, centre and right; any other value
                // leaves originX from the previous layout.
                switch (subPlacement) {
                    case 0:
                        this.originX = ChartEnv.GAP_BETWEEN_COMPNENT;
                        break;
                    case 1:
                        this.originX = spareWidth / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
                        break;
                    case 2:
                        this.originX = spareWidth + ChartEnv.GAP_BETWEEN_COMPNENT;
                        break;
                    default:
                        break;
                }
                // Placement 1 centres the band in the top quarter; placement 3 starts it at 12/16
                // of the height.
                if (properties.getPlacement() == 1) {
                    this.originY = spareHeight / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
                    break;
                }
                this.originY = (int) (computedHeight * 12.0f / 16.0f + spareHeight / 2 + ChartEnv.GAP_BETWEEN_COMPNENT);
                break;
            }
            case 2:
            case 4: {
                // One label per row, with the total value label included in labelSize.
                float totalHeight = labelHeight * labelSize + 2 * labelVSpacing +
                        properties.getLabelVSpacing() * (labelSize - 1);
                int maxHeight = (int) (computedHeight - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
                int totalWidth = (int) (labelWidth + 2 * labelHSpacing);
                // The band may take at most a quarter of the rectangle's width.
                int maxWidth = (int) (computedWidth * 4.0f / 16.0f - 2 * ChartEnv.GAP_BETWEEN_COMPNENT);
                if (totalHeight <= maxHeight) {
                    this.height = (int) totalHeight;
                    this.width = Math.min(maxWidth, totalWidth);
                } else {
                    this.width = maxWidth;
                    // Example: maxWidth 150, labelWidth 60, spacing 4 and pen 1 give (150 - 10 +
                    // 4) / 64 = 2 columns, so 7 slots need 4 rows.
                    int columnsTmp = (int) ((maxWidth - 2 * labelHSpacing + properties.getLabelHSpacing()) /
                            (labelWidth + properties.getLabelHSpacing()));
                    int columns = (columnsTmp == 0) ? 1 : columnsTmp;
                    int rows = (labelSize % columns == 0) ? labelSize / columns : labelSize / columns + 1;
                    this.height = (int) Math.min(rows * labelHeight + (rows - 1) * properties.getLabelVSpacing() +
                            2 * labelVSpacing, maxHeight);
                }
                int spareWidth = Math.max(maxWidth - this.width, 0);
                int spareHeight = Math.max(maxHeight - this.height, 0);
                // Placement 2 sits in the right quarter; placement 4 sits in the left band.
                if (properties.getPlacement() == 2) {
                    this.originX = (int) (computedWidth * 12.0f / 16.0f + spareWidth / 2 + ChartEnv.GAP_BETWEEN_COMPNENT);
                } else {
                    this.originX = spareWidth / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
                }
                switch (subPlacement) {
                    case 0:
                        this.originY = ChartEnv.GAP_BETWEEN_COMPNENT;
                        break;
                    case 1:
                        this.originY = spareHeight / 2 + ChartEnv.GAP_BETWEEN_COMPNENT;
                        break;
                    case 2:
                        this.originY = spareHeight + ChartEnv.GAP_BETWEEN_COMPNENT;
                        break;
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        // The origin is relative, so the graphics rectangle's position is added here.
        legend.setBounds(this.originX + legendRect.x, this.originY + legendRect.y,
                this.width, this.height);
    }


    /**
     * Uses the bounds set by layoutLabels, or the legend's own bounds for placement 0. It fixes
     * the final size, fits text, and positions each label and the total value label.
     */
    private void placeLabels() {
        properties = legend.getProperties();
        float lineWidth = properties.getBackground().getPen().getPenWidth();
        // rowSpacing pads horizontally, from the left margin, and colSpacing pads vertically, from
        // the top margin; each includes the pen width.
        float rowSpacing = properties.getLeftMargin() + lineWidth;
        float colSpacing = properties.getTopMargin() + lineWidth;
        width = (int) legend.getBounds().getWidth();
        height = (int) legend.getBounds().getHeight();
        // Text is shortened only without word wrap; otherwise each label's text is reset from the
        // legend's labels.
        if (width < labelWidth + 2 * rowSpacing && !this.wordWrap) {
            int iconAlign = properties.getLabelStyle().getIconAlignment();
            int trimLength = 0;
            // Icon alignments 5 and 3 do not take the icon width and gap from the text budget.
            if (iconAlign != 5 && iconAlign != 3) {
                trimLength = roundUp(width - 2 * rowSpacing - roundUp(properties.getLabelStyle().getIcon().getIconWidth()) -
                        properties.getLabelStyle().getIconTextGap());
            } else {
                trimLength = (int) (width - 2 * rowSpacing);
            }
            for (int m = 0; m < this.labels.length; m++) {
                String tmpText = legend.getLabels()[m].getText();
                String truncateText = truncateText(tmpText, trimLength);
                this.labels[m].setText(truncateText);
            }
        } else {
            for (int m = 0; m < this.labels.length; m++) {
                String tmpText = legend.getLabels()[m].getText();
                this.labels[m].setText(tmpText);
            }
        }
        // Makes room for at least one row, also widening to one cell when the legend is narrower.
        if (height < labelHeight + 2 * colSpacing) {
            height = (int) (labelHeight + 2 * colSpacing);
            if (width < labelWidth + 2 * rowSpacing) {
                width = (int) (labelWidth + 2 * rowSpacing);
            }
        }
        // The legend is never narrower than the icon plus padding.
        if (width < properties.getLabelStyle().getIcon().getIconWidth() + 2 * rowSpacing) {
            width = (int) (properties.getLabelStyle().getIcon().getIconWidth() + 2 * rowSpacing);
        }
        // With auto-size, a legend that runs past the right edge of the graphics rectangle is
        // moved left so that it ends at that edge.
        if (properties.isAutoSize()) {
            float platformWidth = (float) platform.getGraphisRect().getWidth();
            if (originX + width > platformWidth) {
                originX = (int) (platformWidth - width);
                legend.setBounds(originX + platform.getGraphisRect().x, originY + platform.getGraphisRect().y,
                        width, height);
            } else {
                legend.setSize(width, height);
            }
        } else {
            legend.setSize(width, height);
        }
        int maxColumns = 0;
        // With labelWidth 0 this stays 0, and the clamp below gives one column.
        if (labelWidth != 0) {
            maxColumns = (int) ((width - 2 * rowSpacing + properties.getLabelHSpacing()) /
                    (labelWidth + properties.getLabelHSpacing()));
        }
        int spare = 0;
        int i;
        // Never more columns than labels, and at least one; e.g. width 150, padding 5, cell 64
        // gives 2.
        int nColumns = Math.min(maxColumns, this.labels.length);
        nColumns = (nColumns == 0) ? 1 : nColumns;

        float cellWidth = labelWidth + properties.getLabelHSpacing();
        float cellHeight = labelHeight + properties.getLabelVSpacing();

        // Half the unused width, clamped to 0, centres the grid horizontally; offsetY below does
        // the same vertically.
        int offsetXTmp = (int) ((width - cellWidth * nColumns - 2 * rowSpacing +
                properties.getLabelHSpacing()) / 2.0f);
        int offsetX = (offsetXTmp < 0) ? 0 : offsetXTmp;
        int nRows = (this.labels.length % nColumns == 0) ? this.labels.length / nColumns : this.labels.length / nColumns + 1;
        if (this.totalValueLabel != null) {
            nRows++;
        }
        int offsetYTmp = (int) ((height - cellHeight * nRows - 2 * colSpacing +
                properties.getLabelVSpacing()) / 2.0f);
        int offsetY = (offsetYTmp < 0) ? 0 : offsetYTmp;
        if (!properties.isReverseLabels()) {
            for (i = 0; i < this.labels.length; i++) {
                this.labels[i].setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
                if (properties.getLabelStyle().getIcon().getIconWidth() == 0) {
                    this.labels[i].setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
                }
                this.labels[i].getChartTextStyle().setFontSize(properties.getLabelStyle().getTextStyle().getFontSize());
                this.labels[i].getChartTextStyle().setFontStyle(properties.getLabelStyle().getTextStyle().getFontStyle());
                // Border style 3 uses half the padding on each axis.
                if (properties.getBackground().getBorderStyle() != 3) {
                    this.x = (int) (i % nColumns * cellWidth + rowSpacing + offsetX);
                    this.y = (int) (i / nColumns * cellHeight + colSpacing + offsetY);
                } else {
                    this.x = (int) (i % nColumns * cellWidth + rowSpacing / 2.0f + offsetX);
                    this.y = (int) (i / nColumns * cellHeight + colSpacing / 2.0f + offsetY);
                }
                // A label below the first row that would overflow is moved 1000 px past the bottom
                // to hide it, and the label before it becomes "..." without an icon.
                if (y + labelHeight + colSpacing > height && i / nColumns > 0) {
                    y = (height + 1000);
                    if (i != 0) {
                        this.labels[i - 1].setText("...");
                        this.labels[i - 1].setIconWidth(0);
                        int size = properties.getLabelStyle().getTextStyle().getFontSize();
                        this.labels[i - 1].getChartTextStyle().setFontSize(size);
                        this.labels[i - 1].getChartTextStyle().setFontStyle(properties.getLabelStyle().getTextStyle().getFontStyle());
                    }
                }
                this.labels[i].setLocation(x, y);
            }
        } else {
            // Reversed order puts label i at grid slot length - i - 1, so the last label takes the
            // first slot and the overflow marker goes on the next label.
            for (i = 0; i < this.labels.length; i++) {
                this.labels[i].setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
                if (properties.getLabelStyle().getIcon().getIconWidth() == 0) {
                    this.labels[i].setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
                }

                this.labels[i].getChartTextStyle().setFontSize(properties.getLabelStyle().getTextStyle().getFontSize());
                this.labels[i].getChartTextStyle().setFontStyle(properties.getLabelStyle().getTextStyle().getFontStyle());
                if (properties.getBackground().getBorderStyle() != 3) {
                    this.x = (int) ((this.labels.length - i - 1) % nColumns * cellWidth + rowSpacing + offsetX);
                    this.y = (int) ((this.labels.length - i - 1) / nColumns * cellHeight + colSpacing + offsetY);
                } else {
                    this.x = (int) ((this.labels.length - i - 1) % nColumns * cellWidth + rowSpacing / 2.0f + offsetX);
                    this.y = (int) ((this.labels.length - i - 1) / nColumns * cellHeight + colSpacing / 2.0f + offsetY);
                }
                if (y + labelHeight + colSpacing > height && (this.labels.length - i) / nColumns > 0) {
                    y = (height + 1000);
                    if (i != this.labels.length - 1) {
                        this.labels[i + 1].setText("...");
                        this.labels[i + 1].setIconWidth(0);
                        int size = properties.getLabelStyle().getTextStyle().getFontSize();
                        this.labels[i + 1].getChartTextStyle().setFontSize(size);
                        this.labels[i + 1].getChartTextStyle().setFontStyle(properties.getLabelStyle().getTextStyle().getFontStyle());
                    }
                }
                this.labels[i].setLocation(x, y);
            }
        }
        // Each label is located only after every text and position is final, since the loops above
        // may still rewrite a neighbour.
        for (i = 0; i < this.labels.length; i++) {
            this.labels[i].locate();
        }

        // The icon width is set only when it is zero; font size and style follow the legend's
        // label style.
        if (this.totalValueLabel != null) {
            if (properties.getLabelStyle().getIcon().getIconWidth() == 0) {
                totalValueLabel.setIconWidth(properties.getLabelStyle().getIcon().getIconWidth());
            }
            totalValueLabel.getChartTextStyle().setFontSize(properties.getLabelStyle().getTextStyle().getFontSize());
            totalValueLabel.getChartTextStyle().setFontStyle(properties.getLabelStyle().getTextStyle().getFontStyle());
            this.x = 0;
            if (!properties.isReverseLabels()) {
                int last = this.labels.length - 1;
                // Walks back past labels hidden below the legend, stopping at index 0, to place
                // the total under the last visible row.
                while (last > 0 && this.labels[last].y > height) {
                    last--;
                }
                this.y = this.labels[last].y + this.labels[last].height + (int) rowSpacing;
            } else {
                // In reversed order the visible labels fill the first slots from the front of the
                // array, so the scan runs forward.
                int first = 0;
                while (first < this.labels.length - 1 && this.labels[first].y > height) {
                    first++;
                }
                this.y = this.labels[first].y + this.labels[first].height + (int) rowSpacing;
            }
            totalValueLabel.setLocation(this.x, this.y);
            // Spans the full legend width and keeps the height from measureLabels.
            totalValueLabel.setSize(this.width, totalValueLabel.height);
            totalValueLabel.locate();
        }
    }

    /**
     * The order matters: layoutLabels reads properties and sizes set by measureLabels, and
     * placeLabels reads the origin set by layoutLabels.
     */
    public void doLayout() {
        measureLabels();
        layoutLabels();
        placeLabels();
    }

    /**
     * Returns the longest prefix narrower than maxWidth minus the ellipsis width, followed by
     * "...". Null or empty input gives "". Example: maxWidth 50 and ellipsis width 9 keep a prefix
     * narrower than 41.
     */
    private String truncateText(String info, float maxWidth) {
        if (info == null || info.length() == 0) {
            return "";
        }
        String newStr1;
        int length = info.length();
        int len1 = length - 1;
        Font font = properties.getLabelStyle().getTextStyle().getFont();
        // Widths are measured with the font's own transform, without antialiasing or fractional
        // metrics.
        FontRenderContext context1 = new FontRenderContext(font.getTransform(), false, false);
        float widthSum = (float) font.getStringBounds(info, context1).getWidth();
        float width_ellipsis = (float) font.getStringBounds("...", context1).getWidth();
        String newStr = info;
        if (widthSum > maxWidth) {
            // Tries shorter prefixes down to the empty one, so any budget wider than the ellipsis
            // yields at least "...".
            for (int i = len1; i >= 0; i--) {
                newStr1 = newStr.substring(0, i);
                float width = (float) font.getStringBounds(newStr1, context1).getWidth();
                if (width < maxWidth - width_ellipsis) {
                    newStr = newStr1 + "...";
                    break;
                }
            }
        }
        // When the budget is no wider than the ellipsis, the result is "...", even for text that
        // would fit.
        if (maxWidth <= width_ellipsis) {
            newStr = "...";
        }
        return newStr;
    }

    /**
     * Rounds to the nearest integer, but when rounding gives the truncated value it adds one: 2.6
     * becomes 3, 2.3 becomes 3 and 2.0 becomes 3.
     */
    public static  int roundUp(double number){
        if(Math.round(number) != (int)number){
            return (int)(Math.round(number));
        }else {
            return (int)number + 1;
        }
    }
}
