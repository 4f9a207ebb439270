/*
 * A container result for one report section, bound to one record of a data stream through
 * recordIndex. readProperties may swap the stream for a branch stream named by the template's
 * BranchIdx property before the inherited properties are read. The section then serves its record,
 * its calculation record and its synchronised record from that stream. Sections of object type 515
 * or 518 also store group values, and groupLevel drives the group lookups that getAvailableValues
 * and getGroupPath make through the record model's Groupable. Reading depends on the stream
 * version, while writing always uses the current layout.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.naming.PropertyNameConstant;
import jet.util.Containable;
import jet.util.DbValueComparer;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSSection extends DSContainer {


    private boolean splitFinished = true;
    public  boolean getSplitFinishStatus(){return splitFinished;}
    public void setSplitFinishStatus(boolean splitFinished){this.splitFinished=splitFinished;}
    protected int recordIndex;
    protected DSDataStreamable dataStream;
    /**
     * Stays -1 unless the stream carries a group level.
     */
    public int groupLevel = -1;
    public DbValue groupValue;
    public DbValue fullGroupValue;
    /**
     * -1 makes paint use the full bounds width for the bottom line.
     */
    int bottomLineWidth = -1;
    /**
     * Built on the first getAvailableValues call and cached from then on.
     */
    private ArrayList availableValues;

    public void setDataStream(DSDataStreamable stream) {
        this.dataStream = stream;
    }

    public DSDataStreamable getDataStream() {
        return dataStream;
    }

    public Communicator getCommunicator() {
        return getDataStream().getCommunicator();
    }

    public JRecord getRecord() {
        return dataStream.getRecord(recordIndex);
    }
    public JRecord getCalculateRecord() {
        return dataStream.getCalculateRecord(recordIndex);
    }

    public final int getResolution() {
        return dataStream.getCommunicator().getResolution();
    }

    public Record getSynRecord() {
        return dataStream.getSynRecord(recordIndex);
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(int idx) {
        recordIndex = idx;
    }

    protected void readProperties(DataInput dinput, DSDataStreamable was)
            throws IOException, JRStopEngineException {
        int branchId;
        this.dataStream = was;
        // Without a BranchIdx property, or with a negative one, the section keeps the stream it
        // was read from.
        Propertiable pp = template.getPropertyByName("BranchIdx");
        if (pp != null) {
            branchId = ((Integer) pp.getNormalObject()).intValue();
        } else {
            branchId = -1;
        }
        if (branchId > -1) {
            this.dataStream = was.getCommunicator().getDataStream(was,
                branchId);
        }
        // Inherited properties are read against the possibly switched stream, so they resolve in
        // the branch stream.
        super.readProperties(dinput, this.dataStream);
        recordIndex = dinput.readInt();
        int type = getObjectType();
        if (type == 515 || type == 518) {
            groupValue = DSOtherField.readDbValue(dinput);
        }
        if (dinput instanceof VersionControlable) {
            int version = ((VersionControlable)dinput).getVersion();
            // A group level is present only from version 8 on, or in version 0. It is an int
            // before version 262176 and a short after it.
            if ((version >= 8) || version == 0) {
                if (version < 262176 && version != 0) {
                    groupLevel = dinput.readInt();
                } else {
                    groupLevel = dinput.readShort();
                }
            }
            // Only version 131088 carries an extra UTF string, which is read and thrown away.
            if (version == 131088) {
                dinput.readUTF();
            }
            // Streams written before version 131102 need recordIndex shifted by one
            if ((version < 131102) && version != 0) {
                recordIndex++;
            }
        }
        if (type == 515) {
            int version = ((VersionControlable) dinput).getVersion();
            // The full group value of a type 515 section exists from version 131086 on, or in
            // version 0.
            if ((version >= 131086) || version == 0) {
                fullGroupValue = DSOtherField.readDbValue(dinput);
            }
        }
    }

    /**
     * Always writes the current layout: groupLevel as a short and no UTF string.
     */
    protected void writeProperties(DataOutput doutput) throws IOException {
        super.writeProperties(doutput);
        doutput.writeInt(recordIndex);
        int type = getObjectType();
        if (type == 515 || type == 518) {
            DSOtherField.writeDbValue(doutput, groupValue);
        }
        doutput.writeShort(groupLevel);
        if (type == 515) {
            DSOtherField.writeDbValue(doutput, fullGroupValue);
        }
    }

    /**
     * 4 bytes for the recordIndex int and 2 for the groupLevel short, plus the group value
     * lengths, mirroring writeProperties.
     */
    protected int propLength() {
        int length = super.propLength();
        length += 4;
        length += 2;
        int type = getObjectType();
        if (type == 515 || type == 518) {
            length += DSOtherField.getDbValueLength(groupValue);
        }
        if (type == 515) {
            length += DSOtherField.getDbValueLength(fullGroupValue);
        }
        return length;
    }

    /**
     * Two sections are equal when they have the same record index and the identical template
     * instance; the template is compared with ==.
     */
    public boolean equals(Object obj) {
        if (obj instanceof DSSection) {
            DSSection section = (DSSection) obj;
            if (section.getRecordIndex() == recordIndex &&
                    section.getTemplate() == getTemplate()) {
                return true;
            }
        }
        return false;
    }

    public Object clone() {
        return dup(new DSSection());
    }

    public DSSection dup(DSSection sect) {
        // The data stream and group values are shared by reference; availableValues,
        // bottomLineWidth and splitFinished are not copied.
        super.dup(sect);
        sect.recordIndex = recordIndex;
        sect.dataStream = dataStream;
        sect.groupLevel = groupLevel;
        sect.groupValue = groupValue;
        sect.fullGroupValue = fullGroupValue;
        return sect;
    }

    void setBottomLineWidth(int bottomLineWidth) {
        this.bottomLineWidth = bottomLineWidth;
    }

    public void paint(Graphics g) {
        super.paint(g);
        boolean showLine = false;
        Propertiable p = this.getPropertyByName("ShowBottomLine");
        if (p != null) {
            showLine = ((Boolean) p.getObject()).booleanValue();
        }
        // The line sits one pixel above the bottom edge and runs from x 0 to width - 1. For
        // example, a bottomLineWidth of 200 draws it over x 0 to 199.
        if (showLine) {
            int width = getBounds().width;
            if (bottomLineWidth != -1) {
                width = bottomLineWidth;
            }
            g.setColor(Color.black);
            g.drawLine(0, this.getBounds().height - 1, width - 1,
                    this.getBounds().height - 1);
        }
    }


    /**
     * Builds one "=" comparer per value of the group, at groupLevel, that contains this section's
     * record. Cell 0 of the record is read as a DbInteger key. With no record model an empty list
     * is cached. On a DSException the error is logged and the list built so far is cached, so the
     * lookup is not retried.
     */
    public List getAvailableValues() {
        if (availableValues == null) {
            availableValues = new ArrayList();
            JRecord record = getRecord();
            if (record.getRecordModel() == null) {
                return availableValues;
            }
            Groupable groupable = record.getRecordModel().getGroupable();
            try{
            DbValue vls[] = groupable.peekGroupValues(((DbInteger)record.getCell(0)).value, groupLevel);
            for (int i = 0; i < vls.length; i++) {
                DbValueComparer comparer = new DbValueComparer();
                comparer.columnName = vls[i].getColDesc().getColName();
                comparer.value = vls[i];
                comparer.operator = DbValueComparer.getOperatorForName("=");
                availableValues.add(comparer);
            }
            } catch (DSException e) {
                if (JRLog.isError(2))
                    JRLog.error(2,e);
            }
        }
        return availableValues;
    }

    public int getGroupTreeIDX() {
        Containable ctn = getParent();
        if (ctn instanceof DSSubReport) {
            return ((DSSubReport) ctn).getGRootIdx();
        }
        return -1;
    }

    /**
     * Returns the location of this record's group from the Groupable, or null when there is no
     * record model or the lookup fails. Types 519 and 527 look one level up, so a groupLevel of 1
     * becomes 0.
     */
    public int[][] getGroupPath() {
        try {
            JRecord record = getRecord();
            if (record.getRecordModel() == null) {
                return null; // means none
            }
            Groupable groupable = record.getRecordModel().getGroupable();
            int siteType = getObjectType();
            int gl = groupLevel;
            if (siteType == 519 ||
                siteType == 527) {
                gl--;
            }
            // For types 2561 and 2562 at level 0 or below, the answer is built from template
            // property 540 and the fixed row {0}, without consulting the Groupable.
            if (siteType == 2561 ||
                siteType == 2562) {
                if (gl <= 0) {
                    return new int[][]{new int[]{((Number)getTemplate().
                            getPropertyByName(PropertyNameConstant.
                                              getNameByID(540)).getObject()).intValue()}, {0}};
                }
            }
            return groupable.peekGroupLocation(((DbInteger)record.getCell(0)).
                                               value, gl);
        } catch (DSException dse) {
            if (JRLog.isError(2)) {
                   JRLog.error(2, dse);
            }
            return null;
        }
    }

}
