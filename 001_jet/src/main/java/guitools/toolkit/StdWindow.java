/*
 * Contract of an application window whose parts are reached by index or by name. Status bars and
 * tool bars are kept as two lists with count, index and membership queries. Enabling, checking,
 * selection, list items, status texts, progress and prompts all take a string key instead of a
 * reference to the control.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.PopupMenu;

/**
 * A main window with tool bars and status bars around a client component (StdFrame). Its
 * controls are triggers registered under action names, so that the application enables,
 * checks and fills them by name; prompts and tip windows show help for them.
 */
public interface StdWindow
{
	public boolean isBusy();

	public void setBusy(boolean turnOn);

	public void addBar(Statusbar statusbar);

	public void removeBar(Statusbar statusbar);

	/**
	 * index runs from 0 to getStatusbarCount() - 1, the same numbering indexOf gives.
	 */
	public Statusbar getStatusbar(int index);

	public int getStatusbarCount();

	public boolean contains(Statusbar bar);

	public int indexOf(Statusbar bar);

	/**
	 * Context menu for the status bar area; getTbPopupmenu is the tool bar counterpart.
	 */
	public PopupMenu getSbPopupmenu();

	public void addBar(Toolbar bar);

	public void removeBar(Toolbar bar);

	public Toolbar getToolbar(int index);

	public int getToolbarCount();

	public boolean contains(Toolbar bar);

	public int indexOf(Toolbar bar);

	public PopupMenu getTbPopupmenu();

	/**
	 * A tool bar is either docked or in a floating window of its own; floatMoved reports moves of
	 * that window.
	 */
	public void setFloat(Toolbar bar, boolean turnOn);

	public void setVisible(Toolbar bar, boolean show);

	/**
	 * Told that the floating window of bar moved to (x, y).
	 */
	public void floatMoved(Toolbar bar, int x, int y);

	/**
	 * Acts on the trigger registered under actionName through putTrigger.
	 */
	public void setEnabled(String actionName, boolean turnOn);

	public void setEnabledAll(boolean turnOn);

	public boolean isEnabled(String actionName);

	/**
	 * Applies to triggers that keep an on/off state, such as a StateTrigger.
	 */
	public void setState(String itemName, boolean turnOn);

	public boolean getState(String itemName);

	/**
	 * The selection and item calls address a list-like trigger by name; the int and String forms
	 * pick an entry by position or by value.
	 */
	public void select(String triggerName, int index);

	public void select(String triggerName, String item);

	public void deselect(String triggerName, int index);

	public void deselect(String triggerName, String item);

	public boolean isIndexSelected(String triggerName, int index);

	public int getSelectedIndex(String triggerName);

	public int[] getSelectedIndexes(String triggerName);

	public Object getSelectedItem(String triggerName);

	public Object[] getSelectedItems(String triggerName);

	public void add(String choiceName, Object item);

	public void insert(String choiceName, Object item, int index);

	public void remove(String choiceName, Object item);

	public void remove(String choiceName, int index);

	public void removeAll(String choiceName);

	public int getItemCount(String choiceName);

	/**
	 * Binds a name to a trigger; every name-based call in this interface reaches its control
	 * through this binding.
	 */
	public void putTrigger(String actionName, Trigger trigger);

	public void setText(String name, String msg);

	public String getText(String name);

	public void progress(String name, int percent);

	public void startProgress(String name, long speed);

	public void stopProgress(String name);

	/**
	 * Associates a MsgCell with a name, for the help shown over the matching control.
	 */
	public void putPrompt(String name, MsgCell msgCell);

	/**
	 * The component in the middle of the window.
	 */
	public Component getClient();

	public void setTitle(String title);

	/**
	 * Starts a search in the client.
	 */
	public void find();

	/**
	 * One form places the tip at a point of the window, the other relative to a tool bar;
	 * moveTipWin takes the same bar.
	 */
	public void showTipWin(int x, int y, String what);

	public void showTipWin(Toolbar bar, int x, int y, String what, String help);

	public boolean isVisibleTipWin();

	public void moveTipWin(Toolbar bar, int x, int y);

	public void hideTipWin();
}
