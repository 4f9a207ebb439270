/*
 * Models a table container that stores two attach indexes and can draw its own border. The attach
 * indexes are written as two ints after the superclass properties, and propLength adds the
 * matching eight bytes. getResolution walks up the parent chain to the nearest page and asks that
 * page's communicator. collectFields gathers the field children of sibling sections once and then
 * reuses the cached list.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.Containable;

public class DSTable extends jet.datastream.DSContainer {
	/**
	 * Both attach indexes are -1 until they are set or read from the stream.
	 */
	int topAttachIndex = -1;
	int bottomAttachIndex = -1;

	public void setTopAttachIndex(int top) {
		topAttachIndex = top;
	}

	public int getTopAttachIndex() {
		return topAttachIndex;
	}

	public void setBottomAttachIndex(int bottom) {
		bottomAttachIndex = bottom;
	}

	public int getBottomAttachIndex() {
		return bottomAttachIndex;
	}

	protected void readProperties(DataInput in, DSDataStreamable stream)
			throws IOException, JRStopEngineException {
		super.readProperties(in, stream);
		topAttachIndex = in.readInt();
		bottomAttachIndex = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(topAttachIndex);
		out.writeInt(bottomAttachIndex);
	}

	protected int propLength() {
		int superLength = super.propLength();
		superLength += 4 + 4;
		return superLength;
	}

	public final int getResolution() {
		DSPage page = null;
		jet.datastream.JRObjectResult cObj = this;
		Containable cont;
		// Climbs through parents until it reaches a DSPage; each container that is not a page is
		// cast back to a result object so the climb can continue.
		while ((cont = cObj.getParent()) != null) {
			if (cont instanceof DSPage)
			{
				page = (DSPage) cont;
				break;
			}
			cObj = (JRObjectResult) cont;
		}
		if (page == null)
			return Unit.getResolution();
		return page.stream.getCommunicator().getResolution();
	}

	public Object clone() {
		DSTable ds = new DSTable();
		return dup(ds);
	}

	public DSTable dup(DSTable tab) {
		super.dup(tab);
		tab.topAttachIndex = topAttachIndex;
		tab.bottomAttachIndex = bottomAttachIndex;
		return tab;
	}

	/**
	 * Caches the fields of the sibling sections.
	 */
	Vector drawRect = new Vector();

	Vector collectFields() {
		// The scan runs only while the cache is empty, so a populated cache is returned as is, and
		// an empty result causes a new scan on the next call.
		if (drawRect.size() == 0) {
			Vector vSiblings = getParent().getChildren();
			for (int i = 0; i < vSiblings.size(); i++) {
				if (vSiblings.elementAt(i) instanceof DSSection) {
					DSSection section = (DSSection) vSiblings.elementAt(i);
					Vector children = section.getChildren();
					for (int j = 0; j < children.size(); j++) {
						if (children.elementAt(j) instanceof DSField) {
							drawRect.addElement(children.elementAt(j));
						}
					}
				}
			}
		}
		return drawRect;
	}

	public void paint(Graphics g) {
		// The border flag is read from the template before the superclass paints, and the border
		// is drawn on top afterwards, one pixel inside the width and height.
		boolean showBorder = getTemplate()
				.getShowBorder(this);
		super.paint(g);
		if (showBorder) {
			g.setColor(Color.black);
			g.drawRect(0, 0, getBounds().width - 1, getBounds().height - 1);
		}
	}
}
