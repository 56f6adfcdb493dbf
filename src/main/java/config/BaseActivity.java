/*
 * Base Activity for screens to extend. It supplies shared intent-extra keys and mode strings, and
 * it takes the global image loader and the logged-in user's profile when it is constructed. It
 * reports resume and pause to the Umeng analytics agent and offers helpers that show or hide a
 * view.
 */
package config;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import nodemodel.UserInfoNode;

import util.AdapterUtil;

public class BaseActivity extends Activity {
    public static final String INTENT_ACTION = "coa_action";
    public static final String INTENT_PARAM = "coa_param";
    public static final String INTENT_OPTION = "coa_option";
    public static final String INTENT_VALUE = "coa_value";

    public static final String COA_MODE_ADD = "new";
    public static final String COA_MODE_EDIT = "edit";
    public static final String COA_MODE_VIEW = "view";
    public static final String COA_MODE_SELECT = "select";

    protected ImageLoader imageLoader = ImageLoader.getInstance();                 //图片下载访问

    /**
     * This is read from the application singleton at construction, so CoaObject.onCreate must
     * already have run. It keeps the object it got, so a later setUserInfo that swaps the profile
     * is not seen here.
     */
    protected UserInfoNode myNode = CoaObject.getInstance().getUserInfo();         //当前登录用户资料


    @Override
    protected void onCreate(Bundle savedinstanceState) {
        super.onCreate(savedinstanceState);

        AdapterUtil.disableImageLoaderLog(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Loading界面的显示控制
     *
     * @param mView View Object
     */
    protected void displayLoadingView(View mView, boolean bShowing) {
        if (bShowing) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }


    /**
     * This does the same visibility toggle as displayLoadingView. Hidden views use GONE, so they
     * take no layout space.
     */
    protected void viewSwitch(View mView, boolean isShowing){

        if(isShowing){
            mView.setVisibility(View.VISIBLE);
        }else{
            mView.setVisibility(View.GONE);
        }
    }

}
