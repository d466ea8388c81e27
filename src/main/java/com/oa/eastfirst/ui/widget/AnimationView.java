package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 下拉时新闻列表上方的"水滴"动画。上部 pullHeight 高的一段是顶部栏颜色 (aniBackColor)，
 * 再往下拉出的 deltaHeight 以内，顶部栏颜色随手指位置向下鼓出一条贝塞尔曲线，曲线以下是
 * 页面颜色 (aniForeColor)。高度由调用方通过 LayoutParams 设置。
 */
public class AnimationView extends View {
	private Paint backPaint;
	private Paint forePaint;
	private Path path;
	private int pullHeight;
	private int deltaHeight;
	private int radius = 1;
	// 手指横向位置占宽度的比例，0 到 1
	private float widthOffset = 0.5f;

	public AnimationView(Context context) {
		super(context);
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setStyle(Paint.Style.FILL);
		forePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		forePaint.setStyle(Paint.Style.FILL);
		path = new Path();
	}

	public void setAniBackColor(int color) {
		backPaint.setColor(color);
		invalidate();
	}

	public void setAniForeColor(int color) {
		forePaint.setColor(color);
		invalidate();
	}

	/**
	 * 两个值都以 dp 计：pullHeight 是顶部栏部分的高度，deltaHeight 是曲线最多能鼓出的高度。
	 */
	public void setPullSize(int pullHeightDp, int deltaHeightDp) {
		float density = getResources().getDisplayMetrics().density;
		this.pullHeight = (int) (pullHeightDp * density + 0.5f);
		this.deltaHeight = (int) (deltaHeightDp * density + 0.5f);
		requestLayout();
	}

	/**
	 * 曲线两侧控制点离手指的距离，以四分之一宽度为单位。
	 */
	public void setRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	public void setWidthOffset(float widthOffset) {
		this.widthOffset = Math.max(0f, Math.min(1f, widthOffset));
		invalidate();
	}

	public int getPullHeight() {
		return pullHeight;
	}

	public int getDeltaHeight() {
		return deltaHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		canvas.drawRect(0, 0, width, height, forePaint);
		if (height <= pullHeight) {
			canvas.drawRect(0, 0, width, height, backPaint);
			return;
		}
		// 鼓出的高度不超过 deltaHeight；二次贝塞尔曲线的顶点在控制点与端点连线的中点，所以控制点取两倍
		float bulge = Math.min(height - pullHeight, deltaHeight);
		float centerX = width * widthOffset;
		float spread = width / 4f * radius;
		path.reset();
		path.moveTo(0, 0);
		path.lineTo(0, pullHeight);
		path.lineTo(Math.max(0, centerX - spread), pullHeight);
		path.quadTo(centerX, pullHeight + bulge * 2, Math.min(width, centerX + spread), pullHeight);
		path.lineTo(width, pullHeight);
		path.lineTo(width, 0);
		path.close();
		canvas.drawPath(path, backPaint);
	}
}
