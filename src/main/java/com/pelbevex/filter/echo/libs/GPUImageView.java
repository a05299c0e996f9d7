/*
 * A FrameLayout that hosts a GLSurfaceView, with a GPUImage instance rendering its bitmap, Uri or
 * file through a filter, rotation and scale type. Most setters pass the change to GPUImage and
 * then request a render. An optional width-to-height ratio limits this view's measured size, and
 * outputSize forces the size of the inner surface. capture runs a pixel readback through
 * GLThreadRunner and blocks the caller until that work releases a semaphore.
 */
package com.pelbevex.filter.echo.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.IntBuffer;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GLThreadRunner;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class GPUImageView extends FrameLayout {
	private GLSurfaceView glSurfaceView;
	private GPUImageFilter filter;

	/**
	 * This is the width divided by the height; 0 means no ratio constraint.
	 */
	private float ratio = 0.0f;
	private GPUImage gpuImage;


	public static class OutputSize {
		int width;
		int height;
	}

	/**
	 * While null, the inner surface is measured normally.
	 */
	public OutputSize outputSize = null;

	public GPUImageView(Context context) {
		super(context);
		init(context, null);
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		addView(
			glSurfaceView = new OutputGLSurfaceView(context, attrs)
		);

		gpuImage = new GPUImage(getContext());
		// Attaching the surface lets GPUImage draw into it.
		gpuImage.setGLSurfaceView(glSurfaceView);
	}

	public Bitmap capture() throws InterruptedException {
		// The semaphore starts with zero permits, so acquire below waits until the readback
		// releases one.
		final Semaphore semaphore = new Semaphore(0);
		// The size comes from the surface's last measurement, so the view must already be laid
		// out.
		final int width = glSurfaceView.getMeasuredWidth(), height = glSurfaceView.getMeasuredHeight();
		final int[] pixels = new int[width * height];
		GLThreadRunner.runOnGLThread(this.gpuImage, new Runnable() {
			@Override
			public void run() {
				IntBuffer intBuffer = IntBuffer.allocate(width * height);
				GLES20.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
				int[] glPixels = intBuffer.array();
				// glReadPixels returns rows starting from the bottom, so this loop flips them
				// vertically: with height 4, GL row 0 becomes bitmap row 3.
				for(int i = 0; i < height; i++) {
					for(int j = 0; j < width; j++) {
						pixels[(height - i - 1) * width + j] = glPixels[i * width + j];
					}
				}
				semaphore.release();
			}
		});
		requestDraw();
		// Blocks the calling thread until the readback runnable releases the semaphore; throws
		// InterruptedException if the thread is interrupted while waiting.
		semaphore.acquire();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Copies the flipped pixel ints into the bitmap's memory without changing them.
		bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));

		return bitmap;
	}

	public void requestDraw() {
		this.glSurfaceView.requestRender();
	}

	public GPUImageFilter getFilter() {
		return filter;
	}

	public GPUImage getGPUImage() {
		return gpuImage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With ratio 1.5 and a 900x800 spec, 900/1.5 = 600 is below 800, so the size becomes
		// 900x600. With a 900x500 spec, the height stays 500 and the width becomes 750.
		if (this.ratio != 0.0f) {
			int newWidth;
			int newHeight;
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			if (width / this.ratio < height) {
				newWidth = width;
				newHeight = Math.round((float) width / this.ratio);
			} else {
				newHeight = height;
				newWidth = Math.round((float) height * this.ratio);
			}
			// EXACTLY makes the parent measure pass the fitted size to its children.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setFilter(final GPUImageFilter filter) {
		// The filter is stored so that getFilter can return it.
		this.filter = filter;
		gpuImage.setFilter(filter);
		requestDraw();
	}

	public void setImage(final Bitmap bitmap) {
		gpuImage.setImage(bitmap);
	}

	public void setImage(final Uri uri) {
		gpuImage.setImage(uri);
	}

	public void setImage(File file) {
		gpuImage.setImage(file);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		// Requests a new layout so the ratio takes effect in the next measure pass.
		this.glSurfaceView.requestLayout();
		this.gpuImage.requestRender();
	}

	public void setRotation(final Rotation rotation) {
		gpuImage.setRotation(rotation);
		requestDraw();
	}

	public void setScaleType(GPUImage.ScaleType scaleType) {
		gpuImage.setScaleType(scaleType);
	}

	/**
	 * The surface reads outputSize from the enclosing view each time it is measured.
	 */
	private class OutputGLSurfaceView extends GLSurfaceView {

		public OutputGLSurfaceView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Force the configured output size when one is set
			if (GPUImageView.this.outputSize != null) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(
						GPUImageView.this.outputSize.width, MeasureSpec.EXACTLY);
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						GPUImageView.this.outputSize.height, MeasureSpec.EXACTLY);
			}

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
