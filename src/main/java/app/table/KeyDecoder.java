package app.table;

/**
 * {@link KeyTable} under the name its callers use.
 */
public class KeyDecoder extends KeyTable {
}
