/*
 * Stateless OpenCV helpers for the crop tools. They scale a Mat into a bitmap and estimate card
 * corners from edge lines and their intersections. They also load an image file as RGB,
 * perspective-warp a quadrilateral into a rectangle, and convert a Mat to a Bitmap. warpCrop and
 * matToBitmap are the pieces CropModel and CropTask use to produce cropped output.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class CropUtils {
	private static double distance(double x0, double y0, double x1, double y1) {
		return Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
	}
	
	/**
	 * Fits the Mat within maxWidthHeight on its longer side, keeping the aspect ratio. Example:
	 * 4000 by 3000 with limit 1000 gives f = 1.333 and 1000 by 750; 3000 by 4000 gives 750 by
	 * 1000. Square Mats take the height branch.
	 */
	public static Bitmap toScaledBitmap(Mat mat, int maxWidthHeight) {
		if(mat == null) throw new NullPointerException("mat");
		
		int width = mat.cols();
		int height = mat.rows();
		float f = (float)width / (float)height;
		
		if(width > height) {
			if(width > maxWidthHeight) {
				width = maxWidthHeight;
				height = (int) ((float) maxWidthHeight / f);
			}
		}
		else {
			if(height > maxWidthHeight) {
				width = (int) ((float) maxWidthHeight * f);
				height = maxWidthHeight;
			}
		}
		
		Bitmap retBitmap = null;
		// Sizes are equal only when no scaling was needed, so the Mat is converted without
		// resizing.
		if(mat.cols() == width && mat.rows() == height) {
			retBitmap = matToBitmap(mat);
		} else {
			Mat mRgb = new Mat();
			Size s = new Size(width, height);
			Imgproc.resize(mat, mRgb, s);
			retBitmap = matToBitmap(mRgb);
		}
		return retBitmap;
	}
	
	/**
	 * Intersects the infinite lines through (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4), so the point may
	 * lie outside both segments. Example: the x axis through (0,0) and (1,0) and the vertical
	 * through (2,-1) and (2,1) give denominator 2 and meet at (2, 0).
	 */
	private static PointF intersectLines(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		float denominator = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
		
		// A zero denominator means parallel or identical lines, reported as null.
		if (denominator != 0) {
			PointF result = new PointF();
			
			// x = ( (x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4) ) / ( (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4) )
			result.x = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2) * (x3 * y4 - y3 * x4)) / denominator;
			// y = ( (x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4) ) / ( (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4) )
			result.y = ((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2) * (x3 * y4 - y3 * x4)) / denominator;
			
			return result;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Estimates one card corner per image quadrant. Canny finds edges on a grey copy,
	 * probabilistic Hough turns them into line segments, and every pair of lines is intersected,
	 * n(n-1)/2 pairs for n lines. Each intersection inside the image, edges included, is placed in
	 * a quadrant by comparison with the centre and kept if it is closest so far to that quadrant's
	 * image corner. The list holds top-left, bottom-left, top-right, bottom-right; a quadrant with
	 * no intersection keeps (-1, -1).
	 */
	public static List findCropCorners(Mat image) {
		if(image == null) throw new NullPointerException("image");

		int width = image.cols();
		int height = image.rows();
		
		Mat gImage = new Mat();
		Imgproc.cvtColor(image, gImage, Imgproc.COLOR_BGR2GRAY);
		Imgproc.Canny(gImage, gImage, 100, 100);
		
		Mat lines = new Mat(); // hold all lines
		// The lines are read below as N rows of one entry holding x1,y1,x2,y2.
		Imgproc.HoughLinesP(gImage, lines, 1, Math.PI / 180, 120, 70, 20);
		
		// Integer division: a 101-pixel-wide image has centre x 50, and points whose x equals the
		// centre fall in the right half.
		PointF center = new PointF(width / 2, height / 2);
		
		PointF c00 = new PointF(-1,-1);
		PointF c10 = new PointF(-1,-1);
		PointF c01 = new PointF(-1,-1);
		PointF c11 = new PointF(-1,-1);
		
		// Start far above any in-image distance so the first qualifying point in each quadrant is
		// taken.
		double min00 = Integer.MAX_VALUE;
		double min10 = Integer.MAX_VALUE;
		double min01 = Integer.MAX_VALUE;
		double min11 = Integer.MAX_VALUE;
		
		for(int i = 0;i < lines.rows();i++) {
			for(int k = i+1; k < lines.rows();k++) {
				PointF p = intersectLines(
						(float)lines.get(i, 0)[0], (float)lines.get(i, 0)[1], (float)lines.get(i, 0)[2], (float)lines.get(i, 0)[3],
						(float)lines.get(k, 0)[0], (float)lines.get(k, 0)[1], (float)lines.get(k, 0)[2], (float)lines.get(k, 0)[3]);
				
				if(p != null && p.x >= 0 && p.x <= width && p.y >= 0 && p.y <= height) {
					if(p.x < center.x) {
						if(p.y < center.y) {
							double d = distance(p.x, p.y, 0, 0);
							if(d < min00) {
								min00 = d;
								c00 = p;
							}
                        }
                        else {
                        	double d = distance(p.x, p.y, 0, height);
                			if(d < min01) {
                				min01 = d;
                				c01 = p;
                			}
                        }
                    }
                    else {
                    	if(p.y < center.y) {
                			double d = distance(p.x, p.y, width, 0);
                			if(d < min10) {
                				min10 = d;
                				c10 = p;
                			}
                        }
                        else {
                			double d = distance(p.x, p.y, width, height);
                			if(d < min11) {
                				min11 = d;
                				c11 = p;
                			}
                        }
                    }
                }
            }
        }
		
		List result = new ArrayList();
		result.add(c00);
		result.add(c01);
		result.add(c10);
		result.add(c11);
		return result;
	}

	/**
	 * imread yields BGR channel order, so the Mat is converted in place to RGB.
	 */
	public static Mat loadMat(String filename) {
		Mat mat = Imgcodecs.imread(filename);
		Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGB);
		
		return mat;
	}
	
	/**
	 * Builds a perspective transform from the four given points, in image pixel coordinates, to
	 * the corners of a width by height output and warps image into it; returns null only for a
	 * null image.
	 */
	public static Mat warpCrop(Mat image, PointF topleft, PointF topright, PointF bottomright, PointF bottomleft, int width, int height) {
		if(image == null) return null;
		
		Mat result = Mat.zeros(height, width, CvType.CV_8UC3);
		
		
		org.opencv.core.Point[] p = new org.opencv.core.Point[4];
		p[0] = new org.opencv.core.Point(0, 0);
		p[1] = new org.opencv.core.Point(result.cols(), 0);
		p[2] = new org.opencv.core.Point(result.cols(), result.rows());
		p[3] = new org.opencv.core.Point(0, result.rows());
		
		Mat point = new Mat(4,1,CvType.CV_32FC2);
		point.put(0, 0, 
				topleft.x, topleft.y,
				bottomright.x, bottomright.y,
				bottomleft.x, bottomleft.y,
				topright.x, topright.y);
		
		Mat point2 = new Mat(4,1,CvType.CV_32FC2);
		point2.put(0, 0, 
				p[0].x, p[0].y,
				p[1].x, p[1].y,
				p[2].x, p[2].y,
				p[3].x, p[3].y);
		
		// The output size comes from result, so width and height fix the cropped Mat's size.
		Imgproc.warpPerspective(image, result, Imgproc.getPerspectiveTransform(point, point2), result.size());
		
		return result;
	}
	
	/**
	 * Allocates an ARGB_8888 bitmap of the Mat's size and copies the pixels in through OpenCV's
	 * Utils.
	 */
	public static Bitmap matToBitmap(Mat mat) {
		if(mat == null) throw new NullPointerException("mat");
		
		Bitmap img =  Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(mat, img);
		return img;
	}
}
