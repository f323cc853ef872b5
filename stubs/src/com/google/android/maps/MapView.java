// Stand-in for the Maps v1 add-on's MapView (com.google.android.maps): no map tiles; keeps centre and zoom,
// draws its overlays with a Web Mercator projection and hands taps to them.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;
	private boolean satellite;
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/** Shows the zoom controls for a moment when built-in controls are on. */
	public void displayZoomControls(boolean takeFocus) {
		// Only takes focus here, and no controls are drawn.
		if (builtInZoomControls && takeFocus) {
			requestFocus();
		}
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getMaxZoomLevel() {
		// These levels are fixed here, while the Maps add-on reports the maximum for the tiles at
		// the current centre.
		return satellite ? 22 : 21;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public MapController getController() {
		return controller;
	}

	void moveTo(GeoPoint point, int zoomLevel) {
		center = point;
		zoom = zoomLevel;
		invalidate();
	}

	public Projection getProjection() {
		return new Projection();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// There is no dragging or pinching here: only the finger lifting counts, as a tap at that
		// spot, unlike the add-on, which pans and zooms.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(p, this)) {
				return true;
			}
		}
		return false;
	}

	/** Pixel position of a point on a 256-pixel-tile Web Mercator world at the current zoom, relative to the view. */
	public class Projection {
		private double worldX(double lonE6) {
			return (lonE6 / 1E6 + 180) / 360 * (256 << zoom);
		}

		private double worldY(double latE6) {
			double s = Math.sin(Math.toRadians(latE6 / 1E6));
			return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * (256 << zoom);
		}

		public Point toPixels(GeoPoint in, Point out) {
			Point p = out != null ? out : new Point();
			p.x = (int) Math.round(worldX(in.getLongitudeE6()) - worldX(center.getLongitudeE6()) + getWidth() / 2.0);
			p.y = (int) Math.round(worldY(in.getLatitudeE6()) - worldY(center.getLatitudeE6()) + getHeight() / 2.0);
			return p;
		}

		public GeoPoint fromPixels(int x, int y) {
			double wx = x - getWidth() / 2.0 + worldX(center.getLongitudeE6());
			double wy = y - getHeight() / 2.0 + worldY(center.getLatitudeE6());
			double size = 256 << zoom;
			double lon = wx / size * 360 - 180;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
			return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
		}
	}
}
