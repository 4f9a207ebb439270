package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

public class NormalFieldImpl implements FieldImpl
{
	public Field parseFieldDest(FieldDest fieldDest, RtfDest rtf, Vector cache)
	{
		fieldDest = mergeFieldDestContents(fieldDest);
		return new NormalField((ChrObj) ((DLLBufable) fieldDest
				.getObjValue("fldinst")).getHead(), (ChrObj) ((DLLBufable) fieldDest
				.getObjValue("fldrslt")).getHead(), rtf);
	}

	public Field newField(String instText, String rsltText, RtfDest rtf,
			Vector cache)
	{
		return new NormalField(ChrObj.newChrObj(null, new CharBuf(instText)),
				ChrObj.newChrObj(null, new CharBuf(rsltText)), rtf);
	}

	/**
	 * Collapses fldinst and fldrslt into one character object each, so callers can take getHead()
	 * as the full text. Each destination must hold at least one character object; otherwise the
	 * cast fails.
	 */
	public static FieldDest mergeFieldDestContents(FieldDest fieldDest)
	{
		Obj oi = fieldDest.getObjValue("fldinst");
		Obj or = fieldDest.getObjValue("fldrslt");
		DLLBufable bfi = null;
		DLLBufable bfr = null;

		ChrObj ci;
		ChrObj cr;

		if (!oi.isObj("chr"))
		{
			// descend to the first character object to take its format
			while ((oi instanceof DLLBufable) && !(oi instanceof ChrObj))
				oi = (Obj) ((DLLBufable) oi).getHead();
			// The new character object takes the format of the first character found, but its text
			// comes from fldinst as a whole.
			ci = ChrObj.newChrObj(((ChrObj) oi).getObjValue("chrfmt"), allText(fieldDest
					.getObjValue("fldinst")));
		}
		else
			ci = (ChrObj) oi;

		if (!or.isObj("chr"))
		{
			while ((or instanceof DLLBufable) && !(or instanceof ChrObj))
				or = (Obj) ((DLLBufable) or).getHead();
			cr = ChrObj.newChrObj(((ChrObj) or).getObjValue("chrfmt"), allText(fieldDest
					.getObjValue("fldrslt")));
		}
		else
			cr = (ChrObj) or;

		// Both destinations are reread here because oi and or were moved down the tree by the
		// loops above.
		oi = fieldDest.getObjValue("fldinst");
		or = fieldDest.getObjValue("fldrslt");
		((DLLBufable) oi).removeAll();
		((DLLBufable) oi).add(ci);
		((DLLBufable) or).removeAll();
		((DLLBufable) or).add(cr);
		fieldDest.setObjValue("fldinst", oi);
		fieldDest.setObjValue("fldrslt", or);
		return fieldDest;
	}

	/** The text of all character objects in dest, nested groups included, in order. */
	private static CharBuf allText(Obj dest)
	{
		CharBuf text = new CharBuf();
		for (Obj o = (Obj) ((DLLBufable) dest).getHead(); o != null; o = (Obj) o.getNext())
			text.append(o instanceof ChrObj ? o.getText().toString()
					: o instanceof DLLBufable ? allText(o).toString() : "");
		return text;
	}
}
