/*
 * Renders a text string into an offscreen bitmap as three stacked layers (shadow, stroke and
 * fill), then shows that bitmap in an image view inflated from a layout. Callers set text,
 * typeface, colorCombo, style and textSize, then call renderBitmap. Changing those properties does
 * not redraw anything by itself. The three paints are created once in init and reconfigured on
 * every render. Each render recycles the previous bitmap and replaces both the bitmap and canvas
 * fields.
 */
package ja.burhanrashid52.photoeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.DynamicLayout
import android.text.Layout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.stickify.stickermaker.R
import java.util.HashMap
import kotlin.math.roundToInt

class DecoratedTextView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val strokePaint: TextPaint
    private val shadowPaint: TextPaint
    private val fillPaint: TextPaint

    var text: CharSequence = ""
    var typeface: Typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    var colorCombo: ColorPair = ColorPair(
        ContextCompat.getColor(context, R.color.decorated_text_fill),
        Color.BLACK
    )
    var style: TextStyle = TextStyle.SHADOW
    var textSize = 300f

    var bitmap: Bitmap? = null
    var canvas: Canvas? = null

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Memoizes findViewById by id. A null result is stored, but it is looked up again on the next
     * call because a stored null is treated the same as a missing entry.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    init {
        // Inflates the layout's children into this view, which must happen before findCachedView
        // can find the image view.
        inflate(context, R.layout.view_decorated_text, this)
        strokePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            style = Paint.Style.STROKE
        }
        shadowPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            style = Paint.Style.STROKE
        }
        fillPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            style = Paint.Style.FILL
        }
    }

    /**
     * Draws the text as shadow, stroke and fill layers into a new bitmap
     * and shows it in the image view.
     */
    fun renderBitmap() {
        fillPaint.apply {
            textSize = this@DecoratedTextView.textSize
            typeface = this@DecoratedTextView.typeface
            color = colorCombo.textColor
        }
        strokePaint.apply {
            textSize = this@DecoratedTextView.textSize
            typeface = this@DecoratedTextView.typeface
            color = colorCombo.backgroundColor
        }
        shadowPaint.apply {
            textSize = this@DecoratedTextView.textSize
            typeface = this@DecoratedTextView.typeface
            color = colorCombo.textColor
        }

        // These assignments replace the colors set above. INVERTED_STROKE swaps the fill and
        // stroke colors, and the shadow paint only shows a color under DOUBLE_STROKE.
        fillPaint.color =
            if (style == TextStyle.INVERTED_STROKE) colorCombo.backgroundColor
            else colorCombo.textColor
        strokePaint.color =
            if (style == TextStyle.INVERTED_STROKE) colorCombo.textColor
            else colorCombo.backgroundColor
        shadowPaint.color =
            if (style == TextStyle.DOUBLE_STROKE) colorCombo.textColor
            else Color.TRANSPARENT

        // With textSize 300, DOUBLE_STROKE gives a stroke width of 25 and a shadow width of about
        // 42.86. The wider shadow-paint outline then shows as an outer ring around the narrower
        // stroke. Other styles use about 42.86 for the stroke.
        strokePaint.strokeWidth = if (style == TextStyle.DOUBLE_STROKE) fillPaint.textSize / 12 else fillPaint.textSize / 7
        shadowPaint.strokeWidth = fillPaint.textSize / 7

        when (style) {
            // DEFAULT hides the stroke layer and puts a small drop shadow directly under the fill.
            TextStyle.DEFAULT -> {
                strokePaint.color = Color.TRANSPARENT
                strokePaint.clearShadowLayer()
                shadowPaint.clearShadowLayer()
                fillPaint.setShadowLayer(2f, 0.0f, 2f,
                    ContextCompat.getColor(context, R.color.decorated_text_shadow))
            }
            TextStyle.DOUBLE_STROKE -> {
                fillPaint.clearShadowLayer()
                strokePaint.clearShadowLayer()
                // White stroke only when the fill is neither white nor black
                strokePaint.color = if (style == TextStyle.DOUBLE_STROKE
                    && (colorCombo.textColor != Color.WHITE) == (colorCombo.textColor != Color.BLACK))
                        Color.WHITE
                else
                    colorCombo.backgroundColor
                // Under DOUBLE_STROKE, the shadow paint draws the outer ring in the text color,
                // with a drop shadow beneath it.
                shadowPaint.setShadowLayer(2f, 0.0f, 2f,
                    ContextCompat.getColor(context, R.color.decorated_text_shadow))
            }
            TextStyle.SHADOW -> {
                fillPaint.clearShadowLayer()
                shadowPaint.clearShadowLayer()
                // Offsets the stroke's shadow 7 pixels downward in the background color, with a
                // 1-pixel blur, so the text appears to sit on a solid block edge.
                strokePaint
                    .setShadowLayer(1f, 0.0f, 7f, colorCombo.backgroundColor)
            }
            else -> {
                fillPaint.clearShadowLayer()
                strokePaint.clearShadowLayer()
                shadowPaint.clearShadowLayer()
                strokePaint.setShadowLayer(2f, 0.0f, 2f,
                    ContextCompat.getColor(context, R.color.decorated_text_shadow))
            }
        }

        // The text must be a String for this cast. The measured single-line width becomes the wrap
        // width of all three layouts, so the layers break lines identically.
        val width = fillPaint.measureText(text as String).roundToInt()
        val mTextLayout = DynamicLayout(
            text, strokePaint, width, Layout.Alignment.ALIGN_NORMAL,
            1.0f, 0.0f, true
        )
        val mTextLayout2 = DynamicLayout(
            text, shadowPaint, width, Layout.Alignment.ALIGN_NORMAL,
            1.0f, 0.0f, true
        )
        val mTextLayout3 = DynamicLayout(
            text, fillPaint, width, Layout.Alignment.ALIGN_NORMAL,
            1.0f, 0.0f, true
        )

        // Extra room for strokes that extend past the glyphs. For example, a layout height of 400
        // gives a padding of 100, so the bitmap is 500 pixels tall and the layout width plus 100
        // wide.
        val padding = mTextLayout.height / 4
        val bitmapHeight = mTextLayout.height + padding
        val bitmapWidth = mTextLayout.width + padding

        if (bitmap != null) {
            bitmap!!.recycle()
            bitmap = null
        }
        if (canvas != null) {
            canvas = null
        }

        val viewBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        bitmap = viewBitmap
        val viewCanvas = Canvas(viewBitmap)
        canvas = viewCanvas
        viewCanvas.save()
        // The paints use center alignment, so shifting the origin to half the bitmap width centers
        // each line horizontally. No vertical shift is applied, so all of the vertical padding
        // ends up below the text.
        viewCanvas.translate(bitmapWidth.toFloat() / 2, 0f)
        // The draw order is shadow, then stroke, then fill, so the fill always ends up on top of
        // the outlines.
        mTextLayout2.draw(viewCanvas)
        mTextLayout.draw(viewCanvas)
        mTextLayout3.draw(viewCanvas)
        viewCanvas.restore()
        (findCachedView(R.id.decorated_text_image) as AppCompatImageView).setImageBitmap(viewBitmap)
    }

}
