/*
 * Mirrors a TransformRelationModel as a resource container with one JetUTransformToRelation child
 * plus one JetUTransformDataField child per field. setTransformRelationModel rebuilds those
 * children from a model. createTransformRelationModel goes the other way and builds a new model
 * from the current children. getTransformRelationModel returns the cached model, building it from
 * the children only on first use.
 */
package jet.universe;

import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JRException;

/**
 * Universe model of a transform relation model.
 * 
 */
public class JetUTransformRelationModel extends JetUResourceContainer {
	/**
	 * Null after the no-argument constructor, so the first getTransformRelationModel call builds
	 * the model from the children.
	 */
	private TransformRelationModel model;
	
    public JetUTransformRelationModel() {
	}
    
    public JetUTransformRelationModel(TransformRelationModel model)
	{
		super(model.getName(), "");
		setTransformRelationModel(model);
	}
    
    /**
     * This function sets transform relation model.
     * @param model The specified transform relation model  
     */
	public void setTransformRelationModel(TransformRelationModel model)
	{
		this.model = model;
		// Clearing first lets repeated calls replace the children instead of adding duplicates.
		removeall();
		// The to-relation child is added before the fields, so it always comes first among the
		// children.
		add(new JetUTransformToRelation(model.getTransformToRelation()));
		TransformDataField[] fields = model.getTransformDataFields();
		for(int i = 0; i < fields.length; i ++)
		{
			add(new JetUTransformDataField(fields[i]));
		}
	}
	
	/**
     * This function returns transform relation model.
     * @return The transform relation model  
     */
	public synchronized TransformRelationModel getTransformRelationModel() throws JRException
	{
		// Once cached, the model is returned as is, so later edits to the children do not reach it
		// until setTransformRelationModel replaces it.
		if(model == null)
			model = createTransformRelationModel();
		return model;
	}
	
	/**
     * This function returns all universe transform data fields.
     * @return The universe transform data fields  
     */
	public JetUTransformDataField[] getJetUTransformDataFields()
	{
		Vector v = getChildren();
		List list = new ArrayList();
		
		int s = v.size();
		for(int i = 0; i < s; i ++)
		{
			// Filters by type, so the to-relation child is skipped and the fields keep their child
			// order.
			if(v.get(i) instanceof JetUTransformDataField)
			{
				list.add(v.get(i));
			}
		}
		
		JetUTransformDataField[] fields = new JetUTransformDataField[list.size()];
		list.toArray(fields);
		return fields;
	}
	
	/**
     * This function creates a transform relation model from the universe children.
     * @return The transform relation model
     */
	public TransformRelationModel createTransformRelationModel() throws JRException
	{
		TransformRelationModel model = new TransformRelationModel(getResourceName());
		JetUTransformDataField fields[] = getJetUTransformDataFields();
		for(int i = 0; i < fields.length; i ++)
		{
			model.addTransformDataField(fields[i].createTransformDataField());
		}
		// This needs a JetUTransformToRelation child; findTransformToRelation returns null when
		// none exists.
		ITransformToRelation tr = findTransformToRelation().createTransformToRelation();
		model.setTransformToRelation(tr);
		return model;
	}
	
	private JetUTransformToRelation findTransformToRelation()
	{
		Vector v = getChildren();
		int s = v.size();
		for(int i = 0; i < s; i ++)
		{
			if(v.get(i) instanceof JetUTransformToRelation)
				return (JetUTransformToRelation)v.get(i);
		}
		// Fires only with assertions enabled; otherwise the method falls through to null.
		assert(false) : "JetUTransformRelationModel have not a JetUTransformToRelation";
		
		return null;
	}
	
	public String getInstancePrefix() {
		return "TransformRelationModel";
	}	
	
	private final static HashMap<String,Integer> propertyIndexes;
	
	static
	{
		propertyIndexes = new HashMap<String,Integer>(2);
		propertyIndexes.put("Description",new Integer(0));
		propertyIndexes.put("Name",new Integer(1));	
	}

	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	} 
}
