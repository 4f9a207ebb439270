/*
 * Read-only indexed characters: size, character at an index, and index of a character.
 */
package jet.textobj;

interface CharSet {

	int getSize();

	char charAt(int i);

	int indexOf(char c);

}
