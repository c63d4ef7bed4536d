package app.format;

/**
 * A {@link FormatVersionException} under the name its callers use.
 */
public class UnsupportedFormatException extends FormatVersionException {
}
