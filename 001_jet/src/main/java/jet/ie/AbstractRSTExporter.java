package jet.ie;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.Env;
import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.util.FileUtil;
import jet.util.JFieldValueNLSManager;
import jet.util.TempFile;

public abstract class AbstractRSTExporter implements RSTExporter{
    public static final byte[] PJF_TAG =  PJFAux.PJF_TAG;
    public static final int PJF_VER_NO = 262416;
    public static final long UDTRevNo = 1311768467294899695L;
    public static final int UDTVerNo = 4386;
    public static final String SUF_STRING = ".rst";
    protected Hashtable _communicators = new Hashtable();
    protected Hashtable _nlsManager = new Hashtable();
    protected Map _mapInfo;
    protected Map _attachInfo;
    protected String _fileName;
    protected boolean _isZipRst = false;
    protected RSTWriteTool rstTool = new RSTWriteTool();

    /**
     * Set the full rst file path used to write the datastream
     * 
     * @param fileName
     *            full rst file path name.
     */
    @Override
    public void setFileName(String fileName) {
        // Appends the .rst suffix only when it is missing, so "a.rst" stays as it is and "a"
        // becomes "a.rst".
        _fileName = fileName.endsWith(SUF_STRING) ? fileName : fileName + SUF_STRING;
    }
    
    /**
     * This method is used to set the communicator which will be used to store
     * the datastream
     * 
     * @param sourceElementName
     * @param dataSource
     * @param communicator which stores the datastream read from the database
     */	
	@Override
	public abstract void setCommunicators(String sourceElementName, String dataSource, Communicator communicator) throws VersionException;
	
	
	/**
	 * This method put the target type information into the structure to store the
	 * target NLSManager which will be used to decided the final data which used to show
	 * the content at the chart tab
	 * @param sourceElementName
	 * @param dataSource
	 * @param manager containing the JFieldValueNLS of the elemnt
	 */
	@Override
	public abstract void setNLSManager(String sourceElementName, String dataSource, JFieldValueNLSManager manager);

    /**
     * This method put the report information into the writer, some of them will be used to store.  Some are needed by the CommonMetaDescriptor.
     * @param reportInfs report information
     */
    @Override
    public void setReportInfos(Map reportInfs) {
        _mapInfo = reportInfs;       
    }
    
    @Override
    public void setReportAttachInfos(Map attachInfs) {
        _attachInfo = attachInfs;       
    }    

    protected String _catalogPath;
    
    /**
     * set the catalog path which is used to check whether  the datasert resource is owned by more than one documents
     * @param path
     */
    @Override
    public void setCatalogPath(String path) {
        _catalogPath = path;
    }
    
    /**
     * Set whether compress the .rst file
     * @param isZipped
     */
    @Override
    public void zipRST(boolean isZipped){
         this._isZipRst =isZipped;
    }
    
    /**
     * clean the reference
     */
    @Override
    public void clear(){
        _communicators.clear();
        _communicators = null;
        _nlsManager.clear();
        _nlsManager = null;
        _mapInfo.clear();
        _mapInfo = null;
        _attachInfo.clear();
        _attachInfo =  null;
    }
    /**
     * Replaces the file with a zip holding one entry of its whole contents, written first to a
     * temporary file and then copied back over the original path.
     */
    protected void zipFile(String filePath)throws IOException{   
        TempFile tmpfile = new TempFile(Env.temporaryPath,"jrst");
        File tmpfileF  = tmpfile.createTempFile();
        FileOutputStream fileOut = new FileOutputStream(tmpfileF);
        ZipOutputStream zipOut = new ZipOutputStream(fileOut);
        File file = new File(filePath);
        ZipEntry zipEntry = new ZipEntry(file.getName());
        FileInputStream in = null;
        // The whole file is read into memory, so it must fit in an int-sized array.
        byte[] data = new byte[(int)file.length()];
        in = new FileInputStream(file);
        // A single read is assumed to fill the array; the entry size and the write use the count
        // actually read.
        long size = in.read(data);
        in.close();
        zipEntry.setSize(size);
        zipEntry.setComment(file.getName());
        zipOut.putNextEntry(zipEntry);
        zipOut.write(data, 0, (int)size);
        zipOut.closeEntry();
        zipOut.close();
        fileOut.close();
       
        file.delete();
        FileUtil.copy(tmpfileF,new File(filePath));
        tmpfileF.delete();
    }

    @Override
    abstract public void saveRSTFile() throws VersionException, JRStopEngineException;   

	
}
