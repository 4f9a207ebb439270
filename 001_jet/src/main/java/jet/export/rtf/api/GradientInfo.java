package jet.export.rtf.api;

/**
 * 渐变样式
 */
public final class GradientInfo {

}
