package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDetailInformation;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;

/**
 * interface JCube is the cube model.
 *
 */
public interface JCube extends JSchemaObjectContainer {

    /**
     * check whether this cube holds every metadata of the given cube
     * @param cube 
     * @return true if every metadata of the given cube is found and equal in this cube 
     * @throws DSException 
     */
    public  boolean contain( JCube cube ) throws DSException;
    /**
     * Results of comapreDimensions: EQUALS means identical dimension sets, CONTAINS means this
     * cube has every dimension of the other plus more, NOT_CONTAINS means some dimension of the
     * other is missing or differs.
     */
    public static final int EQUALS = 0;
    public static final int CONTAINS = 1;
    public static final int NOT_CONTAINS = -1;

    
    /**
     * set the metadata's of cube
     * @param cubeMetaDatas
     * @throws DSException 
     */
    public void setCubeMetaDatas( JCubeMetaData[] cubeMetaDatas ) throws DSException;
    
    /**
     * add metadata of cube
     * @param cubeMetaDatas
     * @throws DSException 
     */
    public void addCubeMetaDatas( JCubeMetaData[] cubeMetaDatas ) throws DSException;
    
    /**
     * add metadata of cube
     * @param cubeMetaData
     * @throws DSException 
     */
    public void addCubeMetaData( JCubeMetaData cubeMetaData ) throws DSException;
    
    /**
     * remove all metadta of cube
     * @throws DSException 
     */
    public void removeAllCubeMetaDatas() throws DSException;

    /**
     * remove a metadata of cube
     * @param cubeMetaData
     * @throws DSException 
     */
    public void removeCubeMetaData( JCubeMetaData cubeMetaData ) throws DSException;

    /**
     * return cube's dimensions
     * @return array of JDimension
     * @throws DSException 
     */
    public JDimension[] getDimensions() throws DSException;
    
    /**
     * return special dimension
     * @param name
     * @return the dimension according to parameter
     * @throws DSException 
     */
    public JDimension getDimension(String name ) throws DSException;
    
    /**
     * return cube's measures
     * @return array of JMeasure
     * @throws DSException 
     */
    public JMeasure[] getMeasures() throws DSException;

    /**
     * return special measure
     * @param name
     * @return the measure according to parameter
     * @throws DSException 
     */
    public JMeasure getMeasure( String name ) throws DSException;
    
    /**
     * return cube's detailInformations
     * @return array of DetailInformation
     * @throws DSException 
     */
    public JDetailInformation[] getDetailInformations() throws DSException;
    
    /**
     * return special detailinformation 
     * @param name
     * @return the detailinformation according to parameter
     * @throws DSException 
     */
    public JDetailInformation getDetailInformation( String name ) throws DSException;
    
    /**
     * copy the JCube object
     * @return instance of JCube
     * @throws DSException 
     */

    public JCube copy() throws DSException;
    
    /**
     * Writes the cube contents to the debug log.
     */
    void dump();

	/**
	 * compare the dimensions of this cube with those of the given cube
	 * @param cube
	 * @return EQUALS or CONTAINS or NOT_CONTAINS
	 * @throws DSException
	 */
	public abstract int comapreDimensions(JCube cube) throws DSException;
}
