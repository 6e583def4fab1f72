/*
 * Records a finger stroke as sampled points, draws it as a smoothed path, and after the finger
 * lifts moves the trackball view along the points one straight segment at a time. For each segment
 * it also sets AirSld.aile and AirSld.elev from that segment's direction. touchDown, touchMove and
 * touchUp fill positionlist and count, and touchUp posts message 291. The handler animates the
 * segment at index; when that animation ends it advances index and posts 291 again, and after the
 * last segment it calls initballp. The path, animator set and animend flag are static, so
 * endAnimer can stop playback from another class, and animend stops a forced end from advancing.
 */
package com.renberio.mjxhtrack;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renberio.drocon.AirSld;
import com.renberio.drocon.MainActivity;
import com.renberio.drocon.MyApplication;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ClickableViewAccessibility", "HandlerLeak" })
public class DrawingWithBezier_translate extends View {
	// Minimum move in pixels along either axis before a new point is sampled; smaller moves add
	// nothing to the path or the list.
	private static final float TOUCH_TOLERANCE = 20;
	// Screen size is read once when the class loads; X sets the playback speed, and X and Y set
	// the parked ball position in initballp.
	private static int X = MainActivity.mwidth;
	private static int Y = MainActivity.mheight;
	// Seconds the ball takes to travel a distance equal to the screen width; TrackActivity sets it
	// from the stored track level.
	public static double Translate_Time = 2.3;
	private double Translate_Speed;
	public static Path mPath = new Path();
	static AnimatorSet animatorSet = new AnimatorSet();//动画集
	// endAnimer clears this before it ends the animator set, so the end callback that follows does
	// not start another segment.
	public static boolean animend;
	// Number of points in positionlist; the drawing has count-1 segments to play.
	public int count;//轨迹数
	private Point point;
	private List<Point> positionlist = new ArrayList<Point>();
	// 定义和创建画笔
	private final Paint mGesturePaint = new Paint();

	private float preX;
	private float preY;
	private float x ;
	private float y ;
	private int balldp = 16;
	
	private int ballsizedp = 30;
	
	// Half the ball size in pixels; subtracting it from a point puts the ball's centre on that
	// point.
	private float ballpx;
	public static float ballsizepx;
	private int index = 0;
	private float distancetime;
	
	
	public DrawingWithBezier_translate(Context context) {
		super(context);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each 291 message plays one segment, from positionlist[index] to
			// positionlist[index+1], with a fresh AnimatorSet.
			if (msg.what == 291) {
				animatorSet = new AnimatorSet();
				if (count>=3) {//大于等于三个点，才进行动画
					Point startpoint = positionlist.get(index);//取第一个点，依次往下取
					Point endpoint = positionlist.get(index+1);//取第二个点，依次往下取
					float deltaX = endpoint.x - startpoint.x;//算第一点和第二点的X轴位移
					float deltaY = endpoint.y - startpoint.y;//算第一点和第二点的Y轴位移
					float distancelen = (float) Math.sqrt((deltaX*deltaX+deltaY*deltaY));//算第一点和第二点的线段的距离，勾股定理
					// Duration in ms, because Translate_Speed is in pixels per ms: a 100 px
					// segment at 0.835 px/ms gives 119 ms after truncation.
					distancetime = (int)(distancelen/Translate_Speed);//时间=线段的距离/移动速度
					
					// Horizontal moves within 6 px leave aile at centre 64. Otherwise the x share
					// of the segment maps to 64..127 going right and 0..64 going left: deltaX 30
					// over length 50 gives 63*0.6+64 = 101.
					if (deltaX > 6) {//转换方向摇杆值
						deltaX = deltaX > distancelen ? distancelen : deltaX;
						AirSld.aile = (int) (63*deltaX/distancelen + 64);
					}else if (deltaX < -6) {
						deltaX = deltaX < -distancelen ? -distancelen : deltaX;
						AirSld.aile = (int) (64 + 64*deltaX/distancelen);
					}else {
						AirSld.aile = 64;
					}
					// Screen y grows downward, so a downward segment lowers elev below 64 and an
					// upward one raises it: deltaY 40 over length 50 gives 64-51.2 = 12.
					if (deltaY > 6) {
						deltaY = deltaY > distancelen ? distancelen : deltaY;
						AirSld.elev = (int) (64 - 64*deltaY/distancelen);
					}else if (deltaY < -6) {
						deltaY = deltaY < -distancelen ? -distancelen : deltaY;
						AirSld.elev = (int) (-63*deltaY/distancelen + 64);
					}else {
						AirSld.elev = 64;
					}
					
					ObjectAnimator animatorx,animatory;
					if (MyApplication.newipbool != 3) {
						// Offsetting both ends by ballpx keeps the ball centred on the sampled
						// points while it moves.
						animatorx = ObjectAnimator.ofFloat(TrackActivity.trackball, "translationX", new float[]{startpoint.x - ballpx, endpoint.x - ballpx});//获取view动画
						animatory = ObjectAnimator.ofFloat(TrackActivity.trackball, "translationY", new float[]{startpoint.y  - ballpx, endpoint.y - ballpx});
					}else {
						animatorx = ObjectAnimator.ofFloat(TrackActivity.trackball, "translationX", new float[]{startpoint.x - ballpx, endpoint.x - ballpx});//获取view动画
						animatory = ObjectAnimator.ofFloat(TrackActivity.trackball, "translationY", new float[]{startpoint.y - ballpx, endpoint.y - ballpx});
					}
					
					animatorSet.playTogether(animatorx,animatory);
					animatorSet.setDuration((long) Math.abs(distancetime));
					animatorSet.start();//执行动画
					animatorSet.addListener(new Animator.AnimatorListener() {//添加结束动画通知
						@Override
						public void onAnimationStart(Animator animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							// Advances only while animend is set. index == count-2 means the
							// segment into the last point has just finished; with three points,
							// index 0 and then index 1 play before the ball is parked.
							if (animend) {//判断完成移动值正常完成还是非正常完成
								if (index == count-2) {//判断轨迹是否播放完成，如果播放完成，则归位
									initballp();
								}else {//如果没有播放完成，继续播放下一段
									index += 1;
									handler.sendEmptyMessage(291);
								}
							}
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
					
				}
			}
		}
	};
	// Only this constructor sets up the stroke paint and the ball sizes; the one-argument
	// constructor leaves ballpx at zero.
	public DrawingWithBezier_translate(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 笔及其相关属性的创建
		mGesturePaint.setAntiAlias(true);// 抗锯齿
		mGesturePaint.setDither(true);// 使笔光滑过滤
		mGesturePaint.setStyle(Paint.Style.STROKE);// 非填充模式
		mGesturePaint.setColor(Color.BLACK);
		mGesturePaint.setStrokeWidth(balldp);
		
		float scale = getResources().getDisplayMetrics().density;
		// ballsizedp/2 is integer division, so at density 2 this gives 15*2+0.5 = 30.5.
		ballpx = ballsizedp/2*scale+0.5f;
		ballsizepx = ballsizedp*scale+0.5f;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getX();
		y = event.getY();

		// Any exception from the touch handling is printed and swallowed, and the view is still
		// invalidated only when no exception occurred.
		try {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A new touch first stops any playing track, recentres the sticks, hides the
					// ball and clears the drawn path.
					endAnimer();//如果有阶段性完成动画记录，停止动画
					touchDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					touchMove(event);
					break;
				case MotionEvent.ACTION_UP:
					touchUp(event);
					break;
	
				default:
					break;
			}
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Returning true keeps the view receiving the MOVE and UP events of the same gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘制轨迹
		canvas.drawPath(mPath, mGesturePaint);
	}

	private void touchDown(MotionEvent event) {
		mPath.moveTo(x , y);
		preX = x;
		preY = y;
		count = 1;
		positionlist.clear();
		point = new Point();
		point.set((int)x, (int)y);
		positionlist.add(point);
		index = 0;
		// Recomputed for each stroke, so a changed Translate_Time applies from the next drawing;
		// for example, 1920 px / 2300 ms gives about 0.835 px/ms.
		Translate_Speed = X/(Translate_Time*1000);
	}

	// 处理手指移动，X,Y坐标值
	private void touchMove(MotionEvent event) {

		float dx = Math.abs(x  - preX);
		float dy = Math.abs(y  - preY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Midpoint smoothing uses the previous sample as the control point and ends the curve
			// halfway to the finger: prev (100,100) and finger (130,100) give
			// quadTo(100,100,115,100).
			float cX = (x  + preX) / 2;
			float cY = (y  + preY) / 2;

			mPath.quadTo(preX, preY, cX, cY);

			preX = x ;
			preY = y ;
			
			point = new Point();
			point.x = (int)x;
			point.y = (int)y;
			positionlist.add(point);
			count ++;
			
		}
	}

	// 处理手指抬起后,将图案固定在canvas上,并开始轨迹动画
	public void touchUp(MotionEvent event) {
		// The lift point is always added, even when it lies within TOUCH_TOLERANCE of the last
		// sample; a tap with no sampled moves gives count 2 and no playback.
		mPath.quadTo(preX, preY, x , y );
		point = new Point();
		point.set((int)x, (int)y);
		positionlist.add(point);
		count ++;
		if (count>=3) {
			
			// Shows the ball on the first point, where the first segment's animation starts.
			if (MyApplication.newipbool != 3) {
				TrackActivity.trackball.setVisibility(View.VISIBLE);
				TrackActivity.trackball.setX(positionlist.get(0).x  - ballpx);
				TrackActivity.trackball.setY(positionlist.get(0).y  - ballpx);
			}else {
				TrackActivity.trackball.setVisibility(View.VISIBLE);
				TrackActivity.trackball.setX(positionlist.get(0).x - ballpx);
				TrackActivity.trackball.setY(positionlist.get(0).y - ballpx);
			}
			animend = true;
			handler.sendEmptyMessage(291);
		}
		
		System.out.println("count = "+count);
	}
	
	// Clearing animend first matters, because end() jumps the set to its end and the listener
	// would otherwise treat that as a finished segment.
	public static void endAnimer() {//停止轨迹动画并归位
		animend = false;
		animatorSet.end();
		initballp();
		mPath.reset();
		
	}
	
	public void cleanTrack() {
		endAnimer();

		// After endAnimer resets the path, this starts an empty subpath at the origin and redraws
		// the cleared view.
		mPath.moveTo(0, 0);
		preX = x;
		preY = y;
		count = 1;
		positionlist.clear();
		
		invalidate();//刷新后显示
	}

	// Centres both stick axes at 64, hides the ball and parks it one ball size in from the
	// bottom-right corner of the screen.
	public static void initballp() {//摇杆值和球位置恢复
		AirSld.elev = 64;
		AirSld.aile = 64;
		if (MyApplication.newipbool != 3) {
			TrackActivity.trackball.setVisibility(View.GONE);
			TrackActivity.trackball.setX(X-ballsizepx);
			TrackActivity.trackball.setY(Y-ballsizepx);
		}else {
			TrackActivity.trackball.setVisibility(View.GONE);
			TrackActivity.trackball.setX(X - ballsizepx);
			TrackActivity.trackball.setY(Y - ballsizepx);
		}
	}
}
