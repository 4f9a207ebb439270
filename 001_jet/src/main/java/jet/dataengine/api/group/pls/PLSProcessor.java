/*
 * Moves per-user, per-group and per-role record index lists between a PLS tree and a stream.
 * applyAndSave has PLSTool turn a JGroupTreePLS into a ResultSet and writes it with ResultSetTool.
 * load reads such a ResultSet back, decodes each row into a kind code, a name and an index list,
 * and files the list into one of three maps that become a PLSObj. The save and load methods are
 * static synchronized, so they run one at a time on the class.
 */
package jet.dataengine.api.group.pls;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.group.PLSTool;
import jet.dataengine.util.DSLog;
import jet.universe.resultfile.ResultSetTool;
import jet.util.IntVector;

/**
 * This class used to do the relative processing for PLS
 */

public class PLSProcessor
{
    private static DSLog logger = DSLog.getDSLog(PLSProcessor.class.getName());

    //builds up a ResultSet from the PLS settings and saves it to the stream.
    public static synchronized void applyAndSave( DataOutputStream dos, JGroupTreePLS tree )
            throws DSException
    {
        // Delegates with a null groupIDField, leaving that case to PLSTool.apply.
        applyAndSave( dos, tree, null );
    }

    //build up data structure for PLS validation
    public static synchronized PLSObj load( DataInput dis )
            throws DSException
    {
        HashMap userRecordIndexes = new HashMap( );
        HashMap groupRecordIndexes = new HashMap( );
        HashMap roleRecordIndexes = new HashMap( );
        // These keep their values across columns and rows, so a row without a column of some type
        // reuses the previous row's value, or -1 or null before any row has set it.
        int kindValue = -1;
        String kindID = null;
        IntVector recordsIndexs1 = null;
        try
        {
            // An IOException or SQLException from reading or walking the set becomes DSException
            // 4155.
            ResultSet rs = ResultSetTool.loadResultSet( dis );
            ResultSetMetaData dsmd = rs.getMetaData( );
            int columnCount = dsmd.getColumnCount( );
            while ( rs.next( ) )
            {
                // Columns are recognized by JDBC type, not by position or name: INTEGER gives the
                // kind, VARCHAR the name and ARRAY the indexes, while any other type aborts with
                // 4154.
                for ( int j = 1; j <= columnCount; j++ )
                {
                    switch ( dsmd.getColumnType( j ) )
                    {
                        case Types.INTEGER:
                            kindValue = rs.getInt( j );
                            break;
                        case Types.VARCHAR:
                            kindID = rs.getString( j );
                            break;
                        case Types.ARRAY:
                            // Only integer arrays are accepted, and any other base type raises
                            // 4153 carrying that base type.
                            if ( rs.getArray( j ).getBaseType( ) == Types.INTEGER )
                            {
                                int[] recordsIndexs = (int[]) rs.getArray( j ).getArray( );
                                recordsIndexs1 = new IntVector( );

                                //last index added
                                int temp = -1;
                                //a -1 in the array means all indexes up to the next value are included.
                                boolean inside = false;

                                // The array is compressed: a -1 marker stands for the run between
                                // its neighbours. For [2,-1,5,7], 2 is added (temp=2), -1 arms the
                                // fill, at 5 the loop adds 3 and 4 and then 5 (temp=5), then 7 is
                                // added, giving [2,3,4,5,7]. A leading -1 fills from 0, so [-1,3]
                                // gives [0,1,2,3], and a trailing -1 adds nothing.
                                for ( int i = 0; i < recordsIndexs.length; i++ )
                                {
                                    // The fill runs before the -1 test, so consecutive markers act
                                    // as one: [4,-1,-1,6] gives [4,5,6].
                                    if ( inside != false )
                                    {
                                        //the previous value was -1, fill the gap up to this value
                                        while ( temp < recordsIndexs[ i ] - 1 )
                                            recordsIndexs1.addElement( ++temp );
                                        inside = false;
                                    }
                                    // A -1 is never stored itself; it only arms the fill for the
                                    // next element.
                                    if ( recordsIndexs[ i ] == -1 )
                                        inside = true;
                                    if ( inside == false )
                                    {
                                        recordsIndexs1.addElement( recordsIndexs[ i ] );
                                        temp = recordsIndexs[ i ];
                                    }
                                }
                            }
                            else
                                throw new DSException( 4153,
                                                       new Integer[]{
                                                               new Integer( rs.getArray( j )
                                                                                    .getBaseType( ) )
                                                       } );
                            break;
                        default:
                            throw new DSException( 4154,
                                                   new Integer[]{
                                                           new Integer( dsmd.getColumnType( j ) )
                                                   } );
                    }
                }
                // Kind 0 files the list under users, 1 under groups and 2 under roles, and any
                // other kind drops the row silently. A repeated name within one kind replaces the
                // earlier list.
                switch ( kindValue )
                {
                    case 0:
                        userRecordIndexes.put( kindID, recordsIndexs1 );
                        if ( logger.isDebugEnabled( ) )
                            logger.debug( "when load PLS data, user name=" + kindID
                                          + " record indexs=" + recordsIndexs1 );
                        break;
                    case 1:
                        groupRecordIndexes.put( kindID, recordsIndexs1 );
                        if ( logger.isDebugEnabled( ) )
                            logger.debug( "when load PLS data, group name=" + kindID
                                          + " record indexs=" + recordsIndexs1 );
                        break;
                    case 2:
                        roleRecordIndexes.put( kindID, recordsIndexs1 );
                        if ( logger.isDebugEnabled( ) )
                            logger.debug( "when load PLS data, role name=" + kindID
                                          + " record indexs=" + recordsIndexs1 );
                        break;
                }
            }
        }
        catch ( IOException e )
        {
            throw new DSException( 4155,
                                   e );
        }
        catch ( SQLException e2 )
        {
            throw new DSException( 4155,
                                   e2 );
        }

        return new PLSObj( userRecordIndexes, groupRecordIndexes, roleRecordIndexes );

    }

    //builds up a ResultSet from the PLS settings and saves it to the stream.
    public static synchronized void applyAndSave( DataOutputStream dos, JGroupTreePLS tree,
                                                  String groupIDField )
            throws DSException
    {
        // Failures while writing the ResultSet are wrapped in DSException 4156.
        PLSTool tool = new PLSTool( tree );
        ResultSet rs = tool.apply( groupIDField );
        try
        {
            ResultSetTool.writeResultSet( dos, rs );
        }
        catch ( IOException e1 )
        {
            throw new DSException( 4156,
                                   e1 );
        }
        catch ( SQLException e2 )
        {
            throw new DSException( 4156,
                                   e2 );
        }
    }

    /**
     * create a arraylist, which contains groupby values of the field(the field is a groupby field, and have pls in Group).
     * @param grpTree  ,used to get security info.
     * @param modelIdx ,groupby model index in group.
     * @return  ArrayList of groupby values.
     * @throws DSException
     */
    public static ArrayList getGroupByValueList( JGroupTreePLS grpTree,
                                                 int modelIdx,
                                                 int level,
                                                 String fieldName,
                                                 SecurityData acSystem )
            throws DSException
    {
        // A null tree or security system raises 4162, and a null, empty or blank-only field name
        // raises 4163, both before PLSTool is created; modelIdx and level pass through unchecked.
        if ( grpTree == null || acSystem == null )
             throw new DSException( 4162 );
        if ( fieldName == null || fieldName.trim( ).length( ) == 0 )
             throw new DSException( 4163 );
        PLSTool tool = new PLSTool( grpTree, modelIdx, level, fieldName, acSystem );

        return tool.getGroupByValueList( );
    }
}
