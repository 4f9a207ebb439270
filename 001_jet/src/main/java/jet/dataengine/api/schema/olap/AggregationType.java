/*
 * Fixed set of named aggregation kinds held as shared constants, with instance turning a name
 * string into one of them. Because instance hands back these same constant objects and the
 * constructor is reachable only from the package and subclasses, callers can compare its results
 * with ==. Since toString returns the stored name, instance(SUM.toString()) yields SUM again.
 */
package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;

public class AggregationType {

    
    /**
     * Each constant is created once when the class loads, and these twelve are the only objects
     * instance can return.
     */
    public static final AggregationType SUM = new AggregationType( "SUM" );
    public static final AggregationType SQUARESUM = new AggregationType( "SQUARESUM" );
    public static final AggregationType COUNT = new AggregationType( "COUNT" );
    public static final AggregationType MAX = new AggregationType( "MAX" );
    public static final AggregationType MIN = new AggregationType( "MIN" );
    public static final AggregationType AVERAGE = new AggregationType( "AVERAGE" );
    public static final AggregationType DISTINCTCOUNT = new AggregationType( "DISTINCTCOUNT" );
    public static final AggregationType STDDEV = new AggregationType( "STDDEV" );
    public static final AggregationType POPULATIONSTDDEV = new AggregationType( "POPULATIONSTDDEV" );
    public static final AggregationType VARIANCE = new AggregationType( "VARIANCE" );
    public static final AggregationType POPULATIONVARIANCE = new AggregationType( "POPULATIONVARIANCE" );
    public static final AggregationType PERCENTAGE = new AggregationType( "PERCENTAGE" );

    
    /**
     * Name returned by toString; for each constant it equals the literal that instance matches to
     * return that constant.
     */
    private final String typeName;
    
    
    protected AggregationType( String typeName ) {
        super();
        this.typeName = typeName;
    }
    
    public String toString(){
        return typeName;
    }


    /**
     * @param strType
     * @return the aggregation type with the given name, ignoring case
     * @throws DSException 
     */
    public static AggregationType instance( String strType ) throws DSException {
        // The tests run in a fixed order with equalsIgnoreCase, so "sum" or "Sum" both return SUM;
        // a null argument matches none of them, because equalsIgnoreCase returns false for null,
        // and so reaches the exception below.
        if ( "SUM".equalsIgnoreCase( strType ) ) {
        	return SUM;
        }

        if ( "SQUARESUM".equalsIgnoreCase( strType ) ) {
            return SQUARESUM;
        }
        
        if ( "COUNT".equalsIgnoreCase( strType ) ) {
            return COUNT;
        }
        
        if ( "MAX".equalsIgnoreCase( strType ) ) {
            return MAX;
        }
        
        if ( "MIN".equalsIgnoreCase( strType ) ) {
            return MIN;
        }
        
        if ( "AVERAGE".equalsIgnoreCase( strType ) ) {
            return AVERAGE;
        }
        
        if ( "DISTINCTCOUNT".equalsIgnoreCase( strType ) ) {
            return DISTINCTCOUNT;
        }
        
        if ( "STDDEV".equalsIgnoreCase( strType ) ) {
            return STDDEV;
        }
        
        if ( "POPULATIONSTDDEV".equalsIgnoreCase( strType ) ) {
            return POPULATIONSTDDEV;
        }
        
        if ( "VARIANCE".equalsIgnoreCase( strType ) ) {
            return VARIANCE;
        }
        
        if ( "POPULATIONVARIANCE".equalsIgnoreCase( strType ) ) {
            return POPULATIONVARIANCE;
        }
        
        if ( "PERCENTAGE".equalsIgnoreCase( strType ) ) {
            return PERCENTAGE;
        }
        
        // Any name outside the twelve, such as "AVG", ends here with error code 3029 and the
        // rejected text as the single supplemental value.
        throw new OLAPException(
                3029,
                new String[]{ strType } );
    }

    /**
     * @param aggregationType
     * @param oDBType
     * @throws AggregateException 
     */
    public static int getAggreationDataType( AggregationType aggregationType, 
                                             int oDBType ) throws AggregateException {
        throw new UnsupportedOperationException();
    }

    
    
}
