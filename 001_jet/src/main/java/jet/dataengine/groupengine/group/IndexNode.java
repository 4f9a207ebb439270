/*
 * Interior node of a search tree whose two children are each an IndexNode or a SortBlock leaf.
 * Each side caches the last key of its child, and a parent sees this node only through rightKey,
 * so right-side changes are pushed upward through update.
 */
package jet.dataengine.groupengine.group;

/**
 * IndexTree node
 */
class IndexNode
{
	IndexNode nextSibling;
	IndexNode prevSibling;
	IndexNode parent;
	
	Object right;
	Key rightKey;
	Object left;
	Key leftKey;

	boolean[] flags;
	
	IndexNode(boolean[] flags)
	{
		this.flags = flags;
	}
	
	SortBlock find(Key key)
	{
		// Worked example: leftKey 10, rightKey 20; key 5 goes left, keys 10 and 15 go right,
		// because only a strictly smaller key returns -1. A node without rightKey sends every key
		// left.
		if(rightKey == null || (key.compare(leftKey,flags) == -1))
			if(left instanceof IndexNode)
				return ((IndexNode)left).find(key);
			else
				return (SortBlock)left;
		
		if(right instanceof IndexNode)
			return ((IndexNode)right).find(key);
		else
			return(SortBlock)right;
	}

	SortBlock setLeftBlock(SortBlock chld)
	{
		SortBlock block = (SortBlock)left;
		
		left = chld;
		chld.parent = this;
		// The block must hold at least one key, and its last key becomes the separator. A left
		// change is not passed upward, since the parent reads only rightKey.
		leftKey = chld.keys[chld.count-1];
	
		return block;
	}

	SortBlock setRightBlock(SortBlock chld)
	{
		SortBlock block = (SortBlock)right;

		right = chld;
		chld.parent = this;
		rightKey = chld.keys[chld.count-1];
		
		if(parent != null)
			parent.update(this);

		return block;
	}

	void setLeftNode(IndexNode chld)
	{
		left = chld;
		chld.parent = this;
		leftKey = chld.rightKey;
	}
	
	void setRightNode(IndexNode chld)
	{
		right = chld;
		chld.parent = this;
		rightKey = chld.rightKey;

		if(parent != null)
			parent.update(this);
	}

	boolean isLeft(Object node)
	{	
		return left == node;
	}

	boolean isRight(Object node)
	{
		return right == node;
	}

	IndexNode lastSibling()
	{
		IndexNode last= this;
		
		while(last.nextSibling != null)
			last = last.nextSibling;
		
		return last;
	}
	
	void update(SortBlock node)
	{
		if(node == left)
			leftKey = node.keys[node.count-1];
		else if(node == right)
		{
			rightKey = node.keys[node.count-1];
			
			if(parent != null)
				parent.update(this);
		}
	}
	
	void update(IndexNode node)
	{
		if(node == left)
			leftKey = node.rightKey;
		else if(node == right)
		{
			rightKey = node.rightKey;
			
			if(parent != null)
				parent.update(this);
		}
	}
}
