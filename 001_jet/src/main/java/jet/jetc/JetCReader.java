/*
 * Loads a report definition from a binary file or stream into a tree of JetObject instances, or
 * pulls only the catalog name or the formula bytes out of it; files ending in .cls.xml or .cat.xml
 * are handed to XMLToObject instead. Every public entry point reaches the private
 * read(InputStream, boolean, boolean). That method calls readHeader first, then either jumps
 * straight to a trailing section or runs readStrings, readObjects and readSection in stream order.
 * readHeader fills the counts, version and build number that every later step relies on.
 * readStrings fills the string table that readObjects indexes for class names, property names and
 * values. These values live in instance fields, so the parse runs inside synchronized(this), and
 * getVersion and getBuildNumber report the last header read.
 */
package jet.jetc;

import guitools.Encoding;
import guitools.toolkit.Unit;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.export.xml.LoadXSDException;
import jet.export.xml.XMLToObject;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptDataSource;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptTable;
import jet.reportset.JetRptReportSet;
import jet.util.LinkPar;
import jet.util.convertRTF;

import timer.Clocker;

/**
 * parse *.rpt file to get JetObjects.
 * <p/>
 * header: magic(4) + version(4) + stringBytesLength(4) + stringCount(4) + objectDataLength(4)
 * + unused(4) + buildNumber(4) + innerType(4)
 * <p/>
 * The string table and the object data follow the header. After them come sections, each stored as
 * type(1 byte) + length(4 bytes, counting the length field itself) + contents.
 * Section 5 holds the catalog name, section 7 the formula data.
 */
public class JetCReader {
    /**
     * Number of entries in the string table; it also sets the size of the table of 4-byte lengths
     * that comes before the string bytes.
     */
    private int stringCount;
    /**
     * After readHeader this holds only the string text bytes, because the stored per-string length
     * fields have been subtracted.
     */
    private int stringBytesLength;
    /**
     * Byte count of the object data block, which readObjects loads with a single readFully.
     */
    private int objectDataLength;
    /**
     * Filled by readStrings; readObjects resolves every 4-byte index through it, so it must be
     * filled first.
     */
    private String[] strings;
    private int buildNumber;
    /**
     * Set by readHeader and kept after parsing; many conversions in readObjects compare it against
     * fixed thresholds.
     */
    private int version = 0;
    /**
     * When set, read uses its suffix to choose the XML path and its text as the prefix of error
     * messages.
     */
    private String fileName = null;
    /**
     * Charset for every string after the first and for the catalog name. It stays null until a
     * header version of 65536 or more is read, and no read resets it, so a later file on the same
     * instance can reuse a value left by an earlier one.
     */
    private String encoding = null;
    /**
     * Header value that read hands to a JetRptReportSet root after loading.
     */
    private int innerType = 0;
    /**
     * When true, a property name the object does not know gets a JetString, so its value still
     * goes through the property branches instead of the object-specific fallbacks.
     */
    private boolean createMissingProperties = false;
    private static JRLogger logger = JRLogger.getLogger(JetCReader.class.getName());

    /**
     * create JetCReader without fileName.
     */
    public JetCReader() {
    }

    /**
     * create JetCReader with fileName.
     *
     * @param name String
     */
    public JetCReader(String name) {
        this.fileName = name;
    }

    /**
     * When true, every created object is made editable, and instance names of qualifying old
     * report panels are counted.
     */
    private boolean editable = false;

    public JetCReader(String fileName, boolean editable) {
        this.fileName = fileName;
        this.editable = editable;
    }

    /**
     * Leaves fileName null, so input goes through the binary parser unless a later read(String)
     * sets a name.
     */
    public JetCReader(boolean createMissingProperties) {
        this.createMissingProperties = createMissingProperties;
    }

    /**
     * Also called after an XML load, so every later read on the same instance builds editable
     * objects.
     */
    public void setEditable() {
        editable = true;
    }

    /**
     * get Formula section data of fileName
     *
     * @param fileName file name
     * @return byte[]
     * @throws ReadFailureException
     */
    public byte[] getFormula(String fileName) throws ReadFailureException {
        // The parse stops after the header and returns the raw bytes of section 7, or null for
        // versions below 9 or when no such section exists.
        return (byte[]) read(fileName, false, true);
    }

    public String getUniverseName(String fileName) throws ReadFailureException {
        // Returns the text of section 5, or null when the version is below 7 or the section is
        // absent.
        return (String) read(fileName, true, false);
    }

    public String getUniverseName(DataInputStream dis) throws ReadFailureException {
        // Cleared so that a name left by an earlier call neither sends the stream down the XML
        // path nor prefixes error messages.
        fileName = null;
        return (String) read(dis, true, false);
    }

    /**
     * read file sections:<br>
     *
     * @param fileName String
     * @return JetObject
     */
    public JetObject read(String fileName) throws ReadFailureException {
        // The cast holds because, with both flags false, the private read returns the root object
        // or throws.
        return (JetObject) read(fileName, false, false);
    }

    /**
     * @param fileName
     * @param onlyGetUniverseName
     * @param onlyGetFormula
     * @return
     */
    private Object read(String fileName, boolean onlyGetUniverseName, boolean onlyGetFormula) throws ReadFailureException {
        require("fileName != null", fileName != null);
        // Stored before parsing so read(InputStream...) can pick the XML branch by suffix and name
        // the file in errors.
        this.fileName = fileName;
        InputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            return read(fis, onlyGetUniverseName, onlyGetFormula);
        } catch (FileNotFoundException fnfe) {
            // A missing file is logged and rethrown as ReadFailureException 200030, carrying a
            // localized message.
            String message = JResource.getMessage("JET_1", fileName);
            if (logger.isFatalEnabled()) {
                logger.fatal(message, fnfe);
            }
            throw new ReadFailureException(200030,
                new String[]{message},
                fnfe);
        } finally {
            // The stream is closed on every path; a close failure is thrown from finally and so
            // replaces whatever result or exception the try produced.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                    throw new ReadFailureException(200031,
                        new String[]{JResource.getMessage("JET_2", fileName)}, ioe);
                }
            }
        }
    }

    /**
     * Uses the current fileName, which may be left from an earlier read(String), to choose the XML
     * path and to label errors.
     */
    public JetObject read(DataInputStream dis) throws ReadFailureException {
        return (JetObject) read(dis, false, false);
    }

    public JetObject read(InputStream is) throws ReadFailureException {
        return (JetObject) read(is, false, false);
    }

    /**
     * read file sections:<br>
     *
     * @param is DataInputStream input stream of the data you want read
     * @return Object
     */
    private Object read(InputStream is, boolean onlyGetUniverseName, boolean onlyGetFormula) throws ReadFailureException {
        // Times the whole load; clocker.output reports the time only after a successful parse.
        Clocker clocker = new Clocker();
        clocker.reset();
        require("is != null", is != null);
        JetObject object = null;
        // For these suffixes the stream is never read. XMLToObject loads the file by its name, so
        // version keeps whatever value the last binary header set.
        if (fileName != null && (fileName.endsWith(".cls.xml") || fileName.endsWith(".cat.xml"))) {
            synchronized (this) {
                try {
                    object = XMLToObject.toObject(fileName);
                    setEditable();
                } catch (LoadXSDException e) {
                    throw new ReadFailureException(200022, new String[]{e.getMessage()}, e);
                }
            }
        } else {
            DataInputStream dis = new DataInputStream(is);
            // Prefix for error messages and log lines; it is empty when reading a bare stream.
            String where = fileName == null ? "" : fileName + ": ";
            // Locks the instance because the header values, string table and encoding sit in
            // fields shared by the helper methods.
            synchronized (this) {
                try {
                    readHeader(dis);
                    // The flag checks must come after readHeader, because readUniverseName and
                    // readFormula skip the string area and object data using the lengths it
                    // stored.
                    if (onlyGetUniverseName) {
                        if (version < 7) {
                            return null;
                        }
                        return readUniverseName(dis, true);
                    }
                    if (onlyGetFormula) {
                        if (version < 9) {
                            return null;
                        }
                        return (Object) readFormula(dis);
                    }
                    // The order follows the stream layout: strings, then object data, then
                    // trailing sections. readObjects also needs strings to be filled first.
                    readStrings(dis);
                    object = readObjects(dis);
                    // The stream now sits just past the object data, so readSection scans the
                    // trailing sections from their start looking for id 5.
                    byte[] bytes = readSection((byte) 5, dis);
                    if (bytes != null) {
                        String catalogName;
                        // Decodes with the charset chosen by readStrings; for versions below 65536
                        // encoding may still be null, and then the platform default is used.
                        if (encoding != null) {
                            catalogName = new String(bytes, encoding);
                        } else {
                            catalogName = new String(bytes);
                        }
                        // The name is applied only when the root has a CatalogName property;
                        // otherwise it is dropped.
                        JetProperty jp = object.nameToProperty("CatalogName");
                        if (jp != null) {
                            jp.set(catalogName);
                        }
                    }

                } catch (IOException ioe) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(where, ioe);
                    }
                    throw new ReadFailureException(200032,
                            new String[]{where, ioe.getClass().getName(), ioe.getMessage()}, ioe);
                } catch (InvalidJetCVersionException ijcve) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(where, ijcve);
                    }
                    throw new ReadFailureException(200033,
                            new String[]{where, ijcve.getClass().getName(), ijcve.getMessage()}, ijcve);

                } catch (InvalidJetCFileFormatException ijcffe) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(where, ijcffe);
                    }
                    throw new ReadFailureException(200034,
                            new String[]{where, ijcffe.getClass().getName(), ijcffe.getMessage()}, ijcffe);

                } catch (ClassNotFoundException cnfe) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(where, cnfe);
                    }
                    throw new ReadFailureException(200035,
                            new String[]{where, cnfe.getClass().getName(), cnfe.getMessage()}, cnfe);

                } catch (InstantiationException ie) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(where, ie);
                    }
                    throw new ReadFailureException(200036,
                            new String[]{where, ie.getClass().getName(), ie.getMessage()}, ie);

                } catch (IllegalAccessException iae) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(where, iae);
                    }
                    throw new ReadFailureException(200037,
                            new String[]{where, iae.getClass().getName(), iae.getMessage()}, iae);

                } catch (InvalidPropertyValueException ipve) {
                    if (logger.isFatalEnabled()) {
                        logger.fatal(where, ipve);
                    }
                    throw new ReadFailureException(200038,
                            new String[]{where, ipve.getClass().getName(), ipve.getMessage()}, ipve);

                }
            }
        }
        clocker.output("Load " + (fileName != null ? fileName : ""));

        // Version and, for report sets, the header's innerType are pushed onto the root after
        // loading; after an XML load the version is whatever an earlier binary header set.
        if (object instanceof JetRootable) {
            ((JetRootable) object).setVersion(version);
            if (object instanceof JetRptReportSet) {
                // set innerType for report set
                ((JetRptReportSet) object).setInnerType(innerType);
            }

        }
        return object;
    }

    /**
     * get version of the file that you are reading
     *
     * @return int
     */
    public int getVersion() {
        return version;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    /**
     * read header from file
     *
     * @param fileName String
     * @throws IOException                     if error happens reading data
     * @throws InvalidJetCVersionException     if the report file version is newer than current version.
     * @throws InvalidJetCFileFormatException if it is not a rpt file format.
     */
    public void readHeader(String fileName) throws IOException,
            InvalidJetCVersionException,
            InvalidJetCFileFormatException {
        FileInputStream fis = null;
        try {
            // Opens the file only to fill the header fields and closes it afterwards, so reading
            // the body needs a fresh stream.
            fis = new FileInputStream(fileName);
            readHeader(new DataInputStream(fis));

        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * read header from input stream
     *
     * @param dis DataInputStream
     * @throws IOException                     if error happens reading data
     * @throws InvalidJetCVersionException     if the report file version is newer than current version.
     * @throws InvalidJetCFileFormatException if it is not a rpt file format.
     */
    public void readHeader(DataInputStream dis) throws IOException,
            InvalidJetCVersionException,
            InvalidJetCFileFormatException {
        // The first int must equal the fixed signature, or the data is rejected as not being in
        // this format.
        int signature = dis.readInt();
        if (signature != -87098658L) {
            throw new InvalidJetCFileFormatException(200039);
        }
        version = dis.readInt();
        // Versions above 65553 are refused. The message carries the high and low 16 bits
        // separately, so 65554 is reported as 1 and 18.
        if (version > 65553) {
            throw new InvalidJetCVersionException(200040,
                    new String[]{String.valueOf(version >> 16), String.valueOf(version & 0xffff)}, null);
        }
        // Example: a stored value of 100 with a stringCount of 5 leaves 100 - 20 = 80 bytes of
        // string text after the subtraction below.
        stringBytesLength = dis.readInt();
        stringCount = dis.readInt();
        // the stored length also counts the 4 length bytes of every string
        stringBytesLength -= stringCount * 4;

        objectDataLength = dis.readInt();
        // unused header field
        dis.readInt();
        buildNumber = dis.readInt();
        // readStrings, readUniverseName and readFormula all assume the stream is left exactly
        // here, at the start of the length table.
        innerType = dis.readInt();
    }

    /**
     * read strings.
     *
     * @param dis DataInputStream
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    private void readStrings(DataInputStream dis)
            throws IOException, UnsupportedEncodingException {

        byte[] info = null;
        // Layout read here: stringCount big-endian 4-byte lengths first, then all string bytes
        // back to back, so string i starts at the sum of the lengths before it.
        byte[] dataBytes = new byte[stringCount * 4];
        byte[] buf = new byte[stringBytesLength];
        String[] strings = new String[stringCount];
        int offset = 0;
        int subOffset = 0;
        int len = 0;
        int h;
        int m;
        int l;
        int k;

        dis.readFully(dataBytes);
        dis.readFully(buf);
        // Scratch buffer reused for every string and grown only when a longer string appears.
        info = new byte[256];

        for (int i = 0; i < stringCount; i++) {
            h = dataBytes[offset++];
            m = dataBytes[offset++];
            l = dataBytes[offset++];
            k = dataBytes[offset++];
            // Big-endian assembly where only the top byte keeps its sign; the bytes 00 00 01 2C
            // give 300.
            len = ((h << 8 | m & 0xFF) << 8 | l & 0xFF) << 8 | k & 0xFF;

            if (info.length < len) {
                info = new byte[len];
            }

            System.arraycopy(buf, subOffset, info, 0, len);
            // Versions below 65536 have no encoding entry, and every string is decoded with the
            // platform default charset.
            if (version < 65536) {
                strings[i] = new String(info, 0, len);
            } else {
                if (i > 0) {
                    strings[i] = new String(info, 0, len, encoding);
                } else // i == 0, the first string of the table holds the encoding.
                {
                    // From 65540 on, the stored first entry is ignored and BinaryJetC.charsetName
                    // becomes both the table entry and the decoding charset. From 65536 to 65539
                    // the stored text is kept as the entry, but Encoding.getEncoding() decodes the
                    // rest.
                    if (version >= 65540) {
                        encoding = BinaryJetC.charsetName;
                        strings[i] = encoding;
                    } else {
                        encoding = new String(info, 0, len);
                        strings[i] = encoding;
                        encoding = Encoding.getEncoding();
                    }
                }
            }
            // Moves to the next string's bytes; the sum of all lengths must fit in buf or
            // arraycopy throws.
            subOffset += len;
        }
        this.strings = strings;
    }

    /**
     * read all the objects
     *
     * @param dis DataInputStream
     * @return JetObject
     * @throws IOException
     * @throws UnsupportedEncodingException
     * @throws InvalidJetCFileFormatException if it is not a rpt file format.
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvalidPropertyValueException
     */
    private JetObject readObjects(DataInputStream dis)
            throws IOException, UnsupportedEncodingException, InvalidJetCFileFormatException,
            ClassNotFoundException, InstantiationException, IllegalAccessException,
            InvalidPropertyValueException {
        // Stack of open objects indexed by nesting level: objs[0] is the root, and objs[level - 1]
        // is the object that new children are added to.
        JetObject[] objs = new JetObject[20];

        int level = 0;
        int objDepth = 20;

        byte[] dataBytes = new byte[objectDataLength];
        int idx;
        int h;
        int m;
        int l;
        int k;
        int h1;
        int m1;
        int l1;
        int k1;
        int sz;
        int sz3;
        int w;
        int start_cts;
        int nv;
        Hashtable countTable = null;

        int idx1;
        int sz1;
        byte[] buf2;
        int sz2;
        float fdw;
        double ddw;
        int i;
        int ww;
        JetObject curObj = null;
        boolean ifArea = false;


        dis.readFully(dataBytes);
        i = 0;
        // The object block must start with a zero byte; the loop then reads object headers until
        // the root is closed.
        if (dataBytes[i++] != 0) {
            throw new InvalidJetCFileFormatException(200041);
        }

        // Files below 65553 get the Link rewriting for JetRptArea objects further down.
        boolean fastThanJR80 = version < 65553;
        try {
            nextObject:
            while (true) {
                // Each object header holds two big-endian string indexes, h..k and then h1..k1,
                // whose roles swap for the root.
                h = dataBytes[i++];
                m = dataBytes[i++];
                l = dataBytes[i++];
                k = dataBytes[i++];


                h1 = dataBytes[i++];
                m1 = dataBytes[i++];
                l1 = dataBytes[i++];
                k1 = dataBytes[i++];

                // the root stores its instance name first and its class name second,
                // every other object stores its class name first and its instance name second
                Class objClass = Class.forName(strings[level == 0 ? (((h1 << 8 | m1 & 0xFF) << 8 | l1 & 0xFF) << 8 | k1 & 0xFF) : (((h << 8 | m & 0xFF) << 8 | l & 0xFF) << 8 | k & 0xFF)]);

                // Needs a public no-argument constructor. Failures surface as
                // ClassNotFoundException, InstantiationException or IllegalAccessException, and
                // read wraps each in a ReadFailureException.
                curObj = (JetObject) objClass.newInstance();
                ifArea = fastThanJR80 && curObj instanceof JetRptArea;
                if (editable) {
                    curObj.setEditable();
                }
                // Subreports from versions up to 65549 have their cache property switched off.
                if (version <= 65549 && curObj instanceof JetRptSubReport) {
                    ((JetRptSubReport) curObj).cache.set(false);
                }
                if (level == 0) {
                    if (curObj instanceof JetRootable) {
                        curObj.setInstName(strings[((h << 8 | m & 0xFF) << 8 | l & 0xFF) << 8 | k & 0xFF]);
                    }
                    // instance name counting for older report panels
                    if (strings[((h1 << 8 | m1 & 0xFF) << 8 | l1 & 0xFF) << 8 | k1 & 0xFF].equals("jet.report.JetRptReportPanel")) {
                        // A countTable is built only when the root's class entry names
                        // jet.report.JetRptReportPanel, the version is below 65543 and the reader
                        // is editable.
                        boolean isJR80Report = version < 65543;
                        if (editable && isJR80Report) {
                            countTable = new Hashtable();
                        }

                    }

                } else {
                    curObj.setInstName(strings[((h1 << 8 | m1 & 0xFF) << 8 | l1 & 0xFF) << 8 | k1 & 0xFF]);
                    // The parent must be a JetContainable for this cast to succeed.
                    JetContainable mc = (JetContainable) objs[level - 1];


                    mc.add(curObj);
                }

                // Counts repeats of each instance name: the first occurrence stores 0, the second
                // 1, and so on. This table later replaces the stored naming counts read under tag
                // 3.
                if (countTable != null) {
                    String instName = curObj.getInstName();
                    Object countObject = countTable.get(instName);
                    int count = (countObject != null) ? (((Integer) countObject).intValue() + 1) : 0;
                    countTable.put(instName, new Integer(count));
                }

                // Grows the stack by 20 slots at a time, so nesting deeper than 20 levels still
                // works.
                if (level >= objDepth) {
                    JetObject tmpTab[] = new JetObject[objDepth + 20];

                    System.arraycopy(objs, 0, tmpTab, 0, objDepth);
                    objDepth += 20;
                    objs = tmpTab;
                }
                objs[level++] = curObj;

                while (true) {
                    // After each tag byte comes its payload. Tags other than -1 and 2 carry a
                    // 4-byte length of the bytes that follow, which lets unknown tags be skipped.
                    switch (dataBytes[i++]) {
                        case -1: {
                            // end of the current object, go on with its parent
                            if (--level > 0) {
                                curObj = objs[level - 1];
                                break;
                            }
                            break nextObject;
                        }

                        // Tag 2 opens a child of the innermost open object; the child's header is
                        // read at the top of the outer loop.
                        case 2:
                            // start of the next object
                            continue nextObject;

                        case 1: {
                            // Example: a length of 27 means 27 / 9 = 3 property entries follow.
                            start_cts = ((dataBytes[i++] << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF;//propCount

                            // each entry: name index(4) + value type(1) + value(4)
                            sz = start_cts / 9;
                            for (w = 0; w < sz; w++) {
                                idx = (dataBytes[i++] << 8 | dataBytes[i++] & 0xFF);
                                idx = ((idx << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF);//propRef

                                JetProperty tmpPT = curObj.nameToProperty(strings[idx]);
                                boolean ifArea4fix = ifArea && strings[idx].equals("Link");
                                if (tmpPT == null && createMissingProperties) {
                                    tmpPT = new JetString(curObj, strings[idx]);
                                }
                                // Reads the 4-byte value after the type byte without moving i. The
                                // type byte at dataBytes[i] decides how the value is used, and i
                                // advances by 5 at the end of the entry.
                                sz3 = (((dataBytes[i + 1] << 8 | dataBytes[i + 2] & 0xFF) << 8 | dataBytes[i + 3] & 0xFF) << 8 | dataBytes[i + 4] & 0xFF);

                                // Type 4 is an integer value.
                                if (dataBytes[i] == 4) {

                                    // Before 65539, FontSize, BorderSize and LabelWidth go through
                                    // Unit.convertPixelToUnit, and unit numbers are rescaled. For
                                    // example, 600 at version 65537 becomes 600 * 5760 / 120 =
                                    // 28800, while at 65538 the divisor is 65535. Versions 65539
                                    // and 65540 rescale by 5760 / 65535 in the branch below.
                                    if (version < 65539) {
                                        if (tmpPT != null &&
                                                (strings[idx].equals("FontSize") ||
                                                        strings[idx].equals("BorderSize") ||
                                                        strings[idx].equals("LabelWidth"))) {
                                            sz3 = Unit.convertPixelToUnit(sz3);
                                        } else if (tmpPT != null && tmpPT instanceof JetUnitNumber) {
                                            if (version <= 65537) {
                                                sz3 = (int) Math.round(sz3 * 5760.0 / 120.0);
                                            } else if (version <= 65540) {
                                                sz3 = (int) Math.round(sz3 * 5760.0 / 65535.0);
                                            }

                                        }
                                    } else if (version <= 65540 &&
                                            tmpPT != null && tmpPT instanceof JetUnitNumber) {
                                        sz3 = (int) Math.round(sz3 * 5760.0 / 65535.0);
                                    }
                                    // Without a matching property, the value goes to
                                    // object-specific setInt fallbacks; other objects drop it.
                                    if (tmpPT != null) {
                                        ((Integerable) tmpPT).setInt(sz3);
                                    } else if (curObj instanceof JRObjectTemplate) {
                                        ((JRObjectTemplate) curObj).setInt(strings[idx], sz3, version);
                                    } else if (curObj instanceof JetRptBreakContainer) {
                                        ((JetRptBreakContainer) curObj).setInt(strings[idx], sz3, version);
                                    } else if (curObj instanceof JetRptParamLink) {
                                        ((JetRptParamLink) curObj).setInt(strings[idx], sz3);
                                    } else if (curObj instanceof JetRptCTAggInfo) {
                                        ((JetRptCTAggInfo) curObj).setInt(strings[idx], sz3);
                                    }
                                } else if (dataBytes[i] == 5) {

                                    // Type 5 carries float bits. Unit numbers are converted with
                                    // Unit.convertUnitToPixel, plain numbers are set directly, and
                                    // any other property ignores the value.
                                    fdw = Float.intBitsToFloat(sz3);
                                    if (tmpPT instanceof JetUnitNumber) {
                                        ((JetUnitNumber) tmpPT).set(Unit.convertUnitToPixel(fdw));
                                    } else if (tmpPT instanceof JetNumber) {
                                        ((JetNumber) tmpPT).set(fdw);
                                    }
                                } else if (tmpPT instanceof JetReference) {

                                    // For references, type 2 clears the reference and type 1 names
                                    // the target by string index. Any other type, except 4 and 5
                                    // which are handled earlier, throws
                                    // InvalidPropertyValueException.
                                    if (dataBytes[i] == 2)
                                    {
                                        ((JetReference) tmpPT).setReference(null);
                                    } else if (dataBytes[i] == 1) {
                                        ((JetReference) tmpPT).set(strings[sz3]);
                                    } else {
                                        throw new InvalidPropertyValueException(
                                                200029,
                                                new String[]{tmpPT.getName(), strings[sz3]}, null);
                                    }

                                } else if (dataBytes[i] == 3) {

                                    // For a JetRptArea's Link in older files, the change-by text
                                    // is trimmed, upper-cased and wrapped, so " abc " becomes
                                    // "1:<0><ABC" followed by LinkPar.BL_DELIM and ">".
                                    if (ifArea4fix) {

                                        StringBuffer stringBuffer = new StringBuffer();
                                        stringBuffer.append("1:<0>");
                                        stringBuffer.append("<");
                                        stringBuffer.append(strings[sz3].trim().toUpperCase());
                                        stringBuffer.append(LinkPar.BL_DELIM + ">");
                                        tmpPT.setUnitValue(stringBuffer.toString());
                                    } else if (tmpPT != null) {
                                        // Type 3 is a change-by value; names without a property
                                        // fall back to setChangeBy on templates and break
                                        // containers.
                                        tmpPT.loadFullChangeBy(strings[sz3]);
                                    } else if (curObj instanceof JRObjectTemplate) {
                                        ((JRObjectTemplate) curObj).setChangeBy(strings[idx], strings[sz3]);
                                    } else if (curObj instanceof JetRptBreakContainer) {
                                        ((JetRptBreakContainer) curObj).setChangeBy(strings[idx], strings[sz3]);
                                    }

                                } else if (tmpPT != null && version < 65539 &&
                                        (strings[idx].equals("LineWidth") || strings[idx].equals("BorderWidth"))) {
                                    // Before 65539 these widths are stored as decimal text. They
                                    // are converted to units when the property exists, or passed
                                    // unconverted to a template's setInt otherwise.
                                    ww = Integer.parseInt(strings[sz3]);
                                    ww = Unit.convertPixelToUnit(ww);
                                    ((JetUnitNumber) tmpPT).setUnitValue(ww);
                                } else if (version < 65539 &&
                                        (strings[idx].equals("LineWidth") || strings[idx].equals("BorderWidth"))) {
                                    ww = Integer.parseInt(strings[sz3]);
                                    if (curObj instanceof JRObjectTemplate) {
                                        ((JRObjectTemplate) curObj).setInt(strings[idx], ww, version);
                                    }
                                }
                                else {
                                    if (tmpPT != null) {

                                        // Plain values of a JetRptArea's Link in older files are
                                        // prefixed with "1:<-1><", LinkPar.BL_DELIM and ">" before
                                        // the stored text.
                                        if (ifArea4fix) {
                                            StringBuffer stringBuffer = new StringBuffer();
                                            stringBuffer.append("1:<-1>");
                                            stringBuffer.append("<");
                                            stringBuffer.append(LinkPar.BL_DELIM + ">");
                                            stringBuffer.append(strings[sz3]);
                                            tmpPT.setUnitValue(stringBuffer.toString());
                                        } else {
                                            // Only RTF text from version 65545 is run through
                                            // convertRTF. The converted text replaces the table
                                            // entry, so later uses of the same index get it too.
                                            if (version == 65545 && tmpPT.getName().equals("RTFProperty")) {
                                                strings[sz3] = convertRTF.convert(strings[sz3]);
                                            }
                                            tmpPT.setUnitValue(strings[sz3]);
                                        }


                                    } else if (strings[idx].endsWith("_by")) {
                                        // an XXX_by name holds the change-by of property XXX
                                        String tprop = strings[idx].substring(0, strings[idx].length() - 3);
                                        // A name such as "Color_by" sets the change-by of "Color"
                                        // on objects that have no property for it.
                                        if (curObj instanceof JRObjectTemplate) {
                                            ((JRObjectTemplate) curObj).setChangeBy(tprop, strings[sz3]);
                                        } else if (curObj instanceof JetRptBreakContainer) {
                                            ((JetRptBreakContainer) curObj).setChangeBy(tprop, strings[sz3]);
                                        }
                                    } else if (strings[idx].equals("TopAttach") ||
                                            strings[idx].equals("BottomAttach")) {
                                        //attach
                                        if (curObj instanceof JetRptGeometryObject)
                                            ((JetRptGeometryObject) curObj).setTempName(strings[idx], strings[sz3]);
                                        else if (curObj instanceof JetRptTable)
                                            ((JetRptTable) curObj).setTempName(strings[idx], strings[sz3]);
                                    } else {
                                        // Other unknown names are kept as primitive units by the
                                        // object types that accept them; every other object drops
                                        // the value.
                                        if (curObj instanceof JRObjectTemplate) {
                                            ((JRObjectTemplate) curObj).setPrimUnit(strings[idx], strings[sz3]);
                                        } else if (curObj instanceof JetRptBreakContainer) {
                                            ((JetRptBreakContainer) curObj).setPrimUnit(strings[idx], strings[sz3]);
                                        } else if (curObj instanceof JetRptDataSource) {
                                            ((JetRptDataSource) curObj).setPrimUnit(strings[idx], strings[sz3]);
                                        } else if (curObj instanceof JetRptSubLink) {
                                            ((JetRptSubLink) curObj).setPrimUnit(strings[idx], strings[sz3]);
                                        } else if (curObj instanceof JetRptCTAggInfo) {
                                            ((JetRptCTAggInfo) curObj).setPrimUnit(strings[idx], strings[sz3]);
                                        }
                                    }
                                }
                                // Steps over the type byte and the 4-byte value that were read by
                                // lookahead above.
                                i += 5; // sizeof datatype/val
                            }
                            break;
                        }
                        case 6: {
                            // The length also counts the 4-byte name index, so a length of 20
                            // leaves 16 bytes of payload.
                            sz2 = ((dataBytes[i++] << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF;
                            idx1 = (dataBytes[i++] << 8 | dataBytes[i++] & 0xFF);
                            idx1 = ((idx1 << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF);
                            sz2 -= 4;
                            buf2 = new byte[sz2];
                            System.arraycopy(dataBytes, i, buf2, 0, sz2);
                            i += sz2;
                            JetProperty jp = curObj.nameToProperty(strings[idx1]);

                            // Only a BytedProperty takes the bytes; the payload is skipped in
                            // every case because i has already moved past it.
                            if (jp instanceof BytedProperty) {
                                ((BytedProperty) jp).setByteArray(buf2);
                            }
                            break;
                        }
                        case 10:
                        case 11: {
                            // 10: long value, 11: double value
                            byte valueType = dataBytes[i - 1];
                            i += 4; // skip size
                            // read name:
                            idx1 = (dataBytes[i++] << 8 | dataBytes[i++] & 0xFF);
                            idx1 = ((idx1 << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF);
                            JetProperty tmpPT = curObj.nameToProperty(strings[idx1]);
                            if (tmpPT != null) {
                                // The first byte is widened to long so the eight bytes combine
                                // without int overflow.
                                long bits = (((((((long) dataBytes[i++] << 8 | dataBytes[i++] & 0xFF) << 8
                                        | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF) << 8
                                        | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF) << 8
                                        | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF;

                                // Unit numbers store the value through Unit.convertUnitToPixel;
                                // other numbers receive it unchanged.
                                if (valueType == 10) {
                                    if (tmpPT instanceof JetUnitNumber) {
                                        ((JetUnitNumber) tmpPT).set(Unit.convertUnitToPixel(bits));
                                    } else {
                                        ((JetNumber) tmpPT).set(bits);
                                    }
                                } else {
                                    ddw = Double.longBitsToDouble(bits);
                                    if (tmpPT instanceof JetUnitNumber) {
                                        ((JetUnitNumber) tmpPT).set(Unit.convertUnitToPixel(ddw));
                                    } else {
                                        ((JetNumber) tmpPT).set(ddw);
                                    }
                                }
                            } else {
                                // Skips the 8 value bytes when the name is unknown, so the next
                                // tag stays aligned.
                                i += 8;

                            }
                            break;
                        }

                        case 3: {

                            // Each naming-count entry is 8 bytes, a name index and a count, so a
                            // length of 24 gives 3 entries.
                            sz2 = (((dataBytes[i++] << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF) / 8;
                            if (sz2 > 0) {

                                // The map goes to the root-type object. When a countTable was
                                // built from instance names, it is used instead and the stored
                                // counts are discarded.
                                Hashtable tmpTab = new Hashtable();
                                for (ww = 0; ww < sz2; ww++) {

                                    idx1 = (dataBytes[i++] << 8 | dataBytes[i++] & 0xFF);
                                    idx1 = ((idx1 << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF);
                                    nv = (dataBytes[i++] << 8 | dataBytes[i++] & 0xFF);
                                    nv = ((nv << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF);

                                    tmpTab.put(strings[idx1], new Integer(nv));
                                }

                                ((JetRootable) curObj).setNamingCount(countTable == null ? tmpTab : countTable);
                            }
                            break;
                        }
                        default:
                            //Other Data Types, skip it:
                            sz1 = ((dataBytes[i++] << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF) << 8 | dataBytes[i++] & 0xFF;
                            // Unknown tags are stepped over by their length, so parsing continues
                            // with the next tag.
                            i += sz1;
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException ae) {
            // Running off the end of the data, or a string index beyond the table, lands here and
            // is reported as format error 200042.
            if (logger.isFatalEnabled()) {
                logger.fatal("", ae);
            }
            throw new InvalidJetCFileFormatException(200042, ae);
        }
        // The root sits in slot 0 whatever nesting depth was reached.
        return objs[0];
    }

    /**
     * read in Formula section data in bytes
     *
     * @param dis DataInputStream
     * @return byte[] bytes of formula section
     * @throws IOException
     */
    private byte[] readFormula(DataInputStream dis) throws IOException {
        // stringBytesLength has already had the length table subtracted, so this sum is the full
        // string area plus the object data. With 5 strings, 80 text bytes and 300 object bytes it
        // skips 20 + 80 + 300 = 400.
        dis.skip(stringCount * 4 + stringBytesLength + objectDataLength);
        return readSection((byte) 7, dis);
    }

    /**
     * read in UniverseName section data in bytes.
     *
     * @param dis
     * @param ifCache unused
     * @return String
     * @throws IOException
     */
    private String readUniverseName(DataInputStream dis, boolean ifCache) throws IOException {
        int skipBytes = stringCount * 4 + stringBytesLength + objectDataLength;
        // For these versions the first string is read only to set the same encoding readStrings
        // would choose, without building the table.
        if (version >= 65536) { // the first string holds the encoding, read past it
            byte[] dataBytes = new byte[4];
            dis.readFully(dataBytes);

            int sz0 = ((dataBytes[0] << 8 | dataBytes[1] & 0xFF) << 8 | dataBytes[2] & 0xFF) << 8 | dataBytes[3] & 0xFF;
            dis.skip(stringCount * 4 - 4);
            dis.readFully(new byte[sz0]);
            if (version >= 65540) {
                encoding = BinaryJetC.charsetName;
            } else {
                encoding = Encoding.getEncoding();
            }
            // stringCount * 4 and the first string have been skipped.
            skipBytes -= stringCount * 4 + sz0;
        }
        // Example: with 5 strings and a 10-byte first string, 4 + 16 + 10 = 30 bytes were already
        // consumed, so skipBytes was reduced by 20 + 10.
        dis.skip(skipBytes);
        byte[] bytes = readSection((byte) 5, dis);
        if (bytes != null) {
            // For versions below 65536, encoding is whatever an earlier read on this instance
            // left, or null, in which case the platform default decodes the name.
            if (encoding != null) {
                return new String(bytes, encoding);
            } else {
                return new String(bytes);
            }
        }
        return null;
    }

    /**
     * read in section data designate by sectionId
     *
     * @param sectionId byte
     * @param dis       DataInputStream
     * @return byte[] return null means this section does not exist in the file.
     * @throws IOException
     */
    private byte[] readSection(byte sectionId, DataInputStream dis) throws IOException {
        byte[] bytes = new byte[5];
        // Scans sections in file order until one matches or the stream reports no more available
        // bytes.
        while (dis.available() > 0) {
            dis.readFully(bytes);
            int h = bytes[1];
            int m = bytes[2];
            int l = bytes[3];
            int k = bytes[4];
            int sectionSize =
                    ((h << 8 | m & 0xFF) << 8 | l & 0xFF) << 8 | k & 0xFF;
            // The stored size includes its own 4 bytes, so a stored 12 gives 8 content bytes.
            sectionSize = sectionSize - 4;
            if (bytes[0] == sectionId) {
                // This is the section
                byte[] output = new byte[sectionSize];
                dis.readFully(output);
                return output;
            } else {
                // Non-matching sections are skipped whole, so the stream lands on the next 5-byte
                // section header.
                dis.skip(sectionSize);
            }
        }
        // This section is not found
        return null;
    }

    /**
     * If the condition are false, exit the system.
     *
     * @param message String
     * @param ok      boolean
     */
    private void require(String message, boolean ok) {
        if (!ok) {
            System.exit(0);
        }
    }
}
