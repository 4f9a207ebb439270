package jet.universe.businesslogic;

/**
 * BLContainer interface for BLNodes that contain BLNode
 */
public interface BLContainer extends BLNode{

    /**
     * get all child nodes
     * @return BLNode[]
     */
    public BLNode[] getBLChildren();

    /**
     * is  Used technical Name
     * @param name String
     * @return boolean
     */
    public boolean isUsedName(String name);

	/**
	 * get a Node by technical Name
	 * @param name String
	 * @return BLNode
	 */
	public BLNode getChildByName(String name);
	/**
	 * get a Node by display Name
	 * @param name String
	 * @return BLNode
	 */
	public BLNode getChildByDisplayName(String name);

	/**
	 * remove a  Node by technical name
	 * @param name String
	 * @return BLNode
	 */
	public BLNode removeChildByName(String name);
	
	/**
	 * is  Used Display Name
	 * @param displayName String
	 * @return boolean
	 */
	public boolean isUsedDisplayName(String displayName);
}
