/*
 * Obtains a ModelCreator for a model source by loading a concrete factory class by name, creating
 * it, and asking it to build one.
 */
package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;

public abstract class ModelCreatorFactory {
	protected ModelCreatorFactory(){
		
	}
	public abstract ModelCreator build(XMLModelSource src)throws DSException;
	public static ModelCreator create(XMLModelSource src)throws DSException{
		ModelCreatorFactory factory=null;
		try {
			factory=(ModelCreatorFactory)Class.forName("jet.dataengine.xml.ModelCreatorConcreteFactory").newInstance();
			return factory.build(src);
		} catch (Throwable e) {
			throw new DSException(4093,e);
		}
	}
}
