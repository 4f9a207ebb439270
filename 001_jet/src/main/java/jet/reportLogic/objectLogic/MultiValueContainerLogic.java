/*
 * Declares the operations that create, fill and edit multi-value containers. Every edit takes the
 * container and returns a JetRptMultiValueContainer. Fields are addressed either by JetRptField or
 * by index, and a field can be inserted, removed, moved to a position, or given a new label or
 * value.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;

/**
 * The logic of multi-value containers (the fields of a web control that has several values).
 */
public interface MultiValueContainerLogic extends DataContainerLogic {

	/**
	 * Label and value changes each come in two forms, one that names the field and one that gives
	 * its index.
	 */
	public JetRptMultiValueContainer changeFieldLabel(JetRptMultiValueContainer container, JetRptField field, String newLable);

	public JetRptMultiValueContainer changeFieldLabel(JetRptMultiValueContainer container, int index, String newLable);

	public JetRptMultiValueContainer changeFieldValue(JetRptMultiValueContainer container, JetRptField field, String newValue);

	public JetRptMultiValueContainer changeFieldValue(JetRptMultiValueContainer container, int index, String newValue);

	public JetRptMultiValueContainer createMultiValueContainer(int modeType);

	/**
	 * One form fills the container from a Vector of fields and returns a Vector; the other takes
	 * separate vectors of values, names and types and returns the container.
	 */
	public Vector formatMultiValueContainer(JetRptMultiValueContainer container, Vector fields);

	public JetRptMultiValueContainer formatMultiValueContainer(JetRptMultiValueContainer container, Vector values, Vector names, Vector types);

	public void hookOfFieldInMultivalueContainer(JetRptField field);

	/**
	 * The insert overloads add, in turn, a field size and an insert position; the shorter forms
	 * leave those to the implementation.
	 */
	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String fieldName, int valueType);

	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String fieldName, int valueType, int fieldSize);

	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container, String fieldName, int valueType, int fieldSize, int where);

	/**
	 * Moving and removing also accept either the field itself or its index; toPosition is the
	 * target place in the container.
	 */
	public JetRptMultiValueContainer moveField(JetRptMultiValueContainer container, JetRptField field, int toPosition);

	public JetRptMultiValueContainer moveField(JetRptMultiValueContainer container, int index, int toPosition);

	public JetRptMultiValueContainer removeAField(JetRptMultiValueContainer container, JetRptField field);

	public JetRptMultiValueContainer removeAField(JetRptMultiValueContainer container, int index);
}
