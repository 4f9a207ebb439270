/*
 * Holds what is known about one formula: whether it parsed, its result type, a byte of bit flags,
 * grouping data, and lists of the formulas, database fields, parameters, UDF classes, system
 * variables, global variables, built-in functions and aggregations it references, plus an optional
 * SqlwNode tree. Callers fill it through the add and set methods. toByteArray and setByteArray
 * persist it, and toString and set wrap those two as an uppercase hex string. The binary layout is
 * a signature int, a major/minor version pair, then fields in a fixed order that setByteArray
 * reads back in the same order, skipping fields an older version did not write.
 */
package jet.formula;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.BytedProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.formula.syntaxtree.Symbol;
import jet.log.JRLogger;

public class FormulaInfo extends JetProperty implements BytedProperty {

    /**
     * Each flag is a distinct bit of the IsSum byte, so flags combine freely; for example
     * USE_SYSVAR and NEXT_PREV both set give 0x03.
     */
    public static byte USE_SYSVAR = 0x01;
    public static byte NEXT_PREV = 0x02;
    public static byte USE_PAGEVAR = 0x04;
    public static byte NO_RECORD_CALLED = 0x08;

    /**
     * Sets or clears only the NO_RECORD_CALLED bit, leaving the other flags in IsSum untouched.
     */
    public void setIsNoRecordCalled(boolean b) {
        if (b)
            IsSum |= NO_RECORD_CALLED;
        else
            IsSum &= ~NO_RECORD_CALLED;
    }

    public boolean isNoRecordCalled() {
        return ((IsSum & NO_RECORD_CALLED) == NO_RECORD_CALLED);
    }

    public boolean parseOK = false;
    public SymbolInfo formulatype; // 是数据库字段，还是参数，还是公式
    /**
     * Despite its name, a bit set of the flag constants above; it is written as one byte in 1.x
     * data and exposed raw through getState and setState.
     */
    private byte IsSum = 0;

    public boolean isGlobal = false;
    public boolean isGroupby = false;        // 包含sum,avg等组函数
    public Vector GroupbyNames = new Vector(); // 要分组的字段或者公式

    public Vector refFormula = new Vector();  // 包含的所有引用
    public Vector refAggregation = new Vector();
    public Vector refDBfield = new Vector();
    public Vector refParameter = new Vector();
    public AggDesc aggdesc = null;
    public SqlwNode root;
    public int callee;

    /**
     * Entity names, kept index-aligned with refFormula, refDBfield and refParameter by the addRef
     * methods; getRealDbFieldName relies on that alignment.
     */
    public Vector refEnFormula = new Vector();
    public Vector refEnDbField = new Vector();
    public Vector refEnParameter = new Vector();
    public Vector refUDFClass = new Vector();
    public Vector refBuildInFunctions = new Vector();

    public void addRefBuildInFunctions(String refBuildInFunction) {
        if (!refBuildInFunctions.contains(refBuildInFunction))// To avoid duplication
            refBuildInFunctions.add(refBuildInFunction);
    }

    public Vector getRefBuildInFunctions() {
        return refBuildInFunctions;
    }

    /**
     * Unlike the built-in function list, duplicates are kept here.
     */
    public void addRefUDFClass(String refUDFClass) {
        this.refUDFClass.add(refUDFClass);
    }

    /**
     * Appends to both lists in one call so the entity at index i always maps to the real name at
     * index i.
     */
    public void addRefFormula(String entity, String real) {
        refEnFormula.addElement(entity);
        refFormula.addElement(real);
    }

    public void addRefDbField(String entity, String real) {
        refEnDbField.addElement(entity);
        refDBfield.addElement(real);
    }

    public void addRefParameter(String entity, String real) {
        refEnParameter.addElement(entity);
        refParameter.addElement(real);
    }

    /**
     * Searches the formula, database field and parameter entity lists in that order and returns
     * the real name at the same index from the first list that holds the entity; an entity found
     * nowhere comes back unchanged. For example, after addRefDbField("a", "t.col") a call with "a"
     * returns "t.col", while "b" returns "b".
     */
    public String getRealDbFieldName(String entity) {
        int idx = refEnFormula.indexOf(entity);

        if (idx >= 0)
            return (String) refFormula.elementAt(idx);

        idx = refEnDbField.indexOf(entity);
        if (idx >= 0)
            return (String) refDBfield.elementAt(idx);

        idx = refEnParameter.indexOf(entity);

        if (idx >= 0)
            return (String) refParameter.elementAt(idx);

        return entity;
    }

    static private JRLogger logger = JRLogger.getLogger(FormulaInfo.class.getName());

    public FormulaInfo() {
        super();
    }

    public FormulaInfo(JetObject parent, String name) {
        super(parent, name);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////IO/////////////////////////////////////////////////////
    void writeStringVector(Vector v, DataOutputStream out) throws IOException {
        int i, count;

        // Writes the element count as an int followed by each element as modified UTF-8, the
        // layout readStringVector expects; every element must be a String or the cast fails.
        count = v.size();
        out.writeInt(count);

        for (i = 0; i < count; i++) {
            out.writeUTF((String) v.elementAt(i));
        }
    }

    /**
     * Reads the count written by writeStringVector and appends that many strings to v without
     * clearing it, so entries already in v stay ahead of the loaded ones.
     */
    void readStringVector(Vector v, DataInputStream in) throws IOException {
        int i, count;


        count = in.readInt();

        for (i = 0; i < count; i++) {
            v.addElement(in.readUTF());
        }
    }

    /**
     * Keys must be Integer and values Vectors of String or the casts fail; Hashtable enumeration
     * order is unspecified, so entries come out in any order, which readGlobalVars does not depend
     * on.
     */
    private void writeGlobalVars(Hashtable globalVars, DataOutputStream out) throws IOException {
        int count;
        Enumeration keys = globalVars.keys();
        out.writeInt(globalVars.size());

        while (keys.hasMoreElements()) {
            Integer j = (Integer) keys.nextElement();
            Vector v = (Vector) globalVars.get(j);
            if (v != null && (count = v.size()) > 0) {
                out.writeInt(j.intValue());
                out.writeInt(count);
                for (int k = 0; k < count; k++)
                    out.writeUTF((String) v.elementAt(k));
            }
        }
    }

    /**
     * Reads the entry count, then per entry a key, a string count and the strings, putting a new
     * Vector under each key; a key already present is replaced.
     */
    private void readGlobalVars(Hashtable globalVar, DataInputStream in) throws IOException {
        int i, count = in.readInt(), j, count2;
        Vector v;
        for (i = 0; i < count; i++) {
            j = in.readInt();
            count2 = in.readInt();
            v = new Vector();
            for (int k = 0; k < count2; k++)
                v.addElement(in.readUTF());
            globalVar.put(new Integer(j), v);
        }
    }


    /**
     * Serializes as version 1.5: signature int and version shorts, the parseOK flag, and only when
     * parseOK is true the result type, flags, reference lists, aggregations, aggregate descriptor
     * and optional tree. Any exception is logged and null is returned.
     */
    @Override
    public byte[] toByteArray() // serialize to ByteArray
    {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(100);
            DataOutputStream out = new DataOutputStream(bos);
            int size;

            // write header
            out.writeInt(-5583634);
            out.writeShort(1);
            out.writeShort(5);

            out.writeBoolean(parseOK);

            // When parsing failed only the header and false are written, so the bytes carry no
            // references.
            if (parseOK) {
                out.writeUTF(formulatype.getSymName());
                out.writeInt(formulatype.getAttr());
                out.writeInt(formulatype.getDataType());
                out.writeBoolean(formulatype.IsSum());
                out.writeInt(formulatype.getPrecise());
                out.writeInt(formulatype.getScale());
                out.writeByte(IsSum);
                out.writeBoolean(isGlobal);
                out.writeBoolean(isGroupby);
                out.writeInt(callee);

                writeStringVector(GroupbyNames, out);
                writeStringVector(refFormula, out);
                writeStringVector(refDBfield, out);
                writeStringVector(refParameter, out);

                writeStringVector(refEnFormula, out);
                writeStringVector(refEnDbField, out);
                writeStringVector(refEnParameter, out);
                writeStringVector(refUDFClass, out);
                // The order of these writes is the format; setByteArray reads them back in exactly
                // this sequence, so a new field must go at the matching spot in both methods.
                writeStringVector(refSysVars, out);
                writeGlobalVars(globalVars, out);
                writeStringVector(refBuildInFunctions, out);

                // Each aggregation writes its own descriptor; the reader rebuilds them in this
                // order, so saved compound-aggregation indexes refer to positions in this list.
                size = refAggregation.size();

                out.writeInt(size);

                for (int i = 0; i < size; i++)
                    ((Aggregation) refAggregation.elementAt(i)).writeDescToStream(out);

                // A code of -1 marks a null aggregate descriptor; the reader checks for it before
                // reading the two names.
                if (aggdesc == null) {
                    out.writeInt(-1);
                } else {
                    out.writeInt(aggdesc.aggCode);
                    out.writeUTF(aggdesc.fieldname);
                    out.writeUTF(aggdesc.groupname);
                }

                // A second signature and a 0.1 sub-version precede the tree, and the reader checks
                // both before reading it.
                out.writeInt(1410895008);
                out.writeShort(0);
                out.writeShort(1);

                // A short 0 or 1 records whether a tree follows.
                if (root == null) {
                    out.writeShort(0);
                } else {
                    out.writeShort(1);
                    root.toByteArray(out);
                }
            }
            out.close();
            byte[] b = bos.toByteArray();
            bos.close();
            return b;

        } catch (UnsupportedEncodingException e) {
            if (logger.isErrorEnabled())
                logger.error("", e);
        } catch (Exception e) {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
        return null;
    }


    /**
     * Reads fields in toByteArray's order, skipping those an older version lacks. The signature
     * and version checks throw Error, which the catch of Exception below does not intercept, so
     * those reach the caller; other failures such as a truncated stream are only logged and leave
     * the object partly filled.
     */
    @Override
    public void setByteArray(byte[] b) // deserialize from ByteArray
    {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(b);
            DataInputStream in = new DataInputStream(bis);
            int size;
            if (-5583634 != in.readInt())
                throw new Error("Formula Signature Error");

            // read header
            short major, minor;
            major = in.readShort();
            minor = in.readShort();
            // For example 1.5 and 0.9 pass, while 1.6, 0.10 and 2.0 are rejected.
            if (major > 1 || (major == 0 && minor > 9) || (major == 1 && minor > 5))
                throw new Error("Cannot handle this version : " + major + "." + minor);

            parseOK = in.readBoolean();
            if (parseOK) {
                formulatype = new SymbolInfo();
                formulatype.setSymName(in.readUTF());
                formulatype.setAttr(in.readInt());
                formulatype.setDataType(in.readInt());
                formulatype.setSum(in.readBoolean());
                // Precision and scale exist from 0.8 on and in every 1.x stream; older streams
                // leave the SymbolInfo defaults.
                if (major > 0 || minor > 0x7) {
                    formulatype.setPrecise(in.readInt());
                    formulatype.setScale(in.readInt());
                }
                // The flag byte exists only in 1.x data; 0.x streams leave IsSum as it was.
                if (major > 0)
                    IsSum = in.readByte();
                isGlobal = in.readBoolean();
                isGroupby = in.readBoolean();
                callee = in.readInt();

                readStringVector(GroupbyNames, in);
                readStringVector(refFormula, in);
                readStringVector(refDBfield, in);
                readStringVector(refParameter, in);

                // Entity lists exist from 1.1, so a 1.0 stream adds none and getRealDbFieldName
                // then returns its argument for every entity not already in these lists.
                if (major == 1 && minor > 0) {
                    readStringVector(refEnFormula, in);
                    readStringVector(refEnDbField, in);
                    readStringVector(refEnParameter, in);
                }

                // These checks test minor alone, so they apply to 0.x streams too: a 0.4 stream
                // reads the UDF, system-variable and global-variable sections but not the built-in
                // function list.
                if (minor >= 0x2)
                    readStringVector(refUDFClass, in);

                if (minor >= 0x3)
                    readStringVector(refSysVars, in);

                if (minor >= 0x4)
                    readGlobalVars(globalVars, in);
                if (minor >= 0x5)
                    readStringVector(refBuildInFunctions, in);

                size = in.readInt();
                String specFunc = null;
                // Aggregations are rebuilt in written order; specFunc stays null when there are
                // none.
                for (int i = 0; i < size; i++) {
                    AggDesc agg = new AggDesc();
                    agg.readFromStream(in);
                    specFunc = agg.specFunc; //镜像使用，读取最后一个类型作为自己的类型
                    Aggregation aggregation = Aggregation.makeAgg(agg);
                    refAggregation.addElement(aggregation);

                    // A compound aggregation reads its extra descriptor, then each used
                    // sub-aggregation after the first is replaced by the instance already in
                    // refAggregation at the saved index and given that index as aggidx; those
                    // indexes must point to entries read earlier in this loop, or elementAt
                    // throws.
                    if (aggregation instanceof CompondAggregation) {
                        ((CompondAggregation) aggregation).readDescFromStream(in);
                        //读取子树的实际位置
                        int[] idxs = ((CompondAggregation) aggregation).clearIdxs();
                        Aggregation[] aggs = ((CompondAggregation) aggregation).getUsedAggs();
                        //重新设置非第一个子树
                        for (int k = 1; k < aggs.length; k++) {
                            aggs[k] = (Aggregation) refAggregation.elementAt(idxs[k]);
                            aggs[k].getAggDesc().aggidx = idxs[k];
                        }
                    }
                }
                // The aggregate descriptor exists from 0.9 and in every 1.x stream; a code of -1
                // means none.
                if (major > 0 || minor > 0x8) {
                    int aggCode = in.readInt();
                    if (aggCode == -1) {
                        aggdesc = null;
                    } else {
                        aggdesc = new AggDesc(in.readUTF(), in.readUTF(), aggCode, specFunc);
                    }
                }

                // From 0.7 on, the tree section starts with a fixed signature and a sub-version
                // that must be 0.0 or 0.1; any other value throws Error.
                if (major > 0 || minor >= 0x7) {
                    int sig = in.readInt();
                    if (1410895008 != sig) // 期望版本号
                        throw new Error("Met dirty data (version mismatch), current formula version is : " + major + "." + minor);

                    short sqlwMajor, sqlwMinor;
                    sqlwMajor = in.readShort();
                    if (sqlwMajor > 0)
                        throw new Error("Met dirty data (version mismatch), current formula version is : " + major + "." + minor);
                    sqlwMinor = in.readShort();

                    if (sqlwMinor > 1)
                        throw new Error("Met dirty data (version mismatch), current formula version is : " + major + "." + minor);

                    // Only the value 1 means a tree follows; any other value leaves root
                    // unchanged.
                    if (in.readShort() == 1) {
                        root = new SqlwNode().read(in);
                    }


                }
            }
            in.close();
            bis.close();
        } catch (Exception e) {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }

    }

    /**
     * Decodes a hex string, two characters per byte, and passes the bytes to setByteArray, the
     * inverse of toString. Digits and uppercase A to F map to 0 to 15, so "3F" gives 3 and 15 and
     * the byte 0x3F.
     */
    @Override
    public void set(String string) {
        byte[] bb = string.getBytes();
        byte[] buff = new byte[bb.length >> 1];
        byte tmp1, tmp2;
        int length = bb.length;
        for (int i = 0; i < length; i++) {
            // Each pass consumes two characters: the i++ here moves to the low character and the
            // loop's own increment moves past it, so i>>1 is the byte index; for i starting at 0
            // the byte lands in buff[0].
            tmp1 = (bb[i++] > '9') ? (byte) (bb[i - 1] - 'A' + 0xA) : (byte) (bb[i - 1] - '0');
            tmp2 = (bb[i] > '9') ? (byte) (bb[i] - 'A' + 0xA) : (byte) (bb[i] - '0');
            buff[i >> 1] = (byte) ((tmp1 << 4) | tmp2);
        }
        this.setByteArray(buff);

    }

    /**
     * Encodes toByteArray's output as uppercase hex, two characters per byte; the mask to 0xFF
     * keeps negative bytes positive, so the byte -1 becomes "FF" and 0x3F becomes "3F".
     */
    @Override
    public String toString() {

        byte[] b = toByteArray();
        StringBuffer tmp = new StringBuffer();
        byte high, low;
        for (int i = 0, length = b.length; i < length; i++) {
            high = (byte) (((int) b[i] & 0x000000FF) >> 4);
            low = (byte) ((int) b[i] & 0x0000000F);
            high = (high > 9 ? (byte) (high - 10 + 'A') : (byte) (high + '0'));
            tmp.append((char) high);
            low = (low > 9 ? (byte) (low - 10 + 'A') : (byte) (low + '0'));
            tmp.append((char) low);
        }
        return tmp.toString();

    }

    /**
     * Copies scalar fields, clones the result type and aggregate descriptor and deep-clones each
     * aggregation, but assigns the same Vector, Hashtable and tree objects, so adding a reference
     * through either copy changes both.
     */
    @Override
    public Object clone() {
        FormulaInfo fi = new FormulaInfo();
        fi.parseOK = parseOK;
        if (formulatype != null)
            fi.formulatype = (SymbolInfo) formulatype.clone();
        fi.IsSum = IsSum;
        fi.isGlobal = isGlobal;
        fi.isGroupby = isGroupby;
        fi.GroupbyNames = GroupbyNames;// 要分组的字段或者公式

        fi.refFormula = refFormula;
        for (int i = 0; i < refAggregation.size(); i++) {
            fi.refAggregation.addElement(((Aggregation) refAggregation.elementAt(i)).deepClone());
        }

        fi.refDBfield = refDBfield;
        fi.refParameter = refParameter;

        fi.refEnFormula = refEnFormula;
        fi.refEnDbField = refEnDbField;
        fi.refEnParameter = refEnParameter;
        fi.refUDFClass = refUDFClass;
        fi.refSysVars = refSysVars;
        fi.refBuildInFunctions = refBuildInFunctions;
        fi.globalVars = globalVars;

        fi.root = root;
        fi.callee = callee;

        if (aggdesc != null)
            fi.aggdesc = (AggDesc) aggdesc.clone();

        return fi;
    }

    public void setUseSysVar(boolean b) {
        if (b)
            IsSum |= USE_SYSVAR;
        else
            IsSum &= ~USE_SYSVAR;
    }

    public boolean isSysVar() {
        return ((IsSum & USE_SYSVAR) == USE_SYSVAR);
    }

    public void setNextPrev(boolean b) {
        if (b)
            IsSum |= NEXT_PREV;
        else
            IsSum &= ~NEXT_PREV;
    }

    public boolean isNextPrev() {
        return ((IsSum & NEXT_PREV) == NEXT_PREV);
    }

    public byte getState() {
        return IsSum;
    }

    public void setState(byte state) {
        IsSum = state;
    }

    /**
     * ORs flags in, so bits already set stay set; setState replaces the whole byte instead.
     */
    public void mergeState(byte state) {
        IsSum |= state;
    }

    public void setUsePageVar(boolean b) {
        if (b)
            IsSum |= USE_PAGEVAR;
        else
            IsSum &= ~USE_PAGEVAR;
    }

    public boolean isUsePageVar() {
        return ((IsSum & USE_PAGEVAR) == USE_PAGEVAR);
    }

    /**
     * Held in memory only: neither toByteArray nor clone carries it.
     */
    private Symbol add = null;

    public void setSyntaxTree(Symbol add) {
        this.add = add;
    }

    public Symbol getSyntaxTree() {
        return add;
    }

    /**
     * Duplicates are kept, as addRefSysVar appends without checking.
     */
    public Vector refSysVars = new Vector();

    public void addRefSysVar(String name) {
        refSysVars.add(name);
    }

    public Vector getRefSysVars() {
        return refSysVars;
    }

    /**
     * Case-insensitive linear scan, so "PageNumber" matches a stored "pagenumber"; an empty list
     * gives false.
     */
    public boolean isSysVarReferred(String sysVar) {
        for (int i = 0; i < refSysVars.size(); i++) {
            if (sysVar.equalsIgnoreCase((String) refSysVars.elementAt(i)))
                return true;
        }
        return false;
    }

    /**
     * Maps an Integer global-variable type to a Vector of distinct variable names.
     */
    public Hashtable globalVars = new Hashtable();

    public void addRefGlobalVar(int globalType, String varname) {
        Integer globaltype = new Integer(globalType);
        Vector v = (Vector) globalVars.get(globaltype);
        if (v == null) {
            v = new Vector();
            globalVars.put(globaltype, v);
        }
        if (!v.contains(varname)) // To avoid duplication
            v.addElement(varname);
    }

    /**
     * Returns null, not an empty Vector, when no variable of that type was added.
     */
    public Vector getRefGlobalVar(int globalType) {
        Integer globaltype = new Integer(globalType);
        return ((Vector) globalVars.get(globaltype));
    }


}
