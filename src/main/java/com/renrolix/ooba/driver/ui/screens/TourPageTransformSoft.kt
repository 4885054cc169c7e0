package com.renrolix.ooba.driver.ui.screens

import androidx.compose.ui.graphics.GraphicsLayerScope

// Fades the page with its offset and, unless motion is reduced, shifts it by a share of its width.
internal class TourPageTransformSoft(
    private val reduceMotion: Boolean,
    private val pageOffset: Float,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        if (!reduceMotion) {
            // An offset of 0.5 on a 1000 px wide page shifts it 70 px.
            graphicsLayer.translationX = pageOffset * graphicsLayer.size.width * 0.14f
        }
        // An offset of 1 gives alpha 0.5, and an offset of 2 or more gives 0.
        graphicsLayer.alpha = 1f - (kotlin.math.abs(pageOffset) * 0.5f).coerceIn(0f, 1f)
    }
}
