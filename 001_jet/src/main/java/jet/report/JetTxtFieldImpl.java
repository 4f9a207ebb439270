/*
 * Resolves RTF fields while text objects are parsed. An instruction that names a report field by
 * RTF id is answered with that existing JetRptField, bound to the current RTF destination. Every
 * other instruction goes to NormalFieldImpl. Both entry points share findField, so parsing a field
 * and creating one resolve ids in the same way.
 */
package jet.report;

import java.util.Vector;

import jet.textobj.DLLBufable;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.FieldImpl;
import jet.textobj.NormalFieldImpl;
import jet.textobj.Obj;
import jet.textobj.RtfDest;

/**
 * The field implementation of report text objects: a field whose instruction is
 * "JetField_<rtfId> \* " (see JetRptField.createFieldInst) is the report field with that RTF id
 * among the children the parser was given; any other field is a plain text field.
 */
public class JetTxtFieldImpl implements FieldImpl {

	private final NormalFieldImpl normal = new NormalFieldImpl();

	public Field parseFieldDest(FieldDest fieldDest, RtfDest rtf, Vector cache) {
		fieldDest = NormalFieldImpl.mergeFieldDestContents(fieldDest);
		// The instruction is the text of the first object in the merged fldinst value.
		String inst = ((Obj) ((DLLBufable) fieldDest.getObjValue("fldinst")).getHead()).getText().toString();
		Field field = findField(inst, rtf, cache);
		return field != null ? field : normal.parseFieldDest(fieldDest, rtf, cache);
	}

	public Field newField(String instText, String rsltText, RtfDest rtf, Vector cache) {
		Field field = findField(instText, rtf, cache);
		return field != null ? field : normal.newField(instText, rsltText, rtf, cache);
	}

	/**
	 * cache holds the child lists of the text objects; the report field whose RTF id the
	 * instruction names is bound to rtf and returned, or null when there is none.
	 */
	private static Field findField(String inst, RtfDest rtf, Vector cache) {
		// Both the JetField header and the " \*" switch must appear. Without them, or with a null
		// instruction or no cache, the result is null and the plain field path is taken.
		if (inst == null || cache == null || inst.indexOf(JetRptField.JET_FIELD_INST_HEADER) < 0
				|| inst.indexOf(" \\*") < 0)
			return null;
		int id;
		// An id that does not parse also falls back to a plain field instead of failing.
		try {
			id = JetRptField.getJetRtfId(inst);
		} catch (NumberFormatException e) {
			return null;
		}
		// Lists are searched in order, skipping null ones, and the first field with a matching
		// rtfId wins. For JetField_12 \* the field whose rtfId is 12 is bound to rtf and returned.
		for (int i = 0; i < cache.size(); i++) {
			Vector children = (Vector) cache.elementAt(i);
			for (int j = 0; children != null && j < children.size(); j++) {
				Object child = children.elementAt(j);
				if (child instanceof JetRptField && ((JetRptField) child).rtfId.get() == id) {
					JetRptField field = (JetRptField) child;
					field.setRtf(rtf);
					return field;
				}
			}
		}
		return null;
	}
}
