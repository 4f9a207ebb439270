package guitools.toolkit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.ItemSelectable;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDesgResource;
import jet.log.JRLogger;

/**
 * Frame that keeps one client component plus any number of toolbars and status bars, laid out by
 * StdWinLayout. Menu items and other triggers are kept per action name so every widget bound to
 * one action can be driven together.
 */
public class StdFrame extends Frame implements StdWindow, AlarmClock {
	// client area 별도 관리
	Component client;
	
	// 상태막대(들)
	protected Vector statusbars = new Vector(1);

	// 툴막대(들)
	protected Vector toolbars = new Vector();

	// method cache
	final Hashtable methodCache = new Hashtable();
	
	// method trigger 테이블
	protected final Hashtable triggers = new Hashtable();

	// prompt(MsgCell) 테이블
	protected final Hashtable prompts = new Hashtable();
	
	// toolbar menu
	PopupMenu toolbarMenu;
	
	// statusbar menu
	PopupMenu statusbarMenu;

	// TipWindow
	TipWindow tipWindow;

	// TipWindow를 지연시켜 보여줄 timer
	static Hourmeter tipTimer;

	// TipWindow를 지연시키는 시간(단위 millisecond-초의 1/1000)
	static long tipDelay = 500;

	/**
	 * Tip timer and delay are static, so all StdFrame instances share one pending tip timer;
	 * starting a tip in one frame stops the timer another frame started.
	 */
	private static JRLogger logger = JRLogger.getLogger(StdFrame.class.getName());

	////////////////////////////////////////////////////////////////////////////////
	// constructors

	public StdFrame() {
		// Empty title keeps the one-argument constructor as the only place the layout is set.
		this("");
	}

	public StdFrame(String title) {
		super(title);

		// StdWinLayout casts the parent to StdWindow, so this layout only works on containers like
		// this one.
		setLayout(new StdWinLayout());
	}

	public void addNotify() {
		super.addNotify();
		
		// float 상태인 toolbar들을 다시 보여준다
		for (int i = toolbars.size() - 1; i >= 0; i--) {
			Toolbar toolbar = (Toolbar)toolbars.elementAt(i);
			if (toolbar.floating)
				toolbar.floatOut();
		}
	}

	public boolean isIconStatus() {
		return iconStatus;
	}

	public void setIconStatus(boolean status) {
		if (iconStatus != status) {
			iconStatus = status;
		}
	}

	private boolean iconStatus;

	public boolean isActivated() {
		return true;
	}

	////////////////////////////////////////////////////////////////////////////////
	// public methods

	// see the StdWindow interface
	public boolean isBusy() {
		// While busy, moveTipWin does nothing, so no tip appears until busy is cleared.
		return busy;
	}

	// see the StdWindow interface
	public void setBusy(boolean turnOn) {
		busy = turnOn;
		if (turnOn) {
			// Hide the tip first so a pending timer cannot show it under the wait cursor.
			hideTipWin();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		} else
			setCursor(Cursor.getDefaultCursor());
	}
	private boolean busy;
	
	////////////////////////////////////////////////////////////////////////////////
	// bar's handler
	
	////////////////////////////////////////////////////////////////////////////////
	// sb methods

	// see the StdWindow interface
	public void addBar(Statusbar statusbar) {
		// Duplicates are ignored so the same bar is never added to the list or the container
		// twice.
		if (statusbars.contains(statusbar) == false) {
			statusbars.addElement(statusbar);
			add(statusbar);
		}
	}

	// see the StdWindow interface
	public void removeBar(Statusbar statusbar) {
		if (statusbars.contains(statusbar)) {
			statusbars.removeElement(statusbar);
			remove(statusbar);
		}
	}

	// see the StdWindow interface
	public Statusbar getStatusbar(int index) {
		return (Statusbar)statusbars.elementAt(index);
	}

	// see the StdWindow interface
	public int getStatusbarCount() {
		return statusbars.size();
	}

	// see the StdWindow interface
	public boolean contains(Statusbar bar) {
		return statusbars.contains(bar);
	}

	// see the StdWindow interface
	public int indexOf(Statusbar bar) {
		return statusbars.indexOf(bar);
	}

	// see the StdWindow interface
	public PopupMenu getSbPopupmenu() {
		// The menu is built once and cached; bars added later are not in it, since addBar for
		// status bars does not reset this cache.
		if (statusbarMenu == null) {
			// "상태 막대"
			statusbarMenu = new PopupMenu(JDesgResource.getLabel("Statusbar"));
	
			for (int i = 0; i < statusbars.size(); i++) {
				Statusbar sb = (Statusbar)statusbars.elementAt(i);
				// Every status bar item gets the same label and is keyed by the bar's name, so two
				// bars with one name share one trigger list.
				StdCheckboxMenuItem smi = new StdCheckboxMenuItem(JDesgResource.getLabel("menustatusbar"), sb.isVisible(), this, new Object[]{null, sb});
				// The args array gives null as the ItemEvent slot and the bar as the second,
				// matching setVisible(ItemEvent, Statusbar).
				smi.setMethod(getMethod("setVisible", sb));
				putTrigger(sb.getName(), smi);
				statusbarMenu.add(smi);
			}
		}
		return statusbarMenu;
	}

	////////////////////////////////////////////////////////////////////////////////
	// tb methods

	// see the StdWindow interface
	public void addBar(Toolbar bar) {
		if (toolbars.contains(bar) == false) {
			// Owner is set before showFloating, which may rely on it.
			bar.host = this;
			toolbars.addElement(bar);
			if (bar.floating)
				bar.floatOut();
			else
				add(bar);
			// Dropping the cached menu makes getTbPopupmenu rebuild it with the new bar.
			toolbarMenu = null;
		}
	}

	// see the StdWindow interface
	public void removeBar(Toolbar bar) {
		if (toolbars.contains(bar)) {
			// Disposing first closes a floating window; the bar is not removed from the container,
			// and the cached menu is kept, so stale items may remain.
			bar.dispose();
			
			toolbars.removeElement(bar);
			bar.host = null;
		}
	}

	// see the StdWindow interface
	public Toolbar getToolbar(int index) {
		return (Toolbar)toolbars.elementAt(index);
	}

	// see the StdWindow interface
	public int getToolbarCount() {
		return toolbars.size();
	}

	// see the StdWindow interface
	public boolean contains(Toolbar bar) {
		return toolbars.contains(bar);
	}

	// see the StdWindow interface
	public int indexOf(Toolbar bar) {
		return toolbars.indexOf(bar);
	}

	// see the StdWindow interface
	public PopupMenu getTbPopupmenu() {
		if (toolbarMenu == null) {
			// "툴 막대"
			toolbarMenu = new PopupMenu(JDesgResource.getLabel("Toolbar"));

			// Each toolbar gets a submenu whose items are keyed "name.visible", "name.<attach
			// name>" and "name.float"; setVisible, setAttach and setFloat use the same keys.
			for (int i = 0; i < toolbars.size(); i++) {
				Toolbar tb = (Toolbar)toolbars.elementAt(i);
				String name = tb.getName();
				Menu toolbarSubmenu;
				StdCheckboxMenuItem smi;
				// 이 toolbar의 모든 메뉴항목이 함께 쓰는 인자 배열
				Object[] args = new Object[]{null, tb};
				
				toolbarSubmenu = new Menu(name);

				// "보이기"
				smi = new StdCheckboxMenuItem(JDesgResource.getLabel("menuvisible"), tb.isVisible(), this, args);
				smi.setMethod(getMethod("setVisible", tb));
				putTrigger(name + ".visible", smi);
				toolbarSubmenu.add(smi);
				toolbarSubmenu.addSeparator();
				
				// "윗붙임", "아래붙임", "왼붙임", "오른붙임"
				for (int y = 0; y <= 3; y++) {
					String attachName = Toolbar.getAttachName(y);
					smi = new StdCheckboxMenuItem(attachName, tb.attach == y, this, args);
					smi.setMethod(getMethod("setAttach", tb));
					// Each attach item's trigger key uses the attach name, so setAttach can turn
					// off the old one and turn on the new one by name.
					putTrigger(name + '.' + attachName, smi);
					toolbarSubmenu.add(smi);
				}
				
				toolbarSubmenu.addSeparator();

				// "띄움틀"
				smi = new StdCheckboxMenuItem(JDesgResource.getLabel("menutbfloating"), tb.floating, this, args);
				smi.setMethod(getMethod("setFloat", tb));
				putTrigger(tb.getName() + ".float", smi);
				toolbarSubmenu.add(smi);
				toolbarMenu.add(toolbarSubmenu);
			}
		}

		return toolbarMenu;
	}

	public void setVisible(ItemEvent e, Statusbar bar) {
		setVisible(bar, e.getStateChange() == ItemEvent.SELECTED);
	}

	public void setVisible(ItemEvent e, Toolbar bar) {
		setVisible(bar, e.getStateChange() == ItemEvent.SELECTED);
	}

	public void setAttach(ItemEvent e, Toolbar bar) {
		// The item is the selected menu label, so the attach is found back from its display name.
		setAttach(bar, (String)e.getItem());
	}

	public void setFloat(ItemEvent e, Toolbar bar) {
		setFloat(bar, e.getStateChange() == ItemEvent.SELECTED);
	}

	public void floatMoved(Toolbar tb, int x, int y) {
	}

	public void setVisible(Statusbar bar, boolean show) {
		// 1. sb.setVisible
		bar.setVisible(show);

		// 2. 메뉴항목 상태변경
		setState(bar.getName(), show);

		// 3. 창틀을 다시 배치
		if (isShowing())
			doLayout();
	}

	public void setVisible(Toolbar bar, boolean show) {
		// 1. tb.setVisible
		bar.setVisible(show);

		// 2. 메뉴항목 상태변경
		setState(bar.getName() + ".visible", show);

		// 3. float면 창을 실제로 (가리기/드러내기)
		if (bar.floating) {
			// A floating bar is its own window, so show or dispose it rather than lay out the
			// frame.
			if (show)
				bar.floatOut();
			else
				bar.dispose();
		}
		
		// 4. 창틀을 다시 배치 2번!!!
		else if (isShowing()) {
			// Layout runs twice; the first pass may change the bar's preferred size, which the
			// second pass then uses.
			doLayout();
			doLayout();
		}
	}

	public void setAttach(Toolbar bar, String to) {
		// 1. 메뉴상태 바뀌기 전에 메뉴항목에서 제하기
		setState(bar.getName() + '.' + bar.getAttachName(), false);

		// 2. tb.setAttach
		bar.setAttach(Toolbar.getAttach(to));

		// 3. 메뉴항목 상태바꾸기
		setState(bar.getName() + '.' + to, true);
	}

	public void setFloat(Toolbar bar, boolean turnOn) {
		// 1. tb.setFloating
		bar.setFloating(turnOn);

		// 2. 메뉴항목 상태 바꾸기
		setState(bar.getName() + ".float", turnOn);

		// 3. 창울을 다시 배치
		if (isShowing())
			doLayout(); // float된 경우는 결국 창에서 빠진 격 -> 다시 배치
	}

	////////////////////////////////////////////////////////////////////////////////
	// MVC methods
	
	////////////////////////////////////////////////////////////////////////////////
	// ActionTrigger
	
	// see the StdWindow interface
	public void setEnabled(String actionName, boolean turnOn) {
		Vector triggerList = getTriggers(actionName);
		if (triggerList != null) {
			// Every trigger under one name is driven in turn, such as a menu item and a toolbar
			// button.
			for (int i = triggerList.size() - 1; i >= 0; i--) {
				ActionTrigger trigger = (ActionTrigger)triggerList.elementAt(i);
				trigger.setEnabled(turnOn);
			}
		}
	}
	
	// see the StdWindow interface
	public void setEnabledAll(boolean turnOn) {
		for (Enumeration e = triggers.elements(); e.hasMoreElements();) {
			Vector triggerList = (Vector)e.nextElement();
			if (triggerList != null) {
				for (int i = triggerList.size() - 1; i >= 0; i--) {
					ActionTrigger trigger = (ActionTrigger)triggerList.elementAt(i);
					trigger.setEnabled(turnOn);
				}
			}
		}
	}
	
	// see the StdWindow interface
	public boolean isEnabled(String actionName) {
		Vector triggerList = getTriggers(actionName);
		// Queries read only the first trigger; all triggers under one name are assumed to be in
		// the same state.
		return (triggerList == null) ? false : ((ActionTrigger)triggerList.elementAt(0)).isEnabled();
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// StateTrigger
	
	// see the StdWindow interface
	public void setState(String itemName, boolean turnOn) {
		Vector triggerList = getTriggers(itemName);
		if (triggerList != null) {
			for (int i = triggerList.size() - 1; i >= 0; i--) {
				StateTrigger trigger = (StateTrigger)triggerList.elementAt(i);
				trigger.setState(turnOn);
			}
		}
	}

	// see the StdWindow interface
	public boolean getState(String itemName) {
		Vector triggerList = getTriggers(itemName);
		return (triggerList == null) ? false : ((StateTrigger)triggerList.elementAt(0)).getState();
	}

	////////////////////////////////////////////////////////////////////////////////
	// ChoiceTrigger

	// see the StdWindow interface
	public void select(String triggerName, int index) {
		Vector triggerList = getTriggers(triggerName);
		// Skip when already selected so listeners are not fired for no change; errors from single
		// triggers are ignored so the rest still update.
		if (triggerList != null && getSelectedIndex(triggerName) != index) {
			for (int i = triggerList.size() - 1; i >= 0; i--) {
				try {
				ChoiceTrigger trigger = (ChoiceTrigger)triggerList.elementAt(i);
				trigger.select(index);
				}
				catch (Exception e) {
				}
			}
		}
	}

	// see the StdWindow interface
	public void select(String triggerName, String item) {
		Vector triggerList = getTriggers(triggerName);
		// item must not be null; equals is called on it.
		if (triggerList != null && item.equals(getSelectedItem(triggerName)) == false) {
			for (int i = triggerList.size() - 1; i >= 0; i--) {
				ChoiceTrigger trigger = (ChoiceTrigger)triggerList.elementAt(i);
				trigger.select(item);
			}
		}
	}

	// see the StdWindow interface
	public void deselect(String triggerName, int index) {
		Vector triggerList = getTriggers(triggerName);

		if (triggerList != null) {
			for (int i = triggerList.size() - 1; i >= 0; i--) {
				ListTrigger trigger = (ListTrigger)triggerList.elementAt(i);
				trigger.deselect(index);
			}
		}
	}

	// see the StdWindow interface
	public void deselect(String triggerName, String item) {
		Vector triggerList = getTriggers(triggerName);

		if (triggerList != null) {
			for (int i = triggerList.size() - 1; i >= 0; i--) {
				ListTrigger trigger = (ListTrigger)triggerList.elementAt(i);
				trigger.deselect(item);
			}
		}
	}

	// see the StdWindow interface
	public boolean isIndexSelected(String triggerName, int index) {
		Vector triggerList = getTriggers(triggerName);
		return (triggerList == null) ? false : ((ListTrigger)triggerList.elementAt(0)).isIndexSelected(index);
	}

	// see the StdWindow interface
	public int getSelectedIndex(String triggerName) {
		Vector triggerList = getTriggers(triggerName);
		return (triggerList == null) ? -1 : ((ChoiceTrigger)triggerList.elementAt(0)).getSelectedIndex();
	}

	// see the StdWindow interface
	public int[] getSelectedIndexes(String triggerName) {
		Vector triggerList = getTriggers(triggerName);
		return (triggerList == null) ? (int[])null : ((ListTrigger)triggerList.elementAt(0)).getSelectedIndexes();
	}

	// see the StdWindow interface
	public Object getSelectedItem(String triggerName) {
		Object item = null;
		Vector triggerList = getTriggers(triggerName);
		if (triggerList != null) {
			// Returns the first selected object, or null when nothing is selected.
			Object items[] = ((ItemSelectable)triggerList.elementAt(0)).getSelectedObjects();
			if (items != null)
				item = items[0];
		}
		return item;
	}

	// see the StdWindow interface
	public Object[] getSelectedItems(String triggerName) {
		Vector triggerList = getTriggers(triggerName);
		return (triggerList == null) ? (Object[])null : ((ItemSelectable)triggerList.elementAt(0)).getSelectedObjects();
	}

	// see the StdWindow interface
	public void add(String choiceName, Object item) {
		Vector triggerList = getTriggers(choiceName);
		if (triggerList != null) {
			for (int i = triggerList.size() - 1; i >= 0; i--) {
				ChoiceTrigger trigger = (ChoiceTrigger)triggerList.elementAt(i);
				trigger.add(item);
			}
		}
	}

	// see the StdWindow interface
	public void insert(String choiceName, Object item, int index) {
		Vector triggerList = getTriggers(choiceName);
		if (triggerList != null) {
			for (int i = triggerList.size() - 1; i >= 0; i--) {
				ChoiceTrigger trigger = (ChoiceTrigger)triggerList.elementAt(i);
				trigger.insert(item, index);
			}
		}
	}

	// see the StdWindow interface
	public void remove(String choiceName, Object item) {
		Vector triggerList = getTriggers(choiceName);
		if (triggerList != null) {
			for (int i = triggerList.size() - 1; i >= 0; i--) {
				ChoiceTrigger trigger = (ChoiceTrigger)triggerList.elementAt(i);
				trigger.remove(item);
			}
		}
	}

	// see the StdWindow interface
	public void remove(String choiceName, int index) {
		Vector triggerList = getTriggers(choiceName);
		if (triggerList != null) {
			for (int i = triggerList.size() - 1; i >= 0; i--) {
				ChoiceTrigger trigger = (ChoiceTrigger)triggerList.elementAt(i);
				trigger.remove(index);
			}
		}
	}

	// see the StdWindow interface
	public void removeAll(String choiceName) {
		Vector triggerList = getTriggers(choiceName);
		if (triggerList != null) {
			for (int i = triggerList.size() - 1; i >= 0; i--) {
				ChoiceTrigger trigger = (ChoiceTrigger)triggerList.elementAt(i);
				trigger.removeAll();
			}
		}
	}

	// see the StdWindow interface
	public int getItemCount(String choiceName) {
		Vector triggerList = getTriggers(choiceName);
		return (triggerList == null) ? 0 : ((ChoiceTrigger)triggerList.elementAt(0)).getItemCount();
	}

	////////////////////////////////////////////////////////////////////////////////
	// utility for trigger

	// see the StdWindow interface
	public void putTrigger(String actionName, Trigger trigger) {
		// Each name maps to a list created on first use; adding the same trigger twice keeps one
		// copy.
		Vector vector = (Vector)triggers.get(actionName);
		if (vector == null) {
			vector = new Vector(1);
			triggers.put(actionName, vector);
		}
		
		if (vector.contains(trigger) == false)
			vector.addElement(trigger);
	}
	
	/**
	 * Never returns null: an unknown name throws a RuntimeException from update, so the null
	 * checks in callers never hold.
	 */
	Vector getTriggers(String actionName) {
		Vector vector = (Vector)triggers.get(actionName);
		update(vector, actionName);
		return vector;
	}

	// Vector가 null이면 예외발생
	void update(Vector triggers, String actionName) {
		if (triggers == null) {
			throw new RuntimeException("The " + actionName + " trigger doesn't exist in the table");
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// Prompt methods

	// see the StdWindow interface
	public void setText(String name, String msg) {
		// Unknown prompt names are ignored, so setText before putPrompt does nothing.
		MsgCell msgCell = getPrompt(name);
		if (msgCell != null)
			msgCell.setText(msg);
	}

	// see the StdWindow interface
	public String getText(String name) {
		MsgCell msgCell = getPrompt(name);
		return (msgCell == null) ? null : msgCell.getText();
	}

	// see the StdWindow interface
	public void progress(String name, int percent) {
		MsgCell msgCell = getPrompt(name);
		if (msgCell != null)
			msgCell.progress(percent);
	}

	// see the StdWindow interface
	public void startProgress(String name, long speed) {
		MsgCell msgCell = getPrompt(name);
		if (msgCell != null)
			msgCell.startProgress(speed);
	}

	// see the StdWindow interface
	public void stopProgress(String name) {
		MsgCell msgCell = getPrompt(name);
		if (msgCell != null)
			msgCell.stopProgress();
	}

	// see the StdWindow interface
	public void putPrompt(String name, MsgCell msgCell) {
		prompts.put(name, msgCell);
	}

	MsgCell getPrompt(String name) {
		return (MsgCell)prompts.get(name);
	}

	////////////////////////////////////////////////////////////////////////////////
	// add & remove methods
	public Component getClient() {
		return client;
	}

	/**
	 * Any component that is not a bar becomes the client and replaces the old client; re-adding
	 * the current client keeps it.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
		if (comp instanceof Toolbar || comp instanceof Statusbar)
			;
		else if (client == null || client == comp) {
			client = comp;
		} else {
			remove(client);
			client = comp;
		}

		super.addImpl(comp, constraints, index);
		if (isShowing())
			doLayout();
	}

	/**
	 * Clear client if the removed slot holds it, so the layout does not place a removed component.
	 */
	public void remove(int pos) {
		if (client != null) {
			if (getComponent(pos) == client)
				client = null;
		}

		super.remove(pos);
	}

	/**
	 * Clear the bar lists too, or the layout would keep placing bars no longer in the frame.
	 */
	public void removeAll() {
		client = null;

		toolbars.removeAllElements();
		statusbars.removeAllElements();

		super.removeAll();
	}

	////////////////////////////////////////////////////////////////////////////////
	// helpers

	/**
	 * Return <code>Method</code> class an action name.
	 */
	public Method getMethod(String actionMethodName, Class[] parameterTypes) {
		// Cache key is the name plus parameter class names, e.g. "setVisible" +
		// "java.awt.event.ItemEvent" + the bar class name.
		String key = actionMethodName;
		for (int i = 0; i < parameterTypes.length; i++)
			key += parameterTypes[i].getName();

		// 1. cache에 있는지 검사하고, 있으면 cache의 것을 리턴
		Method m = (Method)methodCache.get(key);

		if (m == null) {
			// 2. ACTION name으로 method를 reflection으로 얻고 cache에 추가
			try {
				// Lookup is on the runtime class, so only public methods of this class or a
				// subclass are found; failure is logged and yields null, which is not cached.
				m = getClass().getMethod(actionMethodName, parameterTypes);
			}
			catch (NoSuchMethodException e) {
				if(logger.isErrorEnabled())
				{
					logger.error("The method name is " + actionMethodName + "\n" , e);
				}
				return null;
			}
			methodCache.put(key, m);
		}

		// 3. cache의 method를 리턴
		return m;
	}

	/**
	 * Return <code>Method</code> class by trigger type.
	 */
	public Method getMethod(String forMethodName, Trigger trigger) {
		Method method = null;
		try {
			Class[] parameters = new Class[1];
			if (trigger instanceof ChoiceTrigger || trigger instanceof StateTrigger)
				parameters[0] = Class.forName("java.awt.event.ItemEvent");
			else
				parameters[0] = Class.forName("java.awt.event.ActionEvent");
			method = getMethod(forMethodName, parameters);
		}
		catch (ClassNotFoundException e) {
			if(logger.isErrorEnabled())
			{
				logger.error("", e);
			}
		}
		catch (SecurityException e) {
			if(logger.isErrorEnabled())
			{
				logger.error("", e);
			}
		}
		return method;
	}

	/**
	 * Return <code>Method</code> class by a parameter type name.
	 */
	public Method getMethod(String forMethodName, String typeName) {
		Method method = null;
		try {
			Class[] parameters = new Class[1];
			parameters[0] = Class.forName(typeName);
			method = getMethod(forMethodName, parameters);
		}
		catch (ClassNotFoundException e) {
			if(logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			
		}
		catch (SecurityException e) {
			if(logger.isErrorEnabled())
			{
				logger.error("", e);
			}
		}
		return method;
	}
	
	/**
	 * Return <code>Method</code> class by a 2nd object.
	 */
	public Method getMethod(String forMethodName, Statusbar bar) {
		Method method = null;
		try {
			Class[] parameters = new Class[2];
			parameters[0] = Class.forName("java.awt.event.ItemEvent");
			// The bar's runtime class is used, so a Statusbar subclass does not match
			// setVisible(ItemEvent, Statusbar) and the lookup gives null.
			parameters[1] = bar.getClass();
			method = getMethod(forMethodName, parameters);
		}
		catch (ClassNotFoundException e) {
			if(logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			
		}
		catch (SecurityException e) {
			if(logger.isErrorEnabled())
			{
				logger.error("", e);
			}
		}
		return method;
	}

	/**
	 * Return <code>Method</code> class by a 2nd object.
	 */
	public Method getMethod(String forMethodName, Toolbar bar) {
		Method method = null;
		try {
			Class[] parameters = new Class[2];
			parameters[0] = Class.forName("java.awt.event.ItemEvent");
			parameters[1] = bar.getClass();
			method = getMethod(forMethodName, parameters);
		}
		catch (ClassNotFoundException e) {
			if(logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			
		}
		catch (SecurityException e) {
			if(logger.isErrorEnabled())
			{
				logger.error("", e);
			}
		}
		return method;
	}

	// TipWin을 보류시키기위해 Timer를 동작시키고 'this' AlarmClock 객체를
	// 전달한다. tipDelay 설정시간이 지나면 clock()가 호출되어 TipWin이 보인다.

	////////////////////////////////////////////////////////////////////////////////
	// TipWindowHelpers

	/**
	 * Show TipWindow to the location (<code>x, y</code>)
	 * with text <code>what</code>.
	 */
	public void showTipWin(int x, int y, String what) {
		if (tipWindow == null) {
			tipWindow = new TipWindow(this, what);
			moveTipWin(x, y);
		}

		else {
			moveTipWin(x, y);
			tipWindow.setText(what);
		}
	}

	/**
	 * Move TipWindow to the location (<code>x, y</code>).
	 */
	public void moveTipWin(int x, int y) {
		if (tipWindow != null && isActivated() && !busy) {
			if (tipTimer != null)
				tipTimer.stop();

			// 1. Rectangle 얻기
			Dimension desktop = Unit.screenSize();
			Dimension tpr = tipWindow.getSize();

			// 2. 창의 옆/아래닿임 처리
			if (x + tpr.width > desktop.width)
				x = desktop.width - tpr.width;
			if (y + tpr.height > desktop.height)
				y = desktop.height - tpr.height;

			// 3. 창 옮기기
			tipWindow.setVisible(false);
			tipWindow.setLocation(x, y);

			// 4. (설정시간 후에) TipWindow가 보이도록 한다
			tipTimer = new Hourmeter(tipDelay, this);
			tipTimer.start();
		}
	}

	// Toolbar it을 참조면 TipWin를 세팅하고 하단 panel에 TipWin의 설명을 표기한다.
	public void showTipWin(Toolbar it, int x, int y, String what, String help) {
		if (tipWindow == null) {
			tipWindow = new TipWindow(this, what);
			moveTipWin(it, x, y);
		}

		else {
			moveTipWin(it, x, y);
			tipWindow.setText(what);
		}

		setText("prompt", help);
	}

	public boolean isVisibleTipWin() {
		return (tipWindow == null) ? false : tipWindow.isVisible();
	}

	/**
	 * Move TipWindow to the location (<code>x, y</code>) on the plane of <code>Component</code> (<code>bar</code>).
	 */
	public void moveTipWin(Toolbar bar, int x, int y) {
		if (tipWindow != null && isActivated() && !busy) {
			if (tipTimer != null)
				tipTimer.stop();

			// 1. 준비
			boolean vertical = bar.isVertical();
			// The size comes from Toolbar.hoverTrigger, not from bar, so an active item must be set
			// before this is called.
			Dimension brp = ((Component)Toolbar.hoverTrigger).getSize();
			Dimension tpr = tipWindow.getSize();
			Dimension desktop = Unit.screenSize();

			// 2. 창의 방위/옆/아래닿임 처리
			if (vertical) {
				// 창의 가로방향
				if (x < desktop.width / 2)
					x += brp.width; // 왼가장자리에 닿게 -> 오른쪽으로 옮기기
				else
					x -= (brp.width + tpr.width); // 오른가장자리에 닿게 -> 왼쪽으로 옮기기

				// 창의 세로방향
				if (y < 0)
					y = 0; // 위쪽에 닿지 않게
				else if (y + tpr.height > desktop.height)
					y = desktop.height - tpr.height; // 아래한테 닿이지 않게
			}
			else {
				// 창의 가로방향
				if (x < 0)
					x = 0; // 좌측에 닿지 않게
				else if (x + tpr.width > desktop.width)
					x = desktop.width - tpr.width; // 우측에 닿이지 않게

				// 창의 세로방향
				if (y < desktop.height / 2)
					y += brp.height; // 상쪽에 닿게
				else
					y -= (brp.height + tpr.height); // 하쪽에 닿게
			}

			// 2. 창 옮기기
			tipWindow.setVisible(false);
			tipWindow.setLocation(x, y);

			tipTimer = new Hourmeter(tipDelay, this);
			tipTimer.start();
		}
	}

	// 툴팁**창을 안보이게하고 타이머를 중지하며 하단에 prompt를 "준비"로 초기화한다.
	public void hideTipWin() {
		if (tipTimer != null) {
			tipTimer.stop();
			tipTimer = null;
		}
		
		if (tipWindow != null)
			tipWindow.setVisible(false);
		// Hiding the tip also resets the "prompt" cell to the ready text.
		setText("prompt", JDesgResource.getLabel("ready"));
	}

	////////////////////////////////////////////////////////////////////////////////
	// event handling methods

	public void find() {}

	// Alarm method
	public void clock() {
		// Runs when the tip timer fires.
		if (tipWindow != null)
			tipWindow.setVisible(true);
	}
}
