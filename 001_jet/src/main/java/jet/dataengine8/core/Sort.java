/*
 * Keeps keys in sorted order across a chain of SortBlocks of up to 512 keys each, with a binary
 * tree of IndexNodes above them. add locates the target block through root.findBlock and inserts
 * the key there. When that block is full, add splits it and fits the new half into the tree by
 * shifting blocks between neighboring nodes of a level. path holds the first block at index 0,
 * then one node for each level, with the lowest at index 1. count is the number of blocks, and
 * isFullLevel uses it to detect when every node slot is used.
 */
package jet.dataengine8.core;

import java.util.Stack;

/**
 * Sorted key storage built from blocks under a tree of index nodes.
 */
class Sort
{
int count;
boolean[] sortFlags;
Stack path;
IndexNode root;
{
	// The initializer creates path before the constructor body runs.
	path = new Stack();
}
Sort(boolean[] flags)
{
	sortFlags = flags;
}

void add(Key key)
{
	// The first key creates one block under a root that has only a first child, so path becomes
	// [block, root] and count becomes 1.
	if (root == null)
	{
		SortBlock t1 = new SortBlock(sortFlags);
		t1.insertKey(key, 0);
		root = new IndexNode(sortFlags);
		root.replaceFirstBlock(t1);
		path.push(t1);
		path.push(root);
		count++;
	}
	else
	{
		SortBlock t1 = root.findBlock(key);

		if (!t1.isFull()) //如果块不满，插入数据。
		{
			int indx = t1.findIndex(key);
			t1.insertKey(key, indx);
		}
		else
		{
			int index = t1.findIndex(key);
			SortBlock nblk = t1.split();

			// After the split, t1 keeps the first 256 keys and nblk holds the rest, so an insert
			// position of 300 goes into nblk at 44.
			if (index < SortBlock.MAX_SIZE/2)
			{
				t1.insertKey(key, index);
			}
			else
			{
				nblk.insertKey(key, (index - SortBlock.MAX_SIZE/2));
			}

			//nblk和t1分别向它的父对象插入，父对象为ints节点类型
			IndexNode pin = t1.parent;

			// A parent with a free second slot simply takes the new block.
			if (pin.secondChild == null)
			{
				pin.replaceSecondBlock(nblk);
			}
			else
			{
				// When the block count equals 2^(levels), every slot is in use. Blocks shift one
				// place left through prevNode links, and the leftmost node gets a new child node
				// holding two blocks. That node becomes the new lowest level at path index 1.
				if (isFullLevel()) //如果下面所有节点都满了笛情况
				{
					if (pin.isSecondChild(t1))
					{
						nblk = pin.replaceSecondBlock(nblk);
					}

					SortBlock first = pin.replaceFirstBlock(nblk);
					while (pin.prevNode != null)
					{
						pin = pin.prevNode;
						first = pin.replaceFirstBlock(pin.replaceSecondBlock(first));
					}
					IndexNode nd = new IndexNode(sortFlags);
					nd.replaceFirstBlock(first);
					nd.replaceSecondBlock((SortBlock) pin.firstChild);
					pin.setFirstChild(nd);
					path.insertElementAt(nd, 1);
				}
				else //非满层情况
				{
					// Here pin is on the lowest level. Blocks shift right through nextNode links,
					// and the block left over is paired with a neighbor under a new node placed in
					// the parent or in the parent's next node.
					IndexNode leftnd = pin.getLeftmostNode();
					if (path.indexOf(leftnd) == 1) //pin位于最底层索引
					{
						if (pin.isFirstChild(t1))
						{
							nblk = pin.replaceSecondBlock(nblk);
						}
						while (pin.nextNode != null)
						{
							pin = pin.nextNode;
							nblk = pin.replaceSecondBlock(pin.replaceFirstBlock(nblk));
						}
						IndexNode cpin = pin.parent;
						if (cpin.secondChild instanceof SortBlock)
						{
							IndexNode nd = new IndexNode(sortFlags);
							nd.replaceFirstBlock(nblk);
							nd.replaceSecondBlock((SortBlock) cpin.secondChild);
							cpin.setSecondChild(nd);
							IndexNode lf = (IndexNode) cpin.firstChild;
							nd.prevNode = lf;
							lf.nextNode = nd;
						}
						else
						{
							IndexNode rn = cpin.nextNode;
							IndexNode nd = new IndexNode(sortFlags);
							nd.replaceFirstBlock(nblk);
							nd.replaceSecondBlock((SortBlock) rn.firstChild);
							rn.setFirstChild(nd);
							IndexNode lf = (IndexNode) rn.prevNode.secondChild;
							nd.prevNode = lf;
							lf.nextNode = nd;
						}
					}
					else if (
						pin.firstChild instanceof IndexNode)
					{
						IndexNode nd = new IndexNode(sortFlags);
						nd.replaceFirstBlock((SortBlock) pin.secondChild);
						nd.replaceSecondBlock(nblk);
						pin.setSecondChild(nd);
						IndexNode lf = (IndexNode) pin.firstChild;
						nd.prevNode = lf;
						lf.nextNode = nd;
					}
					else
					{
						// Blocks shift left through prevNode until the neighbor holds a node. The
						// leftover block and one of pin's blocks then form a new node, linked
						// after its left neighbor.
						if (pin.isSecondChild(t1))
						{
							nblk = pin.replaceSecondBlock(nblk);
						}
						SortBlock first = pin.replaceFirstBlock(nblk);
						while (true)
						{
							if (!(pin.prevNode.secondChild instanceof SortBlock))
							{
								break;
							}
							pin = pin.prevNode;
							if (!(pin.firstChild instanceof SortBlock))
							{
								first = pin.replaceSecondBlock(first);
								break;
							}
							first = pin.replaceFirstBlock(pin.replaceSecondBlock(first));
						}
						IndexNode nd = new IndexNode(sortFlags);
						nd.replaceFirstBlock(first);
						if (pin.firstChild instanceof SortBlock)
						{
							nd.replaceSecondBlock((SortBlock) pin.firstChild);
							pin.setFirstChild(nd);
							IndexNode lf = (IndexNode) pin.prevNode.secondChild;
							nd.prevNode = lf;
							lf.nextNode = nd;
						}
						else
						{
							nd.replaceSecondBlock((SortBlock) pin.secondChild);
							pin.setSecondChild(nd);
							IndexNode lf = (IndexNode) pin.firstChild;
							nd.prevNode = lf;
							lf.nextNode = nd;
						}
					}

				}
			}
			// count rises only when a split adds a block, never for an insert into a non-full
			// block.
			count++;
		}
	}
}

boolean isFullLevel()
{
     //path中是否是一个满二叉树的高度
	int curindex = 1;
	// The loop gives 2^(path.size() - 1); path [block, n1, root] has size 3, so the level is full
	// at 4 blocks.
	int size = path.size();

	while (--size > 0)
	{
		curindex *= 2;
	}
	return count == curindex;
}

SortBlock firstBlock()
{
	// Splits only add blocks after an existing one, so the block from the first add stays the head
	// of the nextBlock chain.
	return (SortBlock) path.elementAt(0);
}

IndexNode getRoot()
{
	return root;
}
}
