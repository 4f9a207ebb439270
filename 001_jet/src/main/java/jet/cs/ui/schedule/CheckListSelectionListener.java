/*
 * One callback, which receives the value of the newly selected row.
 */
package jet.cs.ui.schedule;

/**
 * Told when another row of a check list is selected, with the value of the row.
 */
public interface CheckListSelectionListener {
    void checkListValueChanged(Object value);
}
