/*
 * Converts a legacy web input, select or image control into its newer report form. upgrade() picks
 * a converter by runtime type. An input becomes one simple field and a select becomes a
 * multi-value container holding one field per option; an image is returned as it is. Both
 * converters then copy the old control's properties onto the new object, sending each one either
 * to its current renderer or to the object itself. Non-empty "on…" string properties are parsed as
 * call strings like "zoom(1.5)" and turned into one JS action each on the current renderer.
 */
package jet.upgrade;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptControl;
import jet.report.JetRptField;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptInput;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSelect;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.EventActionLogic;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

/**
 * Implements upgrading control object
 */
public class UpgradeRptWebCtrlToV8Impl implements UpgradeRpt
{	

	
	/**
	 * Helper logic objects from ObjectLogicFactory, fetched once per instance and used by the
	 * converters and event wiring below.
	 */
	private SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();	
	private ModeRendererLogic modeRendererLogic = ObjectLogicFactory.getModeRendererLogic();
	private EventActionLogic eventActionLogic = ObjectLogicFactory.getEventActionLogic();
	private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	
	/**
	 * @see jet.upgrade.UpgradeRpt#upgrade(jet.report.JetRptObject)
	 */
	@Override
	public JetRptObject upgrade(JetRptObject obj)
	{
		JetRptObject result = null;
		
		// A non-control object yields null rather than an exception.
		if(!(obj instanceof JetRptControl))
			return null;
		
		JetRptControl control = (JetRptControl)obj;
		// The input and select tests come first, so the cast in the else branch is reached only by
		// controls of neither type.
		if(control instanceof JetRptInput)
			result = convertInput((JetRptInput)control);
		else if(control instanceof JetRptSelect)
			result = convertSelect((JetRptSelect)control);
		else{
			// Any other control must be a JetRptGroupControlImg for this cast to succeed; it is
			// returned unchanged.
			result = passThroughImage((JetRptGroupControlImg)control);
		}
		return result;
	}

	/**
	 * Builds a field from the input's value and type, then copies the remaining input properties
	 * onto it.
	 */
	private JetRptField convertInput(JetRptInput input)
	{
		int type = input.type.intValue();
		JetRptField result = null;
		String value = input.value.get();
		int fieldType = -1;
		// map the old input type to the field type
		switch(type)
		{
			// Example: input type 3 gives field type 7, and any type not listed (such as 1) falls
			// to field type 4.
			case 2:
				fieldType = 6;
				break;
			case 3:
				fieldType = 7;
				break;
			case 4:
				fieldType = 14;
				break;
			case 5:
				fieldType = 11;
				break;
			default:
				fieldType = 4;
				break;
		}
		result = simpleComponentLogic.createSimpleField(value,9,fieldType);
		
		// Property 1977 is excluded only where it would be copied onto the field itself; a
		// renderer property of that name is still copied.
		copyInputProperties(result, input, new String[] { PropertyNameConstant.getNameByID(1977)});
		
		// These run after the copy, so no copied property can switch auto-fit or word wrap back
		// on.
		result.autoFit.set(false);
		result.wordWrap.set(false);
		return result;
	}
	

	/**
	 * Builds a container of one field per option value, carries the select's title over, then
	 * copies the other select properties.
	 */
	private JetRptMultiValueContainer convertSelect(JetRptSelect select)
	{	
		//1: by value 
		JetRptField item = null;
		//2: container
		JetRptMultiValueContainer container = null;
		//2.1: according multiple property
		boolean multiple = select.multiple.booleanValue();
		// The loop reads texts[i] for each value, so textItems must have at least as many entries
		// as valItems.
		String[] values = select.valItems.toStringArray();
		
		String[] texts = select.textItems.toStringArray();
		
		// The multiple flag chooses container kind 8; a single-choice select gets kind 9.
		if(multiple)
			container = simpleComponentLogic.createMultiValueContainer(8);
		else
			container = simpleComponentLogic.createMultiValueContainer(9);
		//3:create simple field
		for(int i = 0 ; i < values.length; i++)
		{
			
			// Each option keeps its value as field content and its display text as render property
			// 637, laid out with the first flow display and position constants.
			item = simpleComponentLogic.createSimpleField(values[i], 9);
			modeRendererLogic.setRenderProperty(item, PropertyNameConstant.getNameByID(637), texts[i], false);
			item.wordWrap.set(false);
			item.display.set(EnumerationConstant.FLOW_DISPLAY[0]);
			item.position.set(EnumerationConstant.FLOW_POSITION[0]);
			basicComponentLogic.add(container, item);
		}
		
		// The title goes to render property 1975 with its change-by-other flag kept, so a title
		// driven by another object stays bound to it.
		if(select.title.isChangeByOther())
			container.getJetRptMode().getCurrentRender().setRenderValueByProperty(PropertyNameConstant.getNameByID(1975), select.title.getChangeByObject(), true);
		else
			container.getJetRptMode().getCurrentRender().setRenderValueByProperty(PropertyNameConstant.getNameByID(1975), select.title.getObject(), false);
		
		// Properties 1977, 1708 and 504 are held back only from the container's own properties;
		// matching renderer properties are still copied.
		add(container, select,new String[] { PropertyNameConstant.getNameByID(1977),PropertyNameConstant.getNameByID(1708),PropertyNameConstant.getNameByID(504)});
		return container;
	}
	

	private JetRptObject passThroughImage(JetRptGroupControlImg img)
	{
		//simple pass through
		return img;
	}
	
	/**
	 * 使用各元素自己本身的属性，最后，放到默认渲染中
	 */
	private void copyInputProperties(JetRptField result, JetRptInput old, String[] exceptProperties)
	{
		// A null exception list counts as empty. Events are collected here and attached only after
		// every property has been placed.
		int exceptLength = exceptProperties == null ? 0 : exceptProperties.length;
		Vector eventProperites = new Vector();
		RptRenderer defRenderer = result.getJetRptMode().getCurrentRender();
		
		//current field's properties
		Hashtable resultMapPro = result.getProperties();
		Hashtable defMapRenderProperties = defRenderer.getRenderProperties();
		//old input properties
		Hashtable oldMapProperites = old.getProperties();
		
		// Hashtable key order is unspecified, so each property is handled on its own and the
		// result must not depend on the order of visits.
		for (Enumeration enumeration = oldMapProperites.keys(); enumeration.hasMoreElements(); ) 
		{
			String name = enumeration.nextElement().toString();
			// skip these two; the old properties mapped onto them are renamed below
			if(name.compareTo(PropertyNameConstant.getNameByID(1923))==0) continue;
			if(name.compareTo(PropertyNameConstant.getNameByID(1888))==0) continue;
			
			JetProperty property = (JetProperty) oldMapProperites.get(name);
			// Four old names are renamed before lookup: 988 to 1923, 579 to 1888, 1708 to 1975,
			// and 577 to 576. The lookups below use the new name.
			if(name.compareTo(PropertyNameConstant.getNameByID(988)) == 0 )
				name = PropertyNameConstant.getNameByID(1923);
			else if(name.compareTo(PropertyNameConstant.getNameByID(579)) == 0 )
				name = PropertyNameConstant.getNameByID(1888);
			else if(name.compareTo(PropertyNameConstant.getNameByID(1708)) == 0 )
				name = PropertyNameConstant.getNameByID(1975);
			else if(name.compareTo(PropertyNameConstant.getNameByID(577)) == 0 )
				name = PropertyNameConstant.getNameByID(576);
			JetProperty defProperty = (JetProperty) defMapRenderProperties.get(name);
			JetProperty resultProperty = (JetProperty) resultMapPro.get(name);
			// Property 1723 is read as an enumeration. Only value 1 has an effect, setting
			// renderer property 1645 to the second text-field type name; other values are dropped.
			if(name.compareTo(PropertyNameConstant.getNameByID(1723)) == 0)
			{
				int type = ((JetEnumeration) property).intValue();
				if(type == 1)
				{
					defRenderer.setRenderValueByProperty(
						PropertyNameConstant.getNameByID(1645),
						EnumerationConstant.TEXTFIELD_TYPE_NAME[1],
						false);
				}
			}
			else if(null != defProperty)
			{
				// The renderer's slot comes first. The editor type is copied, then the value, and
				// the change-by-other flag decides whether the linked object or the plain value is
				// stored.
				defProperty.setEditorType(property.getEditorType());
				if(property.isChangeByOther())
				{
					defRenderer.setRenderValueByProperty(name, property.getChangeByObject(), true);
				}
				else
				{
					defRenderer.setRenderValueByProperty(name, property.getObject(), false);	
				}
			}
			// eg. name property
			else if(null != resultProperty)
			{
				// The editor type is copied before the exception check, so an excepted property
				// still passes on its editor type but not its value.
				resultProperty.setEditorType(property.getEditorType());
				boolean find = false;
				for (int i = 0; i < exceptLength; i++) 
				{
					if(name.compareTo(exceptProperties[i]) == 0)
					{
						find = true;
						break;
					}
				}
				if(find)
					continue;
				
				// Property names that neither the renderer nor the field knows, and that are not
				// "on" events with text, are dropped.
				UpgradeToV8Util.setProperty(result, property);
			}
			else if(property.getName().startsWith("on") && property instanceof JetString)
			{
				//collect non-empty event properties
				if(null != ((JetString)property).get() && ((JetString)property).get().length() > 0)
					eventProperites.add(property);
			}
		}
		// The collected events become JS actions on the field's current renderer.
		addEventActionToCurrentRenderer(result, eventProperites);
}
		
	/**
	 * 移植相关属性，如果存在，采用原配置方式。所有的属性，放到默认渲染中。
	 */
	private void add(JetRptMultiValueContainer result, JetRptSelect old, String[] exceptProperties)
{
	// Same routing as copyInputProperties but with no renaming and no special case for 1723:
	// renderer first, then the container's own properties, then non-empty "on" events.
	int exceptLength = exceptProperties == null ? 0 : exceptProperties.length;
	Vector eventProperites = new Vector();
	RptRenderer defRenderer = result.getJetRptMode().getCurrentRender();
	
	//current container's properties
	Hashtable resultMapPro = result.getProperties();
	Hashtable defMapRenderProperties = defRenderer.getRenderProperties();
	//old select properties
	Hashtable oldMapProperites = old.getProperties();
	
	for (Enumeration enumeration = oldMapProperites.keys(); enumeration.hasMoreElements(); ) 
	{
		String name = enumeration.nextElement().toString();
		JetProperty property = (JetProperty) oldMapProperites.get(name);
		// The names are looked up exactly as the select stores them.
		JetProperty defProperty = (JetProperty) defMapRenderProperties.get(name);
		JetProperty resultProperty = (JetProperty) resultMapPro.get(name);
		//先看看，默认渲染器有没有，如果有的话，放到默认渲染器中，不动原来的配置
		if(null != defProperty)
		{
			// The editor type and value move into the renderer, keeping a linked value linked
			// through the change-by-other flag.
			defProperty.setEditorType(property.getEditorType());
			if(property.isChangeByOther())
			{
				defRenderer.setRenderValueByProperty(name, property.getChangeByObject(), true);
			}
			else
			{
				defRenderer.setRenderValueByProperty(name, property.getObject(), false);	
			}
		}
		// eg. name property
		else if(null != resultProperty)
		{
			resultProperty.setEditorType(property.getEditorType());
			boolean find = false;
			for (int i = 0; i < exceptLength; i++) 
			{
				if(name.compareTo(exceptProperties[i]) == 0)
				{
					find = true;
					break;
				}
			}
			if(find)
				continue;
			
			// Excepted names have already left this iteration through continue, so only the rest
			// reach setProperty.
			UpgradeToV8Util.setProperty(result, property);
		}
		else if(property.getName().startsWith("on") && property instanceof JetString)
		{
			//collect non-empty event properties
			if(null != ((JetString) property).get() && ((JetString) property).get().length() > 0)
				eventProperites.add(property);
		}
	}
	//处理事件为设置JS的方法
	addEventActionToCurrentRenderer(result, eventProperites);
}
	
	/**
	 * For each event string, builds one JS action in "default.js" whose name is the called method
	 * and whose parameters are the parsed arguments. Each parameter is typed java.lang.String and
	 * given a constant-expression value.
	 */
	private void addEventActionToCurrentRenderer(JetRptObject currentObject, Vector eventProperties)
	{
		int size = eventProperties.size();
		for (int i = 0; i < size; i++) 
		{
			JetString p = (JetString)eventProperties.get(i);	
			int eventId = eventId(p.getName());
			// Example: "zoom(1.5)" parses to ["zoom","value","1.5"], giving action "zoom" with one
			// parameter named "value" whose constant expression is "1.5".
			String[] splitValues = parseCall(p.get());
			String[] names = argNames(splitValues);
			String[] types = argTypes(splitValues); 
			String[] exps = constArgExps(splitValues);
			int nLength = names.length;
			int tLength = types.length;
			int eLength = exps.length;
			// An event is skipped when the three lists differ in length.
			if(nLength != tLength || tLength != eLength)//Number of params and parameter names
				continue;
			
			JSActionParam[] actionParams = new JSActionParam[nLength];
			for (int j = 0; j < nLength; j++) 
			{
				actionParams[j] = eventActionLogic.createJSActionParam(
					names[j], 
					types[j],  
					eventActionLogic.createConstArgExp(exps[j]));
			}
			//One event maps to one JS action
			JSAction jsAction = eventActionLogic.createJSAction(
					actionName(splitValues), "default.js",null, actionParams);
			// The event id comes from eventId(), which returns -1 for a name not in its table.
			modeRendererLogic.addEventActionToCurrentRenderer(
				currentObject, 
				eventId, 
				new int[]{},//使用在所有渲染器中
				eventActionLogic.createAction(
					new RptAtomicAction[] 
					{
						jsAction
					}));
		}
	}
	
	/**
	 * Maps an event property name to its event id, or -1 if unknown.
	 */
	private int eventId(String name)
	{
		// Lookup table from event property names to event ids. For example, the name for 1948 maps
		// to 38 and the name for 1957 maps to 71.
		if(name == PropertyNameConstant.getNameByID(1948))
			return 38;
		if(name == PropertyNameConstant.getNameByID(1944))
			return 13;
		if(name == PropertyNameConstant.getNameByID(1945))
			return 16;
		if(name == PropertyNameConstant.getNameByID(1946))
			return 17;
		if(name == PropertyNameConstant.getNameByID(1947))
			return 25;
		if(name == PropertyNameConstant.getNameByID(1952))
			return 48;
		if(name == PropertyNameConstant.getNameByID(1956))
			return 54;
		if(name == PropertyNameConstant.getNameByID(1955))
			return 53;
		if(name == PropertyNameConstant.getNameByID(1953))
			return 51;
		if(name == PropertyNameConstant.getNameByID(1954))
			return 52;
		if(name == PropertyNameConstant.getNameByID(1950))
			return 43;
		if(name == PropertyNameConstant.getNameByID(1949))
			return 42;
		if(name == PropertyNameConstant.getNameByID(1951))
			return 44;
		if(name == PropertyNameConstant.getNameByID(1957))
			return 71;
		return -1;
	}
	
	
	
	/**
	 * @param callString such as "CallMethod1(arg1,arg2)"
	 * @return [0]:methodName; [1*]:argName;[2*]:constExp;
	 */
	private String[] parseCall(String callString)
	{
		// Returns the method name followed by a name/expression pair for each top-level argument.
		// Example: "f(a,{b,c})" gives ["f","arg0","a","arg1","{b,c}"], because the comma inside
		// braces does not split. "f()" gives only ["f"].
		JetVector call = new JetVector(null, "tempUse");
		//[0]:methodName
		callString = callString.trim();
		//1: split method name
		int length = callString.length();
		// The string must contain '(' or substring throws. The closing character is assumed to be
		// the last one, which the substring below drops.
		int index = callString.indexOf('(');
		String method = callString.substring(0,index).trim();
		call.add(method);
		//2: split args
		int count = 1;
		String argsString = callString.substring(index + 1,length -1).trim();
		int start = 0;
		//2.1:flags for separator(comma)
		//2.1.1:"{"-+ "}"--
		int flag1 = 0;
		int flag2 = 0;
		int flag3 = 0;
		int flag4 = 0;
		
		
		int end = argsString.length();
		// An empty argument string skips the loop, so no parameters are produced.
		while(end > 0)
		{
			// Reached once every remaining character has been read. What is left is the last
			// argument, added whole.
			if(start >= end)
			{
				call.add(paramName(method, count));
				call.add(argsString);
				argsString = "";
				break;
			}
			char atom = argsString.charAt(start++);//start from next
			if(atom == '{')
			{
				flag1++;
			}
			else if(atom == '}')
			{
				flag1--;
			}
			else if(atom == '(')
			{
				flag2++;
			}
			else if(atom == ')')
			{
				flag2--;
			}
			else if(atom == '\'')
			{
				// Quote flags toggle instead of counting, so commas between a pair of single or
				// double quotes are not treated as separators.
				flag3 = flag3 == 0 ? 1 : 0;
			}
			else if(atom == '\"')
			{
				flag4 = flag4 == 0 ? 1 : 0;
			}
			else if(atom == ',')
			{
				// A comma splits only at nesting depth zero for braces and parentheses and outside
				// both kinds of quotes.
				if(flag1 == 0 && flag2 == 0
					&& flag3 == 0 && flag4 == 0)//separator, comma
				{
					call.add(paramName(method, count));
					// start has already moved past the comma, so start - 1 is the comma's index
					// and the substring is the argument before it.
					call.add(argsString.substring(0,start - 1).trim());
					argsString = argsString.substring(start).trim();
					end = argsString.length();
					start = 0;//restart at the beginning of the remaining args
					count++;
				}
			}
		}
		return call.toStringArray();
	}
	
	/**
	 * Gives known methods their own parameter names by 1-based position. Example: oneStepfilter's
	 * third argument is "values".
	 */
	private String paramName(String methodName, int paramSN)
	{
		if(methodName.compareTo("searchNext") == 0 && paramSN == 1)
			return "isFindTxt";
		else if(methodName.compareTo("zoom") == 0 && paramSN == 1)
			return "value";
		else if(methodName.compareTo("exit") == 0 && paramSN == 1)
			return "popwin";
		else if(methodName.compareTo("oneStepSort") == 0 )
		{
			if(paramSN == 1)
				return "columns";
			else if(paramSN == 2)
				return "sorts";
		}
		else if(methodName.compareTo("oneStepfilter") == 0)
		{
			if(paramSN == 1)
				return "columns";
			else if(paramSN == 2)
				return "operators";
			else if(paramSN == 3)
				return "values";
			else if(paramSN == 4)
				return "logics";
		}
		else if(methodName.compareTo("oneStepSearch") == 0 )
		{
			if(paramSN == 1)
				return "value";
			else if(paramSN == 2)
				return "isContent";
			else if(paramSN == 3)
				return "colName";
			else if(paramSN == 4)
				return "isUp";
			else if(paramSN == 5)
				return "matchcase";
			else if(paramSN == 6)
				return "isWordOnly";
		}
		else if(methodName.compareTo("downloadReport") == 0)
		{
			if(paramSN == 1)
				return "type";
		}
		// Otherwise the name is zero-based, so the first argument of an unknown method is "arg0".
		return "arg" + (paramSN -1);
	}

	private String actionName(String[]callStrings)
	{
		//[0]: methodName
		return callStrings[0];
	}

	/**
	 * Odd indices of parseCall's output hold argument names.
	 */
	private String[] argNames(String[]callStrings)
	{
		JetVector argNames = new JetVector(null, "tempUse");
		//[1*]: argName;
		for (int i = 1; i < callStrings.length; i = i + 2) 
		{
			argNames.add(callStrings[i]);
		}
		return argNames.toStringArray();
	}

	/**
	 * Gives one "java.lang.String" type per argument name, so the types line up with argNames.
	 */
	private String[] argTypes(String[]callStrings)
	{
		JetVector argTypes = new JetVector(null, "tempUse");
		//[1*]: argTypes;
		for (int i = 1; i < callStrings.length; i = i + 2) 
		{
			argTypes.add("java.lang.String");
		}
		return argTypes.toStringArray();
	}

	/**
	 * Even indices from 2 hold the argument expressions.
	 */
	private String[] constArgExps(String[]callStrings)
	{
		JetVector constArgExps = new JetVector(null, "tempUse");
		//[2*]:constExp;
		for (int i = 2; i < callStrings.length; i = i + 2) 
		{
			constArgExps.add(callStrings[i]);
		}
		return constArgExps.toStringArray();
	}
}
