/*
 * Holds the settings for one linear barcode and builds the matching BarcodeObject from them.
 * Setters only store values. init converts the orientation from degrees to radians, creates a
 * fresh BarcodeObject for the current symbology in the single-slot barcodes array, and recomputes
 * the centre from the component bounds. paint and both calculateWidth methods call init first, so
 * every render or measurement picks up the latest settings, which the created object reads back
 * through the getters. The measured size reaches getPreferredSize through setBarDimension.
 */
package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class BarcodeConstraints extends JComponent {

    private int symbology;
    private String widthText = new String();
    private String barData = new String();
    protected BarcodeObject[] barcodes;
    public boolean runtime = true;
    /**
     * Bar height in mils; BarcodeEAN13 converts it with BarcodeUtil.getUserDimFromMils like the
     * other mil settings.
     */
    public short barHeight = 72;
    private int narrowWidth = 1;
    private String supplement;
    private Color backColor;
    private Color foreColor;
    private boolean checkDigitEnabled = true;
    private Font bottomLabelFont;
    private short quietZone;
    private short quietZoneCopy;
    private int barRatio = 2;
    private boolean showHumanReadable = true;
    private int centerX;
    private int centerY;
    /**
     * Defaults to 3, and only symbologies 7, 8 and 9 overwrite it in createBarcode, so symbology 5
     * keeps whatever value was set last.
     */
    private int bar128Type = 3;
    private int scaleMode = 2;
    private boolean transparent;
    private int orientation;
    private double angleRadians;
    private Dimension barDimension = new Dimension();
    /**
     * Scale factor applied to module widths, bar heights and quiet zones; setUnit stores a
     * percentage divided by 100.
     */
    private float unit = 1f;
    private boolean exportToPDF;

    public BarcodeConstraints() {
        super();
    }

    /**
     * Builds the barcode at once; a component not yet laid out has zero bounds, so the centre
     * starts at 0,0.
     */
    public BarcodeConstraints(int type, String data) {
        symbology = type;
        barData = data;
        init();
    }

    /**
     * Centres on the component's own bounds; for example, bounds of 200 by 80 give a centre of
     * 100,40.
     */
    public void locate() {
        centerX = this.getBounds().width / 2;
        centerY = this.getBounds().height / 2;
    }

    /**
     * Rebuilds everything on each call; for example, orientation 90 gives angleRadians of π/2.
     * locate runs last, so any value from setCenterXY is replaced here.
     */
    public void init() {
        angleRadians = orientation * Math.PI / 180.0;
        barcodes = new BarcodeObject[1];
        createBarcode(symbology, barData);
        locate();
    }

    /**
     * Maps the symbology code to a BarcodeObject. Codes 7, 8 and 9 all use Barcode128, with
     * bar128Type set to 0, 1 or 2 before the new object's init runs. The switch has no default
     * branch, so only codes 0 to 9 produce a barcode.
     */
    private void createBarcode(int type, String data) {
        switch (type) {
            case 0:
                barcodes[0] = new BarcodeUPCA(this);
                break;
            case 1:
                barcodes[0] = new BarcodeUPCE(this);
                break;
            case 2:
                barcodes[0] = new BarcodeEAN13(this);
                break;
            case 3:
                barcodes[0] = new BarcodeEAN8(this);
                break;
            case 4:
                barcodes[0] = new Barcode39(this);
                break;
            case 5:
                barcodes[0] = new Barcode128(this);
                break;
            case 6:
                barcodes[0] = new BarcodeCodabar(this);
                break;
            case 7:
                barcodes[0] = new Barcode128(this);
                setBar128Type(0);
                break;
            case 8:
                barcodes[0] = new Barcode128(this);
                setBar128Type(1);
                break;
            case 9:
                barcodes[0] = new Barcode128(this);
                setBar128Type(2);
                break;
        }
        barcodes[0].init();
    }

    /**
     * Rotates about the graphics origin, not about the barcode centre, and undoes the rotation
     * afterwards so later drawing on the same Graphics2D is not rotated.
     */
    public void paint(Graphics2D g) {
        init();
        g.rotate(angleRadians);
        barcodes[0].paint(g);
        g.rotate(-angleRadians);
    }

    /**
     * The cast needs a Graphics2D; any other Graphics causes a ClassCastException.
     */
    public void paint(Graphics g) {
        paint((Graphics2D) g);
    }

    /**
     * Measures without a Graphics; the created barcode reports its size back through
     * setBarDimension.
     */
    public void calculateWidth() {
        init();
        barcodes[0].calculateWidth();
    }

    /**
     * Like calculateWidth, but lets the barcode measure its text with the font metrics of the
     * given graphics.
     */
    public void calculateWidth(Graphics g) {
        init();
        barcodes[0].calculateWidth((Graphics2D) g);
    }

    /**
     * Writes the same field as setBarSymbology; the change takes effect at the next init.
     */
    public void setType(int type) {
        symbology = type;
    }

    public int getType() {
        return symbology;
    }

    /**
     * Writes the same field as setBarMessage.
     */
    public void setBodeCodeData(String data) {
        barData = data;
    }

    public String getBodeCodeData() {
        return barData;
    }

    public Object clone() {
        return null;
    }

    public void updateProperties() {
    }

    public void updateBounds() {
    }

    public void setBarOrientation(int value) {
        orientation = value;
    }

    public int getBarOrientation() {
        return orientation;
    }

    public void setBarHRFont(Font font) {
        bottomLabelFont = font;
    }

    public Font getBarHRFont() {
        return bottomLabelFont;
    }

    public void setBar128Type(int type) {
        bar128Type = type;
    }

    public int getBar128Type() {
        return bar128Type;
    }

    public void setBarCheckEnable(boolean enabled) {
        checkDigitEnabled = enabled;
    }

    public boolean getBarCheckEnable() {
        return checkDigitEnabled;
    }

    public void setBarNarrowWidth(short narrowWidth) {
        this.narrowWidth = narrowWidth;
    }

    public short getBarNarrowWidth() {
        return (short) narrowWidth;
    }

    public void setBarMessage(String data) {
        barData = data;
    }

    public String getBarMessage() {
        return barData;
    }

    public void setBarQuietZone(short width) {
        quietZone = width;
        quietZoneCopy = width;
    }

    public short getBarQuietZone() {
        return quietZone;
    }

    /**
     * Truncates toward zero, so 2.7 becomes 2 and getBarRatio only ever returns whole values.
     */
    public void setBarRatio(float ratio) {
        barRatio = (int) ratio;
    }

    public float getBarRatio() {
        return (float) barRatio;
    }

    public void setBarScaleMode(int mode) {
        scaleMode = mode;
    }

    public int getBarScaleMode() {
        return scaleMode;
    }

    public void setBarSupplement(String text) {
        supplement = text;
    }

    public String getBarSupplement() {
        return supplement;
    }

    public void setBarSymbology(int type) {
        symbology = type;
    }

    public int getBarSymbology() {
        return symbology;
    }

    public void setBarHeight(short barHeight) {
        this.barHeight = barHeight;
    }

    public short getBarHeight() {
        return barHeight;
    }

    public void setBarHRDisplay(boolean show) {
        showHumanReadable = show;
    }

    public boolean getBarHRDisplay() {
        return showHumanReadable;
    }

    public void setBarTransparent(boolean value) {
        transparent = value;
    }

    public boolean getBarTransparent() {
        return transparent;
    }

    /**
     * Keeps the colour in a private field instead of JComponent's property. getBackground returns
     * null until a colour is set, and BarcodeEAN13 then falls back to white for PDF spaces.
     */
    public void setBackground(Color color) {
        backColor = color;
    }

    public Color getBackground() {
        return backColor;
    }

    public void setForeground(Color color) {
        foreColor = color;
    }

    public Color getForeground() {
        return foreColor;
    }

    public void setCenterXY(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    /**
     * Returns whatever size was last passed to setBarDimension.
     */
    public Dimension getPreferredSize() {
        return barDimension;
    }

    public void setBarDimension(Dimension dimension) {
        this.barDimension = dimension;
    }

    /**
     * Takes a percentage, so 150 stores 1.5 and 100 stores 1.
     */
    public void setUnit(float value) {
        this.unit = value / 100f;
    }

    public float getUnit() {
        return this.unit;
    }

    public void setIsExportToPDF(boolean value) {
        this.exportToPDF = value;
    }

    public boolean getIsExportToPDF() {
        return exportToPDF;
    }
}
