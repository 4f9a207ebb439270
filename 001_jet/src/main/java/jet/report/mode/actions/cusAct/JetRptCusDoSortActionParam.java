package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Represents one sort entry of a custom action, with a name expression and a value expression held
 * as children and found through two stored indexes. Unlike the filter and batch-set parameters,
 * the setters do not shift indexes by arithmetic. They capture the other slot's child first,
 * remove and append, then look that child up again with indexOf. The old child is removed only
 * when it is not the same object as the other slot's child, so one expression can serve as both
 * name and value.
 */
public class JetRptCusDoSortActionParam extends JetRptCustomActionParam implements
        CusDoSortActionParam
{
    protected JetNumber nameIndex;

    protected JetNumber valueIndex;

    public JetRptCusDoSortActionParam( )
    {
        // The defaults 0 and 1 expect the name as the first child and the value as the second.
        nameIndex = new JetNumber( this, PropertyNameConstant
                .getNameByID( 1563 ), 0 );
        valueIndex = new JetNumber( this, PropertyNameConstant
                .getNameByID( 1568 ), 1 );
    }

    public int getCusActionParamType( )
    {
        return 2;
    }

    public AtomicParamArgExp getParamName( )
    {
        return getValueFromChildren( nameIndex.intValue( ) );
    }

    public void setParamName( AtomicParamArgExp paramName )
    {
        if ( paramName == null )
            return;

        BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
        // Both current children are read before any change, because the removal below can move the
        // value to another position.
        AtomicParamArgExp value = getParamValue( );
        AtomicParamArgExp param = getParamName( );
        // Removal is skipped when the old name is the very object used as the value, so replacing
        // the name does not also detach the value.
        if ( param != null && param != value )
        {
            logic.remove( (JetObject) param );
        }
        logic.add( this, (JetObject) paramName );
        nameIndex.set( getChildren( ).size( ) - 1 );
        // indexOf matches by equals, which for these expressions compares type code, value and
        // data type. Example: [name, value] becomes [value] after the removal, then [value,
        // newName], giving nameIndex 1 and valueIndex 0.
        valueIndex.set( value == null ? -1 : getChildren( ).indexOf( value ) );
    }

    public AtomicParamArgExp getParamValue( )
    {
        return getValueFromChildren( valueIndex.intValue( ) );
    }


    /**
     * An out-of-range index, including the -1 written by the setters for a missing child, gives
     * null.
     */
    protected AtomicParamArgExp getValueFromChildren( int idx )
    {
        if( idx < 0 || idx >= getChildren( ).size( ) )
            return null;
        
        return (AtomicParamArgExp) getChildren( ).get( idx );       
    }
    
    public void setParamValue( AtomicParamArgExp paramValue )
    {
        if ( paramValue == null )
            return;

        BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
        AtomicParamArgExp name = getParamName( );
        AtomicParamArgExp param = getParamValue( );
        // Same identity check as in setParamName: the old value stays attached when it is also the
        // name.
        if ( param != null && param != name )
        {
            logic.remove( (JetObject) param );
        }
        logic.add( this, (JetObject) paramValue );
        valueIndex.set( getChildren( ).size( ) - 1 );
        // The name's position is found again after the removal and append, because either step can
        // change it. If there is no name, its index is set to -1.
        nameIndex.set( name == null ? -1 : getChildren( ).indexOf( name ) );
    }

    /**
     * Compares from the other parameter's side: its name must match this name, then its value this
     * value. A different parameter type code gives false.
     */
    public boolean isEqualCusActParam( CustomActionParam param )
    {
        if ( param.getCusActionParamType( ) == this.getCusActionParamType( ) )
        {
            CusDoSortActionParam compareParam = (CusDoSortActionParam) param;
            if ( compareParam.getParamName( ).isEquals( this.getParamName( ) ) )
            {
                return compareParam.getParamValue( ).isEquals(
                        this.getParamValue( ) );

            } 
            return false;
            
        } 
        return false;
        
    }

    /**
     * Produces text such as "Sort col ASC" from the two expressions' toString. A missing
     * expression is printed as null.
     */
    public String toString( )
    {
        StringBuffer sb = new StringBuffer( );
        sb.append( "Sort " ).append( getParamName( ) ).append( " " )
                .append( getParamValue( ) );
        return sb.toString( );
    }

    public String getInstancePrefix( )
    {
        return "ActParamSort";
    }
    
    /**
     * Static map shared by all instances, numbered in insertion order, so SortName is 0 and
     * SortValue is 5.
     */
    private static final HashMap doSortParamIndexMap = new HashMap( 6 );

    static
    {
        int idx = 0;
        doSortParamIndexMap.put( "SortName",
                new Integer( idx++ ) );
        doSortParamIndexMap.put( "AnchorDispValue",
                new Integer( idx++ ) );
        doSortParamIndexMap.put( "TOCAnchor",
                new Integer( idx++ ) );
        doSortParamIndexMap.put( "StyleName",
                new Integer( idx++ ) );
        doSortParamIndexMap.put( "DisplayName",
                new Integer( idx++ ) );
        doSortParamIndexMap.put( "SortValue",
                new Integer( idx++ ) );
    }

    public HashMap getIndecialMap( )
    {
        return doSortParamIndexMap;
    }
}
