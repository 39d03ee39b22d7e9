/*
 * Draws an HSV color picker as three nested rings around a central OK button and edits the color
 * by touch. The outer ring shows every hue. The middle 240° arc runs from full to zero saturation
 * and starts at the hue handle, and the inner 240° arc runs from full to zero value and starts at
 * the saturation handle. onDraw computes radii that onTouchEvent reuses to decide which part a
 * touch grabbed. Move events turn the touch angle back into hsv, and releasing on the center
 * reports the color to the listener.
 */
package com.elnero.marblemazewallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {
	Matrix bitmapMatrix;
	Paint huePaint;
	Paint valuePaint;
	Paint markerPaint;
	Paint shadowPaint;
	/**
	 * Hue, saturation and value, each kept in 0..1; hue is scaled to degrees only inside
	 * hsvToColor.
	 */
	float[] hsv = new float[]{0.5f, 0.5f, 0.5f};
	// 1: hue ring, 2: saturation arc, 3: value arc, 4: ok button, 5: dragged away from ok button
	int selectedPart = -1;
	OnColorSelectedListener listener;
	Shader hueShader;
	Shader arcShader;
	Bitmap handleBitmap;
	Bitmap okBitmap;
	Matrix localMatrix;

	public static interface OnColorSelectedListener {
		void onColorSelected(int color);
	}

	public ColorPicker(Context context) {
		super(context);
		init(context);
	}

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		this.listener = listener;
	}

	@SuppressLint("NewApi")
	void init(Context context) {
		// There are 36 hues 10° apart, plus a copy of the first in the last slot, so the sweep
		// closes at 0° without a seam.
		int[] rgbaColors = new int[37];
		for (int i = 0; i < 36; i++) {
			rgbaColors[i] = hsvToColor((float) i / 36.0f, 1f, 1f);
		}
		rgbaColors[rgbaColors.length - 1] = rgbaColors[0];
		hueShader = new SweepGradient(0f, 0f, rgbaColors, null);
		localMatrix = new Matrix();
		huePaint = new Paint();
		huePaint.setShader(hueShader);
		huePaint.setStyle(Style.STROKE);
		huePaint.setStrokeCap(Cap.ROUND);

		valuePaint = new Paint();
		valuePaint.setStyle(Style.STROKE);
		valuePaint.setStrokeCap(Cap.ROUND);

		markerPaint = new Paint();
		markerPaint.setStyle(Style.FILL);
		markerPaint.setStrokeCap(Cap.ROUND);

		shadowPaint = new Paint();
		shadowPaint.setStyle(Style.STROKE);
		shadowPaint.setStrokeCap(Cap.ROUND);
		shadowPaint.setColor(0x80FFFFFF);

		Options options = new BitmapFactory.Options();
		// The bitmaps keep their pixel size whatever the screen density, because onDraw scales
		// them relative to the view size instead.
		options.inScaled = false;
		handleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_picker_handle, options);
		okBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.color_picker_ok, options);
		bitmapMatrix = new Matrix();
	}

	/**
	 * Takes hue in 0..1, not degrees; for example, h = 0.5 gives a hue of 180°.
	 */
	public static int hsvToColor(float h, float s, float v) {
		return Color.HSVToColor(new float[]{h * 360f, s, v});
	}

	public int getColor() {
		return hsvToColor(hsv[0], hsv[1], hsv[2]);
	}

	/**
	 * Written by onDraw and read by onTouchEvent, so a touch before the first draw sees 0 for all
	 * three radii.
	 */
	float outerRadius;
	float middleRadius;
	float innerRadius;

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);
		// SweepGradient spreads seven colors evenly, 60° apart. After the -60° local rotation,
		// entries 1 to 5 land at 0°, 60°, 120°, 180° and 240°, giving saturation 1, 0.75, 0.5,
		// 0.25 and 0 along the drawn arc. Entries 0 and 6 repeat the end colors, so the undrawn
		// gap keeps those colors.
		int[] hsValuePreCalculatedPixels = new int[7];
		hsValuePreCalculatedPixels[0] = hsvToColor(hsv[0], 1f, 1f);
		hsValuePreCalculatedPixels[1] = hsvToColor(hsv[0], 1f, 1f);
		hsValuePreCalculatedPixels[2] = hsvToColor(hsv[0], 0.75f, 1f);
		hsValuePreCalculatedPixels[3] = hsvToColor(hsv[0], 0.5f, 1f);
		hsValuePreCalculatedPixels[4] = hsvToColor(hsv[0], 0.25f, 1f);
		hsValuePreCalculatedPixels[5] = hsvToColor(hsv[0], 0.00f, 1f);
		hsValuePreCalculatedPixels[6] = hsvToColor(hsv[0], 0.00f, 1f);

		// Same layout for the value arc, at the chosen saturation.
		int hsValueValuePreCalculatedPixels[] = new int[7];
		hsValueValuePreCalculatedPixels[0] = hsvToColor(hsv[0], hsv[1], 1f);
		hsValueValuePreCalculatedPixels[1] = hsvToColor(hsv[0], hsv[1], 1f);
		hsValueValuePreCalculatedPixels[2] = hsvToColor(hsv[0], hsv[1], 0.75f);
		hsValueValuePreCalculatedPixels[3] = hsvToColor(hsv[0], hsv[1], 0.5f);
		hsValueValuePreCalculatedPixels[4] = hsvToColor(hsv[0], hsv[1], 0.25f);
		hsValueValuePreCalculatedPixels[5] = hsvToColor(hsv[0], hsv[1], 0.00f);
		hsValueValuePreCalculatedPixels[6] = hsvToColor(hsv[0], hsv[1], 0.00f);

		final float halfWidth = getWidth() / 2f;
		final float halfHeight = getHeight() / 2f;
		final float min = Math.min(halfWidth, halfHeight);
		// A 300×300 view gives min = 150, so the radii are 132, 96 and 60.
		outerRadius = min * 0.88f;
		middleRadius = min * 0.64f;
		innerRadius = min * 0.4f;

		huePaint.setStrokeWidth(outerRadius * 0.22f);
		valuePaint.setStrokeWidth(outerRadius * 0.22f);
		shadowPaint.setStrokeWidth(outerRadius * 0.02f);
		markerPaint.setStrokeWidth(outerRadius * 0.07f);
		localMatrix.reset();
		// Rotates both arc shaders so that their 60° color stop sits at the arc's 0° start.
		localMatrix.postRotate(-60, 0f, 0f);

		canvas.save();
		canvas.translate(halfWidth, halfHeight);
		canvas.drawCircle(0f, 0f, outerRadius, huePaint);
		// From here on, angle 0 points at the chosen hue, so the hue marker and the saturation arc
		// both start at the hue handle.
		canvas.rotate(hsv[0] * 360f);

		arcShader = new SweepGradient(0f, 0f, hsValuePreCalculatedPixels, null);
		arcShader.setLocalMatrix(localMatrix);
		valuePaint.setShader(arcShader);
		markerPaint.setColor(hsvToColor(hsv[0], 1f, 1f));
		canvas.drawArc(new RectF(-middleRadius, -middleRadius, middleRadius, middleRadius), 0, 240, false, valuePaint);
		canvas.drawLine(outerRadius, 0f, middleRadius, 0f, markerPaint);

		bitmapMatrix.reset();
		bitmapMatrix.postTranslate(-handleBitmap.getWidth() / 2f, -handleBitmap.getHeight() / 2f);
		// A handle is drawn half again as large while its part is being dragged.
		if (selectedPart == 1) {
			bitmapMatrix.postScale(min * 0.006f, min * 0.006f);
		} else {
			bitmapMatrix.postScale(min * 0.004f, min * 0.004f);
		}
		bitmapMatrix.postTranslate(outerRadius, 0f);
		canvas.drawBitmap(handleBitmap, bitmapMatrix, null);

		// Saturation 1 puts the handle at the arc's start and saturation 0 at its 240° end. The
		// value arc drawn next then starts at the saturation handle.
		canvas.rotate((1 -hsv[1]) * 240f);

		arcShader = new SweepGradient(0f, 0f, hsValueValuePreCalculatedPixels, null);
		arcShader.setLocalMatrix(localMatrix);
		valuePaint.setShader(arcShader);
		markerPaint.setColor(hsvToColor(hsv[0], hsv[1], 1f));
		canvas.drawLine(middleRadius, 0f, innerRadius, 0f, markerPaint);
		canvas.drawArc(new RectF(-innerRadius, -innerRadius, innerRadius, innerRadius), 0, 240, false, valuePaint);

		bitmapMatrix.reset();
		bitmapMatrix.postTranslate(-handleBitmap.getWidth() / 2f, -handleBitmap.getHeight() / 2f);
		if (selectedPart == 2) {
			bitmapMatrix.postScale(min * 0.006f, min * 0.006f);
		} else {
			bitmapMatrix.postScale(min * 0.004f, min * 0.004f);
		}
		bitmapMatrix.postTranslate(middleRadius, 0f);
		canvas.drawBitmap(handleBitmap, bitmapMatrix, null);

		// Same rule for value. The center disc is then filled with the full chosen color.
		canvas.rotate((1 -hsv[2]) * 240f);

		markerPaint.setColor(hsvToColor(hsv[0], hsv[1], hsv[2]));
		canvas.drawLine(innerRadius, 0f, 0f, 0f, markerPaint);
		canvas.drawCircle(0f, 0f, innerRadius * 0.60f, markerPaint);

		bitmapMatrix.reset();
		bitmapMatrix.postTranslate(-handleBitmap.getWidth() / 2f, -handleBitmap.getHeight() / 2f);
		if (selectedPart == 3) {
			bitmapMatrix.postScale(min * 0.006f, min * 0.006f);
		} else {
			bitmapMatrix.postScale(min * 0.004f, min * 0.004f);
		}
		bitmapMatrix.postTranslate(innerRadius, 0f);
		canvas.drawBitmap(handleBitmap, bitmapMatrix, null);
		// Restoring first means the OK bitmap is drawn at the center without the ring rotations.
		canvas.restore();

		bitmapMatrix.reset();
		bitmapMatrix.postTranslate(-handleBitmap.getWidth() / 2f, -handleBitmap.getHeight() / 2f);
		if (selectedPart == 4) {
			bitmapMatrix.postScale(min * 0.006f, min * 0.006f);
		} else {
			bitmapMatrix.postScale(min * 0.004f, min * 0.004f);
		}
		bitmapMatrix.postTranslate(halfWidth, halfHeight);
		canvas.drawBitmap(okBitmap, bitmapMatrix, null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		localMatrix.reset();
		localMatrix.postTranslate((right - left) / 2f, (bottom - top) / 2f);
	}

	int size = 300;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's limits are ignored. View's default measuring treats AT_MOST as an exact
		// size, so the view becomes size by size pixels.
		super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final float halfWidth = getWidth() / 2f;
		final float halfHeight = getHeight() / 2f;
		final float x = event.getX() - halfWidth;
		final float y = event.getY() - halfHeight;
		final float magnitude = (float) Math.sqrt((x * x) + (y * y));

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The touch radius picks the part, using midpoints between rings as band edges. With
			// radii 132, 96 and 60, a touch beyond 145.2 selects nothing, beyond 114 the hue ring,
			// beyond 78 saturation, beyond 42 value, and anything closer the OK button.
			selectedPart = 0;
			if (magnitude > outerRadius * 1.1) {
				selectedPart = 0;
				return true;
			}
			if (magnitude > (outerRadius + middleRadius) * 0.5) {
				selectedPart = 1;
				return true;
			} else if (magnitude > (middleRadius + innerRadius) * 0.5) {
				selectedPart = 2;
				return true;
			} else if (magnitude > innerRadius * 0.7) {
				selectedPart = 3;
				return true;
			}
			invalidate();
			selectedPart = 4;
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The atan2 angle is converted to degrees and mapped into 0..360. It grows clockwise
			// on screen, the same direction as canvas.rotate.
			double angle = (Math.atan2(y, x) / Math.PI * 180);
			float rangle = (float) angle;
			if (rangle < 0) {
				rangle += 360;
			}
			switch (selectedPart) {
				case 1:
					hsv[0] = rangle / 360f;
					break;
				case 2:
					// The angle is taken relative to the arc start at the hue. For example, hue
					// 0.25 (90°) with a touch at 150° gives 60°, so saturation = 1 - 60/240 =
					// 0.75. The gap past 240° splits at 300°: below that the value pins to the arc
					// end (saturation 0), above it snaps to the start (saturation 1).
					hsv[1] = rangle - hsv[0] * 360f;
					if (hsv[1] < 0) {
						hsv[1] += 360f;
					}
					if (hsv[1] > 240f) {
						if (hsv[1] < 360f - 60f) {
							hsv[1] = 240f;
						} else {
							hsv[1] = 0;
						}
					}
					hsv[1] = 1 - (hsv[1] / 240f);
					break;
				case 3:
					// Subtracting both rotations can reach -600, so 360 may need adding twice
					// before the same clamping as saturation.
					hsv[2] = rangle - hsv[0] * 360f - (1 - hsv[1]) * 240f;
					if (hsv[2] < 0) {
						hsv[2] += 360f;
					}
					if (hsv[2] < 0) {
						hsv[2] += 360f;
					}
					if (hsv[2] > 240f) {
						if (hsv[2] < 360f - 60f) {
							hsv[2] = 240f;
						} else {
							hsv[2] = 0;
						}
					}
					hsv[2] = 1 - (hsv[2] / 240f);
					break;
				case 4:
				case 5:
					// Dragging out of the OK zone switches 4 to 5, and back again on return, so a
					// release counts only if it happens inside that zone.
					if (magnitude < innerRadius * 0.7) {
						selectedPart = 4;
					} else {
						selectedPart = 5;
					}
					break;
				default:
					return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (selectedPart == 4 && listener != null) {
				listener.onColorSelected(getColor());
			}
			// With the part reset to 0, move events until the next down reach the default branch
			// and change nothing.
			selectedPart = 0;
		} else {
			// Any other action is consumed without a redraw.
			return true;
		}
		invalidate();
		return true;
	}

	public void setColor(int color) {
		// Color.colorToHSV writes hue in degrees and the other two in 0..1, so only hue needs
		// rescaling. The new color shows on the next draw.
		Color.colorToHSV(color, hsv);
		hsv[0] /= 360f;
		// hsv[0] : hue, normalized from 0 ~ 360 to 0.0 ~ 1.0
		// hsv[1] : 0.0 ~ 1.0
		// hsv[2] : 0.0 ~ 1.0
	}

	public void setSize(int size) {
		this.size = size;
		// requestLayout makes onMeasure run again with the new size.
		requestLayout();
	}
}
