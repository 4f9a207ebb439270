/*
 * A paragraph text style: a type number, a name and a replaceable value, compared with another
 * style through equal.
 */
package jet.report.paragraph.com;

import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;

/**
 * A style of paragraph text: its type (an index of TYPE_NAME) and value.
 */
public interface NStyle extends StyleTypeDef {

	public int getStyleType();

	public String getStyleName();

	public NStyleValue getValue();

	public void setValue(NStyleValue value);

	public boolean equal(NStyle style);
}
