/*
 * Builds osmdroid map views for Compose screens, and treats an exact (0.0, 0.0) pair as "no
 * location". Each composable first calls initOsm, then creates its view through baseMap.
 * AssignmentMap rebuilds its view whenever a coordinate changes. DriverLocationMap keeps a single
 * view and moves its marker in the update block.
 */
package com.renrolix.ooba.driver.ui.components

import android.content.Context
import android.view.ViewGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.doOnLayout
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

/** Load the osmdroid configuration and use the package name as User-Agent. */
private fun initOsm(context: Context) {
    // Both composables call this on every recomposition, before any MapView exists, so the shared
    // osmdroid settings are loaded from private preferences before tiles are requested.
    val cfg = Configuration.getInstance()
    cfg.load(context, context.getSharedPreferences("osmdroid", Context.MODE_PRIVATE))
    // The package name is sent as the User-Agent on tile requests.
    cfg.userAgentValue = context.packageName
}

private fun baseMap(context: Context): MapView = MapView(context).apply {
    layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
    )
    setTileSource(TileSourceFactory.MAPNIK)
    setMultiTouchControls(true)
    // The built-in zoom buttons are hidden, so pinch gestures are the only way to zoom.
    zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
}

/**
 * Assignment offer map — pickup and drop-off markers plus a straight route
 * line, auto-fit to both points. Degrades to a centered view of whichever
 * single point is available; shows a wide overview when neither is.
 */
@Composable
fun AssignmentMap(
    pickupLat: Double,
    pickupLng: Double,
    dropoffLat: Double,
    dropoffLng: Double,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    initOsm(context)
    // A point is missing only when both values are exactly 0.0, so a pickup at (0.0, 12.5) still
    // counts as present.
    val hasPickup = !(pickupLat == 0.0 && pickupLng == 0.0)
    val hasDropoff = !(dropoffLat == 0.0 && dropoffLng == 0.0)
    // The colour is read here, during composition, because the factory lambda runs outside
    // composition and cannot read the theme.
    val lineColor = MaterialTheme.colorScheme.primary.toArgb()

    // The factory runs once per view, so the view is keyed on the coordinates: when they change, a
    // new view is built with its markers, line and fit at the new points.
    key(pickupLat, pickupLng, dropoffLat, dropoffLng) { AndroidView(
        modifier = modifier,
        factory = { ctx ->
            baseMap(ctx).apply {
                val pickup = GeoPoint(pickupLat, pickupLng)
                val dropoff = GeoPoint(dropoffLat, dropoffLng)
                if (hasPickup) {
                    overlays += Marker(this).apply {
                        position = pickup
                        // The bottom-centre anchor puts the pin's tip on the coordinate.
                        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                        title = "Pickup"
                    }
                }
                if (hasDropoff) {
                    overlays += Marker(this).apply {
                        position = dropoff
                        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM)
                        title = "Drop-off"
                    }
                }
                // The line is one straight segment between the two points, not a road route, and
                // is drawn only when both points exist.
                if (hasPickup && hasDropoff) {
                    overlays += Polyline(this).apply {
                        setPoints(listOf(pickup, dropoff))
                        outlinePaint.color = lineColor
                        outlinePaint.strokeWidth = 8f
                    }
                }
                // Defer the fit until the view has been laid out.
                doOnLayout {
                    // The branches are checked in order, so when both points exist the map fits
                    // the pair before any single-point branch is considered.
                    when {
                        hasPickup && hasDropoff -> {
                            val box = BoundingBox.fromGeoPoints(listOf(pickup, dropoff))
                            try {
                                // Scaling the box by 1.6 with an 80-pixel border keeps both
                                // markers away from the edges; any exception falls back to zoom 13
                                // centred on the drop-off.
                                zoomToBoundingBox(box.increaseByScale(1.6f), false, 80)
                            } catch (_: Exception) {
                                controller.setZoom(13.0)
                                controller.setCenter(dropoff)
                            }
                        }
                        hasDropoff -> {
                            controller.setZoom(15.0)
                            controller.setCenter(dropoff)
                        }
                        hasPickup -> {
                            controller.setZoom(15.0)
                            controller.setCenter(pickup)
                        }
                        else -> {
                            // With neither point, the map shows a fixed default centre at a wide
                            // zoom of 5.
                            controller.setZoom(5.0)
                            controller.setCenter(GeoPoint(34.5553, 69.2075))
                        }
                    }
                }
            }
        },
        onRelease = {
            it.onPause()
            it.onDetach()
        },
    ) }
}

/**
 * Driver home mini-map: single "you are here" marker, updated as the driver
 * moves. Shows a city-level Kabul view while there is no location.
 */
@Composable
fun DriverLocationMap(
    lat: Double,
    lng: Double,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    initOsm(context)
    val hasLoc = !(lat == 0.0 && lng == 0.0)

    // This view is not keyed, so the factory sees only the first coordinates; later changes reach
    // the view through update, which gets fresh lat and lng on each recomposition.
    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            baseMap(ctx).apply {
                // Before a fix, the map centres on a fixed default point at zoom 11 and shows no
                // marker.
                val point = if (hasLoc) GeoPoint(lat, lng) else GeoPoint(34.5553, 69.2075)
                controller.setZoom(if (hasLoc) 16.0 else 11.0)
                controller.setCenter(point)
                if (hasLoc) {
                    overlays += Marker(this).apply {
                        position = point
                        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                        title = "You"
                    }
                }
            }
        },
        update = { map ->
            if (hasLoc) {
                val point = GeoPoint(lat, lng)
                map.controller.animateTo(point)
                // The first Marker overlay is taken as the driver's marker; if the view started
                // without a location, the first fix adds an untitled one. When the location later
                // returns to (0.0, 0.0), update does nothing and the last marker stays.
                val existing = map.overlays.filterIsInstance<Marker>().firstOrNull()
                if (existing != null) existing.position = point
                else map.overlays += Marker(map).apply {
                    position = point
                    setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                }
                // Redraws the map so the moved marker position appears.
                map.invalidate()
            }
        },
        onRelease = {
            it.onPause()
            it.onDetach()
        },
    )
}
