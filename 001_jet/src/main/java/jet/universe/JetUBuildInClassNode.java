/*
 * Class-tree node for one built-in class, grouped into three categories: containers, drawings and
 * special fields. hashClassName maps each localized category tag to that category's class names,
 * and getBuildType uses the same lists to turn a node name into its tag. The four static vectors
 * are shared registries of built-in nodes; changeNode puts a deep copy of a given node in place of
 * this node, both in the tree and in these registries. Only JetUUserDefinedClassNode children are
 * allowed, a rule checked with an assert.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.log.JRLogger;

public class JetUBuildInClassNode  extends JetUClassTreeNode
{
	public static Vector vContainers = null;
	public static Vector vDraws = null;
	public static Vector vSpecialFields = null;
	public static Vector vAllBuildIn = null;
	
	//Container,Draw,SpecialField 三类的分类标签
	public static final String containersTag = JResource.getMessage("Container");
	public static final String drawsTag = JResource.getMessage("Draw");
	public static final String specialFieldsTag = JResource.getMessage("SpecialField");

	//各分类下的内置类名
	private static final String [] containerNames = {
			"Text", "Chart", "CrossTab", "Section", "GroupSort", "Subreport"};
	private static final String [] drawNames = {
			"Line", "Box", "RoundBox", "Arc", "Oval", "Label", "Image"};
	private static String [] specialFieldNames = {
			"PrintDate", "PrintTime", "FetchDate", "FetchTime",
			"RecordNumber", "GroupName", "GroupNumber", "TotalGroupNumber",
			"PageNumber", "TotalPageNumber", "SQLStatement", "PageNofM"};

	/**
	 * Three entries, each mapping a category tag to its array of built-in class names.
	 */
	public static Hashtable hashClassName = new Hashtable(3);
	static
	{
		hashClassName.put(containersTag, containerNames);
		hashClassName.put(drawsTag, drawNames);
		hashClassName.put(specialFieldsTag, specialFieldNames);
	}

	private static JRLogger logger = JRLogger
			.getLogger(JetUBuildInClassNode.class.getName());

	public JetUBuildInClassNode()
	{
		super();
	}

	public JetUBuildInClassNode(String lName, String pName)
	{
		super(lName, pName);
	}
	
	/**
	 * 返回临时路径
	 */
	public String getPath()
	{
		return getTempPath();
	}

	protected boolean getDerived()
	{
		// A node counts as derived as soon as it has at least one child.
		if(getChildren().size()>0)
			return true;
		return false;
	}

	public String toString()
	{
		return super.toString();
	}

	public JetObject add(JetObject element, int index)
	{
		// The child-type rule is only enforced when assertions are enabled.
		assert (element instanceof JetUUserDefinedClassNode) :
			"Only JetUUserDefinedClassNode can be the child of "+this;
		super.add(element, index);
		return element;
	}

	public synchronized JetUBuildInClassNode changeNode(JetUBuildInClassNode node)
	{
		String oldName = getName();
		// The replacement must have the same name. A deep copy of it, not the node that was passed
		// in, is what goes into the tree and the registries.
		assert(oldName.equals(node.getName())) :
			"Old node is : " + this + "----- New node is :" + node + " name is different!";

		// The parent is cast to JetUUserDefinedClassNode, so a built-in node is expected to hang
		// under a user-defined class node.
		JetUUserDefinedClassNode parent = (JetUUserDefinedClassNode)this.getParent();
		JetUBuildInClassNode newNode = (JetUBuildInClassNode)node.deepDup();

		//修改树中的
		if(parent != null)
		{
			parent.remove(this);
			parent.add(newNode);
		}

		//修改vAllBuildIn
		int index = -1;
		// indexOf finds the position with equals. If vAllBuildIn is null, or the node is not in
		// it, that registry is left unchanged.
		if(vAllBuildIn != null)
			index = vAllBuildIn.indexOf(this);
		
		assert(index != -1) : (this + " not in vAllBuildIn!");
		if(index != -1)
			vAllBuildIn.setElementAt(newNode, index);

		//修改3个容器中与之对应的东西
		try{
			// Only the first category vector that holds this node is updated. A null vector throws
			// a NullPointerException, which is caught below, and the copy is still returned.
			if((index = vContainers.indexOf(this)) != -1)
			{
				vContainers.setElementAt(newNode, index);
				return newNode;
			}
			else if((index = vDraws.indexOf(this)) != -1)
			{
				vDraws.setElementAt(newNode, index);
				return newNode;
			}
			else if((index = vSpecialFields.indexOf(this)) != -1)
			{
				vSpecialFields.setElementAt(newNode, index);
				return newNode;
			}
			else
			{
				assert (false):"Not found the buildIn which changing: " + this;
				return newNode;
			}
		}
		catch(NullPointerException e)
		{
			assert (false):"Not found the buildIn which changing: " + this;
			return newNode;
		}
	}

	public String getBuildType()
	{
		// Searches containers, then drawings, then special fields. For example, "Arc" gives the
		// drawing tag, and a name in no list gives null.
		String name = getName();
		for(int i = 0; i < containerNames.length; i ++)
			if(name.equals(containerNames[i]))
				return containersTag;
		for(int i = 0; i < drawNames.length; i ++)
			if(name.equals(drawNames[i]))
				return drawsTag;
		for(int i = 0; i < specialFieldNames.length; i ++)
			if(name.equals(specialFieldNames[i]))
				return specialFieldsTag;
		return null;
	}

	/**
	 * Same "Description"/"Name" index map as in JetUAcl. It is returned directly and shared by all
	 * instances.
	 */
	private static final HashMap indecialMap = new HashMap(2);

	static
	{
		indecialMap.put("Description", new Integer(0));
		indecialMap.put("Name", new Integer(1));
	}

	public String getInstancePrefix()
	{
		return ("BuildInClassNode");
	}

	public HashMap getIndecialMap()
	{
		return indecialMap;
	}
}
