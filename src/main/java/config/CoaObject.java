/*
 * Application subclass that acts as a process-wide holder. onCreate stores the instance in a
 * static field and sets up the global ImageLoader. getUserInfo builds the current user's profile
 * from default SharedPreferences the first time it is asked, and setUserInfo replaces that profile
 * and writes it back. getInstance returns null until onCreate has run, so field initializers such
 * as BaseActivity's depend on the application starting first. A loosely typed temp slot lets
 * screens hand an object to each other.
 */
package config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import nodemodel.UserInfoNode;

import util.SPUtil;
import util.StringUtil;
import util.SystemUtil;

public class CoaObject extends Application {
    private static CoaObject instance = null;

    private UserInfoNode userInfo = null;

    //临时对象
    private Object tempObject;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //初始化ImageLoader
        initImageLoader(getApplicationContext());
    }

    public static CoaObject getInstance() {
        return instance;
    }

    //该方法对ImageLoader进行初始化配置
    private static void initImageLoader(Context context) {
        //设置图片加载的淡入动画
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new FadeInBitmapDisplayer(200)).build();

        // Image tasks run below normal thread priority and in first-in-first-out order. Only one
        // decoded size per image is kept in the memory cache, and the fade-in options become the
        // default for every displayImage call.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }


    public UserInfoNode getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfoNode();
            SharedPreferences sp = SPUtil.getDefaultSP(instance);
            userInfo.setUid(SPUtil.getInt(sp, SPUtil.UID));
            userInfo.setNickname(SPUtil.getString(sp, SPUtil.NICKNAME));
            userInfo.setToken(SPUtil.getString(sp, SPUtil.TOKEN));
            userInfo.setGender(SPUtil.getInt(sp, SPUtil.GENDER));
            userInfo.setAreaCode(SPUtil.getString(sp, SPUtil.AREA_CODE));
            userInfo.setEmail(SPUtil.getString(sp, SPUtil.EMAIL));
            userInfo.setPhone(SPUtil.getString(sp, SPUtil.PHONE));
            // A device ID is generated only when none is stored, then saved. Later calls and later
            // launches therefore reuse the same value.
            String mDevice = SPUtil.getString(sp, SPUtil.DEVICE);
            if (StringUtil.isNullString(mDevice)) {
                mDevice = SystemUtil.makeSoleClientID(instance);
            }
            SPUtil.saveString(sp, SPUtil.DEVICE, mDevice);

            // The value is read back from preferences after saving, so the profile holds what
            // SPUtil stored.
            userInfo.setDevice(SPUtil.getString(sp, SPUtil.DEVICE));
        }
        return userInfo;
    }

    /**
     * param must be non-null, because saveUserInfoLocal reads each of its fields. The cache is
     * replaced first, so the next getUserInfo returns param without reading preferences.
     */
    public void setUserInfo(UserInfoNode param) {
        this.userInfo = param;
        saveUserInfoLocal();
    }


    private void saveUserInfoLocal() {

        SharedPreferences sp = SPUtil.getDefaultSP(instance);
        SPUtil.saveInt(sp, SPUtil.UID, userInfo.getUid());
        SPUtil.saveString(sp, SPUtil.NICKNAME, userInfo.getNickname());
        SPUtil.saveString(sp, SPUtil.TOKEN, userInfo.getToken());
        SPUtil.saveInt(sp, SPUtil.GENDER, userInfo.getGender());
        SPUtil.saveString(sp, SPUtil.AREA_CODE, userInfo.getAreaCode());
        SPUtil.saveString(sp, SPUtil.EMAIL, userInfo.getEmail());
        SPUtil.saveString(sp, SPUtil.PHONE, userInfo.getPhone());
        SPUtil.saveString(sp, SPUtil.DEVICE, userInfo.getDevice());
    }

    public Object getTempObject() {
        return tempObject;
    }

    public void setTempObject(Object tempObject) {
        this.tempObject = tempObject;
    }
}
