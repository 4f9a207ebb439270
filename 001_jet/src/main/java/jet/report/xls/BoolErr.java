package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/** This class represents a BoolErr Cell. This class inherits from BLANK object. Its opcode is 0x0205.<BR>
 * When specifies the setBoolValue method with TRUE or FALSE, records store Boolean value, therefore
 * isError attribute set to FALSE, otherwise records an error value of Cell and isError attribute
 * set to TRUE.
 */
public class BoolErr extends Blank{
  /** value of this cell, boolean or byte [0x00, 0x07, 0x0F, 0x17, 0x1D, 0x24] */ 
  byte value, isError;
  
  /** create an BOOLERR with row, column, formatting information to ixfe and values.
   * <p>
   * valus should be TRUE, FALSE, 0x00, 0x07, 0x0F, 0x17, 0x1D, 0x24.
   * if values is BOOL it should be 0x1, otherwise it should be 0x0<br>
   * BOOL value is one of TRUE or FALSE. Other values is one of following:<hr>
   * <table border="1">
   * <tr><th>Code</th><th>Description</th></tr>
   * <tr><td>0x00</td><td>#<font size="1" face="Arial" color="#FF0000"><sub>NULL!</sub></font></td></tr>
   * <tr><td>0x07</td><td>#<font size="1" face="Arial" color="#FF0000"><sub>DIV/0!</sub></font></td></tr>
   * <tr><td>0x0F</td><td>#<font size="1" face="Arial" color="#FF0000"><sub>VALUE!</sub></font></td></tr>
   * <tr><td>0x17</td><td>#<font size="1" face="Arial" color="#FF0000"><sub>REF!</sub></font></td></tr>
   * <tr><td>0x1D</td><td>#<font size="1" face="Arial" color="#FF0000"><sub>NAME?</sub></font></td></tr>
   * <tr><td>0x24</td><td>#<font size="1" face="Arial" color="#FF0000"><sub>NUM!</sub></font></td></tr>
   * <tr><td>0x2A</td><td>#<font size="1" face="Arial" color="#FF0000"><sub>N/A</sub></font></td></tr></table>
   * <hr>
   * @param row row index of this cell, zero-base.
   * @param col column index of this cell, zero-base.
   * @param ixfe index of formatting information.
   * @param values value of this cell, encoded error. 
   * @param isError boolean value indicates is error value or boolean.
   */
  public BoolErr(int row, int col, int ixfe, byte values, byte isError){
    super(row, col, ixfe);
    this.value =values;
    this.isError =isError;
    // The payload is the 6 bytes inherited from Blank plus the value and isError bytes, 8 bytes in
    // all.
    length =8;
  }

  /**
    * create an BOOLERR record without any attribute values. <BR>
    * the package only be visitted in current package.
    */
  BoolErr(){
  }

  /** return opcode, the biff record opcode of this class */
  public final int opcode(){
    return 0x0205;
  }
  
  /** set the value for this boolean cell.
   * @param b boolean, true or false.
   */
  public void setBoolValue(boolean b){
    value =(b)?(byte)1:(byte)0;
    // Clearing isError marks value as a boolean of 1 or 0 rather than an error code.
    isError =0;
  }

  /** set the error value for this cell.
   * @param errCode encoded error.
   */
  public void setErrValue(byte errCode){
      value =errCode;
      // Setting isError marks value as an error code.
      isError =1;
  }

  /**
   * output the object to the stream.
   * @throws IOException if exception happens when write the stream.
   */
  public int output(RandomAccessStream os) throws IOException{
      // Writes the header and then row, col and ixfe through Blank, followed by the two extra
      // bytes.
      super.output(os);
      os.writeByte(value);
      os.writeByte(isError);
      return length +4;
  }

  /**
   * input the object data from the stream.
   * @param in the stream to read.
   * @throws IOException if exception happens when read the stream.
   */
  public void input(RandomAccessStream in) throws IOException{
      // Reads all five fields here without delegating to Blank.input, so the order must stay row,
      // col, ixfe, value, isError.
      row =readShort(in);
      col =readShort(in);
      ixfe =readShort(in);
      value =in.readByte();
      isError =in.readByte();
  }
}
