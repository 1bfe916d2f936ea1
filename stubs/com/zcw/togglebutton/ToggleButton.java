package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * zcw ToggleButton（开关控件）的替代品：点一下在开和关之间切换，并回调 OnToggleChanged。
 * 开为绿色，关为灰色，白色圆点在右边表示开。
 */
public class ToggleButton extends View {
	private boolean mToggleOn;
	private OnToggleChanged mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	/**
	 * Toggling happens here, so setOnClickListener cannot replace it, unlike the library, which
	 * toggles from its own click listener.
	 */
	@Override
	public boolean performClick() {
		mToggleOn = !mToggleOn;
		invalidate();
		if (mListener != null) {
			mListener.onToggle(mToggleOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		mPaint.setColor(mToggleOn ? Color.parseColor("#4ebb7f") : Color.parseColor("#cccccc"));
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mToggleOn ? w - r : r, r, r - 2, mPaint);
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
