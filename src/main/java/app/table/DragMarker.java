/*
 * The private constructor, with no factory beside it, keeps instances from being made.
 */
package app.table;

/**
 * Marks the constructors that {@link DragController} calls on its helpers; it is never made.
 */
final class DragMarker
{
	private DragMarker()
	{
	}
}
