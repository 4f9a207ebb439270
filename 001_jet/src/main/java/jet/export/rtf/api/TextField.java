/*
 * Field holding one paragraph, with horizontal alignment codes 0 to 4 and vertical codes 0 to 2,
 * passed as bytes to the two alignment setters.
 */
package jet.export.rtf.api;

public interface TextField extends Field {
	public final static byte HOR_AL_LEFT = 0;
	public final static byte HOR_AL_RIGHT = 1;
	public final static byte HOR_AL_CENTER = 2;
	public final static byte HOR_AL_JUSTIFY = 3;
	public final static byte HOR_AL_DISTRIBUTE = 4;
	
	public final static byte VER_AL_TOP = 0;
	public final static byte VER_AL_CENTER = 1;
	public final static byte VER_AL_BOTTOM = 2;
	
	public abstract void setValue(Paragraph value);
	public abstract void setHorAlignment(byte alir);
	public abstract void setVerAlignment(byte alir);
	public abstract void setAsAndDescent(float asAndDe);
}
