/*
 * Holds a tree of access-policy conditions. Each JetPolicy keeps an ordered list of children
 * (nested policies, condition groups and single AND conditions) and a logic connector that links
 * it to the next sibling, with "END" on the last one. union, intersect and their Enumeration forms
 * build a new two-level policy from deep copies, setting the connectors so the result reads as
 * this OR/AND the others. toString flattens the tree into a parenthesised expression string, and
 * equals walks the same tree structurally. Children are attached through add, which also points
 * each known child kind back to this policy as its parent.
 */
package jet.acl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.universe.psql.JetPsqlAndCondition;
import jet.universe.psql.JetSCGroup;

public class JetPolicy extends JetAbstractPolicy implements JPolicy, JetContainable{	
	
	/**
	 * Connector written after this policy when its parent renders it: "OR" or "AND" joins it to
	 * the next sibling and "END" marks the last one. It is stored as the "LogicInEnd" property.
	 */
	private JetString logic;

	 /**
	  * Child order decides the output of toString and equals and which sibling counts as last.
	  * getChildren hands out this same Vector, so a caller that changes it changes the policy.
	  */
	 private Vector children = new Vector(2);
	 
	 private boolean individual = false;

	 public JetPolicy(){
		 // Creates the logic property, which every logic accessor expects to be non-null.
		 initFields();
	 }
			 
	 public String getLogic(){
		 return logic.get();
	 }

	 public void setLogic(String nValue){
		 logic.set(nValue);
	 }

	 public JetSCGroup addSCGroup(JetSCGroup nValue) {
		 return (JetSCGroup)add((JetObject)nValue);
	 }
	 public JetPolicy addPolicy(JetPolicy nValue) {
		 return (JetPolicy)add((JetObject)nValue);
	 }

	 /**
	  * Empties the children and resets the connector to "END", so isEmptyPolicy then reports true.
	  */
	 public void clear() {
		 children.removeAllElements();
		 logic.set("END");
	 }


		/**
		 * Renders "(" + each child + ")" + logic, recursing into nested policies. A group's rows
		 * each give their first three strings in brackets, joined by the row's fourth string. On
		 * the last row that fourth string is replaced by "ENDGroup" and moved after the group's
		 * closing bracket. An AND condition renders as "(left operator right)logic". Example: rows
		 * [a,=,1,AND] and [b,=,2,OR] give "((a=1)AND(b=2)ENDGroup)OR".
		 */
		public String toString() {
			String s = new String("(");
			Vector policyChildren = getChildren();
			int l = (policyChildren == null) ? 0 : policyChildren.size();
			for (int i = 0; i < l; i++) 
			{
				Object current = policyChildren.elementAt(i);
				if (current instanceof JetPolicy)
					s = s.concat(((JetPolicy) current).toString());
				else if (current instanceof JetSCGroup) 
				{
					String singleCondition = new String("(");
					String endLogic = new String();
					Vector scGroup = ((JetSCGroup) current).getGroup();
					if (scGroup != null) {
						String op[] = new String[4];
						int len = scGroup.size();
						for (int k = 0; k < len; k++) {
							op = (String[]) scGroup.elementAt(k);
							String condition = new String();
							if (k != len - 1)
								condition =
									"(" + op[0] + op[1] + op[2] + ")" + op[3];
							else {
								condition = "(" + op[0] + op[1] + op[2] + ")ENDGroup";
								endLogic = op[3];
							}
							singleCondition = singleCondition.concat(condition);
						}
						singleCondition =
							singleCondition.concat(")" + endLogic);
					}
					s = s.concat(singleCondition);
				}
				else if (current instanceof JetPsqlAndCondition)
				{
					JetPsqlAndCondition c = (JetPsqlAndCondition) current;
					s = s.concat("(" + c.left.get() + c.operator.get() + c.right.get() + ")" + c.logic.get());
				}
			}
			s = s.concat(")" + getLogic());
			return s;
		}

		/**
		 * Two policies are equal when they have the same connector, the same number of children,
		 * and at each position a child of the same kind that matches. Nested policies are compared
		 * recursively, groups by sameGroup and conditions field by field. Any other pair,
		 * including two different kinds, makes the policies unequal.
		 */
		public boolean equals(Object o) {
			 if (!(o instanceof JetPolicy))
			 	return false;
			 if (!getLogic().equals(((JetPolicy)o).getLogic()))
			 	return false;
			 Vector policyChildren1 = getChildren();
			 Vector policyChildren2 = ((JetPolicy)o).getChildren();
			 int l1 = (policyChildren1 == null) ? 0 : policyChildren1.size();
			 int l2 = (policyChildren2 == null) ? 0 : policyChildren2.size();
			 if (l1 != l2) 
			 	return false;
			 
			 for (int i = 0; i < l1; i++) {
			 	Object obj1 = policyChildren1.elementAt(i);
			 	Object obj2 = policyChildren2.elementAt(i);
			 	if ((obj1 instanceof JetPolicy) && (obj2 instanceof JetPolicy)) {
			 		if (!((JetPolicy)obj1).equals((JetPolicy)obj2))
			 			return false;
			 	}
			 	else if ((obj1 instanceof JetSCGroup) && (obj2 instanceof JetSCGroup)) {
			 		boolean sameChild = sameGroup((JetSCGroup)obj1, (JetSCGroup)obj2);
			 		if (!sameChild)
			 			return false;
			 	}
			 	else if ((obj1 instanceof JetPsqlAndCondition) && (obj2 instanceof JetPsqlAndCondition)) {
			 		boolean samePolicy = sameCondition((JetPsqlAndCondition)obj1, (JetPsqlAndCondition)obj2);
			 		if (!samePolicy)
			 			return false;
			 	}
			 	else
			 		return false;
			 }
			 return true;
		}
		
		
		public boolean isIndividual(){
			return individual;
		}
		
		public void setIndividual(boolean ni){
		  this.individual = ni;
		}


// from JPolicy

		public JPolicy union(JPolicy p) throws JPolicyLinkException {
			// For a null or empty argument the method returns this same instance rather than a
			// copy, so later changes to the result also change this policy.
			if (p == null)
				return this;
			
			if (!(p instanceof JetPolicy))
				throw new JPolicyLinkException("");
			
			if (((JetPolicy)p).isEmptyPolicy())
				return this;
			
			// The result holds two deep copies, this with "OR" and then p with "END", so it
			// renders as "((this)OR(p)END)END".
			JetPolicy newPolicy = new JetPolicy();
			JetPolicy pl = copy();
			JetPolicy pr = ((JetPolicy)p).copy();
			pl.setLogic("OR");
			newPolicy.add(pl);
			pr.setLogic("END");
			newPolicy.add(pr);
			newPolicy.setLogic("END");
			return newPolicy;
		}

		/**
		 * Same shape as union, but joins the two copies with "AND"; a null or empty p again
		 * returns this instance.
		 */
		public JPolicy intersect(JPolicy p)	throws JPolicyLinkException {
			if (p == null)
				return this;
			
			if (!(p instanceof JetPolicy))
				throw new JPolicyLinkException("");
			
			if (((JetPolicy)p).isEmptyPolicy())
				return this;

			
			JetPolicy newPolicy = new JetPolicy();
			JetPolicy pl = copy();
			JetPolicy pr = ((JetPolicy)p).copy();
			pl.setLogic("AND");
			newPolicy.add(pl);
			pr.setLogic("END");
			newPolicy.add(pr);
			newPolicy.setLogic("END");
			return newPolicy;
		}

		/**
		 * Unlike union, this policy is copied even when it is empty, so the result always has at
		 * least one child and reading its last element below cannot hit an empty vector. Null
		 * entries are skipped, empty policies are dropped, and any entry that is not a JetPolicy
		 * throws JPolicyLinkException. Example: this plus A and B gives the children this-OR,
		 * A-OR, B-END.
		 */
		public JPolicy unionJPolicies(Enumeration es) throws JPolicyLinkException {
			JetPolicy newPolicy = new JetPolicy();
			JetPolicy copyThis = copy();
			copyThis.setLogic("OR");
			newPolicy.addPolicy(copyThis);
			JetPolicy current;
			while (es.hasMoreElements()) {
				Object o = es.nextElement();
				if (o == null)
					continue;
				if (!(o instanceof JetPolicy))
					throw new JPolicyLinkException("");
				if (!((JetPolicy)o).isEmptyPolicy()) 
				{
					current = ((JetPolicy)o).copy();
					current.setLogic("OR");
					newPolicy.addPolicy(current);
				}
			}
			// Every child was given "OR" above; switching the last one to "END" ends the chain.
			Vector policyChildren = newPolicy.getChildren();
			JetPolicy current2 = (JetPolicy)policyChildren.elementAt(policyChildren.size()-1);
			current2.setLogic("END");
			newPolicy.setLogic("END");
			return newPolicy;
		}

		/**
		 * AND counterpart of unionJPolicies with the same skipping rules; the final child again
		 * becomes "END".
		 */
		public JPolicy intersectJPolicies(Enumeration es)	throws JPolicyLinkException {
			JetPolicy newPolicy = new JetPolicy();
			JetPolicy copyThis = copy();
			copyThis.setLogic("AND");
			newPolicy.addPolicy(copyThis);
			JetPolicy current;
			while (es.hasMoreElements()) {
				Object o = es.nextElement();
				if (o == null)
					continue;
				if (!(o instanceof JetPolicy))
					throw new JPolicyLinkException("");
				if (!((JetPolicy)o).isEmptyPolicy()) {
					current = ((JetPolicy)o).copy();
					current.setLogic("AND");
					newPolicy.addPolicy(current);
				}
			}
			Vector policyChildren = newPolicy.getChildren();
			JetPolicy current2 = (JetPolicy)policyChildren.elementAt(policyChildren.size()-1);
			current2.setLogic("END");
			newPolicy.setLogic("END");
			return newPolicy;
		}
// end from JPolicy

// from JetContainable
      public JetObject add(JetObject p){
      	// Every object is appended, but only the three child kinds that this class renders have
      	// their parent set to this policy.
      	children.add(p);
      	if((p instanceof JetSCGroup)||(p instanceof JetPolicy)||(p instanceof JetPsqlAndCondition))
      	 p.setParent(this);
      	 return p;
      }
      public JetObject remove(JetObject p){
        // Vector.removeElement drops the first element equal by equals, which for a JetPolicy
        // child is the structural comparison above. A distinct but equal child can therefore be
        // removed. Returns null when nothing matched.
        return (children.removeElement(p))?p:null;
      }
      public void broadcast(JetObject s,int nID){
      }      
      
    public Vector getChildren(){
	    	return children;
	}      
      	    
//	  end from JetContainable      
	    	    
		public JetPolicy copy() {
			return (JetPolicy)clone();
		}
		
		public Object clone() {
			// Builds a fresh policy and fills it through cloneChildren; only the logic and the
			// children are copied.
			JetPolicy copyPolicy = new JetPolicy();
			copyPolicy.setLogic(getLogic());
			cloneChildren(copyPolicy);
			return copyPolicy;
		}
		
		/**
		 * Copies nested policies, condition groups and AND conditions held directly as children.
		 */
		public void cloneChildren(JetPolicy jp) {
			// Sets jp's connector and appends copies of the children after any children jp already
			// has. Nested policies recurse through copy, groups are rebuilt from their row vector,
			// and conditions are rebuilt from their four string values.
			jp.setLogic(logic.get());
			Vector policyChildren = getChildren();
			int l = policyChildren.size();
			for (int i = 0; i < l; i++) {
				Object current = policyChildren.elementAt(i);
				if (current instanceof JetPolicy)
					jp.add(((JetPolicy)current).copy());
				if (current instanceof JetSCGroup)
					jp.add(copyGroup((JetSCGroup)current));
				if (current instanceof JetPsqlAndCondition) {
					JetPsqlAndCondition c = (JetPsqlAndCondition) current;
					jp.add(new JetPsqlAndCondition(c.logic.get(), c.left.get(), c.operator.get(), c.right.get()));
				}
			}
		}
		
		/**
		 * Rebuilds a group from its row vector; returns null for a null group or for one whose
		 * getGroup is null.
		 */
		private JetSCGroup copyGroup(JetSCGroup scg) {
			if (scg == null) 
			  return null;
			Vector group = scg.getGroup();
			if (group != null)
				return new JetSCGroup(group);
			return null;
		}
		
		/**
		 * Two groups match when both are non-null, have the same number of children, and every
		 * child pair is an AND condition that sameCondition accepts. Two null groups do not match.
		 */
		private boolean sameGroup(JetSCGroup scg1, JetSCGroup scg2) {
			if ((scg1 == null) && (scg2 == null))
				return false;
				
			if ((scg1 != null) && (scg2 != null)) 
			{
				Vector v1 = scg1.getChildren();
				Vector v2 = scg2.getChildren();
				int len1 = (v1 == null) ? 0 : v1.size();
				int len2 = (v2 == null) ? 0 : v2.size();
				if (len1 != len2)
					return false;
				for (int i = 0; i < len1; i++) 
				{
					JetObject jo1 = (JetObject)v1.elementAt(i);
					JetObject jo2 = (JetObject)v2.elementAt(i);
 					if ((jo1 instanceof JetPsqlAndCondition) && (jo2 instanceof JetPsqlAndCondition)) 
 					{
						boolean samePolicy = sameCondition((JetPsqlAndCondition)jo1, (JetPsqlAndCondition)jo2);
						if (!samePolicy)
							return false;
					}
					else
						return false;
				}
				return true;
			}
			return false;
		}
				
		/**
		 * Two nulls match; otherwise all four string values (logic, left, operator, right) must be
		 * equal.
		 */
		private boolean sameCondition(JetPsqlAndCondition psq1, JetPsqlAndCondition psq2) {
			if ((psq1 == null) && (psq2 == null))
				return true;

			if ((psq1 != null) && (psq2 != null))
				if (psq1.logic.get().equals(psq2.logic.get()) && 
					psq1.left.get().equals(psq2.left.get()) && 
					psq1.operator.get().equals(psq2.operator.get()) && 
					psq1.right.get().equals(psq2.right.get())
				) return true;
			return false;
		}
				
		/**
		 * Only the children are counted and the connector is ignored, so a cleared policy is
		 * empty.
		 */
		public boolean isEmptyPolicy() {
			Vector children = getChildren();
			if (children == null)
				return true;
			if (children.size() == 0)
				return true;
			return false;
		}

		public String getInstancePrefix(){
			return "Policy";
		}


		/**
		 * Maps the single property name "LogicInEnd", the same name initFields gives the
		 * JetString, to index 0.
		 */
		private static final HashMap indexMap = new HashMap(1);
		static
		{
			int index = 0;
			indexMap.put("LogicInEnd", new Integer(index++));
		}
		public HashMap getIndecialMap(){
			return indexMap;
		}

		private void initFields(){
            logic   = new JetString(this,"LogicInEnd");
		}
}
