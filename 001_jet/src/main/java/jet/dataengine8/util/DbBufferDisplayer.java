/*
 * Dumps data buffer contents as HTML tables: a header cell of column metadata per column, then one
 * table row per record. The parallel-buffer entry writes each sub buffer to its own file and the
 * URI entry opens a single file; both end in the PrintStream overload, which wraps writeTable in
 * html and body tags.
 */
package jet.dataengine8.util;

import com.mirevo.api.datatypes.Types;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class DbBufferDisplayer {
	
	/**
	 * Files are named head + "_branch_" + i + "_.html", e.g. out_branch_0_.html for head "out". A
	 * failed open or DSException is printed and ends the loop, so later sub buffers are not
	 * written.
	 */
	public static void layoutDbBuffer(JParallelDbBuffer pdb, String head){
		JDbBufferCursor[] cursors;
		try {
			cursors = pdb.getBuffers();
			int len = cursors.length;
			for (int i = 0; i< len; i++){
				PrintStream ps = new PrintStream(new FileOutputStream( head +"_branch_" + i + "_.html"));
				ps.println("<p><b>Sub buffer: " + i);
				layoutDbBuffer(cursors[i],ps);
				ps.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (DSException e) {
			e.printStackTrace();
		}
	}
	
	public static void layoutDbBuffer(JDbBufferCursor dbBuffer, String uri) throws DSException{
		try {
			// FileOutputStream truncates an existing file at uri; a failed open is printed and
			// swallowed, while DSException from writing propagates.
			PrintStream ps = new PrintStream(new FileOutputStream(uri));
			layoutDbBuffer(dbBuffer, ps);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void layoutDbBuffer(JDbBufferCursor dbBuffer, PrintStream ps) throws DSException{
		
		ps.println("<html>");
		
		ps.println("<body>");
		
		writeTable(dbBuffer,ps);
		
		ps.println("</body>");
		
		ps.println("</html>");
	}
	
	static void writeTable(JDbBufferCursor dbBuffer, PrintStream ps) throws DSException{
			
		JRecordModel rm = dbBuffer.getRecordModel();
		
		int fieldCount = rm.countColumns();
		
		ps.println("<table border='1'>");
		
		ps.println("<tr>");
		
		for (int i = 0; i < fieldCount; i++){
			StringBuffer sb = new StringBuffer();
			sb.append(rm.getColDesc(i).getColName());
			sb.append("\n");
			sb.append(" sqlType: " + rm.getColDesc(i).getSqlType() + ":" + Types.getDataTypeName(Types.sqlTypeToType(rm.getColDesc(i).getSqlType())));
			sb.append("\n");
			sb.append("precision:" + rm.getColDesc(i).getPrecision());
			sb.append("\n");
			sb.append("Scale:" +rm.getColDesc(i).getScale());
			sb.append("\n");
			
			int nullableFlag = rm.getColDesc(i).getNullable();
			
			String nullable="";
			
			// Flags 0, 1 and 2 map to not-null, nullable and unknown; any other value prints the
			// raw number followed by the text.
			switch (nullableFlag){
			case 0:
				nullable = "NULL_NOTNULL";
				break;
			case 1:
				nullable = "NULL_NULLABLE";
				break;
			case 2:
				nullable = "NULL_UNKNOWN";
				break;
			default:
				nullable = nullableFlag + "is not correct";
			}
			
			sb.append(nullable);
			
			sb.append("\n");
			
			sb.append("bCurrency:" + rm.getColDesc(i).isCurrency());
			
			ps.println("<td>" + sb.toString() + "</td>");
		}
		
		ps.println("</tr>");
		
		// Rewinds so every record is written wherever the cursor stood; one JRecord is
		// repositioned and refreshed per row, and the cursor ends after the last record.
		dbBuffer.beforeFirst();
		
		JRecord record = dbBuffer.createRecord();
		
		while(dbBuffer.next()){
			
			record.setPosition(dbBuffer.getPosition());
			
			record.refresh();
			
			ps.println("<tr>");
			
			for(int i = 0; i < fieldCount; i++){
				
				ps.println("<td>" + record.getCell(i) + "</td>");
			}
			
			ps.println("</tr>");
		
		}
		
		ps.println("</table>");
		
	
	}

}
