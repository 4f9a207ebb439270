/*
 * Persistable object that holds one condition as four strings: a logic connective, a left operand,
 * an operator and a right operand. The property index map ties each property name to a fixed
 * position, from 0 to 3.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetPsqlAndCondition extends JetObject
{
	public JetString logic = new JetString(this,"logic");
	public JetString left = new JetString(this,"Left");
	public JetString operator = new JetString(this,"operator");
	public JetString right = new JetString(this,"Right");


    public JetPsqlAndCondition()
    {
    }

	/**
	 * Sets the four properties in order without checking any value.
	 */
	public JetPsqlAndCondition (String logic1,String left1,String operator1,String right1)
	{
		
		logic.set(logic1);
		left.set(left1);
		operator.set(operator1);
		right.set(right1);
    }

	public String getInstancePrefix()
    {
        return "AndCondition";
    }

    private final static HashMap propertyIndexes = new HashMap(4);
    static
    {
        propertyIndexes.put("logic", new Integer(0));
        propertyIndexes.put("Left", new Integer(1));
        propertyIndexes.put("operator", new Integer(2));
        propertyIndexes.put("Right", new Integer(3));
    }
    public HashMap getIndecialMap()
    {
        return propertyIndexes;
    }
    /**
     * Returns null instead of an empty group list, so callers see null when the superclass defines
     * no groups.
     */
    public HashVector getPropertyGroups() {
        HashVector groups = super.getPropertyGroups();
        if (groups.size() == 0)
            return null;
        else
            return groups;
    }
}
