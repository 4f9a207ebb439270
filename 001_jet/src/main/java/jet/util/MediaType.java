package jet.util;

/**
 * Marks a report object that shows media (a picture) of a type given by its MediaType property:
 * 0 JPEG, 1 BMP, 2 detect from the data, 3 PNG, 4 GIF (see PictureFileFormatDetector).
 */
public interface MediaType {
}
