/*
 * Base node of the filter expression trees: each node holds an integer type code, a parenthesized
 * flag and an ordered child list. Subclasses fill the child list, and UFilterExpressionTraverser
 * switches on getType to walk it. The name queries and the rename each run one traversal with an
 * observer, so they only reach nodes whose type codes the traverser handles.
 */
package jet.universe.businesslogic.filter;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.businesslogic.filter.convert.ReferenceNameCollector;
import jet.universe.businesslogic.filter.convert.ReferenceNameModifier;
import jet.universe.businesslogic.filter.convert.UFilterExpressionTraverser;
import jet.util.HashVector;

public class UFilterExpression extends JetObject implements JetContainable
{
	/**
	 * Type code that the traverser and the observers switch on; subclasses set it in their
	 * constructors.
	 */
	protected JetNumber type = new JetNumber(this, "type");
	protected JetBoolean isParenthesized = new JetBoolean(this, "isParenthesized", false);
	
	public boolean isParenthesized()
	{
		return isParenthesized.get();
	}
	public void parenthesize(boolean flag)
	{
		isParenthesized.set(flag);
	}
	
	public int getType()
	{
		return type.getInt();
	}
	public void setType(int type)
	{
		this.type.set(type);
	}
	
	/**
	 * Live list in operand-slot order; calculate subclasses store positions into it, so reordering
	 * it changes which operand a getter returns.
	 */
	protected Vector children = new Vector();

	public JetObject add(JetObject child)
	{
		children.add(child);
		child.setParent(this);
		return child;
	}

	public JetObject remove(JetObject child)
	{
		children.remove(child);
		child.setParent(null);
		return child;
	}

	public void broadcast(JetObject object, int pt)
	{		
	}

	public Vector getChildren()
	{
		return children;
	}

	public String getInstancePrefix()
	{
		return "UFilterExpression";
	}
	
	/**
	 * Order follows collectMappingNames: plain references, then formulas, then parameters, each in
	 * traversal order, duplicates kept. Example: references a, b and parameter p give {a, b, p}.
	 */
	public String[] getReferencedMappingNames()
	{
		UFilterExpressionTraverser searcher = new UFilterExpressionTraverser();
		ReferenceNameCollector observer = new ReferenceNameCollector();
		searcher.traverseExpressionTree(this, observer);
		Vector mappings = observer.collectMappingNames();
		
		String[] mappingNames = new String[mappings.size()];
		for(int i = 0; i < mappingNames.length; i++)
			mappingNames[i] = (String)mappings.elementAt(i);
		return mappingNames;
	}
	/**
	 * Only references flagged as qualify names, in traversal order.
	 */
	public String[] getReferencedQualifyNames()
	{
		UFilterExpressionTraverser traverser = new UFilterExpressionTraverser();
		ReferenceNameCollector collector = new ReferenceNameCollector();
		traverser.traverseExpressionTree(this, collector);
		Vector qualifies = collector.collectQualifyNames();

		String[] qualifyNames = new String[qualifies.size()];
		for(int i = 0; i < qualifyNames.length; i++)
			qualifyNames[i] = (String)qualifies.elementAt(i);
		return qualifyNames;
	}
	
	/**
	 * Exact, case-sensitive match; qualify references are renamed too.
	 */
	public void updateReferenceName(String oldMappingName, String newMappingName)
	{
		UFilterExpressionTraverser searcher = new UFilterExpressionTraverser();
		ReferenceNameModifier observer = new ReferenceNameModifier(oldMappingName, newMappingName);
		searcher.traverseExpressionTree(this, observer);
	}
	
	/**
	 * One static table per class; each subclass keeps its own, listing inherited properties as
	 * well.
	 */
	private static final HashMap propertyIndexMap = new HashMap(2);
	static
	{
		propertyIndexMap.put("isParenthesized", new Integer(0));
		propertyIndexMap.put("type",       new Integer(1));
	}

	public HashMap getIndecialMap()
	{
		return propertyIndexMap;
	}
	/**
	 * An empty group list from the superclass comes back as null.
	 */
	public HashVector getPropertyGroups()
	{
		HashVector groups = super.getPropertyGroups();
		if(groups.size() == 0)
			return null;
		return groups;
	}
}
