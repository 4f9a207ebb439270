package jet.universe;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;

/**
 * Universe model of a transform relation schema.
 * 
 */
public class JetUTransformRelationSchema extends JetUResourceContainer {
	/**
	 * Cached schema; it is rebuilt from the child models when it is null.
	 */
	private TransformRelationSchema schema;
	
    public JetUTransformRelationSchema() {
	}
    
    public JetUTransformRelationSchema(TransformRelationSchema tm)
    throws DSException
	{
		super(tm.getName(), "");
		setTransformRelationSchema(tm);
	}
	
	/**
	 * This function sets transform relation schema.
	 * @param tm The specified transform relation schema  
	 */
	public void setTransformRelationSchema(TransformRelationSchema tm)
	throws DSException
	{
		// Any existing children are replaced by one wrapper per relation model; each model must be
		// a TransformRelationModel, or the cast fails.
		this.schema = tm;
		removeall();
		JRelationModel[] models = tm.getRelationModels();
		for(int i = 0; i < models.length; i ++)
		{
			add(new JetUTransformRelationModel((TransformRelationModel)models[i]));
		}
    
	}

	/**
	 * This function gets transform relation schema.
     * @return The transform relation schema
	 */
	public synchronized TransformRelationSchema getTransformRelationSchema()
	throws JRException
	{
		// Synchronized lazy creation, so concurrent callers share a single schema.
		if(schema == null)
			schema = createTransformRelationSchema();
		return schema;
	}
	
	/**
     * This function gets transform relation schema's relation models
     * and set them in transform relation schema.
     * @return The transform relation schema
     */
	public TransformRelationSchema createTransformRelationSchema()
	throws JRException
	{
		// Builds a new schema each time without storing it; the child order sets the order of the
		// relation models.
		TransformRelationSchema tm = new TransformRelationSchema(getResourceName());
		JetUTransformRelationModel[] jurtm = getJetUTransformRelationModels();
		for(int i = 0; i < jurtm.length; i ++)
		{
			tm.addRelationModel(jurtm[i].createTransformRelationModel());
		}		
		return tm;
	}
	
	/**
     * This function returns all universe transform relation models.
     * @return The universe transform relation models  
     */
	public JetUTransformRelationModel[] getJetUTransformRelationModels()
	{
		Vector v = getChildren();
		List list = new ArrayList();
		
		int s = v.size();
		for(int i = 0; i < s; i ++)
		{
			if(v.get(i) instanceof JetUTransformRelationModel)
			{
				list.add(v.get(i));
			}
		}
		
		JetUTransformRelationModel[] models = new JetUTransformRelationModel[list.size()];
		list.toArray(models);
		return models;
	}
	
	/**
     * This function gets universe transform relation model by relation model's name.
     * @param name name of relation model
     * @return The universe transform relation model
     */
	public JetUTransformRelationModel getJetUTransformRelationModel(String name)
	{
		JetUTransformRelationModel[] models = getJetUTransformRelationModels();
		for(int i = 0; i < models.length; i ++)
		{
			if(models[i].getResourceName().equals(name))
				return models[i];
		}
		
		return null;
	}
	
	/**
	 * Connection-info children are removed after loading. getChildren returns a copy, so indexes
	 * into v stay valid while the children are removed.
	 */
	public void InitAfterLoad(){
        super.InitAfterLoad();
        Vector v = this.getChildren();
        for ( int i =0;i<v.size();i++){
          if ( v.get(i) instanceof JetUDSConnectionInfo ){
            remove((JetObject)v.get(i));
          }
        }
    }
	
	public String getInstancePrefix() {
		return "TransformRelationSchema";
	}	
	
	private final static HashMap<String,Integer> propertyIndexes;

    static {
        propertyIndexes = new HashMap<String,Integer>(2);
        propertyIndexes.put("Description",new Integer(0));
        propertyIndexes.put("Name",new Integer(1));
    }


    public HashMap getIndecialMap() {
        return propertyIndexes;
    }	
}
