/*
 * Serves records, templates and header information for one sub-report index of a communicator. The
 * constructor takes that index's buffer cursor and record model and creates two reusable records,
 * one for data and one for calculations. getRecord and getCalculateRecord move the same record
 * object to the requested index and refresh it, so each call overwrites what earlier callers
 * received. getLinkPage converts a page in a linked communicator into a page number counted across
 * all linked communicators.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Date;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.JFieldValueNLSManager;

public class DSSubStream implements DSDataStreamable{
	protected JRecordModel recordModel;
	protected JRecord record;
	protected JRecord calculateRecord;
	protected JDbBufferCursor dbBuffer;
	protected Communicator communicator;
	protected int subIdx;
	/**
	 * Fixed when the stream is constructed.
	 */
	private Date printDate = new Date();
    /**
     * Decides whether getNlsManager hands out the communicator's field NLS manager. It is true
     * only when that manager reports self-defined mappings.
     */
    private boolean createRecord = false;

	public DSSubStream(){}
	public DSSubStream(Communicator communicator, int subIdx){
		this.communicator = communicator;
		this.subIdx = subIdx;
		this.dbBuffer = communicator.getDbBuffer(subIdx);
		this.recordModel = dbBuffer.getRecordModel();
		if(communicator.getFieldNLSManager() != null){
			this.createRecord = communicator.getFieldNLSManager().isContainSelfDefinedMapping();
		}
		// If creation fails the error is logged and the record fields stay null.
		try {
			record = dbBuffer.createRecord();
			calculateRecord = dbBuffer.createRecord();
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2,e);			
		}
	}
	public Date getPrintDate(){
		return printDate;
	}
	public JRecord getCalculateRecord(int idx) {
		this.calculateRecord.setRecordIndex(idx);
		this.calculateRecord.refresh(false);
		return calculateRecord;
	}
	public JRecord getRecord(int idx) {
		// The same record instance is returned on every call, repositioned to idx.
		this.record.setRecordIndex(idx);
		this.record.refresh(false);
		return record;
	}
	public Record getLastRecord()
	{
		// The last record is the one at the buffer's current end index.
		return this.getRecord(this.dbBuffer.getCurrentEnd());
	}
	public JRecord getSynRecord(int idx) {
		return getRecord(idx);
	}
	public DSTemplatible getTemplate(short id) {
		return (DSTemplatible) communicator.getTemplates(subIdx).get(new Short(id));
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	public ReportHeaderInfo getHeaderInfo() {
		return communicator.getHeaderInfo(subIdx);
	}

	public int getSubIndex() {
		return subIdx;
	}

	public static int getLinkPage(JRObjectResult objRes,Communicator comm) throws JRStopEngineException{
		int
			targetComIdx = -1,
			gPage = -1;
		Communicator
			tComm;

		targetComIdx = objRes.getLinkComm();

		// The linked page is looked up only when objRes names a linked communicator.
		if (targetComIdx != -1)
			gPage = comm.getLinkedComm(targetComIdx).getLinkedPage(objRes.getLinkCondition());

		// Returns -1 when no linked communicator is set or when the lookup finds no
		// linked page.
		if (targetComIdx == -1 || gPage == -1)
			return -1;
		Communicator target = comm.getLinkedComm(targetComIdx);
		// add the page counts of all linked communicators before the target
		for (int i = 0; (tComm = comm.getLinkedComm(i)) != target;i ++)
			gPage += tComm.getPageNum();
		return gPage;
	}
	/**
	 * Drops the model, data record, buffer and communicator references; calculateRecord and
	 * printDate are kept.
	 */
	public void clearMem(){
	  recordModel = null;
		record = null;
		dbBuffer = null;
		communicator = null;
	}
	public JRecord getSRecord(){
	  return this.record;
	}
	public JRecord getSCRecord(){
	  return this.calculateRecord;
	}

	public JFieldValueNLSManager getNlsManager(){
		if (createRecord)
			return communicator.getFieldNLSManager();
		return null;
	}
}
