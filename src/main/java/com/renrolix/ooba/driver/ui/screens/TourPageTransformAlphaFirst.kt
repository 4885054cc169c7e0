package com.renrolix.ooba.driver.ui.screens

import androidx.compose.ui.graphics.GraphicsLayerScope

// Fades the page with its offset and, unless motion is reduced, shifts it by a share of its width.
internal class TourPageTransformAlphaFirst(
    private val pageOffset: Float,
    private val reduceMotion: Boolean,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        // An offset of 1 gives alpha 0.4, and about 1.67 or more gives 0.
        graphicsLayer.alpha = 1f - (kotlin.math.abs(pageOffset) * 0.6f).coerceIn(0f, 1f)
        if (!reduceMotion) {
            // An offset of 0.5 on a 1000 px wide page shifts it 160 px.
            graphicsLayer.translationX = pageOffset * graphicsLayer.size.width * 0.32f
        }
    }
}
