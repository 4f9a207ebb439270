package jet.report.xls;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import util.RandomAccessStream;

/**
 * This class represents a BoundSheet BIFF record.<BR>
 * this record strcuture: <BR>
 * opcode[2B] length[2B] <br>
 * position[4B]<BR>
 * flags[2B]<BR>
 * sheetnameLength[2B]Sheetname of variant length
 */
public class BoundSheet extends Biff {
    int position;
    short flags, nameLength;
    byte[] name;
    String encoding;

    public BoundSheet() {
        // name is always null at this point, so nameLength starts at 0.
        nameLength =(short)((name==null)?0:name.length);
    }

    /** returns <CODE>0x0085</CODE>.
     */
    public final int opcode() {
        return 0x85;
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeInt(os, position);
        writeShort(os, this.flags);
        writeShort(os, nameLength);
        os.writeByteArray(name);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
    }

    /** returns the record length including the 4 byte header.
     */
    public int getLength() {
        // Recomputed on each call from the current name: 4 bytes of position, 2 of flags and 2 of
        // nameLength, plus the name bytes. Output uses the length field, so this should be called
        // before output.
        length =8+((name==null)?0:name.length);
        return length +4;
    }

    /** set the sheetname. */
    public void setSheetname(String sheetname, String encoding) {
        this.name = encodeName(sheetname, encoding);
        this.encoding = encoding;
        // Keeps nameLength in step with the encoded bytes rather than the character count of the
        // string.
        nameLength =(short)((name==null)?0:name.length);
    }
    
    /** return the sheetname, or null when none was set. */
    public String getSheetname() {
        try {
            return name == null ? null : new String(name, encoding);
        } catch (UnsupportedEncodingException e) {
            // decoded as encode() encoded it: with the platform default charset
            return new String(name);
        }
    }

    /** set if current bound sheet contains work or dialog sheet, default is true. */
    public void setWorkorDialogSheet(boolean b){
        // The low byte holds the sheet type, where 0 means a worksheet. The high byte holds
        // visibility and is never changed by this method.
        flags =(short)((b)?((int)(flags)&0xFF00):((int)(flags)|0x00FF));
    }

    /** return if current bound sheet contains work or dialog sheet, default is true. */
    public boolean getWorkorDialogSheet(){
        return ((int)(flags)|0xFF00)==0xFF00;
    }

    /** set if current bound sheet contains Macro sheet or module or BIFF4 or global macro sheet, default is false. */
    public void setMacroSheet(boolean b){
        // The type setters replace the whole low byte, keeping only their own code together with
        // the high byte.
        flags =(short)((b)?(((int)(flags)|0x0001)&0xFF01):((int)(flags)&0xFFFE));
    }

    /** return if current bound sheet contains Macro sheet or module or BIFF4 or global macro sheet, default is false. */
    public boolean getMacroSheet(){
        return ((int)(flags)&0x00FF)==0x0001;
    }

    /** set if current bound sheet contains chart sheet, default is false. */
    public void setChart(boolean b){
        flags =(short)((b)?(((int)(flags)|0x0002)&0xFF02):((int)(flags)&0xFFFD));
    }

    /** return if current bound sheet contains chart sheet, default is false. */
    public boolean getChart(){
        return ((int)(flags)&0x00FF)==0x0002;
    }

    /** set if current bound sheet is the Visual Basic for Applications(VBA) module sheet, default is false. */
    public void setVBmode(boolean b){
        flags =(short)((b)?(((int)(flags)|0x0006)&0xFF06):((int)(flags)&0xFFF9));
    }

    /** return if current bound sheet is the Visual Basic for Applications(VBA) module sheet, default is false. */
    public boolean getVBmode(){
        return ((int)(flags)&0x00FF)==0x0006;
    }

    /** set if current bound sheet is visible, default is true.*/
    public void setVisible(boolean b){
        // The high byte holds visibility: 0x00 for visible, 0x01 for hidden, 0x02 for very hidden.
        flags =(short)((b)?((int)(flags)&0x00FF):(((int)(flags)&0x00FF)|0x0100));
    }

    /** return if current bound sheet is visible, default is true.*/
    public boolean getVisible(){
        return ((int)(flags)|0x00FF)==0x00FF;
    }
    
    /** set if current bound sheet is hidden sheet, default is false.*/
    public void setHidden(boolean b){
        flags =(short)((b)?(((int)(flags)|0x0100)&0x01FF):((int)(flags)&0xFEFF));
    }

    /** return if current bound sheet is hidden sheet, default is false.*/
    public boolean getHidden(){
        return ((int)(flags)&0xFF00)==0x0100;
    }
    
    /** set if current bound sheet is very hidden sheet, default is false.*/
    public void setVhidden(boolean b){
        flags =(short)((b)?(((int)(flags)|0x0200)&0x02FF):((int)(flags)&0xFDFF));
    }

    /** return if current bound sheet is very hidden sheet, default is false.*/
    public boolean getVhidden(){
        return ((int)(flags)&0xFF00)==0x0200;
    }
}
