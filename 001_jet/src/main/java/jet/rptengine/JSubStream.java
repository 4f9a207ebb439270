/*
 * A sub stream whose getSynRecord moves one shared SynRecord, built over the stream's buffer, to
 * the requested row and refreshes it. After clear, getSynRecord must not be called.
 */
package jet.rptengine;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;

class JSubStream extends DSSubStream {	
	private JRecord synRecord;
	public JSubStream(Communicator communicator,int initRowCount){
		super(communicator,initRowCount);
		JReportEngine jReportEngine =  ((JCommunicator)communicator).getReportEngine(initRowCount);	
		synRecord = new SynRecord(dbBuffer,jReportEngine); 
	}
	
	@Override
	public JRecord getSynRecord(int row){
		synRecord.setPosition(row);
		synRecord.refresh(false);
		return synRecord;
	}
	
	public void clear(){
		synRecord = null;
	}
}
