/*
 * Image view that clips its drawing to the oval fitting inside its padding, so the picture shows
 * through an ellipse and the corners stay transparent. The oval is rebuilt from the current size
 * and padding on every draw, so resizing needs no extra handling. Save and restoreToCount keep the
 * clip from leaking into later drawing on the same canvas.
 */
package com.garberia.util.omeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像控件：图片只画在控件（去掉内边距）内切的椭圆里，椭圆外透明
 */
public class OvalHollowImageView extends ImageView {

	private Path ovalPath = new Path();
	private RectF ovalRect = new RectF();

	public OvalHollowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ovalRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		ovalPath.reset();
		ovalPath.addOval(ovalRect, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(ovalPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
