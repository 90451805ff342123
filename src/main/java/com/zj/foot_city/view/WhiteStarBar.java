/*
 * onMeasure asks for five 16dp stars with quarter-star gaps, and onDraw fits the stars into
 * whatever space it is given. makeStar traces each star into the one reused Path, which is drawn
 * faint and then again in white, clipped to the filled fraction. setRating only stores the value
 * and redraws; clamping happens at draw time.
 */
package com.zj.foot_city.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five white stars showing a rating from 0 to 5; the part of the stars beyond the rating is drawn
 * faint. A rating of 3.5 fills three stars and half of the fourth.
 */
public class WhiteStarBar extends View {

	private static final int STARS = 5;

	private float rating = 0;
	private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused for every star; makeStar resets it each time, so only one outline exists at once.
	 */
	private final Path star = new Path();

	public WhiteStarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		fullPaint.setColor(0xFFFFFFFF);
		emptyPaint.setColor(0x66FFFFFF);
	}

	/** Values outside 0..5 are drawn as 0 or 5 stars. */
	public void setRating(float rating) {
		this.rating = rating;
		invalidate();
	}

	public float getRating() {
		return rating;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 16dp stars with a quarter star between them, unless the layout says otherwise.
		int size = (int) (16 * getResources().getDisplayMetrics().density);
		int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// With 16dp at density 1 this is 5*16 + 4*4 = 96px wide and 16px tall, plus padding.
		int width = resolveSize(size * STARS + size / 4 * (STARS - 1) + getPaddingLeft()
				+ getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The width holds 5 + 4/4 = 6 star widths, so 120px wide and 30px tall gives a star size
		// of min(30, 20) = 20.
		float size = Math.min(height, width / (STARS + (STARS - 1) / 4f));
		float step = size * 1.25f;
		float top = getPaddingTop() + (height - size) / 2;
		float filled = Math.max(0, Math.min(STARS, rating));
		for (int i = 0; i < STARS; i++) {
			float left = getPaddingLeft() + i * step;
			makeStar(left, top, size);
			canvas.drawPath(star, emptyPaint);
			// For a rating of 3.5, stars 0-2 get part 1, star 3 gets 0.5, and star 4 gets -0.5 and
			// stays faint.
			float part = Math.min(1, filled - i);
			if (part > 0) {
				// save and restore keep the clip from narrowing the stars drawn after this one.
				canvas.save();
				canvas.clipRect(left, top, left + size * part, top + size);
				canvas.drawPath(star, fullPaint);
				canvas.restore();
			}
		}
	}

	/** A five-pointed star in the square (left, top, size). */
	private void makeStar(float left, float top, float size) {
		star.reset();
		float cx = left + size / 2;
		float cy = top + size / 2;
		float outer = size / 2;
		// Notches sit at 0.4 of the tip radius, which sets how thin the arms are.
		float inner = outer * 0.4f;
		for (int p = 0; p < 10; p++) {
			// Ten points alternate tip and notch, 36° apart, starting straight up at -90°.
			double angle = Math.PI / 5 * p - Math.PI / 2;
			float r = p % 2 == 0 ? outer : inner;
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle));
			if (p == 0) {
				star.moveTo(x, y);
			} else {
				star.lineTo(x, y);
			}
		}
		star.close();
	}
}
