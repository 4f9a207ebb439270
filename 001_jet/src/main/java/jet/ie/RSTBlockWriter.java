/*
 * Serializes one finished communicator's reports into a block of the output stream. For each
 * report it writes a block header and reserves an address table. It then appends template,
 * record-declaration and dataset sections, recording each section's start in the table. Page
 * declarations, parallel info and the pageset are written only for report 0. Fonts gathered from
 * all templates, link reports written by nested writers, link targets and the image mapping
 * follow. Report 0's table is filled last, once every offset it holds is known. Each report's
 * GroupWriter writes the group model in the record-declaration section and the group data in the
 * dataset section.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DataStream;
import jet.ie.io.PJFDataOutput;
import jet.log.JRLogger;
import jet.rptengine.JCommunicator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;

public class RSTBlockWriter {
	
	public final static boolean ISFAKE = true;
	
    private final JCommunicator communicator;
    private final boolean zipped;
    private final int reportCount;
    private PJFDataOutput output = null;
    private final RSTWriteTool writeTool;
    /**
     * One GroupWriter per report, released once that report's dataset has been written.
     */
    private final GroupWriter[] groupWriters;

    private RSTBlockAddressTableWriter currentTable; //table of the report being written
    private RSTBlockAddressTableWriter firstTable;   //first table 

	private static JRLogger logger = JRLogger.getLogger(RSTBlockWriter.class
			.getName());
    
    private String catalogPath;

    /**
     * waitForFinish runs before reportCount is read, so the count comes from a finished
     * communicator.
     */
    public RSTBlockWriter(JCommunicator comm, boolean zipped) {
        communicator = comm;
        this.zipped = zipped;
        waitForFinish();
        reportCount = communicator.reportCount();
        writeTool = new RSTWriteTool();
        groupWriters = new GroupWriter[reportCount];
        for (int i = 0; i < reportCount; i++)
            groupWriters[i] = new GroupWriter();
    }

    /**
     * The header and parallel info are built once; the header is written again before every
     * report, while parallel info follows only the first header.
     */
    public void write(PJFDataOutput output)
            throws VersionException, JRStopEngineException {
        this.output = output;
        RSTBlockHeader header = RSTWriteTool.creatHeader(communicator);
        ParallelInfo parallelInfo = RSTWriteTool.creatParallelInfo(communicator);
        Vector fonts = new Vector();
        try {
            for (int i = 0; i < reportCount; i++) {
            	writeHeader(header);
            	if (i == 0) {
                	writeParallelInfo(parallelInfo);
                }
                
                currentTable = createAddressTable(i); //每添加一个report，currentTable就换成新的
                if (i == 0)
                    firstTable = currentTable;
                // Page declarations belong only to the first report, right after its address
                // table.
                if (i == 0)
                    writePageDeclSection();

                // move to the end of file
                this.output.seek(this.output.length());
                               
                // The preceding seek means every section from here on is appended at the end of
                // the output.
                writeTemplateSection(fonts, i);
                writeRecordDeclSection(i);
                // The pageset is written once, for the data stream at index 0.
                if (i == 0)
                    writePagesetSection();
                writeDatasetSection(i);
                finishBlock(i);
            }
            
            // Fonts are collected from all reports' templates and written once, after all report
            // sections.
            writeTool.writeFonts(fonts, this.output);
//          write links
            writeLinkSection();
                        
            this.writeImageMapping(communicator.getListOfPicName());

            // fillBackTable moves the position, so it is restored to the end;
            // RSTBlockSaveController reads the position after write to compute the block length.
            long pos = output.getPosition();
            fillBackTable();
            output.seek(pos);
        } catch (DSException exc) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407003, exc);
            throw new VersionException(407003, exc);
        } catch (IOException exc) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407004, exc);
            throw new VersionException(407004, exc);
        }
    }

    private void writeImageMapping(List flmImgList) {
        try {        	
        	// The image mapping's start is kept in the first table; an IOException here is logged
        	// and writing continues.
        	firstTable.changByFLMImgEntry = output.getPosition();
        	ImageLoader.saveChgByMapping(output, catalogPath, flmImgList);
        }
        catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407214, e);
        }
	}

	private void writeHeader(RSTBlockHeader header) throws VersionException {
        try {
            writeTool.writeBlockHeader(header, output);
        } catch (IOException ex1) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407005, ex1);
            throw new VersionException(407005,
                    ex1);
        }               
    }

    private void writeParallelInfo(ParallelInfo pi) throws VersionException {
    	try {
    		writeTool.writeParallelInfo(pi, output);
    	}
    	catch (IOException ex1) {
    		if (JRLog.isError(2))
    			JRLog.error(2, 2407006, ex1);
    		throw new VersionException(407006, ex1);
    	}
    }
    
    /**
     * Only the first report's table (index 0) gets count fields and entry arrays. With 3 reports,
     * subReportCount is 2 and subReportsEntry has 2 slots. linkCommNLSEntry is sized like
     * linkReportsEntry, and link targets get only a count, with linkTargetsEntry set later. skip
     * is called with the counts already set, and the table is written back later by fillBack.
     */
    private RSTBlockAddressTableWriter createAddressTable(int index)
            throws VersionException, JRStopEngineException {
        try {
            boolean needsReserve = (index == 0);
            RSTBlockAddressTableWriter table = new RSTBlockAddressTableWriter();
            if (needsReserve) {
                // reserve sub-reports and link-reports for being written
                // later
                if (reportCount != 1) {
                    table.subReportCount = reportCount - 1;
                    table.subReportsEntry = new long[reportCount - 1];
                }
                Vector comms = communicator.getLinkComms();
                if (comms != null && comms.size() != 0) {
                    table.linkReportCount = comms.size();
                    table.linkReportsEntry = new long[comms.size()];
                	table.linkCommNLSEntry = new long[comms.size()];                }

                Vector linkAncestors = communicator.getLinkAncestors();

                if (linkAncestors != null && linkAncestors.size() != 0) {
                    table.linkAncestorCount = linkAncestors.size();
                    table.linkAncestorsEntry = new long[linkAncestors.size()];
                }
                
                String[] linkTargets = communicator.getLinkTargets();
                if (linkTargets != null && linkTargets.length != 0) {
                	table.linkTargetCount = linkTargets.length;
                }
            }
            table.skip(output);
            return table;
        } catch (IOException exc) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407007, exc);
            throw new VersionException(407007,
                    exc);
        }
    }

    private void writePageDeclSection() throws VersionException {
        try {
            currentTable.declEntry = output.getPosition();
            PageDecl pageDecl = RSTWriteTool.createPageDecl(communicator);
            writeTool.writePageDecl(pageDecl, output);
        } catch (IOException ex1) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407007, ex1);
            throw new VersionException(407007,
                    ex1);
        }
    }

    private void writeTemplateSection(Vector fonts, int reportId)
            throws VersionException {
        try {
            currentTable.tmplEntry = output.getPosition();
            
            // if template index is not -1, it means its template is the same 
            // as the one of the previous report, otherwise, current report's template
            // is saved.
        	int tplIndex = communicator.getTplIndex(reportId);
        	// writeTemplate adds the fonts it uses to the shared vector, which write saves after
        	// all reports.
        	output.writeInt(tplIndex); //保存template的引用
        	
            if (tplIndex == -1) {
            	RSTWriteTool.writeTemplate(communicator.getTemplates(reportId),
            		output, fonts);
            }
            
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5407003, new Object[] {
                        new Integer(reportCount),
                        new Long(output.getPosition() - currentTable.tmplEntry) });
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407008, e);
            throw new VersionException(407008, e);
        }
    }

    private void writeRecordDeclSection(int reportId) throws VersionException {
        try {
            // Layout: a boolean that is true for a FakeDbBufferCursor. When false, the record
            // declaration and the referenced buffer index follow, then the group model when that
            // index is -1.
            currentTable.dataDeclEntry = output.getPosition();

            JDbBufferCursor databuffer = communicator.getDbBuffer(reportId);
            if (! (databuffer instanceof FakeDbBufferCursor)) {
            	// means this is a normal report
                output.writeBoolean(false);
	            RecordDecl decl = writeTool.createRecordDecl(databuffer);
	            writeTool.writeRecordDecl(decl, output);
	            int refDbBufferIndex = communicator.getRefDatabufferIndex(reportId);
	            output.writeInt(refDbBufferIndex);
	            if (refDbBufferIndex == -1) {
		            Vector nodes = GroupWriter.collectGroups(communicator.getSubRoots(reportId));
		            // The first collected group is taken as the root, so collectGroups must return
		            // at least one node here.
		            Group root = (Group) nodes.get(0);
	                groupWriters[reportId].setRootModel(root.getGroupModel());
		            groupWriters[reportId].writeModel(nodes, output);
	            }
            }
            else output.writeBoolean(true);
        } catch (IOException exc) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407009, exc);
            throw new VersionException(407009, exc);
        }
    }

    private void writePagesetSection()
            throws VersionException, JRStopEngineException {
        try {
            currentTable.pagesetEntry = output.getPosition();
            
            // reserve one slot per page before writing all pages
            // and then re-write the correct values once we finish
            int count = communicator.getPageNum();
            for (int i = 0; i < count; i++) {
                output.writeLong(0);
            }
            // writePageset returns each page's offset; for 3 pages, 24 bytes of zeros were
            // reserved at pagesetEntry and are overwritten with those offsets below.
            long[] pages = writeTool.writePageset((DataStream) communicator
                    .getDataStream(0), output, communicator, zipped);
           long to = output.getPosition();
            output.seek(currentTable.pagesetEntry);
            for (int i = 0; i < pages.length; i++) {
                output.writeLong(pages[i]);
            }

            if (JRLog.isTrace(5))
                JRLog.trace(5, 5407004, new Long(to
                        - currentTable.pagesetEntry));
            // Returns to the end of the pages after patching the slots.
            output.seek(to);
        } catch (IOException exc) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407010, exc);
            throw new VersionException(407010, exc);
        }
    }

    private void writeDatasetSection(int reportId)
            throws DSException, VersionException {
        try {
            // Layout of a non-fake dataset: a boolean, a short 0, a long pointing at the group
            // data and a long pointing at the record data. These are followed by a short 0, the
            // int buffer index, the group data when that index is -1, and then the recordset. Both
            // longs are zero placeholders that are patched once the recordset ends.
            currentTable.datasetEntry = output.getPosition();
            JDbBufferCursor databuffer = communicator
                    .getDbBuffer(reportId);
            if (!(databuffer instanceof FakeDbBufferCursor)) {
            	output.writeBoolean(false);
	            // group definition
	            output.writeShort(0);
	            long toGrpPos = output.getPosition();
	            output.writeLong(0);
	            // record data
	            long toDataPos = output.getPosition();
	            output.writeLong(0);
	            // group data
	            output.writeShort(0);
	            // Group data is located at the buffer-index int, so a reader finds the index
	            // before any group data.
	            long grpStartPos = output.getPosition();
	            int toDataBufferIndex = communicator.getRefDatabufferIndex(reportId);
	            output.writeInt(toDataBufferIndex);
	            if (toDataBufferIndex == -1) {
	            	groupWriters[reportId].writeData(output);	            	
	            	groupWriters[reportId].fillBack(output);
	            	
	            }
	            // Released whether or not group data was written, as the model and data are both
	            // done.
	            groupWriters[reportId] = null;
	            long dataPos = output.getPosition();
	            writeTool.writeRecordset(databuffer, output, zipped);
	
	            long end = output.getPosition();
	            output.seek(toGrpPos);
	            output.writeLong(grpStartPos);
	            output.seek(toDataPos);
	            output.writeLong(dataPos);
	
	            output.seek(end);
	            if (JRLog.isTrace(5))
	                JRLog.trace(5, 5407005, new Object[] {
	                        new Integer(reportId),
	                        new Long(end - currentTable.datasetEntry) });
            }
            else {
            	if (JRLog.isTrace(5)) {
            		JRLog.trace(5, 5407006,
	                    new Integer(reportId));
            	}
            	output.writeBoolean(true);
            }
        } catch (IOException exc) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407011, exc);
            throw new VersionException(407011, exc);
        }
    }

    // fills back the current table and records where each sub-report starts
    private void finishBlock(int reportId) throws VersionException {
        final int subReportCount = reportCount - 1;

        try {
            long current = output.getPosition();
            if (subReportCount != 0) {
                if (reportId != 0)
                    currentTable.fillBack(output);

                if (reportId < subReportCount)
                    firstTable.subReportsEntry[reportId] = current;
            }
            // fillBack moves the position, so it is restored to the report end.
            output.seek(current);
        } catch (IOException exc) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407013, exc);
            throw new VersionException(407013, exc);
        }
    }

    private void writeLinkSection()
            throws VersionException, JRStopEngineException {
        try {

            // Each link report is appended at the end of the file by a nested writer. Its start
            // goes into the first table and onto the communicator itself, where link ancestors
            // read it below. A boolean then tells whether a field-value NLS manager follows,
            // stored under the key "linkReport".
            Vector comms = communicator.getLinkComms();
            if (comms != null && comms.size() != 0) {
                for (int i = 0; i < comms.size(); i++) {
                    JCommunicator comm = (JCommunicator) comms.elementAt(i);
                    firstTable.linkReportsEntry[i] = output.length();
                    comm.setLinkReportsEntry(output.length());
                    RSTBlockWriter linkWriter = new RSTBlockWriter(comm, zipped);
                    linkWriter.setCatalogPath(catalogPath);
                    linkWriter.write(output);
                    firstTable.linkCommNLSEntry[i] =output.getPosition();
                    JFieldValueNLSManager mgr = comm.getFieldNLSManager();
                    if ( mgr != null) {
                    	output.writeBoolean(true);  //has field value NLS manager
                		Hashtable nlsList = new Hashtable(1);
                		nlsList.put("linkReport", mgr);
                    	writeTool.writeNLSManagers(output, nlsList);
                    }
                    else output.writeBoolean(false);
                    // Moves to the end so the next link report appends after this one.
                    output.seek(output.length());
                }
                if ( JRLog.isTrace(5)){
                	JRLog.trace(5,5407008,
                			new Long(output.getPosition()- firstTable.linkReportsEntry[0]));
                }
                
            }

            Vector linkAncestors = communicator.getLinkAncestors();
            if (linkAncestors != null && linkAncestors.size() != 0) {
                for (int i = 0; i < linkAncestors.size(); i++) {
                    JCommunicator comm = (JCommunicator) linkAncestors
                            .elementAt(i);
                    // The entry comes from setLinkReportsEntry, which is called when that
                    // communicator is written as a link report, so the ancestor's value depends on
                    // that earlier write.
                    firstTable.linkAncestorsEntry[i] = comm
                            .getLinkReportsEntry();
                }
            }
            String[] linkTargets = communicator.getLinkTargets();
            // A null result is treated as no targets, as in createAddressTable.
            int count = (linkTargets == null) ? 0 : linkTargets.length; 
            // With no targets, linkTargetsEntry keeps its default and nothing more is written.
            if (count < 1) return;
            output.seek(output.length());
            firstTable.linkTargetsEntry = output.getPosition();
            
            for (int i = 0; i < count; i++) {
            	output.writeUTF(linkTargets[i]);
            }
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407016, e);
            throw new VersionException(407016, e);
        }
    }

    /**
     * The first table is filled last because its sub-report, link, link-target and image-mapping
     * entries are only known after every section is written.
     */
    private void fillBackTable() throws VersionException {
        try {
            firstTable.fillBack(output);
        } catch (IOException exc) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407002, exc);
            throw new VersionException(407002, exc);
        }

    }
    
    public void setCatalogPath(String catalogPath) {
    	this.catalogPath = catalogPath;
    }
    
    /**
     * Blocks until the communicator has finished, so its reports, pages and buffers are complete
     * before any are read.
     */
    private void waitForFinish() {
		// make sure communicator is really finished
		communicator.waitFinished();
	}
}
