package toolkit.db.sql;

import java.util.Vector;

import jet.log.JRLogger;
import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.TKTreeNode;

/**
 * The criteria node structure for condition part of queries.
 * This class used to model statement structure for SQL and GPL criteria
 */

public class CritNode extends TKTreeNode {
    public static final int NODE_AND = 0;
    public static final int NODE_OR  = 1;
    public static final int NODE_MORE= 2;
    // NODE_AND    -> for a Predicate
    // NODE_MORE   -> for a SearchCondition Node
    // NODE_OR     -> equals to --> Where alpha or beta where alpha is a
    //                predicate and beta is a searchcondition
                   
  public int type = NODE_AND;
  public boolean localId = false;
  public String  sInfo = null;
  public Predicate thePrd = null;
  public boolean notId = false;
  public String truthValue = null;

  private NameFinder nf = null; // which environment are we in, used to determine if for an instance used
                           // in prdicate decides if local
  private static JRLogger logger = JRLogger.getLogger(CritNode.class.getName());
  public CritNode() {
    sInfo = null;
  }
  
  public CritNode(NameFinder n) {
    this();
    nf = n;
  }

  public CritNode(int t) {
    this();
    type = t;
  }


  public void setType(int t) { type = t; }
  
  public int getType() { return type; }

  public void setInfo(String str) {
    sInfo = str;
  }
  
  public String getInfo() {
    return sInfo;
  }
  
  public String getConditionString() {
      String result = "";
      // Children are read as CritNode; the first child decides the start with no leading AND.
      int size  = children.size();
      for (int i=0; i<size; i++) {
          CritNode cn = (CritNode)children.elementAt(i);
          switch (cn.getType()) {
          case NODE_AND:
              String prdStr = "";

              if (cn.notId) prdStr += " NOT ";
              if (cn.thePrd!=null)
                  prdStr += cn.thePrd.toString();
              if (cn.truthValue != null)
                  prdStr += cn.truthValue;
              // The first predicate replaces the result, so a leading AND never appears.
              if (i==0) result = prdStr;
              else result += " AND "+prdStr;
              break;
          case NODE_OR:
              // An OR child appends its whole subtree after the text so far, so it binds to
              // everything before it.
              result += " OR " + (cn.notId?"NOT ":"") + cn.getConditionString();
              break;
          case NODE_MORE:
              String condStr = " ";
              if (cn.notId) condStr = " NOT ";
              // A nested condition is wrapped in parentheses, prefixed with AND only if text
              // already exists.
              if (result.length() == 0) 
                  result += condStr + "( " + cn.getConditionString() + " )";
              else
                  result += " AND" + condStr + "( "+cn.getConditionString() 
                          + " )";
              break;
          }
      }
      return result;
  }
  
  public String getFormulaString() {
      String formula = "";
      int size = children.size();
      for(int i=0; i<size; i++) {
          CritNode cn = (CritNode) (children.elementAt(i));
          switch(cn.getType()) {
          case NODE_AND:
              String prdStr = "";
              // Mirrors getConditionString with !, && and || in place of NOT, AND and OR.
              if (cn.notId) prdStr += " !";
              if (cn.thePrd != null) prdStr += cn.thePrd.toFmlString();
              if (cn.truthValue != null) prdStr += cn.truthValue;
	      if (i ==0) formula = prdStr;
              else formula += " && " + prdStr;
              break;
          case NODE_OR:
              formula += " || " + (cn.notId?"! ":"") + cn.getFormulaString();
              break;
          case NODE_MORE:
              String mStr = "";
              if (cn.notId) mStr = " !";
              if (formula.length() == 0)
                  formula += mStr + "(" + cn.getFormulaString() + ")";
              else
                  formula += " && "+mStr + "(" + cn.getFormulaString() + ")";
              break;
          }
      }
      return formula;
  }
  
    public String toString() {
    return sInfo;
  }

    /**
     * With local true, predicates are evaluated against nf and all children are scanned. With
     * false, the flags already stored on predicates are read and the scan stops at the first
     * local.
     */
    public boolean isLocal(boolean local) {
	int size = children.size();
	for(int i=0; i<size;++i) {
	    CritNode cn = (CritNode) children.elementAt(i);
	    int type = cn.getType();
	    switch(type) {
              case NODE_AND :
		// Children without a predicate are skipped.
		if (cn.thePrd == null) continue;
		if (local) {
		    if (cn.thePrd.isLocal(nf)) localId = true;
		} else {
		    if (cn.thePrd.localId) {
			localId = true;
			return localId;
		    }
		}
		break;
            case NODE_OR :
            case NODE_MORE : 
		if (cn.isLocal(local)) {
		    localId = true;
		    if (!local) return true;
		}
		break;
              default :
	    }
	}
        // In the false mode the stored flag is cleared before returning, so it only ever reports a
        // local found by an early return.
        if (!local)
            localId = false;
	return localId;
    }
    
    // check if theres an or within a node to determine whether or not 
    // to club with previous.
    // Eg. Where alpha OR Or alpha, when node is alpha then the preceding 
    // node's Or makes it a sqlor
    // Eg. 2 Where alpha OR (gamma and more )OR beta, gamma is on the server
    // We check if last thing is a sqlor to determine if all locals are to be
    // added into server part.
    // For more we check  if locals were got
    public boolean isSqlorNode() {
	// Only direct children are checked; an OR deeper in a nested node does not count.
	int csize = children.size();
	for (int j = 0; j<csize; j++) {
	    CritNode jNode = (CritNode) children.elementAt(j);
	    if (jNode.getType() == NODE_OR) return true;
	}
	return false;
    }


    /**
     * Only the first child is examined: AND or OR returns false and a nested node returns its own
     * answer, so later children are never checked. Type 3 children are skipped.
     */
    public boolean isOnlyMore() {
	// returns true if the substree rooted by this node comprises only nodes other than and/or nodes
	// -- only kids of type NODE_MORE  -- needed to implement getLocalNode and getSeverNode
	int size =children.size();
	for(int hN=0; hN<size;hN++) {
	    CritNode cn = (CritNode) children.elementAt(hN);
	    switch(cn.getType()) {
	    case CritNode.NODE_AND :
	    case CritNode.NODE_OR  : 
		return false; 
	    case CritNode.NODE_MORE :
		return cn.isOnlyMore();
	    case 3: 
		break;
	    }
	}
	return true;
    }

	

    /**
     * The call refreshes localId on this node and its predicates before any split.
     */
    public CritNode getLocalNode() {
	// set localIDs
	isLocal(true);
	// get root of search conditions virtual subtree to be used also if the top level node contains OR's
	CritNode localNode = new CritNode(CritNode.NODE_MORE);
	localNode.localId = true;
	boolean IS_SQLOR = isSqlorNode();
	int size = children.size();
	for (int h=0; h<size;++h){
	    CritNode cn = (CritNode) children.elementAt(h);
	    int cType = cn.getType();
	    switch(cType) {
              case NODE_AND :
		if (cn.thePrd != null) {
		    // In an OR chain with any local part, server predicates go to the local side too, so
		    // the OR is evaluated in one place.
		    if (cn.thePrd.localId) //if prd is local
			localNode.addChild(cn);//add it to tree
		    else if (localId && IS_SQLOR) //pointing all locals to server
			localNode.addChild(cn);//in sqlor case
		}//end of if
		break;
              case NODE_OR : 
		if (localId) localNode.addChild(cn);//add sqlor node if 
		//theres a local into this and internal locals recognised
		break;
              case NODE_MORE:
		if (cn.isLocal(false)) {
		    if (cn.isSqlorNode()) //if cnode is sqlor add as it IS_SQLOR cn's rest is server
			localNode.addChild(cn); 
		    else { //cn is more node and not SQLOR node
			CritNode cLocal = cn.getLocalNode(); 
			// Nested results holding only nested nodes are dropped, since they add no condition.
			if (!cLocal.isOnlyMore()) 
			    localNode.addChild(cLocal); 
                        /*dont add if only more for useless */
		    }//end of else
		} else if (localId && IS_SQLOR) //sqlors behav
		    localNode.addChild(cn);
		break;
              default:
		break; //NO CASE 
	    }//end of switch
	}//end of for h
	return localNode;
    }//end of getLocalNode()


    /**
     * Mirrors getLocalNode: in an OR chain with local parts, the server side takes nothing from
     * this level except refined nested nodes.
     */
    public CritNode getServerNode() {
	isLocal(true);
	CritNode serverNode = new CritNode(CritNode.NODE_MORE);
	serverNode.localId = false;
	boolean IS_SQLOR = isSqlorNode();
	int size = children.size();
	for (int hj=0; hj<size;++hj){
	    CritNode cn = (CritNode) children.elementAt(hj);
	    int cType = cn.getType();
	    switch(cType) {
              case NODE_AND :
		if (cn.thePrd == null) continue;
		if (!cn.thePrd.localId) { //if prd is server
		    if (localId) { //local parts present
			if (!IS_SQLOR)//only if not sqlor
			    serverNode.addChild(cn);
		    } else
			serverNode.addChild(cn);//add it to tree
		}
		break;
              case NODE_OR : 
		// OR children stay on the server only when no local part exists at this level.
		if (!localId)//adding sqlor always to continue OR to eliminate
		    serverNode.addChild(cn);//dependence on corresp local search cond
		break;
              case NODE_MORE:
		if (!cn.isLocal(false)) {
		    if (localId) { //make server see sqlor behav
			if (!IS_SQLOR) //add as if not otherwise
		            serverNode.addChild(cn);
		    } else //if not local
			serverNode.addChild(cn);
		} else 
		    if (!cn.isSqlorNode()) {
			CritNode cServer = cn.getServerNode();
			if (!cServer.isOnlyMore()) 
			    serverNode.addChild(cServer); 
			//dont add if onlymore useless
	            } //end of if cnot sqlor
		break;
              default:
		break; //NO CASE 
	    }//end of switch
	}//end of for hj
	return serverNode;
    }//end of getServerNode()
  
    
  public void getSTW (Vector sTables) {
    // check to see if no or conditions below
    if (! isSqlorNode()) {
         int size  = children.size();
         for (int i=0; i<size; i++) {
           CritNode cn = (CritNode)children.elementAt(i);
           switch (cn.getType()) {
               case  CritNode.NODE_AND : if (cn.thePrd != null) cn.thePrd.getSTW(sTables);
                                         break;
               case  CritNode.NODE_MORE : cn.getSTW(sTables);
                                          break;
           }
         }
     }
   }

   public void setNameFinder (NameFinder nameF) {
       nf = nameF;
   }
   
   public String toPathString () {
       // Builds a path such as #root->a->b from the root down.
       if (parent == null) return "#"+sInfo;
       return parent.toPathString()+"->"+sInfo;
   }
   
   public void printChildren() {
       if (logger.isDebugEnabled()) {
           String str = "[ "; 
           int size = children.size();
           for (int i=0; i<size; i++) { 
               CritNode c = (CritNode) children.elementAt(i);
               str += c.toString()+", "; 
           }
           str += " ]";
           logger.debug(str);
       }
   }
   
   public void printTree() {
       // The tree text is built only when debug logging is on, so nothing is built otherwise.
       if (logger.isDebugEnabled()) {
           String str = toPathString();
           printChildren();
           str += "\n";
           int size = children.size();
           for (int i=0; i<size; i++) {
               CritNode c = (CritNode) children.elementAt(i);
               str += c.toString()+"{ ";
               c.printTree();
               str += c.toString()+" }";
           }
           logger.debug(str);
       }
   }
   
}
