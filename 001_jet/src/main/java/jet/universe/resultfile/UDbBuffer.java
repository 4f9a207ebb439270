/*
 * Disk-backed DbBuffer for a result file. It opens the data file and starts at page 0; Read loads
 * the saved page and takes its row count from the URecordModel; close releases the data file and
 * every blob file in the shared map.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbBufSQLException;
import jet.connect.DbBuffer;
import jet.connect.DbPage;
import jet.util.RAFile;

public class UDbBuffer extends DbBuffer {

	@Override
	protected void finalize(){
		// Finalization is overridden to do nothing, so these files are released through close.
		return ;
	}

	public void Read() throws IOException{
		this.lastPage.readFromFile(this.bufFile);
		this.currentEnd = ((URecordModel) this.recordModel).getRecordCount();
        finish() ;
		super.setNeedWaitFetch(false);
	}

	public UDbBuffer(URecordModel descs,File file,Hashtable _descToBlobFiles) throws IOException{
		super(descs,_descToBlobFiles);
		this.file = file;
		this.bufFile = new RAFile(this.file,"rw");
		this.lastPage = new DbPage(this,0);
	}

	@Override
	public void close() throws java.sql.SQLException{
		try {
			this.bufFile.close();

			Enumeration ele = this.descToBlobFiles.elements();
			while(ele.hasMoreElements()){
				RAFile blobFile = (RAFile) ele.nextElement();
				blobFile.close();
			}

		} catch(IOException e){
			throw new DbBufSQLException(e.getMessage());
		}
	}
}
