/*
 * Draws a square record button whose look depends on a shooting-mode code read from the account
 * singleton and on whether shooting is running. updateStartrecoderBt and initStartrecoderBt map
 * the mode to one of four draw types and hand the flags to setRecoderUI, which stores them and
 * requests a redraw; onDraw then picks a routine by isStart and drawType. The routines share three
 * pieces of state: currentTime counts animation frames, isInit separates a one-off transition from
 * the settled or looping look, and isClockwise picks which arc of the tick ring is whitened. They
 * also share one Paint, so each step sets the style and colour it needs before drawing.
 * Transitions chain frames by invalidating from inside onDraw, while the endless tick loops of
 * types 1 and 3 reschedule themselves every 80 ms through nextFrame.
 */
package com.brilevex.motioncamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;

/**
 * All geometry is a fraction of viewWidth, so proportions hold at any size; e.g. at 150 px the
 * settled red square spans 51 to 99 px.
 */
public class RecoderStartStopBt extends View {

	/**
	 * Style, colour and stroke width persist between calls, so every routine sets what it needs
	 * rather than relying on the previous routine's settings.
	 */
	private Paint mPait;

	/**
	 * Chooses drawStart or drawStop in onDraw; only setRecoderUI assigns it.
	 */
	private boolean isStart;
	/**
	 * Values 0 to 3 select routines; any other value matches no case and draws nothing.
	 */
	private int drawType;
	private int viewWidth;

	/**
	 * False while a transition is running; the draw routines set it true once their counter passes
	 * its limit, after which the settled look (or, for type 1 started, the tick loop) is drawn.
	 */
	private boolean isInit;

	/**
	 * Half the measured width, used as both the x and y centre and as the outer radius of the tick
	 * ring because the view is square; integer division means a 151 px width gives 75.0.
	 */
	private float centerX;
	/**
	 * Frame counter: its limit is 30 for type 0 and 60 for types 1 and 3.
	 */
	private int currentTime;
	/**
	 * Flipped each time a loop counter wraps, alternating between filling and emptying the white
	 * arc.
	 */
	private boolean isClockwise;
	/**
	 * Replaced in onMeasure by 14/150 of the width, e.g. 28 px at 300 px wide.
	 */
	private int lineLength = 14;
	// The next frame of the type 1 and type 3 loops. Only one is pending at a time, so a draw from
	// elsewhere (a focus change, a new state) does not start a second, faster chain.
	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	public RecoderStartStopBt(Context context) {
		super(context);
		init();
	}

	public RecoderStartStopBt(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecoderStartStopBt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = measureWidth(widthMeasureSpec);
		centerX = viewWidth / 2;
		// The int cast truncates, e.g. 200 px gives 18.67, stored as 18.
		lineLength = (int) (viewWidth * 14f / 150);
		// Replaces the size super.onMeasure set: the height follows the width, which every routine
		// assumes by using centerX for both axes.
		setMeasuredDimension(viewWidth, viewWidth);
	}

	/**
	 * Determines the width of this view
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		int padding = getPaddingLeft() + getPaddingRight();
		// EXACTLY returns the spec size, AT_MOST the larger of the spec size and minimum plus
		// padding (so the view takes all space offered), UNSPECIFIED the minimum plus padding;
		// e.g. AT_MOST 200 with minimum 0 and padding 10 gives 200.
		if (specMode == View.MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = getSuggestedMinimumWidth() + padding;
			if (specMode == View.MeasureSpec.AT_MOST) {
				result = Math.max(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Setting isInit here means that, before any setRecoderUI call, the defaults (type 0, not
	 * started) draw the settled frame ring and red disc rather than a transition.
	 */
	private void init() {
		mPait = new Paint();
		mPait.setAntiAlias(true);
		isInit = true;
	}

	/**
	 * Passes the caller's flags through after mapping the mode, e.g. mode "7" gives type 1. A mode
	 * outside "0" to "9" leaves drawtype at 5, which the second switch ignores, so nothing changes
	 * and no redraw is requested.
	 */
	public void updateStartrecoderBt(boolean isShootStart, boolean isStartCapture) {
		// map the current shooting mode to a button style
		int drawtype = 5;
		// A null mode makes this string switch throw NullPointerException.
		switch (MotioncameraAccount.getInstance().userInfo.getShootingModel()) {
		case "0":
			drawtype = 2;
			break;
		case "1":
		case "2":
		case "3":
		case "4":
			drawtype = 3;
			break;
		case "5":
		case "9":
			drawtype = 0;
			break;
		case "6":
		case "7":
		case "8":
			drawtype = 1;
			break;
		default:
			break;
		}
		// Only types 0 to 3 are forwarded, each case passing the same value it matched.
		switch (drawtype) {
		case 0:
			setRecoderUI(isShootStart, 0, isStartCapture);
			break;
		case 1:
			setRecoderUI(isShootStart, 1, isStartCapture);
			break;
		case 2:
			setRecoderUI(isShootStart, 2, isStartCapture);
			break;
		case 3:
			setRecoderUI(isShootStart, 3, isStartCapture);
			break;

		default:
			break;
		}
	}

	/**
	 * Same mode mapping, but it requests the stopped, settled look: isStart false and isInit true,
	 * with the counter reset to 0 and the direction clockwise.
	 */
	public void initStartrecoderBt() {
		int drawtype = 5;
		switch (MotioncameraAccount.getInstance().userInfo.getShootingModel()) {
		case "0":
			drawtype = 2;
			break;
		case "1":
		case "2":
		case "3":
		case "4":
			drawtype = 3;
			break;
		case "5":
		case "9":
			drawtype = 0;
			break;
		case "6":
		case "7":
		case "8":
			drawtype = 1;
			break;
		default:
			break;
		}
		switch (drawtype) {
		case 0:
			setRecoderUI(false, 0, true);
			break;
		case 1:
			setRecoderUI(false, 1, true);
			break;
		case 2:
			setRecoderUI(false, 2, true);
			break;
		case 3:
			setRecoderUI(false, 3, true);
			break;

		default:
			break;
		}
	}

	/**
	 * isStartCapture becomes isInit, so true shows the settled look at once and false plays a
	 * transition. The counter and direction reset when either flag is true; with both false they
	 * keep their values, so a type 1 stop that follows a loop at frame 20 runs only frames 21 to
	 * 60.
	 */
	public void setRecoderUI(boolean isShootStart, int drawType, boolean isStartCapture) {
		this.drawType = drawType;
		isInit = isStartCapture;
		isStart = isShootStart;
		if (isStartCapture) {
			currentTime = 0;
			isClockwise = true;
		} else if (isShootStart) {
			currentTime = 0;
			isClockwise = true;
		}
		invalidate();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Returning before any routine runs means a GONE view neither advances currentTime nor
		// schedules further frames.
		if( getVisibility() == View.GONE){
			return;
		}
		if (isStart) {
			drawStart(canvas);
		} else {
			drawStop(canvas);
		}
	}

	private void drawStart(Canvas canvas) {
		switch (drawType) {
		case 0:
			draw0start(canvas);
			break;
		case 1:
			draw1Start(canvas);
			break;
		// Type 2 has no animation: started, it shows a white disc of 0.34w, smaller than the 0.38w
		// disc of its stopped look.
		case 2:
			drawStopWhiteFrame(canvas);
			mPait.setStyle(Style.FILL);
			mPait.setColor(Color.WHITE);
			canvas.drawCircle(viewWidth / 2, viewWidth / 2, viewWidth * 0.34f, mPait);
			break;
		case 3:
			draw3Start(canvas);
			break;
		default:
			break;
		}
	}

	private void drawStop(Canvas canvas) {
		switch (drawType) {
		case 0:
			draw0Stop(canvas);
			break;
		case 1:
			draw1Stop(canvas);
			break;
		case 2:
		// Types 2 and 3 share this static look; nothing here posts a frame, so a type 3 tick loop
		// stops advancing once stopped.
		case 3:
			drawStopWhiteFrame(canvas);
			mPait.setStyle(Style.FILL);
			mPait.setColor(Color.WHITE);
			canvas.drawCircle(viewWidth / 2, viewWidth / 2, viewWidth * 0.38f, mPait);
			break;

		default:
			break;
		}
	}

	/**
	 * Over 30 frames the red shape morphs from a disc into a rounded square: the inset grows from
	 * 0.12w by 0.22w to 0.34w, and the corner radius falls from 0.38w by 0.32w to 0.06w. With a
	 * 0.76w side and 0.38w corners the first frame is a disc matching draw0Stop's circle; at frame
	 * 15 the inset is 0.23w and the corner 0.22w.
	 */
	private void draw0start(Canvas canvas) {
		drawStopWhiteFrame(canvas);
		mPait.setStyle(Style.FILL);
		mPait.setColor(Color.parseColor("#F6544D"));
		if (isStart) {
			if (isInit) {
				// Holding the counter at 0 while settled lets a later stop, which setRecoderUI
				// does not reset, run its full 30 frames.
				currentTime = 0;
				canvas.drawRoundRect(
						0.34f * viewWidth,
						0.34f * viewWidth,
						0.66f * viewWidth,
						0.66f * viewWidth,
						0.06f * viewWidth,
						0.06f * viewWidth,
								mPait);
			} else {
				currentTime++;
				// Passing 30 clamps the counter and sets isInit, so this draw shows the final
				// square and the next draw takes the settled branch.
				if (currentTime > 30) {
					isInit = true;
					currentTime = 30;
				}
				canvas.drawRoundRect(
						(0.12f * viewWidth + currentTime * 1.0f / 30
								* 11.0f / 50 * viewWidth),
						(0.12f * viewWidth + currentTime * 1.0f / 30
								* 11.0f / 50 * viewWidth),
						(0.88f * viewWidth - currentTime * 1.0f / 30
								* 11.0f / 50 * viewWidth),
						(0.88f * viewWidth - currentTime * 1.0f / 30
								* 11.0f / 50 * viewWidth),
						(0.38f * viewWidth - currentTime * 1.0f / 30
								* 16.0f / 50 * viewWidth),
						(0.38f * viewWidth - currentTime * 1.0f / 30
								* 16.0f / 50 * viewWidth), mPait);
				// Calling invalidate from onDraw chains the transition at the display's frame
				// rate, not on the 80 ms timer.
				invalidate();
			}
		}
	}

	/**
	 * Reverse of draw0start: the square grows for 30 frames until its 0.38w corner is half its
	 * 0.76w side, then the settled branch draws the matching 0.38w circle.
	 */
	private void draw0Stop(Canvas canvas) {
		drawStopWhiteFrame(canvas);
		mPait.setStyle(Style.FILL);
		mPait.setColor(Color.parseColor("#F6544D"));
		if (!isStart) {
			if (isInit) {
				canvas.drawCircle(viewWidth / 2, viewWidth / 2, viewWidth * 0.38f, mPait);
			} else {

				currentTime++;
				if (currentTime > 30) {
					isInit = true;
					currentTime = 30;
				}
				canvas.drawRoundRect(
						(0.34f * viewWidth - currentTime * 1.0f / 30
								* 11.0f / 50 * viewWidth),
						(0.34f * viewWidth - currentTime * 1.0f / 30
								* 11.0f / 50 * viewWidth),
						(0.66f * viewWidth + currentTime * 1.0f / 30
								* 11.0f / 50 * viewWidth),
						(0.66f * viewWidth + currentTime * 1.0f / 30
								* 11.0f / 50 * viewWidth),
						(0.06f * viewWidth + currentTime * 1.0f / 30
								* 16.0f / 50 * viewWidth),
						(0.06f * viewWidth + currentTime * 1.0f / 30
								* 16.0f / 50 * viewWidth), mPait);
				invalidate();
			}
		}
	}

	private void draw1Start(Canvas canvas) {
		if (!isStart) {
			return;
		}
		float radius = centerX;
		// Stroke width is 1/50 of the width, e.g. 3 px at 150 px.
		mPait.setStrokeWidth(viewWidth * 1 / 50f);
		mPait.setStyle(Style.FILL_AND_STROKE);
		mPait.setColor(Color.parseColor("#ff7b7b81"));
		PointF startPoint = new PointF();
		PointF endPoint = new PointF();
		// grey dial of 60 ticks, every 12th tick is longer
		for (int m = 0; m < 60; m++) {
			// The angle (6m − 90)° puts m = 0 at 12 o'clock, and since screen y points down,
			// rising m runs clockwise. Ticks run from the edge inward by lineLength, e.g. 75 to 61
			// px from the centre at 150 px; the extra 5 px on long ticks does not scale with
			// width.
			startPoint.x = centerX
					+ radius
					* (float) Math.cos((6 * m - 90) * (Math.PI / 180));
			startPoint.y = centerX
					+ radius
					* (float) Math.sin((6 * m - 90) * (Math.PI / 180));
			if (m % 12 == 0) {
				endPoint.x = centerX
						+ (radius - lineLength - 5)
						* (float) Math.cos((6 * m - 90) * (Math.PI / 180));
				endPoint.y = centerX
						+ (radius - lineLength - 5)
						* (float) Math.sin((6 * m - 90) * (Math.PI / 180));
			} else {
				endPoint.x = centerX
						+ (radius - lineLength)
						* (float) Math.cos((6 * m - 90) * (Math.PI / 180));
				endPoint.y = centerX
						+ (radius - lineLength)
						* (float) Math.sin((6 * m - 90) * (Math.PI / 180));
			}
			canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
					mPait);
		}

		// While settled and started, the square stays fixed and white ticks sweep around the ring,
		// one step per 80 ms.
		if (isInit) {
			mPait.setStyle(Style.FILL);
			mPait.setColor(Color.parseColor("#F6544D"));
			canvas.drawRoundRect(
					0.34f * viewWidth,
					0.34f * viewWidth,
					0.66f * viewWidth,
					0.66f * viewWidth,
					0.06f * viewWidth,
					0.06f * viewWidth,
							mPait);
			// The counter runs from 0 to 60, then wraps to 0 and flips direction, so each phase
			// lasts 61 frames, about 4.9 s, and a full fill-and-empty cycle about 9.8 s.
			currentTime++;
			if (currentTime > 60) {
				currentTime = 0;
				isClockwise = !isClockwise;
			}
			mPait.setStyle(Style.FILL_AND_STROKE);
			mPait.setColor(Color.WHITE);
			// Clockwise phase whitens ticks 0 to currentTime − 1, a fill growing from the top,
			// with the newest tick drawn long as a moving marker; ticks at multiples of 12 get a
			// second long line so the longer grey ticks stay covered.
			if (isClockwise) {
				for (int i = 0; i < currentTime; i++) {
					startPoint.x = centerX + radius
							* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
					startPoint.y = centerX + radius
							* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					if (i == currentTime - 1) {
						endPoint.x = centerX
								+ (radius - lineLength - 5)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength - 5)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					} else {
						endPoint.x = centerX
								+ (radius - lineLength)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					}
					canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
							endPoint.y, mPait);
					if( i % 12 == 0 ){
						endPoint.x = centerX
								+ (radius - lineLength - 5)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength - 5)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
						canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
								endPoint.y, mPait);
					}
				}
			} else {
				// Other phase whitens ticks currentTime to 59, so the white arc is erased
				// clockwise from the top; its first remaining tick is the long marker, and at
				// currentTime 0 the whole ring is white.
				for (int i = currentTime; i < 60; i++) {
					startPoint.x = centerX + radius
							* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
					startPoint.y = centerX + radius
							* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					if (i == currentTime) {
						endPoint.x = centerX
								+ (radius - lineLength - 5)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength - 5)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					} else {
						endPoint.x = centerX
								+ (radius - lineLength)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					}
					canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
							endPoint.y, mPait);
					if( i % 12 == 0 ){
						endPoint.x = centerX
								+ (radius - lineLength - 5)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength - 5)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
						canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
								endPoint.y, mPait);
					}
				}
			}
			removeCallbacks(nextFrame);
			postDelayed(nextFrame, 80);
		} else {
			// Transition from the stopped look over 60 frames: the 0.35w red disc (inset 0.15w,
			// corner 0.35w) shrinks into the 0.34w square with 0.06w corners, the inset growing by
			// 0.19w and the corner falling by 0.29w; at frame 30 the inset is 0.245w and the
			// corner 0.205w.
			currentTime++;
			// Clamping sets the direction counterclockwise and isInit, so the loop's first step
			// wraps the counter to 0 and flips to clockwise, starting the loop from an empty ring.
			if (currentTime > 60) {
				currentTime = 60;
				isClockwise = false;
				isInit = true;
			}
			mPait.setStyle(Style.FILL);
			mPait.setColor(Color.parseColor("#F6544D"));
			canvas.drawRoundRect(
					(0.15f * viewWidth + currentTime * 1.0f / 60 * 9.5f
							/ 50 * viewWidth),
					(0.15f * viewWidth + currentTime * 1.0f / 60 * 9.5f
							/ 50 * viewWidth),
					(0.85f * viewWidth - currentTime * 1.0f / 60 * 9.5f
							/ 50 * viewWidth),
					(0.85f * viewWidth - currentTime * 1.0f / 60 * 9.5f
							/ 50 * viewWidth),
					(0.35f * viewWidth - currentTime * 1.0f / 60 * 14.5f
							/ 50 * viewWidth),
					(0.35f * viewWidth - currentTime * 1.0f / 60 * 14.5f
							/ 50 * viewWidth), mPait);
			mPait.setStyle(Style.FILL_AND_STROKE);
			mPait.setColor(Color.WHITE);
			// Ticks currentTime to 59 stay white, so the full white ring of the stopped look
			// empties clockwise as the counter rises.
			for (int i = currentTime; i < 60; i++) {
				startPoint.x = centerX
						+ radius
						* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
				startPoint.y = centerX
						+ radius
						* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
				if( i % 12 == 0 ){
					endPoint.x = centerX
							+ (radius - lineLength - 5)
							* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
					endPoint.y = centerX
							+ (radius - lineLength - 5)
							* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
				} else {
					endPoint.x = centerX
							+ (radius - lineLength)
							* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
					endPoint.y = centerX
							+ (radius - lineLength)
							* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
				}
				canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
						endPoint.y, mPait);
			}
			// Frames chain through invalidate until the counter clamps; after that the settled
			// branch takes over on the 80 ms timer.
			invalidate();
		}
	}

	private void draw1Stop(Canvas canvas) {
		if (isStart) {
			return;
		}

		PointF startPoint = new PointF();
		PointF endPoint = new PointF();
		float radius = centerX;

		mPait.setStrokeWidth(viewWidth * 1 / 50f);
		mPait.setStyle(Style.FILL_AND_STROKE);
		mPait.setColor(Color.parseColor("#ff7b7b81"));
		for (int m = 0; m < 60; m++) {
			startPoint.x = centerX
					+ radius
					* (float) Math.cos((6 * m - 90) * (Math.PI / 180));
			startPoint.y = centerX
					+ radius
					* (float) Math.sin((6 * m - 90) * (Math.PI / 180));
			if (m % 12 == 0) {
				endPoint.x = centerX
						+ (radius - lineLength - 5)
						* (float) Math.cos((6 * m - 90) * (Math.PI / 180));
				endPoint.y = centerX
						+ (radius - lineLength - 5)
						* (float) Math.sin((6 * m - 90) * (Math.PI / 180));
			} else {
				endPoint.x = centerX
						+ (radius - lineLength)
						* (float) Math.cos((6 * m - 90) * (Math.PI / 180));
				endPoint.y = centerX
						+ (radius - lineLength)
						* (float) Math.sin((6 * m - 90) * (Math.PI / 180));
			}
			canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
					mPait);
		}

		// Settled stop look: a 0.35w red disc with every tick white over the grey ring.
		if (isInit) {
			mPait.setColor(Color.parseColor("#F6544D"));
			mPait.setStyle(Style.FILL);
			canvas.drawCircle(viewWidth / 2, viewWidth / 2, viewWidth * 0.35f, mPait);

			mPait.setColor(Color.WHITE);
			mPait.setStrokeWidth(viewWidth * 1 / 50f);
			mPait.setStyle(Style.FILL_AND_STROKE);
			for (int m = 0; m < 60; m++) {
				startPoint.x = centerX
						+ radius
						* (float) Math.cos((6 * m - 90) * (Math.PI / 180));
				startPoint.y = centerX
						+ radius
						* (float) Math.sin((6 * m - 90) * (Math.PI / 180));
				if (m % 12 == 0) {
					endPoint.x = centerX
							+ (radius - lineLength - 5)
							* (float) Math.cos((6 * m - 90) * (Math.PI / 180));
					endPoint.y = centerX
							+ (radius - lineLength - 5)
							* (float) Math.sin((6 * m - 90) * (Math.PI / 180));
				} else {
					endPoint.x = centerX
							+ (radius - lineLength)
							* (float) Math.cos((6 * m - 90) * (Math.PI / 180));
					endPoint.y = centerX
							+ (radius - lineLength)
							* (float) Math.sin((6 * m - 90) * (Math.PI / 180));
				}
				canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
						endPoint.y, mPait);
			}
		} else {
			// setRecoderUI resets neither counter nor direction when stopping, so the morph starts
			// from the loop's current frame; e.g. from 20 the shape is already a third of the way
			// to the disc.
			currentTime++;
			if (currentTime > 60) {
				currentTime = 60;
				isInit = true;
			}
			mPait.setColor(Color.parseColor("#F6544D"));
			mPait.setStyle(Style.FILL);
			// Inverse of the start morph: the inset shrinks from 0.34w by 0.19w to 0.15w and the
			// corner grows from 0.06w by 0.29w to 0.35w, ending at the settled disc.
			canvas.drawRoundRect(
					(0.34f * viewWidth - currentTime * 1.0f / 60 * 9.5f
							/ 50 * viewWidth),
					(0.34f * viewWidth - currentTime * 1.0f / 60 * 9.5f
							/ 50 * viewWidth),
					(0.66f * viewWidth + currentTime * 1.0f / 60 * 9.5f
							/ 50 * viewWidth),
					(0.66f * viewWidth + currentTime * 1.0f / 60 * 9.5f
							/ 50 * viewWidth),
					(0.06f * viewWidth + currentTime * 1.0f / 60 * 14.5f
							/ 50 * viewWidth),
					(0.06f * viewWidth + currentTime * 1.0f / 60 * 14.5f
							/ 50 * viewWidth), mPait);

			mPait.setColor(Color.WHITE);
			mPait.setStrokeWidth(viewWidth * 1 / 50f);
			mPait.setStyle(Style.FILL_AND_STROKE);
			// The white sweep keeps the loop's direction: clockwise it fills toward the complete
			// ring that the settled look shows; otherwise it empties toward none before the
			// settled look draws every tick white.
			if (isClockwise) {
				for (int i = 0; i < currentTime; i++) {
					startPoint.x = centerX + radius
							* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
					startPoint.y = centerX + radius
							* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					if (i == currentTime - 1) {
						endPoint.x = centerX
								+ (radius - lineLength - 5)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength - 5)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					} else {
						endPoint.x = centerX
								+ (radius - lineLength)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					}
					canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
							endPoint.y, mPait);
					if( i % 12 == 0 ){
						endPoint.x = centerX
								+ (radius - lineLength - 5)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength - 5)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
						canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
								endPoint.y, mPait);
					}
				}
			} else {
				for (int i = currentTime; i < 60; i++) {
					startPoint.x = centerX + radius
							* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
					startPoint.y = centerX + radius
							* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					if (i == currentTime) {
						endPoint.x = centerX
								+ (radius - lineLength - 5)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength - 5)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					} else {
						endPoint.x = centerX
								+ (radius - lineLength)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
					}
					canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
							endPoint.y, mPait);
					if( i % 12 == 0 ){
						endPoint.x = centerX
								+ (radius - lineLength - 5)
								* (float) Math.cos((6 * i - 90) * (Math.PI / 180));
						endPoint.y = centerX
								+ (radius - lineLength - 5)
								* (float) Math.sin((6 * i - 90) * (Math.PI / 180));
						canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
								endPoint.y, mPait);
					}
				}
			}
			// postInvalidate queues the next transition frame until the counter clamps and isInit
			// takes the settled branch.
			postInvalidate();
		}
	}
	
	/**
	 * Draws a translucent dark disc of radius w/2 − 5 px, then a white ring whose 0.08w stroke is
	 * centred on an oval inset 0.04w, so it spans from the view's edge inward 0.08w (0 to 12 px at
	 * 150 px). It leaves the paint in STROKE style, so callers set FILL again.
	 */
	private void drawStopWhiteFrame(Canvas canvas) {
		mPait.setStyle(Style.FILL);
		mPait.setColor(Color.parseColor("#33202020"));
		canvas.drawCircle(viewWidth / 2, viewWidth / 2, viewWidth / 2 - 5, mPait);
		mPait.setStyle(Style.STROKE);
		mPait.setColor(Color.WHITE); // 外层白色包边
		mPait.setStrokeWidth(viewWidth * 4f / 50);
		canvas.drawArc(new RectF(viewWidth * 2f / 50, viewWidth * 2f / 50, viewWidth - viewWidth * 2f / 50, viewWidth - viewWidth * 2f / 50), 0f, 360f, false, mPait);
	}

	private void draw3Start(Canvas canvas) {
		mPait.setStyle(Style.FILL);
		mPait.setColor(Color.WHITE);
		// Same 0.38w white disc as the type 3 stopped look, so starting adds only the tick ring.
		canvas.drawCircle(viewWidth / 2, viewWidth / 2, viewWidth * 0.38f, mPait);

		PointF startPoint = new PointF();
		PointF endPoint = new PointF();

		float radius = centerX;

		mPait.setStrokeWidth(viewWidth * 1 / 50f);
		mPait.setAntiAlias(true);
		mPait.setColor(Color.parseColor("#ff7b7b81"));
		for (int m = 0; m < 60; m++) {
			// These angles omit the −90° offset but land on the same 60 positions, since 90 is a
			// multiple of 6; all ticks have equal length here.
			startPoint.x = centerX + radius * (float) Math.cos(6 * m * (Math.PI / 180));
			startPoint.y = centerX + radius * (float) Math.sin(6 * m * (Math.PI / 180));
			endPoint.x = centerX + (radius - lineLength) * (float) Math.cos(6 * m * (Math.PI / 180));
			endPoint.y = centerX + (radius - lineLength) * (float) Math.sin(6 * m * (Math.PI / 180));
			canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, mPait);
		}
		// Same 0 to 60 counter with wrap and flip as the type 1 loop, 61 frames per phase.
		currentTime++;
		if (currentTime > 60) {
			currentTime = 0;
			isClockwise = !isClockwise;
		}
		mPait.setColor(Color.WHITE);
		// Clockwise phase whitens ticks currentTime to 59, leaving a grey arc from the top that
		// grows clockwise; the other phase whitens 0 to currentTime − 1, covering the grey again.
		if (isClockwise) {
			for (int i = currentTime; i < 60; i++) {
				startPoint.x = centerX + radius * (float) Math.cos((6 * i - 90) * (Math.PI / 180));
				startPoint.y = centerX + radius * (float) Math.sin((6 * i - 90) * (Math.PI / 180));
				endPoint.x = centerX + (radius - lineLength) * (float) Math.cos((6 * i - 90) * (Math.PI / 180));
				endPoint.y = centerX + (radius - lineLength) * (float) Math.sin((6 * i - 90) * (Math.PI / 180));
				canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, mPait);
			}
		} else {
			for (int i = 0; i < currentTime; i++) {
				startPoint.x = centerX + radius * (float) Math.cos((6 * i - 90) * (Math.PI / 180));
				startPoint.y = centerX + radius * (float) Math.sin((6 * i - 90) * (Math.PI / 180));
				endPoint.x = centerX + (radius - lineLength) * (float) Math.cos((6 * i - 90) * (Math.PI / 180));
				endPoint.y = centerX + (radius - lineLength) * (float) Math.sin((6 * i - 90) * (Math.PI / 180));
				canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, mPait);
			}
		}
		// Only reschedules while started, and drawStart is this routine's only caller; a stop
		// switches to the static disc, which posts nothing.
		if (isStart) {
			removeCallbacks(nextFrame);
			postDelayed(nextFrame, 80);
		}
	}

}
