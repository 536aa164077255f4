/*
 * Builds a banner ad view, attaches it over an activity's content and decides whether to show a
 * remove-ads entry icon beside it. initView must run first: it sets the root view, the ad
 * container, the entry icon and the lateinit entry config that the other methods read.
 * addBannerToActivity then attaches the root, showBannerView and hideBannerView switch the
 * container's visibility, and checkAdView sets the icon's visibility once layout has run.
 * removeBannerView empties the container and detaches the root, but keeps the fields.
 */
package com.jalnoren.plugin.adbase.banner

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalnoren.base.ConstTag
import com.jalnoren.bean.RemoveAdEntryConfigBean
import com.jalnoren.managers.BBImageLoader
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.plugin.adbase.R
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.jalnoren.plugins.pao.RemoveAdsPao
import com.jalnoren.utils.ClickUtils
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.core.image.strategy.ImageLoadConfig
import com.ralbetec.jalnoren.utils.BBAnimatorUtil

/**
 * desc:横幅广告封装
 */
class BannerView {
    /**
     * 广告界面
     */
    var view: RelativeLayout? = null

    /**
     * 广告容器
     */
    var adLayout: RelativeLayout? = null

    /**
     * 移除广告入口
     */
    var removeAdEnterView: ImageView? = null

    /**
     * 横幅右侧入口配置 {@link RemoveAdEntryConfigBean.BannerRight}
     */
    private lateinit var bannerRightConfigBean: RemoveAdEntryConfigBean.BannerRight

    /**
     * 初始化 activity 为空不进行绘制
     */
    fun initView(placementId: Int, activity: Activity?) {
        // Returning here leaves every field unset, so the other methods do nothing. checkAdView
        // returns at its null adLayout check before it reads the lateinit config, which was never
        // set.
        if (activity == null) {
            return
        }
        //获取横幅右侧入口配置 为空时使用默认配置
        bannerRightConfigBean = RemoveAdEntryConfigBean.create().bannerRight ?: RemoveAdEntryConfigBean.BannerRight()

        // The layout is picked only here, so rotating the device afterwards keeps the first layout
        // until initView runs again.
        val orientation = activity.resources.configuration.orientation

        // The splash placement is checked first, so a splash banner gets the splash layout even in
        // landscape; any other placement gets the landscape or the portrait layout.
        view = when {
            placementId == AdManager.BANNER_SPLASH_ID -> {
                View.inflate(activity, R.layout.adbase_view_banner_splash, null) as RelativeLayout
            }
            orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                View.inflate(activity, R.layout.adbase_view_banner, null) as RelativeLayout
            }
            else -> {
                View.inflate(activity, R.layout.adbase_view_banner_v, null) as RelativeLayout
            }
        }
        // checkAdView inspects this container's first child to decide whether an ad was really
        // filled.
        adLayout = view?.findViewById(R.id.adContentRl)

        // Without the purchase plugin, removeAdEnterView stays null and every later ?. call on it
        // does nothing.
        if (GooglePlayPurchasesPao.plugin != null) {
            val closeView = view?.findViewById<ImageView>(R.id.admanager_fl_vip_close)
            closeView?.let {
                //图标 有的话设置 没有显示默认图片
                var imageUrl = bannerRightConfigBean.entryImage.takeIf { p ->
                    p != null
                } ?: ""
                // The elvis above turns a null entryImage into "", so null and empty both use the
                // bundled drawable. That same drawable also serves as the loader's placeholder and
                // error image.
                if (imageUrl.isEmpty()) {
                    it.setImageResource(R.drawable.adbase_remove_ads_enter)
                } else {
                    BBImageLoader.loadImage(it, imageUrl, ImageLoadConfig.Builder().setPlaceHolderResId(R.drawable.adbase_remove_ads_enter).setErrorResId(R.drawable.adbase_remove_ads_enter).build())
                }
                it.setOnTouchListener(BBAnimatorUtil.OnScaleAndSoundTouchListener())
                it.setOnClickListener {
                    // Repeated taps are dropped first, then an offline device gets a toast, so the
                    // remove-ads screen opens only once per tap and only when online.
                    if (ClickUtils.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    if (!NetUtil.isNetActive()) {
                        ToastUtil.showToastLong(UIUtil.getString(R.string.setting_net))
                        return@setOnClickListener
                    }
                    RemoveAdsPao.showWithConfig(bannerRightConfigBean.showType, false)
                }
            }
            // This is assigned even when the layout has no such icon, which leaves the field null.
            removeAdEnterView = closeView
        }
    }

    /**
     * 添加到 Activity
     */
    fun addBannerToActivity(activity: Activity) {
        view?.let {
            // The parent check keeps a second call from adding the same view to the content frame
            // again.
            if (it.parent == null) {
                // The banner fills the width and takes its own height; where it sits on screen
                // comes from the inflated layout.
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                it.bringToFront()
                activity.addContentView(it, params)
            }
        }
    }

    /**
     * 检查横幅是否显示
     */
    fun checkAdView() {
        val layout = adLayout ?: return
        // Posting defers the checks until after pending layout, so the child's width and height
        // are its measured size rather than 0 straight after attaching.
        layout.post {
            layout.apply {
                when {
                    // Each failed check hides the entry. It shows only if the container is
                    // visible, has a first child that is not 0 in either size, the config allows
                    // it and the VIP rule passes. For example, a visible child of 320×0 hides it
                    // with "宽或高为0".
                    visibility == View.GONE -> {
                        removeAdEnterView?.visibility = View.GONE
                        showLog("广告内容视图不可见，不展示去广告入口")
                    }
                    childCount == 0 -> {
                        removeAdEnterView?.visibility = View.GONE
                        showLog("广告内容没有填充")
                    }
                    else -> {
                        //可见时 要看广告内容是否真的填充进去了
                        val contentView = this.getChildAt(0)
                        if (contentView == null) {
                            removeAdEnterView?.visibility = View.GONE
                            showLog("广告内容没有填充")
                        } else {
                            if (contentView.width == 0 || contentView.height == 0) {
                                removeAdEnterView?.visibility = View.GONE
                                showLog("宽或高为0")
                            } else {
                                //是否展示去广告入口
                                if (!bannerRightConfigBean.isShow) {
                                    removeAdEnterView?.visibility = View.GONE
                                    showLog("不展示去广告入口")
                                } else {
                                    // For VIP subscribers only the dialog or subscription type
                                    // hides the entry; any other type still shows it.
                                    if (GooglePlayPurchasesPao.isSubscribeVip() && (bannerRightConfigBean.showType == RemoveAdEntryConfigBean.ShowType.DIALOG || bannerRightConfigBean.showType == RemoveAdEntryConfigBean.ShowType.SUBSCRIPTION)) {
                                        removeAdEnterView?.visibility = View.GONE
                                        showLog("不展示去广告入口")
                                    } else {
                                        showLog("展示去广告入口")
                                        removeAdEnterView?.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示banner
     */
    fun showBannerView() {
        adLayout?.let {
            // Layout is requested only when the visibility really changes, so repeated calls cost
            // nothing.
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
                it.requestLayout()
            }
        }
    }

    /**
     * 隐藏banner
     */
    fun hideBannerView() {
        // Unlike removeBannerView, this keeps the ad children, so showBannerView can bring the
        // same ad back.
        adLayout?.visibility = View.GONE
        removeAdEnterView?.visibility = View.GONE
    }

    fun removeBannerView(activity: Activity?) {
        adLayout?.let {
            it.visibility = View.GONE
            // After this, checkAdView finds childCount 0 and hides the entry.
            it.removeAllViews()
            it.destroyDrawingCache()
        }
        removeAdEnterView?.visibility = View.GONE
        var isNeedToRemove = false
        view?.let {
            isNeedToRemove = (it.parent != null)
        }
        // The view field is kept, so addBannerToActivity can attach the root again, but its
        // container stays empty.
        if (isNeedToRemove && activity != null) {
            // The root is removed from android.R.id.content, the frame that addContentView
            // attached it to.
            val parent: FrameLayout? = activity.findViewById(android.R.id.content)
            parent?.removeView(view)
        }
    }

    private fun showLog(msg: String) {
        // Messages are logged only in debug builds.
        if (BBHelper.isDebug()) {
            ConstTag.log(ConstTag.remove_ad_entry, msg, "banner")
        }
    }

}
