/*
 * Creates a navigator from fields, attaches an existing navigator to an attacher, or removes a
 * navigator, depending on the type set by a prepare method (1 create, 2 attach, 3 remove).
 * doAtomicAction dispatches on that type and returns the navigator. export appends a vector
 * describing the action to exportInfo. No undo is offered.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.report.JetRptField;
import jet.report.navigator.JetRptNavigator;
import jet.report.navigator.NavigatorAttacher;
import jet.reportLogic.objectLogic.NavigatorLogic;
import jet.reportLogic.objectLogic.NavigatorLogicImpl;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 导航工作栏Action
 * @see jet.reportLogic.objectLogic.NavigatorLogic
 */

public class NavigatorAction
	extends AtomicAction
	implements Creatable, Insertable, Removable
{
	private NavigatorLogic navigatorLogic;

	private JetRptField[] fields;
	
	public NavigatorAction()
	{
		super(-1);
	}

	private void setUp(int actionType)
	{	
		this.actionType = actionType;
		// A new NavigatorLogicImpl is built on each setUp rather than taken from the factory.
		this.navigatorLogic = new NavigatorLogicImpl();
	}
	
	public void prepareToCreate(Object[] objs,int navigatorKind,int classKind,int nameKind,int insertKind)
	{
		this.setUp(1);
		
		// objs must really be a JetRptField[] at runtime, or the cast throws. Only navigatorKind
		// feeds create.
		this.fields=(JetRptField[])objs;
		this.navigatorKind=navigatorKind;
		this.classKind=classKind;
		this.nameKind=nameKind;
		this.insertKind=insertKind;
	}

	private NavigatorAttacher attacher;
	private JetRptNavigator navigator;

	/**
	 * A null attacher selects removal (3); otherwise the action attaches (2). The navigator is
	 * stored in both cases.
	 */
	public void prepareToAttach(Object object, Object object1)
	{
		if (object == null)
			setUp(3);
		else
			setUp(2);
		this.attacher = (NavigatorAttacher) object;
		this.navigator = (JetRptNavigator) object1;
	}

	@Override
	protected Object doAtomicAction()
	{
		switch (actionType)
		{
			case (1) : 
				this.create();
				break;
			case (2) : 
				this.insert();
				break;
			case (3) : 
				this.remove();
				break;
		}
		return navigator;
	}

	private int navigatorKind;
	private int classKind;
	private int nameKind;
	private int insertKind;

	/**
	 * Entries in order: class name, type, attacher, navigator, classKind, nameKind, insertKind;
	 * navigatorKind is left out.
	 */
	protected void export()
	{
		Vector vector = new Vector();
		vector.add(getClass().getName());
		vector.add(String.valueOf(actionType));
		vector.add(attacher);
		vector.add(navigator);
		vector.add(String.valueOf(classKind));
		vector.add(String.valueOf(nameKind));
		vector.add(String.valueOf(insertKind));
		exportInfo.add(vector);
	}

	@Override
	public void create()
	{
		navigator = this.navigatorLogic.createNavigator(fields,navigatorKind);
	}

	@Override
	public Object getCreation()
	{
		return navigator;
	}

	@Override
	public void insert()
	{
		navigatorLogic.attachNavigator(attacher,navigator);
	}

	@Override
	public void remove()
	{
		// Removal goes through the basic component logic, not navigatorLogic.
		ObjectLogicFactory.getBasicComponentLogic().remove(navigator);
	}
}
