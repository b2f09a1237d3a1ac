/*
 * Extension helpers for Android views that cover visibility state, padding, delayed posting,
 * bitmap capture with an out-of-memory retry, layout callbacks, a multi-click listener and
 * on-screen visibility tracking. Visibility tracking keeps the last reported state in a view tag
 * and re-checks it on global layout, scroll, window focus and hierarchy changes. Every listener it
 * registers is handed to an attach-state listener.
 */
package app.ui.visibility

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.annotation.Px
import androidx.core.view.ViewCompat

// Click state shared by every view using setDebouncedClickListener
var clickCount = 0
var lastClickTime = 0L
/**
 * True only when the view is attached, VISIBLE, and some part of it is not clipped, since
 * getLocalVisibleRect returns false for a fully clipped or off-screen view.
 */
val View.isDisplayed: Boolean
	get() = ViewCompat.isAttachedToWindow(this) && isVisible && getLocalVisibleRect(Rect())
val View.isGone: Boolean
	get() = visibility == View.GONE

val View.isInvisible: Boolean
	get() = visibility == View.INVISIBLE

val View.isVisible: Boolean
	get() = visibility == View.VISIBLE

fun View.makeGone() {
	visibility = View.GONE
}

/**
 * True gives GONE rather than INVISIBLE; false gives VISIBLE.
 */
fun View.makeGoneOrVisible(invisible: Boolean) {
	if (invisible) makeGone() else makeVisible()
}

fun View.makeInvisible() {
	visibility = View.INVISIBLE
}

fun View.makeInvisibleOrVisible(invisible: Boolean) {
	if (invisible) makeInvisible() else makeVisible()
}

fun View.makeVisible() {
	visibility = View.VISIBLE
}

fun View.makeVisibleOrGone(visible: Boolean) {
	if (visible) makeVisible() else makeGone()
}

fun View.postDelayed(delayMillis: Long, action: () -> Unit): Runnable =
	DelayedAction(action).also { postDelayed(it, delayMillis) }

fun View.setPaddingAll(@Px padding: Int) {
	setPadding(padding, padding, padding, padding)
}

/**
 * A GONE or INVISIBLE view becomes VISIBLE; a visible one becomes GONE, or INVISIBLE when
 * makeGoneOnly is false.
 */
fun View.toggleVisibility(makeGoneOnly: Boolean = true) {
	if (isVisible) {
		if (makeGoneOnly) makeGone() else makeInvisible()
	} else makeVisible()
}

/**
 * shouldShow wins over setGoneOnly, which only chooses between GONE and INVISIBLE.
 */
fun View.updateVisibility(shouldShow: Boolean, setGoneOnly: Boolean = true) {
	when {
		shouldShow -> makeVisible()
		setGoneOnly -> makeGone()
		else -> makeInvisible()
	}
}

@Deprecated("use View.drawToBitmap()")
fun View.drawToBitmap(scale: Float = 1f, bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap? {
	// An ImageView showing a BitmapDrawable returns that drawable's bitmap, so scale and
	// bitmapConfig are ignored.
	if (this is ImageView && drawable is BitmapDrawable) {
		return (drawable as BitmapDrawable).bitmap
	}

	clearFocus()

	// A 200x100 view at scale 0.5 gives a 100x50 bitmap; retries = 1 allows one more attempt after
	// a GC.
	val bitmap = createBitmapWithRetry(
		(width * scale).toInt(),
		(height * scale).toInt(),
		bitmapConfig,
		retries = 1
	)
	bitmap?.let {
		Canvas().apply {
			setBitmap(it)
			save()
			// The white fill comes first, so transparent parts of the view come out white; scaling
			// the canvas fits the full-size view into the smaller bitmap.
			drawColor(Color.WHITE)
			scale(scale, scale)
			this@drawToBitmap.draw(this)
			restore()
			setBitmap(null)
		}
	}
	return bitmap
}

/**
 * Only OutOfMemoryError is caught. Each retry runs System.gc() and recurses with one fewer retry,
 * so retries = 1 makes at most two createBitmap calls, and 0 makes one call before returning null.
 */
fun createBitmapWithRetry(width: Int, height: Int, config: Bitmap.Config, retries: Int): Bitmap? {
	return try {
		Bitmap.createBitmap(width, height, config)
	} catch (e: OutOfMemoryError) {
		e.printStackTrace()
		if (retries > 0) {
			System.gc()
			createBitmapWithRetry(width, height, config, retries - 1)
		} else null
	}
}

fun View.doOnGlobalLayout(callback: () -> Unit) {
	viewTreeObserver.apply {
		addOnGlobalLayoutListener(OneShotLayoutListener(this@doOnGlobalLayout, callback))
	}
}

fun View.doOnGlobalLayoutWithView(callback: (View) -> Unit) {
	viewTreeObserver.addOnGlobalLayoutListener(ViewGlobalLayoutListener(this, callback))
}

typealias VisibilityChangeCallback = (view: View, isVisible: Boolean) -> Unit

private fun runVisibilityCheck(checkVisibility: () -> Unit) {
	checkVisibility()
}

/**
 * With window focus, block runs only when the displayed state differs from the stored tag. On
 * losing focus it reports false once, and only if true was last reported.
 */
private fun checkVisibilityChange(
	view: View,
	key: Int,
	block: VisibilityChangeCallback,
	hasWindowFocus: Boolean
) {
	val prevVisibility = view.getTag(key) as? Boolean
	val currentVisibility = view.isDisplayed
	when {
		hasWindowFocus -> {
			if (prevVisibility != currentVisibility) {
				block(view, currentVisibility)
				view.setTag(key, currentVisibility)
			}
		}

		prevVisibility == true -> {
			block(view, false)
			view.setTag(key, false)
		}
	}
}

// Runs action after requiredClicks clicks; a pause longer than debounceTime restarts the count
fun View.setDebouncedClickListener(
	requiredClicks: Int = 1,
	debounceTime: Long = DateUtils.SECOND_IN_MILLIS,
	action: () -> Unit
) {
	setOnClickListener {
		val currentTime = System.currentTimeMillis()
		// With debounceTime 1000 and requiredClicks 3, clicks at 0, 400 and 800 ms fire on the
		// third. A gap over 1000 ms restarts the count at 1. A lastClickTime of 0 marks no
		// sequence in progress.
		if (lastClickTime != 0L && (currentTime - lastClickTime) > debounceTime) {
			clickCount = 0
		}
		clickCount++
		lastClickTime = currentTime
		if (clickCount == requiredClicks) {
			clickCount = 0
			lastClickTime = 0
			action()
		}
	}
}

// Calls block whenever the view's on-screen visibility changes; listeners are registered only once per view
fun View.onVisibilityChange(
	viewGroups: List<ViewGroup> = listOf(),
	keepCalling: Boolean = true,
	block: VisibilityChangeCallback
) {
	val hashCode = "KEY_VISIBILITY".hashCode()
	val isSetKey = "KEY_HAS_LISTENER".hashCode()

	// A second call on the same view returns here, so its block is never registered.
	if (getTag(isSetKey) == true) {
		return
	}

	val checkVisibility: () -> Unit = {
		val prevVisibility = getTag(hashCode) as? Boolean
		val currentVisibility = isDisplayed
		when {
			// The first check reports only a visible state; a view that starts hidden gives no
			// initial false.
			prevVisibility == null -> {
				if (currentVisibility) {
					block(this, true)
					setTag(hashCode, true)
				}
			}

			prevVisibility != currentVisibility -> {
				block(this, currentVisibility)
				setTag(hashCode, currentVisibility)
			}
		}
	}

	val listener = VisibilityLayoutListener(
		visibilityCallback = block,
		view = this,
		hashCode = hashCode,
		checkVisibility = checkVisibility
	)

	// setOnHierarchyChangeListener replaces any listener each group already had.
	viewGroups.forEachIndexed { index, viewGroup ->
		viewGroup.setOnHierarchyChangeListener(HierarchyChangeListener(listener))
	}

	viewTreeObserver.addOnGlobalLayoutListener(listener)

	var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
	// With keepCalling false, scrolling is not watched and scrollListener is passed on as null.
	if (keepCalling) {
		scrollListener = ViewTreeObserver.OnScrollChangedListener {
			runVisibilityCheck(checkVisibility)
		}
		viewTreeObserver.addOnScrollChangedListener(scrollListener)
	}

	// Focus changes use checkVisibilityChange, so losing focus reports false even while the view
	// is still displayed.
	val focusChangeListener = ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
		checkVisibilityChange(this, hashCode, block, hasFocus)
	}
	viewTreeObserver.addOnWindowFocusChangeListener(focusChangeListener)

	addOnAttachStateChangeListener(
		AttachStateChangeListener(
			view = this,
			layoutListener = listener,
			focusChangeListener = focusChangeListener,
			scrollListener = scrollListener,
			viewGroups = viewGroups
		)
	)
	setTag(isSetKey, true)
}
