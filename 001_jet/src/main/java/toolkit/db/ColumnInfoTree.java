package toolkit.db;

import java.util.Vector;

import jet.util.Tree;

/**
 *    We store the columns by a tree. If a column has one or more
 * subcolumn, then the the column is a complex column and in the
 * Tree, it is a branch and the subcolumn is something like the
 * branch or leaf. In fact, the column who has no subcolumn is
 * leaf of the tree and the column has at least one subcolumn is
 * root of subcolumn and belong to branch.
 *    Of course, if the Tree (complex column) has 0 subcolumn,
 * then it is simple column and!!has no Tree!!.
 */


public class ColumnInfoTree extends Tree
{
    public static String strPathSeparator = "/";
    /**
     * The root path and the separator are the same string, "/".
     */
    public static String strRoot = strPathSeparator; //root

    /**
     * Minus 1 means the node has no entry in the column list, and setColumnInfos then leaves
     * columnInfo unset.
     */
    int columnIndex = -1;
    int mappingColumnIndex = -1;
    int autoGroupIndex = -1;
    boolean isCollection = false;
    String columnMappingName = null;
    ColumnInfo columnInfo = null;

    public  ColumnInfoTree(String columnMappingName, int columnIndex)
    {
      this.columnMappingName = columnMappingName;
      this.columnIndex = columnIndex;
      this.mappingColumnIndex = columnIndex;

    }
    public  ColumnInfoTree(String columnMappingName, int columnIndex, int autoGroupIndex)
    {
        this.columnMappingName = columnMappingName;
        this.columnIndex = columnIndex;
        this.mappingColumnIndex = columnIndex;
        this.autoGroupIndex = autoGroupIndex;
    }
    /**
     * Copies the name, index, auto group index and object only; children, collection flag, mapping
     * index and columnInfo are not copied.
     */
    public ColumnInfoTree copy(){
        ColumnInfoTree ci = new ColumnInfoTree(this.getColumnMappingName(),this.getColumnIndex(),this.getAutoGroupIndex());
        ci.setObject(this.getObject());
        return ci;
    }
   public int getColumnIndex()
   {
     return this.columnIndex;
   }
   public void setColumnIndex(int columnIndex)
   {
     this.columnIndex = columnIndex;
   }
   public boolean isCollection()
   {
     return this.isCollection;
   }
   public void setIsCollection(boolean isCollection)
   {
     this.isCollection = isCollection;
   }

   public int getMappingColumnIndex()
   {
     return this.mappingColumnIndex;
   }
   public void setMappingColumnIndex(int mappingColumnIndex)
   {
     this.mappingColumnIndex = mappingColumnIndex;
   }

   public int getAutoGroupIndex()
   {
     return this.autoGroupIndex;
   }
   public void setAutoGroupIndex(int autoGroupIndex)
   {
     this.autoGroupIndex = autoGroupIndex;
   }

   public String getColumnMappingName()
   {
     return this.columnMappingName;
   }
   public void setColumnMappingName(String columnMappingName)
   {
     this.columnMappingName = columnMappingName;
   }

   public ColumnInfo getColumnInfo()
   {
     return this.columnInfo;
   }
   public void setColumnInfo(ColumnInfo columnInfo)
   {
     this.columnInfo = columnInfo;
   }
   /**
    * Fills columnInfo from the list by position for this node and every node below it; an index
    * past the end of the list throws.
    */
   public void setColumnInfos(Vector columnInfos)
   {
     if(this.columnIndex != -1)
       this.columnInfo = (ColumnInfo)columnInfos.elementAt(this.columnIndex);
     // Walks over a copy of the child list so the loop does not depend on the live vector of this
     // node.
     Vector subtrees = (Vector)this.getChildren().clone();
     int subNumber = subtrees.size();
     ColumnInfoTree subtree = null;
     for( int i = 0 ; i < subNumber; i++ )
     {
        subtree = (ColumnInfoTree)subtrees.elementAt(i);
        subtree.setColumnInfos(columnInfos);
     }
   }
    /**
     *   Every column has a unique path-string which represents
     * it's position in the columnInfoTree.
     *   Root of columnInfoTree is the column has no parent and
     * it's path-string is (/). Otherwise, it's path-string is
     * the (parent's path-string + it's mappingColumnName + separator)
     * and if it has a parent column, then it is the child of it.
     */

  public String getPathString()
  {

    // A node without a parent is the root, so its own name never appears in any path.
    if(this.parent == null) return strPathSeparator;
    else
      return ((ColumnInfoTree)this.parent).getPathString() + this.columnMappingName + strPathSeparator;
  }
  /**
     *   Returns the path-string of the parent column, or the
     * separator (/) if this column has no parent.
     */

  public String getParentString()
  {

    if(this.parent == null) return strPathSeparator;
    else
      return ((ColumnInfoTree)this.parent).getPathString();
  }
    /**
     * Searches depth first through all levels below this node, not just direct children, and
     * returns the first match or null.
     */
    public ColumnInfoTree getChildByColumnIndex(int columnIndex){
        Vector children = (Vector) getChildren().clone();
        int cNum = children.size();
        ColumnInfoTree ct = null;
        ColumnInfoTree retTree = null;
        for (int i = 0; i < cNum; i++) {
            ct = (ColumnInfoTree) children.elementAt(i);
            if (ct.getColumnIndex() == columnIndex) return ct;
            else {
                retTree = ct.getChildByColumnIndex(columnIndex);
                if (retTree!= null)return retTree;
            }
        }
        return null;
    }
  public static boolean isRoot(String pathString)
  {
       return strRoot.equals(pathString);
  }
  /**
   * Takes a path string and returns its parent: "/a/b/" gives "/a/", "/a/" gives "/", and a name
   * with no separator gives "".
   */
  public static String getParentString(String pathString)
  {
      //if the pathString is null or root, it's parent is ""
       if(pathString == null || isRoot(pathString)) return "";
       else
       {
           if(pathString.endsWith(strPathSeparator))
               pathString = pathString.substring(0,
                    pathString.length() - strPathSeparator.length());
           int index = pathString.lastIndexOf(strPathSeparator);
           if(index != -1) return pathString.substring(0, index+1);
           else return "";
       }
  }
  /**
   * Gives the last segment, so "/a/b/" gives "b"; a null argument throws, unlike getParentString.
   */
  public static String getNameString(String pathString)
  {
       if(pathString.endsWith(strPathSeparator))
               pathString = pathString.substring(0,
                    pathString.length() - strPathSeparator.length());
           int index = pathString.lastIndexOf(strPathSeparator);
           if(index != -1) return pathString.substring(index+1,pathString.length());
           else return "";
  }

   public String toString()
   {
     return "ColumnInfoTree[" +  this.columnIndex + " , " +
         this.columnMappingName + "]";
   }
}
