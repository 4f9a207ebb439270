/*
 * Holds the stored property records of one report object's template and answers property queries
 * from them. readProperties fills several tables from the stream: properties (name to Property),
 * names (order of first reading, which writePrim follows), primProp (name to table index) and
 * changByF for formula-driven properties. The typed getters go through intValue, boolValue,
 * stringValue and colorValue. These use the stored normal value or a default, and they ask the
 * JRObjectResult to evaluate the change-by formula when one is set. writePrim writes the records
 * back against a shared pool of name indexes.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.MiscTools;
import jet.util.Propertiable;

/**
 * The template of a report object as a result file keeps it: the primitive property records that
 * the report's template wrote (JRObjectTemplate.writePrim and its subclasses, through WriterTool),
 * read back by name. A property driven by a formula keeps the formula name, and its value is then
 * taken from the object result, as the report's own template does.
 * <p>
 * Record layout: short type (0 an ignored property, END_OF_PROPERTIES the end), short index into
 * the string table of property names, boolean changed; a changed property then has a null marker
 * or its change-by text and serialized normal value, any other a null marker and its value.
 */
public class DSTemplate implements DSTemplatible {
    /** The record type that ends the properties of one template; WriterTool writes no such type. */
    public static final short END_OF_PROPERTIES = -1;

    /**
     * Type code given at construction; makeTemplate tests its FIELD bits to choose the subclass.
     */
    private final int objectType;
    /** the template was written with no property records */
    private boolean emptable;
    /** property name to Property, and the names in the order they were read */
    private final Hashtable properties = new Hashtable();
    /**
     * Keeps names in order of first appearance, so a name read twice keeps its first position but
     * holds its last Property.
     */
    private final Vector names = new Vector();
    /** property name to its index in the string table */
    private final Hashtable primProp = new Hashtable();
    /** index in the string table to the formula driving the property */
    private final IntKeyHashtable changByF = new IntKeyHashtable();

    public DSTemplate(int type) {
        objectType = type;
    }

    /**
     * A field template for the field types (those with the FIELD bit), a plain one otherwise.
     */
    public static DSTemplate makeTemplate(int type, boolean emptable) {
        // A type with all of FIELD's bits set gives a DSFieldTemplate. If only some of them are
        // set, the bitwise test fails and a plain DSTemplate is made.
        DSTemplate template = (type & FIELD) == FIELD ? new DSFieldTemplate(type) : new DSTemplate(type);
        // Set after construction, so emptable is still false inside the constructors;
        // readProperties checks it when called.
        template.emptable = emptable;
        return template;
    }

    public boolean isEmptable() {
        return emptable;
    }

    /**
     * Reads records until END_OF_PROPERTIES and merges them into the tables; a name comes from
     * strtable by its index.
     */
    public void readProperties(DataInput in, String[] strtable) throws IOException {
        // An emptable template consumes no bytes at all, not even an end marker.
        if (emptable)
            return;
        // Loops until END_OF_PROPERTIES; a stream that ends first makes readShort throw
        // EOFException.
        while (true) {
            short type = in.readShort();
            if (type == END_OF_PROPERTIES)
                break;
            // An ignored record is only a type code, with no index, flags or value after it, so
            // the loop reads the next type at once.
            if (type == IGNORED_TYPE)
                continue;
            short index = in.readShort();
            // A missing table, or an index outside it, falls back to PropertyMapTable's name for
            // that index. For example, index 5 with a 3-entry table uses
            // PropertyMapTable.getPropertyName(5).
            String name = strtable != null && index >= 0 && index < strtable.length ? strtable[index]
                    : PropertyMapTable.getPropertyName(index);
            Property p = new Property(type);
            // The first boolean is the changed flag; in both branches the second boolean is a null
            // marker.
            if (in.readBoolean()) {
                // Changed and not null: the change-by text follows, then a length-prefixed
                // serialized normal value. Changed and null leaves both the value and the
                // change-by parts unset.
                if (!in.readBoolean()) {
                    p.loadFullChangeBy(in.readUTF());
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    // The blob goes through deserialize rather than readValue, so a changed
                    // property's value is whatever object was serialized, regardless of its type
                    // code.
                    p.value = deserialize(b);
                }
            } else if (!in.readBoolean()) {
                // Unchanged and not null: the value follows in its type's plain layout. A null
                // marker leaves the value null.
                p.value = readValue(type, in);
            }
            if (!properties.containsKey(name))
                names.addElement(name);
            properties.put(name, p);
            // Records the index as it was read, not any pool index that writePrim may assign
            // later.
            primProp.put(name, new Short(index));
            // Only the change-by-object text registers in changByF; a property driven only by
            // format painting or business logic is left out.
            if (p.changeBy != null)
                changByF.put(index, p.changeBy);
        }
    }

    /**
     * The record type that carries no data, compared as a short with each type read.
     */
    private static final short IGNORED_TYPE = Propertiable.IGNORED;

    /**
     * Reads a value in the plain layout for its type code; writeValue is the inverse, and the two
     * must change together.
     */
    private static Object readValue(int type, DataInput in) throws IOException {
        switch (type) {
        case Propertiable.BOOLEAN:
            return Boolean.valueOf(in.readBoolean());
        case Propertiable.COLOR:
            // The int holds alpha in its top byte, since hasAlpha is true; writeValue stores
            // getRGB, so the alpha survives a round trip.
            return new Color(in.readInt(), true);
        case Propertiable.ENUMERATION:
        case Propertiable.UNIT:
        case Propertiable.NUMBER:
            // Enumeration, unit and number values all travel as one 4-byte int.
            return new Integer(in.readInt());
        case Propertiable.DOUBLE:
            return new Double(in.readDouble());
        case Propertiable.STRING:
            return in.readUTF();
        case Propertiable.VECTOR: {
            // A count, then that many modified-UTF strings.
            int n = in.readInt();
            Vector v = new Vector(n);
            for (int i = 0; i < n; i++)
                v.addElement(in.readUTF());
            return v;
        }
        case Propertiable.IMGVECTOR: {
            int n = in.readInt();
            Vector v = new Vector(n);
            for (int i = 0; i < n; i++)
                v.addElement(readBytes(in));
            return v;
        }
        case Propertiable.REFERENCE:
            // WriterTool.writePropDecl writes no value for a reference
            return null;
        default:
            // images, custom properties and mapping tables are kept as their bytes
            return readBytes(in);
        }
    }

    /**
     * A 4-byte length, then exactly that many bytes; readFully throws EOFException if the stream
     * runs short.
     */
    private static byte[] readBytes(DataInput in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    /**
     * The casts expect the Java type that readValue produces for the same code; a value of another
     * type throws ClassCastException.
     */
    private static void writeValue(int type, Object value, DataOutput out) throws IOException {
        switch (type) {
        case Propertiable.BOOLEAN:
            out.writeBoolean(((Boolean) value).booleanValue());
            break;
        case Propertiable.COLOR:
            out.writeInt(((Color) value).getRGB());
            break;
        case Propertiable.ENUMERATION:
        case Propertiable.UNIT:
        case Propertiable.NUMBER:
            // Any Number is accepted and truncated to an int, so a Double 2.7 writes 2.
            out.writeInt(((Number) value).intValue());
            break;
        case Propertiable.DOUBLE:
            out.writeDouble(((Number) value).doubleValue());
            break;
        case Propertiable.STRING:
            out.writeUTF((String) value);
            break;
        case Propertiable.VECTOR:
        case Propertiable.IMGVECTOR: {
            Vector v = (Vector) value;
            out.writeInt(v.size());
            for (int i = 0; i < v.size(); i++) {
                // VECTOR and IMGVECTOR share the count prefix and differ only in how each element
                // is written.
                if (type == Propertiable.VECTOR)
                    out.writeUTF((String) v.elementAt(i));
                else
                    writeBytes((byte[]) v.elementAt(i), out);
            }
            break;
        }
        default:
            // Covers every type that readValue keeps as raw bytes, so the value must be a byte[].
            // A REFERENCE property reads back as null, so writePrim writes only its null marker.
            writeBytes((byte[]) value, out);
        }
    }

    private static void writeBytes(byte[] b, DataOutput out) throws IOException {
        // The same length-prefixed layout that readBytes reads.
        out.writeInt(b.length);
        out.write(b);
    }

    /** The serialized form WriterTool gives a normal value: a null flag, then the object. */
    private static Object deserialize(byte[] b) throws IOException {
        // An empty blob reads as null without opening a stream.
        if (b.length == 0)
            return null;
        // ObjectInputStream reads the stream header in its constructor, so the blob must start
        // with one, as serialize writes it.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
        try {
            // A leading true marks a serialized null; false is followed by the object.
            return in.readBoolean() ? null : in.readObject();
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is rethrown as an IOException carrying only its message, so
            // callers handle a single exception type.
            throw new IOException(e.getMessage());
        } finally {
            in.close();
        }
    }

    private static byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // Writes the null flag before the object, matching deserialize; a null value still yields
        // a blob that is not empty, holding the stream header and the flag.
        out.writeBoolean(obj == null);
        if (obj != null)
            out.writeObject(obj);
        // Closing flushes the object stream's buffered data into bytes, which toByteArray would
        // otherwise miss.
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Writes the properties back in the layout readProperties reads, giving each name the index
     * it has in the shared name table (new names take the next free index).
     */
    public short writePrim(short sectionID, HashVector poolV, DataOutput out) throws IOException {
        // Writes one record per property, in the order the names were first read. It writes no
        // END_OF_PROPERTIES, so the caller must append it for readProperties to stop.
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            Property p = (Property) properties.get(name);
            // A name already in the pool reuses its index, so templates that share a name table
            // agree on indexes.
            Short index = (Short) poolV.get(name);
            if (index == null) {
                // sectionID is the next free index: it is used, then incremented, and the final
                // value is returned so the caller can continue numbering. For example, 7 in with
                // two new names gives indexes 7 and 8 and returns 9.
                index = new Short(sectionID++);
                poolV.put(name, index);
            }
            out.writeShort(p.type);
            out.writeShort(index.shortValue());
            // A property with any of the three change-by parts set is written as a changed record:
            // change-by text plus serialized value.
            boolean changed = p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL();
            out.writeBoolean(changed);
            if (changed) {
                // A changed record always writes the not-null marker, even when the value is null,
                // because serialize records the null inside the blob.
                out.writeBoolean(false);
                out.writeUTF(p.saveFullChangeBy());
                writeBytes(serialize(p.value), out);
            } else if (p.value == null) {
                // true is the null marker; readProperties then leaves the value null.
                out.writeBoolean(true);
            } else {
                out.writeBoolean(false);
                writeValue(p.type, p.value, out);
            }
        }
        return sectionID;
    }

    private Property property(String name) {
        return (Property) properties.get(name);
    }

    /**
     * Returns def when the property is absent, and uses the stored value only if it is a Number,
     * otherwise def. When there is a formula and a result object, the result evaluates the formula
     * with the normal value as its fallback, and it is given the record when one is passed. For
     * example, X stored as 100 with no formula gives 100, whatever jro is.
     */
    private int intValue(JRObjectResult jro, Record record, String name, int def) {
        Property p = property(name);
        if (p == null)
            return def;
        int normal = p.value instanceof Number ? ((Number) p.value).intValue() : def;
        if (p.changeBy == null || jro == null)
            return normal;
        boolean isUnit = p.type == Propertiable.UNIT;
        return record == null ? jro.getInt(p.changeBy, isUnit, normal) : jro.getInt(p.changeBy, isUnit, record, normal);
    }

    /**
     * The same lookup as intValue for booleans; a stored value that is not a Boolean falls back to
     * def.
     */
    private boolean boolValue(JRObjectResult jro, Record record, String name, boolean def) {
        Property p = property(name);
        if (p == null)
            return def;
        boolean normal = p.value instanceof Boolean ? ((Boolean) p.value).booleanValue() : def;
        if (p.changeBy == null || jro == null)
            return normal;
        return record == null ? jro.getBoolean(p.changeBy, normal) : jro.getBoolean(p.changeBy, record, normal);
    }

    /**
     * Any stored value that is not null becomes text through toString, and only null gives def.
     * For example, a stored Integer 5 under Text reads as "5".
     */
    private String stringValue(JRObjectResult jro, Record record, String name, String def) {
        Property p = property(name);
        if (p == null)
            return def;
        String normal = p.value == null ? def : p.value.toString();
        if (p.changeBy == null || jro == null)
            return normal;
        return record == null ? jro.getString(p.changeBy, normal) : jro.getString(p.changeBy, record, normal);
    }

    /**
     * A stored value that is not a Color, such as raw bytes, gives def.
     */
    private Color colorValue(JRObjectResult jro, Record record, String name, Color def) {
        Property p = property(name);
        if (p == null)
            return def;
        Color normal = p.value instanceof Color ? (Color) p.value : def;
        if (p.changeBy == null || jro == null)
            return normal;
        return record == null ? jro.getColor(p.changeBy, normal) : jro.getColor(p.changeBy, record, normal);
    }

    /**
     * Decodes the stored bytes once and caches the Image on the Property; setObject clears the
     * cache. A missing value, one that is not a byte array, or an empty one gives null, and no
     * change-by formula is ever consulted.
     */
    private Image imageValue(String name) {
        Property p = property(name);
        if (p == null || !(p.value instanceof byte[]) || ((byte[]) p.value).length == 0)
            return null;
        if (p.image == null)
            p.image = Toolkit.getDefaultToolkit().createImage((byte[]) p.value);
        return p.image;
    }

    /**
     * Only the change-by-object part counts here, so a change by format painting or business logic
     * alone gives false, unlike changeByType.
     */
    private boolean isChanged(String name) {
        Property p = property(name);
        return p != null && p.isChangeByOther();
    }

    /**
     * -1 without the property, else the change-by bits: 1 another object, 2 format painting, 4
     * business logic.
     */
    private short changeByType(String name) {
        Property p = property(name);
        if (p == null)
            return -1;
        // Object and business-logic changes give 1|4 = 5. A property with no change gives 0, which
        // differs from the -1 for a missing property.
        short type = 0;
        if (p.isChangeByOther())
            type = 1;
        if (p.isChagneByFmtt())
            type |= 2;
        if (p.isChangeByBL())
            type |= 4;
        return type;
    }

    public int getObjectType() {
        return objectType;
    }

    /**
     * Returns the live table, so changes a caller makes alter this template.
     */
    public Hashtable getProperties() {
        return properties;
    }

    public Propertiable getPropertyByName(String name) {
        return property(name);
    }

    /**
     * Resolves the index through PropertyMapTable, so it finds a property only if that table gives
     * the name the property was stored under.
     */
    public Propertiable getProperty(short index) {
        return getPropertyByName(PropertyMapTable.getPropertyName(index));
    }

    /** Linkable when the report's template was: it then wrote its link (JRObjectTemplate.writePrim). */
    public boolean isLinkable() {
        return property("Link") != null;
    }

    /** A stored template stands alone: its objects, not the template, hold the children. */
    public Vector getChildren() {
        // Returns a new empty Vector on each call, so adding to it changes nothing here.
        return new Vector();
    }

    public String getInstName() {
        // Neither lookup uses a formula. A missing or null InstName falls back to RunTimeInstName,
        // and the result is null when both are absent.
        String name = stringValue(null, null, "InstName", null);
        return name != null ? name : stringValue(null, null, "RunTimeInstName", null);
    }

    public short getPrimPropS() {
        // Counts distinct names, so a name read twice counts once.
        return (short) names.size();
    }

    public Hashtable getPrimProp() {
        // A shallow copy, so callers can change the map without altering this template.
        return (Hashtable) primProp.clone();
    }

    public IntKeyHashtable getChangByF() {
        // Unlike getPrimProp, this returns the live table.
        return changByF;
    }

    public boolean isByOther(int pID, DSTemplatible dst) {
        // Answers only from the indexes recorded while reading; dst is not consulted.
        return changByF.containsKey(pID);
    }

    public DSTemplatible getBasedArea() {
        // A stored template has no base templates and no default properties, so this getter and
        // the next three return null.
        return null;
    }

    public DSTemplatible getBasedMapTextField() {
        return null;
    }

    public DSTemplatible getBasedMapDBField() {
        return null;
    }

    public Hashtable getDefaultProperties() {
        return null;
    }

    // the template's properties, by the names the report's template writes them under
    public String getAlt(JRObjectResult jro) { return stringValue(jro, null, "Alt", null); }
    /**
     * Each getter fixes its property name and default: 0, false or null when the property is
     * missing or of the wrong kind. The Record overloads pass the record on to the result object's
     * formula evaluation.
     */
    public String getAlt(JRObjectResult jro, Record record) { return stringValue(jro, record, "Alt", null); }
    /**
     * Position and size are read as plain ints, so with no Width property getWidth gives 0.
     */
    public int getX(JRObjectResult jro) { return intValue(jro, null, "X", 0); }
    public int getY(JRObjectResult jro) { return intValue(jro, null, "Y", 0); }
    public int getWidth(JRObjectResult jro) { return intValue(jro, null, "Width", 0); }
    public int getHeight(JRObjectResult jro) { return intValue(jro, null, "Height", 0); }
    public boolean getInvisible(JRObjectResult jro) { return boolValue(jro, null, "Invisible", false); }
    public boolean getExportToCSV(JRObjectResult jro) { return boolValue(jro, null, "ExportToCSV", false); }
    public boolean getExportToXLS(JRObjectResult jro) { return boolValue(jro, null, "ExportToXLS", false); }
    public String getFontFace(JRObjectResult jro) { return stringValue(jro, null, "FontFace", null); }
    public int getFontSize(JRObjectResult jro) { return intValue(jro, null, "FontSize", 0); }
    public boolean getBold(JRObjectResult jro) { return boolValue(jro, null, "Bold", false); }
    public boolean getItalic(JRObjectResult jro) { return boolValue(jro, null, "Italic", false); }
    public boolean getStrikeOut(JRObjectResult jro) { return boolValue(jro, null, "StrikeOut", false); }
    public boolean getUnderline(JRObjectResult jro) { return boolValue(jro, null, "Underline", false); }
    public boolean getWordWrap(JRObjectResult jro) { return boolValue(jro, null, "WordWrap", false); }
    public boolean getShadow(JRObjectResult jro) { return boolValue(jro, null, "Shadow", false); }
    public boolean getTransWhileToHtml(JRObjectResult jro) { return boolValue(jro, null, "TransWhileToHtml", false); }
    public int getMaxWidth(JRObjectResult jro) { return intValue(jro, null, "MaxWidth", 0); }
    public int getBorderWidth(JRObjectResult jro) { return intValue(jro, null, "BorderWidth", 0); }
    public int getTopLine(JRObjectResult jro) { return intValue(jro, null, "TopLine", 0); }
    public int getBottomLine(JRObjectResult jro) { return intValue(jro, null, "BottomLine", 0); }
    public int getLeftLine(JRObjectResult jro) { return intValue(jro, null, "LeftLine", 0); }
    public int getRightLine(JRObjectResult jro) { return intValue(jro, null, "RightLine", 0); }
    public boolean getSuppressedIfNull(JRObjectResult jro) { return boolValue(jro, null, "SuppressedIfNull", false); }
    public int getAlignment(JRObjectResult jro) { return intValue(jro, null, "Alignment", 0); }
    public boolean getSuppressedIfNull(JRObjectResult jro, Record record) { return boolValue(jro, record, "SuppressedIfNull", false); }
    /**
     * Colors default to null rather than to any color, so callers must handle a missing color.
     */
    public Color getPatternColor(JRObjectResult jro) { return colorValue(jro, null, "PatternColor", null); }
    public int getPatternStyle(JRObjectResult jro) { return intValue(jro, null, "PatternStyle", 0); }
    public Color getForeground(JRObjectResult jro) { return colorValue(jro, null, "Foreground", null); }
    public String getFormat(JRObjectResult jro, Record record) { return stringValue(jro, record, "Format", null); }
    public String getFormat(JRObjectResult jro) { return stringValue(jro, null, "Format", null); }
    public String getDisplayNull(JRObjectResult jro) { return stringValue(jro, null, "DisplayNull", null); }
    public String getDisplayNull(JRObjectResult jro, Record record) { return stringValue(jro, record, "DisplayNull", null); }
    public boolean getIsXHeader(JRObjectResult jro) { return boolValue(jro, null, "IsXHeader", false); }
    public boolean getSuppressAggreate(JRObjectResult jro) { return boolValue(jro, null, "SuppressAggreate", false); }
    public boolean getAutoFit(JRObjectResult jro) { return boolValue(jro, null, "AutoFit", false); }
    public boolean getSuppressed(JRObjectResult jro) { return boolValue(jro, null, "Suppressed", false); }
    public String getColumnName(JRObjectResult jro) { return stringValue(jro, null, "ColumnName", null); }
    public String getText(JRObjectResult jro) { return stringValue(jro, null, "Text", null); }
    public String getText(JRObjectResult jro, Record record) { return stringValue(jro, record, "Text", null); }
    public int getFieldType(JRObjectResult jro) { return intValue(jro, null, "FieldType", 0); }
    public Color getBorderColor(JRObjectResult jro) { return colorValue(jro, null, "BorderColor", null); }
    public String getParameter(JRObjectResult jro) { return stringValue(jro, null, "Parameter", null); }
    public int getDepth(JRObjectResult jro) { return intValue(jro, null, "Depth", 0); }
    public int getTopAttachPosX(JRObjectResult jro) { return intValue(jro, null, "TopAttachPosX", 0); }
    public int getTopAttachPosY(JRObjectResult jro) { return intValue(jro, null, "TopAttachPosY", 0); }
    public int getBottomAttachPosX(JRObjectResult jro) { return intValue(jro, null, "BottomAttachPosX", 0); }
    public int getBottomAttachPosY(JRObjectResult jro) { return intValue(jro, null, "BottomAttachPosY", 0); }
    public int getRecordsPerPage(JRObjectResult jro) { return intValue(jro, null, "RecordsPerPage", 0); }
    public int getMaxPageNumber(JRObjectResult jro) { return intValue(jro, null, "MaxPageNumber", 0); }
    public String getQueryName(JRObjectResult jro) { return stringValue(jro, null, "QueryName", null); }
    /**
     * Looks up "SQLStatement" with that exact case, since Hashtable keys are compared
     * case-sensitively.
     */
    public String getSqlStatement(JRObjectResult jro) { return stringValue(jro, null, "SQLStatement", null); }
    /**
     * The result object is not used, because images are never formula-driven here.
     */
    public Image getImg(JRObjectResult jro) { return imageValue("Img"); }
    public Color getBackground(JRObjectResult jro) { return colorValue(jro, null, "Background", null); }
    public boolean getHasBorder(JRObjectResult jro) { return boolValue(jro, null, "HasBorder", false); }
    public int getHorizontalGap(JRObjectResult jro) { return intValue(jro, null, "HorizontalGap", 0); }
    public int getVerticalGap(JRObjectResult jro) { return intValue(jro, null, "VerticalGap", 0); }
    public int getBoundaryValue(JRObjectResult jro) { return intValue(jro, null, "BoundaryValue", 0); }
    public boolean getShowBorder(JRObjectResult jro) { return boolValue(jro, null, "ShowBorder", false); }
    public Color getShadowColor(JRObjectResult jro) { return colorValue(jro, null, "ShadowColor", null); }
    public String getRtfFile(JRObjectResult jro) { return stringValue(jro, null, "RTFFile", null); }
    public int getXDepth(JRObjectResult jro) { return intValue(jro, null, "XDepth", 0); }
    public int getYDepth(JRObjectResult jro) { return intValue(jro, null, "YDepth", 0); }
    public int getIndex(JRObjectResult jro) { return intValue(jro, null, "Index", 0); }
    public Color getFillColor(JRObjectResult jro) { return colorValue(jro, null, "FillColor", null); }
    public String getOrderby(JRObjectResult jro) { return stringValue(jro, null, "Orderby", null); }
    public int getSortOrder(JRObjectResult jro) { return intValue(jro, null, "SortOrder", 0); }
    public String getGroup(JRObjectResult jro) { return stringValue(jro, null, "Group", null); }
    public Color getLineColor(JRObjectResult jro) { return colorValue(jro, null, "LineColor", null); }
    public int getLineStyle(JRObjectResult jro) { return intValue(jro, null, "LineStyle", 0); }
    public int getLineWidth(JRObjectResult jro) { return intValue(jro, null, "LineWidth", 0); }
    public int getBorderStyle(JRObjectResult jro) { return intValue(jro, null, "BorderStyle", 0); }
    public int getGroupNumber(JRObjectResult jro) { return intValue(jro, null, "GroupNumber", 0); }
    public int getStartAngle(JRObjectResult jro) { return intValue(jro, null, "StartAngle", 0); }
    public int getArcAngle(JRObjectResult jro) { return intValue(jro, null, "ArcAngle", 0); }
    public int getCornerFactor(JRObjectResult jro) { return intValue(jro, null, "CornerFactor", 0); }
    public int getRecordLocation(JRObjectResult jro) { return intValue(jro, null, "RecordLocation", 0); }
    public boolean getOnNewPage(JRObjectResult jro) { return boolValue(jro, null, "OnNewPage", false); }
    public boolean getCanCrossPage(JRObjectResult jro) { return boolValue(jro, null, "CanCrossPage", false); }
    public boolean getSuppressBlankSection(JRObjectResult jro) { return boolValue(jro, null, "SuppressBlankSection", false); }
    public boolean getFillWholePage(JRObjectResult jro) { return boolValue(jro, null, "FillWholePage", false); }
    public boolean getSuppressEmpty(JRObjectResult jro) { return boolValue(jro, null, "SuppressEmpty", false); }
    public boolean getAutoSize(JRObjectResult jro) { return boolValue(jro, null, "AutoSize", false); }
    public boolean getVerticalLayout(JRObjectResult jro) { return boolValue(jro, null, "VerticalLayout", false); }
    public boolean getRowTotalOnTop(JRObjectResult jro) { return boolValue(jro, null, "RowTotalOnTop", false); }
    public boolean getColumnTotalOnLeft(JRObjectResult jro) { return boolValue(jro, null, "ColumnTotalOnLeft", false); }
    public boolean getRepeatRowHeader(JRObjectResult jro) { return boolValue(jro, null, "RepeatRowHeader", false); }
    public boolean getAvoidOrphanHeader(JRObjectResult jro) { return boolValue(jro, null, "AvoidOrphanHeader", false); }
    public boolean getRepeat(JRObjectResult jro) { return boolValue(jro, null, "Repeat", false); }
    public boolean getSuppressInLastPage(JRObjectResult jro) { return boolValue(jro, null, "SuppressInLastPage", false); }
    public boolean getToBottom(JRObjectResult jro) { return boolValue(jro, null, "ToBottom", false); }
    public boolean getCacheSection(JRObjectResult jro) { return boolValue(jro, null, "CacheSection", false); }
    /**
     * The ChangeByType getters return the bit set from changeByType, where -1 means the template
     * has no such property.
     */
    public short getTopLineChangeByType() { return changeByType("TopLine"); }
    public short getBottomLineChangeByType() { return changeByType("BottomLine"); }
    public short getLeftLineChangeByType() { return changeByType("LeftLine"); }
    public short getRightLineChangeByType() { return changeByType("RightLine"); }
    public short getFontFaceChangeByType() { return changeByType("FontFace"); }
    public short getFontSizeChangeByType() { return changeByType("FontSize"); }
    public short getBoldChangeByType() { return changeByType("Bold"); }
    public short getItalicChangeByType() { return changeByType("Italic"); }
    public short getUnderlineChangeByType() { return changeByType("Underline"); }
    public short getForegroundChangeByType() { return changeByType("Foreground"); }
    /**
     * Named without "Change", but returns the same bit set for Background.
     */
    public short getBackgroundByType() { return changeByType("Background"); }
    /**
     * The ChBy getters test only the change-by-object part, and they also give false for missing
     * properties.
     */
    public boolean getBackgroundChBy() { return isChanged("Background"); }
    public boolean getShadowChBy() { return isChanged("Shadow"); }
    public boolean getFontFaceChBy() { return isChanged("FontFace"); }
    public boolean getFontSizeChBy() { return isChanged("FontSize"); }
    public boolean getBoldChBy() { return isChanged("Bold"); }
    public boolean getItalicChBy() { return isChanged("Italic"); }
    public boolean getStrikeOutChBy() { return isChanged("StrikeOut"); }
    public boolean getUnderlineChBy() { return isChanged("Underline"); }
    public boolean getBorderWidthChBy() { return isChanged("BorderWidth"); }
    public boolean getForegroundChBy() { return isChanged("Foreground"); }
    public boolean getAlignmentChBy() { return isChanged("Alignment"); }
    public boolean getTopLineChBy() { return isChanged("TopLine"); }
    public boolean getBottomLineChBy() { return isChanged("BottomLine"); }
    public boolean getLeftLineChBy() { return isChanged("LeftLine"); }
    public boolean getRightLineChBy() { return isChanged("RightLine"); }
    public boolean getBorderColorChBy() { return isChanged("BorderColor"); }
    public boolean getPictureNameChBy() { return isChanged("PictureName"); }
    public boolean getShadowColorChBy() { return isChanged("ShadowColor"); }
    public boolean getLineColorChBy() { return isChanged("LineColor"); }
    public boolean getLineStyleChBy() { return isChanged("LineStyle"); }
    public boolean getBorderStyleChBy() { return isChanged("BorderStyle"); }
    public boolean getExportToCSVChBy() { return isChanged("ExportToCSV"); }
    public boolean getExportToXLSChBy() { return isChanged("ExportToXLS"); }
    public boolean getColumnNameChBy() { return isChanged("ColumnName"); }
    public boolean getOrderbyChBy() { return isChanged("Orderby"); }
    public boolean getMainColumnChBy() { return isChanged("MainColumn"); }
    public boolean getRelativeFieldChBy() { return isChanged("RelativeField"); }
    public boolean getGroupByChBy() { return isChanged("GroupBy"); }
    public boolean getParameterChBy() { return isChanged("Parameter"); }
    public String getLabel(JRObjectResult jro) { return stringValue(jro, null, "Label", null); }
    public boolean getUnderlay(JRObjectResult jro) { return boolValue(jro, null, "Underlay", false); }
    public boolean getShowBottomLine(JRObjectResult jro) { return boolValue(jro, null, "ShowBottomLine", false); }
    public boolean getTileDetailSection(JRObjectResult jro) { return boolValue(jro, null, "TileDetailSection", false); }
    public boolean getTileHorizontal(JRObjectResult jro) { return boolValue(jro, null, "TileHorizontal", false); }
    public boolean getEmbedded(JRObjectResult jro) { return boolValue(jro, null, "Embedded", false); }
    public String getReport(JRObjectResult jro) { return stringValue(jro, null, "Report", null); }
    public String getDataSourceName(JRObjectResult jro) { return stringValue(jro, null, "DataSourceName", null); }
    public int getColumnNumber(JRObjectResult jro) { return intValue(jro, null, "ColumnNumber", 0); }
    public int getRowNumber(JRObjectResult jro) { return intValue(jro, null, "RowNumber", 0); }
    public boolean getKeepGroupTogether(JRObjectResult jro) { return boolValue(jro, null, "KeepGroupTogether", false); }
    public int getTopN(JRObjectResult jro) { return intValue(jro, null, "TopN", 0); }
    public int getGroupType(JRObjectResult jro) { return intValue(jro, null, "GroupType", 0); }
    public String getOthersName(JRObjectResult jro) { return stringValue(jro, null, "OthersName", null); }
    public String getGroupBy(JRObjectResult jro) { return stringValue(jro, null, "GroupBy", null); }
    public String getGroupOrder(JRObjectResult jro) { return stringValue(jro, null, "GroupOrder", null); }
    public int getSpecialFunc(JRObjectResult jro) { return intValue(jro, null, "SpecialFunc", 0); }
    public boolean getNeedTopN(JRObjectResult jro) { return boolValue(jro, null, "NeedTopN", false); }
    public boolean getKeepOthers(JRObjectResult jro) { return boolValue(jro, null, "KeepOthers", false); }
    public String getGrant(JRObjectResult jro) { return stringValue(jro, null, "Grant", null); }
    public boolean getCascade(JRObjectResult jro) { return boolValue(jro, null, "Cascade", false); }
    public boolean getRepeatWhileGF(JRObjectResult jro) { return boolValue(jro, null, "RepeatWhileGF", false); }
    public String getGroupMask(JRObjectResult jro) { return stringValue(jro, null, "GroupMask", null); }

    /**
     * One stored property: its WriterTool type code, its value and, when a formula drives it, the
     * change-by texts.
     */
    static class Property implements Propertiable {
        /**
         * Type code fixed at creation; set() parses text according to it.
         */
        final int type;
        /**
         * The normal value, either in readValue's Java types or as a deserialized object; it may
         * be null.
         */
        Object value;
        /**
         * Text of the change-by-object formula; empty text is stored as null so that
         * isChangeByOther stays false.
         */
        String changeBy;
        Object changeByFmtt;
        Object changeByBL;
        /**
         * Cache filled by imageValue and cleared by setObject; transient keeps it out of any
         * serialized form.
         */
        transient Image image;

        Property(int type) {
            this.type = type;
        }

        public Object getObject() {
            return value;
        }

        public void setObject(Object obj) {
            value = obj;
            // Clears the cached image so that imageValue decodes the new bytes.
            image = null;
        }

        public void setChangeByObject(Object obj) {
            // Null or "" gives null, and any other object keeps its toString text.
            changeBy = obj == null || obj.toString().length() == 0 ? null : obj.toString();
        }

        public boolean isChangeByOther() {
            return changeBy != null;
        }

        public void set(String o) {
            // Parses the text according to the type code. Numbers are trimmed first, so " 12 "
            // gives 12, and malformed number text throws NumberFormatException. Other types keep
            // the text as it is.
            switch (type) {
            case BOOLEAN:
                // Boolean.valueOf gives true only for "true" in any letter case, and false for
                // everything else, without throwing.
                setObject(Boolean.valueOf(o));
                break;
            case COLOR:
                setObject(MiscTools._mapStringToColor(o));
                break;
            case ENUMERATION:
            case UNIT:
            case NUMBER:
                setObject(Integer.valueOf(o.trim()));
                break;
            case DOUBLE:
                setObject(Double.valueOf(o.trim()));
                break;
            default:
                setObject(o);
            }
        }

        public int getPropType() {
            return type;
        }

        public Object getNormalObject() {
            return value;
        }

        public void setChangeByFmtt(Object obj) {
            changeByFmtt = obj;
        }

        public Object getChangeByFmtt() {
            return changeByFmtt;
        }

        public boolean isChagneByFmtt() {
            return changeByFmtt != null;
        }

        public void setChangeByBL(Object obj) {
            changeByBL = obj;
        }

        public boolean isChangeByBL() {
            return changeByBL != null;
        }

        public Object getChangeByBL() {
            return changeByBL;
        }

        /** The change-by texts joined by DELIM: another object, format painting, business logic. */
        public String saveFullChangeBy() {
            // Always three parts, each followed by DELIM, with a missing part left empty. For
            // example, only a business-logic text "b" gives "" + DELIM + "" + DELIM + "b" + DELIM.
            return (changeBy == null ? "" : changeBy) + DELIM + (changeByFmtt == null ? "" : changeByFmtt) + DELIM
                    + (changeByBL == null ? "" : changeByBL) + DELIM;
        }

        public void loadFullChangeBy(String s) {
            // The -1 limit keeps empty trailing parts so positions stay fixed; split treats DELIM
            // as a regular expression.
            String[] parts = s.split(DELIM, -1);
            // An empty part becomes null, so a text with only format painting leaves changeBy
            // null.
            setChangeByObject(parts[0]);
            // The length checks let a text with fewer delimiters load without an index error.
            changeByFmtt = parts.length > 1 && parts[1].length() > 0 ? parts[1] : null;
            changeByBL = parts.length > 2 && parts[2].length() > 0 ? parts[2] : null;
        }

        public Object getUnifiedObject() {
            return value;
        }

        public String toString() {
            // Returns null rather than the text "null" for a missing value.
            return value == null ? null : value.toString();
        }
    }
}
