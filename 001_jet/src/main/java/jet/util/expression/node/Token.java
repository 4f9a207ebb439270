/*
 * Holds what every lexer token shares: a type code and a text, both set at construction, plus the
 * line and position the lexer records afterwards. The type can never change, but the text, line
 * and position can be reset later.
 */
package jet.util.expression.node;

import jet.util.expression.Element;

/**
 * A terminal of the condition grammar. It is also an element of the flattened expression, so it
 * carries the element type code and text; line and position are set by the lexer.
 */
public abstract class Token extends Node implements Element
{
    private int type;
    private String textValue;
    private int line;
    private int pos;

    protected Token(int type, String textValue)
    {
        this.type = type;
        this.textValue = textValue;
    }

    public int getType()
    {
        return type;
    }

    public String getTextValue()
    {
        return textValue;
    }

    public void setTextValue(String textValue)
    {
        this.textValue = textValue;
    }

    public int getLine()
    {
        return line;
    }

    public void setLine(int line)
    {
        this.line = line;
    }

    public int getPos()
    {
        return pos;
    }

    public void setPos(int pos)
    {
        this.pos = pos;
    }

    /**
     * Falls back to the numeric type code when the text has been set to null, so the result is
     * never null.
     */
    public String toString()
    {
        return textValue == null ? String.valueOf(type) : textValue;
    }
}
