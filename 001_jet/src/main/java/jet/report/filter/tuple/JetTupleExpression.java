package jet.report.filter.tuple;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 值表达式. 值表达式是对于真值计算的结果，通常这个
 * 计算结果是一个逻辑值或者逻辑运算获得的结果.
 * 此表达式包括如下成分
 * 
 * <ol>
 *   <li> operation 运算子操作段</li>
 *   <li> expression 子表达式元素, 保存在子节点中, 由对应的索引属性定位</li>
 * </ol>
 * 
 *
 */

public abstract class JetTupleExpression extends JetFilterExpression{
    
    protected JetNumber operator = new JetNumber(this, PropertyNameConstant.getNameByID(
    		1958));
               
    /**
     * With an existing operand it is removed and the new one added, then moved back to the stored
     * index so it takes the old operand's slot. With none, the index is
     * set to the child count first, e.g. 2 children gives index 2, the slot add fills.
     */
    protected void setExp(JetFilterExpression exp, JetNumber intexp){
        BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
        JetFilterExpression oldExp = getExp(intexp.intValue());
        
        if(oldExp!=null){
            bcl.remove(oldExp);
        }else{
            intexp.set(getChildren().size());
        }
        
        bcl.add(this, exp);
        if(oldExp!=null){
            getChildren().remove(exp);
            getChildren().add(intexp.intValue(), exp);
        }
    }
    
    /**
     * Guards both the -1 unset marker and a stale index past the end, returning null instead of
     * throwing.
     */
    protected JetFilterExpression getExp(int index){
        if(index < 0 || index >= getChildren().size())
          return null;
        else
          return (JetFilterExpression)(getChildren().get(index));
     }    
       
    public int getOperator(){
    	return operator.get();
    }
    
    public void setOperator(int op){
        operator.set(op);
    }
     
}
