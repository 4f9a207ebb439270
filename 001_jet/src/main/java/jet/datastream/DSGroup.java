package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * Result object of a report group. It holds the record index and data stream of the group,
 * its anchor, name and flag, and an optional text for the beginning of the group.
 */
public class DSGroup extends JRObjectResult {
    /**
     * Index of this group's row in dataStream; getSynRecord, getRecord and getCalculateRecord look
     * it up there.
     */
    protected int recordIndex;
    protected DSDataStreamable dataStream;
    /**
     * Begin group, DSGroup.flag.
     */
    public static final int BEGIN = -1;
    /**
     * Continue group, DSGroup.flag.
     */
    public static final int CONTINUE = 0;
    /**
     * End group, DSGroup.flag.
     */
    public static final int END = 1;
    /*Table of contents tag.*/
    String anchor;
    /**
     * Group name.
     */
    String name;

    /*flag for BEGIN, CONTINUE, END*/
    int flag;

    /**
     * Set group name.
     *
     * @param name the text.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get group name.
     *
     * @return the name of the group.
     */
    public String getName() {
        return name;
    }

    /**
     * Set flag for the DSGroup.
     *
     * @param flag BEGIN, CONTINUE, END
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Return flag for DSGroup.
     *
     * @return BEGIN, CONTINUE, END
     */
    public int getFlag() {
        return this.flag;
    }

    /**
     * Get the anchor.
     *
     * @return the anchor tag.
     */
    public String getAnchor() {
        return anchor;
    }

    /**
     * Set anchor for DSGroup.
     *
     * @param anchor anchor tag for creating toc in view.
     */
    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    /**
     * Get the text for the beginning of the data group.
     *
     * @return the text, or null if none is set.
     */
    public String getBeginSpecialFInfo() {
        return beginSpecialFInfo;
    }

    /**
     * Set the text for the beginning of the data group.
     *
     * @param can the text, or null to clear it.
     */
    public void setBeginSpecialFInfo(String can) {
        beginSpecialFInfo = can;
        // Kept in step with the text: writeProperties checks this flag, so a null text is never
        // passed to writeUTF.
        hasBeginSpecialFInfo = can != null;
    }

    private boolean hasBeginSpecialFInfo = false;
    private String beginSpecialFInfo = null;

    // /////////////////////////////reading and writing methods

    @Override
    protected void readProperties(DataInput input, DSDataStreamable dataStream)
            throws IOException, JRStopEngineException {
        // The input must implement VersionControlable. Version 0 is handled like the newest
        // version in every check below.
        int ver = ((VersionControlable) input).getVersion();

        super.readProperties(input, dataStream);

        // Older streams hold no record index, so recordIndex and dataStream stay unchanged when
        // reading them.
        if (ver >= 262145 || ver == 0) {
            recordIndex = input.readInt();
            this.dataStream = dataStream;
            int branchIdx = -1;
            Propertiable p = template.getPropertyByName("BranchIdx");
            if (p != null) {
                branchIdx = ((Integer) p.getNormalObject()).intValue();
            }
            // A BranchIdx property above -1 switches to that branch's data stream from the
            // communicator, so records are read from the branch.
            if (branchIdx > -1) {
                this.dataStream = dataStream.getCommunicator().getDataStream(dataStream, branchIdx);
            }
        }

        anchor = input.readUTF();
        // Newer streams hold the flag in one byte, older ones in four. readByte sign-extends, so
        // BEGIN (-1) reads back as -1.
        if (ver >= 262176 || ver == 0) {
            flag = input.readByte();
        } else {
            flag = input.readInt();
        }
        // Only the value 1 means a name follows; any other value leaves name unchanged.
        int noName = input.readByte();
        if (noName == 1)
            name = input.readUTF();

        if (ver >= 262176 || ver == 0) {
            hasBeginSpecialFInfo = input.readBoolean();
            if (hasBeginSpecialFInfo)
                beginSpecialFInfo = input.readUTF();
        }
    }


    @Override
    protected void writeProperties(DataOutput output) throws IOException {
        // The order here must match readProperties: record index, anchor, flag, name marker and
        // name, begin-text marker and text. Anchor must be set, since writeUTF rejects null.
        super.writeProperties(output);
        output.writeInt(recordIndex);
        output.writeUTF(anchor);

        output.writeByte(flag);
        output.writeByte(name == null ? 0 : 1);
        if (name != null)
            output.writeUTF(name);


        output.writeBoolean(hasBeginSpecialFInfo);
        if (hasBeginSpecialFInfo) {
            output.writeUTF(beginSpecialFInfo);
        }

    }

    @Override
    protected int propLength() {
        // Counts the bytes writeProperties emits; each writeUTF adds a two-byte length before the
        // encoded text.
        int len = super.propLength();
        len++;
        len += UTFLength(anchor) + 2;
        len += 4;

        // A null name costs only the marker byte; otherwise the marker, the two-byte length and
        // the text, so a name encoding to 3 bytes adds 6.
        len += (name == null ? 1 : 2 + UTFLength(name) + 1);

        len += 1;
        if (hasBeginSpecialFInfo) {
            len += UTFLength(beginSpecialFInfo) + 2;
        }
        return len;
    }

    /**
     * Return a copy of the receiver, add a BaseResult refer to th same JRTemplate object,
     * but have a different location if Template is changed after clone.
     */
    @Override
    public Object clone() {
        return dup(new DSGroup());
    }

    /**
     * Deep copy.
     *
     * @param de the group to copy into
     * @return the given group
     */
    public DSGroup dup(DSGroup de) {
        super.dup(de);
        de.anchor = anchor;
        de.flag = flag;
        de.name = name;
        de.recordIndex = recordIndex;
        de.hasBeginSpecialFInfo = hasBeginSpecialFInfo;
        de.beginSpecialFInfo = beginSpecialFInfo;
        // The data stream is shared with the copy, not duplicated.
        de.dataStream = dataStream;
        return de;
    }

    @Override
    int length() {
        // Header size: 4 for the object type, 2 for modelIndex and 1 for the flag byte; a linkable
        // template adds three ints (12).
        int length = 4;
        length += 3;
        if (template != null && template.isLinkable())
            length += 12;
        length += propLength();
        return length;
    }

    /**
     * Get the object type, currently return 44.
     *
     * @return 44.
     */
    @Override
    public int getObjectType() {
        return 44;
    }


    /**
     * Return the Record object indicate by Record Number.
     * When a JRResult refer to a row in DataSet, we record the recordNumber of the row,
     * This will search in the records and find the specified record.
     *
     * @return Return the Record object indicate by Record Number.
     * @see jet.connect.Record
     */
    @Override
    public Record getSynRecord() {
        // dataStream must be set by readProperties or setDataStream first.
        return this.dataStream.getSynRecord(recordIndex);
    }

    @Override
    public JRecord getRecord() {
        return this.dataStream.getRecord(recordIndex);
    }

    @Override
    public JRecord getCalculateRecord() {
        return this.dataStream.getCalculateRecord(recordIndex);
    }

    /**
     * Get the record number of the row.
     *
     * @return the row number.
     */
    public int getRecordIndex() {
        return recordIndex;
    }

    /**
     * Set the record number of the row.
     *
     * @param recNo the row number.
     */
    public void setRecordIndex(int recNo) {
        recordIndex = recNo;
    }

    public void setDataStream(DSDataStreamable ds) {
        dataStream = ds;
    }

    public DSDataStreamable getDataStream() {
        return dataStream;
    }

    /**
     * Write DSGroup into DataOutputStream.
     *
     * @param output the DataOutputStream
     * @throws IOException
     */
    @Override
    public void write(DataOutput output)
            throws IOException {

        beforeWrite();
        int objectType = getObjectType();

        output.writeInt(objectType);
        output.writeShort(modelIndex);

        // The flag is written in the header as well as in the properties.
        output.writeByte(flag);

        if (template != null && template.isLinkable()) {
            output.writeInt(linkedCommIdx);
            output.writeInt(linkedPageIdx);
            output.writeInt(linkedCondition);
        }

        DataOutput oldOut = null;
        ByteArrayOutputStream propOutput = null;
        // properties are buffered and written with their length prefix
        if ((objectType & 0x1000) != 0) {
            propOutput = new ByteArrayOutputStream();
            oldOut = output;
            output = new DataOutputStream(propOutput);
        }

        writeProperties(output);

        // Type 44 lacks the 0x1000 bit, so a DSGroup writes its properties directly with no length
        // prefix.
        if (oldOut != null) {
            byte[] data = propOutput.toByteArray();
            oldOut.writeInt(data.length);
            oldOut.write(data);
        }
    }
}
