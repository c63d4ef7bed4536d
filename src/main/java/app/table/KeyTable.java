/*
 * Both factories build a fresh table and ignore their arguments, and advance, derive and decode
 * each return their input unchanged, so any chain of steps yields the value it started with.
 */
package app.table;

/**
 * Stand-in for the key table whose results feed only unused {@code seed ^ constant} locals. It
 * decodes nothing: each step hands back the value it is given.
 */
public class KeyTable {
  public static KeyTable of(long a, long b, Object context) {
    return new KeyTable();
  }

  public static KeyTable create(long a, long b, Object context) {
    return new KeyTable();
  }

  public long advance(long value) {
    return value;
  }

  public long derive(long value) {
    return value;
  }

  public long decode(long value) {
    return value;
  }
}
