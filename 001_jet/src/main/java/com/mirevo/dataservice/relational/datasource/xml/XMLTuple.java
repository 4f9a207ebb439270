/*
 * Collects the string values read for one XML record, column by column, and turns them into typed
 * values on a Record. The constructor builds per-column state from the relation metadata and the
 * tuple descriptors, and seeds fixed-value columns. setValue then appends each occurrence found
 * for a column. convertToRecord fills defaults, picks one occurrence per column (or all of them
 * for arrays), parses it by column type and puts it on the record, then clears the non-fixed
 * columns for the next record. Public column indexes are 1-based while the arrays are 0-based,
 * hence the recurring index - 1.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;

/**
 * the XMLTuple object maintains a xml record publicly;
 */
public class XMLTuple {

    /**
     * Number of columns taken from the metadata; every per-column array below is sized to it, and
     * descs must hold at least this many entries.
     */
    private int columnCount =0;

    private JRelationMetaData metaData;

    /**
     * One formatter per column, set only where the column type, or an array column's base type, is
     * 91, 92 or 93; every other slot stays null.
     */
    private DateTimeFormatter[] formatters;

    /**
     * True once a column has received a value; convertToRecord puts a null for any column still
     * false after defaults are filled.
     */
    private boolean[] filled;

    /**
     * Marks fixed-value columns so that clearValue keeps their seeded value and filled flag from
     * one record to the next.
     */
    private boolean[] fixed; //for fix column index

    private XmlTupleDesc[] descs;

    /**
     * Per column, every occurrence appended in arrival order; getValue chooses one of them, while
     * non-list array columns use them all.
     */
    private List[] values; //[[], [a,b]]   column<--[]   [] <--occrs

    /**
     * xpaths of begin nodes
     */
    private Vector beginXpaths = new Vector();

    /**
     * Maps a column name to its 1-based index; if two descriptors share a name, the later put wins
     * and the name maps to the higher index.
     */
    private HashMap columnIndexByName = new HashMap();

    /**
     * this time zone will be used for date-time parsing and formatting
     */
    private TimeZone timeZone;

    /**
     * Passed with timeZone to each DateTimeFormatter built in initFormatters.
     */
    private Locale locale;

    /**
     * constructor;
     *
     * @param metaData a overall view of XML file's contents
     */
    public XMLTuple(JRelationMetaData metaData, XmlTupleDesc[] descs, TimeZone timeZone, Locale _locale) throws
            DSException {
        // Time zone and locale must be set before initFormatters runs at the end of the
        // constructor, because every formatter is built from them.
        this.timeZone = timeZone;
        locale = _locale;
        this.metaData = metaData;
        this.descs = descs;

        this.columnCount = this.metaData.getColumnCount();

        this.formatters = new DateTimeFormatter[this.columnCount];

        this.values = new List[this.columnCount];

        this.filled = new boolean[this.columnCount];

        this.fixed = new boolean[this.columnCount];

        // Each column starts empty and unfilled unless its descriptor carries a fixed value. A
        // fixed value is added exactly once here, and clearValue never removes it.
        for (int i = 0; i < this.columnCount; i++) {
            this.values[i] = new ArrayList();
            this.filled[i] = false;
            this.fixed[i] = false;

            // Stored as i + 1 so that columnIndex returns the same 1-based numbering the metadata
            // uses.
            this.columnIndexByName.put(this.descs[i].getColumnName(), new Integer(i + 1));

            if (this.descs[i].isFixedValue()) {
                values[i].add(this.descs[i].getDefaultValue());
                this.filled[i] = true;
                this.fixed[i] = true;
            }
        }
        // Needs formatters already allocated and metaData, descs, timeZone and locale already
        // assigned, so it must stay last.
        this.initFormatters();
    }

    /**
     * 为一个XMLTuple的某列赋值;如果赋的值是null,那么它将为该列获取一个默认值;
     *
     * @param value the value obj , be put to an XMLTuple
     */
    public void setValue(String columnName, String value) {
        // columnName must be one of the descriptor names; otherwise the lookup yields null and the
        // unboxing in columnIndex throws NullPointerException.
        int index = this.columnIndex(columnName);

        //it probably takes the default value---
        if (value == null || value.trim().equals("")) {
            value = this.descs[index - 1].getDefaultValue();
        }

        // Each call adds one more occurrence rather than replacing the last, so a repeated element
        // yields a list such as [a, b] for getValue to choose from.
        this.values[index - 1].add(value);

        this.filled[index - 1] = true;
    }

    /**
     * convert the XMLTuple to a tuple
     * 将这个元组中的每列的值都封装到一个Record对象里面;
     *
     * @param record a tuple obj that is ready to be populated
     */
    public void convertToRecord(Record record) throws DSException {
        // A null record is ignored, and the collected values are left in place because clearValue
        // is not reached.
        if (record == null) {
            return;
        }

        // If no column outside the NpkNfk group has been filled, only the key columns are written,
        // via putKeyColumns. A fixed column that is not NpkNfk is filled from construction, so its
        // presence keeps this branch from ever being taken.
        if (this.onlyKeysFilled()) { //only key columns have values
            this.putKeyColumns(record, this.metaData);
            return;
        }

        //指定缺省值
        this.fillMissingValues();

        //fill data
        for (int i = 1; i <= this.metaData.getColumnCount(); i++) {
            int columnType = metaData.getColumnType(i);

            // Element columns left unfilled by fillMissingValues end up here as typed nulls.
            if (!this.filled[i - 1]) {
                record.putNull(columnType);
            } else {
                String value = this.getValue(i);

                // getValue can return null when the chosen occurrence is null or when the
                // multi-occurrence type is 5.
                if (value == null) {
                    record.putNull(columnType);
                    continue;
                }

                // Array columns take the raw strings via putArrayColumn. The non-null check above
                // is what guarantees that putArrayColumn's list branch gets a non-null string to
                // split.
                if (columnType == 2003) { //array type
                    this.putArrayColumn(record, i);
                } else if (value.trim().equals("") && columnType != 12) {
                    record.putNull(columnType);
                } else {
                    switch (columnType) {
                        case 4:
                            record.putInt(DataConverterImpl.parseInt(value));
                            break;
                        case 5:
                            record.putShort(DataConverterImpl.parseShort(value));
                            break;
                        case -6:
                            record.putByte(DataConverterImpl.parseByte(value));
                            break;
                        case -5:
                            record.putLong(DataConverterImpl.parseLong(value));
                            break;
                        case 6:
                            record.putFloat(DataConverterImpl.parseFloat(value));
                            break;
                        case 8:
                            record.putDouble(DataConverterImpl.parseDouble(value));
                            break;
                        case 12:
                            record.putString(DataConverterImpl.parseString(value));
                            break;
                        case -7:
                            record.putBoolean(DataConverterImpl.parseBoolean(value));
                            break;
                        case 3:
                            record.putBigDecimal(DataConverterImpl.parseDecimal(value));
                            break;
                        case 2004:
                            // Blob columns decode by the descriptor's XSD type: 28 is read as
                            // base64 and 21 as hex. Any other XSD type falls through with nothing
                            // put for this column.
                            if (this.descs[i - 1].getColumnXsdType() == 28) {
                                byte[] bytes = DataConverterImpl.parseBase64Binary(value);
                                record.putBlob(new MirevoBlobBaseBytes(bytes));
                            } else if (this.descs[i - 1].getColumnXsdType() == 21) {
                                byte[] bytes = DataConverterImpl.parseHexBinary(value);
                                record.putBlob(new MirevoBlobBaseBytes(bytes));
                            }
                            break;
                        case 91: {
                            // The column's formatter turns the text into a Date; a null result,
                            // taken as unparseable, becomes a typed null rather than an exception.
                            // The time and timestamp cases below follow the same path.
                            Date date = this.formatters[i - 1].parser(value);

                            if (date == null) {
                                record.putNull(91);
                            } else {
                                record.putDate(new MirevoDate(date.getTime()));
                            }
                            break;
                        }
                        case 92: {
                            Date date = this.formatters[i - 1].parser(value);

                            if (date == null) {
                                record.putNull(92);
                            } else {
                                record.putTime(new MirevoTime(date.getTime()));
                            }
                            break;
                        }
                        case 93: {
                            Date date = this.formatters[i - 1].parser(value);

                            if (date == null) {
                                record.putNull(93);
                            } else {
                                record.putTimeStamp(new MirevoTimeStamp(date.getTime()));
                            }
                            break;
                        }
                        case 2005:
                            record.putNull(columnType);
                            break;
                        case 2147483644:
                            record.putNull(columnType);
                            assert false : "unsupport data type: " + "UNKNOW";
                            break;
                        case 2147483645:
                            record.putNull(columnType);
                            assert false : "unsupport data type: " + "CUSTOMER";
                            break;
                        case 0:
                            record.putNull(columnType);
                            break;
                        case -2:
                            record.putNull(columnType);
                            assert false : "unsupport data type: BYTES";
                            break;
                        default:
                            record.putNull(columnType);
                            assert false : "unsupport data type: " + Types.getDataTypeName(columnType);
                            break;
                    }
                }
            }
        }
        // Resets the non-fixed columns so the same tuple can collect the next record; fixed values
        // and begin xpaths survive.
        this.clearValue();
    }

    /**
     * 当所有非npk-nfk字段没有发现任何值时，返回true;
     *
     * @return boolean
     */
    private boolean onlyKeysFilled() {
        boolean result = true;

        for (int i = 0, size = this.filled.length; i < size; i++) {
            if (!this.descs[i].isNpkNfk() && this.filled[i] == true) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 分割成字符组..
     *
     * @return String[]
     */
    private String[] splitWords(String value) {
        // Splitting on one space leaves empty pieces between repeated spaces. For example, "1  2
        // 3" splits into [1, "", 2, 3], and dropping the empties gives [1, 2, 3].
        String[] arr = value.split(" ");
        List list = new ArrayList();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals("")) {
                continue;
            }
            list.add(arr[i].trim());
        }
        arr = new String[list.size()];
        list.toArray(arr);
        return arr;
    }

    /**
     * Puts the values of an array column into the record.
     */
    private void putArrayColumn(Record record, int columnIdx) throws DSException {
        XmlTupleDesc tDesc = this.descs[columnIdx - 1];
        // Elements are parsed by the array's base type from the metadata, not by the column type.
        int dataType = this.metaData.getAttribute(columnIdx).getBaseType();

        String[] arr = null;

        List list = new ArrayList();

        /**
         * arr 为value集合,为下面的各种功能提供数量及取值;
         */
        if (tDesc.isList()) { // <list>,in case, one value at most;
            String value = this.getValue(columnIdx);
            // Newlines are removed before splitting, so "1,\n2,3" with delimiter "," becomes [1,
            // 2, 3]. With a space delimiter, neighbouring items that are separated only by a
            // newline are joined.
            value = value.replaceAll("\n", "");
            if (tDesc.getArrayDelim().equals(" ")) {
                arr = this.splitWords(value);

            } else {
                // String.split treats the delimiter as a regular expression, so a delimiter such
                // as "|" or "." matches differently from its literal text.
                arr = value.split(tDesc.getArrayDelim());
            }
        } else { // value list
            int size = this.values[columnIdx - 1].size();
            arr = new String[size];
            for (int i = 0; i < size; i++) {
                arr[i] = (String)this.values[columnIdx - 1].get(i);
            }
        }

        int size_arr = arr.length;

        //按照数据类型不同来处理;
        switch (dataType) {
            case 4:
                //for : parse Integer
                //      put int[] to the MirevoArrayBaseObject
                for (int i = 0, sz = arr.length; i < sz; i++) {
                    // Null and empty entries are skipped, so the resulting int[] can be shorter
                    // than arr. For example, "1,,3" gives [1, 3]. The numeric cases below do the
                    // same, apart from the string case.
                    if (arr[i] == null || arr[i].equals("")) {
                        continue;
                    }
                    list.add(new Integer(DataConverterImpl.parseInt(arr[i].trim())));
                }
                int[] intArr = new int[list.size()];
                for (int i = 0, sz = intArr.length; i < sz; i++) {
                    intArr[i] = ((Integer)list.get(i)).intValue();
                }
                record.putArray(new MirevoArrayBaseObject(dataType, intArr));
                list.clear();
                break;

            case 5:
                //for : parse Short
                //      put short[] to the MirevoArrayBaseObject

                for (int i = 0, sz = arr.length; i < sz; i++) {
                    if (arr[i] == null || arr[i].equals("")) {
                        continue;
                    }
                    list.add(new Short(DataConverterImpl.parseShort(arr[i].trim())));
                }
                short[] shortArr = new short[list.size()];
                for (int i = 0, sz = shortArr.length; i < sz; i++) {
                    shortArr[i] = ((Short)list.get(i)).shortValue();
                }
                record.putArray(new MirevoArrayBaseObject(dataType, shortArr));
                list.clear();
                break;

            case 12:
                //for : parse String
                //      put String[] to the MirevoArrayBaseObject

                String[] strArr = new String[arr.length];
                for (int i = 0, sz = strArr.length; i < sz; i++) {
                    strArr[i] = arr[i];
                }
                record.putArray(new MirevoArrayBaseObject(dataType, strArr));
                break;

            case -5:
                //for : parse long
                //      put long[] to the MirevoArrayBaseObject
                for (int i = 0, sz = arr.length; i < sz; i++) {
                    if (arr[i] == null || arr[i].equals("")) {
                        continue;
                    }
                    list.add(new Long(DataConverterImpl.parseLong(arr[i].trim())));
                }
                long[] longArr = new long[list.size()];
                for (int i = 0, sz = longArr.length; i < sz; i++) {
                    longArr[i] = ((Long)list.get(i)).longValue();
                }
                record.putArray(new MirevoArrayBaseObject(dataType, longArr));
                list.clear();
                break;

            case 91:
                //for : parse MirevoDate
                //      put MirevoDate[] to the MirevoArrayBaseObject

                for (int i = 0, sz = arr.length; i < sz; i++) {
                    if (arr[i] == null || arr[i].equals("")) {
                        continue;
                    }
                    // Uses the same per-column formatter as a scalar date column; entries it
                    // cannot parse (null result) are dropped, not stored as null.
                    Date date = this.formatters[columnIdx - 1].parser(arr[i]);

                    if (date != null) {
                        list.add(new MirevoDate(date.getTime()));
                    }

                }
                MirevoDate[] jdateArr = new MirevoDate[list.size()];
                list.toArray(jdateArr);
                record.putArray(new MirevoArrayBaseObject(dataType, jdateArr));
                list.clear();
                break;

            case 92:
                //for : parse MirevoTime
                //      put MirevoTime[] to the MirevoArrayBaseObject

                for (int i = 0, sz = arr.length; i < sz; i++) {
                    if (arr[i] == null || arr[i].equals("")) {
                        continue;
                    }
                    Date date = this.formatters[columnIdx - 1].parser(arr[i]);

                    if (date != null) {
                        list.add(new MirevoTime(date.getTime()));
                    }

                }
                MirevoTime[] jtimeArr = new MirevoTime[list.size()];
                list.toArray(jtimeArr);
                record.putArray(new MirevoArrayBaseObject(dataType, jtimeArr));
                list.clear();
                break;

            case 93:
                //for : parse MirevoTimeStamp
                //      put MirevoTimeStamp[] to the MirevoArrayBaseObject
                if (tDesc.isList() && isBlank(tDesc.getArrayDelim())) { //blank delimiter

                    Vector vvv = new SpecialDateTimeConverter(this.formatters[columnIdx - 1].getOriginalPattern(), tDesc.getArrayDelim()).parseValue(
                            arr);
                    for (int i = 0, sz = vvv.size(); i < sz; i++) {
                        if (vvv.get(i) == null || vvv.get(i).equals("")) {
                            continue;
                        }
                        Date date = this.formatters[columnIdx - 1].parser((String)vvv.get(i));

                        if (date != null) {
                            list.add(new MirevoTimeStamp(date.getTime()));
                        }
                    }
                } else {
                    for (int i = 0, sz = arr.length; i < sz; i++) {
                        if (arr[i] == null || arr[i].equals("")) {
                            continue;
                        }
                        Date date = this.formatters[columnIdx - 1].parser(arr[i]);

                        if (date != null) {
                            list.add(new MirevoTimeStamp(date.getTime()));
                        }

                    }

                }

                MirevoTimeStamp[] jTSArr = new MirevoTimeStamp[list.size()];
                list.toArray(jTSArr);
                record.putArray(new MirevoArrayBaseObject(dataType, jTSArr));
                list.clear();
                break;

            case 3:
                //for : parse BigDecimal
                //      put BigDecimal[] to the MirevoArrayBaseObject

                for (int i = 0, sz = arr.length; i < sz; i++) {
                    if (arr[i] == null || arr[i].equals("")) {
                        continue;
                    }
                    list.add(DataConverterImpl.parseDecimal(arr[i].trim()));
                }
                BigDecimal[] decimalArr = new BigDecimal[list.size()];
                list.toArray(decimalArr);
                record.putArray(new MirevoArrayBaseObject(dataType, decimalArr));
                list.clear();
                break;

            case -7:
                //for : parse boolean
                //      put boolean[] to the MirevoArrayBaseObject
                for (int i = 0, sz = arr.length; i < sz; i++) {
                    if (arr[i] == null || arr[i].equals("")) {
                        continue;
                    }
                    // Boolean and byte entries are passed to the parser untrimmed, unlike the int,
                    // long, float, double and decimal cases.
                    list.add(Boolean.valueOf(DataConverterImpl.parseBoolean(arr[i])));
                }
                boolean[] boolArr = new boolean[list.size()];
                for (int i = 0, sz = boolArr.length; i < sz; i++) {
                    boolArr[i] = ((Boolean)list.get(i)).booleanValue();
                }
                record.putArray(new MirevoArrayBaseObject(dataType, boolArr));
                list.clear();
                break;

            case 8:
                //for : parse double
                //      put doble[] to the MirevoArrayBaseObject
                for (int i = 0, sz = arr.length; i < sz; i++) {
                    if (arr[i] == null || arr[i].equals("")) {
                        continue;
                    }
                    list.add(new Double(DataConverterImpl.parseDouble(arr[i].trim())));
                }
                double[] doubleArr = new double[list.size()];
                for (int i = 0, sz = doubleArr.length; i < sz; i++) {
                    doubleArr[i] = ((Double)list.get(i)).doubleValue();
                }
                record.putArray(new MirevoArrayBaseObject(dataType, doubleArr));
                list.clear();
                break;

            case -6:
                //for : parse byte
                //      put byte[] to the MirevoArrayBaseObject
                for (int i = 0, sz = arr.length; i < sz; i++) {
                    if (arr[i] == null || arr[i].equals("")) {
                        continue;
                    }
                    list.add(new Byte(DataConverterImpl.parseByte(arr[i])));
                }
                byte[] byteArr = new byte[list.size()];
                for (int i = 0, sz = byteArr.length; i < sz; i++) {
                    byteArr[i] = ((Byte)list.get(i)).byteValue();
                }
                record.putArray(new MirevoArrayBaseObject(dataType, byteArr));
                list.clear();
                break;

            case 6:
                //for : parse float
                //      put float[] to the MirevoArrayBaseObject
                for (int i = 0, sz = arr.length; i < sz; i++) {
                    if (arr[i] == null || arr[i].equals("")) {
                        continue;
                    }
                    list.add(new Float(DataConverterImpl.parseFloat(arr[i].trim())));
                }
                float[] floatArr = new float[list.size()];
                for (int i = 0, sz = floatArr.length; i < sz; i++) {
                    floatArr[i] = ((Float)list.get(i)).floatValue();
                }
                record.putArray(new MirevoArrayBaseObject(dataType, floatArr));
                list.clear();
                break;

            case 2004:
                //for : parse blob
                //      put blob[] to the MirevoArrayBaseObject

                assert false : "unSupported Array's base-dataType: blob";

                // Unlike the other cases, this array keeps one slot per input entry, so skipped or
                // undecodable entries stay null at their position. An XSD type other than 28 or 21
                // breaks out without putting anything.
                MirevoBlobBaseBytes[] blobArr = new MirevoBlobBaseBytes[size_arr];
                if (tDesc.getColumnXsdType() == 28) {
                    for (int i = 0; i < size_arr; i++) {
                        if (arr[i] == null || arr[i].equals("")) {
                            continue;
                        }
                        byte[] bb = DataConverterImpl.parseBase64Binary(arr[i]);
                        if (bb == null) {
                            blobArr[i] = null;
                        } else {
                            blobArr[i] = new MirevoBlobBaseBytes(bb);
                        }
                    }
                } else if (tDesc.getColumnXsdType() == 21) {
                    for (int i = 0; i < size_arr; i++) {
                        if (arr[i] == null || arr[i].equals("")) {
                            continue;
                        }
                        byte[] bb = DataConverterImpl.parseHexBinary(arr[i]);
                        if (bb == null) {
                            blobArr[i] = null;
                        } else {
                            blobArr[i] = new MirevoBlobBaseBytes(bb);
                        }
                    }
                } else {
                    break;
                }
                record.putArray(new MirevoArrayBaseObject(dataType, blobArr));
                break;

            case 2005:
                record.putNull(dataType);
                assert false : "unsupport data type Clob";
                break;
            case 2147483644:
                record.putNull(dataType);
                assert false : "unsupport data type: " + "UNKNOW";
                break;
            case 2147483645:
                record.putNull(dataType);
                assert false : "unsupport data type: " + "CUSTOMER";
                break;
            case 0:
                record.putNull(dataType);
                break;
            case -2:
                record.putNull(dataType);
                assert false : "unsupport data type: BYTES";
                break;
            default:
                record.putNull(dataType);
                assert false : "unsupport data type: " + Types.getDataTypeName(dataType);
                break;
        }
    }

    /**
     * 为column添加一个默认值(内或外);
     */
    private void fillMissingValues() {
        // Only non-fixed, unfilled columns are touched. Attribute columns get their descriptor
        // default and are marked filled. Element columns get a null occurrence but stay unfilled,
        // so convertToRecord writes a null for them.
        for (int i = 0, size = this.descs.length; i < size; i++) {
            if (this.filled[i] == false && this.descs[i].isFixedValue() == false) {
                if (descs[i].isAttNode()) {
                    this.filled[i] = true;
                    this.values[i].add(this.descs[i].getDefaultValue());
                } else {
                    values[i].add(null);
                }
            }
        }
    }

    /**
     * returns the column's value chosen by its multi-occurrence type, or null if it has none;
     */
    private String getValue(int colIndex) {
        // The stored occurrence can itself be null, for example one appended by fillMissingValues
        // or a null default, so callers must handle null even when the list is non-empty.
        String result = null;

        XmlTupleDesc desc = this.descs[colIndex - 1];

        ArrayList vList = (ArrayList)this.values[colIndex - 1];

        // An empty occurrence list yields null whatever the multi-occurrence type.
        if (vList.size() <= 0) {
            return result;
        }
        int idx = desc.getMultiOccurType();

        switch (idx) {
            case 1:
            case 3: // last occurrence
                result = (String)vList.get(vList.size() - 1);
                break;
            case 2: // first occurrence
                result = (String)vList.get(0);
                break;
            case 5:
                break;
            // Any other type is a 1-based position. For example, type 2 on [a, b, c] gives a,
            // types 1 and 3 give c, and type 4 would need at least four occurrences.
            default: // the idx-th occurrence
                result = (String)vList.get(idx - 1);
                break;
        }
        return result;
    }

    /**
     * Writes an int parsed from the chosen value for every NpkNfk column and a typed null for
     * every other column, so the record keeps its full column count.
     */
    private void putKeyColumns(Record record, JRelationMetaData recordDesc) throws DSException {
        for (int i = 1; i <= recordDesc.getColumnCount(); i++) {
            XmlTupleDesc desc = this.descs[i - 1];
            if (desc.isNpkNfk()) {
                record.putInt(DataConverterImpl.parseInt(this.getValue(i)));
            } else {
                record.putNull(recordDesc.getColumnType(i));
            }
        }
    }

    /**
     * Fixed columns are skipped, so their single seeded value and filled flag persist for the life
     * of the tuple.
     */
    public void clearValue() {
        for (int i = 0; i < this.columnCount; i++) {
            if (this.fixed[i] == false) {
                this.values[i].clear();
                this.filled[i] = false;
            }
        }
    }

    /**
     * Reports whether the column has received a value since the last clear. Fixed columns always
     * report true.
     */
    public boolean hasValue(String columnName) {
        int index = this.columnIndex(columnName);
        return this.filled[index - 1];
    }

    /**
     * get column index of the column in the table
     */
    private int columnIndex(String columnName) {
        // Returns the 1-based index stored by the constructor; callers subtract 1 before touching
        // the arrays.
        return ((Integer)this.columnIndexByName.get(columnName)).intValue();
    }

    private void initFormatters() throws DSException {
        for (int i = 0; i < this.metaData.getColumnCount(); i++) {
            int dataType = this.metaData.getColumnType(i + 1);
            // An array column is formatted by its base type, so an array of dates also gets a
            // formatter. putArrayColumn relies on this slot when it parses each date entry.
            if (dataType == 2003) {
                dataType = this.metaData.getAttribute(i + 1).getBaseType();
            }
            switch (dataType) {
                case 92:
                case 91:
                case 93:
                    // Built from the descriptor's XSD pattern and pattern type together with the
                    // tuple's time zone and locale.
                    this.formatters[i] = new DateTimeFormatter(this.descs[i].getXsdPattren(), this.descs[i].getPatternType(), this.timeZone, this.locale);
                    break;
                default:
                    this.formatters[i] = null;
                    break;
            }
        }
    }

    /**
     * Treats null as not blank, and any all-whitespace string such as " " as blank. This is how a
     * space delimiter selects the special timestamp path.
     */
    private boolean isBlank(String s) {
        if (s == null) {
            return false;
        }
        return s.trim().equals("");
    }

    /**
     * Returns the live vector rather than a copy; setBeginXpath keeps appending to it and
     * clearValue does not reset it.
     */
    public Vector getBeginXpath() {
        return this.beginXpaths;
    }

    public void setBeginXpath(String xpath) {
        this.beginXpaths.add(xpath);
    }

    public static void main(String[] args) {
        ArrayList list = new ArrayList();

        Object obj  = list.get(0);
    }

}
