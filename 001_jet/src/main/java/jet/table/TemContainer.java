/*
 * Holds layout data for a table in two independently cleared sets. The first set is per output
 * row: its RowInfo, its row span and a queue of inline-break tables. clearDSMem clears this set.
 * The second set is per report object: size, position, spans and grid cell, kept in CoordinateInfo
 * records. clearRPTMem clears this set. All maps are Hashtables keyed by object identity or
 * equality of the row or report object, so null keys or values are rejected.
 */
package jet.table;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.datastream.DSTableRow;
import jet.report.JetRptObject;

public class TemContainer {

    private Hashtable rowMap;
    private Hashtable spans;
    private Hashtable coordinates;
    private List breakInlines;

    public TemContainer() {
        rowMap = new Hashtable();
        coordinates = new Hashtable();
        spans = new Hashtable();
        breakInlines = new ArrayList();
    }

    /**
     * Appends to a FIFO queue that getBreakInline drains from the front.
     */
    public void setBreakInline(Hashtable temBreakInline){
        breakInlines.add(temBreakInline);
    }

    /**
     * Removes and returns the oldest queued table, or null when the queue is empty. Each table can
     * be read only once.
     */
    public Hashtable getBreakInline(){
        Hashtable result = null;
        if (breakInlines.size() > 0){
            result = (Hashtable)breakInlines.get(0);
            breakInlines.remove(0); //use remove first method;
        }
        return result;
    }

    public void setRowMap(DSTableRow dsRow,RowInfo rowInfo) {
        rowMap.put(dsRow,rowInfo);
    }

    public RowInfo getRowInfo(DSTableRow dsRow) {
        return (RowInfo)rowMap.get(dsRow);
    }

    public void setSpan(DSTableRow dsRow,int rowSpan) {
        spans.put(dsRow,new Integer(rowSpan));
    }

    /**
     * Unboxes directly, so asking for a row with no recorded span throws NullPointerException.
     */
    public int getSpan(DSTableRow dsRow) {
        return ((Integer)spans.get(dsRow)).intValue();
    }

    /**
     * Sets only size and position. A later setCellTemInfo for the same object replaces this record
     * rather than merging with it.
     */
    public void setRowTemInfo(JetRptObject object, int temWidth, int temHeight, int temX, int temY) {

        CoordinateInfo temInfo = new CoordinateInfo();
        // The record is stored before its fields are set. Because the map holds this same object,
        // the setter calls still take effect.
        coordinates.put(object, temInfo);
        temInfo.setWidth(temWidth);
        temInfo.setHeight(temHeight);
        temInfo.setX(temX);
        temInfo.setY(temY);
    }

    public void setCellTemInfo(JetRptObject object, int temWidth, int temHeight, int temX, int temY, int temColSpan, int temRowSpan, int temGridX, int temGridY) {

        CoordinateInfo temInfo = new CoordinateInfo();
        coordinates.put(object, temInfo);
        temInfo.setWidth(temWidth);
        temInfo.setHeight(temHeight);
        temInfo.setX(temX);
        temInfo.setY(temY);
        temInfo.setColSpan(temColSpan);
        temInfo.setRowSpan(temRowSpan);
        temInfo.setGridX(temGridX);
        temInfo.setGridY(temGridY);

    }

    /**
     * Returns 0 for an object never registered. The same holds for every coordinate getter below,
     * so 0 cannot tell "unset" apart from a real zero.
     */
    public int getTemHeight(JetRptObject object) {

        CoordinateInfo temInfo = (CoordinateInfo) coordinates.get(object);
        if (temInfo != null) {
            return temInfo.getHeight();
        }
        return 0;
    }

    public int getTemWidth(JetRptObject object) {

        CoordinateInfo temInfo = (CoordinateInfo) coordinates.get(object);
        if (temInfo != null) {
            return temInfo.getWidth();
        }
        return 0;
    }

    public int getTemX(JetRptObject object) {

        CoordinateInfo temInfo = (CoordinateInfo) coordinates.get(object);
        if (temInfo != null) {
            return temInfo.getX();
        }
        return 0;
    }

    public int getTemY(JetRptObject object) {

        CoordinateInfo temInfo = (CoordinateInfo) coordinates.get(object);
        if (temInfo != null) {
            return temInfo.getY();
        }
        return 0;
    }

    public int getTemRowSpan(JetRptObject object) {

        CoordinateInfo temInfo = (CoordinateInfo) coordinates.get(object);
        if (temInfo != null) {
            return temInfo.getRowSpan();
        }
        return 0;

    }

    public int getTemColSpan(JetRptObject object) {

        CoordinateInfo temInfo = (CoordinateInfo) coordinates.get(object);
        if (temInfo != null) {
            return temInfo.getColSpan();
        }
        return 0;

    }

    public int getTemGridX(JetRptObject object) {

        CoordinateInfo temInfo = (CoordinateInfo) coordinates.get(object);
        if (temInfo != null) {
            return temInfo.getGridX();
        }
        return 0;

    }

    public int getTemGridY(JetRptObject object) {

        CoordinateInfo temInfo = (CoordinateInfo) coordinates.get(object);
        if (temInfo != null) {
            return temInfo.getGridY();
        }
        return 0;

    }

    /**
     * Leaves coordinates intact, so per-object layout survives between data passes until
     * clearRPTMem is called.
     */
    public void clearDSMem() {
        this.breakInlines.clear();
        this.spans.clear();
        this.rowMap.clear();
    }

    public void clearRPTMem() {
        this.coordinates.clear();
    }


}
