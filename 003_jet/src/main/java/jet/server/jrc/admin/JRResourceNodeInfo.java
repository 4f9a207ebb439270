/*
 * Wraps an internal NodeInfo as the public ResourceNodeInfo. Kind queries search the nodetype flag
 * string, and name queries slice the formatted full path given at construction. Real path,
 * description and shared-disk details come from the optional RptResourceNode, with fixed defaults
 * when it is absent.
 */
package jet.server.jrc.admin;

import jet.server.api.admin.ResourceNodeInfo;
import jet.server.resource.NodeInfo;
import jet.server.resource.RptResourceNode;

public class JRResourceNodeInfo implements ResourceNodeInfo {

	private RptResourceNode resourceNode = null;
	private String nodetype = null;
	private String nodeFullName = null;
	private int reachable = -1;
	
	/**
	 * 对 NodeInfo 进行转换，NodeInfo 属于内部接口，恕不对外发布
	 */
	
	JRResourceNodeInfo(NodeInfo nodeInfo , String nodeFullName) {
		if(nodeInfo.rscNode != null) {
			this.resourceNode = nodeInfo.rscNode ;
		}
		nodetype = nodeInfo.nodetype ;
		this.nodeFullName = nodeFullName ;
		this.reachable = nodeInfo.reachable ;
	}
	
	/**
	 * "Rpt" also contains "R", so report types are excluded here. For example, nodetype "RptH"
	 * makes isReport and isHidden true but isResourceNode false.
	 */
	public boolean isResourceNode() {
		return nodetype.indexOf("R") != -1 && nodetype.indexOf("Rpt") == -1 ;
		
	}

	public boolean isCatalog() {
		return nodetype.indexOf("C") != -1 ;
	}


	public boolean isDir() {
		return nodetype.indexOf("D") != -1 ;
	}

	
	public boolean isFile() {
		return nodetype.indexOf("F") != -1 ;
	}

	
	public boolean isReport() {
		return nodetype.indexOf("Rpt") != -1 ;
	}

	
	public boolean isHidden() {
		return nodetype.indexOf("H") != -1 ;
	}

	
	public String getRealPath() {
		String realPath = null ;
		if(resourceNode != null)
			realPath = resourceNode.getRealPath();
		return realPath ;
	}

	
	/**
	 * With no resource node this defaults to true; otherwise only a default value of 2 makes it
	 * false.
	 */
	public boolean isReachableOfSubNodes() {
		boolean isReachableOfSubnodes = true ;
		if(resourceNode != null)
			isReachableOfSubnodes = (resourceNode.getDefReachableOfSubnodes() != 2);
		return isReachableOfSubnodes ;
	}

	
	public int reachable() {
		return reachable ;
	}

	
	public String getFmtName() {
		String fmtName = nodeFullName.substring(nodeFullName.lastIndexOf("/")+1);
		return fmtName ;
	}

	
	/**
	 * Takes the text after the last '/' and drops everything up to the first ')'. For example,
	 * "/a/(pdf)b" gives "b". With no ')', indexOf returns -1 and the whole element is kept.
	 */
	public String getName() {
		String name = null ;
		name = nodeFullName.substring(nodeFullName.lastIndexOf("/") + 1) ;
		return name.substring(name.indexOf(")")+1);
	}

	
	public String getFullFmtName() {
		return nodeFullName ;
	}
	
	

	
	/**
	 * Characters 0 to 2 are never copied. For example, "xyz/(pdf)rep" copies '/', then skips
	 * "(pdf)" and copies "rep", giving "/rep". Each '(' must be followed by a ')' and at least one
	 * more character, or charAt runs past the end.
	 */
	public String getFullName() {
		StringBuffer sb = new StringBuffer();
		boolean b = false ;
		// skip the "(...)" format prefix of every path element after the first '/'
		for (int i = 3; i < nodeFullName.length(); i++) {
			if(b && nodeFullName.charAt(i) == '(') {
				while (nodeFullName.charAt(i) != ')')
					i++;
				i++;
			}
			b = nodeFullName.charAt(i) == '/' ;
			sb.append(nodeFullName.charAt(i));
		}
		return sb.toString();
	}

	
	public String getDescription() {
		String desc = null ;
		if(resourceNode != null)
			desc = resourceNode.getDescription();
		return desc ;
	}

	
	public boolean isMapSharedDisk() {
		boolean b = false ;
		if(resourceNode != null)
			b = resourceNode.isMapSharedDisk();
		return b ;
	}

}
