/*
 * Animates a view from its current zoom and center to a target zoom and point. initialize must run
 * first to capture the start state. Each animate(v) call, with v from 0 to 1, sets a zoom
 * interpolated linearly in log2 space, so equal steps multiply the zoom by the same factor. It
 * also moves the center along the straight line between the two points.
 */
package app.table;

import app.anim.Animation;
import app.anim.AnimationListener;
import app.util.Vector2;

import java.awt.geom.Point2D;

class ZoomAnimation implements Animation
{
	private final long	durationMillis;
	private final AnimationListener	listener;
	private final double	targetZoom;
	private double			logTargetZoom;
	private double			targetLog2;
	private final Vector2	targetPoint;
	private final ActionContext				view;
	private double			startLog;
	private double			startLog2;
	private double			startZoom;
	private Point2D			startPoint;
	private double			startOffset;
	private double			offsetRange;
	private boolean			sameZoom;
	private static final double LOG_2 = Math.log( 2.0 );

	public ZoomAnimation( ActionContext view, double targetZoom, Vector2 targetPoint, long durationMillis, AnimationListener listener )
	{
		this.targetZoom = targetZoom;
		this.targetPoint = targetPoint;
		this.view = view;
		this.durationMillis = durationMillis;
		this.listener = listener;
		// Logs of the target and start zooms are taken, so both must be positive.
		this.logTargetZoom = Math.log( targetZoom );
		this.targetLog2 = this.logTargetZoom / LOG_2;
	}

	public long getDuration()
	{
		return this.durationMillis;
	}

	public void initialize()
	{
		this.startZoom = this.view.getZoom();
		this.startPoint = this.view.getCenter();
		this.startLog = Math.log( this.startZoom );
		this.startLog2 = this.startLog / LOG_2;
		this.startOffset = zoomAt( 0.0 );
		this.offsetRange = ( zoomAt( 1.0 ) - this.startOffset );
		// Near-equal zooms would make the normalizing range used in animate zero or nearly so; in
		// that case the center moves linearly in time.
		this.sameZoom = ( Math.abs( this.startZoom - this.targetZoom ) < 1.0E-008 );
	}

	public void animate( double v )
	{
		double compl = 1.0 - v;
		this.view.setZoom( Math.pow( 2.0, compl * this.startLog2 + v * this.targetLog2 ) );
		if ( this.sameZoom )
			this.view.setCenter( compl * this.startPoint.getX() + v * this.targetPoint.getX(), compl * this.startPoint.getY() + v * this.targetPoint.getY() );
		else
		{
			// zoomAt(v) is 1/zoom(v) divided by a constant, so this gives the share of the total
			// change in 1/zoom done so far. For example, from zoom 1 to 4 at v=0.5 the zoom is 2,
			// and the center has moved (1/2-1)/(1/4-1) = 2/3 of the way.
			v = ( zoomAt( v ) - this.startOffset ) / this.offsetRange;
			compl = 1.0 - v;
			this.view.setCenter( compl * this.startPoint.getX() + v * this.targetPoint.getX(), compl * this.startPoint.getY() + v * this.targetPoint.getY() );
		}
	}

	public void onEnd()
	{
		// Called once, after the last step.
		if ( this.listener != null )
			this.listener.finished();
	}

	private double zoomAt( double v )
	{
		// The exponent equals minus log2 of the zoom at v, and the divisor cancels when animate
		// normalizes against startOffset and offsetRange.
		return Math.pow( 2.0, v * ( this.startLog2 - this.targetLog2 ) - this.startLog2 ) / ( this.startLog - this.logTargetZoom );
	}
}
