/*
 * Final class with no members beyond the implicit default constructor.
 */
package jet.export.rtf.api;

public final class TexTureInfo {
}
