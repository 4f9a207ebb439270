/*
 * Holds a container body together with a record id and the data stream its contents are read from.
 * When the template's BranchIdx is 0 or more, reading switches to that branch's stream from the
 * communicator and keeps it. The record id is written after the container properties. A record
 * built lazily from compLevelValues serves as the body's synthetic record.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.RecordWithoutBuffer;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSBody extends DSContainer
{
	/**
	 * Always written, but read only from version 262145 or 0 streams; older streams leave it
	 * empty.
	 */
	private String recID = "";
	private DSDataStreamable dataStream;
	private Record synRecord = null;

	public String getRecID()
	{
		return recID;
	}

	public void setRecID( String recID )
	{
		this.recID = recID;
	}

	public void setDataStream( DSDataStreamable dataStream ){
		this.dataStream = dataStream;
	}

	public DSDataStreamable getDataStream(){
		return dataStream;
	}

	public Communicator getCommunicator( )
	{
		return getDataStream().getCommunicator();
	}
	
	protected void readProperties(DataInput di, DSDataStreamable dataStream ) 
		throws IOException, JRStopEngineException
	{
		this.dataStream = dataStream;
		//检查DSBody下的内容属不属于其他的分支
		int nBranch = -1;
		Propertiable property = template.getPropertyByName( "BranchIdx" );
		if ( property != null ){
			nBranch = ( ( Integer )property.getNormalObject() ).intValue();
		}
		if ( nBranch > -1 ){
			// Must happen before the superclass read so the children are read from the branch
			// stream.
			this.dataStream = dataStream.getCommunicator().getDataStream( dataStream, nBranch );
		}
		super.readProperties(di, this.dataStream);

		int version = ((VersionControlable)di).getVersion();
		if(version>=262145 || version==0){
			recID = di.readUTF();
		}
	}

	protected void writeProperties(DataOutput dataout) throws IOException
	{
		super.writeProperties(dataout);
		dataout.writeUTF(recID);
	}

	protected int propLength()
	{
		int len = super.propLength();
		// The 2 covers the length prefix that writeUTF writes before the string bytes.
		len += 2 + UTFLength(recID);
		return len;
	}
    
    public Record getSynRecord(){
        // Cached once a non-empty table exists; while the table is missing or empty, null is
        // returned and building is retried on the next call.
        if(synRecord == null){
            Hashtable table = compLevelValues;
            if(table != null && table.size() != 0){
                synRecord = new RecordWithoutBuffer(table);
            }
        }
        return synRecord;
    }
    
    public JRecord getRecord(){
        // The cast needs the built record to be a JRecord; a null record passes through.
        return (JRecord)getSynRecord();
    }
	
	public Object clone()
	{
		DSBody body = new DSBody();
		return dup(body);
	}

	public DSBody dup(DSBody body)
	{
		super.dup(body);
		body.setRecID(getRecID());
		// The copy shares the same data stream object.
		body.setDataStream(getDataStream());
		return body;
	}

}
