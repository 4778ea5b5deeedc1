/*
 * Turns pinch and drag gestures into a scale and a translation that can be used to draw content
 * and to map touches back onto it. The scale listener multiplies and clamps the zoom, and the move
 * listener adds finger movement to a focus point. Both listeners invalidate the view so it
 * redraws. The scaled half-size is recomputed on resize, on every touch and in createMatrix. The
 * translation is always the focus minus that half-size, so the scaled content's center sits at the
 * focus and zooming happens around it. getTouchCoordinate applies the inverse of the matrix that
 * createMatrix builds.
 */
package sudoku.neo.ui.views

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.almeros.android.multitouch.MoveGestureDetector
import kotlin.math.max
import kotlin.math.min

open class GestureDetectorView(context: Context) : View(context) {

    private val mScaleDetector: ScaleGestureDetector = ScaleGestureDetector(context, ScaleListener())
    private val mMoveDetector: MoveGestureDetector = MoveGestureDetector(context, MoveListener())

    /**
     * Zoom level, starting at 1 and kept within 0.8 to 4 by onScale.
     */
    private var mScaleFactor: Float = 1f
    private var mFocusX: Float = 0f
    private var mFocusY: Float = 0f
    /**
     * Half of the scaled content size. At scale 1, with the focus still at the view center, the
     * translation is zero.
     */
    private var scaleImageCenterX: Float = 0f
    private var scaleImageCenterY: Float = 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        scaleImageCenterX = width * mScaleFactor / 2
        scaleImageCenterY = height * mScaleFactor / 2
        // Resetting the focus to the scaled center cancels any drag, so the translation is zero
        // after a resize.
        mFocusX = scaleImageCenterX
        mFocusY = scaleImageCenterY
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Example: a zoom of 3 times a gesture factor of 1.5 gives 4.5, which the next line
            // clamps to 4.
            mScaleFactor *= detector.scaleFactor

            // Don't let the object get too small or too large.
            mScaleFactor = max(0.8f, min(mScaleFactor, 4.0f))

            invalidate()
            return true
        }
    }


    inner class MoveListener : MoveGestureDetector.SimpleOnMoveGestureListener() {
        override fun onMove(detector: MoveGestureDetector): Boolean {
            // Movement of the gesture focus since the last event, added so the content follows the
            // fingers.
            val d = detector.focusDelta
            mFocusX += d.x
            mFocusY += d.y

            invalidate()
            return true
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Let the scale and move detectors inspect all events.
        mScaleDetector.onTouchEvent(event)
        mMoveDetector.onTouchEvent(event)

        // Refreshes the half-size after a scale change while the focus stays fixed.
        scaleImageCenterX = width * mScaleFactor / 2
        scaleImageCenterY = height * mScaleFactor / 2

        // Consuming every event keeps the rest of each gesture flowing to the detectors.
        return true
    }


    fun getScaleFactor(): Float{
        return mScaleFactor
    }

    fun getTranslateFactor(): PointF{
        return PointF(mFocusX - scaleImageCenterX, mFocusY - scaleImageCenterY)
    }

    fun getCenterFactor(): PointF{
        return PointF(scaleImageCenterX, scaleImageCenterY)
    }

    fun getTouchCoordinate(event: MotionEvent): PointF{
        // Inverts screen = content × scale + focus − center. Example: width 400 at scale 2 gives
        // center 400; with focus 400, touch x 300 maps to (300 − 400 + 400) / 2 = 150.
        val x: Float = (event.x - mFocusX + scaleImageCenterX) / mScaleFactor
        val y: Float = (event.y - mFocusY + scaleImageCenterY) / mScaleFactor

        return PointF(x, y)
    }

    fun createMatrix(): Matrix{
        scaleImageCenterX = width * mScaleFactor / 2
        scaleImageCenterY = height * mScaleFactor / 2

        val matrix = Matrix()
        matrix.reset()
        // Scaling comes before translating, so the translation is applied in unscaled screen
        // pixels.
        matrix.postScale(mScaleFactor, mScaleFactor)
        matrix.postTranslate(mFocusX - scaleImageCenterX, mFocusY - scaleImageCenterY)

        return matrix
    }
}
