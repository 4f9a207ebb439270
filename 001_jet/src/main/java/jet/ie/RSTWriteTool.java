/*
 * Serializes a finished report run into the sections of a result block, each in the layout its
 * reader expects, so writer and reader must change together. The creat methods and
 * createRecordDecl gather header, parallel, page and record declarations from the JCommunicator or
 * the data buffer into holder objects; the write methods then stream those holders, and also
 * pages, records, fonts, NLS managers and map infos, through a PJFDataOutput or DataOutput. The
 * header's version decides which fields are written, and writeTemplate serves both the header's
 * TOC template and the report templates.
 */
package jet.ie;

import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.MirevoArray;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.TextobjFieldable;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.JCommunicator;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;

/**
 * Writes the sections of a result block that RSTReadTool and RSTBlockReader read back: block
 * header, parallel info, page declaration, templates, record declaration, pages, records, fonts,
 * NLS managers and the report map infos.
 */
public class RSTWriteTool {

    /** records per index block, as RSTRecord loads them */
    static final int RECORDS_PER_BLOCK = 1024;

    ///////////////////////////////////////////////////////////// header

    public static RSTBlockHeader creatHeader(JCommunicator comm) {
        RSTBlockHeader bh = new RSTBlockHeader();
        ReportHeaderInfo info = comm.getHeaderInfo(0);
        if (info != null) {
            // Transparent exactly when the header has no background; the RGB is stored only
            // otherwise, so background keeps its default when transparent.
            bh.transparent = info.background == null;
            if (info.background != null)
                bh.background = info.background.getRGB();
            bh.excelBufSize = info.getExcelBufSize();
            bh.rootLabel = info.getRootLabel();
            bh.rowsPerSheet = info.getRowsPerSheet();
            bh.colWidthList = info.getColWidthList();
            bh.embFonts = info.getEmbFonts();
            // Zipped only when getie returns 1; any other value writes zipped as false.
            bh.zipped = info.getie() == 1;
        }
        // Only a non-null TOC replaces the header's default toc.
        if (comm.getDSTOC() != null)
            bh.toc = comm.getDSTOC();
        bh.bPreDefineCo = comm.isPreDefinedCol();
        bh.isHighPrecision = comm.isHighPrecision();
        bh.fromEncoding = comm.getFromEncoding();
        bh.toEncoding = comm.getToEncoding();
        // the reader takes the report's language from these two bytes
        Locale locale = comm.getLocale();
        if (locale != null) {
            // A language code longer than sizeBytes is cut to fit, and a shorter one leaves the
            // remaining bytes as they were.
            byte[] lang = locale.getLanguage().getBytes();
            System.arraycopy(lang, 0, bh.sizeBytes, 0, Math.min(lang.length, bh.sizeBytes.length));
        }
        return bh;
    }

    /**
     * Writes the fixed fields in order, then adds each later group of fields only when bh.version
     * passes its threshold, so the reader must apply the same thresholds in the same order to stay
     * aligned.
     */
    public void writeBlockHeader(RSTBlockHeader bh, PJFDataOutput out) throws IOException {
        int version = bh.version;
        out.write(bh.pjfTag);
        out.writeInt(bh.version);
        out.writeLong(bh.magicId);
        out.writeInt(bh.blockType);
        out.writeUTC(bh.createTime);
        out.writeUTC(bh.modifyTime);
        out.writeBoolean(bh.zipped);
        if (version >= 12) {
            out.writeByte(bh.transparent ? 1 : 0);
            out.writeInt(bh.background);
        }
        // The tests mix greater-than and at-least; each must match the reader's test exactly, or a
        // header at the boundary version is misread.
        if (version > 131077) {
            out.write(bh.sizeBytes);
            out.write(bh.countBytes);
            out.write(bh.hashBytes);
        }
        if (version > 131078)
            out.write(bh.padBytes);
        if (version > 131089) {
            out.writeInt(bh.excelBufSize);
            // A null label goes out as an empty string because writeUTF cannot write null.
            out.writeUTF(text(bh.rootLabel));
        }
        if (version >= 131092) {
            bh.toc.writeProperties(out);
            if (version >= 262145) {
                // The TOC template goes through writeTemplate as a one-entry table under index 0,
                // or as an empty table when there is none, so a template section is always present
                // here.
                Hashtable tocTemplate = new Hashtable(1);
                if (bh.toc.getTemplate() != null)
                    tocTemplate.put(new Short((short) 0), bh.toc.getTemplate());
                writeTemplate(tocTemplate, out, null);
            }
            out.writeInt(bh.rowsPerSheet);
            out.writeBoolean(bh.bPreDefineCo);
        }
        if (version >= 131093) {
            out.writeUTF(text(bh.embFonts));
            out.writeUTF(text(bh.colWidthList));
        }
        if (version > 262145) {
            out.writeBoolean(bh.isHighPrecision);
            out.writeInt(bh.fromEncoding);
            out.writeInt(bh.toEncoding);
        }
        // Each of the four tables is a count followed by its entries in Hashtable iteration order,
        // so nothing may depend on the order of entries.
        if (version >= 262176) {
            writeNameTables(bh.nameTable, out);
            writeTemplateGroups(bh.keyTable, out);
            writeShortPairs(bh.listTable, out);
            writeStringPairs(bh.mapTable, out);
        }
    }

    /**
     * Turns null into an empty string for writeUTF, so the stored text reads back as empty, not
     * null.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** repository id -> (runtime instance id -> runtime instance name) */
    private static void writeNameTables(Hashtable nameTable, DataOutput out) throws IOException {
        out.writeInt(nameTable.size());
        for (Iterator it = nameTable.entrySet().iterator(); it.hasNext();) {
            // Keys must be Strings and values Hashtables; any other entry fails its cast in the
            // middle of the write, leaving a partial section.
            Map.Entry e = (Map.Entry) it.next();
            out.writeUTF((String) e.getKey());
            writeNumberedNames((Hashtable) e.getValue(), out);
        }
    }

    /** number -> name */
    private static void writeNumberedNames(Hashtable names, DataOutput out) throws IOException {
        out.writeInt(names.size());
        for (Iterator it = names.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // An entry with key 3 and name Sales is written as the int 3 followed by the UTF
            // string Sales.
            out.writeInt(((Integer) e.getKey()).intValue());
            out.writeUTF((String) e.getValue());
        }
    }

    /** runtime instance -> (template group key -> vector of (number -> group name)) */
    private static void writeTemplateGroups(Hashtable keyTable, DataOutput out) throws IOException {
        out.writeInt(keyTable.size());
        for (Iterator it = keyTable.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            out.writeUTF((String) e.getKey());
            Hashtable groups = (Hashtable) e.getValue();
            out.writeInt(groups.size());
            for (Iterator it2 = groups.entrySet().iterator(); it2.hasNext();) {
                Map.Entry e2 = (Map.Entry) it2.next();
                out.writeInt(((Integer) e2.getKey()).intValue());
                Vector v = (Vector) e2.getValue();
                // Each group key is followed by the vector's size and then one numbered-name table
                // per element, in vector order.
                out.writeInt(v.size());
                for (int i = 0; i < v.size(); i++)
                    writeNumberedNames((Hashtable) v.elementAt(i), out);
            }
        }
    }

    /**
     * A count, then each key and value as two-byte shorts, four bytes a pair; both must be Shorts.
     */
    private static void writeShortPairs(Hashtable table, DataOutput out) throws IOException {
        out.writeInt(table.size());
        for (Iterator it = table.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            out.writeShort(((Short) e.getKey()).shortValue());
            out.writeShort(((Short) e.getValue()).shortValue());
        }
    }

    /**
     * A count, then each key and value as UTF strings; Hashtable holds no null keys or values, so
     * writeUTF always gets a string.
     */
    private static void writeStringPairs(Hashtable table, DataOutput out) throws IOException {
        out.writeInt(table.size());
        for (Iterator it = table.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            out.writeUTF((String) e.getKey());
            out.writeUTF((String) e.getValue());
        }
    }

    ///////////////////////////////////////////////////////////// parallel info, page declaration

    public static ParallelInfo creatParallelInfo(JCommunicator comm) {
        ParallelInfo pi = new ParallelInfo();
        int size = comm.getParallelBufSize();
        // Sized from getParallelBufSize; the position and length arrays from the communicator must
        // hold at least that many entries or the copy throws ArrayIndexOutOfBoundsException.
        pi.setParaSize(size);
        int[] pos = comm.getParallelPos();
        int[] len = comm.getParallelLength();
        for (int i = 0; i < size; i++) {
            pi.paraPos[i] = pos[i];
            pi.paraLen[i] = len[i];
        }
        Hashtable names = comm.getSubNameIndex();
        // putAll copies the entries into the info's own table, so later additions to or removals
        // from the communicator's table do not reach it.
        if (names != null)
            pi.nameIndex.putAll(names);
        return pi;
    }

    public void writeParallelInfo(ParallelInfo pi, PJFDataOutput out) throws IOException {
        // A ParallelInfo whose arrays were never sized writes a count of 0.
        int size = pi.paraPos == null ? 0 : pi.paraPos.length;
        out.writeShort(size);
        for (int i = 0; i < size; i++) {
            // writeShort keeps only the low 16 bits, so a position of 70000 is stored as 4464.
            out.writeShort(pi.paraPos[i]);
            out.writeShort(pi.paraLen[i]);
        }
        out.writeShort(pi.nameIndex.size());
        for (Iterator it = pi.nameIndex.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            out.writeUTF((String) e.getKey());
            // Values must be Integers and are narrowed to shorts like the positions.
            out.writeShort(((Integer) e.getValue()).intValue());
        }
    }

    /**
     * The paper and its margins from the printable area of the main report's header.
     */
    public static PageDecl createPageDecl(JCommunicator comm) {
        PageDecl pd = new PageDecl();
        ReportHeaderInfo info = comm.getHeaderInfo(0);
        // Without header info both areas are null and every field but pageCount keeps its default.
        Rectangle paper = info == null ? null : info.getPaperArea();
        Rectangle printable = info == null ? null : info.getPrintableArea();
        if (paper != null) {
            pd.width = paper.width;
            pd.height = paper.height;
            // Square paper counts as portrait, since only strictly wider paper is landscape.
            pd.pageOrient = paper.width > paper.height ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT;
            if (printable != null) {
                pd.leftmargin = printable.x;
                pd.topmargin = printable.y;
                // The far margins are what the printable area leaves on those sides: paper 612
                // wide with printable x 36 and width 540 gives a right margin of 36.
                pd.rightmargin = paper.width - printable.x - printable.width;
                pd.bottommargin = paper.height - printable.y - printable.height;
            }
        }
        pd.pageCount = comm.getPageNum();
        return pd;
    }

    /**
     * The margins go out as left, right, top, bottom, and must be read back in that order.
     */
    public void writePageDecl(PageDecl pd, PJFDataOutput out) throws IOException {
        out.writeInt(pd.width);
        out.writeInt(pd.height);
        out.writeInt(pd.pageOrient);
        out.writeInt(pd.leftmargin);
        out.writeInt(pd.rightmargin);
        out.writeInt(pd.topmargin);
        out.writeInt(pd.bottommargin);
        out.writeInt(pd.pageCount);
    }

    ///////////////////////////////////////////////////////////// templates

    /**
     * Writes the templates (Short index -> DSTemplatible) in index order as readTemplate reads
     * them: their count, the table of property names they share, then for each its type, whether
     * it has no properties, its flags and its property records up to DSTemplate.END_OF_PROPERTIES.
     * The font faces of the templates are added to fonts when fonts is given.
     */
    public static void writeTemplate(Hashtable templates, PJFDataOutput out, Vector fonts) throws IOException {
        // Sorting the Short keys fixes the write order by template index, since Hashtable
        // iteration order is unspecified.
        Short[] keys = (Short[]) templates.keySet().toArray(new Short[templates.size()]);
        Arrays.sort(keys);
        // names maps each property name to its Short number; next is threaded through every
        // writePrim call, and the numbers must run from 0 to names.size() - 1 because the table
        // below is indexed by them.
        HashVector names = new HashVector();
        short next = 0;
        // Templates are written to memory first because the name table, which precedes them in the
        // output, is complete only after every template has been written.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream bodyOut = new DataOutputStream(body);
        for (int i = 0; i < keys.length; i++) {
            DSTemplatible t = (DSTemplatible) templates.get(keys[i]);
            // Each template's property records are buffered on their own so their length is known
            // before the empty flag is written.
            ByteArrayOutputStream props = new ByteArrayOutputStream();
            DataOutputStream propsOut = new DataOutputStream(props);
            next = t.writePrim(next, names, propsOut);
            propsOut.flush();
            byte[] records = props.toByteArray();

            int type = t.getObjectType();
            bodyOut.writeInt(type);
            // 1 marks a template with no property records; then neither records nor the
            // END_OF_PROPERTIES marker follow.
            bodyOut.writeInt(records.length == 0 ? 1 : 0);
            // When both flag bits are set, an extra false is written and the type counts as UDO
            // for the checks below; the stored type is still the original.
            if ((type & 0x1000) == 0x1000 && (type & 0x100) == 0x100) {
                bodyOut.writeBoolean(false);
                type = DSTemplatible.UDO;
            }
            // Field types add one boolean telling whether the template is a text-object field;
            // media fields add a false in the same place.
            if ((type & DSTemplatible.FIELD) == DSTemplatible.FIELD)
                bodyOut.writeBoolean(t instanceof TextobjFieldable && ((TextobjFieldable) t).isTextobjFieldable());
            else if (type == DSTemplatible.MEDIAFIELD)
                bodyOut.writeBoolean(false);
            if (records.length > 0) {
                bodyOut.write(records);
                bodyOut.writeShort(DSTemplate.END_OF_PROPERTIES);
            }
            // Faces are collected only when a vector is given and getFontFaceChBy returns false;
            // empty and repeated faces are skipped.
            if (fonts != null && !t.getFontFaceChBy()) {
                String face = t.getFontFace(null);
                if (face != null && face.length() > 0 && !fonts.contains(face))
                    fonts.addElement(face);
            }
        }
        bodyOut.flush();

        // Inverts names into an array in which position i holds the name numbered i.
        String[] table = new String[names.size()];
        for (Enumeration e = names.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            table[((Short) names.get(name)).shortValue()] = name;
        }
        // Output order: template count, name count, the names, then the buffered template bodies.
        out.writeInt(keys.length);
        out.writeShort(table.length);
        // A gap in the numbering would leave a null slot, written as an empty string.
        for (int i = 0; i < table.length; i++)
            out.writeUTF(text(table[i]));
        out.write(body.toByteArray());
    }

    /**
     * The faces that are user font files are written one after another: name, the offset of the
     * next font (-1 after the last), then the bytes of the font file.
     */
    public void writeFonts(Vector fonts, PJFDataOutput out) throws IOException {
        // nextSlot is the position of the previous entry's placeholder long, or -1 before the
        // first entry.
        long nextSlot = -1;
        for (int i = 0; i < fonts.size(); i++) {
            String face = (String) fonts.elementAt(i);
            String path = FontSets.getFontPath(face);
            // Faces with no font path, or whose path is not a regular file, are skipped and leave
            // no entry.
            if (path == null || !new File(path).isFile())
                continue;
            long entry = out.getPosition();
            // Back-patches the previous entry's placeholder with this entry's start, then returns
            // here to write the entry.
            if (nextSlot != -1) {
                out.seek(nextSlot);
                out.writeLong(entry);
                out.seek(entry);
            }
            // Names carry a leading underscore, so a face named Body is stored as _Body.
            out.writeUTF("_" + face);
            nextSlot = out.getPosition();
            // The -1 stays when no later font is written, which marks the last entry.
            out.writeLong(-1);
            InputStream in = new FileInputStream(path);
            // The file is copied in 4096-byte chunks with no length before it, and the stream is
            // closed even when a read or write fails.
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0)
                    out.write(buf, 0, n);
            } finally {
                in.close();
            }
        }
    }

    ///////////////////////////////////////////////////////////// records

    public RecordDecl createRecordDecl(JDbBufferCursor databuffer) throws IOException {
        RecordDecl rd = new RecordDecl();
        rd.colDescs = databuffer.getRecordModel().getColDescs();
        for (int i = 0; i < rd.colDescs.length; i++)
            rd.recSize += 1 + PJFAux.getColLength(rd.colDescs[i]);
        rd.recordsPerBlock = RECORDS_PER_BLOCK;
        rd.blockSize = Buffered4WriteRst.MAXPOSITION;
        try {
            rd.recCount = databuffer.size();
        } catch (DSException e) {
            // The DSException from size is rethrown as an IOException that keeps it as the cause.
            throw new IOException(e.getMessage(), e);
        }
        return rd;
    }

    /**
     * Same layout as RSTReadTool.readRecordDecl, which takes the stored size, scale and precision
     * fields as the precision, scale and nullable of the column.
     */
    public void writeRecordDecl(RecordDecl rd, PJFDataOutput out) throws IOException {
        out.writeShort(rd.colDescs.length);
        out.writeInt(rd.recSize);
        for (int i = 0; i < rd.colDescs.length; i++) {
            DbColDesc d = rd.colDescs[i];
            // sqlType is a short here but an int in writeRecordset, so the two column layouts
            // cannot share one reading routine.
            out.writeShort(d.sqlType);
            out.writeUTF(text(d.colName));
            out.writeInt(d.precision);
            out.writeShort(d.scale);
            out.writeShort(d.nullable);
            // A zero short fills the slot between nullable and the flag.
            out.writeShort(0);
            out.writeInt(d.getFlag());
            out.writeUTF(text(d.getEncodingName()));
            // A fixed false closes each column here, where writeRecordset writes the currency and
            // constant flags.
            out.writeBoolean(false);
        }
        out.writeShort(rd.recordsPerBlock);
        out.writeInt(rd.blockSize);
        out.writeInt(rd.recCount);
    }

    /**
     * Writes each page as DSPage.read reads it (gzipped when zipped) and returns where each
     * starts.
     */
    public long[] writePageset(DataStream stream, PJFDataOutput out, JCommunicator comm, boolean zipped)
            throws IOException, JRStopEngineException {
        int count = comm.getPageNum();
        long[] starts = new long[count];
        // Pages are numbered from 1 in the stream while starts is indexed from 0, so page 1's
        // offset lands in starts[0].
        for (int i = 1; i <= count; i++) {
            DSPage page = stream.getPage(i);
            // Each page is written to memory first so it can be gzipped as a whole before it
            // reaches the output.
            ByteArrayOutputStream bytes = new jet.datastream.RandomByteArrayOutputStream();
            PJFDataOutput pageOut = new PJFDataOutput(bytes);
            page.write(pageOut);
            pageOut.flush();
            byte[] contents = bytes.toByteArray();
            if (zipped)
                contents = ZipToolkit.GZip(contents);
            // The position is taken after zipping, just before the bytes go out, so each start
            // points at the page's stored, possibly zipped, bytes; no length is written.
            starts[i - 1] = out.getPosition();
            out.write(contents);
        }
        return starts;
    }

    /**
     * Writes the records of the buffer as RSTReadTool.readDbBuffer and RSTRecord read them: the
     * columns (with the value of each constant column), an index of 12 bytes a record, then the
     * records in blocks through Buffered4WriteRst.
     */
    public void writeRecordset(JDbBufferCursor databuffer, PJFDataOutput out, boolean zipped)
            throws DSException, IOException {
        DbColDesc[] descs = databuffer.getRecordModel().getColDescs();
        int count = databuffer.size();
        // Header: column count as a short, record count, and whether the set is empty.
        out.writeShort(descs.length);
        out.writeInt(count);
        out.writeBoolean(count == 0);

        JRecord record = databuffer.createRecord();
        DbValue[] values = null;
        // The first record is read ahead only to give constant columns their values; with no
        // records each constant column gets a value from DbValue.makeDbValue.
        if (count > 0) {
            databuffer.beforeFirst();
            databuffer.nextRecord(record);
            values = record.getValueArray();
        }
        for (int i = 0; i < descs.length; i++) {
            DbColDesc d = descs[i];
            // Each column repeats the declaration's fields, with sqlType as an int, adds the
            // currency and constant flags, and for a constant column its value.
            out.writeInt(d.sqlType);
            out.writeUTF(text(d.colName));
            out.writeInt(d.precision);
            out.writeShort(d.scale);
            out.writeShort(d.nullable);
            out.writeShort(0);
            out.writeInt(d.getFlag());
            out.writeUTF(text(d.getEncodingName()));
            out.writeBoolean(d.isCurrency());
            out.writeBoolean(d.isConstant());
            if (d.isConstant())
                RecordDataTool.writeDbValue(values != null ? values[i] : DbValue.makeDbValue(d), out);
        }
        // An empty set ends after the column list, with no index and no record data.
        if (count == 0)
            return;

        // Reserves the index as one zero long and one zero int per record, so 1000 records reserve
        // 12000 bytes; base, the index start, is handed to Buffered4WriteRst.
        long base = out.getPosition();
        for (int i = 0; i < count; i++) {
            out.writeLong(0);
            out.writeInt(0);
        }
        Buffered4WriteRst writer = new Buffered4WriteRst(out, base, zipped);
        // One RecordDataTool serves every record, with reset called before each.
        RecordDataTool tool = new RecordDataTool(new RecordModelInfo(descs));
        // the reader takes a record's group values from the leaf group its first cell numbers; the
        // engine leaves that cell null and finds the leaf by the record's number
        Hashtable leaves = new Hashtable();
        Groupable groups = databuffer.getRecordModel().getGroupable();
        // The map is built only when the buffer's groupable is a LeafGroupList; each record index
        // listed by leaf group g maps to g, so a record in the third leaf maps to 2.
        for (int i = 0; groups instanceof LeafGroupList && i < groups.size(); i++) {
            IntVector records = ((Group) ((LeafGroupList) groups).getLeafGroups().elementAt(i)).getRecordIndexs();
            // A record listed by several leaves keeps the last one, since put replaces the earlier
            // entry.
            for (int j = 0; j < records.size(); j++)
                leaves.put(new Integer(records.elementAt(j)), new Integer(i));
        }
        // Rewinds because the look-ahead above may already have taken the first record.
        databuffer.beforeFirst();
        for (int r = 0; r < count; r++) {
            databuffer.nextRecord(record);
            values = record.getValueArray();
            tool.reset();
            // Looked up by the record's own index, not by its position r in the cursor.
            Integer leaf = (Integer) leaves.get(new Integer(record.getRecordIndex()));
            for (int i = 0; i < descs.length; i++) {
                // Only an empty first cell of a record found in a leaf becomes the leaf number; a
                // non-null first cell is written as its own value.
                if (i == 0 && leaf != null && values[0].isNull())
                    tool.putInt(leaf.intValue());
                else
                    putValue(tool, descs[i], values[i]);
            }
            // Each record is stored as its length as an int, then that many bytes of data.
            int length = tool.getRecordSize();
            writer.putInt(length);
            writer.putBytes(tool.getRecordData(), length);
        }
        writer.finish();
    }

    /**
     * One column of a record, in the form RSTRecord.assignValue reads for the column's type;
     * constant columns are kept in the column declarations, so they stand as nulls here.
     */
    private static void putValue(RecordDataTool tool, DbColDesc desc, DbValue value) throws DSException {
        // Constant columns, Java nulls and SQL nulls are all stored as a typed null, the type
        // mapped from the column's SQL type.
        if (desc.isConstant() || value == null || value.isNull()) {
            tool.putNull(Types.sqlTypeToType(desc.sqlType));
            return;
        }
        // Array columns are tested before the switch, so any array column goes through putArray
        // whatever its SQL type.
        if (desc.isArray()) {
            tool.putArray(new MirevoArray(((DbArray) value).toSqlArray()));
            return;
        }
        // Each case casts the value to the class its SQL type implies; a value of another class
        // fails with ClassCastException.
        switch (desc.sqlType) {
        case java.sql.Types.BIGINT:
            tool.putLong(((DbBigInt) value).value);
            break;
        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
            tool.putBigDecimal(((DbDecimal) value).value);
            break;
        // REAL and FLOAT both expect a DbReal and store a float.
        case java.sql.Types.REAL:
        case java.sql.Types.FLOAT:
            tool.putFloat(((DbReal) value).value);
            break;
        case java.sql.Types.DOUBLE:
            tool.putDouble(((DbDouble) value).value);
            break;
        case java.sql.Types.LONGVARBINARY:
        case java.sql.Types.BINARY:
        case java.sql.Types.BLOB:
            tool.putBytes(((DbBinary) value).value);
            break;
        case java.sql.Types.BIT:
            tool.putBoolean(((DbBit) value).value);
            break;
        case java.sql.Types.TINYINT:
            // The value is narrowed to a byte, so 200 is stored as -56.
            tool.putByte((byte) ((DbTinyInt) value).value);
            break;
        case java.sql.Types.SMALLINT:
            tool.putShort(((DbSmallInt) value).value);
            break;
        case java.sql.Types.INTEGER:
            tool.putInt(((DbInteger) value).value);
            break;
        case java.sql.Types.CHAR:
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.VARCHAR:
        case java.sql.Types.CLOB:
            tool.putString(((DbChar) value).get());
            break;
        case java.sql.Types.TIMESTAMP:
            // Timestamps, dates and times are stored as the long each getTime returns.
            tool.putTimeStamp(((DbTimestamp) value).getTimestamp().getTime());
            break;
        case java.sql.Types.DATE:
            tool.putDate(((DbDate) value).getDate().getTime());
            break;
        case java.sql.Types.TIME:
            tool.putTime(((DbTime) value).getTime().getTime());
            break;
        // Types not listed are written as typed nulls, so their values are not kept.
        default:
            tool.putNull(Types.sqlTypeToType(desc.sqlType));
        }
    }

    ///////////////////////////////////////////////////////////// NLS, map infos

    /**
     * The managers serialized together, preceded by their length.
     */
    public void writeNLSManagers(DataOutput out, Hashtable nlsManagers) throws IOException {
        // the managers, then their keys in the same order: RSTLoadControler finds a report's
        // manager at the index of its key
        String[] keys = (String[]) nlsManagers.keySet().toArray(new String[nlsManagers.size()]);
        // keys and managers are filled from one key array, so index i of each refers to the same
        // entry.
        JFieldValueNLSManager[] managers = new JFieldValueNLSManager[keys.length];
        for (int i = 0; i < keys.length; i++)
            managers[i] = (JFieldValueNLSManager) nlsManagers.get(keys[i]);
        // Serialized to memory first so the byte length can go out before the data.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JFieldValueNLSManager.writeFieldValueNLSManager(managers, bytes);
        byte[] b = bytes.toByteArray();
        out.writeInt(b.length);
        out.write(b);
        // The keys follow the manager bytes, which can therefore be skipped by the length written
        // before them.
        out.writeInt(keys.length);
        for (int i = 0; i < keys.length; i++)
            out.writeUTF(keys[i]);
    }

    /**
     * report name -> Vector of String[] (the field names of each slot), as
     * RSTLoadControler.readReportMap reads it.
     */
    public void writeMapInfo(Map mapInfo, DataOutput out) throws IOException {
        out.writeInt(mapInfo.size());
        for (Iterator it = mapInfo.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Vector slots = (Vector) e.getValue();
            // The slot count goes out before the report name, and must be read back in that order.
            out.writeInt(slots.size());
            out.writeUTF((String) e.getKey());
            for (int i = 0; i < slots.size(); i++) {
                String[] fields = (String[]) slots.elementAt(i);
                out.writeInt(fields.length);
                // A report with slots of 3 and 1 fields writes 2, its name, then 3 and three
                // names, then 1 and one name; null names are written as empty strings.
                for (int j = 0; j < fields.length; j++)
                    out.writeUTF(text(fields[j]));
            }
        }
    }
}
