/*
 * Wraps a path in a JetUUniverse document tree, with "/" as the separator, and binds to the node
 * there the first time it is needed. Every getter and setter first calls resolve. While no node is
 * found, getters return null or 0 and setters do nothing. Report attributes are read or written
 * only when the node is a JetUReportDoc, and list and listObjects work only on a JetUDocFolder.
 * Creating, renaming and deleting go through the universe by path. The object itself is not
 * updated afterwards, because resolve never looks a node up again once it has one.
 */
package jet.universe;

import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.exception.DocException;

public class DocObject
{
	/**
	 * 路径分割符
	 */
	public static final String pathSeparator = "/";

	/**
	 * 记录 JetUUniverse
	 */
	protected JetUUniverse unvs = null;

	/**
	 * 保存对象所在的绝对路径名
	 */
	protected String strPath = null;

	/**
	 * 记录该 DocObject 是否 resolved
	 */
	boolean resolved = false;

	/**
	 * 如果被定位了，node 指向了他在 JetUUniverse 的节点，否则为 null
	 */
	protected JetUDocNode node = null;

	/**
	 * 日志
	 */
	protected static JRLogger logger = JRLogger.getLogger(DocObject.class.getName());

	/**
	 * 初始化 DocObject，提供 JetUUniverse 和报表节点
	 * @param unvs JetUUniverse
	 * @param node 报表节点
	 */
	protected DocObject(JetUUniverse unvs, JetUDocNode node)
	{
		assert (unvs != null) : "Null Pointer of unvs";
		assert (node != null) : "Null Pointer of node";

		this.unvs = unvs;
		this.node = node;
		// The path comes from the node's locator, so equals compares against that string.
		strPath = node.getLocator();
		resolved = true;
	}

	/**
	 * 初始化 DocObject，提供 JetUUniverse 和路径
	 * @param unvs JetUUniverse
	 * @param strPath 路径
	 */
	public DocObject(JetUUniverse unvs, String strPath)
	{
		assert (unvs != null) : "Null Pointer of unvs";
		assert (strPath != null) : "Null Pointer of strPath";

		this.unvs = unvs;
		this.strPath = strPath;
	}

	/**
	 * 初始化 DocObject，提供 JetUUniverse 、 父亲路径和对象名
	 * @param unvs JetUUniverse
	 * @param strparent 父亲路径
	 * @param strName 对象名
	 */
	public DocObject(JetUUniverse unvs, String strparent, String strName)
	{
		assert (unvs != null) : "Null Pointer of unvs";
		assert (strparent != null) : "Null Pointer of strParent";
		assert (strName != null) : "Null Pointer of strName";

		this.unvs = unvs;
		// This avoids a doubled separator: "/a/" with "b" and "/a" with "b" both give "/a/b".
		if(strparent.endsWith(pathSeparator))
			strPath = strparent + strName;
		else
			strPath = strparent + pathSeparator + strName;
	}
	
	/**
	 * 初始化 DocObject，提供 JetUUniverse 、 父亲对象和对象名
	 * @param unvs JetUUniverse
	 * @param parent 父亲对象
	 * @param strName 对象名
	 */
	public DocObject(JetUUniverse unvs, DocObject parent, String strName)
	{
		this(unvs, parent.getPath(), strName);
	}

	/**
	 * 返回对象名
	 * @return 对象名
	 */
	public String getName()
	{
		// The text after the last separator: "/a/b" gives "b", "/a/" gives "", and a path with no
		// separator is returned whole.
		int n = strPath.lastIndexOf(pathSeparator);
		return (n < 0)?strPath:strPath.substring(n+1);
	}

	/**
	 * 返回绝对路径
	 * @return 绝对路径
	 */
	public String getPath()
	{
		return strPath;
	}

	/**
	 * 返回父亲对象的绝对路径
	 * @return 绝对路径
	 */
	public String getParent()
	{
		int n = strPath.lastIndexOf(pathSeparator);
		// The parent keeps its trailing separator: "/a/b" gives "/a/" and "/a" gives "/". A path
		// with no separator gives null.
		return (n < 0)?null:strPath.substring(0, n+1);
	}
	
	/**
	 * 返回父亲对象
	 * @return DocObject
	 */
	public DocObject getParentObject()
	{
		// This builds a new, unresolved object from the parent path. It does not look the parent
		// up.
		return new DocObject(unvs, getParent());
	}

	/**
	 * 定位他在 JetUUniverse 中的节点
	 */
	protected void resolve()
	{
		// While no node is found, the lookup is repeated on each call. Once a node is found, it is
		// cached for good.
		if(!resolved)
		{
			node = unvs.getDocNodeByPath(strPath);
			if(node != null)
			{
				resolved = true;
			}
		}
	}

	/**
	 * 测试节点是否存在
	 * @return 是否存在
	 */
	public boolean exists()
	{
		resolve();
		return resolved;
	}

	/**
	 * 测试是否为一个报表
	 * @return 是否为报表
	 */
	public boolean isReport()
	{
		resolve();
		if(!resolved)
			return false;
		return (node instanceof JetUReportDoc);
	}

	/**
	 * 测试是否为一个目录
	 * @return 是否为目录
	 */
	public boolean isFolder()
	{
		resolve();
		if(!resolved)
			return false;
		return (node instanceof JetUDocFolder);
	}

	/**
	 * 如果对象为报表，返回 description
	 * @return description
	 */
	public String getDescription()
	{
		resolve();
		if(!resolved)
			return null;
		if(node instanceof JetUReportDoc)
			return ((JetUReportDoc)node).getDesc();
		else
			return null;
	}

	/**
	 * 如果对象为报表，返回 file
	 * @return file
	 */
	public String getFile()
	{
		resolve();
		if(!resolved)
			return null;
		if(node instanceof JetUReportDoc)
			return ((JetUReportDoc)node).getFile();
		else
			return null;
	}

	/**
	 * 如果对象为报表，返回 type
	 * @return type
	 */
	public String getType()
	{
		resolve();
		if(!resolved)
			return null;
		if(node instanceof JetUReportDoc)
			return ((JetUReportDoc)node).getType();
		else
			return null;
	}
	
	/**
	 * 如果对象为报表，返回 queryName
	 * @return queryName
	 */
	public String getQueryName()
	{
		resolve();
		if(!resolved)
			return null;
		if(node instanceof JetUReportDoc)
			return ((JetUReportDoc)node).getQueryName();
		else
			return null;
	}

	/**
	 * 如果对象为报表，返回 author
	 * @return author
	 */
	public String getAuthor()
	{
		resolve();
		if(!resolved)
			return null;
		if(node instanceof JetUReportDoc)
			return ((JetUReportDoc)node).getAuthor();
		else
			return null;
	}

	/**
	 * 如果对象为报表，返回 lastModifiedTime
	 * @return lastModifiedTime
	 */
	public long lastModified()
	{
		resolve();
		// 0 means either that the object is unresolved or that it is not a report. The two cases
		// can't be told apart.
		if(!resolved)
			return 0;
		if(node instanceof JetUReportDoc)
			return ((JetUReportDoc)node).getLastModifiedTime();
		else
			return 0;
	}

	/**
	 * 如果对象为报表，返回 lastRunTime
	 * @return lastRunTime
	 */
	public long lastRun()
	{
		resolve();
		if(!resolved)
			return 0;
		if(node instanceof JetUReportDoc)
			return ((JetUReportDoc)node).getLastRunTime();
		else
			return 0;
	}

	/**
	 * 如果对象为报表，返回 lastPrintedTime
	 * @return lastPrintedTime
	 */
	public long lastPrinted()
	{
		resolve();
		if(!resolved)
			return 0;
		if(node instanceof JetUReportDoc)
			return ((JetUReportDoc)node).getLastPrintTime();
		else
			return 0;
	}

	/**
	 * 如果对象为报表，返回 keywords
	 * @return keywords
	 */
	public String getKeywords()
	{
		resolve();
		if(!resolved)
			return null;
		if(node instanceof JetUReportDoc)
			return ((JetUReportDoc)node).getKeywords();
		else
			return null;
	}

	
	public void setFile(String file)
	{
		resolve();
		if(!resolved)
			return;
		if(node instanceof JetUReportDoc)
			((JetUReportDoc)node).setFile(file);
	}
	
	public void setType(String type)
	{
		resolve();
		if(!resolved)
			return;
		if(node instanceof JetUReportDoc)
			((JetUReportDoc)node).setType(type);
	}
	
	public void setQueryName(String queryName)
	{
		resolve();
		if(!resolved)
			return;
		if(node instanceof JetUReportDoc)
			((JetUReportDoc)node).setQueryName(queryName);
	}
	
	/**
	 * 如果对象为报表，设置 author
	 * @param author
	 */
	public void setAuthor(String author)
	{
		resolve();
		if(!resolved)
			return;
		if(node instanceof JetUReportDoc)
			((JetUReportDoc)node).setAuthor(author);
	}
	
	public void setLastModified(long lastModified)
	{
		resolve();
		if(!resolved)
			return;
		if(node instanceof JetUReportDoc)
			((JetUReportDoc)node).setLastModifiedTime(lastModified);
	}
	
	public void setLastRun(long lastRun)
	{
		resolve();
		if(!resolved)
			return;
		if(node instanceof JetUReportDoc)
			((JetUReportDoc)node).setLastRunTime(lastRun);
	}
	
	public void setLastPrinted(long lastPrinted)
	{
		resolve();
		if(!resolved)
			return;
		if(node instanceof JetUReportDoc)
			((JetUReportDoc)node).setLastPrintTime(lastPrinted);
	}
	
	public void setKeywords(String keywords)
	{
		resolve();
		if(!resolved)
			return;
		if(node instanceof JetUReportDoc)
			((JetUReportDoc)node).setKeywords(keywords);
	}

	/**
	 * 以该对象的路径创建一个报表目录
	 * @return 是否创建成功
	 */
	public boolean createFolder() throws DocException
	{
		return unvs.createReportFolder(strPath);
	}

	/**
	 * 在父目录下以该对象的名字创建一个报表
	 * @return 是否创建成功
	 */
	public boolean createReport() throws DocException
	{
		// The report is created in the parent folder under the last path segment, both taken from
		// strPath.
		return unvs.createReportEntity(getParent(), getName());
	}

	/**
	 * 将对象重新命名，为了保持 JetUUniverse 的一致性，该对象本身不做任何改变
	 * @param obj 指向新对象的引用
	 * @return 是否成功
	 */
	public boolean renameTo(DocObject obj)
	{
		// The universe does the rename. This object keeps its old path and any node it already
		// had.
		return unvs.renameTo(this, obj);
	}

	/**
	 * 删除这个对象
	 * @param force 如果是目录，是否一起删除他下面的所有下层
	 * @return 是否删除成功
	 */
	public boolean delete(boolean force)
	{
		return unvs.deleteReport(this, force);
	}

	/**
	 * 测试是否相等
	 * @param o 待比较对象
	 * @return 是否相等
	 */
	public boolean equals(Object o)
	{
		// Equal means the same universe instance and the same path string; whether either object
		// is resolved is not compared.
		if((o == null) ||!(o instanceof DocObject)) 
			return false;
		else
			return (unvs == ((DocObject)o).unvs) &&
				   (strPath.equals(((DocObject)o).strPath));
	}
	
	/**
	 * 列举出报表目录下的所有子报表对象的名字
	 * @return 所有子报表对象的名字
	 */
	public Vector list()
	{
		resolve();
		if(!resolved)
			return null;
		if(node instanceof JetUDocFolder)
		{
			Vector v = new Vector();
			// Names are returned in the folder's child order. Null is returned for a missing node
			// or for a node that is not a folder.
			Vector childs = ((JetUDocFolder)node).getChildren();
			int size = childs.size();
			JetUDocNode obj = null;

			for(int i = 0; i < size; i ++)
			{
				obj = (JetUDocNode)childs.elementAt(i);
				v.addElement(obj.getName());
			}

			return v;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 列举出报表目录下的所有子报表对象
	 * @return 所有子报表对象
	 */
	public Vector listObjects()
	{
		resolve();
		if(!resolved)
			return null;
		if(node instanceof JetUDocFolder)
		{
			Vector v = new Vector();
			Vector childs = ((JetUDocFolder)node).getChildren();
			int size = childs.size();
			JetUDocNode obj = null;
			DocObject doc = null;

			for(int i = 0; i < size; i ++)
			{
				obj = (JetUDocNode)childs.elementAt(i);
				// The node constructor is used, so each child object is already resolved and its
				// path is the node's locator.
				doc = new DocObject(unvs, obj);
				v.addElement(doc);
			}

			return v;
		}
		else
		{
			return null;
		}
	}
}
