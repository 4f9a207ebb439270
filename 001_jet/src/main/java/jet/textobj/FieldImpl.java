/*
 * Factory for Field objects; both methods take the RtfDest the field belongs to and a Vector
 * cache.
 */
package jet.textobj;

import java.util.Vector;

/**
 * Makes the Field of a FieldDest, either from a parsed field destination or from the instruction
 * and result texts; FieldDest uses the one set with FieldDest.setFieldImpl.
 */
public interface FieldImpl
{
	public Field parseFieldDest(FieldDest fieldDest, RtfDest rtf, Vector cache);
	public Field newField(String instText, String rsltText, RtfDest rtf, Vector cache);
}
