/*
 * create builds a new filter instance on each call, chosen by a switch on the tag. Most cases are
 * a single library filter with a fixed strength. Case 14 sets a custom tone curve, and case 17
 * chains two filters in a group. No case reads the context.
 */
package com.pelbevex.filter.echo.libs;

import android.content.Context;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Maps the position of a filter thumbnail (style_filter1 to 18, so 0 to 17) to its filter. None of
 * them needs a file; any other position gives null.
 */
public class FilterFactory {

	public static GPUImageFilter create(Context context, int tag) {
		switch (tag) {
			case 0:
				// The base filter passes the image through unchanged.
				return new GPUImageFilter();
			case 1:
				return new GPUImageSepiaToneFilter();
			case 2:
				return new GPUImageGrayscaleFilter();
			case 3:
				// Contrast above the neutral 1.0 strengthens the image. Case 5 raises saturation
				// above 1.0 in the same way.
				return new GPUImageContrastFilter(1.5f);
			case 4:
				// Brightness and exposure are neutral at 0, so cases 4 and 9 lighten the image.
				return new GPUImageBrightnessFilter(0.15f);
			case 5:
				return new GPUImageSaturationFilter(1.6f);
			case 6:
				return new GPUImageVignetteFilter();
			case 7:
				// warm: a higher temperature than the neutral 5000
				return new GPUImageWhiteBalanceFilter(6500f, 0f);
			case 8:
				// A temperature below case 7's gives the cool counterpart.
				return new GPUImageWhiteBalanceFilter(4000f, 0f);
			case 9:
				return new GPUImageExposureFilter(0.4f);
			case 10:
				// Gamma is neutral at 1.0.
				return new GPUImageGammaFilter(1.4f);
			case 11:
				// Shifts the hue by 90 degrees.
				return new GPUImageHueFilter(90f);
			case 12:
				return new GPUImageMonochromeFilter();
			case 13:
				// The arguments are shadows, then highlights.
				return new GPUImageHighlightShadowFilter(0.3f, 0.8f);
			case 14:
				GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
				// This is an S curve that adds contrast: 0.3 maps to 0.2 and 0.7 maps to 0.8, with
				// the ends fixed.
				curve.setRgbCompositeControlPoints(new PointF[]{
						new PointF(0f, 0f), new PointF(0.3f, 0.2f), new PointF(0.7f, 0.8f), new PointF(1f, 1f)});
				return curve;
			case 15:
				// Six levels per colour channel.
				return new GPUImagePosterizeFilter(6);
			case 16:
				return new GPUImageSharpenFilter(1f);
			case 17:
				// The group applies its filters in list order, sepia first and then the vignette.
				return new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(new GPUImageSepiaToneFilter(), new GPUImageVignetteFilter()));
			default:
				// Callers must handle null for tags outside 0 to 17.
				return null;
		}
	}
}
