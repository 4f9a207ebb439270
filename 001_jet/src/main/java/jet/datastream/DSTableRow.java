/*
 * Represents one row of a table block and ties a record index and a group level to its parent
 * DSTableObject. The record, calculate record, data stream and group tree index are all taken from
 * that parent, so the row must sit directly under a DSTableObject. The group level is read as a
 * byte or an int depending on the stream version and is always written as one byte.
 * getAvailableValues uses the group level to list the row's group values as equality conditions.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.DbValueComparer;
import jet.util.VersionControlable;

public class DSTableRow extends jet.datastream.DSContainer {
	private int recordIndex;
	private int groupLevel;

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int newRecordIndex) {
		recordIndex = newRecordIndex;
	}

	protected void readProperties(DataInput in, DSDataStreamable stream)
			throws IOException, JRStopEngineException {
		super.readProperties(in, stream);
		recordIndex = in.readInt();
		// Without a version, the group level keeps its previous value.
		if (in instanceof VersionControlable) {
			int iVer = ((VersionControlable) in).getVersion();
			// Newer streams and version 0 store the group level as a single byte; older streams
			// store it as an int.
			if (iVer >= 262176 || iVer == 0) {
				groupLevel = in.readByte();
			} else {
				groupLevel = in.readInt();
			}
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(recordIndex);
		// Only the low eight bits of the level are written, matching the byte read for current
		// versions.
		out.writeByte(groupLevel);
	}

	public boolean isTableHeader() {
		// Compares against one exact type value, whereas DSTableObject tests a single bit of its
		// rows' types.
		return getObjectType() == 16777220;
	}

	protected int propLength() {
		int superLength = super.propLength();
		superLength += 4; // int recordIndex
		// One byte for the group level.
		superLength += 1;
		return superLength;
	}

	public int getGroupTreeIDX() {
		return ((DSTableObject) getParent()).getGroupTreeIDX();
	}

	public JRecord getRecord() {
		return ((DSTableObject) getParent()).getRecord(this);
	}

	public JRecord getCalculateRecord() {
		return ((DSTableObject) getParent()).getCalculateRecord(this);
	}

	public DSDataStreamable getDataStream() {
		return ((DSTableObject) getParent()).getStream();
	}

	public Communicator getCommunicator() {
		return getDataStream().getCommunicator();
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(int level) {
		groupLevel = level;
	}

	public Record getSynRecord() {
		return getRecord();
	}

	public java.util.List getAvailableValues() {
		java.util.List values = new java.util.ArrayList();
		JRecord record = getRecord();
		// A record without a model yields an empty list.
		if (record.getRecordModel() == null)
			return values;
		Groupable group = record.getRecordModel().getGroupable();
		DbValue av[] = null;
		try {
			// Cell 0 is treated as a DbInteger, and its value together with the group level
			// selects the group values. Null entries are skipped. A DSException is logged and
			// keeps any conditions added before it.
			av = group.peekGroupValues(((DbInteger) record.getCell(0)).value,
					groupLevel);
			for (int i = 0; i < av.length; i++)
				if (av[i] != null) {
					// Each value becomes a comparer made of its column name, the value itself and
					// the "=" operator.
					DbValueComparer comparer = new DbValueComparer();
					comparer.columnName = av[i].getColDesc().getColName();
					comparer.value = av[i];
					comparer.operator = DbValueComparer.getOperatorForName("=");
					values.add(comparer);
				}
		} catch (DSException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return values;
	}

	public Object clone() {
		DSTableRow ds = new DSTableRow();
		return dup(ds);
	}

	public DSTableRow dup(DSTableRow form) {
		super.dup(form);
		form.setRecordIndex(recordIndex);
		form.setGroupLevel(groupLevel);
		return form;
	}
}
