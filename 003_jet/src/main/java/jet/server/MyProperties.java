/*
 * Reads and writes key=value text in the encoding named by the server setting
 * jreport.url.encoding, which defaults to ISO-8859-1. load takes lines from readLogicalLine, which
 * joins lines that end in a backslash. It stores each entry split at its first equals sign. store
 * writes the keys after MiniSort has sorted them, with this object passed as the comparison
 * callback, so isExchangeSortOrder and compareKeys decide the order.
 */
package jet.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

final class MyProperties extends Properties implements SortCompareInterface
{
	/**
	 * Set once in the constructor, so load and store on one instance always use the same encoding.
	 */
	private String encoding;
	
	public MyProperties()
	{
		this.encoding = ServerEnvBuilder.servEnv.getProperty("jreport.url.encoding", "ISO-8859-1");
	}
	
	public synchronized void load(InputStream inStream) throws IOException
	{
		LineNumberReader lnr = new LineNumberReader(new BufferedReader(new InputStreamReader(inStream, encoding)));
		for(String buf = readLogicalLine(lnr); buf != null; buf = readLogicalLine(lnr))
		{
			String key = null;
			String value = null;
			// Only lines that start with # are comments. Keys and values are not trimmed, so "a =
			// 1" gives key "a " and value " 1".
			if(buf.startsWith("#"))
				continue;
			int index = buf.indexOf("=");
			if(index == -1)
				continue;
			// The split is at the first =, so later ones stay in the value: "x=a=b" gives key "x"
			// and value "a=b". Lines with no = are skipped.
			key = buf.substring(0, index);
			value = buf.substring(index + 1, buf.length());
			if(key != null && value != null)
				setProperty(key, value);
		}

		// Closing the reader chain also closes inStream.
		lnr.close();
	}

	public synchronized void store(OutputStream outStream, String comment) throws IOException
	{
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(outStream, this.encoding));
		// The comment is printed as given, on its own line, before the entries.
		if(comment != null && comment.length() != 0)
			pw.println(comment);
		// If sort fails it returns null, and then only the comment and the final blank line are
		// written.
		Vector vecStr = sort(keys());
		if(vecStr != null)
		{
			for(int i = 0; i < vecStr.size(); i++)
			{
				String key = (String)vecStr.elementAt(i);
				String value = get(key).toString();
				// The extra space stops readLogicalLine from reading a value that ends in a
				// backslash as a continuation. For example, "dir\" is stored as "dir\ ".
				if(value.endsWith("\\"))
					value = value + " ";
				pw.println(key + "=" + value);
			}

		}
		pw.println("");
		// Closing the PrintWriter flushes it and closes outStream as well.
		pw.close();
	}

	private String readLogicalLine(LineNumberReader lnr) throws IOException
	{
		String buf = lnr.readLine();
		if(buf == null)
		{
			return buf;
		} else
		{
			// Comment lines come back unchanged, so a trailing backslash on them never pulls in
			// the next line.
			if(buf.startsWith("#"))
				return buf;
			String line;
			// Each pass drops the trailing backslash and appends the next physical line, trimmed.
			// So "a=1\" followed by "  2" becomes "a=12". If the stream ends after a backslash
			// line, that line is returned with its backslash still on it.
			for(; buf.endsWith("\\"); buf = buf.substring(0, buf.length() - 1) + line.trim())
			{
				line = lnr.readLine();
				if(line == null)
					return buf;
			}

			return buf;
		}
	}

	private Vector sort(Enumeration em)
	{
		Vector vector = new Vector();
		try
		{
			// A non-String key fails the cast. That, or any exception from MiniSort, makes the
			// method return null.
			for(; em.hasMoreElements(); vector.addElement((String)em.nextElement()));
			MiniSort.sort(vector, this);
			return vector;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	
	public boolean isLargerOrEqual(Object obj1, Object obj2)
	{
		return false;
	}

	public boolean isLessOrEqual(Object obj1, Object obj2)
	{
		return false;
	}

	public boolean isExchangeSortOrder(Object obj1, Object obj2)
	{
		// True only when both arguments are Strings and compareKeys ranks the second above the
		// first. Every other pair gives false.
		if((obj1 instanceof String) && (obj2 instanceof String))
		{
			String str1 = (String)obj1;
			String str2 = (String)obj2;
			if(compareKeys(str2, str1) > 0)
				return true;
			return false;
		} else
		{
			return false;
		}
	}

	/**
	 * Characters match if they are equal as they stand, after toUpperCase, or after toLowerCase.
	 * The first pair that still differs returns the difference of the lowercase characters: "abc"
	 * against "ABD" gives 'c' - 'd' = -1. If one string is a prefix of the other, the length
	 * difference decides: "ab" against "abc" gives 2 - 3 = -1.
	 */
	private int compareKeys(String str1, String str2)
	{
		char ch1 = '\0';
		char ch2 = '\0';
		String params1 = str1;
		String params2 = str2;
		int count1 = params1.length();
		int count2 = params2.length();
		int index1 = 0;
		int index2 = 0;
		while(index1 < count1 && index2 < count2) 
		{
			ch1 = params1.charAt(index1);
			index1++;
			ch2 = params2.charAt(index2);
			index2++;
			if(ch1 != ch2)
			{
				ch1 = Character.toUpperCase(ch1);
				ch2 = Character.toUpperCase(ch2);
				if(ch1 != ch2)
				{
					ch1 = Character.toLowerCase(ch1);
					ch2 = Character.toLowerCase(ch2);
					if(ch1 != ch2)
						return ch1 - ch2;
				}
			}
		}
		return count1 - count2;
	}

}
