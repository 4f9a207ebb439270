/*
 * Persistable property set that describes a file-based query. It holds string properties for the
 * display name, file, statement, original statement and qualifier, plus one JetStmtSelCol child
 * for each selected column. The FileQuery constructor copies all of this in through init. clearMem
 * and delete tear the tree down, catching any exception or error and logging it at debug level.
 */
package jet.universe.psql;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUFileQuery;
import jet.util.TreeIterater;

import toolkit.db.StmtSelCol;

public class JetFileQuery extends JetSet
{
	private static JRLogger logger = JRLogger.getLogger(JetUFileQuery.class.getName());
	/** query的显示名称 */
	public JetString mappingName = new JetString(this, "mappingName");
	/** fileQuery查询文件名 */
	public JetString file = new JetString(this, "file");
	/** query資料源的sql指令 */
	public JetString stmt = new JetString(this, "stmt");
	public JetString origStmt = new JetString(this,"originalStatement");
	/** 资料库别名 */
	public JetString qualifier = new JetString(this,"qualifier");

	public JetFileQuery()
	{

	}

	public JetFileQuery (FileQuery fq)
	{
		this();
		init(fq);		
	}

	public void init(FileQuery fq)
	{
        mappingName.set(fq.getMappingName());
        file.set(fq.fileName);
        stmt.set(fq.statement);
		origStmt.set(fq.getOriginalStatement());
		qualifier.set(fq.qualifier);		

		// Each column is wrapped and added at position -1, in the order of the source vector.
		// Existing children are not removed first.
		Vector vt = fq.getColumns();
		int size = vt.size();
		for (int i=0; i<size; i++)
		{
			StmtSelCol sc = (StmtSelCol) vt.elementAt(i);
			add(new JetStmtSelCol(sc), -1);
		}
	}

	/**
	 * Returns the object that was passed in, rather than anything the superclass call returns.
	 */
	public JetObject add(JetObject c, int pos)
	{
		super.add(c, pos);
		return c;
	}

	/**
	 * Clear memory. Deletes every object in this tree.
	 */
	public synchronized void clearMem()
	{
		try
		{
			// Deletes each node the TreeIterater yields. A failure is logged and ends the walk.
			TreeIterater ti = new TreeIterater( this, true );
			JetObject jo;
			while ( (jo = (JetObject)ti.next()) != null)
				jo.delete();
		}
		catch ( Exception ex )
		{
			logger.debug(ex);
		}
		catch ( Error er )
		{
			logger.debug(er);
		}
	}

	/**
	 * Clear memory.
	 */
	public synchronized void delete()
	{
		try
		{
			Vector v = getChildren();
			int    i;
			// Children are removed from last to first, so a removal does not shift the indexes
			// still to be visited.
			for ( i = v.size()-1; i >= 0; --i )
				remove((JetObject)v.elementAt( i ));
			super.delete();
			JetContainable p = getParent();
			// Once deleted, an object whose parent is a JetUFileQuery also removes itself from
			// that parent.
			if ( p != null && p instanceof JetUFileQuery ) 
				( (JetUFileQuery) p).remove( this );
		}
		catch ( Exception ex )
		{
			logger.debug(ex);
		}
		catch ( Error er )
		{
			logger.debug(er);
		}
	}

	public String getInstancePrefix()
    {
        return "FileQuery";
    }


    /**
     * Maps property names to fixed index numbers. The keys are the same names the JetString fields
     * above are created with.
     */
    private final static HashMap indexMap = new HashMap(5);
    static
    {
        indexMap.put("stmt", new Integer(0));
        indexMap.put("file", new Integer(1));
        indexMap.put("mappingName", new Integer(2));
        indexMap.put("qualifier", new Integer(3));
        indexMap.put("originalStatement", new Integer(4));
    }

    public HashMap getIndecialMap()
    {
        return indexMap;
    }

}
