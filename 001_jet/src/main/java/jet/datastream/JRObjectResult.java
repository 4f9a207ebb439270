/*
 * Wraps one report template object as a rendered result and looks up its property values, swapping
 * in values from the current data record when a property is flagged as driven by a field, a
 * formula or business logic. Record lookup walks up the parent chain to the nearest group,
 * section, table row or body and asks it for its record. For page headers and footers, values come
 * from the page or subreport. The same class writes the object's model index, flag, link indexes
 * and properties to a data stream and reads them back. It also predicts the written size. The
 * template must be set, through read or setTemplate, before almost any other method works, because
 * object type and properties are delegated to it.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetImgProperty;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Containable;
import jet.util.JFieldValueNLSManager;
import jet.util.MiscTools;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.VersionControlable;

/******************************************************************************
 * JetReport Engine Object Result class <br>
 ******************************************************************************/

public class JRObjectResult implements PropertySetable, RecordLocation, Cloneable
{
    /**
     * Leaves all fields at their defaults; the template is null until read or setTemplate assigns
     * it, so getObjectType and the property accessors fail before that.
     */
    public JRObjectResult()
    {
    }

    /**
     * get model index of this object
     *
     * @return the model index
     */
    public short getTemplateIndex()
    {
        return modelIndex;
    }


    /**
     * set this object index
     *
     * @return void
     */
    public void setTemplateIndex(short index)
    {
        this.modelIndex = index;
    }

    /**
     * Returns the jetobject this result is reference to.
     *
     * @return the DSTemplatible object
     */
    public DSTemplatible getTemplate()
    {
        return template;
    }

    /**
     * get UDOName of this object
     *
     * @return java.lang.String : UDO instance name
     */
    public String getJetObjInstName()
    {
        // Delegates to the template, so it needs a template already attached.
        return getTemplate().getInstName();
    }

    /**
     * Set the jetobject to a UDO
     *
     * @return void
     */
    public void setTemplate( DSTemplatible template)
    {
        this.template = template;
    }

    /**
     * The parent set here is what getSection, getTableRow and the record lookups climb through. A
     * parent that is not a JRObjectResult ends those walks.
     */
    public void setParent(Containable parent)
    {
        this.parent = parent;
    }

    public Containable getParent()
    {
        return parent;
    }

    /**
     * The object type comes from the template, not from this result; the record walks and the
     * write format both branch on it.
     */
    public int getObjectType()
    {
        return template.getObjectType();
    }

    /**
     * get UDOName of this jetobjectresult 's UDO
     *
     * @return java.lang.String : UDO instance name
     */
    public final String getUDOName()
    {
        // Assumes the template has a UDOName property whose object is a String.
        return (String)template.getPropertyByName("UDOName").getObject();
    }

    //********************** Accessing to Propertiables ********************

    @Override
    public final Hashtable getProperties()
    {
        return template.getProperties();
    }

    /**
     * Obtain Properiable value by name dynamically
     *
     * @param property : property name in propNameTable
     * @return jet.util.Propertiable object
     */
    @Override
    public Propertiable getPropertyByName(String property)
    {
        // Passing a null record makes the two-argument form choose a record itself, based on the
        // current thread.
        return getPropertyByName(property, null);
    }


    /**
     * True when any of the three change flags is set on a non-null property. Those flags are
     * exactly the cases in which getPropertyByName replaces the template value with a record
     * value.
     */
    public boolean isChangeByF(Propertiable p)
    {
        boolean changed = false;
        if(p != null)
            changed = p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL();
        return changed;
    }


    /**
     * Obtain Properiable value by name dynamically
     *
     * @param property : property name in propNameTable
     * @return jet.util.Propertiable object
     */
    public Propertiable getPropertyByName( String property,
        Record record)
    {
        // The template property is returned as is unless one of its change flags is set. Otherwise
        // its stored value names a record column, and a fresh property of the same class is filled
        // from that column and returned. The template's own property object is not overwritten.
        Propertiable p = template.getPropertyByName(property);

        if (p != null) {
            boolean changeFlag = p.isChangeByOther();
            boolean fmttFlag = p.isChagneByFmtt();
            boolean changeFlag2 = p.isChangeByBL();

            // Flag priority is formula first, then changed by other, then business logic. The
            // chosen flag decides which stored object holds the column name.
            if (changeFlag || fmttFlag || changeFlag2)
            {
                Object oValue = null;
                if (fmttFlag)
                    oValue = p.getUnifiedObject();
                else if (changeFlag)
                    // get from property value
                    oValue = p.getObject();
                else
                {
                    oValue = p.getChangeByBL();
                }

                try
                {
                    // With no record supplied, a thread whose name contains "paging" gets the
                    // synchronized record, and every other thread gets the newest current record.
                    if(record == null)
                        if(Thread.currentThread().getName().indexOf("paging") != -1)
                            record = getSynRecord();
                        else
                            record = getRecord();
                    if(fmttFlag)
                    {
                        // A formula-driven property with no record to read from falls back to the
                        // unchanged template property.
                        if(record == null)
                            return p;
                    }
                    // get the value from record
                    DbValue dv = null;
                    // Column names are looked up in upper case. A stored value "amount" reads cell
                    // "AMOUNT".
                    String vStr = oValue.toString().toUpperCase();
                    int sectionType = 0;

                    // The section is looked up once and cached in the field, so later calls reuse
                    // it even if the tree changes.
                    if(section == null)
                        section = getSection();
                    if(section != null)
                        sectionType = section.getObjectType();
                    // page footer, page header, subreport page footer, subreport page header
                    if(sectionType == 517 ||
                        sectionType == 514 ||
                        sectionType == 2564 ||
                        sectionType == 2563
                        )
                    {
                        // In page headers and footers and their subreport forms, page-level values
                        // are tried first; the record cell is used only if the page returns
                        // nothing.
                        dv = getPagelevel(vStr, sectionType);
                    }
                    if(dv == null)
                        dv = record.getCell(vStr);

                    int tag = 0;
                    boolean doTag = false;
                    // The integer tag of a PropertyValue is carried over to the new instance,
                    // because newInstance starts from defaults.
                    if (p instanceof PropertyValue)
                    {
                        tag = ((PropertyValue)p).tag;
                        doTag = true;
                    }

                    Propertiable r = p;
                    // Creates the replacement by reflection, so every property class used here
                    // needs an accessible no-argument constructor. The original stays in r so its
                    // normal value can serve as a fallback.
                    p = (Propertiable)p.getClass().newInstance();
                    if(p instanceof JetImgProperty)
                        ((JetImgProperty)p).setPath(((JetImgProperty)r).getPath());
                    if (doTag)
                    {
                        ((PropertyValue)p).tag = tag;
                    }

                    // A null cell is only traced when advanced logging is on; it does not stop
                    // processing.
                    if(dv.isNull() && JRLog.isAd())
                        JRLog.print("Trace info" + "\n" + "property " + property + ", value " + vStr + " is null");
                    // A null cell normally restores the template's normal value. The Format
                    // property still takes the cell text, so a null format is applied rather than
                    // the default.
                    if (!dv.isNull() || property.equals("Format"))
                    {
                        // Binary cells are treated as encoded image bytes. The image is built by
                        // the default toolkit and waited for through a MediaTracker, so the
                        // property holds a fully loaded image.
                        if (dv instanceof DbBinary)
                        {
                            // get the byte[]
                            byte[] b = ((DbBinary)dv).get();
                            Image img = null;
                            // now create the image
                            if (b != null)
                                img = Toolkit.getDefaultToolkit().createImage(b);
                            // The throwaway Canvas only serves as the component the MediaTracker
                            // requires.
                            MediaTracker mt = new MediaTracker(new Canvas());
                            mt.addImage(img, 0);
                            try {
                                mt.waitForID(0);
                            } catch(InterruptedException ie) {
                                if(JRLog.isError(2))
                                    JRLog.error(2,ie);
                            }
                            // set the image object in p
                            p.setObject(img);
                        }
                        else
                        {
                            // Geometry values in the record are parsed as a double in inches, for
                            // example "1.5", and converted to pixels before being stored as
                            // integer text.
                            if(property.equals("X") ||
                               property.equals("Y") ||
                               property.equals("Width") ||
                               property.equals("Height")
                               )
                                p.set(Integer.toString(Unit.convertInchToPixel((Double.valueOf(dv.toString())).doubleValue())));
                            else {
                                // A formula-driven font size is stored as a unit value: as plain
                                // text when the property is a PropertyValue, otherwise through
                                // JetUnitNumber.setUnitValue.
                                if(fmttFlag && property.equalsIgnoreCase("FontSize")){
                                    if(doTag)
                                        p.set(dv.toString()); // Unit value
                                    else
                                        ((JetUnitNumber)p).setUnitValue(dv.toString());
                                }else if (dv instanceof DbChar &&
                                          (property.equals("DisplayNull") || property.equals("Text"))) {
                                    // Text and DisplayNull from character cells go through get,
                                    // which subclasses can override to post-process the string.
                                    p.set(get((DbChar)dv));
                                }else if(property.equals("TopLine") || property.equals("BottomLine") ||
                                         property.equals("LeftLine") || property.equals("RightLine")){
                                    // Border line properties are parsed into an Integer object, so
                                    // the cell text must be a whole number or the catch below
                                    // handles it.
                                    p.setObject(new Integer(dv.toString()));
                                }
                                else
                                    p.set(dv.toString());
                            }
                        }
                    }
                    else
                    {
                        // A null cell restores the normal value of the original template property.
                        p.setObject(r.getNormalObject());
                    }
                    // record the changed object into itself
                    p.setChangeByObject(p.getObject());
                    // The resolved value is stored back on the new instance under the flag that
                    // caused the lookup. Business logic is recorded only when no formula flag is
                    // set.
                    if(fmttFlag)
                    {
                        p.setChangeByFmtt(p.getObject());
                    }
                    else if (changeFlag2)
                    {
                        p.setChangeByBL(p.getObject());
                    }
                }
                catch (Exception e)
                {
                    // Any failure, such as a missing record, a bad number or a reflection error,
                    // is logged at level 2. Whatever p holds at that point is then returned,
                    // either the template property or the partly filled new instance.
                    if(JRLog.isError(2))
                        JRLog.error(2,e);
                }
            }
        }
        return p;
    }

    /**
     * Picks the page or subreport that owns the page sections. If the direct parent is neither,
     * the owner is taken to be the section's parent. Footers read footer-level values and headers
     * read header-level values. Null is returned for other section types or other owners, and the
     * caller then reads the record cell.
     */
    protected DbValue getPagelevel(String vStr, int sectionType)
    {
        Containable p = parent;
        // Relies on the cached section field being set when the direct parent is not a page or
        // subreport.
        if(! (p instanceof DSPage) && !(p instanceof DSSubReport))
            p = section.getParent();
        DbValue dv;
        // page footer or subreport page footer
        if(sectionType == 517 ||
           sectionType == 2564){
            if(p instanceof DSPage){
                dv = (DbValue)((DSPage)p).getFLevelValue(vStr);
                return dv;
            }
            else {
                if(p instanceof DSSubReport){
                    dv = (DbValue)((DSSubReport)p).getFLevelValue(vStr);
                    return dv;
                }
            }

        }
        // page header or subreport page header
        else if(sectionType == 514 ||
                sectionType == 2563){
            if(p instanceof DSPage){
                dv = (DbValue)((DSPage)p).getHLevelValue(vStr);
                return dv;
            }
            else {
                if(p instanceof DSSubReport){
                    dv = (DbValue)((DSSubReport)p).getHLevelValue(vStr);
                    return dv;
                }
            }
        }
        return null;
    }

    /**
     * Hook for character cell text; the base version returns the cell text unchanged.
     */
    protected String get(DbChar dv)
    {
        String value = dv.toString();
        return value;
    }

    /**
     * Maps the numeric property index to its name, so indexed access gets the same record
     * substitution as access by name.
     */
    @Override
    public final Propertiable getProperty(short index)
    {
        return getPropertyByName(PropertyMapTable.getPropertyName(index));
    }

    //******************************************************************

    /**
     * get the synchronized record of this jet object
     *
     * @return the synchronized record
     */

    public Record getSynRecord()
    {
        Containable parent;
        DSSection section;

        // Walks from this object up through JRObjectResult parents to the first container that
        // owns a synchronized record. Null is returned when the chain ends at a non-JRObjectResult
        // parent before any such container is found.
        JRObjectResult p = this;
        while(p != null)
        {
            int type = p.template.getObjectType();


            // A group answers for itself, without walking.
            if(this instanceof DSGroup)
                return ((DSGroup)this).getSynRecord();


            // section or subreport section
            if ((type & 0x200) ==
                0x200 ||
                (type & 0xa00) ==
                0xa00)
            {
                // page footer or page header: take the record of the body
                if(type == 517 ||
                   type == 514
                   )
                {
                    // Page headers and footers have no rows of their own, so they borrow the
                    // synchronized record of the body in the page, or of the subreport body in a
                    // subreport. Only types 514 and 517 take this path.
                    Containable c = p.getParent();
                    if(c instanceof DSPage)
                        return (JRecord) searchBodyInPage((DSPage)c).getSynRecord();
                    else
                        return (JRecord) searchBodyInSubReport((DSSubReport)c).getSynRecord();
                }
                // Other sections go through validateDSSection, which may swap in the page header
                // or footer instance depending on the template's record location.
                section = (DSSection) p;
                Record jr = validateDSSection(section).getSynRecord();
                return jr;
            }
            // table row
            else if ((type & 0x1000000) ==
                     0x1000000)
            {
                Record jr = ((DSTableRow)p).getSynRecord();
                return jr;
            }
            // body
            else if (type == 262177)
            {
                DSBody body = (DSBody) p;
                Record jr = body.getSynRecord();
                return  jr;
            }
            else
            {
                // Objects that own no record defer to their parent; the loop continues only while
                // the parent is a JRObjectResult.
                parent = p.getParent();
                if(parent instanceof JRObjectResult)
                {
                    p = (JRObjectResult)parent;
                    continue;
                }
            }
            break;
        }
        return null;
    }

    /**
     * Returns the first child of the page with the body type, reading the page's children
     * directly, or null when the page has none.
     */
    protected DSBody searchBodyInPage(DSPage c)
    {
        DSBody body;
        int size = c.children.size();
        for(int i = 0; i < size; i++)
        {
            JRObjectResult r = (JRObjectResult) c.children.elementAt(i);
            if(r.getObjectType() == 262177)
            {
                body = (DSBody) r;
                return body;
            }
        }
        return null;
    }

    /**
     * get a record which can be used to do some calculation of this jet object
     *
     * @return the calculation record
     */

    public JRecord getCalculateRecord()
    {
        Containable parent;
        DSSection section;
        JRecord jr;

        // Follows the same upward walk as getSynRecord, but page headers and footers get no body
        // redirect here; their validated section answers directly.
        JRObjectResult p = this;
        int type = 0;
        while(p != null)
        {
            type = p.template.getObjectType();

            if(this instanceof DSGroup)
                return ((DSGroup)this).getCalculateRecord();

            // section or subreport section
            if ((type & 0x200) ==
                0x200 ||
                (type & 0xa00) ==
                0xa00)
            {
                section = (DSSection) p;
                jr = validateDSSection(section).getCalculateRecord();
                return jr;
            }
            // table row
            else if ((type & 0x1000000) ==
                     0x1000000)
            {
                jr = ((DSTableRow)p).getCalculateRecord();
                return jr;
            }
            // body
            else if (type == 262177)
            {
                // A body supplies its synchronized record, cast to JRecord, as the calculation
                // record.
                DSBody body = (DSBody) p;
                jr = (JRecord)body.getSynRecord();
                return  jr;
            }
            else
            {
                parent = p.getParent();
                if(parent instanceof JRObjectResult)
                {
                    p = (JRObjectResult)parent;
                    continue;
                }
            }
            break;
        }
        return null;
    }

    /**
     *
     * get a newest record which contains the current row of jet object
     *
     * @return the current record
     */

    public JRecord getRecord()
    {
        Containable parent;
        DSSection section;
        JRecord jr;

        // Same walk as getSynRecord, but each container is asked for its newest current record
        // instead of the synchronized one.
        JRObjectResult p = this;
        int type = 0;
        while(p != null)
        {
            type = p.template.getObjectType();

            if(this instanceof DSGroup)
                return ((DSGroup)this).getRecord();

            // section or subreport section
            if ((type & 0x200) ==
                0x200 ||
                (type & 0xa00) ==
                0xa00)
            {
                // page footer or page header: take the record of the body
                if(type == 517 ||
                   type == 514
                   )
                {
                    // Header and footer objects read the body's current record, so they see the
                    // latest row rather than the synchronized one.
                    Containable c = p.getParent();
                    if(c instanceof DSPage)
                        return searchBodyInPage((DSPage)c).getRecord();
                    else
                        return searchBodyInSubReport((DSSubReport)c).getRecord();
                }
                section = (DSSection) p;
                jr = validateDSSection(section).getRecord();
                return jr;
            }
            // table row
            else if ((type & 0x1000000) ==
                     0x1000000)
            {
                jr = ((DSTableRow)p).getRecord();
                return jr;
            }
            // body
            else if (type == 262177)
            {
                DSBody body = (DSBody) p;
                jr = body.getRecord();
                return  jr;
            }
            else
            {
                parent = p.getParent();
                if(parent instanceof JRObjectResult)
                {
                    p = (JRObjectResult)parent;
                    continue;
                }
            }
            break;
        }
        return null;
    }

    /**
     * Returns the first child of the subreport with the subreport body type, or null if there is
     * none.
     */
    protected DSSubBody searchBodyInSubReport(DSSubReport c)
    {
        DSSubBody body;
        Vector children = c.getChildren();
        int size = children.size();
        for(int i = 0; i < size; i++)
        {
            JRObjectResult r = (JRObjectResult) children.elementAt(i);

            // subreport body
            if(r.getObjectType() == 262182)
            {
                body = (DSSubBody) r;
                return body;
            }
        }
        return null;
    }

    /**
     * Cached nearest section, filled lazily by getPropertyByName, getDbValue and getResolution. It
     * is transient and is not copied by dup.
     */
    transient DSSection section = null;
    /**
     *
     * This method returns JetReport resolution.
     *
     * @return resolution of JetReport at the moment
     */
    public int getResolution()
    {
        // Resolution comes from the nearest section, the nearest body's communicator, or, failing
        // both, the global Unit resolution.
        JRObjectResult section = findBodyOrSection(this);

        if (section != null)
        {
            if(section instanceof DSSection)
            {
                // Side effect: also fills the section cache used by the property lookups.
                this.section = (DSSection) section;

                return ((DSSection)section).getResolution();
            }
            else if(section.getObjectType() == 262177)
                return ((DSBody)section).getDataStream().getCommunicator().getResolution();
        }

        return Unit.getResolution();
    }

    /**
     * Delegates up the parent chain, so some ancestor must override it. The parent must be a
     * JRObjectResult or the cast fails.
     */
    public Communicator getCommunicator()
    {
        return ((JRObjectResult)getParent()).getCommunicator();
    }

    /**
     * Returns the first body-typed ancestor or the first section, validated, whichever is met
     * first going up. It casts each parent to JRObjectResult, so the chain must end in null.
     */
    private JRObjectResult findBodyOrSection(JRObjectResult jet)
    {
        JRObjectResult result = null;
        JRObjectResult p = jet;
        while(p != null)
        {
            if (p.getObjectType() == 262177)
                return p;
            else if (p instanceof DSSection)
            {
                result = validateDSSection((DSSection)p);
                return result;
            }

            p = (JRObjectResult) p.getParent();
        }
        return result;
    }

    /**
     * Asks the template where this object's record comes from. Location 2 replaces the section
     * with the last page footer or subreport page footer in the owning page or subreport. Location
     * 1 replaces it with the first page header. Any other value, or no match, keeps the given
     * section.
     */
    protected DSSection validateDSSection(DSSection section)
    {
        // check if the section is header or footer , if yes and the record is from group , get the instance
        int location = 0;
        try{
            // A failure here is logged and leaves location at 0, which keeps the section
            // unchanged.
            location = getTemplate().getRecordLocation(this);
        }catch(Exception e){
            if(JRLog.isError(2))
                JRLog.error(2,e);
        }

        if(location != 0)
        {
            Containable p = section.getParent();
            if(p != null && (p instanceof DSPage || p instanceof DSSubReport))
            {
                Vector v = p.getChildren();
                if(location == 2)
                {
                    JRObjectResult sec;
                    // The search runs backwards, so the footer nearest the end of the children
                    // list wins.
                    for(int j = v.size() - 1; j >= 0; j--)
                    {
                        sec = (JRObjectResult)v.elementAt(j);
                        // page footer or subreport page footer
                        if(sec.getObjectType() == 517 ||
                           sec.getObjectType() == 2564)
                        {
                            section = (DSSection)v.elementAt(j);
                            break;
                        }
                    }
                }
                else if(location == 1)
                {
                    // The search runs forwards and matches only type 514; subreport page headers
                    // are not picked here.
                    JRObjectResult sec;
                    for(int j = 0; j < v.size(); j++)
                    {
                        sec = (JRObjectResult)v.elementAt(j);
                        // page header
                        if(sec.getObjectType() == 514)
                        {
                            section = (DSSection)sec;
                            break;
                        }
                    }
                }
            }
        }

        return section;
    }

    /**
     * Returns the nearest ancestor section, including this object, after validateDSSection, or
     * null when the parent chain leaves JRObjectResult first.
     */
    public final DSSection getSection()
    {
        JRObjectResult result = null;

        JRObjectResult p = this;
        while(p != null)
        {
            if(p instanceof DSSection)
            {
                result = validateDSSection((DSSection)p);
                break;
            }
            Containable pp = p.getParent();
            if(pp instanceof JRObjectResult)
                p = (JRObjectResult) pp;
            else
                break;
        }
        return (DSSection)result;
    }

    /**
     * Returns the nearest enclosing table row, which may be this object, or null. Unlike
     * getSection, it does no validation.
     */
    public final DSTableRow getTableRow()
    {
        JRObjectResult result = null;

        JRObjectResult p = this;
        while(p != null)
        {
            if(p instanceof DSTableRow)
            {
                result = p;
                break;
            }
            Containable pp = p.getParent();
            if(pp instanceof JRObjectResult)
                p = (JRObjectResult) pp;
            else
                break;
        }
        return (DSTableRow)result;
    }

    /**
     * Reads in the order write produces, but starts at the model index; the type int that write
     * emits first is not consumed here. References read only their properties.
     */
    public final void read(DataInput stream, DSDataStreamable ds) throws IOException, JRStopEngineException
    {
        if(this instanceof DSReference)
        {
            readProperties(stream, ds);
            return;
        }

        // The model index selects the template from the data stream, and the NLS manager is
        // attached before properties are read.
        modelIndex = stream.readShort();
        template = ds.getTemplate(modelIndex);
        setNLSManager(ds.getNlsManager());
        flag = stream.readByte();
        // Link indexes are read only when the stream reports its version and that version is zero
        // or at least the threshold shown. Otherwise the fields keep their earlier values, -1 on a
        // new object.
        if(template.isLinkable())
        {
            if(stream instanceof VersionControlable)
            {
                int version = ((VersionControlable)stream).getVersion();
                if(version >= 131073 ||
                   version == 0)
                {
                    linkedCommIdx = stream.readInt();
                    linkedPageIdx = stream.readInt();

                }
                if(version >= 131081 || version == 0)
                    linkedCondition = stream.readInt();
            }
        }
        else if(template.getObjectType() == 41)
        {
            // Objects of type 41 always have a VersionControlable stream cast here, and read all
            // three link fields when the version allows.
            int version = ((VersionControlable)stream).getVersion();
            if(version >= 262416 || version == 0)
            {
                linkedCommIdx = stream.readInt();
                linkedPageIdx = stream.readInt();
                linkedCondition = stream.readInt();
            }
        }
        // Subclasses read their own fields in readProperties, after the common header.
        readProperties(stream, ds);
    }

    /**
     * Layout: type int, then, except for references, the model index short, flag byte, three link
     * ints for linkable or type 41 objects, then properties. beforeWrite runs first so subclasses
     * can prepare state.
     */
    public void write(DataOutput stream) throws IOException
    {
        beforeWrite();
        int type = getObjectType();
        stream.writeInt(type);

        if(this instanceof DSReference)
        {
            writeProperties(stream);
            return;
        }

        stream.writeShort(modelIndex);
        stream.writeByte(flag);

        if(template.isLinkable())
        {
            stream.writeInt(linkedCommIdx);
            stream.writeInt(linkedPageIdx);
            stream.writeInt(linkedCondition);

        }
        else if(template.getObjectType() == 41)
        {
            stream.writeInt(linkedCommIdx);
            stream.writeInt(linkedPageIdx);
            stream.writeInt(linkedCondition);
        }

        // properties of these objects are written length-prefixed
        ByteArrayOutputStream bos = null;
        DataOutput dos = null;
        // For types with bit 0x1000 set, properties are first buffered in memory so that their
        // byte count can be written as an int ahead of them. The stream variable is redirected to
        // the buffer for writeProperties.
        if((type & 0x1000) != 0)
        {
            bos = new ByteArrayOutputStream();
            dos = stream;
            stream = new DataOutputStream(bos);
        }

        writeProperties(stream);

        // Writes the 4-byte length and then the buffered bytes to the real stream.
        if(dos != null)
        {
            byte[] bb = bos.toByteArray();
            dos.writeInt(bb.length);
            dos.write(bb);
        }
    }

    /**
     * Extra bytes for length-prefixed types: 4 for the prefix, plus the serialized properties
     * measured by writing them to a scratch buffer. Property bytes are not counted for
     * JRVisiableResult instances. Other types return 0.
     */
    protected int propLength()
    {
        int length = 0;

        if((getObjectType() & 0x1000) != 0)
        {
            length += 4; // keep the buffer size
            try{
            if(!(this instanceof JRVisiableResult))
            {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream os = new DataOutputStream(bos);
                writeProperties(os);
                length += bos.size();
                bos.close();
                os.close();
            }
            }catch(IOException e) {
                if(JRLog.isError(2))
                    JRLog.error(2,e);
            }
        }
        return length;
    }

    /**
     * Mirrors write: 4 bytes of type, plus 3 for the short and the byte, plus 12 for the three
     * link ints when they are written. A linkable object with a length-prefixed type and 20
     * property bytes gives 4+3+12+4+20 = 43.
     */
    int length()
    {
        int length = 4;

        if(this instanceof DSReference)
        {
            length += propLength();
            return length;
        }

        length += 3;
        if(template.isLinkable() || template.getObjectType() == 41)
            length += 12;
        length += propLength();
        return length;
    }

    /**
     * Empty hooks in the base class; subclasses fill in property reading, property writing,
     * pre-write preparation and dumping.
     */
    protected void readProperties(DataInput stream, DSDataStreamable ds) throws IOException, JRStopEngineException
    {
    }

    protected void writeProperties(DataOutput stream) throws IOException
    {
    }

    protected void beforeWrite()
    {
    }

    public void dump(PrintStream ps)
    {
    }

    /**
     * Sets all three link fields together; write emits them only for linkable or type 41
     * templates.
     */
    public void setLink(int comm, int page, int cond)
    {
        linkedCommIdx = comm;
        linkedPageIdx = page;
        linkedCondition = cond;

    }

    public int getLinkCondition()
    {
        return linkedCondition;
    }

    public int getLinkPage()
    {
        return linkedPageIdx;
    }

    public int getLinkComm()
    {
        return linkedCommIdx;
    }

    @Override
    public Object clone()
    {
        // Builds a base-class instance and copies the shared fields into it through dup.
        JRObjectResult o = new JRObjectResult();
        return dup(o);
    }

    /**
     * Copies the field values into the target. Template and parent are shared by reference, while
     * dirty and the cached section are not copied.
     */
    public JRObjectResult dup(JRObjectResult to)
    {
        to.modelIndex = modelIndex;
        to.flag = flag;
        to.template = template;
        to.parent = parent;
        to.linkedCommIdx = linkedCommIdx;
        to.linkedPageIdx = linkedPageIdx;
        to.linkedCondition = linkedCondition;
        return to;
    }

    public void setDirty(boolean d)
    {
        this.dirty = d;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    /**
     * Counts the bytes DataOutput.writeUTF uses for the characters, without its 2-byte length
     * prefix. Chars 1 to 0x7F take one byte, char 0 and chars up to 0x7FF take two, and higher
     * chars take three. For example, "a", "é", "€" give 1+2+3 = 6.
     */
    public static int UTFLength(String str)
    {
        int strlen = str.length();
        int utflen = 0;

        char[] charr = new char[strlen];

        str.getChars(0, strlen, charr, 0);

        int c ;
        for(int i = 0; i < strlen; i++)
        {
            c = charr[i];
            if(c >= 0x0001 && c <= 0x007F)
                utflen++;
            else if(c > 0x07FF)
                utflen += 3;
            else
                utflen += 2;
        }
        return utflen;
    }



    /**
     * Empty in the base class; read calls it so subclasses can keep the data stream's NLS manager.
     */
    public void setNLSManager(JFieldValueNLSManager nlsManager) {

    }



    /**
     * Index of this object's template in the data stream; read uses it to look the template up
     * again.
     */
    protected short modelIndex;
    protected byte flag;
    /**
     * Template and parent are transient; read restores the template, and the parent must be set
     * again by its container.
     */
    protected transient DSTemplatible template;
    transient Containable parent;
    /**
     * Link fields start at -1 until read or setLink assigns them.
     */
    protected int linkedCommIdx = -1, linkedPageIdx = -1, linkedCondition = -1;
    protected boolean dirty;

    /**
     * Reads the named column from the synchronized record. A null value or null cell returns the
     * default. With isUnit the text is parsed as inches and converted to report units; otherwise
     * the cell must be a DbNumber.
     */
    public int getInt(String property, boolean isUnit, int defValue)
    {
        DbValue value = getDbValue(property, null);
        if (value != null && !value.isNull()) {
            if (isUnit) {
                return Unit.convertInchToUnit(Double.valueOf(value.toString()));
            }
            return ((DbNumber)value).intValue();
        }
        return defValue;
    }

    public int getInt(String property, boolean isUnit, Record rec, int defValue)
    {
        DbValue value = getDbValue(property, rec);
        if (value != null && !value.isNull()) {
            if (isUnit) {
                return Unit.convertInchToUnit(Double.valueOf(value.toString()));
            }
            return ((DbNumber)value).intValue();
        }
        return defValue;
    }

    /**
     * The cell must be a DbBit; a null value or null cell yields the default.
     */
    public boolean getBoolean(String property, boolean defValue)
    {
        DbValue value = getDbValue(property, null);
        if (value != null && !value.isNull()) {
            return ((DbBit)value).get();
        }
        return defValue;
    }

    public boolean getBoolean(String property, Record rec, boolean defValue)
    {
        DbValue value = getDbValue(property, rec);
        if (value != null && !value.isNull()) {
            return ((DbBit)value).get();
        }
        return defValue;
    }

    public String getString(String property, String defValue)
    {
        DbValue value = getDbValue(property, null);
        if (value != null && !value.isNull()) {
            return value.toString();
        }
        return defValue;
    }

    public String getString(String property, Record rec, String defValue)
    {
        DbValue value = getDbValue(property, rec);
        if (value != null && !value.isNull()) {
            return value.toString();
        }
        return defValue;
    }

    /**
     * Cell text is mapped to a Color by MiscTools; a missing value yields the default.
     */
    public Color getColor(String property, Color defValue)
    {
        DbValue value = getDbValue(property, null);
        if (value != null && !value.isNull()) {
            return MiscTools._mapStringToColor(value.toString());
        }
        return defValue;
    }

    public Color getColor(String property, Record rec, Color defValue)
    {
        DbValue value = getDbValue(property, rec);
        if (value != null && !value.isNull()) {
            return MiscTools._mapStringToColor(value.toString());
        }
        return defValue;
    }

    /**
     * Resolves a property name directly as a record column. It uses the same page-level-first rule
     * as getPropertyByName, but has no property flags and no thread-name check.
     */
    public DbValue getDbValue(String property, Record rec)
    {
        DbValue dv = null;
        try
        {
            // Without a record, the synchronized record is always used here.
            if(rec == null)
                rec = getSynRecord();
            // The property name itself is upper-cased as the column name, so "width" reads
            // "WIDTH".
            final String vStr = property.toUpperCase();
            int sectionType = 0;

            if(section == null)
                section = getSection();
            if(section != null)
                sectionType = section.getObjectType();
            // page footer, page header, subreport page footer, subreport page header
            if(sectionType == 517 ||
                    sectionType == 514 ||
                    sectionType == 2564 ||
                    sectionType == 2563
                    )
            {
                dv = getPagelevel(vStr, sectionType);
            }
            if(dv == null) {
                dv = rec.getCell(vStr);
            }
        }
        catch (Exception e)
        {
            // Any failure, including a null record from the walk, is logged, and null is returned,
            // which makes the typed getters fall back to their defaults.
            if(JRLog.isError(2))
                JRLog.error(2, e);
        }
        return dv;
    }
}
