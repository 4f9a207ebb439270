/*
 * Reads a saved result file through a random-access file, where an address table maps block names
 * to byte offsets and each getter seeks there and decodes one block. openFile must run first: it
 * reads the header and then follows one of two layouts chosen by version. Below 131073 the file
 * lists report names up front, copies a trailing sub-file to a temporary file for RSTLoadControler
 * and serves result sets through an upgrade tool; newer files use sub-block address tables, and
 * from 131329 NLS managers, precisions, class infos, permissions, index info and the formula-image
 * mapping are read at open. Every public method is synchronized, which keeps seek-then-read steps
 * on the shared _raf from interleaving, and clear releases tables, the temp file and the file.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;
import jet.util.RAFInputStream;
import jet.util.RAFile;

public class RSDLoadControler extends AbstractRSDLoader
{
    /**
     * Names used as keys into addressTable to locate blocks.
     */
    public static final String REPORT_PANELS = "Report panel";
    public static final String DBBUFFERS = "DbBuffers";
    public static final String CQRS = "CQRS";
    public static final String FmlImage = "FmlImage";
    public static final String IMAGE = "Image";
    public static final String NLSMANAGER = "NlsManager";

    /**
     * Start of the sub-file embedded in files below 131329, just after the address table;
     * writeTempSubFile copies from here to the end.
     */
    private long subFileOffset;

    /**
     * Stays empty until a temp copy is written; clear deletes the file only when this is
     * non-empty.
     */
    private String tempFileName = "";

    // addition properties for load old version file
    private boolean legacyFormat;

    /**
     * Offsets of result-set blocks keyed by RSDTools.getKey, filled only for versions from 131073.
     */
    protected Hashtable resultSetAddressTable;
    /**
     * Offsets read from the DbBuffers block, keyed by Integer position; used only in the legacy
     * layout.
     */
    protected Hashtable dbBufferAddressTable;
    /**
     * Loaded at open only from version 131329; while it is null getIndex throws for files from
     * 131073.
     */
    protected Vector _indexInfo;

    protected RSDNlsManager _nls;

    /**
     * Compression is set from inherited defaults here because the header has not been read yet;
     * openFile sets it again once _isZip is known.
     */
    public RSDLoadControler(String rsdFileName)
    {
        _fileName = rsdFileName;
        _reportSet = new Hashtable();
        File f = new File(rsdFileName);
        _rsdTools = new RSDTools(f.getParent());
        _rsdTools.setCompression(_isZip, bufferSize);
    }

    public synchronized void openFile() throws VersionException
    {
        try
        {
            _raf = new RAFile(_fileName, "r");
            _in = new PJFDataInput(new RAFInputStream(_raf));

            // The header must come first, as it sets the version, flag and zip setting used by
            // every later step.
            loadHeader();

            if (JRLog.isTrace(4))
            {
                JRLog.trace(4, 2407320);
                JRLog.trace(4, 2407321, _fileName);
                JRLog.trace(4, 2407322, new Integer(_versionNumber));
            }

            _in.setVersion(_versionNumber);
            legacyFormat = _versionNumber < 131073;
            // clear sets _rsdTools to null, so it is rebuilt here when openFile runs again on a
            // cleared loader.
            if (_rsdTools == null)
            {
                File f = new File(_fileName);
                _rsdTools = new RSDTools(f.getParent());

            }
            _rsdTools.setCompression(_isZip, bufferSize);
            if (_versionNumber < 131073)
            {
                // Legacy layout: a name count and the names, each given a ".cls" suffix, come
                // before the address table pointer.
                int reportSetLength = _raf.readInt();
                if (reportSetLength < 0)
                    throw new IOException("Invalid report set count: " + reportSetLength);
                ArrayList names = new ArrayList();
                for (int i = 0; i < reportSetLength; i++)
                {
                    names.add(_raf.readUTF() + ".cls");
                }
                _reportNames = (String[]) names.toArray(new String[names.size()]);
                long addressTableAddress = _raf.readLong();
                _raf.seek(addressTableAddress);
                addressTable = readAddressTable();
                // The sub-file starts right after the address table; this position must be
                // recorded before getRSTLoadControler copies it out.
                subFileOffset = _raf.getPosition();
                getRSTLoadControler();
                reportPanelAddressTable = readOffsetTable(REPORT_PANELS);
                dbBufferAddressTable = readOffsetTable(DBBUFFERS);

                ArrayList tmp = new ArrayList();
                int length = _reportNames.length;
                jrReportSet = new JetRptReportSet[length];
                for (int i = 0; i < length; i++)
                {
                    tmp.add(i, _reportNames[i]);
                    // Each report set is loaded now and also stored in _reportSet under its
                    // Integer index.
                    jrReportSet[i] = getReportSet(i, true);
                    _reportSet.put(new Integer(i), jrReportSet[i]);
                }

                // Above 65549 result-set offsets come from the CQRS block; older files take them
                // from DbBuffers.
                if (_versionNumber > 65549)
                {
                    Hashtable resultSetTmp = _rsdTools.readCQRsAddressTable(addressTable, CQRS, _raf);
                    rstReader = new V7ResultSetReader(resultSetTmp, tmp, _rsdTools, _raf, _versionNumber, _flag);
                } else
                {
                    rstReader = new V7ResultSetReader(dbBufferAddressTable, tmp, _rsdTools, _raf, _versionNumber, _flag);
                }

                // Legacy result-set requests go through this tool, see getResultSet.
                _upgradeTool = new UpgradeToV8RsdUtil(_reportNames, jrReportSet, rstReader);

            } else
            {
                long addressTableAddress = _raf.readLong();
                _raf.seek(addressTableAddress);
                addressTable = readAddressTable();
                // Versions from 131073 up to 131328 still carry the embedded sub-file.
                if (_versionNumber < 131329)
                {
                    subFileOffset = _raf.getPosition();
                    getRSTLoadControler();
                }
                _reportNames = getReportNames();
                jrReportSet = new JetRptReportSet[_reportNames.length];
                reportSetAddressTable = readSubBlockAddressTableH("ReportSets");
                resultSetAddressTable = readSubBlockAddressTableH("ResultSets");
                _parameter = getParameters();
                _rptInfos = loadRptInfo();
                _dataSetInfo = loadDataSetInfo();
                // From 131329 these blocks are read at open, so getNLSManager and getIndex can use
                // the cached values.
                if (_versionNumber >= 131329)
                {
                    _nls = getNlsManagers();
                    _precisions = getPrecisions();
                    _clsInfos = getClsInfos();
                    _permissions = getPermissions();
                    _indexInfo = getIndexInfo();
                    readChangeByFMLImg();
                }
            }
        } catch (FileNotFoundException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2407315, e);
            }
            // A missing file is reported with its name; other I/O failures are logged and thrown
            // as 407303.
            throw new VersionException(407315, new Object[]{_fileName}, e);
        } catch (IOException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2407303, e);
            }
            throw new VersionException(407303, e);
        }
    }

    public synchronized ResultSet getResultSet(int reportSetIndex, String dataSetName) throws VersionException
    {
        JRLog.trace(5, "######  resultSet: index :: " + reportSetIndex + "  dataSetName :: " + dataSetName);

        ResultSet rst = null;
        long debugT1 = System.currentTimeMillis();
        // Legacy files keep result sets in the old layout, so the upgrade tool answers instead of
        // the address table.
        if (_versionNumber < 131073)
        {
            return _upgradeTool.getResultSet(reportSetIndex, dataSetName);
        }

        // The key built from report-set index and data-set name must match one in the ResultSets
        // table, else 407311 is thrown.
        String key = _rsdTools.getKey(reportSetIndex, dataSetName);
        Long address = (Long) resultSetAddressTable.get(key);
        if (address == null)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2407311);
            }
            throw new VersionException(407311);
        }
        try
        {
            _raf.seek(address.longValue());
            rst = _rsdTools.loadResultSet(_raf, _versionNumber, _flag);
        } catch (Exception e)
        {
            e.printStackTrace();
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2407304, e);
            }
            throw new VersionException(407304, e);
        }
        long debugT2 = System.currentTimeMillis();
        JRLog.trace(5, "######## load resultSet cast time :: " + (debugT2-debugT1));

        return rst;
    }

    public synchronized JetUUniverse getUniverse() throws VersionException
    {
        // The universe is loaded once and cached until clear.
        if (_universe != null)
        {
            return _universe;
        }

        if (_versionNumber < 131073)
        {
            try
            {
                // Legacy files keep the universe in report panel 0: one int is skipped and element
                // 1 of the loaded list is the universe; a missing offset surfaces as exception
                // 407305.
                long offset = ((Long) reportPanelAddressTable.get(new Integer(0))).longValue();
                _raf.seek(offset);
                _raf.readInt();
                _universe = (JetUUniverse) _rsdTools.loadSelfContainPanelToReportSet(_in).get(1);

                return _universe;
            } catch (Exception e)
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, 2407305, e);
                }
                throw new VersionException(407305, e);
            }
        }

        // A file without a Universe entry gives null here, which the catch turns into exception
        // 407305.
        Long universeAddr = (Long) addressTable.get("Universe");

        try
        {
            long s1 = System.currentTimeMillis();
            _raf.seek(universeAddr.longValue());
            _universe = _rsdTools.loadUniverse(_in);
            long s2 = System.currentTimeMillis();
            JRLog.trace(5, "#######  load Universe cast time :: " + (s2 - s1));
            return _universe;
        } catch (Exception e)
        {
            e.printStackTrace();
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2407305, e);
            }
            throw new VersionException(407305, e);
        }
    }

    public synchronized RSTLoadControler getRSTLoadControler() throws VersionException, IOException
    {
        // Below 131329 every call copies the sub-file again and opens a new loader on it;
        // otherwise the existing _rstLoader is returned unchanged.
        if (_versionNumber < 131329)
        {
            _rstLoader = new RSTLoadControler(writeTempSubFile());
            _rstLoader.openFile();
        }
        return _rstLoader;
    }

    private String writeTempSubFile() throws VersionException
    {
        try
        {
            tempFileName = _rsdTools.nextTempBase();
            File subFile = new File(tempFileName);
            FileOutputStream fos = new FileOutputStream(subFile);

            _raf.seek(subFileOffset);

            byte[] buffer = new byte[4096];

            // Copies in 4096-byte blocks plus a tail; e.g. 10000 remaining bytes give two full
            // blocks (8192 bytes) and a tail of 1808.
            long restLength = _raf.length() - subFileOffset;
            long num = restLength / 4096;
            for (long i = 0; i < num; ++i)
            {
                _raf.readFully(buffer);
                fos.write(buffer);
            }
            int len = (int) (restLength % 4096);
            _raf.read(buffer, 0, len);
            fos.write(buffer, 0, len);
            fos.close();
            // clear also deletes this copy; deleteOnExit covers a loader that is never cleared.
            subFile.deleteOnExit();
            return tempFileName;

        } catch (IOException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2407308, e);
            }
            throw new VersionException(407308, e);
        }
    }

    public synchronized Vector getIndexInfo() throws VersionException
    {
        // While _indexInfo is null the block is reread on each call, and the result is not stored
        // back into it.
        if (_indexInfo == null)
        {
            Long address = (Long) addressTable.get("IndexInfo");
            try
            {
                _raf.seek(address.longValue());
                RSDObject rsdObject = new RSDIndexInfo();
                rsdObject.load(_raf);
                return (Vector) rsdObject.getSrc();
            } catch (Exception e)
            {
                throw new VersionException(e);
            }
        } else
        {
            return _indexInfo;
        }
    }

    public synchronized int getIndex(int pIndex, String pView, String aRptrName, String aFolderPath, String rptSName) throws VersionException
    {
        int result = -1;
        if (_versionNumber < 131073)
        {
            // Legacy names carry the ".cls" suffix added in openFile, so rptSName must include it
            // to match.
            for (int i = 0; i < _reportNames.length; i++)
            {
                if (_reportNames[i].equals(rptSName))
                {
                    result = i;
                    break;
                }
            }
        } else if (_indexInfo != null)
        {
            for (int i = 0; i < _indexInfo.size(); i++)
            {
                RSDRptInfo info = (RSDRptInfo) _indexInfo.get(i);

                // The first record whose mapping matches wins, and its sIndex is returned
                // directly.
                if (info.hasMappingRptSet(pIndex, pView, aRptrName, aFolderPath))
                {
                    return info.getSIndex();
                }
            }
        }
        // No match in either layout ends in a VersionException rather than a returned -1.
        if (result == -1)
            throw new VersionException(new Exception("Subreport set index not found!!!"));
        else
            return result;
    }

    public synchronized Hashtable getImages() throws VersionException
    {
        // old files carry no images: an empty table is returned
        Hashtable images = new Hashtable();
        // Legacy files hold no Image block, so callers get this empty table.
        if (_versionNumber < 131073)
            return images;

        // A missing Image entry gives null here, and the catch wraps the resulting failure.
        Long adr = (Long) addressTable.get("Image");

        try
        {
            _raf.seek(adr.longValue());
            RSDObject rsdObject = new RSDImages(_isZip, _versionNumber);
            rsdObject.load(_raf);
            images = (Hashtable) rsdObject.getSrc();
        } catch (Exception e)
        {
            throw new VersionException(e);
        }
        return images;
    }

    protected RSDNlsManager getNlsManagers() throws VersionException
    {
        try
        {
            Long address = (Long) addressTable.get(NLSMANAGER);
            // The Long address is unboxed for seek; a missing entry fails here and is wrapped as
            // VersionException.
            _raf.seek(address);
            RSDNlsManager nlsSource = new RSDNlsManager();
            nlsSource.load(_raf);
            return nlsSource;
        } catch (Exception e)
        {
            throw new VersionException(e);
        }
    }


    public synchronized JFieldValueNLSManager getNLSManager(String dataSourceName, String modelName) throws
            VersionException
    {
        // From 131329 NLS data lives in this file; older files ask the RSTLoadControler made from
        // the sub-file, which openFile must have created.
        if (_versionNumber >= 131329)
        {
            if (_nls == null)
                _nls = getNlsManagers();
            return _nls.getNLSManager(dataSourceName, modelName);
        } else
        {
            return _rstLoader.getNLSManager(dataSourceName, modelName);
        }

    }

    protected void readChangeByFMLImg() throws VersionException
    {
        Long adr = (Long) addressTable.get(FmlImage);
        try
        {
            _raf.seek(adr.longValue());
            // ImageLoader reads the mapping from _in under this file's name; clear releases it
            // with releaseChgByMapping.
            ImageLoader.loadChgByMapping(_in, _fileName);
        } catch (IOException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2407318, e);
            }
            throw new VersionException(407318, e);
        }
    }

    private Hashtable readOffsetTable(String tname) throws VersionException
    {
        try
        {
            // A block absent from the address table yields null instead of an error.
            Long addr = (Long) addressTable.get(tname);
            if (addr == null)
                return null;
            long length = addr.longValue();

            // The block address holds a long pointing at the table, which is an int count followed
            // by that many long offsets keyed 0, 1, 2 and so on.
            _raf.seek(length);
            long loc = _raf.readLong();
            _raf.seek(loc);
            int offsetCount = _raf.readInt();
            if (offsetCount < 0)
                throw new IOException("Invalid offset count: " + offsetCount);

            Hashtable offsetTable = new Hashtable();
            for (int i = 0; i < offsetCount; i++)
            {
                offsetTable.put(new Integer(i), new Long(_raf.readLong()));
            }
            return offsetTable;
        } catch (IOException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2407303, e);
            }
            throw new VersionException(407303, e);
        }
    }

    protected void loadHeader() throws VersionException
    {
        try
        {
            _flag = _raf.readUTF();
            // Any other leading string means the file is not in this format, and opening stops
            // with 407301.
            if (!_flag.equals("DHTML Result version"))
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, 2407301);
                }
                throw new VersionException(407301);
            }
            _versionNumber = _raf.readInt();
            // A long and a string follow the version; they are read only to move past them.
            _raf.readLong();
            _raf.readUTF();
            // The zip flag and id exist only from 131329; older files are treated as uncompressed.
            if (_versionNumber >= 131329)
            {
                _isZip = _raf.readBoolean();
                _id = _raf.readUTF();
            } else
            {
                _isZip = false;
            }
        } catch (IOException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2407302, e);
            }
            throw new VersionException(407302, e);
        }
    }

    public synchronized void clear() throws IOException
    {
        if (JRLog.isTrace(4))
        {
            JRLog.trace(4, 2407323);
        }
        _rsdTools = null;
        _reportNames = null;
        _universe = null;
        // Report sets are marked uncached and freed only when no reference is left, so sets still
        // held by callers survive.
        for (int i = 0; jrReportSet != null && i < jrReportSet.length; i++)
        {
            if (jrReportSet[i] != null)
            {
                jrReportSet[i].setCached(false);
                if (jrReportSet[i].getRefCount() <= 0)
                {
                    jrReportSet[i].free();
                }
            }
        }
        jrReportSet = null;


        if (addressTable != null)
        {
            addressTable.clear();
            addressTable = null;
        }
        if (reportPanelAddressTable != null)
        {
            reportPanelAddressTable.clear();
            reportPanelAddressTable = null;
        }
        if (dbBufferAddressTable != null)
        {
            dbBufferAddressTable.clear();
            dbBufferAddressTable = null;
        }
        if (reportSetAddressTable != null)
        {
            reportSetAddressTable.clear();
            reportSetAddressTable = null;
        }
        if (resultSetAddressTable != null)
        {
            resultSetAddressTable.clear();
            resultSetAddressTable = null;
        }
        if (_indexInfo != null)
        {
            _indexInfo.clear();
            _indexInfo = null;
        }
        // These holders are emptied but left in place, unlike the address tables set to null
        // above.
        if (_permissions != null)
        {
            _permissions.clear();
        }
        if (_nls != null)
        {
            _nls.clear();
        }
        if (_precisions != null)
        {
            _precisions.clear();
        }
        if (_clsInfos != null)
        {
            _clsInfos.clear();
        }
        if (tempFileName != null && !tempFileName.equals(""))
        {
            File tempFile = new File(tempFileName);
            if (tempFile.exists())
            {
                tempFile.delete();
                tempFile = null;
            }
        }
        if (_rstLoader != null)
        {
            // A failure clearing the sub-file loader is logged but does not stop the rest of the
            // cleanup.
            try
            {
                _rstLoader.clear();
            } catch (VersionException e1)
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, 2407316, e1);
                }
            }
        }
        try
        {
            ImageLoader.releaseChgByMapping(_fileName);
        } catch (IOException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2407317, e);
            }
        }

        // The file is closed last; openFile must run again before any further read.
        _raf.close();

    }
}
