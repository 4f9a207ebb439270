/*
 * Cube model that keeps its dimensions, measures and detail information in three typed name spaces
 * of the schema container, registered in the constructor. Metadata enters through the add and set
 * methods and leaves through the getters, and both paths go through copy(), so the container
 * stores and hands out what copy() returns rather than the caller's references. The comparison
 * methods key one cube's metadata by name in a HashMap, remove each match found in the other cube,
 * and decide from a failed lookup or from the entries left over.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import java.util.HashMap;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDetailInformation;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;

public class CubeImpl extends ASchemaObjectContainer implements JCube {

    /**
     * @param name
     * @throws DSException
     */
    public CubeImpl( String name ) throws DSException {
        // The three name spaces must exist before any element is added; removeAllCubeMetaDatas
        // clears exactly these three.
        super( name, DataSchemaObjectType.CUBE );
        this.addTypedNameSpace( DataSchemaObjectType.DIMENSION );
        this.addTypedNameSpace( DataSchemaObjectType.MEASURE );
        this.addTypedNameSpace( DataSchemaObjectType.DETAILINFORMATION );
    }
    
    /**
     * @throws DSException 
     */
    public CubeImpl( CubeImpl theCube ) throws DSException {
        // Builds an empty cube with the same name, then fills it from the source cube's getters;
        // those getters already return copies, and addCubeMetaDatas copies each element again.
        this( theCube.getName() );
        
        addCubeMetaDatas( theCube.getDimensions() );
        addCubeMetaDatas( theCube.getMeasures() );
        addCubeMetaDatas( theCube.getDetailInformations() );
    }

    
    /**
     * Clears all three name spaces first, so the cube ends up holding only copies of the given
     * array; if an add throws partway, the copies added before it stay and the rest are missing.
     */
    public void setCubeMetaDatas(JCubeMetaData[] cubeMetaDatas)
            throws DSException {
        this.removeAllCubeMetaDatas();
        for( JCubeMetaData metadata: cubeMetaDatas ) {
            super.addContentElement( metadata.copy() );
        }
    }

    public void addCubeMetaDatas(JCubeMetaData[] cubeMetaDatas)
            throws DSException {
        for( JCubeMetaData metadata: cubeMetaDatas ) {
            super.addContentElement( metadata.copy() );
        }
    }
    public void addCubeMetaData(JCubeMetaData cubeMetaData) throws DSException{
        super.addContentElement(cubeMetaData.copy());
    }

    public void removeAllCubeMetaDatas() throws DSException {
        super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.DIMENSION);
        super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.MEASURE);
        super.removeAllContentElementsInTypedNameSpace(DataSchemaObjectType.DETAILINFORMATION);
    }

    public void removeCubeMetaData(JCubeMetaData cubeMetaData) throws DSException {
        super.removeContentElement(cubeMetaData);
    }

    public JDimension[] getDimensions() throws DSException {
        // The cast to JDimension[] succeeds only when the returned array has the runtime type of
        // the empty JDimension array passed in; each element is then replaced by its copy, so the
        // caller receives what copy() returns instead of the stored references.
        JDimension[] dis = (JDimension[]) super.getAllContentElementsInTypedNameSpace(DataSchemaObjectType.DIMENSION,new JDimension[0]);
        for(int i = 0,size = dis.length; i<size ; i++){
            dis[i] = (JDimension) dis[i].copy();
        }
        return dis;
    }
    
    public JDimension getDimension(String name) throws DSException {
        // Looks the name up only among dimensions, so a measure with the same name is not found
        // here.
        JCubeMetaData cmtd = (JCubeMetaData) super.getContentElementInTypedNameSpace(DataSchemaObjectType.DIMENSION ,name);
        return (JDimension) cmtd.copy();
    }

    public JMeasure[] getMeasures() throws DSException {
        JMeasure[] ds = (JMeasure[]) super.getAllContentElementsInTypedNameSpace(DataSchemaObjectType.MEASURE,new JMeasure[0]);
        for(int i = 0,size = ds.length; i< size ;i++){
            ds[i] = (JMeasure) ds[i].copy();
        }
        return ds;
    }

    public JMeasure getMeasure(String name) throws DSException {
        JCubeMetaData cmtd = (JCubeMetaData)super.getContentElementInTypedNameSpace(DataSchemaObjectType.MEASURE, name);
        return (JMeasure)cmtd.copy();
    }

    public JDetailInformation[] getDetailInformations() throws DSException {
        JDetailInformation[] dinfos =(JDetailInformation[]) super.getAllContentElementsInTypedNameSpace(DataSchemaObjectType.DETAILINFORMATION,new JDetailInformation[0]);
        for(int i = 0,size = dinfos.length; i<size ; i++){
            dinfos[i] = (JDetailInformation) dinfos[i].copy();
        }
        return dinfos;
    }

    public JDetailInformation getDetailInformation(String name)
            throws DSException {

        JCubeMetaData cmtd = (JCubeMetaData)super.getContentElementInTypedNameSpace(DataSchemaObjectType.DETAILINFORMATION, name);
        return (JDetailInformation) cmtd.copy();
    }

    
    public JCube copy() throws DSException {
        return new CubeImpl( this );
    }
    
    
    /**
     * for debugging
     */
    public void dump() {
        log.debug("---- benig Cube");
        log.indent("CubeImpl");
        super.dump();
        log.deIndent("CubeImpl");
        log.debug("---- end Cube");
    }

    /**
     * Requires every metadata of the other cube to be present here under the same name and equal;
     * one missing or unequal entry gives false. Entries this cube has that the other lacks do not
     * change the result, so a cube with {A, B} contains one with {A} but not one with {A, C}.
     * Metadata of different kinds sharing a name share one map key, and only the last one put is
     * kept.
     */
    public boolean contain(JCube cube) throws DSException {
        if( this == cube ) return true;
        if(  cube == null ) return false;
        HashMap map = new HashMap();
        
        for (JCubeMetaData metadata : (JCubeMetaData[]) this.getAllContentElements((new JCubeMetaData[0]))) {
            map.put(metadata.getName(),metadata);
        }
        for (JCubeMetaData otherData : (JCubeMetaData[]) cube.getAllContentElements(new JCubeMetaData[0])) {
          JCubeMetaData data = (JCubeMetaData)map.remove(otherData.getName());
          if( data != null && data.equals(otherData) ) continue;
          else return false;
        }
        if( map.size() < 0 ) return false;
      return true;
    }
    
    public boolean equals(Object object) {
        
        if (this == object) {
            return true;
        }
        
        if (object == null) {
           return false;
        }
        
        if (!(object instanceof CubeImpl)){
            return false;
        }
        
        HashMap map = new HashMap();
        
        CubeImpl cube = (CubeImpl) object;
        
        for (JCubeMetaData metadata : (JCubeMetaData[]) this.getAllContentElements((new JCubeMetaData[0]))) {
            map.put(metadata.getName(),metadata);
        }
        for (JCubeMetaData otherData : (JCubeMetaData[]) cube.getAllContentElements(new JCubeMetaData[0])) {
          JCubeMetaData data = (JCubeMetaData)map.remove(otherData.getName());
          if( data != null && data.equals(otherData) ) continue;
          else return false;
        }
        
        // After every entry of the other cube has been matched and removed, an empty map means
        // both cubes held the same names: {A, B} against {A, B} gives true, while against {A} the
        // leftover B gives false.
        if( map.isEmpty() ) return true;
     return false;
    }
    
    public boolean dimensionsEquals(Object object) throws DSException {
        
        if (this == object) {
            return true;
        }
        
        if (object == null) {
           return false;
        }
        
        if (!(object instanceof CubeImpl)){
            return false;
        }
        
        HashMap map = new HashMap();
        
        CubeImpl cube = (CubeImpl) object;
        
        // Only dimensions take part, so measures and detail information may differ between two
        // cubes that compare equal here.
        for (JDimension dimension : this.getDimensions()) {
            map.put(dimension.getName(),dimension);
        }
        for (JDimension otherDimension : cube.getDimensions()) {
          JDimension dimension= (JDimension)map.remove(otherDimension.getName());
          if( dimension != null && dimension.equals(otherDimension) ) continue;
          else return false;
        }
        
        if( map.isEmpty() ) return true;
     return false;
    }

    /**
     * Returns EQUALS for the same object and CONTAINS for null; any other JCube that is not a
     * CubeImpl gives NOT_CONTAINS without its dimensions being read.
     */
    public int comapreDimensions(JCube cube) throws DSException {
        if( this == cube ) return EQUALS;
        if( cube == null )  return CONTAINS;
        if(!(cube instanceof CubeImpl))return NOT_CONTAINS;
        
        HashMap map = new HashMap();
        
        for (JDimension dimension : this.getDimensions()) {
            map.put(dimension.getName(),dimension);
        }
        for (JDimension otherDimension : cube.getDimensions()) {
          JDimension dimension= (JDimension)map.remove(otherDimension.getName());
          if( dimension != null && dimension.equals(otherDimension) ) continue;
          else return NOT_CONTAINS;
        }
        // With this cube's dimensions {Time, Region}: another cube with {Time, Region} empties the
        // map and gives EQUALS, {Time} leaves Region and gives CONTAINS, and {Time, Product} fails
        // the lookup of Product and has already returned NOT_CONTAINS.
        if( map.isEmpty() ) return EQUALS;
        
        return CONTAINS;
    }
    
}
