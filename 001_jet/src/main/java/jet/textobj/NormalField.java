/*
 * Holds a field's instruction and result character objects with an RTF destination and an owner
 * set after construction; it cannot draw or size itself, so paint and the size accessors throw,
 * and it reports itself as not fixed.
 */
package jet.textobj;

import java.awt.Dimension;

public class NormalField implements Field
{
	FieldDest txtOwner;
	ChrObj deepClone;
	ChrObj result;
	RtfDest rtf;

	public NormalField(ChrObj deepClone, ChrObj result, RtfDest rtf)
	{
		this.deepClone = deepClone;
		this.result = result;
		this.rtf = rtf;
	}

	public void setRtf(RtfDest rtf)
	{
		this.rtf = rtf;
	}

	public RtfDest getRtf()
	{
		return rtf;
	}

	public void setTxtOwner(FieldDest txtOwner)
	{
		this.txtOwner = txtOwner;
	}

	public FieldDest getTxtOwner()
	{
		return txtOwner;
	}

	public void ownerUpdated()
	{
	}

	public boolean isFixedField()
	{
		return false;
	}

	public void paint(ExtGraphics g)
	{
		throw new RuntimeException("paint is not supported in NormalField");
	}

	public Dimension getSize()
	{
		throw new RuntimeException("getSize is not supported in NormalField");
	}

	public void setSize(Dimension x)
	{
		throw new RuntimeException("setSize is not supported in NormalField");
	}

	public ChrObj getInst()
	{
		return deepClone;
	}

	public ChrObj getRslt()
	{
		return result;
	}

	/**
	 * Deep-copies both character objects but shares the same RTF destination; the owner is not
	 * carried over and stays null in the copy.
	 */
	public Object clone()
	{
		return new NormalField((ChrObj) deepClone.deepClone(),
				(ChrObj) result.deepClone(), rtf);
	}
}
