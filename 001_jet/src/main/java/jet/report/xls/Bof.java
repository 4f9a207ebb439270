package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/** This class represents the BOF BIFF record.
 * The beiginning mark of the biff8 stream or substream.
 */
public class Bof extends Biff{
   /** a constant "WORKBOOK" */
   public static final short WORKBOOK =0x0005;
   
   /** a constant "WORKSHEET" */
   public static final short WORKSHEET =0x0010;
   
   /** a constant "CHART" */
   public static final short CHART =0x0020;
   /** sheet type, BIFF version, build and year */
   short sheetType, version, build, year;
   /** file history flags */
   int history;
   /** lowest BIFF version for Excel */
   int lowestVersion;
   
   public Bof(){
   }
   
   /** create a Bof with specified type, build and history information.
    * @param sheetType this Bof substream sheet type.
    * @param build build identifier of Excel program when saved last time.
    * @param history bit flags which indicated specified Excel program version of saved last time.
    */
   public Bof(short sheetType, short build, int history){
      // The payload is four 2-byte fields followed by two 4-byte fields, 16 bytes in all.
      length =16;
      // The version is always written as 0x0600, and the year is fixed at 1996, regardless of the
      // caller's input.
      version =0x0600;
      this.sheetType =sheetType;
      this.build =build;
      year =1996;
      this.history =history;
      lowestVersion =6;
   }

   /** return opcode, the biff record opcode of this class */
   public final int opcode(){
      return 0x0809;
   };
   
   /** write this record and header information to the os output stream.
    * @param os the random access output stream.
    * @raise IOException if write exception occurs.
    */
   public int output(RandomAccessStream os) throws IOException{
       // The field order here must match input exactly.
       super.output(os);
      writeShort(os,version);
      writeShort(os,sheetType);
      writeShort(os,build);
      writeShort(os,year);
      writeInt(os,history);
      writeInt(os,lowestVersion);
      return length +4;
   }
   
   /** read this record and header information from the in input stream.
    * @param in the random access input stream.
    * @raise IOException if read exception occurs.
    */
   public void input(RandomAccessStream in) throws IOException{
      version =readShort(in);
      sheetType =readShort(in);
      build =readShort(in);
      year =readShort(in);
      history =readInt(in);
      lowestVersion =readInt(in);
   }
}
