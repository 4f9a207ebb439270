/*
 * Items are reached by index or by value: select takes an index or a string, remove an index or an
 * item, insert an item and an index.
 */
package guitools.toolkit;

/**
 * A trigger that offers a list of items of which one is selected.
 */
public interface ChoiceTrigger extends Trigger
{
    public void select(int index);

    public void select(String item);

    public int getSelectedIndex();

    public void add(Object item);

    public void insert(Object item, int index);

    public void remove(Object item);

    public void remove(int index);

    public void removeAll();

    public int getItemCount();
}
