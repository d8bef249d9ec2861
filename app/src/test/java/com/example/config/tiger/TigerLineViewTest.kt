package com.example.config.tiger

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** TigerLineView draws, in list order, the pay lines chosen; each line has its own colour. */
@RunWith(RobolectricTestRunner::class)
class TigerLineViewTest {
    /** Records the colour of every line drawn. */
    private class RecordingCanvas : Canvas() {
        val colors = mutableListOf<Int>()
        override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
            colors += paint.color
        }
    }

    private val view = TigerLineView(RuntimeEnvironment.getApplication()).apply {
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /** The colours drawn, one per line (a line of several segments counts once). */
    private fun drawn(): List<String> {
        val canvas = RecordingCanvas()
        view.draw(canvas)
        return canvas.colors.fold(listOf<Int>()) { acc, c -> if (acc.lastOrNull() == c) acc else acc + c }
            .map { String.format("#%06X", it and 0xFFFFFF) }
    }

    @Test
    fun setLineCountDrawsTheFirstLines() {
        view.setLineCount(3)
        assertEquals(listOf("#B00610", "#5DA2FB", "#72CA3F"), drawn())
        view.setLineCount(10)
        assertEquals(10, drawn().size)
        // Out of range: nothing.
        view.setLineCount(11)
        assertEquals(emptyList<String>(), drawn())
    }

    @Test
    fun setNewLinesDrawsTheChosenLinesAndClearRemovesThem() {
        view.setNewLines(arrayListOf(10, 4))
        assertEquals(listOf("#0F5B0F", "#FD76F1"), drawn())
        // An empty choice keeps the lines shown.
        view.setNewLines(arrayListOf())
        assertEquals(2, drawn().size)
        view.clear()
        assertEquals(emptyList<String>(), drawn())
    }

    @Test
    fun setNewLinesLeavesTheCallersListAlone() {
        val chosen = arrayListOf(10, 4)
        view.setNewLines(chosen)
        view.setNewLines(arrayListOf(1))
        assertEquals(listOf(10, 4), chosen)
        // The same list again, grown by one line.
        chosen.add(1)
        view.setNewLines(chosen)
        assertEquals(3, drawn().size)
    }
}
