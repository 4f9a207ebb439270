/*
 * Callback interface; each implementation gets the record behind the clicked field.
 */
package jet.thinviewer;

import jet.connect.Record;

/**
 * Told when the user clicks a field of the viewed report, with the record of the field.
 */
public interface ClickActionListener {
	void clickOnField(Record record);
}
