/*
 * Supplies records for a table's rows and runs the table's formulas on them. If the communicator's
 * buffer at takenIndex is not the group's own buffer, or the group has none, the operator works
 * non-locally: each source record is converted into a writable page buffer and the formulas run
 * there. init must come before the other calls, because it creates the records and, in non-local
 * mode, sets the system variables and runs the container formulas on the first available record.
 * prepareRecord maps each source row to a page row once, then runs the formulas in two passes:
 * next/prev formulas first, then the rest, with a possible re-run of next/prev formulas on the
 * previous row.
 */
package jet.table;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.DSSubStream;
import jet.exception.EngingPreinitException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableRowObject;
import jet.rptengine.JCommunicator;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;

public class TableDataOperator {

	private JetRptNewTable table;
	public TableDataOperator(Group group, JSubReportEngine engine, JCommunicator communicator, int takenIndex, JDbBufferCursor inputBuffer, JetRptNewTable table2) {
		this.group = group;
		this.engine = engine;
		this.communicator = communicator;
		this.table = table2;
		this.cursor = inputBuffer;
	    JDbBufferCursor tmp = null;
	    // beginRecIdx is the end of the taken buffer at construction time and serves as the base
	    // for RECORDNUMBER; without a valid takenIndex and communicator it stays 0.
	    if(takenIndex >= 0 && communicator != null){	    	
	    	tmp = communicator.getDbBuffer(takenIndex);
	    	beginRecIdx = tmp.getCurrentEnd();	    	
	    }
	
		// This choice decides the mode. writeCursor is non-null only in non-local mode, and every
		// later method branches on that.
		if(group != null && (group.getDbBuffer() == null || (tmp != null && tmp != group.getDbBuffer()))){
			writeCursor = (JDbBufferWriteAbleCursor)tmp; 

			// Rows are converted from the communicator's original record model into the write
			// buffer's model.
			convertor = new RecordConvertor(communicator.getOriginalRM(tmp.getRecordModel()), writeCursor.getRecordModel());
			isLocal = false;
			leafGroups = ((LeafGroupList) tmp.getRecordModel().getGroupable());
        	// addedIndexes exists only in non-local mode; prepareRecord reads it only when
        	// writeCursor is set.
        	addedIndexes = new HashSet();
		}
	}

	/**
	 * Preinit and data-source failures are logged and reported to the report listener, if one
	 * exists, but are not rethrown, so the records may be left uncreated.
	 */
	void init() throws JRStopEngineException, JRScheduleException{

		try{
			engine.preinitEngine();
			record = cursor.createRecord();
			if(writeCursor != null){
				pageRecord = writeCursor.createRecord();
	  			// Only non-local mode has a pageRecord, and both calls write through it.
	  			setSystemVariables();
	  			initFormulas(); 
			}
		} catch (EngingPreinitException e) {
			if (JRLog.isError(2)) JRLog.error(2, e);
            
			// Send error notification.
			if(engine.streamEngine.getRptListener() != null)
			engine.streamEngine.getRptListener().noteError(Thread.currentThread() , e, 0, e.getMessage());
		} catch (DSException e) {
			if (JRLog.isError(2)) JRLog.error(2, e);
			
			// Send error notification.
			if(engine.streamEngine.getRptListener() != null)
			engine.streamEngine.getRptListener().noteError(Thread.currentThread() , e, 0, e.getMessage());			
		}
	}
	
	/**
	 * Takes the section map and container queue for this table from the engine. Container formulas
	 * run once, on the group's first available record, with page 0.
	 */
	public void initFormulas() throws JRStopEngineException{
	   	FormulaQueue queue = engine.getFormulaQueue(table);
		if (queue != null)
	   	{
	   		sectionMap = queue.getSectionQueue();
	   		containerQueue = queue.getContainerQueue();
			
			if ( !(containerQueue == null || containerQueue.size() <= 0) ){
				group.peekFirstAvailRecord(record);
				record.refresh(false);
				prepareRecord(record.getRecordIndex() , 0, false, containerQueue) ;
		}
	   }		
	}
	
	
	/**
	 * Each system variable is set on its value object and then passed back to the formula setter
	 * of the same name. A fetch-date failure is only logged, which leaves fetch date and time
	 * unset. Both page numbers start at 1.
	 */
	private final void setSystemVariables() throws JRStopEngineException, JRScheduleException {
		engine.getJavaFormula(table).__sys__USERNAME().set(engine.getSystemVariable().getUserName());
		engine.getJavaFormula(table).__sys__USERNAME(engine.getJavaFormula(table).__sys__USERNAME());
		
		Date fetchdate = null;
		try {
			fetchdate = engine.getFetchDate(table);
		} catch (JRScheduleException jrse) {
			if(JRLog.isError(2)) JRLog.error(2, jrse);
		}
		if (fetchdate != null) {
			engine.getJavaFormula(table).__sys__FETCHDATE().set(fetchdate.getTime());
			engine.getJavaFormula(table).__sys__FETCHDATE(engine.getJavaFormula(table).__sys__FETCHDATE());
			engine.getJavaFormula(table).__sys__FETCHTIME().set(fetchdate.getTime());
			engine.getJavaFormula(table).__sys__FETCHTIME(engine.getJavaFormula(table).__sys__FETCHTIME());
		}
		engine.getReportEngine().isNoRecord( table);
		engine.getJavaFormula(table).setNoRecord(engine.isNoRecord(table));
		if (engine.getSystemVariable().getModifiedDate() != null) {	
			engine.getJavaFormula(table).__sys__MODIFIEDDATE().set(engine.getSystemVariable().getModifiedDate().getTime());
			engine.getJavaFormula(table).__sys__MODIFIEDDATE(engine.getJavaFormula(table).__sys__MODIFIEDDATE());
			engine.getJavaFormula(table).__sys__MODIFIEDTIME().set(engine.getSystemVariable().getModifiedDate().getTime());
			engine.getJavaFormula(table).__sys__MODIFIEDTIME(engine.getJavaFormula(table).__sys__MODIFIEDTIME());
		}
		
		DSSubStream subStream = (DSSubStream) communicator.getDataStream(0);
		
		engine.getJavaFormula(table).__sys__PRINTDATE().set(subStream.getPrintDate().getTime());
		engine.getJavaFormula(table).__sys__PRINTDATE(engine.getJavaFormula(table).__sys__PRINTDATE());
		engine.getJavaFormula(table).__sys__PRINTTIME().set(subStream.getPrintDate().getTime());
		engine.getJavaFormula(table).__sys__PRINTTIME(engine.getJavaFormula(table).__sys__PRINTTIME());
		
		engine.getJavaFormula(table).__sys__PAGENUMBER().set(1L);
		engine.getJavaFormula(table).__sys__PAGENUMBER(engine.getJavaFormula(table).__sys__PAGENUMBER());
		engine.getJavaFormula(table).__sys__GLOBALPAGENUMBER().set(1L);
		engine.getJavaFormula(table).__sys__GLOBALPAGENUMBER(engine.getJavaFormula(table).__sys__GLOBALPAGENUMBER());
	}


	private JCommunicator	communicator;	
	private JSubReportEngine	engine;	
	private JDbBufferCursor	cursor;
	private JDbBufferWriteAbleCursor writeCursor;
	private RecordConvertor convertor;
	private JRecord record;
	private JRecord pageRecord;
	private Hashtable sectionMap;
	private Group group;
	boolean isLocal = true;
    LeafGroupList leafGroups;
	private Vector containerQueue;
	private int						totalFetched = 0;
    private int                     totalRecords = -1;
	
	private boolean formulaExecuted  ;
	
	private int beginRecIdx;
	/**
	 * Page variables change only in non-local mode. The counters shift on each call: totalRecords
	 * takes the previous totalFetched and totalFetched takes the page number, so calls with 1 and
	 * then 2 leave them at 1 and 2.
	 */
	void setPageNumber(int pageNumber)
	{
		if (writeCursor != null)
		{
			engine.getJavaFormula(table).__sys__PAGENUMBER().set(pageNumber);
			engine.getJavaFormula(table).__sys__PAGENUMBER(engine.getJavaFormula(table).__sys__PAGENUMBER());
			engine.getJavaFormula(table).__sys__GLOBALPAGENUMBER().set(pageNumber);
			engine.getJavaFormula(table).__sys__GLOBALPAGENUMBER(engine.getJavaFormula(table).__sys__GLOBALPAGENUMBER());
		}
		
		totalRecords = totalFetched;
		totalFetched = pageNumber;
		
	}
 
	/**
	 * Returns one shared record repositioned to info.recordIndex, so the result must not be kept
	 * across calls. The index refers to the input buffer in local mode and to the page buffer
	 * otherwise.
	 */
	JRecord getRecord(RowInfo info)
	{
		if (writeCursor == null)
		{
			record.setRecordIndex(info.recordIndex); 
			record.refresh(info.isRecordRow);
			return record;	
		}
		else
		{
			pageRecord.setRecordIndex(info.recordIndex);
			pageRecord.refresh(info.isRecordRow);
			return pageRecord;
		}

	}
	
	/**
	 * With a section map, returns that row's formula list. Without one, only a row named
	 * TableHeader, compared case-insensitively, gets a copy of the container queue; every other
	 * row gets null.
	 */
	List getRowRecords(JetRptTableRowObject row){
	   if(sectionMap != null)
			return (List) sectionMap.get(row);
	   else if(containerQueue != null && row.getInstName().equalsIgnoreCase ("TableHeader")){
	   		totalRecords = totalFetched;
			List v = new ArrayList();
			for(int i = 0; i < containerQueue.size(); i++)
			 	v.add(containerQueue.get(i));
			return v;
		}else
			return null;
	}
	
	/**
	 * In local mode the input record is positioned at rowIndex and returned, and exeFml is
	 * ignored. In non-local mode the record is converted to pageRecord, its cell 0 is stamped with
	 * pageNo, and it is added to the write buffer the first time rowIndex is seen; for example, if
	 * source row 7 is first stored at page index 12, a later call for 7 reuses 12 without adding
	 * again.
	 */
	JRecord prepareRecord(int rowIndex, int pageNo, boolean clear,List exeFml ) throws JRStopEngineException{
		engine.getJavaFormula().setAggObject(engine.getCurrentGroup());
		record.setRecordIndex(rowIndex);		
		record.refresh(false);
		formulaExecuted = false;
		if(writeCursor != null){
			int pageIndex;
			synchronized(pageRecord) {
				convertor.Refresh(record, pageRecord);
				((DbInteger)pageRecord.getCell(0)).set(pageNo);
				// each source row is added to the write cursor only once
				if(! addedIndexes.contains(new Integer(rowIndex))){
					try{
						pageIndex = writeCursor.addRecord(pageRecord);
					}catch(DSException dse){
						// A failed add is stored as page index -1, and later calls for the same
						// source row reuse that -1.
						pageIndex = -1;
						if(JRLog.isError(2)) JRLog.error(2, dse);
					}
					indexMap.put(new Integer(rowIndex),new Integer(pageIndex));
					addedIndexes.add(new Integer(rowIndex));
				}else{
					pageIndex = ((Integer)indexMap.get(new Integer(rowIndex))).intValue();
				}
				execFormulas(exeFml,pageIndex);
			}
			// Next/prev formulas can leave pageRecord on the previous row, so it is moved back to
			// pageIndex and re-read before being returned.
			if (formulaExecuted){
				pageRecord.setRecordIndex(pageIndex);
				pageRecord.refresh ();
			}
			return pageRecord;
		}
		return record;
	}
	private Set addedIndexes = null;
	/**
	 * Maps a source row index to its page buffer index, for rows already added.
	 */
	private Hashtable indexMap = new Hashtable();
	
	
 /**
  * Refreshes the total-record system variables only when asked; a scheduling failure is logged and
  * the old totals are kept.
  */
 private void refreshTotals( boolean needTtl) throws JRStopEngineException
 {
	 if( needTtl )
	 {
		 try {
			 engine.getJavaFormula(table).__sys__TOTALFETCHEDRECORDS().set(engine.getTotalFecthRecords(table));
			 engine.getJavaFormula(table).__sys__TOTALFETCHEDRECORDS(engine.getJavaFormula(table).__sys__TOTALFETCHEDRECORDS());
			 engine.getJavaFormula(table).__sys__TOTALRECORDS().set(engine.getTotalRecords(table));
			 engine.getJavaFormula(table).__sys__TOTALRECORDS(engine.getJavaFormula(table).__sys__TOTALRECORDS());
		 } catch (JRScheduleException jrse) {
			 if(JRLog.isError(2)) JRLog.error(2, jrse);
		 }
	 }
 }
 /**
  * rowIndex here is a page buffer index. RECORDNUMBER is 0 when the table has no records,
  * otherwise rowIndex minus beginRecIdx; for example, 13 - 10 gives 3.
  */
 private void execFormulas(List formulas, int	rowIndex	) throws JRStopEngineException
    {
		pageRecord.setRecordIndex(rowIndex);					
		pageRecord.refresh(false);			

    	if (formulas != null)
    	{

			int	len = formulas.size();
	    	boolean fixPrevious = false;
    	
	    	synchronized(engine.getJavaFormula(table))
    		{ 
				engine.getJavaFormula(table).setEnvironment(pageRecord);
				   if (engine.isNoRecord(table))
				   {
						engine.getJavaFormula(table).__sys__RECORDNUMBER().set(0L);
						engine.getJavaFormula(table).__sys__RECORDNUMBER(engine.getJavaFormula(table).__sys__RECORDNUMBER());
				   }
				   else
				   {
						engine.getJavaFormula(table).__sys__RECORDNUMBER().set(rowIndex  - beginRecIdx);
						engine.getJavaFormula(table).__sys__RECORDNUMBER(engine.getJavaFormula(table).__sys__RECORDNUMBER());						  
				   }
				   	boolean needTtl = false;
					////////////////////////LOOKAHEAD
					for(int i = 0; i < len; i++)
					{		
						JetRptFormula formula = (JetRptFormula)formulas.get(i);
						// Once any formula refers to TOTALRECORDS or TOTALFETCHEDRECORDS, needTtl
						// stays true for the rest of the pass, so totals are refreshed before that
						// formula and every later one. Each pass resets it.
						if(! needTtl && (formula.formulainfo.isSysVarReferred("TOTALRECORDS") || formula.formulainfo.isSysVarReferred ("TOTALFETCHEDRECORDS")) )
							needTtl = true;
						refreshTotals( needTtl); 
						if(formula.isNextPrev())
						{
							DbColDesc desc = formula.getColDesc();
										
							formula.exec(engine.getJavaFormula(table));
												
							boolean isNull = pageRecord.getCell(desc).isNull();
								
							// In non-local mode a null next/prev result marks the previous row for
							// a re-run. Null results are not written into the record.
							if(!isLocal && isNull ) fixPrevious = true;
							if (!isNull)
								pageRecord.update(desc); 
							formulaExecuted = true;
						}			
					}
					///////////////////////NORMAL
					needTtl = false;
					for(int i = 0; i < len; i++)	
					{		
						 JetRptFormula formula = null;
		                 
						formula = (JetRptFormula)formulas.get (i);
						
						if(! needTtl && (formula.formulainfo.isSysVarReferred("TOTALRECORDS") || formula.formulainfo.isSysVarReferred ("TOTALFETCHEDRECORDS")) )
							needTtl = true;
						refreshTotals( needTtl); 
						if( !formula.isNextPrev())
						{		
							DbColDesc desc = formula.getColDesc();
							formula.exec(engine.getJavaFormula(table));
							// Results of normal formulas are written back even when they are null.
							pageRecord.update(desc); 							
						}						
					}
					// The re-run needs rowIndex - 1 > 0, so page index 0 is never re-run. For
					// example, rowIndex 5 re-runs the next/prev formulas on 4 with RECORDNUMBER 4
					// - beginRecIdx, which leaves pageRecord on row 4.
					if(fixPrevious && rowIndex - 1 > 0){
						// re-run the next/prev formulas on the previous record
						int rn = rowIndex;
						pageRecord.setRecordIndex( rn -1  );					
						pageRecord.refresh(false);						
						engine.getJavaFormula(table).setEnvironment(pageRecord);	
						engine.getJavaFormula(table).__sys__RECORDNUMBER().set(rn - 1 - beginRecIdx);						
						engine.getJavaFormula(table).__sys__RECORDNUMBER(engine.getJavaFormula(table).__sys__RECORDNUMBER());
						needTtl = false;
						for(int i = 0; i < len; i++){		
							JetRptFormula formula = (JetRptFormula)formulas.get(i);
							if( !needTtl && (formula.formulainfo.isSysVarReferred("TOTALRECORDS") || formula.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")) )
								needTtl = true;
							refreshTotals( needTtl); 
							if(formula.isNextPrev()){		
								DbColDesc desc = formula.getColDesc();
										
								formula.exec(engine.getJavaFormula(table));
												
								pageRecord.update(desc);
							}
						}
						
					}
                    
			}
    	}
	}
	
	   /**
	    * Base index of the write buffer captured at construction; 0 when no buffer was taken.
	    */
	   public int getBeginRecIdx() {
		return beginRecIdx;
	}
}
