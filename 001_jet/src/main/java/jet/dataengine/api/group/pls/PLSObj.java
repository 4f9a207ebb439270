/*
 * Answers which record indexes a user may see by merging index lists stored per user ID, per group
 * name and per role name. getRecordIndexs resolves the user's groups and roles through
 * AncestorPrinciple, feeds every matching list into one single-key Sort, then walks the sorted
 * blocks to build the result. The three maps come from PLSProcessor.load through the
 * package-private constructor and are only read here, never modified.
 */
package jet.dataengine.api.group.pls;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.groupengine.group.Key;
import jet.dataengine.groupengine.group.Sort;
import jet.dataengine.groupengine.group.SortBlock;
import jet.dataengine.util.DSLog;
import jet.security.AncestorPrinciple;
import jet.util.IntVector;

public class PLSObj
{
    //user level PLS info, keys are userID, values are IntVector of record indexes.
    HashMap userRecordIndexes;
    //group level PLS info, keys are groupName, values are IntVector of record indexes.
    HashMap groupRecordIndexes;
    //role level PLS info, keys are roleName, values are IntVector of record indexes.
    HashMap roleRecordIndexes;

    private static DSLog debug = DSLog.getDSLog( PLSObj.class.getName( ) );

    /**
     * The maps are kept by reference, so this object reflects whatever the caller later puts into
     * them.
     */
    PLSObj( HashMap userRecordIndexes, HashMap groupRecordIndexes, HashMap roleRecordIndexes )
    {
        this.userRecordIndexes = userRecordIndexes;
        this.groupRecordIndexes = groupRecordIndexes;
        this.roleRecordIndexes = roleRecordIndexes;
    }

    public synchronized IntVector getRecordIndexs( SecurityData acSystem, String userID )
    {
        IntVector retVector = new IntVector( );
        AncestorPrinciple aP = new AncestorPrinciple( acSystem, userID );
        Vector groups = aP.getGroupNameList( );
        Vector roles = aP.getRoleNameList( );
        // A one-key Sort collects indexes from all three sources, so the output comes back in sort
        // order no matter which source supplied each index.
        Sort sort = new Sort( new boolean[]{
                                              true
                                      } );
        IntVector temp = null;
        // A user with no direct entry gets null here and adds nothing, but the group and role
        // lists are still consulted.
        temp = (IntVector) userRecordIndexes.get( userID );
        if ( temp != null )
        {
            insertRecordIndexes( temp, sort );
        }
        // AncestorPrinciple may return null group or role lists, and that case is skipped rather
        // than treated as an error.
        if ( groups != null )
        {
            Enumeration enumeration;
            String g;
            enumeration = groups.elements( );
            while ( enumeration.hasMoreElements( ) )
            {
                g = (String) enumeration.nextElement( );
                temp = (IntVector) groupRecordIndexes.get( g );
                if ( temp != null )
                    insertRecordIndexes( temp, sort );
            }
        }
        if ( roles != null )
        {
            Enumeration enumeration = roles.elements( );
            while ( enumeration.hasMoreElements( ) )
            {
                String g = (String) enumeration.nextElement( );
                temp = (IntVector) roleRecordIndexes.get( g );
                if ( temp != null )
                    insertRecordIndexes( temp, sort );
            }
        }
        SortBlock block;
        Key tempKey;
        int i = 0;
        // When the sort has no root, the loop is skipped and an empty vector is returned.
        if ( sort.getRoot( ) != null )
        {
            // Blocks are chained through getNext, each holding a run of keys, so flattening them
            // in order yields the sorted index list.
            for ( block = sort.getFirst( ); block != null; block = block.getNext( ) )
            {
                for ( i = 0; i < block.length( ); i++ )
                {
                    tempKey = block.getKeys( )[ i ];
                    retVector.addElement( tempKey.getValue( ) );
                }
            }
        }
        if ( debug.isDebugEnabled( ) )
            debug.debug( "To get record indexs, user= " + userID + " record indexs="
                         + retVector );
        return retVector;

    }

    //put those records index into sort.
    private void insertRecordIndexes( IntVector groups, Sort sort )
    {
        // Each index in the given list becomes its own Key, and the list itself is left unchanged.
        int i = 0;
        while ( i < groups.size( ) )
        {
            sort.insert( new Key( groups.elementAt( i ) ) );
            i++;
        }
    }
}
