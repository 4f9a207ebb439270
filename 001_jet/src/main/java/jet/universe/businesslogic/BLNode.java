package jet.universe.businesslogic;

/**
 * base interface  for BL element
 */
public interface BLNode {
    /**
     * The two sibling links are set separately and nothing in this contract keeps them in step.
     * Relinking a node means setting both sides, on it and on its neighbours.
     */
    public void setPreviousNode(BLNode node);
    public BLNode getPreviousNode();
    public void setNextNode(BLNode node);
    public BLNode getNextNode();

    /**
     * get the qualify name of the business logic node
     * @return String qualify Name
     */
    public String getBLQualifyName();

    /**
     * set the parent container of this node
     * @param  parent BLContainer
     */
    public void setBLParent(BLContainer parent);

    /**
     * get the parent container of this node
     * @return BLContainer
     */
    public BLContainer getBLParent();

    /**
     * get Element Type
     * @return int
     */
    public int getElementType();


    /**
     * set BL technical name,also the names of
     * the nodes that it's belonged to will be changed.
     * @param name  BL Name
     */
    public void setName(String name) throws BLDupleNameException,BLIlegalNameException;

    /**
     * set BL description
     * @param desc  BL description
     */
    public void setDescription(String desc);

    /**
     * get BL node name
     * @return String name
     */
    public String getName();

    /**
     * get BL description
     * @return String
     */
    public String getComment();

    /**
     * return the root node of the BLNode
     * JBusinessLogic
     */
    public JBusinessLogic getBusinessLogic();

    /**
     * clear this BusinessLogicNode's parent and children value set null.
     */
    public void clear();

    /**
     * judge whether this is a copy of the node
     * @param  node BLNode
     * @return boolean
     */
    public boolean isSimilar(BLNode node);

    /**
     * @param name String
     */
    public void setDisplayName(String name) throws BLDupleNameException,BLIlegalNameException;

    /**
     * get display name
     */
    public String getDisplayName();
}
