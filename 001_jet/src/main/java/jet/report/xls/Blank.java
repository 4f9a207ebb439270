package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class represents a Blank Cell that just contains formatting information but not value. Its opcode is 0x0201.
 */
public class Blank extends Biff {
    /**
     * Not used by any code in this class.
     */
    public static final int META =0x0040;

    int row; 
    int col;
    int ixfe;

    /**
     * create an Blank with specified attribute values.
     * 
     * @param row
     *            the row index of this cell.
     * @param col
     *            the column index of this cell.
     * @param ixfe
     *            the index to XF record which stores formatting information for this cell.
     */
    public Blank(int row, int col, int ixfe) {
        this.row = row;
        this.col = col;
        this.ixfe = ixfe;
        // The payload is three 2-byte fields: row, col and ixfe. Output returns this value plus
        // the 4-byte header.
        length = 6;
    }

    /**
     * create an BLANK record without any attribute values. <BR>
     * the package only be visitted in current package.
     */
    Blank() {
    }

    /**
     * return opcode of this object, 0x0201.
     */
    public int opcode() {
        return 0x0201;
    }

    /**
     * set the row of the cell.
     */
    public void setRow(int row) {
        this.row =row;
    }

    /**
     * return the zero-base row index of the cell.
     * 
     * @return the row index, zero-base.
     */
    public int getRow() {
        return row;
    }

    /**
     * set the column of the cell.
     * 
     * @param col
     *            the column of the cell.
     */
    public void setCol(int col) {
        this.col =col;
    }

    /**
     * return the zero-base column index of the cell.
     * 
     * @return the column index of the cell, zero-base.
     */
    public int getCol() {
        return col;
    }

    /**
     * set the formatting information index for the cell, the ixfe is stored in XF record.
     * 
     * @param ixfe
     *            the formatting information index of this cell.
     */
    public void setIxfe(int ixfe) {
        this.ixfe =ixfe;
    }

    /**
     * return the index of formatting informatin information of this cell.
     * 
     * @return the index of formatting information.
     */
    public int getIxfe() {
        return ixfe;
    }

    /**
     * output the object to the stream.
     * 
     * @raises IOException
     *             if exception happens when write the stream.
     */
    public int output(RandomAccessStream os) throws IOException {
         // The superclass writes the record header first, and the fields must follow in the same
         // order that input reads them.
         super.output(os);
        writeShort(os,row);
        writeShort(os,(short)col);
        writeShort(os,(short)ixfe);
        return length +4;
    }

    /**
     * input the object data from the stream.
     * 
     * @raises IOException
     *             if exception happens when read the stream.
     */
    public void input(RandomAccessStream in) throws IOException {
        // Assumes the header has already been consumed and reads only the 6-byte payload.
        row =readShort(in);
        col =readShort(in);
        ixfe =readShort(in);
    }
}
