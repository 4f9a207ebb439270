package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.FieldAction;

/**
 * This class provides methods for building a series actions
 * in order to create a new field
 */
public class CreateFieldActionBuilder extends CreatingActionBuilder {
	/**
	 * Codes passed unchanged to FieldAction.prepareToCreate. They are the only types the
	 * constructor accepts.
	 */
	public static final int OBJECT_TYPE_DBFIELD = 26;
	public static final int OBJECT_TYPE_SYSFIELD = 30;
	public static final int OBJECT_TYPE_PARAMFIELD = 31;
	public static final int OBJECT_TYPE_LABEL = 37;
	public static final int OBJECT_TYPE_MAPDBFIELD = 28;
	public static final int OBJECT_TYPE_MAPTEXTFIELD = 29;
	public static final int OBJECT_TYPE_MAPADDTEXTFIELD = 70;
	
	private String name;
	private String label;
	private int fieldType;
	private int option;
	/**
	 * Any other field type throws ActionBuilderException wrapping ClassCastException before a
	 * field is stored.
	 */
	public CreateFieldActionBuilder(int fieldType, String name, String label, int option){
		switch(fieldType){
			case OBJECT_TYPE_DBFIELD:
			case OBJECT_TYPE_SYSFIELD:
			case OBJECT_TYPE_PARAMFIELD:
			case OBJECT_TYPE_LABEL:
			case OBJECT_TYPE_MAPDBFIELD:
			case OBJECT_TYPE_MAPTEXTFIELD:
			case OBJECT_TYPE_MAPADDTEXTFIELD:
				this.fieldType = fieldType;
				this.name = name;
				this.label = label;
				this.option = option;
				break;
			default:
				throw new ActionBuilderException(new ClassCastException());
		}
	}
	/**
	 * Create a new field of the given type.
	 * If dynamicSummary is true, then groupBy MUST be <= 0.
	 * @param fieldType one of the OBJECT_TYPE_* constants
	 * @param name
	 * @param label
	 * @param option
	 * @param dynamicSummary is this label a column for dynamic summary
	 * @param groupBy
	 */
	public CreateFieldActionBuilder(int fieldType, String name, String label, int option,
											boolean dynamicSummary, int groupBy){
		// dynamicSummary and groupBy are only validated, never stored, so build ignores them.
		this(fieldType, name, label, option);
		// For example, groupBy 1 with dynamicSummary throws, while 0 or -1 pass. Without
		// dynamicSummary, any groupBy is allowed.
		if(dynamicSummary && groupBy>0)
			throw new ActionBuilderException("The value of group by in dynamic summary"+
												" must be <=0");
	}
	public Action build(){
		FieldAction action = null;
		// Every accepted type maps to prepareToCreate with the same constant. Because the
		// constructor filters the types, action is always set before it is added.
		switch(fieldType){
			case OBJECT_TYPE_DBFIELD:
				action = new FieldAction();
				action.prepareToCreate(OBJECT_TYPE_DBFIELD, name,label, option);
				break;
			case OBJECT_TYPE_MAPDBFIELD:
				action = new FieldAction();
				action.prepareToCreate(OBJECT_TYPE_MAPDBFIELD, name,label, option);
				break;
			case OBJECT_TYPE_MAPTEXTFIELD:
				action = new FieldAction();
				action.prepareToCreate(OBJECT_TYPE_MAPTEXTFIELD, name,label, option);
				break;
			case OBJECT_TYPE_SYSFIELD:
				action = new FieldAction();
				action.prepareToCreate(OBJECT_TYPE_SYSFIELD, name,label, option);
				break;
			case OBJECT_TYPE_PARAMFIELD:
				action = new FieldAction();
				action.prepareToCreate(OBJECT_TYPE_PARAMFIELD, name,label, option);
				break;
			case OBJECT_TYPE_LABEL:
				action = new FieldAction();
				action.prepareToCreate(OBJECT_TYPE_LABEL, name,label, option);
				break;
			case OBJECT_TYPE_MAPADDTEXTFIELD:
				action = new FieldAction();
				action.prepareToCreate(OBJECT_TYPE_MAPADDTEXTFIELD, name,label, option);
				break;
		}
		getAction().addAtomicAction(action);
		return getAction();
	}
}
