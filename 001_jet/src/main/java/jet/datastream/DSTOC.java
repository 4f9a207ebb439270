/*
 * Holds a table-of-contents result object and an optional tree of TOCNode entries that travels
 * with it through the binary property stream. readProperties and writeProperties mirror each
 * other: the superclass properties come first, then a one-byte presence flag, then the node tree
 * when the flag is 1. propLength counts the same bytes, so the computed size matches what is
 * written. clone and dup copy the node tree into a fresh node rather than sharing it.
 * getPropertyByName answers from the template when one is set, and otherwise returns fixed default
 * styling values.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.ie.RSTReadTool;
import jet.ie.io.PJFDataInput;
import jet.util.Propertiable;

public class DSTOC extends jet.datastream.JRVisiableResult {

	TOCNode tocNode;

	public TOCNode getTOCNode() {
		return tocNode;
	}

	public void setTOCNode(TOCNode tocNode) {
		this.tocNode = tocNode;
	}

	public void readProperties(DataInput in, DSDataStreamable stream)
			throws IOException, JRStopEngineException {
		super.readProperties(in, stream);
		// Any byte other than 1 means no node tree follows, so nothing more is read for this
		// object.
		boolean isHaveNode = in.readByte() == 1 ? true : false;
		if (isHaveNode) {
			TOCNodeBuilder builder = new TOCNodeBuilder();
			// The builder consumes the whole serialized tree, so the next read starts right after
			// it.
			tocNode = builder.input(in);
		}
	}

	public void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		// Writes 0 or 1 as the presence flag that readProperties checks before reading a tree.
		out.writeByte(tocNode == null ? 0 : 1);
		if (tocNode != null) {
			TOCNode.output(out, tocNode);
		}
	}

	public void readTemplate(PJFDataInput in) {
		try {
			RSTReadTool readTool = new RSTReadTool();
			// The template map returned by the read tool is keyed by Short, and the entry under
			// key 0 becomes this object's template. Any exception is logged and leaves the current
			// template unchanged.
			setTemplate((DSTemplate) readTool.readTemplate(null, in).get(new Short((short) 0)));
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407124,
						e);
		}
	}

	protected int propLength() {
		int superLength = super.propLength();
		// Adds one byte for the presence flag plus the tree's serialized length when a tree
		// exists; for example, a 40-byte tree adds 41.
		superLength += (tocNode == null) ? 1 : tocNode.getTotalLength() + 1;
		return superLength;
	}

	public Object clone() {
		DSTOC toc = new DSTOC();
		return dup(toc);
	}

	public DSTOC dup(DSTOC toc) {
		super.dup(toc);
		TOCNode node = new TOCNode();
		// A null tree stays null in the copy; otherwise the tree is duplicated into the newly
		// created node.
		toc.tocNode = tocNode == null ? null : tocNode.dup(node);
		return toc;
	}

	public Propertiable getPropertyByName(String sName) {
		// With a template, Background and Invisible are computed by the template for this object,
		// and every other name is passed to the superclass.
		if (template != null) {
			if (sName.equals("Background")) {
				JetColor data = new JetColor();
				data.set(getTemplate().getBackground(this));
				return data;
			} else if (sName.equals("Invisible")) {
				JetBoolean data = new JetBoolean();
				data.set(getTemplate().getInvisible(this));
				return data;
			}
			return super.getPropertyByName(sName);
		}
		// Without a template, fixed defaults are returned: white background, black foreground, the
		// default font face, all text styling off and "Report" as the root label. Any other name
		// yields null.
		if (sName.equals("Background")) {
			JetColor data = new JetColor();
			data.set(Color.white);
			return data;
		} else if (sName.equals("Foreground")) {
			JetColor data = new JetColor();
			data.set(Color.black);
			return data;
		} else if (sName.equals("FontFace")) {
			JetFont data = new JetFont();
			data.set("Default"); // $NON-NLS-1$
			return data;
		} else if (sName.equals("FontSize")) {
			JetUnitNumber data = new JetUnitNumber();
			data.setUnitValue(691);
			return data;
		} else if (sName.equals("StrikeOut")) {
			JetBoolean data = new JetBoolean();
			data.set(false);
			return data;
		} else if (sName.equals("Underline")) {
			JetBoolean data = new JetBoolean();
			data.set(false);
			return data;
		} else if (sName.equals("Bold")) {
			JetBoolean data = new JetBoolean();
			data.set(false);
			return data;
		} else if (sName.equals("Italic")) {
			JetBoolean data = new JetBoolean();
			data.set(false);
			return data;
		} else if (sName.equals("RootLabel")) {
			JetString data = new JetString();
			data.set("Report");
			return data;
		}
		return null;
	}

}
