package pl.b4c.bania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * FrameLayout that plays its in animation when it is shown and its out animation when it is
 * hidden, so the listeners set on those animations run with every change of visibility.
 */
public class SlideFrameLayout extends FrameLayout {

	private Animation inAnimation;
	private Animation outAnimation;

	public SlideFrameLayout(Context context) {
		super(context);
	}

	public SlideFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInAnimation(Animation inAnimation) {
		this.inAnimation = inAnimation;
	}

	public void setOutAnimation(Animation outAnimation) {
		this.outAnimation = outAnimation;
	}

	@Override
	public void setVisibility(int visibility) {
		if (getVisibility() != visibility) {
			if (visibility == VISIBLE) {
				if (inAnimation != null) {
					startAnimation(inAnimation);
				}
			} else if (visibility == INVISIBLE || visibility == GONE) {
				// A hidden view that still has an animation is drawn by its parent until the
				// animation ends, so the out animation stays visible.
				if (outAnimation != null) {
					startAnimation(outAnimation);
				}
			}
		}
		super.setVisibility(visibility);
	}
}
