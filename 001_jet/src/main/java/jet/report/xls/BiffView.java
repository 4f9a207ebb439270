/*
 * Dumps a BIFF record file as text, one line per record. main reads each 4-byte header, takes its
 * low-byte-first opcode and length, and looks the opcode up in RECORDNAME. It then prints the
 * record number, the name, the header bytes and the payload bytes in hex, using the two
 * toHexString helpers for the digits. Output goes to the file named by a second argument when one
 * is given, otherwise to standard output.
 */
package jet.report.xls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/** A debug tool for demonstrating biff.
 */
public class BiffView {
   /**
    * Indexed directly by opcode: entry n names opcode n, so inserting or removing an entry shifts
    * every later name. Opcodes at or past the table's length are handled separately in main.
    */
   public static final String[] RECORDNAME ={
      "DIMENSIONS",       // 0x00
      "BLANK",            // 0x01
      "INTEGER",          // 0x02
      "NUMBER",           // 0x03
      "LABEL",            // 0x04
      "BOOLERR",          // 0x05
      "FORMULA",          // 0x06
      "STRING",           // 0x07
      "ROW",              // 0x08
      "BOF",              // 0x09
      "EOF",              // 0x0A
      "INDEX",            // 0x0B
      "CALCCOUNT",        // 0x0C
      "CALCMODE",         // 0x0D
      "PRECISION",        // 0x0E
      "REFMODE",          // 0x0F
      "DELTA",            // 0x10
      "ITERATION",        // 0x11
      "PROTECT",          // 0x12
      "PASSWORD",         // 0x13
      "HEADER",           // 0x14
      "FOOTER",           // 0x15
      "EXTERNCOUNT",      // 0x16
      "EXTERNSHEET",      // 0x17
      "NAME",             // 0x18
      "WINDOWPROTECT",    // 0x19
      "VERTICAL PAGE BREAKS",// 0x1A
      "HORIZONTAL PAGE BREAKS",// 0x1B
      "NOTE",             // 0x1C
      "SELECTION",        // 0x1D
      "FORMAT",           // 0x1E
      "FORMATCOUNT",      // 0x1F
      "COLUMN DEFAULT",   // 0x20
      "ARRAY",            // 0x21
      "1904",             // 0x22
      "EXTERNNAME",       // 0x23
      "COLWIDTH",         // 0x24
      "DEFAULT ROW HEIGHT",// 0x25
      "LEFT MARGIN",      // 0x26
      "RIGHT MARGIN",     // 0x27
      "TOP MARGIN",       // 0x28
      "BOTTOM MARGIN",    // 0x29
      "PRINT ROW HEADERS",// 0x2A
      "PRINT GRIDLINES",  // 0x2B
      "UNDEFINED2C",      // 0x2C
      "UNDEFINED2D",      // 0x2D
      "UNDEFINED2E",      // 0x2E
      "FILEPASS",         // 0x2F
      "UNDEFINED30",      // 0x30
      "FONT",             // 0x31
      "FONT2",            // 0x32
      "UNDEFINED33",      // 0x33
      "UNDEFINED34",      // 0x34
      "UNDEFINED35",      // 0x35
      "TABLE",            // 0x36
      "TABLE2",           // 0x37
      "UNDEFINED38",      // 0x38
      "UNDEFINED39",      // 0x39
      "UNDEFINED3A",      // 0x3A
      "UNDEFINED3B",      // 0x3B
      "CONTINUE",         // 0x3C
      "WINDOW1",          // 0x3D
      "WINDOW2",          // 0x3E
      "UNDEFINED3F",      // 0x3F
      "BACKUP",           // 0x40
      "PANE",             // 0x41
      "CODENAME",         // 0x42
      "ATTRIBUTE",        // 0x43
      "UNDEFINED44",      // 0x44
      "FONTEND",          // 0x45
      "UNDEFINED46",      // 0x46
      "UNDEFINED47",      // 0x47
      "UNDEFINED48",      // 0x48
      "UNDEFINED49",      // 0x49
      "UNDEFINED4A",      // 0x4A
      "UNDEFINED4B",      // 0x4B
      "UNDEFINED4C",      // 0x4C
      "PLS",              // 0x4D
      "UNDEFINED4E",      // 0x4E
      "UNDEFINED4F",      // 0x4F
      "DCON",             // 0x50
      "DCONREF",          // 0x51
      "DCONNAME",         // 0x52
      "UNDEFINED53",      // 0x53
      "UNDEFINED54",      // 0x54
      "DEFCOLWIDTH"       // 0x55
   };
   
   /**
    * Returns the two uppercase hex digits of b, high nibble first. Masking with 0xF makes sign
    * extension harmless, so (byte)0xA5, which is -91, still gives 'A' then '5'.
    */
   public static char[] toHexString(byte b){
      char[] buffer =new char[2];
      int i =(b>>4) &0xF;
      buffer[0] =(i>=0&&i<0xA) ?(char)('0'+i) :(char)('A'+(i-0xA));
      i =(int)(b)&0xF;
      buffer[1] =(i>=0&&i<0xA) ?(char)('0'+i) :(char)('A'+(i-0xA));
      return buffer;
   }
   
   /**
    * Returns four uppercase hex digits of c, most significant nibble first; for example, 0x020B
    * gives "020B". main uses it to name opcodes that fall outside RECORDNAME.
    */
   public static char[] toHexString(char c){
      char[] buffer =new char[4];
      int i =(c>>12) &0xF;
      buffer[0] =(i>=0&&i<0xA) ?(char)('0'+i) :(char)('A'+(i-0xA));
      i =(c>>8) &0xF;
      buffer[1] =(i>=0&&i<0xA) ?(char)('0'+i) :(char)('A'+(i-0xA));
      i =(c>>4) &0xF;
      buffer[2] =(i>=0&&i<0xA) ?(char)('0'+i) :(char)('A'+(i-0xA));
      i =(int)(c)&0xF;
      buffer[3] =(i>=0&&i<0xA) ?(char)('0'+i) :(char)('A'+(i-0xA));
      return buffer;
   }

   /**
    * Does nothing when no argument is given or when the first argument names no existing file.
    */
   public static void main(String[] args){
      if(args.length<=0) return;
      File file =new File(args[0]);
      if(!file.exists()) return;
      try{
         int count =1;
         StringBuffer buffer =new StringBuffer();
         FileInputStream fin =new FileInputStream(file);
         PrintStream ps =(args.length>1)
            ?new PrintStream(new FileOutputStream(args[1]))
            :System.out;
         byte[] buf =new byte[4];
         char opcode;
         // Each pass consumes one record: a 4-byte header, then as many payload bytes as the
         // header declares. The loop ends when the header read reaches end of stream.
         while(fin.read(buf)!=-1){
            buffer.append(count++).append('.');
            // count has already been incremented here, so records 1 to 99 get an extra tab that
            // keeps their name column in line with three-digit numbers.
            if(count<=100) buffer.append('\t');
            // The opcode is stored low byte first: header bytes 09 08 give 0x0809.
            opcode =(char)((((int)(buf[1])&0xFF)<<8)+(buf[0]&0xFF));
            // 0x0809 lies past the table and is not 0x20B, so it prints as UNDEFINED0809. Opcode
            // 0x20B is shown with the name at index 11.
            String res =(opcode<RECORDNAME.length) 
               ?RECORDNAME[opcode]
               :((opcode==0x20B)?RECORDNAME[11]:("UNDEFINED"+new String(toHexString(opcode))));
            buffer.append(res);
            // Pads the name toward an 18-character column: "BOF" gets 15%4=3 spaces and 15/4+1=4
            // tabs. Names longer than 18 characters make the counts zero or negative, so they get
            // little or no padding.
            for(int i=(18-res.length())%4;--i>=0;) buffer.append(' ');
            for(int i=(18-res.length())/4+1;--i>=0;) buffer.append('\t');
            for(int i=0;i<3;i++) buffer.append(toHexString(buf[i])).append(' ');
            buffer.append(toHexString(buf[3]));
            // The payload length is also stored low byte first: bytes 10 00 give 16.
            int len =((((int)(buf[3]))&0xFF)<<8)+(buf[2]&0xFF);
            byte[] data =new byte[len];
            fin.read(data);
            for(int i=0;i<len;i++) buffer.append(' ').append(toHexString(data[i]));
            ps.println(buffer.toString());
            // Empties the buffer so the next record starts a fresh line.
            buffer.setLength(0);
         }
         fin.close();
         ps.close();
      }catch(IOException ioe){
         ioe.printStackTrace();
      }
   }
}
