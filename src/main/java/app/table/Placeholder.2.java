package app.table;

/**
 * This class has no members, so instances carry no state.
 */
class Placeholder {}
