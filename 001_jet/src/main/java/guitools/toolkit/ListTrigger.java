/*
 * Adds multi-selection to ChoiceTrigger: items can be deselected and all selected indexes read.
 */
package guitools.toolkit;

/**
 * A choice trigger in which several items may be selected.
 */
public interface ListTrigger extends ChoiceTrigger
{
    public void deselect(int index);

    public void deselect(String item);

    public boolean isIndexSelected(int index);

    public int[] getSelectedIndexes();
}
