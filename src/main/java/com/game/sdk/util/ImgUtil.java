/*
 * Sets up the shared Universal Image Loader instance and builds display options for icon images.
 * getImageLoder has to run before any displayImage call that uses the options from getIconOptions
 * or getIconOptions2, because the library rejects use of an unconfigured loader. The two option
 * builders differ only in that the second draws the bitmap with rounded corners. Both show one
 * drawable for the loading, empty-URI and failure states.
 */
package com.game.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/***
 * 加载图片——显示板式
 */
public class ImgUtil {
	// 初始化图片加载器
	public static ImageLoader getImageLoder(Context ctx) {
		// The disc cache below stores its files under this directory, which is named relative to
		// the app's own cache storage.
		File file = StorageUtils.getOwnCacheDirectory(ctx, "游戏Fan-SDK/Cache");

		// Sizes are in bytes and times in milliseconds: the memory cache is 2 * 1024 * 1024 =
		// 2,097,152 bytes, the disk cache is 50 * 1024 * 1024 = 52,428,800 bytes, and downloads
		// wait 5000 ms to connect and 30000 ms to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
				.memoryCacheExtraOptions(360, 640)// max width, max
													// height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.denyCacheImageMultipleSizesInMemory()
				// 强弱引用，软引用
				.memoryCache(new WeakMemoryCache())
				// 内存缓存对象
				// 内存缓存大小
				.memoryCacheSize(2 * 1024 * 1024)
				// 硬盘缓存文件名生成方式
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// LIFO对列：读取图片时，后家在的先读取
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 硬盘缓存文件个数
				.diskCacheFileCount(100)
				// 硬盘缓存大小
				.diskCacheSize(50 * 1024 * 1024)
				// 硬盘缓存地址
				// 硬盘缓存不限制，使用磁盘路径
				.discCache(new UnlimitedDiscCache(file))
				// 默认的显示配置，也可以在displayImage时使用配置文件
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// 硬盘缓存过程下载，连接超时和读取超时
				.imageDownloader(new BaseImageDownloader(ctx, 5000, 30000))
				// 设置debug标记
				.writeDebugLogs().build();
		// ImageLoader is a process-wide singleton, so every caller of this method gets back the
		// same object.
		ImageLoader imageLoder = ImageLoader.getInstance();
		// The library keeps the first configuration it was given, so calling this method again
		// does not replace the settings.
		imageLoder.init(config);

		return imageLoder;
	}

	/***
	 * 图标相关属性
	 * 
	 * @return 图标的显示配置
	 */
	public static DisplayImageOptions getIconOptions(Context ctx) {
		// Each placeholder's resource id is looked up by the name "yxf_fan" at call time, and
		// RGB_565 uses 2 bytes per pixel instead of 4; a 360x640 icon therefore takes 460,800
		// bytes rather than 921,600.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(MResource.getIdentifier(ctx, "drawable", "yxf_fan")) // 在正在加载过程中显示的图片
				.showImageForEmptyUri(MResource.getIdentifier(ctx, "drawable", "yxf_fan")) // 当图片地址为空时显示的图片
				.showImageOnFail(MResource.getIdentifier(ctx, "drawable", "yxf_fan")) // 当图片加载过程中出错时显示的图片
				.cacheInMemory(true) // 是否在将图片放入到内存缓存里
				.cacheOnDisc(true) // 是否在将图片放入硬盘缓存里
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565) // Bitmap.Config.RGB_565
														// 压缩占用的内存，以让内存溢出的次数减少
				.resetViewBeforeLoading(true) // 是否应该重置图片，再从disk里面加载前？ 默认为false
				.build();
	}
	/***
	 * 图标相关属性（圆角显示）
	 * @return 圆角图标的显示配置
	 */
	public static DisplayImageOptions getIconOptions2(Context ctx) {
		// Same settings as getIconOptions, plus RoundedBitmapDisplayer with a corner radius of 180
		// px, so small icons come out close to circles.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(MResource.getIdentifier(ctx, "drawable", "yxf_fan")) // 在正在加载过程中显示的图片
				.showImageForEmptyUri(MResource.getIdentifier(ctx, "drawable", "yxf_fan")) // 当图片地址为空时显示的图片
				.showImageOnFail(MResource.getIdentifier(ctx, "drawable", "yxf_fan")) // 当图片加载过程中出错时显示的图片
				.cacheInMemory(true) // 是否在将图片放入到内存缓存里
				.cacheOnDisc(true) // 是否在将图片放入硬盘缓存里
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565) //Bitmap.Config.RGB_565 压缩占用的内存，以让内存溢出的次数减少
				.resetViewBeforeLoading(true) // 是否应该重置图片，再从disk里面加载前？ 默认为false
				.displayer(new RoundedBitmapDisplayer(180)) //圆角
				.build();
	}
}
