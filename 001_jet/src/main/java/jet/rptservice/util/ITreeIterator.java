package jet.rptservice.util;

/**
 * Base for iterating over a tree starting at a given node.
 */
public abstract class ITreeIterator 
{
	private ITreeNode node = null;
    public ITreeIterator( ITreeNode node )
    {
        this.node = node;
    }
    
    /**
     * 
     * @return boolean true indicates there are more node, false otherwise.
     * 
     */
    public abstract boolean hasNext();
    public abstract ITreeNode next();
}
