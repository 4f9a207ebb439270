/*
 * Pairs a lower query task with the sort expression it was built with, so QueryManager can tell
 * whether a shared raw task already delivers the order a new group query needs. Expressions are
 * compared by their toString text.
 */
package jet.dataengine8.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.RawDataQueryTask;

class TaskDesc{
    /**
     * Null means no order was recorded for the task.
     */
    private IExpression expression = null;
    AQueryTask task = null;
    /**
     * Only updated by setExp with a non-null expression, and carried over by the copy constructor.
     */
    private String expressionString = "";
    public TaskDesc(){}
    public TaskDesc(TaskDesc td) {
        this.expression = td.expression;
        this.expressionString = td.expressionString;
        this.task = td.task;
    }
    public void close() throws DSException {
    	if(this.task !=null)
    		this.task.close();
    }

    public void cancel( CancelEvent cancelEvent ) throws DSException {
    	if(this.task != null && !this.task.isCanceled() && !this.task.isError())
    		this.task.cancel( cancelEvent );
    }
	/**
	 * Zero without an expression, otherwise the hash of the saved text, so descriptors that equals
	 * matches through equal text also hash alike.
	 */
	public int hashCode() {
		int hashCode = 0;
		if(expression != null)
			hashCode+= expressionString.hashCode();
		return hashCode;
	}
	public boolean isRawDataQueryTask() {
		return this.task instanceof RawDataQueryTask;
	}
    /**
     * Example: saved text "A asc" matches a different expression object that also prints "A asc";
     * a saved null against a non-null expression gives false.
     */
    public boolean equlasExp(IExpression expression)
    {
    	//Two expression are the same or both null
    	if( this.expression == expression)
    		return true;    	
    	//one of them is null
    	else if ( this.expression== null || expression == null)
    		return false;
    	if(expressionString.equals(expression.toString()))
    		return true;
    	else
    		return false;
    }
	public boolean equals(Object another) {
		if(another == null)
			return false;
		TaskDesc taskDesc = (TaskDesc)another;
		if(this == another )
			return true;
		return equlasExp(taskDesc.expression);
	}
	public void setExp(IExpression exp) {
		expression = exp;	
		if(exp != null)
			expressionString = expression.toString();
	}
    
	
}
