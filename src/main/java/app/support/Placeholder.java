/*
 * Declares an empty package-private class, visible only within app.support.
 */
package app.support;

class Placeholder {
}
