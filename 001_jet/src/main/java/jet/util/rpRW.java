/*
 * Saves and loads a string-to-string Hashtable as a small binary file whose string bytes are XORed
 * before writing. write merges the given entries over whatever the file already holds, then
 * rewrites the whole file. read parses the same layout from a stream and returns null when the
 * leading magic number or version does not match. The key constants name the entries these records
 * hold, such as the registration code and install time.
 */
package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class rpRW{
	/**
	 * Written big-endian as the first four bytes; read compares all 32 bits and refuses a file
	 * that differs.
	 */
	public static final int magic = 0xac0facc0;
	public static final int version = 1;

	public static final String UID = "uid";		// Globally unique identifier
	public static final String PASSWORD = "password";
	public static final String REC_VER = "regVer";	// Version of this record file
	public static final String REG_CODE = "regCode";	// registration code
	public static final String INSTALL_TIME = "instTime";
	public static final String FIRST_TRY = "firstTry";
	public static final String MAC_NUM = "macNum";
	public static final String APP_NAME = "appname";
	public static final String FIRST_CAT = "firstCat";
	/**
	 * A relative path, so it resolves against the process working directory.
	 */
	public static String FILE_PATH = "bin"+File.separator+"jslc.dat";;
	/**
	 * Write the Hashtable into a file.  A magic number (0xac0facc0) is written first.
	 * Then version (1) followed by size of the Hashtable.  After that, it writes 
	 * each key followed by value.  All String length is written before the String is written.
	 * each byte of the String is EXCLUSIVE ORed with magic number.
	 */
	public static void write(String filePath, Hashtable hashtable) throws IOException{
		Hashtable finalHt = null;
		// Existing entries are kept unless a new key replaces them, so write never deletes a key
		// from the file.
		if(new File( filePath).exists()){
			FileInputStream in = new FileInputStream( filePath);
			finalHt = read(in);
			Enumeration enumVar = hashtable.keys();
			// replace the old store
			while( enumVar.hasMoreElements()){
				Object key = enumVar.nextElement();
				finalHt.put( key, hashtable.get( key));
			}
		}else finalHt = hashtable;
		int size = finalHt.size();
		int p = 0;
		// Keys and values are flattened in alternation, so each pair is read back key first; a key
		// or value that is not a String fails the cast.
		String bytes[] = new String[size*2];
		Enumeration e = finalHt.keys();
		while( e.hasMoreElements()){	    
			String key = (String)e.nextElement();
			bytes[p++] = key;
			bytes[p++] = (String)finalHt.get( key);
		}
		FileOutputStream out = new FileOutputStream(filePath);
		// OutputStream.write(int) keeps only the low eight bits, so these four calls emit the int
		// most significant byte first.
		out.write( (magic >> 24));
		out.write( (magic >> 16));
		out.write( (magic >> 8)); 
		out.write( (magic));
		out.write( (version >> 24));
		out.write( (version >> 16));
		out.write( (version >> 8));
		out.write( (version));
		out.write( (size >> 24));
		out.write( (size >> 16));
		out.write( (size >> 8));
		out.write( (size));

		for( int i= 0; i<bytes.length; i++){
			// getBytes uses the platform default charset, and read's new String(byte[]) decodes
			// with the same default, so a file round-trips when written and read under the same
			// default.
			byte str[] = bytes[i].getBytes();
			int len = str.length;
			out.write( (len >> 24));
			out.write( (len >> 16));
			out.write( (len >> 8));
			out.write( (len));	
			// A byte XORed with the int keeps only the low byte of the result, and XORing again in
			// read restores the original bytes; the length prefix is written unchanged.
			for( int j=0; j<len; j++){
				str[j] ^= magic;
			}
			out.write( str);
		}
		out.close();
	}
	/**
	 * Read the file to initialize a Hashtable.
	 */
	public static Hashtable read(InputStream in) throws IOException{
		byte buf[] = new byte[4];
		in.read( buf);
		// The top byte is left sign-extended while the lower bytes are masked with 0xff, so the
		// four bytes rebuild the exact signed int that write split up.
		int m = buf[0];
		m = m<<8|(buf[1]&0xff);
		m = m<<8|(buf[2]&0xff);
		m = m<<8|(buf[3]&0xff);
		if( m!= magic) return null;
		in.read( buf);
		int v = buf[0];
		v = v<<8|(buf[1]&0xff);
		v = v<<8|(buf[2]&0xff);
		v = v<<8|(buf[3]&0xff);
		if( v!= version) return null;
		in.read( buf);
		int size= buf[0];
		size = size<<8|(buf[1]&0xff);
		size = size<<8|(buf[2]&0xff);
		size = size<<8|(buf[3]&0xff);


		Hashtable hashtable = new Hashtable();
		// Each entry is two length-prefixed strings, key first, mirroring write.
		for( int j=0; j<size; j++){
			byte e[][] = new byte[2][];
			for( int k=0; k<2;k++){
				in.read( buf);
				int len = buf[0];
				len = len<<8|(buf[1]&0xff);
				len = len<<8|(buf[2]&0xff);
				len = len<<8|(buf[3]&0xff);
				byte buff[] = new byte[len];
				in.read( buff);
				for( int i=0; i<buff.length; i++){
					buff[i] ^=magic;
				}
				e[k] = buff;
			}
			hashtable.put( new String( e[0]), new String( e[1]));
		}
		// Closes the caller's stream, so the FileInputStream that write opens is closed here.
		in.close();
		return hashtable;
	}
}
