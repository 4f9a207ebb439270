package jet.dataengine.api.group;

import java.util.Stack;

/**
 * Keeps keys in 512-slot SortBlocks indexed by a tree of two-way IndexNodes. count is the number
 * of blocks, and path holds the first block at 0, then the index nodes from the bottom level up.
 */
class Sort
{
	int count;
	IndexNode root;
	Stack path = new Stack();
	boolean[] descending;
	
	Sort(boolean[] desc)
	{
		descending = desc;
	}
	
	void insert(Key key)
	{
		// The first key creates a single block under the root, and path starts as [block, root].
		if (root == null)
		{
			SortBlock block = new SortBlock(descending);
			block.insertAt(key, 0);
			root = new IndexNode(descending);
			root.setLowerBlock(block);
			path.push(block);
			path.push(root);
			count++;
			return;
		}
		SortBlock block = root.findBlock(key);
		if (!block.isFull())
			// The current block is not full.
			block.insertAt(key, block.search(key));
		else
		{
			//    (A-B)               (A-B)
			//     |   analoga         |
			// (A-B)-(B-C)   ---->   (A-C)------+
			//      /   \             /    |      \
			//   (B-C) (C-D)       (B-C) (C-D) (D-E)  ....
			int slot = block.search(key);
			// The current block is full. Split it.
			SortBlock newblock = block.split();
			// A split leaves 256 keys in each half.
			if (slot < 256)
				block.insertAt(key, slot);
			else
				newblock.insertAt(key, slot - 256);
			// Decides where the new block hangs: an empty upper slot, a full tree that needs a new
			// top level, or a shift of blocks along a level.
			IndexNode node = block.parent;
			if (node.upper == null)
				node.setUpperBlock(newblock);
			else if (isComplete())
			{
				//     (A-B)                       (D-E)
				//       |     analoga              |
				//    (A-E)     ---->            (D-E)  
				//    /   \                      /     \
				// (A-C) (C-E)                (C-D)   (E-E)
				//  |      |                   |       |
				// (A-B) (B-C)  (C-D) (D-E)  (A-B) (B-C) (C-D) (D-E)
				if (node.isUpper(block))
					newblock = node.setUpperBlock(newblock);
				// Each node passes its displaced block one node to the left, so blocks slide one
				// place along the level.
				SortBlock b = node.setLowerBlock(newblock);
				while (node.prev != null)
				{
					node = node.prev;
					b = node.setLowerBlock(node.setUpperBlock(b));
				}
				IndexNode newroot = new IndexNode(descending);
				newroot.setLowerBlock(b);
				newroot.setUpperBlock((SortBlock) node.lower);
				node.setLowerNode(newroot);
				// The new node goes right above the first block, making the tree one level deeper.
				path.insertElementAt(newroot, 1);
			}
			else
			{
				IndexNode leftmost = node.getLeftmost();
				// Index 1 in path is the bottom node level, so this branch runs only when the node
				// is on that level.
				if (path.indexOf(leftmost) == 1)
				{
					//      (D-F)                         (B-F)
					//       |       analoga               |
					//    (B-F)-(G-H)     ---->          (B-H)-(I-J)
					//   /    |    \                     / |    |   \
					// (B-D) (E-F)  ..              (B-D) (E-F) (G-H)  ..
					if (node.isLower(block))
						newblock = node.setUpperBlock(newblock);
					while (node.next != null)
					{
						node = node.next;
						newblock = node.setUpperBlock(node.setLowerBlock(newblock));
					}
					IndexNode parent = node.parent;
					// If the upper part of parent is a block,
					// it needs to append a new node in parent.
					//    (D-F)               (D-H)         
					//     |   analoga         |   
					//     *     ---->      (D-F) (G-J)--[The tail of the level]
					//                       /   |   \  
					//                           ...   The subtree is not complete.
					if (parent.upper instanceof SortBlock)
					{
						IndexNode newnode = new IndexNode(descending);
						newnode.setLowerBlock(newblock); 						
						newnode.setUpperBlock((SortBlock)parent.upper);
						parent.setUpperNode(newnode);
						
						IndexNode prev = (IndexNode) parent.lower;
						newnode.prev = prev;
						prev.next = newnode;
					}
					else
					{
						IndexNode nextnode = parent.next;
						IndexNode newnode = new IndexNode(descending);
						newnode.setLowerBlock(newblock);
						newnode.setUpperBlock((SortBlock) nextnode.lower);
						nextnode.setLowerNode(newnode);
						IndexNode prev = (IndexNode) nextnode.prev.upper;
						newnode.prev = prev;
						prev.next = newnode;
					}
				}
				else if (node.lower instanceof IndexNode)
				{
					//   (A-D)-(F-F)...                         (C-F)              
					//    /     * |   analoga                  |
					// (B-C)   (C-D)   ---->              (B-C)-(C-D)-(F-F)...                      
					// [The tail of the level]                            
					IndexNode newnode = new IndexNode(descending);
					newnode.setLowerBlock((SortBlock) node.upper);
					newnode.setUpperBlock(newblock);
					node.setUpperNode(newnode);
					IndexNode prev = (IndexNode) node.lower;
					newnode.prev = prev;
					prev.next = newnode;
				}
				else 
				{
					//    (A-E)             (A-E)
					//     |  analoga        |
					// (A-B)-(C-E) ...  (A-B)(B-C) (C-E)...
					//      \            and create a new block
					//      (D-E)       (C-C) (D-E)
					if (node.isUpper(block))
						newblock = node.setUpperBlock(newblock);
					SortBlock b = node.setLowerBlock(newblock);
					while (node.prev.upper instanceof SortBlock)
					{
						node = node.prev;
						if (node.lower instanceof SortBlock)
							b = node.setLowerBlock(node.setUpperBlock(b));
						else
						{
							//       (C-C)-(C-E)              (C-E)
							//         |       ---- >        |
							//       (B-C)* ...            (B-C)(B-C)...
							b = node.setUpperBlock(b);
							break;
						}
					}
					IndexNode newnode = new IndexNode(descending);
					newnode.setLowerBlock(b);
					if (node.lower instanceof SortBlock) 
					{
						//        (B-C)-(C-E)             (C-E)
						//          |         * |  ---->   |  
						//        (A-C)-(C-D)...         (A-C)-(C-C)-(C-D)...
						//        [The tail of the level]
						newnode.setUpperBlock((SortBlock) node.lower);
						node.setLowerNode(newnode);
						IndexNode prev = (IndexNode) node.prev.upper;
						newnode.prev = prev;
						prev.next = newnode;
					}
					else
					{
						//   +-----------------(A-D)-(D-D)
						//   |     analoga     /    |  * 
						// (A-D)-(D-D)---->(A-D) (B-D)(D-D)
						newnode.setUpperBlock((SortBlock) node.upper);
						node.setUpperNode(newnode);
						IndexNode prev = (IndexNode) node.lower;
						newnode.prev = prev;
						prev.next = newnode;
					}
				}
			}
			// Each split adds exactly one block.
			count++;
		}
    }
	
	/**
	 * The tree is full when count equals 2 raised to the number of index levels. Example: path of
	 * size 4 (one block and 3 levels) gives leafcount 8.
	 */
	boolean isComplete()
	{
		int leafcount = 1;
		int level = path.size();
		while (--level > 0)
			leafcount *= 2;
		return count == leafcount;
	}
	
	SortBlock firstBlock()
	{
		// Only valid after the first insert, since path is empty before that.
		return (SortBlock) path.elementAt(0);
	}
	
	IndexNode getRoot() {
		return root;
	}
}
