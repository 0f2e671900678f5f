/*
 * Stand-in for the map SDK's BaiduMap (a map renderer, not rebuilt here): keeps the markers, info
 * window and map status the app sets, draws the markers' icons on a plain MapView, and hands the
 * app's listeners map loading, status changes and taps. Screen points follow a web-Mercator
 * projection at the status's zoom (a 256 dp world tile at zoom 0), centred on its target.
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private InfoWindow infoWindow;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** The status changes at once; the listener hears the start now and the finish after the animation time. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        moveTo(update.status, durationMs);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        overlays.clear();
        hideInfoWindow();
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        view.addView(window.view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow.view);
        infoWindow = null;
    }

    private void moveTo(final MapStatus to, int durationMs) {
        final MapStatus from = status;
        status = to;
        view.requestLayout();
        view.invalidate();
        final OnMapStatusChangeListener listener = statusListener;
        if (listener == null) return;
        main.post(() -> listener.onMapStatusChangeStart(from));
        main.postDelayed(() -> {
            listener.onMapStatusChange(to);
            listener.onMapStatusChangeFinish(to);
        }, durationMs);
    }

    void loaded() {
        if (loadedCallback != null) loadedCallback.onMapLoaded();
    }

    /** A tap on the top marker under the point goes to the marker listener, else to the map listener. */
    void tap(float x, float y) {
        Marker hit = null;
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && (hit == null || overlay.zIndex >= hit.zIndex)
                    && bounds((Marker) overlay).contains((int) x, (int) y)) {
                hit = (Marker) overlay;
            }
        }
        if (hit != null) {
            if (markerListener != null) markerListener.onMarkerClick(hit);
        } else if (clickListener != null) {
            clickListener.onMapClick(fromScreen(x, y));
        }
    }

    /** A drag moves the map with the finger. */
    void pan(float dx, float dy) {
        moveTo(new MapStatus(fromScreen(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy),
                status.zoom), 0);
    }

    void draw(Canvas canvas) {
        List<Overlay> sorted = new ArrayList<>(overlays);
        sorted.sort(Comparator.comparingInt(o -> o.zIndex));
        for (Overlay overlay : sorted) {
            if (!(overlay instanceof Marker)) continue;
            Drawable icon = ((Marker) overlay).icon.drawable(view.getContext());
            icon.setBounds(bounds((Marker) overlay));
            icon.draw(canvas);
        }
    }

    /** Places the info window's view above its point. */
    void layoutInfoWindow() {
        if (infoWindow == null) return;
        View card = infoWindow.view;
        PointF p = toScreen(infoWindow.position);
        int left = (int) p.x - card.getMeasuredWidth() / 2;
        int top = (int) p.y - card.getMeasuredHeight() - infoWindow.yOffset;
        card.layout(left, top, left + card.getMeasuredWidth(), top + card.getMeasuredHeight());
    }

    private Rect bounds(Marker marker) {
        Drawable icon = marker.icon.drawable(view.getContext());
        int size = (int) (32 * view.getResources().getDisplayMetrics().density);
        int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : size;
        int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : size;
        PointF p = toScreen(marker.position);
        return new Rect((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
    }

    private double worldSize() {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
    }

    private PointF toScreen(LatLng point) {
        double world = worldSize();
        return new PointF(
                (float) (view.getWidth() / 2.0 + (x(point.longitude) - x(status.target.longitude)) * world),
                (float) (view.getHeight() / 2.0 + (y(point.latitude) - y(status.target.latitude)) * world));
    }

    private LatLng fromScreen(float sx, float sy) {
        double world = worldSize();
        double mx = x(status.target.longitude) + (sx - view.getWidth() / 2.0) / world;
        double my = y(status.target.latitude) + (sy - view.getHeight() / 2.0) / world;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my)))), mx * 360 - 180);
    }

    /** Web-Mercator x of a longitude, 0..1 across the world. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Web-Mercator y of a latitude, 0 at the top of the world and 1 at its bottom. */
    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
