/*
 * Wraps a native library that finds a sheet's four corners in NV21 camera frames and turns a
 * decoded photo into a processed sheet image. detectBorders writes corners into the shared
 * borderPoints buffer, which getBorderPoints later reads, so call detection first. rectify is
 * separate: it decodes compressed image bytes and returns a ScanResult.
 */
package com.zennetix.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public final class SheetScanner
{
	private static boolean libraryLoaded = true;
	/**
	 * Four x,y pairs in corner order, filled by the native findBorders and read back by
	 * getBorderPoints.
	 */
	private float[] borderPoints = new float[8];

	static
	{
		try
		{
			System.loadLibrary("pypOcr");
			libraryLoaded = true;
		}
		catch (UnsatisfiedLinkError e)
		{
			e.printStackTrace();
			libraryLoaded = false;
		}
	}

	/**
	 * 检查上传的图片中是否存在答题卡
	 */
	public DetectResult detectBorders(byte[] imageData, int width, int height)
	{
		Bitmap bitmap = DeviceInfo.toBitmap(imageData, ImageFormat.NV21, width, height);
		Mat mat = new Mat();
		Utils.bitmapToMat(bitmap, mat);
		// Native code reaches the Mat only through its address, so release must wait until this
		// call returns.
		boolean found = findBorders(mat.getNativeObjAddr(), borderPoints);
		mat.release();
		if (found)
		{
			return DetectResult.OK;
		}
		else
		{
			return DetectResult.ERROR_NOTHING_DETECTED;
		}
	}

	/**
	 * 获取答题卡的四个角的坐标
	 */
	public List<PointF> getBorderPoints()
	{
		// Zeros in the first three slots mean nothing was found yet, as on a fresh instance,
		// giving an empty list.
		if (borderPoints[0] == 0f && borderPoints[1] == 0f && borderPoints[2] == 0f) return new ArrayList<PointF>();
		List<PointF> result = new ArrayList<PointF>();
		result.add(new PointF(borderPoints[0], borderPoints[1]));
		result.add(new PointF(borderPoints[2], borderPoints[3]));
		result.add(new PointF(borderPoints[4], borderPoints[5]));
		result.add(new PointF(borderPoints[6], borderPoints[7]));
		return result;
	}

	/**
	 * 获取处理后的答题卡图片
	 */
	public ScanResult rectify(byte[] imageDataFromCamera, float targetWidth, float targetHeight, List<PointF> imageRect)
	{
		Bitmap original = BitmapFactory.decodeByteArray(imageDataFromCamera, 0, imageDataFromCamera.length);
		Mat input = new Mat();
		Mat output = new Mat();
		Utils.bitmapToMat(original, input);
		// Zero means native processing failed; 1 means an upright result; any other nonzero value
		// means it was rotated.
		int result = getImage(input.getNativeObjAddr(), output.getNativeObjAddr());
		ScanResult wrapper = new ScanResult();
		input.release();
		if (result != 0)
		{
			// An output taller than wide is discarded, and the original bitmap is returned flagged
			// as rotated.
			if (output.cols() < output.rows())
			{
				wrapper.rotated = true;
				wrapper.bitmap = original;
				output.release();
				return wrapper;
			}
			if (result == 1)
				wrapper.rotated = false;
			else
				wrapper.rotated = true;
			wrapper.bitmap = Bitmap.createBitmap(output.cols(), output.rows(), Bitmap.Config.ARGB_8888);
			Utils.matToBitmap(output, wrapper.bitmap);
		}
		else
		{
			// On failure the undecorated original comes back, also flagged rotated.
			wrapper.rotated = true;
			wrapper.bitmap = original;
		}
		output.release();

		return wrapper;
	}

	public static class ScanResult
	{
		public boolean rotated;
		public Bitmap bitmap;
	}

	private native boolean findBorders(long matAddrRgba, float[] buffer);

	private native int getImage(long matAddrInput, long matAddrResult);
}
