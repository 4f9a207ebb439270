package jet.dataengine8.util;

import java.io.FileOutputStream;
import java.io.PrintStream;

import jet.dataengine.api.DSException;

/** 
 * Functions to convert a 2D array of Objects to an HTML table and to write this table  
 * to a print stream.
 * 
 *
 */
public class TwoDimObjectArrayDisplayer 
{
	/** 
	 * Layout and output a DBBuffer of Object's
	 * @param dbBuffer
	 * @param filename the output file
	 * @throws Exception 
	 */
	public static void layoutDbBuffer(Object[][] dbBuffer, String filename) throws Exception
	{
	
		// The stream is never closed here, so output may stay unflushed until it is garbage
		// collected.
		PrintStream ps = new PrintStream(new FileOutputStream(filename));
		layoutDbBuffer(dbBuffer, ps);
		
	}
	
	/** 
	 * Convert to html and output a DBBuffer of Objects to a PrintStream.
	 * 
	 * @param dbBuffer
	 * @param ps the stream for the output
	 * @throws DSException 
	 */
	public static void layoutDbBuffer(Object[][] dbBuffer, PrintStream ps) throws DSException
	{

		ps.println("<html>");
		ps.println("<body>");

		writeRows(dbBuffer, ps);

		ps.println("</body>");
		ps.println("</html>");

	}

	/**
	 * Each row may have its own length. Cells print through String.valueOf, so null becomes "null"
	 * and nothing is HTML-escaped.
	 */
	static void writeRows(Object[][] dbBuffer, PrintStream ps) throws DSException
	{
		
		ps.println("<table border='1'>");
		
		int rows = dbBuffer.length;
		int cols;
		for(int i = 0; i<rows; i++)
		{
			ps.println("<tr>");
			cols = dbBuffer[i].length;
			for(int j = 0; j < cols; j++)
				ps.println("<td>" + dbBuffer[i][j] + "</td>");
			ps.println("</tr>");
		}
		ps.println("</table>");
		
	}
	
}
