/*
 * Carries a report's header values for the data stream: versions, revision, build and fetch times,
 * page geometry, encoding, fonts, root label, column widths, spreadsheet sizes and a table of
 * contents. Each value is a plain field set and read through its accessors. The rectangle getters
 * return new Rectangle copies, and getColWidths turns the ';'-separated width list into ints.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

public class ReportHeaderInfo {

    /**
     * Default encoding name, used until setEncName replaces it.
     */
    private String encName = "8859_1";

    /**
     * Fixed three-byte tag held in one static array that all instances share.
     */
    public static byte[] HEADERTAG = { 0x50, 0x4a, 0x46 };

    private int pjfVersion;

    private int udtVersion;

    private long udtRevisionNo;

    public long timeOfBuilt;

    public long timeOfDataFetch;

    private Rectangle paperArea;

    private Rectangle printableArea;

    private boolean ieMode = false;// true/false

    public Color background = null;

    public String embFonts = "";// font_name_list

    public String rootLabel;

    public String colWidthList;// column width list

    private int excelBufSize;

    private int rowsPerSheet;

    private DSTOC toc;

    public ReportHeaderInfo() {

    }

    /**
     * Only 1 turns the mode on, and any other value turns it off, so getie always reports 1 or 0
     * whatever number was passed here.
     */
    public void setie(int ie) {
        ieMode = (ie == 1);
    }

    public int getie() {
        return ieMode ? 1 : 0;
    }

    public void setEmbFonts(String embFonts) {
        this.embFonts = embFonts;
    }

    public String getEmbFonts() {
        return embFonts;
    }

    public void setPJFVersion(int v) {
        pjfVersion = v;
    }

    public int getPJFVersion() {
        return pjfVersion;
    }

    public void setUDTVersion(int v) {
        udtVersion = v;
    }

    public int getUDTVersion() {
        return udtVersion;
    }

    public void setUDTRevisionNo(long v) {
        udtRevisionNo = v;
    }

    public long getUDTRevisionNo() {
        return udtRevisionNo;
    }

    public void setPaperArea(Rectangle v) {
        paperArea = v;
    }

    /**
     * Returns a copy, so changes to the result leave the stored area untouched. The Rectangle copy
     * constructor throws NullPointerException if no area has been set.
     */
    public Rectangle getPaperArea() {
        return new Rectangle(paperArea);
    }

    public void setPrintableArea(Rectangle v) {
        printableArea = v;
    }

    /**
     * Like getPaperArea, this hands out a copy and needs setPrintableArea to have been called
     * first.
     */
    public Rectangle getPrintableArea() {
        return new Rectangle(printableArea);
    }

    public void setEncName(String v) {
        encName = v;
    }

    public String getEncName() {
        return encName;
    }

    public void setExcelBufSize(int excelBufSize) {
        this.excelBufSize = excelBufSize;
    }

    public int getRowsPerSheet() {
        return rowsPerSheet;
    }

    public void setRowsPerSheet(int rows) {
        this.rowsPerSheet = rows;
    }

    public int getExcelBufSize() {
        return excelBufSize;
    }

    /**
     * set the root label.
     *
     * @param rootName String
     */
    public void setRootLabel(String rootName) {
        this.rootLabel = rootName;
    }

    /**
     * get the root label
     *
     * @return String
     */
    public String getRootLabel() {
        return rootLabel;
    }

    /**
     * set column width list, entries separated by ';'
     *
     * @param columnWidthList String
     */
    public void setColWidthList(String columnWidthList) {
        this.colWidthList = columnWidthList;
    }

    public String getColWidthList() {
        return colWidthList;
    }

    /**
     * Scans for each ';' and takes the text before it, with an empty entry becoming 8. Text after
     * the last ';' is added only if there is any. Example: "10;;12" gives {10, 8, 12}, while
     * "10;12;" gives {10, 12}. A null list returns null, an empty list returns an empty array, and
     * a non-numeric entry makes Integer.parseInt throw NumberFormatException.
     */
    public int[] getColWidths() {
        int lastPos = 0;
        int indexOfColon;
        Vector cWidths = new Vector();
        if (colWidthList == null)
            return null;
        int len = colWidthList.length();
        while ((indexOfColon = colWidthList.indexOf(";", lastPos)) != -1) {
            indexOfColon = colWidthList.indexOf(";", lastPos);
            String tmp = colWidthList.substring(lastPos, indexOfColon);
            if (tmp.length() == 0)
                tmp = "8";
            cWidths.add(tmp);
            lastPos = indexOfColon + 1;
        }
        if (lastPos != len) {
            cWidths.add(colWidthList.substring(lastPos, len));
        }
        int[] widths = new int[cWidths.size()];
        for (int i = 0; i < cWidths.size(); i++) {
            int w = Integer.parseInt((String) cWidths.elementAt(i));
            widths[i] = w;
        }
        return widths;
    }

    private boolean preDefinedCol = false;;

    public void setPreDefinedCol(boolean v) {
        preDefinedCol = v;
    }

    public boolean isPreDefinedCol() {
        return preDefinedCol;
    }

    public void setTOC(DSTOC toc) {
        this.toc = toc;
    }

    public DSTOC getTOC() {
        return toc;
    }

}
