/*
 * Application subclass that, on start, initializes ShareSDK, the AC cloud service and Universal
 * Image Loader, and exposes the running instance through a static getter. The text-size methods
 * read and write the default SharedPreferences under contentTextSize. The AC account and file
 * managers are fetched lazily and cached in static fields. The preference accessors depend on
 * onCreate having run first, because sysPreferences is assigned only there.
 */
package com.zensaro.weishimei.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.sharesdk.framework.ShareSDK;

import com.accloud.cloudservice.AC;
import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACFileMgr;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.MainActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * APP级别的类，为全局类<br>
 */
public class WeishimeiApplication extends ABaseApplication {

    private static WeishimeiApplication weishimeiApplication;

    public static WeishimeiApplication getWeishimeiApplication() {
        return weishimeiApplication;
    }

    private static final String TAG = WeishimeiApplication.class.getSimpleName();
    public static final int TOST_TIME = 700;// toast时间
    private static SharedPreferences sysPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // ShareSDK的初始化
        ShareSDK.initSDK(this);
        // 为当前APP初始化一个WeishimeiApplication对象
        weishimeiApplication = this;
        // accloud的初始化
        AC.init(this, "YOUR_MAJOR_DOMAIN", 0L, 0);
        AC.setRegional(0);
        // Any getTextSize, getTextSizePro or setTextSize call made before this assignment would
        // dereference a null sysPreferences.
        sysPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        initSystemConfig();
        // 初始化UniversalImageLoader
        configImageLoader();
    }

    private void initSystemConfig() {
    }
    public static int getTextSize()
    {
        // Defaults to 20 when no size has been saved.
        return sysPreferences.getInt("contentTextSize", 20);
    }

    public static int getTextSizePro() {
        // Maps the stored size linearly with offset 15 and step 10. The default 20 gives 50, 15
        // gives 0 and 25 gives 100, while sizes below 15 give negative values.
        return (sysPreferences.getInt("contentTextSize", 20) - 15) * 10;
    }

    public static void setTextSize(int textSize) {
        SharedPreferences.Editor sharedPreferencesEditor = sysPreferences.edit();
        sharedPreferencesEditor.putInt("contentTextSize", textSize);
        // commit writes synchronously, and its success flag is ignored.
        sharedPreferencesEditor.commit();
    }
    static ACAccountMgr accountMgr;
    public static ACAccountMgr getACAccountMgr() {
        // AC.accountMgr() is called once and its result is cached for later calls.
        if(accountMgr == null) {
            accountMgr = AC.accountMgr();
        }
        return accountMgr;

    }
    static ACFileMgr fileMgr;
    public static ACFileMgr getACFileManager() {
        // Cached the same way as the account manager.
        if (fileMgr == null) {
            fileMgr = AC.fileMgr();
        }
        return fileMgr;
    }


    public static MainActivity getMainActivity()
    {
        return null;
    }
    /**
     * 配置ImageLoader
     */
    private void configImageLoader() {
        // One drawable stands in while loading, for empty URIs and on failure, and
        // ImageScaleType.NONE keeps bitmaps at their original size. The configuration names disc
        // cache files by the MD5 of each URI and starts the most recently queued load first
        // (LIFO). ImageLoader needs this init before it loads any image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_bitmap_a)          // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_bitmap_a)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.image_bitmap_a)       // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.NONE)  	    //设置图片以如何的编码方式显示
                .build();                                   //创建配置过得DisplayImageOption对象

        //创建ImageLoader的配置参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .threadPriority(3)	//设置加载线程的优先级
                .threadPoolSize(3)	//线程池大小
                .denyCacheImageMultipleSizesInMemory() //当同一个uri获取不同大小的图片，缓存到内存时，只缓存一个
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();//开始构建

        //完成ImageLoader的初始化
        ImageLoader.getInstance().init(config);
    }

}
