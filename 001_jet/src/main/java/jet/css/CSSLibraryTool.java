/*
 * Decides whether a CSS property is allowed for a selector by turning both names into indexes and
 * asking the regulation stored for that selector index.
 */
package jet.css;

import com.mirevo.css.regularlib.CSSRegulationLibV8;
import com.mirevo.css.regularlib.CSSRegulationV8;
import com.mirevo.css.regularlib.PropertyKeyWord;
import com.mirevo.css.regularlib.SelectorKeyWord;

public class CSSLibraryTool{	
	public static boolean isCSSControl(String selector, String property){
		int propIndex = PropertyKeyWord.getPropertyIndex(property);
		// An unknown property gives false without a selector lookup.
		if(propIndex == -1)
			return false;
		int selectIndex = SelectorKeyWord.getSelectorIndex(selector);
		CSSRegulationV8 reg = (CSSRegulationV8)CSSRegulationLibV8.getRegulationLibHash().get(new Integer(selectIndex));
		// A selector with no regulation is also not controlled.
		if(reg == null)
			return false;
		return reg.checkDeclaration(propIndex);
	}
}
