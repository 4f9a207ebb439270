/*
 * Keeps Key values in sorted order across a chain of SortBlock pages reached through a tree of
 * IndexNode objects; PLSTool fills it with record indexes and then walks the blocks from getFirst
 * along each block's next link. insert finds the block with root.find and puts the key at the
 * position findIndex gives. When that block is full, insert splits it and rewires the index nodes
 * so the tree still reaches every block. levels holds the first block at position 0 with index
 * nodes after it, size counts blocks, and isComplete compares the two.
 */
package jet.dataengine.groupengine.group;

import java.util.Stack;

public class Sort {

    /**
     * Counts blocks, not keys: it is 1 after the first insert and goes up by 1 on each split.
     */
    int size;	
    /**
     * Sort direction flags, handed unchanged to every block and index node; PLSTool passes a
     * single true.
     */
    boolean[] sortOrder;
    /**
     * Position 0 stays the first block, which getFirst returns, because new nodes are only ever
     * inserted at position 1.
     */
    Stack levels = new Stack();
    IndexNode root;
    
    public Sort(boolean[] sortOrder){
        this.sortOrder = sortOrder;
    }

    public void insert(Key key){
        // The first key builds a one-block tree, with the block as the root's left child.
        if (root == null){
            SortBlock block = new SortBlock(sortOrder);
            block.insert(key, 0);
            root = new IndexNode(sortOrder);
            root.setLeftBlock(block);
            levels.push(block);
            levels.push(root);
            size++;
        }else{
            SortBlock block = root.find(key);
            int index = block.findIndex(key);
            // A key for which findIndex reports -1 is dropped and the tree is left unchanged.
            if (index == -1){
                return;
            }else if (!block.isFull()){
                block.insert(key, index);
            }else{
                // block full: split it, then insert into the half covering the index
                SortBlock newBlock = block.split();
                // Positions below 256 stay in the original block; other positions move to the new
                // half, so index 300 lands at 44 in newBlock.
                if (index < 256){
                    block.insert(key, index);
                }else {
                    newBlock.insert(key, index - 256);                
                }
                IndexNode parent = block.parent;                
                // A parent with an empty right slot just takes the new block, and no other node
                // changes.
                if (parent.right == null){					
                    parent.setRightBlock(newBlock);
                }else{				
                    // In a complete tree, the block returned by each set call is carried along the
                    // nextSibling chain. The last block displaced goes into a new node recorded at
                    // position 1 of levels.
                    if (isComplete()){
                        if (parent.isRight(block)){
                            newBlock = parent.setRightBlock(newBlock);	
                        }
                        SortBlock start = parent.setLeftBlock(newBlock);						
                        while (parent.nextSibling != null){
                            parent = parent.nextSibling;
                            start = parent.setLeftBlock(parent.setRightBlock(start));								
                        }
                        IndexNode newNode = new IndexNode(sortOrder);
                        newNode.setLeftBlock(start);
                        newNode.setRightBlock((SortBlock)parent.left);
                        parent.setLeftNode(newNode);
                        levels.insertElementAt(newNode, 1);
                    }else if (levels.indexOf(parent.lastSibling()) == 1){	
                        if (parent.isLeft(block)){							
                            newBlock = parent.setRightBlock(newBlock);	
                        }
                        while (parent.prevSibling != null){
                            parent = parent.prevSibling;
                            newBlock = parent.setRightBlock(parent.setLeftBlock(newBlock));								
                        }
                        parent = parent.parent;
                        IndexNode newNode;
                        if (parent.right instanceof SortBlock){
                            newNode = new IndexNode(sortOrder);
                            newNode.setLeftBlock(newBlock);
                            newNode.setRightBlock((SortBlock) parent.right);
                            parent.setRightNode(newNode);
                            IndexNode brother = (IndexNode) parent.left;
                            newNode.nextSibling = brother;
                            brother.prevSibling = newNode;
                        }else{
                            IndexNode siblingLeft = parent.prevSibling;
                            newNode = new IndexNode(sortOrder);
                            newNode.setLeftBlock(newBlock);
                            newNode.setRightBlock((SortBlock) siblingLeft.left);
                            siblingLeft.setLeftNode(newNode);
                            IndexNode brother = (IndexNode) siblingLeft.nextSibling.right;
                            newNode.nextSibling = brother;
                            brother.prevSibling = newNode;
                        }		                      	                     
                    }else if (!(parent.left instanceof IndexNode)){   
                        if (parent.isRight(block)){
                            newBlock = parent.setRightBlock(newBlock);	
                        }
                        SortBlock start = parent.setLeftBlock(newBlock);						
                        while ((parent.nextSibling.right instanceof SortBlock)){
                            parent =  parent.nextSibling;
                            if (!(parent.left instanceof SortBlock)){
                                start = parent.setRightBlock(start);
                                break;
                            }else{
                                start = parent.setLeftBlock(parent.setRightBlock(start));								
                            }
                        }
                        IndexNode newNode =  new IndexNode(sortOrder);
                        newNode.setLeftBlock(start);	
                        if (parent.left instanceof SortBlock){
                            newNode.setRightBlock((SortBlock)parent.left);
                            parent.setLeftNode(newNode);
                            IndexNode brother = (IndexNode) parent.nextSibling.right;
                            newNode.nextSibling = brother;
                            brother.prevSibling = newNode;							
                        }else{
                            newNode.setRightBlock((SortBlock)parent.right);
                            parent.setRightNode(newNode);
                            IndexNode brother = (IndexNode) parent.left;
                            newNode.nextSibling = brother;
                            brother.prevSibling = newNode;
                        }
                    }else{
                        // A parent whose left child is a node gets a new node holding its old
                        // right block and the new block, linked as prevSibling of that left node.
                        IndexNode newNode = new IndexNode(sortOrder);
                        newNode.setLeftBlock((SortBlock)parent.right);
                        newNode.setRightBlock(newBlock);
                        parent.setRightNode(newNode);
                        IndexNode brother = (IndexNode) parent.left;
                        newNode.nextSibling = brother;
                        brother.prevSibling = newNode;
                    }
                }					
                // Counted only here, since a split is the one path that adds a block.
                size++;
            }
        }
    }
    
    /**
     * Compares the block count to 2 to the power of levels.size() minus 1; with levels holding one
     * block and the root, size 2 gives true and size 1 gives false.
     */
    boolean isComplete(){
        int blocks = 1;
        int level = levels.size();
        while (--level > 0){
            blocks *= 2;
        }
        return (size == blocks);
    }
    
    public SortBlock getFirst(){
        return (SortBlock)levels.elementAt(0);
    }
    
    public IndexNode getRoot(){	
        return root;
    }        
}
