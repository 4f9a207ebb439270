/*
 * Queues a single DataSetAction that creates a dataset of one of four kinds from a string argument
 * array.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;

public class CreateDataSetActionBuilder extends CreatingActionBuilder {
	private int dataSetType;
	private String[] arguments;
	public CreateDataSetActionBuilder(int paramType, String[] args){
		dataSetType = paramType;
		// 0: modeling, 1: query, 3: HDS, 4: on demand
		switch(dataSetType){
			case 0:
			case 1:
			case 3:
			case 4:
				arguments = args;
				break;
			default:
				throw new ActionBuilderException(new ClassCastException());
		}
	}
	public Action build(){
		DataSetAction action = new DataSetAction();
		// The array length is not checked. Type 3 reads args[0] to args[2], and a shorter array
		// throws ArrayIndexOutOfBoundsException here.
		switch(dataSetType){
			case 0:
				action.prepareToCreateModelingDS(arguments[0],arguments[1]);
				break;
			case 1:
				action.prepareToCreateQueryDS(arguments[0], arguments[1], arguments[2], arguments[3]);
				break;
			case 3:
				action.prepareToCreateHDSDS(arguments[0], arguments[1], arguments[2]);
				break;
			case 4:
				action.prepareToCreateOnDemandDS(arguments[0], arguments[1], arguments[2], arguments[3]);
				break;
		}
		getAction().addAtomicAction(action);
		return getAction();
	}
}
