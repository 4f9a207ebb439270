/*
 * Writes an RST file as a tagged header, report info, a block per communicator and a closing
 * index. setFileName must run first, because it opens the stream that every other method writes
 * to. setReportInfos, setReportAttachInfos and zipRST then append report data in the order they
 * are called. Each setCommunicators call appends one length-prefixed block and records its offset
 * under a key built from the report GUID and version. saveRSTFile must run last: it appends the
 * key/offset index, patches the pointer slot reserved by the first block, writes the collected NLS
 * managers and closes the file.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import jet.datastream.Communicator;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFile;

public class RSTBlockSaveController extends AbstractRSTExporter {
    /**
     * Guards setFileName so the file is opened only once; a second call throws.
     */
    private boolean fileSet = false;
    private PJFDataOutput output = null;
    private RAFile raf;
    /**
     * Offset of the 8-byte slot reserved by the first setCommunicators call, which saveRSTFile
     * overwrites with the index start.
     */
    private long indexPosition;
    /**
     * Maps each GUID/version key to the position of its block's length slot.
     */
    private Hashtable offsets = new Hashtable();
    private boolean firstCommunicator = true;

    public RSTBlockSaveController(String rstFileName)
    {
        this.setFileName(rstFileName);
    }

    /**
     * Leaves output null, so setFileName must be called before any write method.
     */
    public RSTBlockSaveController()
    {}

    public void setFileName(String rstFileName)
    {
        super.setFileName(rstFileName);
        if (!fileSet) {
            try {

                    File f = new File(_fileName);
                    // Any existing file is deleted before it is opened read-write, so writing
                    // starts from an empty file.
                    if (f.exists()) {
                        f.delete();
                    }
    
                    raf = new RAFile(f, "rw");
                    output = new PJFDataOutput(new FileBlockOutputStream(raf));
                    output.write(PJF_TAG);
                    writePjfTag(output);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }

            fileSet = true;
            return;
        }
        throw new RuntimeException("The rst filename has been set!");

    }

    public void setReportInfos(Map map)
    {
        super.setReportInfos(map);

        if (_mapInfo != null) {
        	try {
                rstTool.writeMapInfo(_mapInfo, output);
    		}
    		catch (IOException ex) {
    			ex.printStackTrace();
    		}
        }
        else if (JRLog.isError(2)) {
            JRLog.error(2, 2407001);
        }
    }

    public void setReportAttachInfos(Map attachInfo) {
        super.setReportAttachInfos(attachInfo);
        try {
            if (_attachInfo != null) {
                rstTool.writeMapInfo(_attachInfo, output);
            }
            else if (JRLog.isError(2)) {
                JRLog.error(2, 2407001);
            }
        }
        catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407005);
        }
    }

    /**
     * The flag is written after super stores it in _isZipRst, which setCommunicators passes to
     * each block writer, so this must precede the blocks.
     */
    public void zipRST(boolean toZip)
    {
        super.zipRST(toZip);
        try {
			output.writeBoolean(_isZipRst);
		}
		catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407005);
		}
    }

    public synchronized void setCommunicators(String reportGUID, String reportVersion, Communicator comm)
        throws VersionException
    {
        try {
            // the first index
            if (firstCommunicator) {
                // save the current position
                indexPosition = output.getPosition();
                // write a placeholder for the time being
                output.writeLong(0L);
                firstCommunicator = false;
            }
            // Each part is prefixed with its length, so ("ab","c") gives "2ab1c" and ("a","bc")
            // gives "1a2bc" and the two stay distinct. A repeated pair replaces the earlier
            // offset.
            String flag = reportGUID.length() + reportGUID + reportVersion.length() + reportVersion;
            // Nothing is written between here and the slot below, so the recorded offset is the
            // position of the block's length slot.
            offsets.put(flag, new Long(output.getPosition()));

            // convert if comm is of type PageFilter
            JCommunicator tmp = null;
            if (comm instanceof PageFilter) {
            	tmp = new ConvertToJCommunicator((PageFilter)comm);
            }
            else tmp = (JCommunicator)comm;

            RSTBlockWriter writer = new RSTBlockWriter(tmp, _isZipRst);
            writer.setCatalogPath(_catalogPath);
            long offset = output.getPosition();
            output.writeLong(0L);
            writer.write(output);
            long to = output.getPosition();
            // The length excludes the 8-byte placeholder. For example, a 100-byte block written
            // after a slot at 50 ends at 158, giving a stored length of 158-50-8=100.
            long length = to - offset - 8;
            // Patches the length and returns to the block end so the next block appends after it.
            output.seek(offset);
            output.writeLong(length);
            output.seek(to);
        }
        catch (Exception ex) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407004, ex);
            throw new VersionException(407004, ex);
        }
    }

    public void setNLSManager(String reportGUID, String reportVersion,
                              JFieldValueNLSManager mgr)
    {
        if (mgr != null) {
            String flag = reportGUID.length() + reportGUID + reportVersion.length() + reportVersion;
            // Stored under the same key format as offsets; saveRSTFile writes the whole table
            // after the index.
            _nlsManager.put(flag, mgr);
        }
    }

    public void saveRSTFile() throws VersionException
    {
        try {
            // save the current position
            long position = output.getPosition();
            // Index layout: an int count, then one UTF key and one long offset per entry, in
            // Hashtable enumeration order rather than insertion order.
            output.writeInt(offsets.size());

            Enumeration keys = offsets.keys();
            // write each key with its offset
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                long offset = ((Long)offsets.get(key)).longValue();
                output.writeUTF(key);
                output.writeLong(offset);
            }

            long to = output.getPosition();

            // change the index information
            output.seek(indexPosition);
            // Points the slot reserved by the first block at the index just written, then returns
            // to the end to append the NLS managers.
            output.writeLong(position);

            output.seek(to);

            // NOTE: here we also demand to save NLS manager
            rstTool.writeNLSManagers(output, _nlsManager);

            raf.close();
            output.close();
            if (JRLog.isTrace(4))
                JRLog.trace(4, 4401012);
        }
        catch (IOException ex) {
            if (JRLog.isError(2))
                JRLog.error(2, 2407002);
            throw new VersionException(407002, ex);
        }
    }

    /**
     * Writes a fixed int, long, int sequence right after PJF_TAG.
     */
    private void writePjfTag(DataOutput output) throws IOException {
    	output.writeInt(262416);
    	output.writeLong(1311768467294899695L);
    	output.writeInt(4386);
    }

}
