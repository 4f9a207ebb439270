/*
 * Builds a table of contents for a paged report from its group hierarchy. Callers first pass each
 * page to addPage, which records the first page on which each group section appears. getTOC then
 * walks the leaf groups up their parent chains into a Tree of [display text, page] pairs. It
 * converts that tree into TOCNode objects wrapped in a DSTOC. The page map is shared state, so
 * addPage calls must come before getTOC for pages to be found; groups with no recorded page get
 * page 1.
 */
package jet.ie;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSTOC;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.util.Tree;

public class TOCConverter 
{
    /**
     * Maps a group path key such as "_B_C" to the page number, as a string, on which that group
     * first appeared.
     */
    Properties pageNumbers;

    /**
     * Only the last row is read: these are the leaf groups whose parent chains form the tree.
     */
    private DSLeafGroup[][] groups;

    /**
     * Page text placed on the root tree object in place of a looked-up page.
     */
    private String defaultPage;

    /**
     * Encoding passed to getEncodedGroupName when building display text.
     */
    private String encodingName;
    
    public TOCConverter(DSLeafGroup[][] groups, String defaultPage, String encoding)
    {
    	this.pageNumbers = new Properties();
    	this.groups = groups;
    	this.defaultPage = defaultPage;
    	this.encodingName = encoding;
    }
    
    public void addPage(DSPage page)
    {
    	for (int i = 0; i < page.size(); i++)
    	{
    		JRObjectResult object = page.getObject(i);
    		int j = object.getObjectType();
    		// follow references to the referenced object
    		while (j == 8192)
    		{
    			// References may chain, so dereferencing repeats until the type is no longer 8192.
    			object = ((DSReference)object).getRefData();
    			j = object.getObjectType();
    		}
    		if ((j & 512) == 512)
    		{
    			DSSection dsSection = (DSSection) object;
    			// Only objects with bit 512 set are cast to DSSection, and only type 515 with a
    			// non-null fullGroupValue is recorded.
    			if (object.getObjectType() == 515 && dsSection.fullGroupValue != null)
    			{
    				String str = "_" + dsSection.fullGroupValue.toString();
    				// The containsKey check keeps the first page stored, so feeding pages in order
    				// gives each group its first occurrence.
    				if (!pageNumbers.containsKey(str))
    				{
    					pageNumbers.put(str, String.valueOf(page.getPageNum()));
    				}
    			}
    		}
    	}

    }
    
    public DSTOC getTOC()
    {
      // If no tree can be built, toTocNode returns null and the DSTOC receives a null node.
      TOCNode node = toTocNode(getTOCTree());
      DSTOC toc = new DSTOC();
      toc.setTOCNode(node);
      return toc;
    }
    
   /**
    * Converts the toc tree into toc nodes.
    * @param t -- the root node of toc tree.
    * @return TOCNode.
    */
  private TOCNode toTocNode(Tree t)
  {
    TOCNode tocNode = null;
    if (t!= null)
    {
      tocNode = new TOCNode();
      // The root node's page is always 1 here, whatever page its tree object holds.
      tocNode.setPage(1);
      String[] values = (String[])t.getObject();
      tocNode.setNodeDisplayValue(values[0]);
      tocNode.setXY(0,0); //default position.
      Vector childList = t.getChildren();
      if(childList==null || childList.size()<=0)
      {
        return tocNode;
      }
      int size = childList.size();
      for (int i = 0; i < size; i ++)
      {
        add((Tree)childList.elementAt(i),tocNode);
      }
    }
    return tocNode;
  }
  
  private void add(Tree abTree, TOCNode tocNode)
  {
    Tree t = abTree;
    String[] values = null;
    int page = 1;
    if (t!= null)
    {
      values = (String[])t.getObject();
      TOCNode ttn = new TOCNode();
      // A child's page is the second tree value parsed as an int. A null value, as for a parent
      // with no recorded page, falls back to page 1.
      page = values[1]!= null? Integer.parseInt(values[1]):1;
      ttn.setPage(page);
      ttn.setNodeDisplayValue(values[0]);
      ttn.setXY(0,0); //default position.
      tocNode.add(ttn);
      Vector childList = t.getChildren();
      if(childList==null || childList.size()<=0)
      {
        return;
      }
      int size = childList.size();
      for (int i = 0; i < size; i ++)
      {
        add((Tree)childList.elementAt(i),ttn);
      }
    }
  }
  
    /**
     * Returns a Tree whose objects are String[2] of display text and page string. For each leaf it
     * first builds objStr, the path key down to the leaf. It then links the leaf, and any
     * ancestors not yet in treeHash, under their parents. treeHash maps each group that became a
     * parent to its Tree. strHash maps that Tree to its path key, so a later walk can stop at a
     * known ancestor.
     */
    private Tree getTOCTree()
    {
        Hashtable treeHash = new Hashtable();
        Hashtable strHash = new Hashtable();

        Tree root = null,child;
        Tree parent = null, tempTree;
        DSLeafGroup group, par;
        String objStr;
        
        int numOfLeads = groups.length-1;
        for (int i = 0; i < groups[numOfLeads].length; i++)
        {
            group = groups[numOfLeads][i];
            objStr = "";
            boolean createdParent = false;
            par = group;
            // Prepends "_" plus the name of each group that has a parent. For leaf C under B under
            // top group A this gives "_C", then "_B_C"; A adds nothing. Meeting a known ancestor
            // prefixes its stored key and stops, so a later leaf D under B gives "_B" + "_D".
            while (true)
            {
                Object obj = par.getParent();
                if (obj == null)
                    break;
                objStr = "_" + par.getGroupName() + objStr;
                par = (DSLeafGroup)obj;
                if ((tempTree = (Tree)treeHash.get(par)) != null)
                {
                    parent = tempTree;
                    objStr = (String)strHash.get(parent) + objStr;
                    break;
                }
            }
            
            par = group;
            while( true )
            {
                DSLeafGroup po = par.getParent();
                
                if( po == null )
                    break;

                if( (parent = (Tree)treeHash.get(po)) == null )
                {//create a new parent tree;
                    parent = new Tree();
                    
                    // The parent's key is objStr with the last "_"+child name cut off. "_B_C"
                    // yields "_B" for B, and later "" for A. A page that is not found stays null
                    // in the tree.
                    String poStr = objStr.substring(0, objStr.lastIndexOf("_"+par.getGroupName()));
                    String pgNumStr = (String)pageNumbers.get(poStr);
                    parent.setObject(new String[]{append(po), pgNumStr});
                    
                    treeHash.put(po, parent);//record this parent;
                    String pgStr = (String)pageNumbers.get(objStr);                             
                    if( pgStr == null )
                        pgStr = "1";
                    
                    //create a new tree;
                    String [] values = new String[]{append(par), pgStr};                
                    child = (Tree)treeHash.get(par);
                    // Reuses the child's tree if it was made as a parent earlier in this walk, so
                    // the subtree for B built in the previous step is the one attached to A.
                    child = child == null ? new Tree(values) : child; 
                    parent.add( child );
                    
                    // Shortens objStr to the parent's key before climbing, so the next step's
                    // lookups use the right path.
                    objStr = objStr.substring(0, objStr.lastIndexOf("_"+par.getGroupName()));
                    strHash.put (parent, objStr );
                    
                    child = parent;
                    par = po;
                    createdParent = true;
                }
                else
                { 
                    //child exist;
                    String pgStr = (String)pageNumbers.get(objStr);
                    if( pgStr == null )
                        pgStr = "1";
                    
                    //create a new tree;
                    String [] values = new String[]{append(par), pgStr};                
                    child = (Tree)treeHash.get(par);                    
                    child = child == null ? new Tree(values) : child;                    
                                      
                    // The parent already exists, so the child is attached to it and the walk ends,
                    // since the rest of the chain is already linked. createdParent false leaves
                    // root unchanged.
                    parent.add( child );                    
                    createdParent = false;
                    break;
                }
            }            
            
            // root is taken from the last walk that created a parent; if groups yields no tree,
            // root stays null and null is returned.
            if( createdParent )
            root = parent;
        }
        //set root page to the default page
        if( root != null )
            ((String[])root.getObject())[1] = defaultPage;
        
        return root;    	
    }
    
    /**
     * Builds a group's display text. With a non-empty mask, each '%' becomes the encoded group
     * name, while a backslash before '%' is dropped and the '%' stays literal. Mask "Region %"
     * with name "West" gives "Region West", and "50\%" gives "50%". If getting the name throws,
     * "NULL" takes its place. With no mask, the text is the name, prefixed by the group-by value
     * and ": " when one is set.
     */
    private String append(DSLeafGroup par)
    {
        String tocNode = par.getGroupModel().getGroupMask();
        if ( tocNode == null ) tocNode = "";
        if ( tocNode.length() > 0 ) {
        	StringBuffer sb = new StringBuffer(tocNode.length());
        	int i = tocNode.indexOf("%");
            String leftStr = null;
        	while ( i > -1 ) {
                try {
                    // The i <= 0 test keeps charAt(i - 1) from running when the mask starts with
                    // '%'.
                    if (i <= 0 || tocNode.charAt(i - 1) != '\\') {
                        leftStr = tocNode.substring(0, i)
                                + par.getEncodedGroupName(encodingName);
                        sb = sb.append(leftStr);
                    } else {
                        leftStr = tocNode.substring(0, i - 1) + '%';
                        sb = sb.append(leftStr);
                    }
                }
                catch (Exception e) {
                    if (i <= 0 || tocNode.charAt(i - 1) != '\\') {
                        leftStr = tocNode.substring(0, i) + "NULL";
                        sb = sb.append(leftStr);
                    } else {
                        leftStr = tocNode.substring(0, i - 1) + '%';
                        sb = sb.append(leftStr);
                    }
                }
        		// Drops the consumed prefix and the '%' itself, then searches the rest. The text
        		// after the last '%' is appended once the loop ends.
        		tocNode = tocNode.substring(i+1);
        		i = tocNode.indexOf("%");
        	}
        	sb.append(tocNode);
        	tocNode = sb.toString();
        } else {
          try
          {
              if (par.getGroupBy() == null)
                  tocNode = par.getEncodedGroupName(encodingName);
              else
                  tocNode = par.getGroupBy() + ": "+ par.getEncodedGroupName(encodingName);
          }
          catch (Exception e)
          {
              tocNode = "NULL";
          }
        }
        return tocNode;
    }
    
}
