/*
 * An ImageView with a black background and fit-centre scaling that attaches a MatrixTouchListener
 * and a GestureDetector driven by MatrixGestureListener. Each new bitmap copies the current image
 * matrix into drawMatrix and derives base scale values from it.
 */
package com.lansadex.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

public class MatrixImageView extends ImageView {
	
	float baseScaleX, baseScaleY;
	Matrix drawMatrix = new Matrix();
	GestureDetector gestureDetector;
	
	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MatrixTouchListener touchListener = new MatrixTouchListener(this);
		setOnTouchListener(touchListener);  
        gestureDetector = new GestureDetector(getContext(), new MatrixGestureListener(this, touchListener));
		setBackgroundColor(Color.BLACK);
		setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		 super.setImageBitmap(bm);
		
		drawMatrix.set(getImageMatrix());
        float[] values = new float[9];
        drawMatrix.getValues(values);
        // View width divided by the x scale; a width of 1080 at scale 1.5 gives 720.
        baseScaleX = getWidth() / values[Matrix.MSCALE_X];
        // Removes the top and bottom bands (twice the y translation) before dividing; height 1920,
        // translation 360 and scale 1.5 give (1920-720)/1.5 = 800.
        baseScaleY = (getHeight() - (values[Matrix.MTRANS_Y] * 2.0f)) / values[Matrix.MSCALE_Y];
	}

}
