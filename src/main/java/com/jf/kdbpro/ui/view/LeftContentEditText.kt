/*
 * Draws a label inside the left edge of an EditText and moves the typed text to its right. The
 * label is read from the first attribute of the LeftContentEditText styleable at construction, or
 * set later through setLeftText. Both routes call updatePadding to widen the left padding;
 * setLeftText also calls invalidate so that onDraw paints the label again.
 */
package com.jf.kdbpro.ui.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.jf.kdbpro.R
import com.jf.kdbpro.util.DensityUtils

class LeftContentEditText : AppCompatEditText {

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, R.attr.editTextStyle)

  constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : this(
    context,
    attributeSet,
    defStyleAttr,
    0
  )

  constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attributeSet, defStyleAttr) {
    val typedArray = context.theme.obtainStyledAttributes(attributeSet, R.styleable.LeftContentEditText, defStyleAttr, defStyleRes)
    leftText = typedArray.getString(0)
    typedArray.recycle()
    updatePadding()
  }

  private val leftTextPaint by lazy {
    TextPaint().apply {
      color = ContextCompat.getColor(context, R.color.main_top_title_color)
      textSize = DensityUtils.dp2px(context, 14f).toFloat()
    }
  }

  private var leftText: String? = null

  // Left padding before any label width was added.
  private var basePaddingLeft: Int? = null

  // Moves the input text to the right of the drawn left text.
  private fun updatePadding() {
    val leftTextWidth = leftText?.let { paint.measureText(it) } ?: return
    // The padding is cached on the first call, so later label changes start from it and widths do
    // not pile up.
    val basePadding = basePaddingLeft ?: paddingLeft.also { basePaddingLeft = it }
    // With a base padding of 30, a measured width of 50.7 and the gap of 20, the left padding
    // becomes 30 + 50 + 20 = 100.
    setPadding(basePadding + leftTextWidth.toInt() + 20, paddingTop, paddingRight, paddingBottom)
  }

  override fun onDraw(canvas: Canvas?) {
    if (!leftText.isNullOrBlank() && canvas != null) {
      val leftTextX = DensityUtils.dp2px(context, 15f).toFloat()
      // The label baseline uses the EditText's textSize. With a height of 100 and a textSize of
      // 40, it is (100 - 40) / 2 + 40 - 5 = 65.
      val leftTextY = (measuredHeight - textSize) / 2 + textSize - 5
      canvas.drawText(leftText!!, leftTextX, leftTextY, leftTextPaint)
    }
    // The label is drawn first, so the EditText's own content is painted over it.
    super.onDraw(canvas)
  }

  fun setLeftText(content: String) {
    leftText = content
    this.updatePadding()
    this.invalidate()
  }
}
