/*
 * Plays an animated GIF in an ImageView by decoding it into a Movie and drawing one frame per
 * onDraw, then invalidating while visible so drawing repeats. The movie comes from a styled
 * attribute, a raw resource, a file path or a caller. onMeasure fits it to the parent's limits,
 * onLayout centres it, and drawMovie uses the scale and offsets they store. Playback time is
 * derived from movieStartTime on each frame. Pausing stops the redraw loop and freezes movieTime,
 * and setPaused(false) rebases the start so play resumes from that frame.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF动态图片视图
 * 
 */
public class GifMovieView extends ImageView {
	// 动态图片[流对象]
	private Movie movie;
	// 动图一旦开始后,总是在后台跑的,所以需要一个开始解析的时间
	private long movieStartTime;
	// 动态图的实际渲染宽高
	private int movieWidth, movieHeight;
	// 动态图流对象播放的时间
	private int movieTime = 0;
	// 资源Id
	private int movieResId;
	// 矩形播放时的偏移量
	private float movieLeft, movieTop, scale;
	// 是否暂停播放
	private volatile boolean paused = false;
	// 视图界面状态
	private boolean visible = true;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public GifMovieView(Context context) {
		this(context, null);
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// 初始化时,获取配置属性集
		final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView, defStyle, R.style.Widget_GifMoviewView);
		// 默认指定一个Drawable
		movieResId = array.getResourceId(0, -1);
		// 动态图片播放状态
		paused = array.getBoolean(1, false);
		// 回收属性集
		array.recycle();
		// 判断
		if (movieResId != -1) {
			// 获取资源对象
			InputStream is = getResources().openRawResource(movieResId);
			// Decoded straight from the raw stream. A value of -1 from attribute index 0 means
			// there is no default resource, and this step is skipped.
			movie = Movie.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置指定的Drawable
	 * 
	 * @param movieResId
	 */
	public void setMovieResource(int movieResId) {
		// The whole resource is read into memory and decoded from bytes. If opening it throws, the
		// exception is printed, movie keeps its previous value, and layout is still requested.
		this.movieResId = movieResId;
		try {
			InputStream is = getResources().openRawResource(movieResId);
			byte[] bb = readStream(is);
			movie = Movie.decodeByteArray(bb, 0, bb.length);
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestLayout();
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setImageResource(resid);
	}

	@Override
	public void setImageResource(int resid) {
		super.setImageResource(resid);
	}

	/**
	 * 从文件路径设置动态图片
	 * 
	 * @param path
	 */
	public void setMovieResource(String path) {
		// When the path is empty or the existence check fails, nothing changes and no layout is
		// requested.
		if (!TextUtils.isEmpty(path) && FileUtils2.isFileExist(path)) {
			try {
				InputStream is = new BufferedInputStream(new FileInputStream(new File(path)));
				byte[] bb = readStream(is);
				movie = Movie.decodeByteArray(bb, 0, bb.length);
				if (is != null) {
					is.close();
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			requestLayout();
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. An IOException ends the copy,
	 * and the bytes read so far are returned. The stream is left open for the caller to close.
	 */
	private static byte[] readStream(InputStream is) {

		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = is.read(buffer)) >= 0) {
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os.toByteArray();
	}

	/**
	 * 设置动画对象
	 * 
	 * @param movie
	 */
	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}

	/**
	 * 获取动画对象
	 * 
	 * @return
	 */
	public Movie getMovie() {
		return movie;
	}

	/**
	 * 设置动画时间
	 * 
	 * @param time
	 */
	public void setMovieTime(int time) {
		// Only affects the shown frame while paused; when playing, updateMovieTime overwrites it
		// on the next draw.
		movieTime = time;
		invalidate();
	}

	/**
	 * 设置暂停状态
	 * 
	 * @param paused
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Rebasing the start keeps the frame position: with movieTime 300 and uptime 5000, the
			// start becomes 4700 and the next update yields 300 again.
			movieStartTime = SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 有动态图时
		if (movie != null) {
			// 获取图片原始宽高
			final int movieWidth = movie.width();
			final int movieHeight = movie.height();
			// 视图缩放Scale
			float scaleW = 1f;
			// 获取父控件模式
			final int pWidthMode = MeasureSpec.getMode(widthMeasureSpec);
			if (pWidthMode != MeasureSpec.UNSPECIFIED) {
				// 从父控件获取Size
				int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
				// 缩放系数
				scaleW = (float) movieWidth / (float) maximumWidth;
			}
			// 视图缩放Scale
			float scaleH = 1f;
			// 获取父控件的模式
			final int pHeightMode = MeasureSpec.getMode(heightMeasureSpec);
			if (pHeightMode != MeasureSpec.UNSPECIFIED) {
				// 从父控件获取Size
				int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
				// 缩放系数
				scaleH = (float) movieHeight / (float) maximumHeight;
			}
			// 设置缩放系数
			scale = 1f / Math.max(scaleW, scaleH);
			// The scale fits the movie inside the bounded dimensions while keeping its aspect
			// ratio, and it can enlarge the movie. For a 200x100 movie under 400x400 limits,
			// scaleW is 0.5, scaleH 0.25 and scale 2, measuring 400x200. Under 100x100 limits,
			// scale is 0.5, measuring 100x50.
			this.movieWidth = (int) (movieWidth * scale);
			this.movieHeight = (int) (movieHeight * scale);
			// 设置此控件的大小
			setMeasuredDimension(this.movieWidth, this.movieHeight);
		} else {
			// 设置视图建议最小宽高
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Centres the scaled movie. These offsets are in view pixels, and drawMovie divides them
		// by scale because it draws on a scaled canvas.
		movieLeft = (getWidth() - movieWidth) / 2f;
		movieTop = (getHeight() - movieHeight) / 2f;
		visible = getVisibility() == VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制逻辑
		if (movie != null) {
			// 未暂停时
			if (!paused) {
				// 更新时间
				updateMovieTime();
				// 绘制Movie帧图
				drawMovie(canvas);
				// 请求视图重绘
				invalidateIfVisible();
			} else {
				// 绘制Movie帧图
				drawMovie(canvas);
			}
		}
	}

	/**
	 * 请求视图重绘
	 */
	@SuppressLint("NewApi")
	private void invalidateIfVisible() {
		// While not visible, no further invalidate is queued, which ends the per-frame redraw loop
		// until a visibility change restarts it.
		if (visible) {
			invalidate();
		}
	}

	/**
	 * 刷新Movie时间
	 */
	private void updateMovieTime() {
		// 获取当前时间
		final long now = SystemClock.uptimeMillis();
		// A start of 0 means nothing has played yet, so the first drawn frame fixes the start
		// time.
		if (movieStartTime == 0) {
			movieStartTime = now;
		}
		// 获取Movie的持续时间
		int dur = movie.duration();
		// A zero duration is replaced by 1000 ms so the modulo below stays defined. With start
		// 10000, now 12500 and duration 1000, movieTime is 500.
		if (dur == 0) {
			dur = 1000;
		}
		// 更新进度
		movieTime = (int) ((now - movieStartTime) % dur);
	}

	/**
	 * 绘制Movie
	 */
	private void drawMovie(Canvas canvas) {
		// 设置Movie的绘制时间片
		movie.setTime(movieTime);
		// 保存Canvas状态
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// 缩放
		canvas.scale(scale, scale);
		// 播放Gif
		movie.draw(canvas, movieLeft / scale, movieTop / scale);
		// 恢复状态
		canvas.restore();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		invalidateIfVisible();
	}
}
