/*
 * Loads a native library when the class initializes, and declares one native pixel conversion.
 */
package com.pelbevex.filter.echo.libs;

public class GPUImageNativeLibrary {
	static {
		System.loadLibrary("libs-ahihi");
	}

	public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);
}
