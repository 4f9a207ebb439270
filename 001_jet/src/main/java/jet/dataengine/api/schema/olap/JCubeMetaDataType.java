/*
 * Maps the int codes 1, 2 and 3 onto three shared metadata kind objects, for dimension, measure
 * and detail information, whose toString gives the kind name. The private constructor keeps these
 * three the only instances, so results of instance can be compared with ==.
 */
package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;

public class JCubeMetaDataType {

    public static final int DIMENSION_INT = 1;
    public static final int MEASURE_INT = 2;
    public static final int DETAILINFORMATION_INT = 3;
    public static final JCubeMetaDataType DIMENSION = new JCubeMetaDataType( "DIMENSION" );
    public static final JCubeMetaDataType MEASURE = new JCubeMetaDataType( "MEASURE" );
    public static final JCubeMetaDataType DETAILINFORMATION = new JCubeMetaDataType( "DETAILINFORMATION" );


    
    private final String typeName;
    
    
    private JCubeMetaDataType( String typeName ) {
        super();
        this.typeName = typeName;
    }
    
    public String toString(){
        return typeName;
    }


    /**
     * @param intType
     * @return the metadata type for the given int constant
     * @throws DSException 
     */
    public static JCubeMetaDataType instance( int intType ) throws DSException {
        switch ( intType ) {
            case DIMENSION_INT:
                return DIMENSION;

            case MEASURE_INT:
                return MEASURE;

            case DETAILINFORMATION_INT:
                return DETAILINFORMATION;

            default:
                // Any other code, for example 0 or 4, throws error 3030 with the code as text,
                // such as "4".
                throw new OLAPException(
                        3030,
                        new String[]{ String.valueOf( intType ) } );
        }
    }

    
    
}
