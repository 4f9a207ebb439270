/*
 * Translates text one character at a time between the GB2312/GBK and BIG5/CNS11643 codes, using
 * two lookup tables loaded from a UTF-8 resource on the system class path. init fills s2t and t2s.
 * convertString calls init whenever either table is empty, then maps each one-character string by
 * the source and target constants.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class Converter {

	public static int UNKNOWN = -1;
	public static int GB2312 = 0;
	public static int GBK = 1;
	public static int BIG5 = 2;
	public static int CNS11643 = 3;
	public static int TYPES = 4;
	public static Hashtable s2t = new Hashtable();
	public static Hashtable t2s = new Hashtable();

	public static synchronized void init() 
	{
		String filename=null;
		try 
		{

			filename = "resource/ConvertTable.txt";			
			InputStream is = ClassLoader.getSystemResourceAsStream(filename);
			BufferedReader s = new BufferedReader(
					new InputStreamReader( is, "UTF8") );
			String line;
			while((line=s.readLine())!=null) {
				if(line.length()==0) continue;
				if(line.charAt(0)=='#') continue;			
				// For a line of characters A B C, s2t maps A to B, and t2s maps both B and C back
				// to A; a later line with the same key overwrites the earlier entry.
				s2t.put(line.substring(0,1).intern(),line.substring(1,2));
				for(int i = 1;i<line.length();i++){
					t2s.put(line.substring(i,i+1).intern(),line.substring(0,1));
				}
			}
	
		} 
		catch (Exception e) 
		{
				// Errors, including a missing resource, are printed and swallowed; entries read
				// before the failure stay, and empty tables make the next convertString retry.
				e.printStackTrace();
		}
	}

	private static synchronized boolean tablesEmpty() {
		return ((s2t.size()==0) || (t2s.size() == 0));		
	}

	public static String convertString( String inputString, int currentCharacterSet, int toCharacterSet) {
		int i;
		StringBuffer outputString = new StringBuffer();		

		if( tablesEmpty() ) init();

		for( i = 0; i < inputString.length(); i++) {
			String ch = inputString.substring( i, i+1 );
			// Only these pairs translate: GB2312 or GBK to BIG5 or CNS11643 through s2t, and BIG5
			// or CNS11643 to GB2312 through t2s; every other pair, including UNKNOWN, copies the
			// text unchanged.
			if( ((currentCharacterSet == GB2312) || (currentCharacterSet == GBK )) && ((toCharacterSet == BIG5) || (toCharacterSet == CNS11643) ) ) {
				if( s2t.containsKey(ch)) 
					outputString.append( s2t.get( ch.intern() ));
				else outputString.append( ch );
			} else if( ((currentCharacterSet == BIG5) || (currentCharacterSet == CNS11643) ) && ( toCharacterSet == GB2312 ) ) {
				if( t2s.containsKey(ch))
					outputString.append( t2s.get( ch.intern() ) );
				else outputString.append(ch);
			} else 	outputString.append( ch );			
		}
		return outputString.toString();		
	}

}
