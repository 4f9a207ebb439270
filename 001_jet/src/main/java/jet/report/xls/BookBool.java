package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/** This class represents the BOOKBOOL BIFF record.
 * this record strcuture: Size<br>
 * OpCode(2) Length(2) Value(2)
 */
public class BookBool extends Biff{
   /** Boolean value */
   short value;
   
   public BookBool(){
      // The payload is a single 2-byte value.
      length =2;
   }

   /** return the opcode of this object, 0x0DA */
   public final int opcode(){
      return 0xDA;
   };
   
   /** output this object with biff record format to the stream os.
    * @param os the random access output data stream.
    * @raise IOException if exception happens when write data.
    */
   public int output(RandomAccessStream os) throws IOException{
       super.output(os);
      writeShort(os, value);
      return length +4;
   }
   
   /** input the object data from the stream.
    * @param in the random access input stream.
    * @raise IOException if exception happens when read data.
    */
   public void input(RandomAccessStream in) throws IOException{
      value =readShort(in);
   }
}
