/*
 * A data-bound report field that draws its value through a render object, holds a list of nested
 * result objects, and works out its displayed text and its properties. Children added through add
 * are written after the superclass properties by writeProperties, counted by propLength and read
 * back by readProperties in the same order, so these three must stay in step. paint hands drawing
 * to the field's Render and restores the graphics transform afterward. getPropertyByName chooses
 * between the template, a base map field and the parent area's level values. getText formats the
 * value, applies data mapping and converts its encoding.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

public class DSAreaDBField extends DSOtherField
        implements DSContainable {
    /**
     * When true, paint draws the background and border rotated around the render's rotation point.
     */
    private boolean rotated = false;
    /**
     * locale and timeZone are passed to each child created in readProperties and to the format
     * lookup in getText, so they need to be set before reading if children are to receive them.
     */
    Locale locale;
    TimeZone timeZone;
    /**
     * Zoom factors are applied with scale just before render.paint; 1.0 leaves drawing unscaled,
     * and setZoom(2.0, 0.5) doubles widths and halves heights.
     */
    private double zoomX = 1.0D;
    private double zoomY = 1.0D;

    /**
     * Nested result objects in insertion order, which is also the order in which they are
     * serialized.
     */
    Vector children = new Vector(10);

    /**
     * A null table is ignored; duplicates are not checked, so adding the same table twice stores
     * it twice and writes it twice.
     */
    public void add(JRObjectResult table) {
        if (table == null) return;

        children.addElement(table);
        table.setParent(this);
    }

    /**
     * Only the first entry equal to the table is removed; a table not in the list is a no-op and
     * its parent is left as it was.
     */
    public void remove(JRObjectResult table) {
        int index;
        index = children.indexOf(table);
        if (index < 0)
            return;    // do nothing

        children.removeElementAt(index);
        table.setParent(null);
    }

    public void removeAll() {
        JRObjectResult table;
        int i;

        // Walks from the end so that removing by index never shifts entries still to be visited.
        for (i = children.size() - 1; i >= 0; i--) {
            table = (JRObjectResult) children.elementAt(i);
            children.removeElementAt(i);
            table.setParent(null);
        }
    }

    /**
     * Returns the live vector, so changes made through it skip the setParent bookkeeping done by
     * add and remove.
     */
    public Vector getChildren() {
        return children;
    }

    public void setZoom(double scaleX, double scaleY) {
        zoomX = scaleX;
        zoomY = scaleY;
    }

    public void paint(Graphics g) {
        BufferedImage image = null;
        Graphics2D g2;

        Render render = getRender();

        // The flag stays raised while the render draws, so the render can tell the call came from
        // the field; it is lowered at the end.
        render.setPaintCalledByField(true);

        double rotation = render.getRotation();
        // The zoom is applied to g itself and undone once the field has been drawn.
        AffineTransform saved = ((Graphics2D) g).getTransform();
        if (rotated) {
            // The toolkit may supply an offscreen image for the field bounds; when it returns
            // null, background and border go straight onto g.
            image = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, getBounds());
            g2 = null;
            if (image != null) {
                g2 = (Graphics2D) image.getGraphics();
            } else {
                g2 = (Graphics2D) g;
            }
            // Background and border are drawn in rotated space, then the opposite rotation at the
            // end of the branch restores g2 for later use.
            g2.rotate(rotation, render.getRotationX(), render.getRotationY());
            render.paintFieldBackground(g2);
            render.paintFieldBorder(g2);
            Graphics2D scaled = (Graphics2D) g;
            scaled.scale(zoomX, zoomY);
            render.paint(scaled);
            g2.rotate(-rotation, render.getRotationX(), render.getRotationY());
            if (image != null) {
                // The offscreen image is composited at the origin of g after everything else has
                // been drawn.
                g.drawImage(image, 0, 0, null);
            }
        } else if ((render instanceof RenderBarCode) && (!rotated)) {
            // A zero or negative width is replaced by a 1x1 rectangle, so the toolkit is never
            // asked for an empty image; for example, width 0 gives a 1x1 image.
            Rectangle bounds = new Rectangle(0, 0, 1, 1);
            if (getWidth() <= 0) {
                bounds.setBounds(0, 0, 1, 1);
            } else {
                bounds = getBounds();
            }
            image = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, bounds);
            g2 = null;
            if (image != null) {
                g2 = (Graphics2D) image.getGraphics();
            } else {
                g2 = (Graphics2D) g;
            }
            render.paintFieldBackground(g2);
            render.paintFieldBorder(g2);
            // The render content itself is always drawn on g, scaled by the zoom, not on the
            // offscreen image.
            g2 = (Graphics2D) g;
            g2.scale(zoomX, zoomY);
            render.paint(g2);

            if (image != null) {
                g.drawImage(image, 0, 0, null);
            }
        } else {
            // In the plain case there is no offscreen image; everything is drawn directly on g.
            render.paintFieldBackground(g);
            render.paintFieldBorder(g);

            g2 = (Graphics2D) g;
            g2.scale(zoomX, zoomY);
            render.paint(g2);
        }
        ((Graphics2D) g).setTransform(saved);
        render.setPaintCalledByField(false);
    }

    protected void readProperties(DataInput dis, DSDataStreamable owner)
            throws IOException, JRStopEngineException {
        JRObjectResult table;
        int count;
        int i;

        // The superclass properties come first because writeProperties writes them first.
        super.readProperties(dis, owner);
        // The input must also implement VersionControlable. The child list is read only for
        // versions at or above this value, or version 0; older streams carry no count, and the
        // existing children are left untouched.
        int version = ((VersionControlable) dis).getVersion();
        if ((version >= 262416) || (version == 0)) {
            count = dis.readInt();
            for (i = 0; i < count; i++) {
                // Each child starts with an int type code, which selects the object created with
                // this field's locale and time zone; the object then reads its own data.
                table = DSPage.createJRObjectResult(dis.readInt(), locale, timeZone);
                table.read(dis, owner);
                add(table);
            }
        }
    }

    protected void writeProperties(DataOutput dos) throws IOException {
        JRObjectResult table;
        int count;
        int i;

        super.writeProperties(dos);

        // The count is always written, even when it is zero, which matches the fixed 4 bytes that
        // propLength adds.
        count = children.size();
        dos.writeInt(count);
        for (i = 0; i < count; i++) {
            table = (JRObjectResult) children.elementAt(i);
            table.write(dos);
        }
    }

    protected int propLength() {
        JRObjectResult table;
        int count;
        int i;

        int size = super.propLength();
        // The 4 bytes are for the count int; two children of 30 and 50 bytes therefore add 84
        // bytes to the superclass length.
        size += 4;

        count = children.size();
        for (i = 0; i < count; i++) {
            table = (JRObjectResult) children.elementAt(i);
            size += table.length();
        }
        return size;
    }

    /**
     * Prints only the children, not this field's own properties.
     */
    public void dump(PrintStream out) {
        JRObjectResult table;
        int count;
        int i;

        count = children.size();
        for (i = 0; i < count; i++) {
            table = (JRObjectResult) children.elementAt(i);
            table.dump(out);
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public void setTimeZone(TimeZone zone) {
        this.timeZone = zone;
    }

    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    /**
     * clone produces its copy as a DSAreaLabel filled through dup.
     */
    public Object clone() {
        DSAreaLabel label = new DSAreaLabel();
        return dup(label);
    }

    /**
     * Each child is cloned and added to the target, so the target gets separate children with
     * itself as their parent; locale and time zone are shared by reference.
     */
    public DSAreaLabel dup(DSAreaLabel target) {
        super.dup(target);
        for (int i = 0; i < children.size(); i++) {
            target.add(
                    (JRObjectResult) ((JRObjectResult) children.elementAt(i)).clone());

        }
        target.locale = this.locale;
        target.timeZone = this.timeZone;
        return target;
    }

    /**
     * The link getters delegate to the parent, which must be a DSArea; any other parent type, or
     * none, throws.
     */
    public int getLinkCondition() {
        return ((DSArea) getParent()).getLinkCondition();
    }

    public int getLinkPage() {
        return ((DSArea) getParent()).getLinkPage();
    }

    public int getLinkComm() {
        return ((DSArea) getParent()).getLinkComm();
    }

    public Record getSynRecord() {
        return ((DSArea) getParent()).getSynRecord();
    }

    /**
     * The property source depends on UseDefault and on whether a base map field exists. When the
     * property is marked as changed by format, by other, or by business logic, its value is
     * uppercased into a key. That key is resolved through the parent area's level values if
     * present there, otherwise through the record's cell of that name via initialProperty.
     */
    public Propertiable getPropertyByName(String name, Record obj) {
        String tmp = null;
        Propertiable prop;
        if (((Boolean) this.template.getPropertyByName("UseDefault").getObject()).booleanValue()) {
            if (this.template.getBasedMapDBField() != null) {
                // Position, size and UseDefault always come from the field itself, even when a
                // base map field supplies everything else.
                if ((name.equals("X")) || (name.equals("Y")) || (name.equals("Width")) || (name.equals("Height")) || (name.equals("UseDefault"))) {
                    prop = super.getPropertyByName(name, obj);
                } else {
                    prop = this.template.getBasedMapDBField().getPropertyByName(name);
                    // A property the base map field does not have is returned as null.
                    if (prop != null) {
                        boolean one = prop.isChangeByOther();
                        boolean two = prop.isChagneByFmtt();
                        boolean three = prop.isChangeByBL();
                        if ((one) || (two) || (three)) {
                            Object o = null;
                            // Priority is format-driven value, then other-driven, then
                            // business-logic value; resolveParentProperty rebuilds the key in the
                            // same order.
                            if (two)
                                o = prop.getUnifiedObject();
                            else if (one)
                                o = prop.getObject();
                            else {
                                o = prop.getChangeByBL();
                            }
                            try {
                                // For example, a value of "amount" becomes the key "AMOUNT", which
                                // is used both for the parent lookup and for the record cell.
                                tmp = o.toString().toUpperCase();
                                DSArea parent = (DSArea) this.getParent();
                                if ((parent != null) && (parent.compLevelValues != null) && (parent.compLevelValues.size() > 0) && (parent.compLevelValues.containsKey(tmp)))
                                    return resolveParentProperty(name, parent,
                                            prop);
                                // A format-driven property with no record skips initialProperty,
                                // and the unresolved property is returned.
                                if ((!two) || (obj != null)) {
                                    Object obj2 = null;
                                    if ((obj2 == null) && (obj != null))
                                        obj2 = obj.getCell(tmp);

                                    return initialProperty(name, tmp, prop,
                                            (DbValue) obj2);
                                }
                            } catch (Exception ex) {
                                if (JRLog.isError(2))
                                    JRLog.error(2, ex);
                            }
                        }
                    }
                }
            } else {
                prop = this.template.getPropertyByName(name);

                boolean one = prop.isChangeByOther();
                boolean two = prop.isChagneByFmtt();
                boolean three = prop.isChangeByBL();
                if ((one) || (two) || (three)) {
                    Object o = null;
                    if (two)
                        o = prop.getUnifiedObject();
                    else if (one)
                        o = prop.getObject();
                    else {
                        o = prop.getChangeByBL();
                    }
                    try {
                        tmp = o.toString().toUpperCase();
                        DSArea parent = (DSArea) this.getParent();
                        if ((parent != null) && (parent.compLevelValues != null) && (parent.compLevelValues.size() > 0) && (parent.compLevelValues.containsKey(tmp)))
                            return resolveParentProperty(name, parent, prop);
                        if ((!two) || (obj != null)) {
                            Object obj2 = null;
                            if ((obj2 == null) && (obj != null))
                                obj2 = obj.getCell(tmp);

                            return initialProperty(name, tmp, prop, (DbValue) obj2);
                        }
                    } catch (Exception ex) {
                        if (JRLog.isError(2))
                            JRLog.error(2, ex);
                    }
                } else {
                    // A property with none of the change flags is looked up through the superclass
                    // with the record.
                    prop = super.getPropertyByName(name, obj);
                }
            }
        } else {
            prop = this.template.getPropertyByName(name);

            boolean one = prop.isChangeByOther();
            boolean two = prop.isChagneByFmtt();
            boolean three = prop.isChangeByBL();
            if ((one) || (two) || (three)) {
                Object o = null;
                if (two)
                    o = prop.getUnifiedObject();
                else if (one)
                    o = prop.getObject();
                else {
                    o = prop.getChangeByBL();
                }
                try {
                    tmp = o.toString().toUpperCase();
                    DSArea parent = (DSArea) this.getParent();
                    if ((parent != null) && (parent.compLevelValues != null) && (parent.compLevelValues.size() > 0) && (parent.compLevelValues.containsKey(tmp)))
                        return resolveParentProperty(name, parent, prop);
                    if ((!two) || (obj != null)) {
                        Object obj2 = null;
                        if ((obj2 == null) && (obj != null))
                            obj2 = obj.getCell(tmp);

                        return initialProperty(name, tmp, prop, (DbValue) obj2);
                    }
                } catch (Exception ex) {
                    if (JRLog.isError(2))
                        JRLog.error(2, ex);
                }
            } else {
                prop = super.getPropertyByName(name, obj);
            }
        }
        return prop;
    }

    /**
     * The key is rebuilt with the same value priority the caller uses: format-driven, then
     * other-driven, then business-logic values.
     */
    private Propertiable resolveParentProperty(String name, JRVisiableResult parent, Propertiable prop) {
        // This repeats the key lookup against the parent and takes the value from the parent's
        // level values; on failure the property passed in is returned.
        Object o;
        if (prop.isChagneByFmtt())
            o = prop.getUnifiedObject();
        else if (prop.isChangeByOther())
            o = prop.getObject();
        else
            o = prop.getChangeByBL();
        String tmp = o.toString().toUpperCase();
        try {
            if (parent.compLevelValues.containsKey(tmp))
                prop = parent.initialProperty(name, tmp, prop, (DbValue) parent.getCompLevelValue(tmp));
        } catch (Exception ex) {
            if (JRLog.isError(2))
                JRLog.error(2, ex);
        }
        return prop;
    }

    public String getText() {
        String text = null;
        DbValue value = getValue();
        // A null value shows the template's display-null text for this field, or "NULL" when that
        // text is null or its lookup throws.
        if ((value == null) || (value.isNull())) {
            text = null;
            try {
                if (this.getTemplate().getDisplayNull(this) == null)
                    text = "NULL";
                else {
                    text = this.getTemplate().getDisplayNull(this);
                }
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
            if (text == null) {
                text = "NULL";
            }
        } else {
            String dbgFmt = null;
            // The format source follows the same UseDefault and base-map precedence as
            // getPropertyByName.
            if (((Boolean) this.template.getPropertyByName("UseDefault").getObject()).booleanValue()) {
                if (this.getTemplate().getBasedMapDBField() != null) {
                    dbgFmt = this.getTemplate().getBasedMapDBField().getFormat(this);
                } else {
                    dbgFmt = this.getTemplate().getFormat(this);
                }
            } else {
                dbgFmt = this.getTemplate().getFormat(this);
            }

            // An empty format falls back to the SQL type's default format; a null format or the
            // word "null" skips formatting, and toString is used.
            if ("".equals(dbgFmt)) {
                dbgFmt = DataTypeUtils.getDefaultFormat(value.getSqlType());
            }

            if ((dbgFmt != null) && (!dbgFmt.equals("")) && (!dbgFmt.equalsIgnoreCase("null"))) {
                // Falls back to the JVM default time zone when none has been set.
                if (this.timeZone == null)
                    this.timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
                DbValueFormat fmts = null;
                try {
                    // If the format cannot be built, the value falls back to toString.
                    fmts = ReportFormat.getOneFormat(value.getSqlType(), dbgFmt, this.getLocale(), this.timeZone);
                } catch (Exception err) {
                    fmts = null;
                }

                if ((value instanceof DbArray)) {
                    // For array values, the ValueDelimiter property is passed through UpdLFString
                    // and then handed to the formatter.
                    String delimitor = (String) getPropertyByName("ValueDelimiter").getObject();
                    delimitor = UpdLFString.getUpdString(delimitor);
                    if (fmts != null)
                        text = fmts.format(value, delimitor);
                    else
                        text = value.toString();
                } else if (fmts != null)
                    text = fmts.format(value);
                else {
                    text = value.toString();
                }
            } else {
                text = value.toString();
            }

        }

        String str = null;

        // A mapping from nlsBundle takes priority, and any match found is recorded in nlsManager
        // as a self-defined mapping.
        if (this.nlsBundle != null) {
            str = this.nlsBundle.getDataMapped(text);
            if ((str != null) && (this.nlsManager != null)) {
                this.nlsManager.putSelfDefinedMapping(text, str);
            }
        } else {
            String fileName = null;
            // Otherwise the DataMappingFile property names a mapping; the communicator's manager
            // is used only when there is no nlsManager, the name is not empty and the field has a
            // parent.
            Propertiable prop = getPropertyByName("DataMappingFile");
            if (prop != null)
                fileName = (String) prop.getObject();
            if (fileName != null) {
                JFieldValueNLSManager manager = null;
                if (this.nlsManager != null) {
                    str = this.nlsManager.getFieldBindNLSValue(fileName, text);
                } else if ((fileName.length() != 0) && (getParent() != null)) {
                    manager = getCommunicator().getFieldNLSManager();
                    if (manager != null) {
                        str = manager.getFieldBindNLSValue(fileName, text);
                    }
                }
            }
        }
        // Mapped text replaces the formatted text only when a mapping was found.
        if (str != null) {
            text = str;
        }
        // With runtime conversion the stored encodings are used; otherwise they are read again
        // from the communicator on every call and stored. A value of -1 on either side skips
        // conversion.
        if (this.isRuntimeConvert) {
            if ((this.fromEncoding != -1) && (this.toEncoding != -1))
                text = Converter.convertString(text, this.fromEncoding, this.toEncoding);
        } else {
            Communicator communicator = getCommunicator();
            this.fromEncoding = communicator.getFromEncoding();
            this.toEncoding = communicator.getToEncoding();
            if ((this.fromEncoding != -1) && (this.toEncoding != -1))
                text = Converter.convertString(text, this.fromEncoding, this.toEncoding);

        }

        return text;
    }
}
