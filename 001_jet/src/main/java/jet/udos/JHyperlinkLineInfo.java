/*
 * A plain holder of one line's text and its x, y drawing place; the fields are null and 0 until
 * the setters run.
 */
package jet.udos;

/**
 * One line of the text of a hyperlink result and where it is drawn.
 */
public class JHyperlinkLineInfo {

	private String line;
	private int x;
	private int y;

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
