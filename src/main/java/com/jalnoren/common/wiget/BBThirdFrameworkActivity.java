/*
 * Base Activity that fits a game view into the screen at a fixed aspect ratio and fills the
 * leftover space with border images. onCreate stores the four default border names, then runs
 * handlerBefore, init and handlerAfter in that order and registers the activity with App. init
 * reads the TV, portrait and full-screen flags by reflection and picks a base size. It scales that
 * size uniformly by the smaller of the two screen ratios and lays out border, content from
 * getContentView, border in a LinearLayout. Back presses show a quit dialog unless the static
 * jumpEnable is set, and confirming it calls handlerExit and then App.get().exit().
 */
package com.jalnoren.common.wiget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.utils.BBResources;
import com.jalnoren.bbmodule.utils.frameworkutils.ReflectFrameworkConstUtil;

import java.io.IOException;
import java.io.InputStream;

public abstract class BBThirdFrameworkActivity extends Activity {

    // 是否可以退出，默认不能
    public static boolean jumpEnable = false;

    // 是否是TV
    public boolean activityIsTVUsed;

    /**
     * 是否是TV游戏
     *
     * @return
     */
    public boolean isActivityIsTVUsed() {
        return activityIsTVUsed;
    }

    /**
     * 设置是否是TV游戏
     *
     * @param activityIsTVUsed
     */
    public void setActivityIsTVUsed(boolean activityIsTVUsed) {
        // init overwrites this from the TV field, so a value set earlier, for example in
        // handlerBefore, does not survive.
        this.activityIsTVUsed = activityIsTVUsed;
    }

    // 横竖屏标记
    public static boolean SCREEN_PROTRAIT;

    // 全屏标记
    public static boolean FULL_SCREEN;

    // 非全屏时基准尺寸：横屏960x640（TV为960x540），竖屏640x960
    public static float BASE_WIDTH;
    /**
     * Static and rewritten by each init, so all instances see the last values computed; in
     * full-screen mode they hold the screen size in pixels.
     */
    public static float BASE_HEIGHT;

    // 画布顶部边距
    private float glvTop = 0f;

    // 画布左边边距
    private float glvLeft = 0f;

    // 画布宽度
    private float glvWidth = 0f;

    // 画布高度
    private float glvHeight = 0f;

    // 四边边框类型，默认没有边框
    private FrameType leftFrameType = FrameType.EMPTY, rightFrameType = FrameType.EMPTY, topFrameType = FrameType.EMPTY, bottomFrameType = FrameType.EMPTY;

    // 四边边框资源
    private Object lfr, rfr, tfr, bfr;

    // 边框资源类型
    protected enum FrameType {

        // 适用于 R.drawable.xxx
        DRAWABLE,
        // 按名称查找的drawable资源
        ASSERT,
        // 什么都不放
        EMPTY;
    }

    /**
     * Runs after super.onCreate and before init builds the layout, so no content view is set yet.
     */
    public abstract void handlerBefore();

    /**
     * 由实现类提供游戏内容视图
     *
     * @return
     */
    public abstract View getContentView(FrameLayout.LayoutParams contentLayoutParam);

    /**
     * Runs after init has called setContentView, so the finished view tree exists.
     */
    public abstract void handlerAfter();

    /**
     * Called only from the quit dialog's confirm button, just before App.get().exit().
     */
    public abstract void handlerExit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 加载边框资源
        loadGameFrames();
        super.onCreate(savedInstanceState);
        // A subclass can call setLeftFrame and the others here to replace the default asset names,
        // because loadGameFrames has already run and init reads the frames only later.
        handlerBefore();
        init();
        handlerAfter();
        // 添加到管理类中，便于统一退出管理
        App.get().addActivity(this);
    }

    /**
     * 加载游戏边框资源
     */
    private void loadGameFrames() {
        // 顶部边框
        setTopFrame("frame_top", FrameType.ASSERT);
        // 左边边框
        setLeftFrame("frame_left", FrameType.ASSERT);
        // 右边边框
        setRightFrame("frame_right", FrameType.ASSERT);
        // bottom边框
        setBottomFrame("frame_bottom", FrameType.ASSERT);
    }

    /**
     * 初始化画布大小及边框，确定画布大小主要因素为横竖屏，是否全屏，横屏960x640，竖屏640x960
     */
    public void init() {
        // 获取分辨率对象
        DisplayMetrics dm = new DisplayMetrics();
        // Raw display size in pixels; the height used for scaling may be replaced below.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 拿到屏幕宽高
        int screenWidth = dm.widthPixels, screenHeight = dm.heightPixels;

        // 是否是TV
        activityIsTVUsed = ReflectFrameworkConstUtil.getStaticPropertyB_S(ReflectFrameworkConstUtil.FILEDNAME_TV);

        // 横竖屏标记
        SCREEN_PROTRAIT = ReflectFrameworkConstUtil.getStaticPropertyB_S(ReflectFrameworkConstUtil.FILEDNAME_SCREEN_PROTRAIT);

        // 是否全屏
        FULL_SCREEN = ReflectFrameworkConstUtil.getStaticPropertyB_S(ReflectFrameworkConstUtil.FILEDNAME_FULL_SCREEN);

        // 是否全屏
        if (FULL_SCREEN) {
            // 全屏，使用屏幕宽高
            BASE_WIDTH = screenWidth;
            BASE_HEIGHT = screenHeight;
        } else {
            // 横竖屏
            if (SCREEN_PROTRAIT) {
                // 竖屏
                BASE_WIDTH = 640;
                BASE_HEIGHT = 960;
            } else {
                // 横屏
                BASE_WIDTH = 960;
                // Only landscape, non-full-screen TV uses a height of 540.
                if (activityIsTVUsed)
                    BASE_HEIGHT = 540;
                else
                    BASE_HEIGHT = 640;
            }
        }

        // MBX盒子的兼容处理，高度不足720时按720计算
        if (Build.BRAND.equals("MBX")) {
            // Runs after the base size is chosen, so in full-screen mode BASE_HEIGHT keeps the raw
            // height while the scale below uses the adjusted one; the border helpers re-read the
            // raw height.
            if (dm.heightPixels < 720) {
                screenHeight = 720;
            } else {
                screenHeight = dm.heightPixels;
            }
        } else {
            screenHeight = dm.heightPixels;
        }

        // 横向缩放
        float W = screenWidth / BASE_WIDTH;
        // 纵向缩放
        float H = screenHeight / BASE_HEIGHT;
        // 显示方式
        int layoutType = -1;
        // 横向缩放大于纵向缩放，按高度缩放，左右留边
        if (W > H) {
            // 说明是横屏
            layoutType = LinearLayout.HORIZONTAL;
            // 执行拉伸
            glvHeight = screenHeight;
            // Scaling both sides by H keeps the base aspect: 1920x1080 against 960x640 gives W = 2
            // and H = 1.6875, so the canvas is 1620x1080 with glvLeft = 150.
            glvWidth = H * BASE_WIDTH;
            // 画布紧贴上下
            glvTop = 0;
            // 画布居中
            glvLeft = (screenWidth - glvWidth) / 2;
        } else if (W < H) {
            // 说明是竖屏
            layoutType = LinearLayout.VERTICAL;
            // 执行拉伸
            glvWidth = screenWidth;
            // Portrait example: 1080x1920 against 640x960 gives W = 1.6875 and H = 2, so the
            // canvas is 1080x1620 with glvTop = 150.
            glvHeight = W * BASE_HEIGHT;
            // 画布居中
            glvTop = (screenHeight - glvHeight) / 2;
            // 画布紧贴左右
            glvLeft = 0;
        } else {
            // 一样就不用处理
            layoutType = -1;
            // Equal ratios, which full screen gives whenever the height is not adjusted, leave
            // layoutType at -1, so no border views are added and the content takes the whole
            // screen.
            glvWidth = screenWidth;
            glvHeight = screenHeight;
        }

        // 最外层布局
        ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        LinearLayout rootView = new LinearLayout(this);
        // 根据显示方式调整layout
        rootView.setOrientation(layoutType);
        rootView.setLayoutParams(framelayout_params);

        // 第一个布局板
        if (layoutType == LinearLayout.HORIZONTAL) {
            // 说明是横屏,填充左侧边框
            addLeftBord(rootView);
        } else if (layoutType == LinearLayout.VERTICAL) {
            // 填充顶部边框
            addTopBord(rootView);
        }

        // 游戏主框架控制
        FrameLayout.LayoutParams contentLayoutParam = new FrameLayout.LayoutParams((int) glvWidth, (int) glvHeight);
        // The margins travel inside the params handed to getContentView, and the subclass decides
        // how its view uses them.
        contentLayoutParam.topMargin = (int) glvTop;
        contentLayoutParam.leftMargin = (int) glvLeft;
        // The content is added between the two border calls, so the child order border, content,
        // border keeps the canvas centred.
        rootView.addView(getContentView(contentLayoutParam));

        // 第三个布局板
        if (layoutType == LinearLayout.HORIZONTAL) {
            // 说明是横屏,填充右侧边框
            addRightBord(rootView);
        } else if (layoutType == LinearLayout.VERTICAL) {
            // 填充底部边框
            addBottomBord(rootView);
        }

        // 填充内容
        setContentView(rootView);
    }

    /**
     * 设置左侧边框
     *
     * @param lfres     load with resource
     * @param type      load with type
     */
    protected void setLeftFrame(Object lfres, FrameType type) {
        // The resource must match the type, a String name for ASSERT or an Integer id for
        // DRAWABLE, or the cast in the add*Bord helpers throws ClassCastException.
        leftFrameType = type;
        lfr = lfres;
    }

    /**
     * 设置右侧边框
     *
     * @param rfres     load with resource
     * @param type      load with type
     */
    protected void setRightFrame(Object rfres, FrameType type) {
        rightFrameType = type;
        rfr = rfres;
    }

    /**
     * 设置顶部边框
     *
     * @param tfres     load with resource
     * @param type      load with type
     */
    protected void setTopFrame(Object tfres, FrameType type) {
        topFrameType = type;
        tfr = tfres;
    }

    /**
     * 设置底部边框
     *
     * @param bfres     load with resource
     * @param type      load with type
     */
    protected void setBottomFrame(Object bfres, FrameType type) {
        bottomFrameType = type;
        bfr = bfres;
    }

    /**
     * 添加左侧边框
     *
     * @param rootview
     */
    private void addLeftBord(LinearLayout rootview) {
        // 获取分辨率对象
        DisplayMetrics dm = new DisplayMetrics();
        // Only the side-by-side (HORIZONTAL) layout adds this bar, whatever SCREEN_PROTRAIT says:
        // half the horizontal gap by glvHeight, e.g. 100 x 720 for 1280x720.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 拿到屏幕宽高
        int screenWidth = dm.widthPixels, screenHeight = dm.heightPixels;

        // left
        if (FrameType.EMPTY == leftFrameType) {
            // For EMPTY the null argument selects the String overload of createBoard, since null
            // cannot be passed as an int.
            rootview.addView(createBoard(0, 0, /*width*/ (screenWidth - glvWidth) / 2, /*height*/ glvHeight, null));
        } else if (FrameType.ASSERT == leftFrameType) {
            rootview.addView(createBoard(0, 0, (screenWidth - glvWidth) / 2, glvHeight, (String) lfr));
        } else if (FrameType.DRAWABLE == leftFrameType) {
            rootview.addView(createBoard(0, 0, (screenWidth - glvWidth) / 2, glvHeight, ((Integer) lfr).intValue()));
        }
    }

    /**
     * 添加右侧边框
     *
     * @param rootview
     */
    private void addRightBord(LinearLayout rootview) {
        // 获取分辨率对象
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 拿到屏幕宽高
        int screenWidth = dm.widthPixels, screenHeight = dm.heightPixels;

        // right
        if (FrameType.EMPTY == rightFrameType) {
            rootview.addView(createBoard(0, 0, /*width*/ (screenWidth - glvWidth) / 2, /*height*/ glvHeight, null));
        } else if (FrameType.ASSERT == rightFrameType) {
            rootview.addView(createBoard(0, 0, (screenWidth - glvWidth) / 2, glvHeight, (String) rfr));
        } else if (FrameType.DRAWABLE == rightFrameType) {
            rootview.addView(createBoard(0, 0, (screenWidth - glvWidth) / 2, glvHeight, ((Integer) rfr).intValue()));
        }
    }

    /**
     * 添加顶部边框
     *
     * @param rootview
     */
    private void addTopBord(LinearLayout rootview) {
        // 获取分辨率对象
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the raw display height, not the value adjusted in init.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 拿到屏幕宽高
        int screenWidth = dm.widthPixels, screenHeight = dm.heightPixels;

        // 横竖屏标记
        boolean SCREEN_PROTRAIT = ReflectFrameworkConstUtil.getStaticPropertyB_S(ReflectFrameworkConstUtil.FILEDNAME_SCREEN_PROTRAIT);

        // 说明是竖屏，border 左右铺满，top，bord竖直均分填充空白区域
        if (SCREEN_PROTRAIT) {
            // top
            if (FrameType.EMPTY == topFrameType) {
                // Both orientation branches build the same bar: width glvWidth and height half the
                // vertical gap, e.g. 150 in the 1080x1920 case.
                rootview.addView(createBoard(0, 0, /*width*/ glvWidth, /*height*/ (screenHeight - glvHeight) / 2, null));
            } else if (FrameType.ASSERT == topFrameType) {
                rootview.addView(createBoard(0, 0, glvWidth, (screenHeight - glvHeight) / 2, (String) tfr));
            } else if (FrameType.DRAWABLE == topFrameType) {
                rootview.addView(createBoard(0, 0, glvWidth, (screenHeight - glvHeight) / 2, ((Integer) tfr).intValue()));
            }
        } else {
            // 说明是横屏，border top bord 均匀分布素有空白
            // top
            if (FrameType.EMPTY == topFrameType) {
                rootview.addView(createBoard(0, 0, /*width*/ glvWidth, /*height*/ (screenHeight - glvHeight) / 2, null));
            } else if (FrameType.ASSERT == topFrameType) {
                rootview.addView(createBoard(0, 0, glvWidth, (screenHeight - glvHeight) / 2, (String) tfr));
            } else if (FrameType.DRAWABLE == topFrameType) {
                rootview.addView(createBoard(0, 0, glvWidth, (screenHeight - glvHeight) / 2, ((Integer) tfr).intValue()));
            }
        }
    }

    /**
     * 添加底部边框
     *
     * @param rootview
     */
    private void addBottomBord(LinearLayout rootview) {
        // 获取分辨率对象
        DisplayMetrics dm = new DisplayMetrics();
        // Mirrors addTopBord with the bottom frame; it is added after the content view, so it sits
        // below the canvas.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 拿到屏幕宽高
        int screenWidth = dm.widthPixels, screenHeight = dm.heightPixels;

        // 横竖屏标记
        boolean SCREEN_PROTRAIT = ReflectFrameworkConstUtil.getStaticPropertyB_S(ReflectFrameworkConstUtil.FILEDNAME_SCREEN_PROTRAIT);

        // 说明是竖屏，border 左右铺满，top，bord竖直均分填充空白区域
        if (SCREEN_PROTRAIT) {
            // bottom
            if (FrameType.EMPTY == bottomFrameType) {
                rootview.addView(createBoard(0, 0, /*width*/ glvWidth, /*height*/ (screenHeight - glvHeight) / 2, null));
            } else if (FrameType.ASSERT == bottomFrameType) {
                rootview.addView(createBoard(0, 0, glvWidth, (screenHeight - glvHeight) / 2, (String) bfr));
            } else if (FrameType.DRAWABLE == bottomFrameType) {
                rootview.addView(createBoard(0, 0, glvWidth, (screenHeight - glvHeight) / 2, ((Integer) bfr).intValue()));
            }
        } else {
            // 说明是横屏，border top bord 均匀分布素有空白
            // bottom
            if (FrameType.EMPTY == bottomFrameType) {
                rootview.addView(createBoard(0, 0, /*width*/ glvWidth, /*height*/ (screenHeight - glvHeight) / 2, null));
            } else if (FrameType.ASSERT == bottomFrameType) {
                rootview.addView(createBoard(0, 0, glvWidth, (screenHeight - glvHeight) / 2, (String) bfr));
            } else if (FrameType.DRAWABLE == bottomFrameType) {
                rootview.addView(createBoard(0, 0, glvWidth, (screenHeight - glvHeight) / 2, ((Integer) bfr).intValue()));
            }
        }
    }

    // 创建边框对象，补齐周边空白区域
    private ImageView createBoard(float top, float left, float width, float height, int bgRes) {
        // Callers always pass 0 for top and left, so only the size matters, and float sizes are
        // truncated to whole pixels.
        FrameLayout.LayoutParams leafparams = new FrameLayout.LayoutParams((int) width, (int) height);
        leafparams.topMargin = (int) top;
        leafparams.leftMargin = (int) left;
        ImageView leftBordImg = new ImageView(this);
        leftBordImg.setLayoutParams(leafparams);
        leftBordImg.setBackgroundResource(bgRes);
        return leftBordImg;
    }

    // 创建边框对象，补齐周边空白区域
    private ImageView createBoard(float top, float left, float width, float height, String bgRes) {
        FrameLayout.LayoutParams leafparams = new FrameLayout.LayoutParams((int) width, (int) height);
        leafparams.topMargin = (int) top;
        leafparams.leftMargin = (int) left;
        ImageView leftBordImg = new ImageView(this);
        leftBordImg.setLayoutParams(leafparams);

        // 加载背景图
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and drops alpha, so transparent areas of border
        // images are not kept.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // The purgeable options let the decoder release pixel memory under pressure on Android
        // versions that honour them.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bm = null;
        // The name is resolved to a drawable id in this package, and try-with-resources closes the
        // raw stream after decoding; only IOException is caught here.
        try (InputStream in = this.getResources().openRawResource(
                BBResources.getIdentifier(this, bgRes, "drawable"))) {
            bm = BitmapFactory.decodeStream(in, null, opt);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
        leftBordImg.setBackgroundDrawable(bd);

        return leftBordImg;
    }

    @Override
    public void onBackPressed() {
        // jumpEnable is static, so turning it on in one screen lets back navigation through in
        // every subclass.
        if (!jumpEnable) {
            showDialogQuitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 弹出退出确认框
     */
    private void showDialogQuitConfirm() {
        // The dialog's strings are looked up by name in the app package; a missing name gives id
        // 0, and getString then throws.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Choosing no or dismissing the dialog does nothing, so the activity stays open.
                new AlertDialog.Builder(BBThirdFrameworkActivity.this)
                        .setMessage(
                                BBThirdFrameworkActivity.this.getString(getResources().getIdentifier("quitOrReturn",
                                        "string", getPackageName())))
                        .setNegativeButton(
                                getString(getResources().getIdentifier("no", "string", getPackageName())),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 不做处理
                                    }
                                })
                        .setPositiveButton(getString(getResources().getIdentifier("yes", "string", getPackageName())),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        handlerExit();
                                        App.get().exit();
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                }).show();
            }
        });
    }

}
