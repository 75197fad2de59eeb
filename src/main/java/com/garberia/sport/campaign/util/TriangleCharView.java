/*
 * A view that ignores its width and height arguments and draws nothing of its own.
 */
package com.garberia.sport.campaign.util;

import android.content.Context;
import android.view.View;

/**
 * 三角形数据分析的坐标
 */
public class TriangleCharView extends View {

	public TriangleCharView(Context context, int width,int height) {
		super(context);
	}

	public static void main(String[] args) {
		
		
	}

}
