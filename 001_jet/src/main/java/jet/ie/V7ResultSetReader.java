/*
 * Loads a named result set from a report file, choosing the stored layout by file version and
 * wrapping any failure in a VersionException.
 */
package jet.ie;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

import jet.util.RandomInputable;

public class V7ResultSetReader implements IV7ResultSetReader{
	
	private Hashtable offsets;
	private ArrayList names;
	private RandomInputable input;
	private RSDTools rsdTools;
	private int fileVersion;
	private String resultSetName;
	
	public V7ResultSetReader(Hashtable offsets, ArrayList names, RSDTools rsdTools,
								RandomInputable input,int fileVersion, String resultSetName){
		this.offsets = offsets;
		this.names = names;
		this.input = input;
		this.rsdTools = rsdTools;
		this.fileVersion = fileVersion;
		this.resultSetName = resultSetName;
	}


	public ResultSet getResultSet(String resultSetName) throws VersionException{
		ResultSet curResultSet = null;
		try{
			// Above 65549 the set is built from CQR text through LoadCQR2ResultSet; otherwise it
			// is read at a stored offset.
			if(fileVersion>65549)	// the file version decides how the result set is stored
			{
				String[] sArray = rsdTools.loadCQRFiles(offsets,input,resultSetName);
				LoadCQR2ResultSet load = new LoadCQR2ResultSet();
				curResultSet = load.loadCQR(sArray);
			}	
			else{	
				// Offsets are keyed by the name's position in names; when no offset is stored
				// under that index, longValue throws and the failure surfaces as VersionException.
				Long i = (Long)offsets.get(new Integer(names.indexOf(resultSetName)));
				input.seek(i.longValue());
				// This path passes the constructor's resultSetName, not the requested name, to
				// loadResultSet.
				curResultSet = rsdTools.loadResultSet(input, fileVersion, this.resultSetName);
			}
		} catch(Exception e){
			  throw new VersionException(e);
		}
		return curResultSet;
	}
}
