/*
 * Turns subscript, superscript, strike and double-strike flags into a string of RTF control words.
 * Each setter keeps its pair mutually exclusive.
 */
package jet.export.rtf.api;

/**
 * 用来进行字符高亮
 *
 */
public final class FontEffectInfo {
    private boolean subScript;
    private boolean superScript;
    private boolean strike;
    private boolean doubleStrike;

    /**
     * 设置下标
     *
     */
    public void setSubScript(boolean subScript) {
        // Turning subscript on clears superscript. Turning it off leaves superscript untouched.
        if (subScript) {
            this.superScript = false;
        }
        this.subScript = subScript;
    }

    /**
     * 设置上标
     *
     */
    public void setSupScript(boolean superScript) {
        if (superScript) {
            this.subScript = false;
        }
        this.superScript = superScript;
    }

    /**
     * 设置删除线
     *
     */
    public void setStrike(boolean strike) {
        if (strike) {
            this.doubleStrike = false;
        }
        this.strike = strike;
    }

    /**
     * 设置双删除线
     *
     */
    public void setDoubleStrike(boolean doubleStrike) {
        if (doubleStrike) {
            this.strike = false;
        }
        this.doubleStrike = doubleStrike;
    }

    /**
     * 用于获取特殊效果效果字符串
     */
    public String getEffect() {
        // Each pair adds at most one word. For example, calling setSubScript(true) and then
        // setSupScript(true) leaves only superscript set, and the result is "\super". Adding
        // strike gives "\super\strike". With no flags set, the result is the empty string.
        StringBuffer buf = new StringBuffer(28);
        if (subScript) {
            buf.append("\\sub");
        } else if (superScript) {
            buf.append("\\super");
        }
        if (strike) {
            buf.append("\\strike");
        } else if (doubleStrike) {
            buf.append("\\striked1");
        }
        return buf.toString();
    }

}
