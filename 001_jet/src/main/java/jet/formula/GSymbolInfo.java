/*
 * Symbol info that also carries the text of its declaring formula, which is set together with the
 * inherited fields by either constructor or either setInfo overload.
 */
package jet.formula;

public class GSymbolInfo extends SymbolInfo
{
	/**
	 * Stays an empty string until a constructor or setInfo supplies one.
	 */
	private String declareFormula = "";
	public GSymbolInfo(String declareFormula,String nm, 
					String expr, 
					int ty,
					int gh, 
					int attr, 
					int hs, 
					boolean isIr, 
					int pr, 
					int sc)
	{
		super(nm, expr, ty, gh, attr, hs, isIr, pr, sc);
		this.declareFormula = declareFormula;
	}
	public GSymbolInfo(String declareFormula,String nm, 
					String expr, 
					int ty,
					int gh, 
					int attr, 
					int hs, 
					boolean isIr)
	{
		super(nm, expr, ty, gh, attr, hs,isIr);
		this.declareFormula = declareFormula;
	}

	public void setInfo(String declareFormula,String nm, 
					String expr, 
					int ty,
					int gh, 
					int attr, 
					int hs, 
					boolean isIr,
					int pr,
					int sc)
	{
		super.setInfo(nm, expr, ty, gh, attr, hs,isIr, pr, sc);
		this.declareFormula = declareFormula;
	}

	public void setInfo(String declareFormula,String nm, 
					String expr, 
					int ty,
					int gh, 
					int attr, 
					int hs, 
					boolean isIr)
	{
		super.setInfo( nm, expr, ty, gh, attr, hs,isIr);
		this.declareFormula = declareFormula;
	}
	public String getDeclareFormula(){
		return declareFormula;
	}
	@Override
	public Object clone(){
		GSymbolInfo gi = new GSymbolInfo(declareFormula,name, expr, type, ghost, attr, host, isSum, precise, scale);
		gi.setScope(getScope());
		gi.setIsInitiated(isInitiated());
		return gi;
	}
}
