/*
 * Holds app-wide constants as public static finals: a version string, a relative storage path, a
 * status keyword, a default list size, content type codes and category codes that other code
 * compares as plain ints.
 */
package config;

public class AppConst {
    public static final String API_VER = "1";
    public static final String APP_SD_PATH = "msm/coach";

    public static final String UPDATE_ONLINE_STATUS = "loggedin";

    public static final String ISR_APPID         = "YOUR_ISR_APPID";                        //科大讯飞应用ID

    public static final int DEFAULT_LIMIT = 100;

    /**
     * The type codes are not consecutive, and no code 1 is declared in this class.
     */
    public static final int TYPE_PLAN_RELATED = 0;                                          //训练计划相关
    public static final int TYPE_CLASS_RELATED = 2;                                         //课程相关

    public static final int MAX_STEP_OF_PLAN = 12;                                          //训练计划需要的阶段个数
    public static final int CANG_CALORIE          = 20;                                     //燃烧卡路里参考数据
    public static final int CANG_COMMON           = 21;                                     //常用训练动作
    public static final int CANG_PRODUCT          = 22;                                     //商品动作列表

}
