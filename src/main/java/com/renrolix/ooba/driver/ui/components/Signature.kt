package com.renrolix.ooba.driver.ui.components

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.renrolix.ooba.driver.ui.theme.Dimens

/**
 * A pad the recipient signs on: each finished drag is handed to [onStroke] as its points, and the
 * pad's size to [onSize]. [strokes] are the ones taken so far, drawn [strokePx] wide.
 */
@Composable
fun SignaturePad(
    strokes: List<List<Offset>>,
    strokePx: Float,
    onStroke: (List<Offset>) -> Unit,
    onSize: (IntSize) -> Unit,
    modifier: Modifier = Modifier,
) {
    var current by remember { mutableStateOf<List<Offset>>(emptyList()) }
    val ink = MaterialTheme.colorScheme.onSurface
    Canvas(
        modifier
            .clip(Dimens.inputShape)
            .background(MaterialTheme.colorScheme.surface)
            .border(BorderStroke(1.dp, MaterialTheme.colorScheme.outline), Dimens.inputShape)
            .onSizeChanged(onSize)
            .pointerInput(Unit) {
                detectDragGestures(
                    onDragStart = { current = listOf(it) },
                    onDrag = { change, _ -> current = current + change.position },
                    // A drag ends one stroke; a cancelled one is dropped.
                    onDragEnd = {
                        if (current.size > 1) onStroke(current)
                        current = emptyList()
                    },
                    onDragCancel = { current = emptyList() },
                )
            },
    ) {
        (strokes + listOf(current)).filter { it.size > 1 }.forEach { points ->
            val path = Path().apply {
                moveTo(points[0].x, points[0].y)
                points.drop(1).forEach { lineTo(it.x, it.y) }
            }
            drawPath(path, ink, style = Stroke(strokePx, cap = StrokeCap.Round, join = StrokeJoin.Round))
        }
    }
}

/**
 * The signature as a [width] × [height] bitmap, black strokes on white, [strokePx] wide; null when
 * the pad was never measured (no size to draw at).
 */
fun renderSignatureBitmap(strokes: List<List<Offset>>, width: Int, height: Int, strokePx: Float): Bitmap? {
    if (width <= 0 || height <= 0) return null
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = strokePx
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    strokes.filter { it.isNotEmpty() }.forEach { points ->
        val path = android.graphics.Path().apply {
            moveTo(points[0].x, points[0].y)
            points.drop(1).forEach { lineTo(it.x, it.y) }
        }
        canvas.drawPath(path, paint)
    }
    return bitmap
}
