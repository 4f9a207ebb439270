/*
 * Draws an underline from (sx,sy) to (ex,ey) in one of sixteen styles picked by an integer code.
 * paint sets the colour and switches on the code to a private helper. Each patterned helper steps
 * x from sx toward ex by a fixed period, draws that period's pieces with drawLine, and cuts any
 * piece that would pass ex short at ex. Each piece runs from row sy to row ey, so pieces lie level
 * only when sy equals ey. Bold and double styles repeat the same pieces on extra rows above or
 * below.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;

public class UnderLinePainter {

	/**
	 * Style codes for paint's lineStyle argument; each one is a case label in its switch.
	 */
	public static final int Line = 1;
	public static final int DoubleLine = 2;
	public static final int BoldLine = 3;
	public static final int SmallBrokenLine = 4;
	public static final int BoldSmallBrokenLine = 5;
	public static final int MiddleBrokenLine = 6;
	public static final int BoldMiddleBrokenLine = 7;
	public static final int LargeBrokenLine = 8;
	public static final int BoldLargeBrokenLine = 9;
	public static final int DotBrokenLine = 10;
	public static final int BoldDotBrokenLine = 11;
	public static final int DoubleDotBrokenLine = 12;
	public static final int BoldDoubleDotBrokenLine = 13;
	public static final int WaveLine = 14;
	public static final int BoldWaveLine = 15;
	public static final int DoubleWaveLine = 16;

	/**
	 * The colour is set before dispatch so every style draws in it. Any code outside 1 to 16,
	 * including 0, takes the default branch and draws one plain line, the same as Line.
	 */
	public static void paint(Graphics g, int sx, int sy, int ex, int ey, int lineStyle, Color color) {
		g.setColor(color);
		switch (lineStyle) {
		case Line: {
			line(g, sx, sy, ex, ey);
			break;
		}
		case DoubleLine: {
			doubleLine(g, sx, sy, ex, ey);
			break;
		}
		case BoldLine: {
			boldLine(g, sx, sy, ex, ey);
			break;
		}
		case SmallBrokenLine: {
			smallBrokenLine(g, sx, sy, ex, ey);
			break;
		}
		case BoldSmallBrokenLine: {
			boldSmallBrokenLine(g, sx, sy, ex, ey);
			break;
		}
		case MiddleBrokenLine: {
			middleBrokenLine(g, sx, sy, ex, ey);
			break;
		}
		case BoldMiddleBrokenLine: {
			boldMiddleBrokenLine(g, sx, sy, ex, ey);
			break;
		}
		case LargeBrokenLine: {
			largeBrokenLine(g, sx, sy, ex, ey);
			break;
		}
		case BoldLargeBrokenLine: {
			boldLargeBrokenLine(g, sx, sy, ex, ey);
			break;
		}
		case DotBrokenLine: {
			dotBrokenLine(g, sx, sy, ex, ey);
			break;
		}
		case BoldDotBrokenLine: {
			boldDotBrokenLine(g, sx, sy, ex, ey);
			break;
		}
		case DoubleDotBrokenLine: {
			doubleDotBrokenLine(g, sx, sy, ex, ey);
			break;
		}
		case BoldDoubleDotBrokenLine: {
			boldDoubleDotBrokenLine(g, sx, sy, ex, ey);
			break;
		}
		case WaveLine: {
			waveLine(g, sx, sy, ex, ey);
			break;
		}
		case BoldWaveLine: {
			boldWaveLine(g, sx, sy, ex, ey);
			break;
		}
		case DoubleWaveLine: {
			doubleWave(g, sx, sy, ex, ey);
			break;
		}
		default: {
			g.drawLine(sx, sy, ex, ey);
		}
		}
	}

	/**
	 * Each 6-pixel period draws x i..i+2 on row sy and i+3..i+5 on row sy+1, a square step wave,
	 * and repeats both pieces three rows lower. With sx=0 and ex=8, i=0 draws 0-2 and 3-5; i=6
	 * draws 6-8 on the upper step and skips the second half because 9 is not below 8.
	 */
	private static void doubleWave(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 6) {
			if (i + 2 > ex) {
				g.drawLine(i, sy, ex, ey);
				g.drawLine(i, sy + 3, ex, ey + 3);
			} else {
				g.drawLine(i, sy, i + 2, ey);
				g.drawLine(i, sy + 3, i + 2, ey + 3);
			}
			if (i + 3 < ex) {
				if (i + 5 > ex) {
					g.drawLine(i + 3, sy + 1, ex, ey + 1);
					g.drawLine(i + 3, sy + 4, ex, ey + 4);
				} else {
					g.drawLine(i + 3, sy + 1, i + 5, ey + 1);
					g.drawLine(i + 3, sy + 4, i + 5, ey + 4);
				}
			}
		}
	}

	/**
	 * Period 6: x i..i+2 on rows sy-1 and sy, then single pieces at x i+3 on rows sy-1, sy and
	 * sy+1 joining the steps, then i+4..i+5 on rows sy and sy+1. The result is a two-pixel-thick
	 * wave.
	 */
	private static void boldWaveLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 6) {
			if (i + 2 > ex) {
				g.drawLine(i, sy, ex, ey);
				g.drawLine(i, sy - 1, ex, ey - 1);
			} else {
				g.drawLine(i, sy, i + 2, ey);
				g.drawLine(i, sy - 1, i + 2, ey - 1);
			}
			if (i + 3 < ex) {
				g.drawLine(i + 3, sy, i + 3, ey);
				g.drawLine(i + 3, sy - 1, i + 3, ey - 1);
				g.drawLine(i + 3, sy + 1, i + 3, ey + 1);
			}
			if (i + 4 < ex) {
				if (i + 5 > ex) {
					g.drawLine(i + 4, sy, ex, ey);
					g.drawLine(i + 4, sy + 1, ex, ey + 1);
				} else {
					g.drawLine(i + 4, sy, i + 5, ey);
					g.drawLine(i + 4, sy + 1, i + 5, ey + 1);
				}
			}
		}
	}

	/**
	 * Period 6 traces a one-pixel zigzag: x i on row sy+1, i+1..i+2 on row sy, i+3 on row sy-1,
	 * and i+4..i+5 on row sy. Each later piece is drawn only if it starts before ex, and it is cut
	 * at ex.
	 */
	private static void waveLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 6) {
			g.drawLine(i, sy + 1, i, ey + 1);
			if (i + 1 < ex) {
				if (i + 2 > ex) {
					g.drawLine(i + 1, sy, ex, ey);
				} else {
					g.drawLine(i + 1, sy, i + 2, ey);
				}
			}
			if (i + 3 < ex) {
				g.drawLine(i + 3, sy - 1, i + 3, ey - 1);
			}
			if (i + 4 < ex) {
				if (i + 5 > ex) {
					g.drawLine(i + 4, sy, ex, ey);
				} else {
					g.drawLine(i + 4, sy, i + 5, ey);
				}
			}
		}
	}

	/**
	 * Same 16-pixel dot-dot-dash pattern as doubleDotBrokenLine, with every piece repeated one row
	 * lower.
	 */
	private static void boldDoubleDotBrokenLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 16) {
			if (i + 1 > ex) {
				g.drawLine(i, sy, ex, ey);
				g.drawLine(i, sy + 1, ex, ey + 1);
			} else {
				g.drawLine(i, sy, i + 1, ey);
				g.drawLine(i, sy + 1, i + 1, ey + 1);
			}
			if (i + 4 < ex) {
				if (i + 5 > ex) {
					g.drawLine(i + 4, sy, ex, ey);
					g.drawLine(i + 4, sy + 1, ex, ey + 1);
				} else {
					g.drawLine(i + 4, sy, i + 5, ey);
					g.drawLine(i + 4, sy + 1, i + 5, ey + 1);
				}
			}
			if (i + 8 < ex) {
				if (i + 13 > ex) {
					g.drawLine(i + 8, sy, ex, ey);
					g.drawLine(i + 8, sy + 1, ex, ey + 1);
				} else {
					g.drawLine(i + 8, sy, i + 13, ey);
					g.drawLine(i + 8, sy + 1, i + 13, ey + 1);
				}
			}
		}
	}

	/**
	 * Each 16-pixel period draws two dots at x i..i+1 and i+4..i+5, then a dash at i+8..i+13,
	 * leaving two blank pixels before the next period. With sx=0 and ex=10, both dots draw in full
	 * and the dash is cut to 8..10.
	 */
	private static void doubleDotBrokenLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 16) {
			if (i + 1 > ex) {
				g.drawLine(i, sy, ex, ey);
			} else {
				g.drawLine(i, sy, i + 1, ey);
			}
			if (i + 4 < ex) {
				if (i + 5 > ex) {
					g.drawLine(i + 4, sy, ex, ey);
				} else {
					g.drawLine(i + 4, sy, i + 5, ey);
				}
			}
			if (i + 8 < ex) {
				if (i + 13 > ex) {
					g.drawLine(i + 8, sy, ex, ey);
				} else {
					g.drawLine(i + 8, sy, i + 13, ey);
				}
			}
		}
	}

	/**
	 * Bold form of dotBrokenLine: the 14-pixel dot-and-dash pattern is repeated on row sy+1.
	 */
	private static void boldDotBrokenLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 14) {
			if (i + 1 > ex) {
				g.drawLine(i, sy, ex, ey);
				g.drawLine(i, sy + 1, ex, ey + 1);
			} else {
				g.drawLine(i, sy, i + 1, ey);
				g.drawLine(i, sy + 1, i + 1, ey + 1);
			}
			if (i + 4 < ex) {
				if (i + 11 > ex) {
					g.drawLine(i + 4, sy, ex, ey);
					g.drawLine(i + 4, sy + 1, ex, ey + 1);
				} else {
					g.drawLine(i + 4, sy, i + 11, ey);
					g.drawLine(i + 4, sy + 1, i + 11, ey + 1);
				}
			}
		}
	}

	/**
	 * Each 14-pixel period draws a dot at x i..i+1, a two-pixel gap, then a dash at i+4..i+11. The
	 * dash is drawn only when i+4 lies before ex; for example, sx=0 and ex=4 draws just the dot.
	 */
	private static void dotBrokenLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 14) {
			if (i + 1 > ex) {
				g.drawLine(i, sy, ex, ey);
			} else {
				g.drawLine(i, sy, i + 1, ey);
			}
			if (i + 4 < ex) {
				if (i + 11 > ex) {
					g.drawLine(i + 4, sy, ex, ey);
				} else {
					g.drawLine(i + 4, sy, i + 11, ey);
				}
			}
		}
	}

	/**
	 * Bold form of largeBrokenLine: each 24-pixel dash period is repeated on row sy+1.
	 */
	private static void boldLargeBrokenLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 24) {
			if (i + 15 > ex) {
				g.drawLine(i, sy, ex, ey);
				g.drawLine(i, sy + 1, ex, ey + 1);
			} else {
				g.drawLine(i, sy, i + 15, ey);
				g.drawLine(i, sy + 1, i + 15, ey + 1);
			}
		}
	}

	/**
	 * Dashes from i to i+15 (16 pixels, since drawLine covers both ends) every 24 pixels leave
	 * 8-pixel gaps. With sx=0 and ex=30, the second dash is cut to 24..30.
	 */
	private static void largeBrokenLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 24) {
			if (i + 15 > ex) {
				g.drawLine(i, sy, ex, ey);
			} else {
				g.drawLine(i, sy, i + 15, ey);
			}
		}
	}

	/**
	 * Bold form of middleBrokenLine, adding row sy+1.
	 */
	private static void boldMiddleBrokenLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 12) {
			if (i + 7 > ex) {
				g.drawLine(i, sy, ex, ey);
				g.drawLine(i, sy + 1, ex, ey + 1);
			} else {
				g.drawLine(i, sy, i + 7, ey);
				g.drawLine(i, sy + 1, i + 7, ey + 1);
			}
		}
	}

	/**
	 * Dashes from i to i+7 every 12 pixels, with the last one cut at ex; for example, sx=0 and
	 * ex=15 draws 0..7 and 12..15.
	 */
	private static void middleBrokenLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 12) {
			if (i + 7 > ex) {
				g.drawLine(i, sy, ex, ey);
			} else {
				g.drawLine(i, sy, i + 7, ey);
			}
		}
	}

	/**
	 * Bold form of smallBrokenLine: each 2-pixel dash is repeated on row sy+1.
	 */
	private static void boldSmallBrokenLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 4) {
			if (i + 1 > ex) {
				g.drawLine(i, sy, ex, ey);
				g.drawLine(i, sy + 1, ex, ey + 1);
			} else {
				g.drawLine(i, sy, i + 1, ey);
				g.drawLine(i, sy + 1, i + 1, ey + 1);
			}
		}
	}

	/**
	 * Two-pixel dashes (i..i+1) every 4 pixels, leaving two-pixel gaps.
	 */
	private static void smallBrokenLine(Graphics g, int sx, int sy, int ex, int ey) {
		for (int i = sx; i < ex; i = i + 4) {
			if (i + 1 > ex) {
				g.drawLine(i, sy, ex, ey);
			} else {
				g.drawLine(i, sy, i + 1, ey);
			}
		}
	}

	private static void line(Graphics g, int sx, int sy, int ex, int ey) {
		g.drawLine(sx, sy, ex, ey);
	}

	/**
	 * The second line sits two rows lower, leaving one blank row between the two lines.
	 */
	private static void doubleLine(Graphics g, int sx, int sy, int ex, int ey) {
		g.drawLine(sx, sy, ex, ey);
		g.drawLine(sx, sy + 2, ex, ey + 2);
	}

	/**
	 * The second line sits directly below the first, giving a solid two-pixel thickness.
	 */
	private static void boldLine(Graphics g, int sx, int sy, int ex, int ey) {
		g.drawLine(sx, sy, ex, ey);
		g.drawLine(sx, sy + 1, ex, ey + 1);
	}
}
