package com.renrolix.ooba.driver.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.doOnLayout
import com.renrolix.ooba.driver.data.Format
import com.renrolix.ooba.driver.data.api.RouteStop
import com.renrolix.ooba.driver.ui.theme.oobaColors
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

// osmdroid setup: load its settings from the "osmdroid" preferences and use the
// package name as the tile request user agent.
private fun initOsm(context: Context) {
    Configuration.getInstance().apply {
        load(context, context.getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
        userAgentValue = context.packageName
    }
}

// A numbered pin (label on a colored circle with a ring), drawn to a bitmap so
// osmdroid's text-less Marker can show it.
private fun numberedPin(context: Context, label: String, bg: Int, fg: Int): BitmapDrawable {
    val density = context.resources.displayMetrics.density
    // At least 1 pixel, because Bitmap.createBitmap rejects a zero size.
    val size = (34 * density).toInt().coerceAtLeast(1)
    val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val cx = size / 2f
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = bg
    // A radius 1dp short of the edge keeps the 1.5dp ring, which reaches 0.75dp outside the
    // radius, inside the bitmap.
    canvas.drawCircle(cx, cx, cx - density, paint)
    paint.color = fg
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = 1.5f * density
    canvas.drawCircle(cx, cx, cx - density, paint)
    paint.style = Paint.Style.FILL
    paint.color = fg
    paint.isFakeBoldText = true
    paint.textAlign = Paint.Align.CENTER
    paint.textSize = 15 * density
    // Ascent is negative, so this centers the glyph box on cx. With ascent -14 and descent 4 the
    // baseline is cx + 5.
    val baseline = cx - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2f
    canvas.drawText(label, cx, baseline, paint)
    return BitmapDrawable(context.resources, bmp)
}

// A small "you are here" dot — distinct from the numbered stop pins.
private fun driverDot(context: Context, fill: Int, ring: Int): BitmapDrawable {
    val density = context.resources.displayMetrics.density
    val size = (22 * density).toInt().coerceAtLeast(1)
    val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val cx = size / 2f
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = ring
    canvas.drawCircle(cx, cx, cx - density, paint)
    paint.color = fill
    // The fill is 2.5dp smaller than the ring circle, leaving a 2.5dp ring visible.
    canvas.drawCircle(cx, cx, cx - 3.5f * density, paint)
    return BitmapDrawable(context.resources, bmp)
}

private fun baseMap(context: Context): MapView {
    val map = MapView(context)
    map.layoutParams = android.view.ViewGroup.LayoutParams(
        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
    )
    map.setTileSource(TileSourceFactory.MAPNIK)
    map.setMultiTouchControls(true)
    map.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER) // pinch-to-zoom only
    return map
}

/**
 * Route map on OpenStreetMap tiles: every stop with coordinates gets a numbered
 * pin via [Marker]s, the driver position and stops are joined with a single
 * [Polyline], and [driverLat]/[driverLng] is drawn as a small "you are here"
 * dot. The camera fits the driver's position plus all located stops whenever
 * that set of points changes. Colors come from `MaterialTheme`.
 */
@Composable
fun RouteMap(
    driverLat: Double,
    driverLng: Double,
    stops: List<RouteStop>,
    locale: String,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Runs on every recomposition and before the map view is created, so tile requests already
    // carry the user agent.
    initOsm(context)
    val cs = MaterialTheme.colorScheme
    // Capture theme colors as plain ARGB ints for the view drawing code.
    val lineColor = cs.primary.toArgb()
    val pinBg = cs.primary.toArgb()
    val pinFg = cs.onPrimary.toArgb()
    val curBg = MaterialTheme.oobaColors.onShift.toArgb()
    val curFg = MaterialTheme.oobaColors.onOnShift.toArgb()
    val dotFill = cs.secondary.toArgb()
    val dotRing = cs.onPrimary.toArgb()

    // (0, 0) means there is no driver position.
    val hasDriver = !(driverLat == 0.0 && driverLng == 0.0)

    // The factory runs once per view; the update block reruns with the newly captured values on
    // each recomposition.
    AndroidView(
        factory = { ctx ->
            baseMap(ctx).apply {
                val start = if (hasDriver) GeoPoint(driverLat, driverLng) else GeoPoint(34.5553, 69.2075) // Kabul default
                controller.setZoom(if (hasDriver) 13.0 else 11.0)
                controller.setCenter(start)
            }
        },
        modifier = modifier,
        onRelease = { it.onPause(); it.onDetach() },
        update = { map ->
            map.overlays.clear()
            val points = mutableListOf<GeoPoint>()

            if (hasDriver) {
                val p = GeoPoint(driverLat, driverLng)
                points.add(p)
                map.overlays.add(Marker(map).apply {
                    position = p
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    icon = driverDot(map.context, dotFill, dotRing)
                    infoWindow = null
                })
            }

            // Number stops by their positive sequence, falling back to list position 1..N.
            stops.forEachIndexed { i, stop ->
                if (stop.lat == 0.0 && stop.lng == 0.0) return@forEachIndexed
                val p = GeoPoint(stop.lat, stop.lng)
                points.add(p)
                // A sequence of 0 or below falls back to list position, which counts skipped stops
                // too: a stop at index 2 with sequence 0 shows "3".
                val number = Format.digits((stop.sequence.takeIf { it > 0 } ?: (i + 1)).toString(), locale)
                // Only the first list entry gets the current-stop colors; if it has no
                // coordinates, no pin gets them.
                val current = i == 0
                map.overlays.add(Marker(map).apply {
                    position = p
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                    icon = numberedPin(
                        map.context, number,
                        bg = if (current) curBg else pinBg,
                        fg = if (current) curFg else pinFg,
                    )
                    infoWindow = null
                })
            }

            if (points.size >= 2) {
                // Inserted at index 0 so the line is drawn beneath every marker.
                map.overlays.add(0, Polyline(map).apply {
                    setPoints(points)
                    outlinePaint.color = lineColor
                    // Raw pixels, not scaled by density.
                    outlinePaint.strokeWidth = 8f
                })
            }

            // Re-fit the camera only when the set of points actually changes.
            val key = points.joinToString(";") { "${it.latitude},${it.longitude}" }
            if (map.tag != key) {
                // The key is stored before the fit is queued, so later updates with the same points
                // never queue another fit.
                map.tag = key
                // The fit waits for layout, when the view has its final size for the bounding-box
                // fit (a posted fit could run first, on a zero-size view).
                map.doOnLayout {
                    if (points.size >= 2) {
                        try {
                            // The box is scaled by 1.5 and given a 96-pixel border so edge pins
                            // stay in view; false means no animation.
                            map.zoomToBoundingBox(
                                BoundingBox.fromGeoPoints(points).increaseByScale(1.5f),
                                false, 96,
                            )
                        } catch (_: Exception) {
                            // Any failure during the fit falls back to centering on the first
                            // point.
                            map.controller.setZoom(13.0)
                            map.controller.setCenter(points.first())
                        }
                    } else if (points.size == 1) {
                        // A single point has no box to fit, so it gets a fixed close zoom.
                        map.controller.setZoom(15.0)
                        map.controller.setCenter(points.first())
                    }
                }
            }
            map.invalidate()
        },
    )
}
