/*
 * Contract of a rich text field. It links to its RtfDest and to the FieldDest that shows it,
 * paints itself at a given size, exposes its instruction and result text as ChrObj, and can be
 * cloned.
 */
package jet.textobj;

import java.awt.Dimension;

/**
 * A field embedded in rich text: an instruction part and a result part, shown in the text by a
 * FieldDest of an RtfDest.
 */
public interface Field extends Cloneable
{
	public void setRtf(RtfDest rtf);
	public RtfDest getRtf();
	public void setTxtOwner(FieldDest txtOwner);
	public FieldDest getTxtOwner();
	/** called when the FieldDest showing this field has changed */
	public void ownerUpdated();
	public boolean isFixedField();
	public void paint(ExtGraphics g);
	public Dimension getSize();
	public void setSize(Dimension size);
	public ChrObj getInst();
	public ChrObj getRslt();
	public Object clone();
}
