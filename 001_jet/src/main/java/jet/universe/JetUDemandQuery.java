/*
 * Keeps a query's join definitions and the named join paths that refer to them by join name. The
 * joins live in the vPsqlJoin vector of the underlying RptPsqlQuery. The join paths are
 * JetUJoinPath child nodes of this query. Removing or renaming a join also updates every join
 * path, so the paths never point at a stale name. copy builds a renamed duplicate with its own
 * query, business logic and join paths.
 */
package jet.universe;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;

/**
 * 即时主题对象，主要用于关联定义多个表，用于提供取数分析的字段数据，即时主题还包含连接关系的维护
 */
public class JetUDemandQuery extends JetUQuery
{ 
    public JetUDemandQuery()
    {
    }
    
    public JetUDemandQuery(String name, String desc)
    {
        super(name, desc);
    }
    
    public JetUDemandQuery(String name, RptPsqlQuery psqlQuery)
    {
        super(name,psqlQuery);
    }
    
	/**
	 * add a new toolkit join definition in this jet
	 * 
	 * @param toolkitJoin 
	 * @return false if there the object to add has an equal join 
	 */
	public boolean addJoin(PsqlJoin toolkitJoin)
	{
		// Joins are keyed by name, so an unnamed join is refused.
		if(toolkitJoin.name == null || toolkitJoin.name.equals(""))
			return false;
		
		Vector vTemp = getPsqlQuery().vPsqlJoin;
		for(Iterator it = vTemp.iterator(); it.hasNext(); )
		{
			PsqlJoin join = (PsqlJoin)it.next();
			// The name check is case-sensitive, so "J1" and "j1" can both be added.
			if(toolkitJoin.name.equals(join.name))
				return false;
		}
		
		// Appends to the query's own vector, so the query sees the new join at once.
		vTemp.addElement(toolkitJoin);
		return true;
	}

    public PsqlJoin getJoin(String joinName)
    {
    	PsqlJoin join = null;
    	Vector vJoins = getPsqlQuery().vPsqlJoin;
    	for(Iterator it = vJoins.iterator(); it.hasNext(); )
    	{
    		join = (PsqlJoin)it.next();
    		// Returns the first join whose name matches exactly, or null if none does.
    		if(join.name.equals(joinName))
    		{
    			return join;
    		}
    	}
    	
    	return null;
    }
    
    public Vector getJoins()
    {
    	// Returns the query's live vector, not a copy, so changes to it alter the query.
    	return getPsqlQuery().vPsqlJoin;
    }
    
	public void removeJoin(String joinName)
	{
		PsqlJoin join = null;
		
		join = getJoin(joinName);
		if(join == null)
			return;
		
		// The join is dropped from the query before the paths are updated. Each path then has its
		// reference to this name stripped.
		getPsqlQuery().vPsqlJoin.remove(join);
		
		//删除joinpath里对该join的引用
		Vector jptemp = getJoinPathes();
		JetUJoinPath jp = null;
		for(Iterator it = jptemp.iterator(); it.hasNext(); )
		{
			jp = (JetUJoinPath)it.next();
			jp.removeJoin(joinName);
		}
	}
	
	/**
	 * 改变连接语句的名称，首先修改join的名称，然后修改joinpath的引用，使其为新的
	 * @param oldJoinName
	 * @param newJoinName
	 */
	public void changeJoinName(String oldJoinName, String newJoinName)
	{
		PsqlJoin join = getJoin(oldJoinName);
		if (join == null)
			return;
		// The join object is renamed in place. Paths still hold the old name until the loop below
		// swaps it for the new one.
		join.name = newJoinName;
		
		Vector jptemp = getJoinPathes();
		JetUJoinPath jp = null;
		for(Iterator it = jptemp.iterator(); it.hasNext(); )
		{
			jp = (JetUJoinPath)it.next();
			if (jp.hasJoin(oldJoinName))
			{
				jp.removeJoin(oldJoinName);
				jp.addJoin(newJoinName);
			}
		}
		
	}

    public boolean addJoinPath(JetUJoinPath joinPath)
    {
        //判断jetdemandquery的子节点中是否存在与该joinPath同名的节点
        Vector joinPathes = getJoinPathes();

        for (Iterator it = joinPathes.iterator(); it.hasNext();)
        {
            JetUJoinPath path  = (JetUJoinPath) it.next();
            // Path names must be unique among this query's children, compared case-sensitively.
            if (path.getName().equals(joinPath.getName()))
            {
                return false;
            }
        }

        add(joinPath);
        return true;
    }
    
	/**
	 * 根据joinpath的名称得到joinpath的节点
	 * @param pathName
	 * @return 找到的joinpath，不存在则返回null
	 */
    public JetUJoinPath getJoinPath(String pathName)
    {
        Vector joinPathes = getJoinPathes();
        
        JetUJoinPath tempPath = null;
        for (Iterator it = joinPathes.iterator(); it.hasNext();)
        {
            JetUJoinPath path  = (JetUJoinPath) it.next();
            // The loop does not stop at a match, so the last path with this name wins. addJoinPath
            // keeps names unique, so at most one normally matches.
            if (path.getName().equals(pathName))
            {
                tempPath = path;
            }
        }
        
        return tempPath;
    }
    
    /**
     * 删除JoinPath，不删除其下的Join
     * @param pathName
     */
    public void removeJoinPath(String pathName)
    {
        // 从文档树中删除JoinPath.
        JetUJoinPath joinPath = getJoinPath(pathName);
        if (joinPath != null)
        {
            // Only the path node is removed; the joins it referenced stay in the query.
            this.remove(joinPath);
        } 
    }
	
	/**
	 * 得到即时主题的所有JoinPath
	 * @return JoinPath的集合
	 */
	public Vector getJoinPathes()
	{
		// Builds a new vector on each call. Callers such as removeJoin can therefore iterate it
		// while the paths change.
		Vector joinPathes = new Vector();
		Vector children = getChildren();
		
		JetObject tempNode = null;
        for (Iterator it = children.iterator(); it.hasNext();)
        {
			tempNode = (JetObject) it.next();
			if (tempNode instanceof JetUJoinPath)
			{
				joinPathes.add(tempNode);
			}
		}
		
		return joinPathes;
	}
	
	/**
	 * 得到即时主题引用的表
	 * @return 表的集合
	 */
	public Vector getTables()
	{
		// Returns the query's live table vector.
		return getPsqlQuery().vTables;
	}

	/**
	 * 创建即时主题的副本
	 */
	public JetUDBTreeNode copy()
	{
		JetUDatabase database = getDatabase();
		String name = getResourceName();
		int n = 1;
		String newName = "Copy of "+name;
		while(database.IsQueryNameExist(newName))
		{
			// Finds a free name. If "Copy of Sales" is taken, n becomes 2 and "Copy (2) of Sales"
			// is tried, then "Copy (3) of Sales", and so on.
			newName = "Copy ("+String.valueOf(++n)+") of "+name;
		}
		RptPsqlQuery psqlQuery = getPsqlQuery().getCopy();
		JetUDemandQuery copy = new JetUDemandQuery(newName, psqlQuery);
        
		//复制即时主题的属性等跟通用数据库查询一样的属性，由于会跟query的名称属性值发生冲突，所以先保存然后在赋值
        JetObject.copyProperties(copy,this);
        // copyProperties also copies this query's Name, so the unique name is set again
        // afterwards.
        copy.setResourceName(newName);
        
        //复制即时主题的BL
        copy.removeBL();
		JBusinessLogic tmpBl = this.getBL();
		JetObject copyBL = tmpBl == null ? null : (JetObject)tmpBl.copy();
		copy.add(copyBL);
        //复制即时主题的JoinPath
        Vector joinPaths = getJoinPathes();
        for (Iterator it = joinPaths.iterator(); it.hasNext();)
        {
            JetUJoinPath path  = (JetUJoinPath) it.next();
            // Each path is copied and attached under the copy's unique-name check.
            copy.addJoinPath(path.getCopy());
        }
        
		return copy;
	}
	
	// 获取实例前缀, 用以实例化实例时用
    public String getInstancePrefix()
    {
        return "DemandQuery";
    }

}
