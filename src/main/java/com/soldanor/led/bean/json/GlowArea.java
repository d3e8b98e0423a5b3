/*
 * Paints an image over, or behind, a neighbouring "main" area of a program, and turns that image
 * into bitmap files for the screen. The constructor places this area next to its main area: right
 * after it for a foreground, right before it for a background. main() depends on that order, since
 * it steps one index back or forward to find the main area. build() copies the main area's content
 * rectangle, decodes the image at uri once per new uri, and renders one or more frames. In a
 * MainActivity it keeps only the first frame as thumb; otherwise it writes each frame to a .bmp
 * file, records it as a Fuse in areaDescribe and then drops the cached bitmaps. dir(),
 * catalogUrl() and defaultUri() pick the resource folder from the foreground/background flag, the
 * type and the main area's class.
 */
package com.soldanor.led.bean.json;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.rastermill.FrameSequenceUtil;
import android.widget.ImageView;

import com.soldanor.led.activity.BaseActivity;
import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.util.BitmapFile;
import com.soldanor.led.util.BitmapUtil;
import com.soldanor.led.util.ResUtilKt;
import com.soldanor.led.util.log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class GlowArea extends Area {
	// Serialized description: display mode, speed and the list of saved frames, which build()
	// rebuilds on each call.
	public AreaDescribe areaDescribe = new AreaDescribe();

	public int fgType = FG_TYPE.COLOR.value;
	public int bgType = BG_TYPE.GRAPH.value;

	//背景图片排版
	public double bgSize = GRAPH_SIZE.FIT.value;//排版的图片的大小
	public double bgSpace = GRAPH_SPACE.NORMAL.value;//平铺的图片间隔

	// Index into SCALE_TYPES, not a ScaleType ordinal; both isTile() and build() index the array
	// with it, so it must stay within 0..3.
	public int bgFit;//背景图片显示方式: fitxy,centerinside,centercrop and tile
	// When it differs from COLOR_NONE, tile() paints this color over every pixel that has any
	// channel above COLOR_THRESHOLD.
	public int bgColor = COLOR_NONE;//图片非黑像素的替换颜色

	public String uri;

	// Transient, so they are not serialized; sample is the decoded still image and thumb is the
	// first rendered frame.
	public transient Bitmap sample, thumb;
	// The uri that was decoded last; build() skips decoding while uri equals it, and clearCache()
	// nulls it so the next build decodes again.
	public transient String oldUri;
	public transient FrameSequenceUtil frames;

	// Pixels whose red, green and blue are all 3 or less count as black and keep their color when
	// recoloring.
	private static final int COLOR_THRESHOLD = 3;

	// Position is bgFit; the values are ImageView.ScaleType ordinals plus the tile code, and they
	// are passed to BitmapUtil.transform.
	public static final int[] SCALE_TYPES = new int[]{
			ImageView.ScaleType.FIT_XY.ordinal(),
			ImageView.ScaleType.CENTER_INSIDE.ordinal(),
			ImageView.ScaleType.CENTER_CROP.ordinal(),
			BitmapUtil.SCALE_TILE,};

	public static int COLOR_NONE;

	// Example: with the given area at index 3, a foreground goes in at 4, so main() finds 4-1=3; a
	// background goes in at 3 and pushes the area to 4, so main() finds 3+1=4.
	public GlowArea(Area area, boolean foreground) {
		this.program = area.program;
		this.type = "colorful";
		this.areaDescribe.display = foreground ? AreaDescribe.DISPLAY_FG : AreaDescribe.DISPLAY_BG;
		int index = area.index();
		//如果是创建前景,则插入到区域的后边,否则插到前边
		this.program.addArea(foreground ? ++index : index, this);
	}

	// Appends to the end of the list and leaves areaDescribe.display unset, so display must be set
	// before isFg(), main() or build() are called.
	public GlowArea(Program program) {
		this.program = program;
		this.type = "colorful";
		this.program.addArea(this);
	}

	public void clearCache() {
		oldUri = null;
		frames = null;
		sample = null;
		thumb = null;
	}

	public Area main() {
		int index = index();
		List<Area> areas = program.areas();
		if (isFg()) {
			index--;
		} else {
			index++;
		}
		return areas.get(index);
	}

	// Example: main at (10,5) with content rect left 2, top 1, size 60x30 gives coordX 12, coordY
	// 6, coordWidth 60, coordHeight 30.
	public void updateGeo() {
		Area main = main();
		Rect geo = main.contentRect();
		coordX = main.coordX + geo.left;
		coordY = main.coordY + geo.top;
		coordWidth = geo.width();
		coordHeight = geo.height();
	}

	public boolean isFg() {
		return areaDescribe.display.equals(AreaDescribe.DISPLAY_FG);
	}

	public static class AreaDescribe {
		public static final String DISPLAY_BG = "background";
		public static final String DISPLAY_FG = "foreground";
		/**
		 * When speed equals this, build() saves only the first frame of an animated image.
		 */
		public static int SPEED_MAX = 20;
		/**
		 * One saved picture: its file path, its position and size, and the tile grid that repeats
		 * it.
		 */
		public static class Fuse {
			public int x = 0, y = 0, width = 0, height = 0;// 图片坐标,占int
			public String content;
			public int xSpace = 0, ySpace = 0;//间隔
			public int xCount = 1, yCount = 1;//平铺个数
		}

		public String display;// 前景和背景
		public int speed = 10;// 渲染速度
		public int pictureTotal;// 图片总数,占int
		public List<Fuse> pictureFuseArray = new ArrayList<>();
	}

	// Recolors, scales and lays out one image in a grid and writes that layout into fuse; when
	// isMain it returns the whole area with the grid drawn, otherwise only the scaled image.
	public Bitmap tile(Bitmap sample, AreaDescribe.Fuse fuse, boolean isMain) {
		//颜色替换
		Bitmap graph = sample;
		// Recolors a mutable copy, so sample keeps its original pixels.
		if (bgColor != COLOR_NONE) {
			graph = sample.copy(Bitmap.Config.ARGB_8888, true);
			for (int x = 0; x < sample.getWidth(); x++) {
				for (int y = 0; y < sample.getHeight(); y++) {
					int pixel = sample.getPixel(x, y);
					int r = Color.red(pixel);
					int g = Color.green(pixel);
					int b = Color.blue(pixel);
					if (r > COLOR_THRESHOLD || g > COLOR_THRESHOLD || b > COLOR_THRESHOLD) {
						graph.setPixel(x, y, bgColor);
					}
				}
			}
		}

		// FIT example: area 64x32 and image 16x16 give ratios 4 and 2; the smaller, 2, scales the
		// image to 32x32 and the spacing is dropped.
		double size = bgSize;
		double space = bgSpace;

		// 排版图片的大小按照区域大小变化
		if (bgSize == GRAPH_SIZE.FIT.value) {
			double ratioX = (double) coordWidth / graph.getWidth();
			double ratioY = (double) coordHeight / graph.getHeight();
			// 取比例最小的
			size = Math.min(ratioX, ratioY);
			space = 0;//自适应时不需要间隔
		}

		graph = Bitmap.createScaledBitmap(graph,
				(int) (graph.getWidth() * size),
				(int) (graph.getHeight() * size), false);

		fuse.width = graph.getWidth();
		fuse.height = graph.getHeight();
		// Spacing is a fraction of the scaled width; NORMAL 0.5 on a 20 px image gives 10 px, so
		// each cell is 30 px.
		int xSpace = (int) (space * graph.getWidth());   //间隔
		int cellWidth = graph.getWidth() + xSpace;

		// FIT rounds up, so a partial last cell is drawn and clipped (width 70, cell 32 gives 3).
		// Otherwise only whole cells count, centered: width 100 with cell 30 and space 10 gives
		// (110)/30=3, x=(100-90+10)/2=10, so the images sit at 10, 40 and 70.
		int xCount, x, y;
		//自动填充则多画一个图
		if (bgSize == GRAPH_SIZE.FIT.value) {
			xCount = (int) Math.ceil((double) (coordWidth + xSpace) / cellWidth);
			x = 0;
		} else {
			//能铺多少个图
			xCount = (coordWidth + xSpace) / cellWidth;
			//居中偏移
			x = (coordWidth - cellWidth * xCount + xSpace) / 2;
		}

		// No whole cell fits when the scaled image is wider than the area; one image is drawn at
		// the origin and clipped.
		if (xCount <= 0) {
			xCount = 1;
			xSpace = 0;
			x = 0;
			cellWidth = graph.getWidth();
		}

		int yCount, cellHeight, ySpace;
		ySpace = (int) (space * graph.getHeight());
		cellHeight = graph.getHeight() + ySpace;
		//自动填充则多画一个图
		if (bgSize == GRAPH_SIZE.FIT.value) {
			yCount = (int) Math.ceil((double) (coordHeight + ySpace) / cellHeight);
			y = 0;
		} else {
			//能铺多少个图
			yCount = (coordHeight + ySpace) / cellHeight;
			//居中偏移
			y = (coordHeight - cellHeight * yCount + ySpace) / 2;
		}

		if (yCount <= 0) {
			yCount = 1;
			ySpace = 0;
			cellHeight = graph.getWidth();
			y = 0;
		}

		// The layout is stored so the saved single image can be repeated the same way when the
		// area is shown.
		fuse.x = x;
		fuse.xSpace = xSpace;
		fuse.xCount = xCount;
		fuse.y = y;
		fuse.ySpace = ySpace;
		fuse.yCount = yCount;

		if (isMain) {
			Bitmap tile = Bitmap.createBitmap(coordWidth, coordHeight, Bitmap.Config.ARGB_8888);
			//画图平铺
			Canvas canvas = new Canvas(tile);
			for (int xidx = 0; xidx < xCount; xidx++) {
				for (int yidx = 0; yidx < yCount; yidx++) {
					canvas.drawBitmap(graph, x + xidx * cellWidth, y + yidx * cellHeight, null);
				}
			}
			return tile;
		}
		return graph;
	}

	@Override
	public void build(BaseActivity activity, AsyncTask asyncTask) {
		super.build(activity, asyncTask);
		// In MainActivity only a preview is made: the first frame becomes thumb and no files or
		// fuses are written.
		boolean isMain = activity instanceof MainActivity;
		updateGeo();

		// Cleared first so that a rebuild does not append to the fuses of the previous build.
		areaDescribe.pictureFuseArray.clear();
		thumb = null;

		boolean foreground = isFg();
		// 缓存路径
		int indexProgram = program.index();
		int indexArea = index();
		boolean isAnimateImage = BitmapUtil.isAnimateImage(uri);
		// 采样
		{
			boolean needSample = oldUri == null || !uri.equals(oldUri);
			if (needSample) {
				// An animated image is read as a frame sequence; a still image gets a second
				// stream of the same uri and is sampled to the screen's width and height.
				try (InputStream is = BitmapUtil.getInputStream(uri, activity, asyncTask)) {
					if (isAnimateImage) {
						sample = null;
						frames = new FrameSequenceUtil(is);
					} else {
						frames = null;
						//global screen config
						LedScreenConfig ledScreenConfig = App.screen.ledScreenConfig;
						try (InputStream isSample = BitmapUtil.getInputStream(uri, activity, asyncTask)) {
							sample = BitmapUtil.decodeStreamSampled(is, isSample, ledScreenConfig.width, ledScreenConfig.height);
						}
					}
				} catch (Exception e) {
					// On failure the method returns with the fuses cleared, thumb null and oldUri
					// unchanged, so the next build tries again.
					log.e(e);
					return;
				}
				oldUri = uri;
			}
		}

		// 分解图片
		if (!isMain && frames != null) {
			frames.resetPosition();
		}
		FrameSequenceUtil.Frame frame;
		// The loop ends when no bitmap is left, after the first frame in preview, or at the check
		// below.
		for (int i = 0; ; i++) {
			Bitmap bmp = null;
			if (isAnimateImage) {
				frame = frames.nextFrame();
				if (isMain && (frame == null || frame.bitmap == null)) {
					// 重新来
					frames.resetPosition();
					frame = frames.nextFrame();
				}

				bmp = frame == null ? null : frame.bitmap;
			} else {
				bmp = sample;
			}

			//图片显示方式fitxy/centercrop等
			if (bmp == null) {
				break;
			}

			AreaDescribe.Fuse fuse = new AreaDescribe.Fuse();
			fuse.width = coordWidth;
			fuse.height = coordHeight;

			Bitmap save;
			// A foreground is stretched to the area without keeping its aspect ratio.
			if (foreground) {
				save = Bitmap.createScaledBitmap(bmp, coordWidth, coordHeight, false);
			} else if (isTile()) {
				save = tile(bmp, fuse, isMain);
			} else {
				// Other backgrounds are fitted by the matrix that BitmapUtil.transform builds for
				// SCALE_TYPES[bgFit].
				Matrix matrix = new Matrix();
				save = Bitmap.createBitmap(coordWidth, coordHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(save);

				BitmapUtil.transform(bmp.getWidth(), bmp.getHeight(),
						coordWidth, coordHeight,
						SCALE_TYPES[bgFit], matrix);
				//画图
				canvas.drawBitmap(bmp, matrix, null);
			}

			if (i == 0) {
				thumb = save;
			}

			if (isMain) {
				break;
			}

			areaDescribe.pictureFuseArray.add(fuse);
			// Frame i is saved as i.bmp, for example 0.bmp and 1.bmp, under this program's and
			// this area's build path.
			fuse.content = App.getBuildFilePath(indexProgram, indexArea, i + ".bmp");

			BitmapFile.save(save, fuse.content);

			// Only an animation below SPEED_MAX whose task is not cancelled goes on to the next
			// frame, so a still image yields exactly one fuse.
			if (!(isAnimateImage
					&& areaDescribe.speed != AreaDescribe.SPEED_MAX
					&& (asyncTask == null || !asyncTask.isCancelled()))) {
				// 静态图片、最高速度或任务取消时只保存到当前帧
				break;
			}
		}

		areaDescribe.pictureTotal = areaDescribe.pictureFuseArray.size();

		// Outside preview the bitmaps and oldUri are dropped, so the next build decodes the image
		// again.
		if (!isMain) {
			clearCache();
		}
	}

	public enum FG_TYPE {
		COLOR(0), IMAGE(1),;
		private static FG_TYPE[] values = null;
		public final int value;

		FG_TYPE(int value) {
			this.value = value;
		}

		/**
		 * Returns null when no constant has this value.
		 */
		public static FG_TYPE get(int value) {
			if (values == null) {
				values = GlowArea.FG_TYPE.values();
			}
			for (GlowArea.FG_TYPE type : GlowArea.FG_TYPE.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

	public enum BG_TYPE {
		GRAPH(0), IMAGE(1),;
		private static BG_TYPE[] values = null;
		public final int value;

		BG_TYPE(int value) {
			this.value = value;
		}

		public static BG_TYPE get(int value) {
			if (values == null) {
				values = GlowArea.BG_TYPE.values();
			}
			for (GlowArea.BG_TYPE type : GlowArea.BG_TYPE.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

	public enum GRAPH_SIZE {
		/**
		 * The values scale the image; FIT, 0, is a marker that makes tile() work out the scale
		 * from the area.
		 */
		FIT(0), SMALL(.25), NORMAL(.5), LARGE(1.),;

		private static GRAPH_SIZE[] objects = null;
		public final double value;

		GRAPH_SIZE(double value) {
			this.value = value;
		}

		public static GRAPH_SIZE[] objects(){
			if (objects == null) {
				objects = GlowArea.GRAPH_SIZE.values();
			}
			return objects;
		}

		/**
		 * Needs an exact double match; any other value gives NORMAL.
		 */
		public static GRAPH_SIZE fromValue(double value) {
			for (GRAPH_SIZE size : objects()) {
				if (size.value == value) {
					return size;
				}
			}
			//默认返回中等
			return NORMAL;
		}

		/**
		 * An index outside 0..LARGE.ordinal() falls back to NORMAL.
		 */
		public static GRAPH_SIZE fromOrdinal(int index){
			//有效索引为0~索引总数的间
			if(index < 0 || index > LARGE.ordinal()){
				index = NORMAL.ordinal();
			}

			return objects()[index];
		}
	}

	public enum GRAPH_SPACE {
		/**
		 * Gap between tiles as a fraction of the scaled image's width or height.
		 */
		NONE(0), DENSE(.25), NORMAL(.5), SPARSE(1.),;

		private static GRAPH_SPACE[] objects = null;
		public final double value;

		GRAPH_SPACE(double value) {
			this.value = value;
		}

		public static GRAPH_SPACE[] objects(){
			if (objects == null) {
				objects = GlowArea.GRAPH_SPACE.values();
			}
			return objects;
		}

		public static GRAPH_SPACE fromValue(double value) {
			for (GRAPH_SPACE space : objects()) {
				if (space.value == value) {
					return space;
				}
			}
			//默认返回Normal
			return NORMAL;
		}

		public static GRAPH_SPACE fromOrdinal(int index){
			//有效索引为0~索引总数的间
			if(index < 0 || index > SPARSE.ordinal()){
				index = NORMAL.ordinal();
			}

			return objects()[index];
		}
	}

	public String dir() {
		return dir(isFg(), main() instanceof SlideArea, isFg() ? fgType : bgType);
	}

	// Example: foreground with a type other than COLOR gives "fg/image"; background GRAPH whose
	// main is a SlideArea gives "bg/graph-slide".
	public static String dir(boolean isFg, boolean isSlide, int type) {
		String ret;
		if (isFg) {
			if (type == FG_TYPE.COLOR.value) {
				ret = "fg/color";
			} else {
				ret = "fg/image";
			}
		} else {
			if (type == BG_TYPE.GRAPH.value) {
				if (isSlide) {
					ret = "bg/graph-slide";
				} else {
					ret = "bg/graph";
				}
			} else {
				ret = "bg/image";
			}
		}
		return ret;
	}

	public String catalogUrl() {
		return catalogUrl(dir());
	}

	// Appends the folder and "/catalog.json" to a fixed base address.
	public static String catalogUrl(String dir) {
		return "http://dl.ledvendor.example/glow/" + dir + "/catalog.json";
	}

	// Takes the first asset listed under dir(), so that folder needs at least one entry.
	public String defaultUri() {
		List<String> ret = ResUtilKt.listAssetUri(dir());
		return ret.get(0);
	}

	public boolean isTile() {
		return SCALE_TYPES[bgFit] == BitmapUtil.SCALE_TILE;
	}
}
