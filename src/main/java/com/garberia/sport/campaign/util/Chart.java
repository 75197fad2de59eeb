/*
 * Draws one bar of a chart onto a Canvas: the caller sets its height H and left edge X, then calls
 * a draw method with the bar width and the baseline y.
 */
package com.garberia.sport.campaign.util;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 一根柱子：底边在bottomY，高H，从x到x+width。高为0时不画。
 */
public class Chart {
	/**
	 * Height in canvas units above the baseline; zero or negative means nothing is drawn.
	 */
	private int H;
	private float X;

	public void setH(int h) {
		H = h;
	}

	public void setX(float x) {
		X = x;
	}

	/**
	 * 运动柱状图的柱子
	 */
	public void drawSelf(Canvas canvas, Paint paint, float width, float bottomY) {
		if (H > 0) {
			canvas.drawRect(X, bottomY - H, X + width, bottomY, paint);
		}
	}

	/**
	 * 睡眠条：相邻无间隙的矩形
	 */
	public void drawSelf2(Canvas canvas, Paint paint, float width, float bottomY) {
		if (H > 0) {
			canvas.drawRect(X, bottomY - H, X + width, bottomY, paint);
		}
	}
}
