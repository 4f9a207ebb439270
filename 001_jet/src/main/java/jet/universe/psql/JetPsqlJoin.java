/*
 * Persistable form of a join between two tables of a query. The PsqlJoin constructor copies the
 * table indexes, the column mapping names, the operator and the outer-join setting into
 * properties, and stores the join condition as a UFilterExpression child. makePsqlJoin rebuilds a
 * PsqlJoin from those properties. setJoinCondition and getJoinCondition convert between
 * IExpression and that child, so a round trip passes through both converters.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUResourceContainer;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.util.HashVector;

import toolkit.db.PsqlJoin;

public class JetPsqlJoin extends JetUResourceContainer
{
    public JetString name = new JetString(this, "name");
    public JetNumber idxTblFrom = new JetNumber(this, "idxTblFrom");
    public JetNumber idxTblTo = new JetNumber(this, "idxTblTo");
    public JetString fromCol = new JetString(this, "fromColumn");
    public JetString toCol = new JetString(this, "toColumn");
    public JetString operator = new JetString(this, "operator");
    public JetNumber outerJoin = new JetNumber(this, "outerJoin");
    public JetBoolean isOrcl = new JetBoolean(this, "isOrclOJ");

    public JetPsqlJoin()
    {
    }
    
	public JetPsqlJoin(PsqlJoin pj)
	{
		this();

		name.set(pj.name);
        idxTblFrom.set(pj.getIndexOfTableFrom());
        idxTblTo.set(pj.getIndexOfTableTo());
        fromCol.set(pj.getColumnFrom().getMappingName());
        toCol.set(pj.getColumnTo().getMappingName());
        operator.set(pj.getOperator());
        outerJoin.set(pj.getOuterJoin());
        // isOrclOJ stores the inverse of the SQL-92 flag, and makePsqlJoin inverts it back.
        isOrcl.set(!pj.isSql92());

        // A null or unconvertible condition leaves any existing child in place.
        this.setJoinCondition(pj.getJoinCondition());
	}
	/**
	 * Builds a new PsqlJoin from the stored properties. The column fields receive the mapping
	 * names that the constructor stored, not column objects.
	 */
	public PsqlJoin makePsqlJoin(int i)
	{
        PsqlJoin pj = new PsqlJoin();

        pj.name = name.get();
        pj.idxTblFrom = idxTblFrom.get();
        pj.idxTblTo = idxTblTo.get();
        pj.sColFrom = fromCol.get();
        pj.sColTo = toCol.get();
        pj.strOperator = operator.get();
        pj.setOuterJoin(outerJoin.get());
        pj.setSql92(!isOrcl.get());
        pj.setJoinCondition(this.getJoinCondition());
        return pj;
	}
	
	public void BeforeRemove()
	{
	}

	public String getInstancePrefix()
    {
        return "PsqlJoin";
    }

    /**
     * The index order is alphabetical by key, apart from the two table indexes and the operator at
     * 5 to 7.
     */
    private final static HashMap propertyIndexes = new HashMap(8);
    static
    {
        propertyIndexes.put("fromColumn", new Integer(0));
        propertyIndexes.put("isOrclOJ", new Integer(1));
        propertyIndexes.put("name", new Integer(2));
        propertyIndexes.put("outerJoin", new Integer(3));
        propertyIndexes.put("toColumn", new Integer(4));
        propertyIndexes.put("idxTblFrom", new Integer(5));
        propertyIndexes.put("idxTblTo", new Integer(6));
        propertyIndexes.put("operator", new Integer(7));
    }
    public HashMap getIndecialMap()
    {
        return propertyIndexes;
    }
    public HashVector getPropertyGroups() {
        HashVector groups = super.getPropertyGroups();
        if (groups.size() == 0)
            return null;
        else
            return groups;
    }
    public void setJoinCondition(IExpression f)
    {
        if (f==null) return;
        IExpression2Jet i2j = new IExpression2Jet();        
        UFilterExpression uf = null;
        
        try{
            // A conversion failure is ignored and leaves uf null, so the method returns without
            // making any change.
            uf = i2j.convert(f);
        }catch(ConditionException ce){            
        }
        
        if (uf == null) return;
        // Any earlier condition is removed first, so the new one becomes the first child, which is
        // the one getJoinCondition reads.
        if (this.getChildren().size() != 0) {
            this.removeall();
        }
        this.add(uf);
        uf.setParent(this);
        
    }
    
    public IExpression getJoinCondition()
    {
        // With no children, there is no condition.
        if (this.getChildren().size()==0) return null;
        
        Jet2IExpression j2i = new Jet2IExpression();
        IExpression f = null;
        try{
            // Only the first child is converted, and it must be a UFilterExpression or the cast
            // fails. A ConditionException during conversion makes the result null.
            f = j2i.convert((UFilterExpression)this.getChildren().get(0),null,null,null);
        }catch(ConditionException ce){            
        }
        return f;
    }
}
