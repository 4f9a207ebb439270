/*
 * Groups atomic edit steps into one named editor action. The steps sit in an ordered Vector along
 * with an integer type code. doAction runs the steps in list order, and reverseAtomicAction flips
 * that order in place. The lookup methods scan the list for the first step bound to a given
 * JetObject, optionally of a given subtype. getDoActionName turns the type code into a localized
 * label through JResource.
 */
package jet.controls.editor;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.util.Assertion;

/**
 * 描述一个操作的类. 一个操作由一个或多个原子操作构成.
 *
 */
public class DoAction
{
	//Action type define.
	public static final int UNKNOWN 			= 0x0;
	/**
	 * As a Java int, 0xffffffff is -1, the negative of DELETEOBJECTS.
	 */
	public static final int INSERTOBJECTS 	= 0xffffffff;
	public static final int DELETEOBJECTS 	= 0x01;
	/**
	 * As a Java int, 0xfffffffe is -2, the negative of DELETEGUIDELINE.
	 */
	public static final int INSERTGUIDELINE 	= 0xfffffffe;
	public static final int DELETEGUIDELINE 	= 0x02;
	public static final int MOVINGGUIDELINE = 0x03;
	public static final int SELECTOBJECTS		= 0x04;
	public static final int MOVINGRESIZEOBJECTS = 0x05;// it includs two type of action;
	public static final int MOVINGSPLITTERBAR	= 0x06; //it include moving guideline and expand contract one section;
	public static final int MOVEFORWARD			= 0x07;
	public static final int MOVEBACKWARD		= 0x08;
	public static final int MOVEBACK			= 0x09;
	public static final int MOVEFRONT			= 0x0a;
	public static final int ALIGNLEFT			= 0x0b;
	public static final int ALIGNRIGHT			= 0x0c;
	public static final int ALIGNTOP			= 0x0d;
	public static final int ALIGNBOTTOM			= 0x0e;
	public static final int ALIGNHORICENTER 	= 0x0f;
	public static final int ALIGNVERCENTER 	= 0x10;
	public static final int HIDESECTION		= 0x11;
	public static final int CHANGESTYLE 	= 0x12;
	public static final int INSERTGROUP 	= 0x13;
	public static final int CHANGEPROPERTY	= 0x14;
	public static final int MODIFYCROSSTAB	= 0x15;  //for crosstab;
	public static final int INSERTSECTION	= 0x16;
	public static final int EDITTEXTOBJECT	= 0X17;
	public static final int ADDTOCOLUMN		= 0X18;
	public static final int REMOVEFROMCOLUMN= 0X19;

	/**
	 * Steps in execution order: doAction walks this list from index 0 upward. Duplicates are
	 * allowed because entries are only appended or inserted.
	 */
	private Vector		actions 	= new Vector();  // atomic actions chain
	/**
	 * Always overwritten by the constructor; no value is checked against the constants above.
	 */
	private int			actionType 	= UNKNOWN;		 // action type;

	/**
	 * constructor
	 * @param type
	 */
	public DoAction( int type )
	{
		actionType = type;
	}

	/**
	 * get action type.
	 * @return
	 */
	public int getDoActionType()
	{
		return actionType;
	}

	/**
	 * Accepts any int; a code without a case in getDoActionName is labeled with the ACTION_0
	 * message.
	 */
	public void setDoActionType(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * get type name;
	 * @return
	 */
	public String getDoActionName()
	{
		// Preset label that survives for UNKNOWN and for any code the switch does not list, since
		// the default branch only breaks.
		String action = JResource.getMessage("ACTION_0"); //unknown;
		switch (actionType)
		{
			case DELETEOBJECTS:			action = JResource.getMessage("ACTION_5"); break; //delete
			case INSERTOBJECTS:			action = JResource.getMessage("ACTION_4"); break; //insert
			case SELECTOBJECTS:			action = JResource.getMessage("ACTION_1"); break; //select
			case MOVINGRESIZEOBJECTS:	action = JResource.getMessage("ACTION_2"); break; //move;
			case MOVINGSPLITTERBAR:		action = JResource.getMessage("ACTION_3"); break; //splitterbar
			case INSERTGUIDELINE:		action = JResource.getMessage("ACTION_6"); break; //insert guideline
			case DELETEGUIDELINE:		action = JResource.getMessage("ACTION_7"); break; //delete guideline
			case MOVINGGUIDELINE:		action = JResource.getMessage("ACTION_8");break; //moving;
			// Message keys do not follow declaration order: MOVEFORWARD uses ACTION_9 and
			// MOVEBACKWARD uses ACTION_10.
			case MOVEBACKWARD		: 	action = JResource.getMessage("ACTION_10"); break;
			case MOVEBACK			:	action = JResource.getMessage("ACTION_11"); break;
			case MOVEFORWARD 		: 	action = JResource.getMessage("ACTION_9"); break;
			case MOVEFRONT			: 	action = JResource.getMessage("ACTION_12"); break;
			case ALIGNLEFT			: 	action = JResource.getMessage("ACTION_13"); break;
			case ALIGNRIGHT			:	action = JResource.getMessage("ACTION_14"); break;
			case ALIGNTOP			:	action = JResource.getMessage("ACTION_15"); break;
			case ALIGNBOTTOM		:	action = JResource.getMessage("ACTION_16"); break;
			case ALIGNHORICENTER	:	action = JResource.getMessage("ACTION_17"); break;
			case ALIGNVERCENTER		: 	action = JResource.getMessage("ACTION_18"); break;
			case HIDESECTION		:	action = JResource.getMessage("ACTION_19"); break;
			case CHANGESTYLE		: 	action = JResource.getMessage("ACTION_20"); break;
			case INSERTGROUP		: 	action = JResource.getMessage("ACTION_21"); break;
			case CHANGEPROPERTY 	: 	action = JResource.getMessage("ACTION_22"); break;
			case MODIFYCROSSTAB 	: 	action = JResource.getMessage("ACTION_23"); break;
			case INSERTSECTION		:	action = JResource.getMessage("ACTION_24"); break;
			case EDITTEXTOBJECT 	: 	action = JResource.getMessage("ACTION_25"); break;
			case ADDTOCOLUMN 		: 	action = JResource.getMessage("ACTION_26"); break;
			case REMOVEFROMCOLUMN	: 	action = JResource.getMessage("ACTION_27"); break;
			default	: break;
		}
		return  action;
	}

	/**
	 * add atomic action.
	 * @param atomicAction
	 */
	public void addAtomicAction( AtomicDoAction atomicAction )
	{
		// Appends to the end, so the step runs after every step already added.
		actions.addElement( atomicAction );
	}

	/**
	 * remove atomic action
	 * @param atomicAciton
	 */
	public boolean removeAtomicAction( AtomicDoAction atomicAciton )
	{
		// Removes only the first entry equal to the argument and reports false when none is found.
		return actions.removeElement( atomicAciton );
	}

	/**
	 * insert atomic action at index in a action.
	 * @param atomicAction
	 * @param index
	 */
	public void insertAtomicActionAt( AtomicDoAction atomicAction, int index )
	{
		// Vector throws ArrayIndexOutOfBoundsException when index is negative or above size; index
		// equal to size appends.
		actions.insertElementAt(atomicAction, index );
	}

	/**
	 * do action operation.
	 *
	 */
	public void doAction()
	{
		// Size is read on each pass. If a step throws, the later steps do not run and the earlier
		// ones stay applied.
		for ( int i = 0; i < actions.size(); i++ )
		{
			((AtomicDoAction)actions.elementAt(i)).doAtomicAction();
		}
	}

	/**
	 * reverse atomic action in a action.
	 */
	public void reverseAtomicAction()
	{
		// The snapshot fixes which element is visited at each i while the live list is being
		// rearranged.
		Vector tmpActions = (Vector)this.actions.clone();
		int count = 0;
		for ( int i = tmpActions.size() - 1; i >= 0; i-- )
		{
			AtomicDoAction doAtomicAction = (AtomicDoAction)tmpActions.elementAt(i);
			actions.removeElement( doAtomicAction );
			// Trace for [a,b,c]: c moves to 0 giving [c,a,b], then b moves to 1 giving [c,b,a],
			// then a moves to 2 with no change. Because removeElement drops the first equal entry,
			// the exact reverse is only guaranteed when every entry is distinct.
			actions.insertElementAt(doAtomicAction, count++);
		}
	}

	/**
	 * get action size.
	 * @return
	 */
	public int getAtomicDoActionSize()
	{
		return actions.size();
	}

	/**
	 * get AtomicAction element at index.
	 * @param index
	 */
	public AtomicDoAction getAtomicDoAction( int index )
	{
		// Throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
		return (AtomicDoAction)actions.elementAt(index);
	}

	public void sendToListener(Object[] param)
	{

	}

	/**
	 * get atomicDoAction chain.
	 * @return
	 */
	public Vector getAtomicDoActionChain()
	{
		// Shallow copy: changing the returned Vector does not change this action, but the step
		// objects are shared.
		return (Vector)actions.clone();
	}

	/**
	 * dump content.
	 *
	 */
	public void dump()
	{
		Assertion.INFO("\tThis action has " + getAtomicDoActionSize() + " atomicAciton:" + this);
		// The count is recomputed each pass, and each step prints its own detail through its dump.
		for ( int i = 0; i < getAtomicDoActionSize(); i++ )
		{
			((AtomicDoAction)actions.elementAt(i)).dump();
		}
	}

	/**
	 * get AtomicDoAction by report object.
	 * @param ob
	 * @return
	 */
	public AtomicDoAction getAtomicDoAction( JetObject ob)
	{
		AtomicDoAction action = null;
		for ( int i = 0; i < actions.size(); i++ )
		{
			action = getAtomicDoAction(i);
			// Matches by reference (==), not equals, and returns the first step in list order,
			// whatever its subtype.
			if (action.getAtomicDoActionObject() == ob)

				return action;
		}
		return null;
	}

	/**
	 * get AtomicDoAction by report object.
	 * @param ob
	 * @return
	 */
	public InsDelAtomicDoAction getInsDelAtomicDoAction( JetObject ob)
	{
		InsDelAtomicDoAction idAction = null;
		AtomicDoAction action = null;
		for ( int i = 0; i < actions.size(); i++ )
		{
			action = getAtomicDoAction(i);
			// A step for ob of another type is skipped, so an earlier property step does not hide
			// a later insert/delete step; the result is null if none matches.
			if (action.getAtomicDoActionObject() == ob && action instanceof InsDelAtomicDoAction)
			{
				idAction = (InsDelAtomicDoAction) action;
				break;
			}
		}
		return idAction;
	}

	/**
	 * get AtomicDoAction by report object.
	 * @param ob
	 * @return
	 */
	public PropertyAtomicDoAction getPropertyAtomicDoAction( JetObject ob)
	{
		PropertyAtomicDoAction idAction = null;
		AtomicDoAction action = null;
		for ( int i = 0; i < actions.size(); i++ )
		{
			action = getAtomicDoAction(i);
			// Same scan, limited to the concrete PropertyAtomicDoAction class.
			if (action.getAtomicDoActionObject() == ob && action instanceof PropertyAtomicDoAction)
			{
				idAction = (PropertyAtomicDoAction) action;
				break;
			}
		}
		return idAction;
	}

	/**
	 * get AtomicDoAction by report object.
	 * @param ob
	 * @return
	 */
	public PropertyAction getPropertyAction( JetObject ob)
	{
		PropertyAction idAction = null;
		AtomicDoAction action = null;
		for ( int i = 0; i < actions.size(); i++ )
		{
			action = getAtomicDoAction(i);
			// PropertyAction is matched as a type, so any implementer qualifies,
			// PropertyAtomicDoAction included.
			if (action.getAtomicDoActionObject() == ob && action instanceof PropertyAction)
			{
				idAction = (PropertyAction) action;
				break;
			}
		}
		return idAction;
	}

	/**
	 * remove all atomic actions.
	 *
	 */
	public void removeAllActions()
	{
		// Clears only the steps; the type code is kept.
		actions.removeAllElements();
	}

}
