/*
 * Interior node of the binary index that Sort builds over its SortBlocks. Each node has up to two
 * children, which are either blocks or other nodes, and keeps the last key of each child's range
 * as firstKey and secondKey. findBlock descends by comparing against firstKey. A node's own range
 * ends at secondKey, so only changes to the second child are pushed up through parent.update.
 * prevNode and nextNode link the nodes of one level.
 */
package jet.dataengine8.core;

/**
 * An index node.
 */
class IndexNode
{
	boolean[] sortFlags;
	Object firstChild;
	Object secondChild;
	IndexNode parent;
	IndexNode prevNode;
	IndexNode nextNode;
	Key firstKey;
	Key secondKey;

IndexNode(boolean[] flags)
{
	sortFlags = flags;
}

SortBlock findBlock(Key key)
{
	// A key that sorts equal to or after firstKey goes right. For example, with ascending flags
	// and firstKey 10, keys 10 and 11 go to the second child and key 9 goes to the first.
	if (secondKey != null && key.compare(firstKey, sortFlags) != -1)
	{
		if (secondChild instanceof IndexNode)
		{
			return ((IndexNode) secondChild).findBlock(key);
		}
		else
		{
			return (SortBlock) secondChild;
		}
	}
	else
	{
		if (firstChild instanceof IndexNode)
		{
			return ((IndexNode) firstChild).findBlock(key);
		}
		else
		{
			return (SortBlock) firstChild;
		}
	}
}

SortBlock replaceFirstBlock(SortBlock block)
{
	SortBlock oldb = (SortBlock) firstChild;
	firstChild = block;
	block.parent = this;
	// Takes the block's last key, its largest in sort order; the block needs count ≥ 1.
	firstKey = block.keys[block.count - 1];
	return oldb;
}

SortBlock replaceSecondBlock(SortBlock block)
{
	SortBlock oldb = (SortBlock) secondChild;
	secondChild = block;
	block.parent = this;
	secondKey = block.keys[block.count - 1];
	if (parent != null)
	{
		parent.update(this);
	}
	return oldb;
}

void setFirstChild(IndexNode in)
{
	firstChild = in;
	in.parent = this;
	// A child node's range ends at its secondKey, so that key stands for the child.
	firstKey = in.secondKey;
}

void setSecondChild(IndexNode in)
{
	secondChild = in;
	in.parent = this;
	secondKey = in.secondKey;
	if (parent != null)
	{
		parent.update(this);
	}
}

boolean isFirstChild(Object child)
{
	return firstChild == child;
}

boolean isSecondChild(Object child)
{
	return secondChild == child;
}

/**
 * Walks prevNode links back to the first node of this level.
 */
IndexNode getLeftmostNode()
{
	IndexNode t = this;
	while (t.prevNode != null)
	{
		t = t.prevNode;
	}
	return t;
}

void update(SortBlock block)
{
	if (block == firstChild)
	{
		firstKey = block.keys[block.count - 1];
	}
	else if (block == secondChild)
	{
		secondKey = block.keys[block.count - 1];
		if (parent != null)
		{
			parent.update(this);
		}
	}
}

void update(IndexNode in)
{
	if (in == firstChild)
	{
		firstKey = in.secondKey;
	}
	else if (in == secondChild)
	{
		secondKey = in.secondKey;
		if (parent != null)
		{
			parent.update(this);
		}
	}
}
}
