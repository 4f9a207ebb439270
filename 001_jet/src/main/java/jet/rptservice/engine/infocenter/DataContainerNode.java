package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Vector;

import jet.dataengine.api.query.JQuery;
import jet.reportset.DataSet;
import jet.rptengine.ContainerInfo;
import jet.rptservice.util.Tools;
import jet.util.IntVector;

public class DataContainerNode {
	public static final String ROOT_NODE_NAME = "\u0007Root_DataContainerNode\u0007";
	
	private DataContainerNode parent;
	private final String containerName;
	private Vector children = new Vector();
	private JQuery query = null;
	private ContainerInfo containerInfo = null;
	private DataSet dataSet;
	private int level = -1;
	private String[] subRptInstNames = null;
	private HashMap nodeIndexes;
	
	
	/**
	 * default protection
	 */
	DataContainerNode(String containerName){
		this.level = 0;
		this.containerName = containerName;
	}
	
	public String getContainerName(){
		return containerName;
	}
	/**
	 * @param rdd the rdd to set
	 */
	public void setDataSet(DataSet rdd) {
		this.dataSet = rdd;
	}
	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}
	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	public DataContainerNode[] getChildren(){
		if(children == null)
			return null;
		else
			return (DataContainerNode[])children.toArray(new DataContainerNode[children.size()]);
	}
	
	public boolean addChildren(DataContainerNode dcNode){
		dcNode.setLevel(level+1);
		if(this.children == null)
			this.children = new Vector();
		if(this.contains(dcNode.getContainerName()))
			return false;
		// the child's index path is this node's path plus its position among the children
		DataContainerNode root = getRoot();
		NodeIndex nodeIndex = (NodeIndex)root.nodeIndexes.get(containerName);
		int[] intIndexes = nodeIndex == null ? new int[]{} : nodeIndex.toIntArray();
		int[] newIntIndexes = new int[intIndexes.length+1];
		if(intIndexes.length > 0)
			System.arraycopy(intIndexes, 0, newIntIndexes, 0, intIndexes.length);
		newIntIndexes[intIndexes.length] = this.children.size();
		NodeIndex newNodeIndex = new NodeIndex(newIntIndexes);
		root.nodeIndexes.put(dcNode.getContainerName(), newNodeIndex);
		this.children.add(dcNode);
		dcNode.setParent(this);
		return true;
	}
	
	public void removeChildren(DataContainerNode dcNode){
		int pos = this.children.indexOf(dcNode);
		this.children.remove(dcNode);
		DataContainerNode root = getRoot();
		root.nodeIndexes.remove(dcNode.getContainerName());
		Vector descendants = new Vector();
		dcNode.getDescendant(descendants);
		for(int j = 0; j < descendants.size(); j++){
			DataContainerNode descendant = (DataContainerNode)descendants.get(j);
			root.nodeIndexes.remove(descendant.getContainerName());
		}
		// later siblings and their descendants move up by one position
		if(pos >= 0){
			NodeIndex nodeIndex = (NodeIndex)root.nodeIndexes.get(containerName);
			int depth = nodeIndex == null ? 0 : nodeIndex.toIntArray().length;
			Vector shifted = new Vector();
			for(int i = pos; i < this.children.size(); i++)
				((DataContainerNode)this.children.elementAt(i)).getDescendant(shifted);
			for(int j = 0; j < shifted.size(); j++){
				String name = ((DataContainerNode)shifted.get(j)).getContainerName();
				NodeIndex index = (NodeIndex)root.nodeIndexes.get(name);
				if(index != null){
					int[] intIndexes = index.toIntArray();
					if(intIndexes.length > depth){
						intIndexes[depth]--;
						root.nodeIndexes.put(name, new NodeIndex(intIndexes));
					}
				}
			}
		}
		
	}
	
	public void setParent(DataContainerNode parent){
		this.parent = parent;
	}
	
	public DataContainerNode getParent(){
		return this.parent;
	}
	
	public void setQuery(JQuery q){
		this.query = q;
	}
	
	public JQuery getQuery(){
		return this.query;
	}
	
	public void setContainerInfo(ContainerInfo containerInfo){
		this.containerInfo = containerInfo;
	}
	
	public ContainerInfo getContainerInfo(){
		return this.containerInfo;
	}
	
	void initNodeIndexes(){
		nodeIndexes = new HashMap();
		nodeIndexes.put(containerName, new NodeIndex(new int[]{0}));
	}
	
	private DataContainerNode getRoot(){
		DataContainerNode dcNode = this;
		while(dcNode.parent != null){
			dcNode = dcNode.parent;
		}
		return dcNode;
	}
	
	public void clear(){
		if(children != null){
			children.clear();
			children = null;
		}
		parent = null;
		query = null;
		if(containerInfo != null){
			containerInfo.clearMem();
			containerInfo = null;
		}
		if(nodeIndexes != null){
			nodeIndexes.clear();
			nodeIndexes = null;
		}
	}
	
	public boolean contains(String containerName2CheckContain){
		if(this.containerName.equals(containerName2CheckContain)){
			return true;
		}else if(this.children != null && this.children.size() > 0){
			for(int i=0; i < this.children.size(); i++){
				DataContainerNode node = (DataContainerNode)children.elementAt(i);
				if(node.contains(containerName2CheckContain)){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	
	public void getDescendant(Vector descendants){
		descendants.addElement(this);
		if(this.children != null && this.children.size() > 0){
			for(int i=0; i < this.children.size(); i++){
				DataContainerNode node = (DataContainerNode)children.elementAt(i);
				node.getDescendant(descendants);
			}
		}
	}
	
	public DataContainerNode cloneIt(){
		
		DataContainerNode copy = new DataContainerNode(this.containerName);
		copy.setDataSet(dataSet);
		copy.setParent(parent);
		copy.setQuery(query);
		copy.setLevel(level);
		copy.setSubRptInstNames(subRptInstNames);
		copy.nodeIndexes = this.nodeIndexes == null ? null : (HashMap)this.nodeIndexes.clone();
		
		if(this.children != null && this.children.size() > 0){
			for(int i=0; i < this.children.size(); i++){
				DataContainerNode node = (DataContainerNode)children.elementAt(i);
				copy.addChildren(node.cloneIt());
			}
		}
		return copy;
	}
	
	public DataContainerNode getNode(String containerName2BeGot){
		if(this.containerName.equals(containerName2BeGot)){
			return this;
		}else if(this.children != null && this.children.size() > 0){
			for(int i=0; i < this.children.size(); i++){
				DataContainerNode node = (DataContainerNode)children.elementAt(i);
				DataContainerNode result = null;
				if((result = node.getNode(containerName2BeGot)) != null){
					return result;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	
	DataContainerNode locateNode(String containerName2BeGot){
		DataContainerNode dcNode = getRoot();
		DataContainerNode root = getRoot();//we assume the indexes stored in the root.
		NodeIndex index = (NodeIndex)root.nodeIndexes.get(containerName2BeGot);
		if(index != null){
			int[] intIndexes = index.toIntArray();
			DataContainerNode[] children = new DataContainerNode[]{root};
			for(int i=0; i < intIndexes.length; i++){
				if(children == null || children.length == 0 || intIndexes[i] >= children.length){
					if(JRLog.isTrace(6)){
						JRLog.trace(6, "invalid node index, containerName: "+containerName2BeGot + 
								" indexes: " + Tools.toString(intIndexes) +
								" nodes: " +Tools.toString(children) +
								" i: " + i);
					}
					break;
				}
				dcNode = children[intIndexes[i]];
				children = dcNode.getChildren();
			}
		}
		return dcNode;
	}
	public void setSubRptInstNames(String[] subRptInstNames) {
		this.subRptInstNames = subRptInstNames;
	}
	public String[] getSubRptInstNames() {
		return subRptInstNames;
	}
	
	private class NodeIndex{
		private IntVector indexes = new IntVector();
		
		private NodeIndex(){}
		private NodeIndex(int[] indexes){
			this();
			if(indexes != null && indexes.length > 0)
				for(int i = 0; i < indexes.length; i++)
					this.indexes.addElement(indexes[i]);
		}
		private int[] toIntArray(){
			int[] intArray = new int[indexes.size()];
			for(int i = 0; i < indexes.size(); i++){
				intArray[i] = indexes.elementAt(i);
			}
			return intArray;
		}
	}
	
}
