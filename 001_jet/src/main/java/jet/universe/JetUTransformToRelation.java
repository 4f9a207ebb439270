/*
 * Wraps an ITransformToRelation whose type 1 form, marked XML, keeps one
 * JetUXmlTransformToRelationRule child per rule. setTransformToRelation records the type and
 * rebuilds those children. createTransformToRelation switches on the stored type and rebuilds an
 * XmlTransformToRelation from the children. getTransformToRelation caches the result of the create
 * method.
 */
package jet.universe;

import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.HashMap;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetNumber;
import jet.universe.xml.JetUXmlTransformToRelationRule;

/**
 * Universe model of a transform to relation.
 * 
 */
public class JetUTransformToRelation extends JetUResourceContainer {
	private ITransformToRelation relation;
	
    public JetUTransformToRelation() {
	}
    
    public JetUTransformToRelation(ITransformToRelation relation)
	{
		// TransformToRelationType is initialised before this constructor body runs, even though it
		// is declared lower down, so the setter can write to it.
		setTransformToRelation(relation);
	}
	
	/**
	 * This function sets transform to relation.
	 * @param relation The specified transform to relation  
	 */
	public void setTransformToRelation(ITransformToRelation relation)
	{
		this.relation = relation;
		// The type is stored so createTransformToRelation can later pick the same branch without
		// the original object.
		this.TransformToRelationType.set(relation.getType());
		removeall();
		switch(relation.getType())
		{
		case 1 : // XML
			XmlTransformToRelationRule[] rules = ((XmlTransformToRelation)relation).getXmlTransformRules();
			for(int i = 0; i < rules.length; i ++)
			{
				add(new JetUXmlTransformToRelationRule(rules[i]));
			}
			break;
		default :
			// For any other type, the children stay empty and only an enabled assertion reports
			// it.
			assert(false);
		}
	}
 	
	public String getInstancePrefix() {
		return "TransformToRelation";
	}	
	
	/**
	 * This function creates transform to relation.
     * @return transform to relation
	 */
	public ITransformToRelation createTransformToRelation()
	throws JRException
	{
		XmlTransformToRelation rela = null; 
		
		// Types other than 1 leave rela null, so null is returned when assertions are off.
		switch(TransformToRelationType.get())
		{
		case 1 : // XML
			{
				rela = new XmlTransformToRelation();
				Vector v = getChildren();
				int s = v.size();
				for(int i = 0; i < s; i ++)
				{
					// Every child must be a rule wrapper, or this cast fails.
					rela.addTransformRule(((JetUXmlTransformToRelationRule)v.get(i)).createXmlTransformToRelationRule());
				}
			}
		break;
		default :
			assert(false);
		}
		return rela;
	}
	
	/**
     * This function returns transform to relation.
     * @return The transform to relation 
     */
	public ITransformToRelation getTransformToRelation()
	throws JRException
	{
		// The cached relation is kept even if the children change later.
		if(relation == null)
			relation = createTransformToRelation();
		return relation;
	}
	
	public JetNumber TransformToRelationType = new JetNumber(this, "TransformToRelationType");
	
	private final static HashMap<String,Integer> propertyIndexes;
	
	static
	{
		propertyIndexes = new HashMap<String,Integer>(3);
		propertyIndexes.put("TransformToRelationType",new Integer(0));
		propertyIndexes.put("Description",new Integer(1));
		propertyIndexes.put("Name",new Integer(2));
	}
	
	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	} 
}
