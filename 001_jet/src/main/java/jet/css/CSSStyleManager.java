package jet.css;

import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;

import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;

/**
 * An element style manager, the singleton, stores all style combinations for
 * all style files.
 *
 */
public class CSSStyleManager{
	static CSSStyleManager instance = null;
	CssStyleSheetManager styleSheetManager = CssStyleSheetManager.getCSSStyleSheetManager();
	private static Hashtable styleNames = new Hashtable();
        private static Vector declareValues =new Vector();

	CSSStyleManager(){
	}

	public static CSSStyleManager getCSSStyleManager(){
		if(instance == null)
			instance = new CSSStyleManager();
		return instance;
	}

	/**
	 * Get the style name for the combination. This combination name
	 * should be inserted into the table before calling the method.
	 *
	 * @param hashKey Key in the manager.
	 * @return The style file name for this combination.
	 */
	public String getStyleName(String hashKey){
		return (String)styleNames.get(hashKey);
	}

	/**
	 * Get the CSS style sheet for the combination. A new combination is
	 * registered and its style sheets are merged on the first call.
	 *
	 * @param styles The style file names of the combination.
	 * @return The CSS style sheet for the style combination.
	 */
	public CSSStyleSheet getCSSStyleSheet(Vector styles){
		String hashKey = joinKeys(styles);
		// The style name for this style not existed.
		if(!styleNames.containsKey(hashKey)){
			String styleName = newStyleFileName();
			styleNames.put(hashKey, styleName);

			// merge stylesheet for every style name
			CSSStyleSheet stylesheet = null;
			CSSStyleSheet tmpCSSStylesheet = null;
			// Skip styles whose sheet is null or has no rules.
			int i = 0;
			for(; (tmpCSSStylesheet == null || tmpCSSStylesheet.getCssRules().getLength() == 0)
				&& (i < styles.size()); ++ i){
				String style = (String)styles.get(i);	
				
				tmpCSSStylesheet = getCSSStyleSheetManager().getCSSStyleSheet(resolveFullStyleName(style));
			}

			if(tmpCSSStylesheet != null){
				if(styles.size() > i){
					stylesheet = ((JCSSStyleSheet)tmpCSSStylesheet).duplate();
				}else{
					stylesheet = tmpCSSStylesheet;
				}
				for(int j=i; j<styles.size(); ++j){
					String style = (String)styles.get(j);		
					CSSStyleSheet js = getCSSStyleSheetManager().getCSSStyleSheet(resolveFullStyleName(style));
					if(js != null && js.getCssRules().getLength() != 0 )
						((JCSSStyleSheetImpl)stylesheet).mergeIngorePRI((JCSSStyleSheetImpl)js);
				}
			}

			if(stylesheet != null){
				styleSheetManager.putFileToStyle(new File(resolveFullStyleName(styleName)), stylesheet);
				styleSheetManager.putFileToMdTm(new File(resolveFullStyleName(styleName)), new Long(
					new File(resolveFullStyleName(styleName)).lastModified()));
			}
			return stylesheet;
		} else {
			String styleName = (String)styleNames.get(hashKey);
			return styleSheetManager.getCSSStyleSheet(resolveFullStyleName(styleName));
		}
	}

	/**
	 * The separator between style names in a combination key.
	 */
	private String separator = "\u0007";

	private String joinKeys(Vector vector){
		String key = "";
		int i = 0;
		int count = vector.size();
		for(; i < count; i++){
			key+=vector.elementAt(i);
			if(i!=(count-1)){
				key+=separator;
			}
		}
		return key;
	}

	private String newStyleFileName(){
		return "style"+styleNames.size()+".css";
	}

	private String resolveFullStyleName(String file){
		String retV = file;
		String fileName = file.toLowerCase();
		if( (fileName.endsWith("<CSS>".toLowerCase())) || (fileName.endsWith("*".toLowerCase())) ){
			retV = CssStyleSheetManager.getSuportStyleFullPath(file);
		}else{
			File f = new File(file);
			if(!f.isAbsolute()){
				retV = Env.stylePath + f.getName();
			}
		}
                if(retV == null){
                    return null;
                }

		if(retV.endsWith("*.css")){
                    return null;
                }

		if(!retV.endsWith(".css") && !retV.endsWith("_stl.xsd")){
			retV = retV+"_stl.xsd";
		}

		JRLog.trace(6, "Get full style name: " + retV);
		return retV;
	}

	public CssStyleSheetManager getCSSStyleSheetManager(){
		return styleSheetManager;
	}

        public static CSSValue findDeclareValue(CSSValue value){
           for(int i = 0 ; i < declareValues.size() ; i++){
               if( value.getCssText().equals(((CSSValue)declareValues.get(i)).getCssText())){
                   return (CSSValue)declareValues.get(i);
               }
           }
           return null;
        }

        public static void addDeclareValue(CSSValue value){
                declareValues.add(value);
        }

}
