package jet.report.filter.caculate;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public abstract class JetCaculateExpression extends JetFilterExpression{
    protected JetNumber operator=new JetNumber(this, PropertyNameConstant.getNameByID(1958));
    
    /**
     * When no operand is set, the holder gets the current child count, which is where add places
     * the new child. When an operand exists, the old child is removed and the index is kept, and
     * the new child is moved back to that same position after add.
     */
    protected void setExp(JetFilterExpression exp, JetNumber iHolder){
        BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
        JetFilterExpression oldExp = getExp(iHolder.get());
        if(oldExp != null) {
            bcl.remove(oldExp);
            bcl.add(this, exp);
            getChildren().remove(exp);
            getChildren().add(iHolder.get(), exp);
            return;
        }
        else
            iHolder.set(getChildren().size());
        bcl.add(this, exp);
    }

    /**
     * Out-of-range indexes, including the negative unset markers, give null rather than throwing.
     */
    protected JetFilterExpression getExp(int idx) {
        if(idx >= 0 && idx < getChildren().size())
            return (JetFilterExpression)getChildren().get(idx);
        return null;
    }
    public int getOperator() {
        return operator.get();
    }
    public void setOperator(int operator) {
        this.operator.set(operator);
    }
}
