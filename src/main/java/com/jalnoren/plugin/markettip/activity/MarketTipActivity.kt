/*
 * Shows a full-screen prompt that asks the user to install an app from a market: it reads the app
 * key, name and ad place from the launching intent, logs a show event, plays a short sound half a
 * second later, and lays out a background, icon, name, install button and animated tip. All sizing
 * goes through updateLayoutForOrientation, which loads asset bitmaps, sets scale from the screen
 * width against a 1080 or 1920 design width, and then applies per-channel design-pixel constants
 * that setViewLayout multiplies by scale. Only the A023 and A023_SDK channels follow the sensor
 * and rebuild the layout when the orientation changes, while the others are held to portrait.
 * initView and initListener use the views that initData looks up, so they must run after it.
 * Tapping the install button logs a second event, opens the market for appKey and closes the
 * screen.
 */
package com.jalnoren.plugin.markettip.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalnoren.app.App
import com.jalnoren.app.C
import com.jalnoren.base.BaseActivity
import com.jalnoren.plugin.markettip.R
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.BitmapUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.bbmodule.utils.SDCardUtil
import com.ralbetec.jalnoren.utils.HandlerUtil

class MarketTipActivity : BaseActivity(), View.OnClickListener {
    private val TAG = "PluginMarketTip"
    /**
     * Created by playTask and set back to null by releasePlayer, so a null value means there is
     * nothing to stop.
     */
    private var mPlayer: MediaPlayer? = null
    /**
     * Kept as a field so that onDestroy can cancel the same Runnable that initData posted.
     */
    private var playTask: Runnable? = null
    /**
     * These defaults stay in place when the intent has no extras or lacks a key, so adPlace "0"
     * gives an empty place name in getAdPlaceName.
     */
    private var appKey = ""
    private var appName = ""
    private var adPlace = "0"

    //具体显示View
    private var ivBackground: ImageView? = null
    private var ivIcon: ImageView? = null
    private var tvAppName: TextView? = null
    private var rlBottomFrame: RelativeLayout? = null
    private var ivInstall: ImageView? = null
    private var ivBottomMask: ImageView? = null
    private var ivTootTipAnimation: ImageView? = null
    /**
     * Screen pixels per design pixel, set in updateLayoutForOrientation: a 720-pixel-wide portrait
     * screen gives 720 / 1080 ≈ 0.667. It is 0 until the first layout pass, and any sizing done
     * before then would produce zero-sized views.
     */
    private var scale = 0f

    //横竖屏
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * Special channels may turn to any sensor orientation, and every other channel is limited to
     * the two portrait orientations.
     */
    override fun setScreenRotation() {
        super.setScreenRotation()
        requestedOrientation =
            if (isSpecialChannel()) ActivityInfo.SCREEN_ORIENTATION_SENSOR else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    /**
     * Reacts only for special channels, and only when the new orientation differs from the stored
     * one, so a repeated callback with the same orientation does not reload the bitmaps.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isSpecialChannel()) {
            if (newConfig != null && orientation != newConfig.orientation) {
                orientation = newConfig.orientation
                updateLayoutForOrientation(orientation)
            }
        }
    }

    override fun initContentView(): View {
        return View.inflate(this, R.layout.markettip_activity, null)
    }

    override fun initData() {
        super.initData()

        // The elvis operators keep each field's default when extras is null or the key is missing.
        val extras = intent.extras
        appKey = extras?.getString("app_key") ?: appKey
        appName = extras?.getString("app_name") ?: appName
        adPlace = extras?.getString("ad_place") ?: adPlace

        // Unknown channels and ad places reach the event as empty strings, because both lookup
        // methods return "" in that case.
        UmengAnalytics.get().sendEventWithMap(
            "4E0CF68EB3F07A3FDE03F8AEB49945C1",
            getChannelName(),
            getAdPlaceName(adPlace),
            true
        )

        //处理音乐播放
        playTask = Runnable {
            // MediaPlayer.create returns null when the player cannot be prepared, so the start is
            // guarded.
            mPlayer = MediaPlayer.create(this@MarketTipActivity, R.raw.markettip_tip)
            if (mPlayer != null) mPlayer?.start()
        }
        HandlerUtil.postTaskDelay(playTask, 500)

        //UI数据
        ivBackground = findView(R.id.iv_bg) as ImageView

        // These views are cached for initView, updateLayoutForOrientation and the channel layouts,
        // which all dereference them with !!.
        ivIcon = findView(R.id.iv_icon) as ImageView
        tvAppName = findView(R.id.tv_app_name) as TextView
        rlBottomFrame = findView(R.id.rl_bottom_frame) as RelativeLayout
        ivInstall = findView(R.id.iv_install) as ImageView
        ivBottomMask = findView(R.id.iv_bottom_view_mask) as ImageView
        ivTootTipAnimation = findView(R.id.iv_toot_tip_animation) as ImageView
    }

    override fun initView() {
        super.initView()

        // When no bitmap is returned for appKey, the icon keeps whatever image the layout gave it.
        val iconBitmap: Bitmap? = getIconBitmap()
        if (iconBitmap != null) ivIcon!!.setImageBitmap(iconBitmap)

        tvAppName!!.text = appName

        val animation: Animation = AnimationUtils.loadAnimation(this, R.anim.markettip_btn_scale_anim)
        ivInstall!!.startAnimation(animation)

        (ivTootTipAnimation!!.drawable as AnimationDrawable).start()

        // A023 follows the sensor, so it starts from the screen's current orientation.
        if (isSpecialChannel()) orientation = resources.configuration.orientation
        // Other channels keep the portrait default, which matches the locked rotation set in
        // setScreenRotation.
        updateLayoutForOrientation(orientation)
    }

    override fun initListener() {
        super.initListener()
        // Only the install button gets this listener, and onClick ignores every other view.
        ivInstall!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            // The when compares the clicked view with the cached ivInstall reference.
            ivInstall -> {
                onInstallClick()
            }
            else -> {
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the sound as soon as the screen leaves the foreground, not only when it is
        // destroyed.
        releasePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A pause in the first half second comes before the delayed start, so the start is
        // cancelled and any player it made is released here.
        HandlerUtil.cancel(playTask)
        // releasePlayer has no effect when onPause has already released the player and set it to
        // null.
        releasePlayer()
    }

    /**
     * Rebuilds all orientation-dependent sizing: it first loads the three bitmaps, then sets
     * scale, then fits the background, and finally applies the channel constants, which need scale
     * to be set already.
     */
    private fun updateLayoutForOrientation(orientation: Int) {
        var bitmap: Bitmap = loadBackgroundBitmap(orientation)
        ivBackground!!.setImageBitmap(bitmap)

        //安装按钮
        ivInstall!!.setImageBitmap(loadInstallButtonBitmap(orientation))
        //底部遮罩
        ivBottomMask!!.setImageBitmap(loadBottomMaskBitmap(orientation))

        //默认手机
        var width: Int = if (isPortrait(orientation)) App.getPhoneConf().width else App.getPhoneConf().height
        // In landscape the stored width and height are swapped, so width is always the current
        // horizontal extent.
        var height: Int = if (isPortrait(orientation)) App.getPhoneConf().height else App.getPhoneConf().width

        // Portrait designs are 1080 wide and landscape designs are 1920 wide. For example, a
        // 1920x1080 landscape screen gives scale 1.0.
        scale = width.toFloat() / if (isPortrait(orientation)) 1080f else 1920f

        //显示图片
        var bgHeight = 1.0f * width / bitmap.width * bitmap.height
        // The background is scaled to the full width. For example, with width 1080 and a 1080x2400
        // bitmap, bgHeight is 2400; on a 1920-high screen offsetY is -480, which becomes a
        // negative bottom margin. A shorter image leaves offsetY at 0.
        var offsetY: Float = height - bgHeight
        if (offsetY > 0) {
            //填充
            offsetY = 0f
        }
        // Dividing by scale cancels the multiplication inside setViewLayout, so bgHeight and
        // offsetY are applied as screen pixels. A width of 0 leaves the width untouched.
        setViewLayout(ivBackground, 0f, bgHeight / scale, 0f, 0f, 0f, offsetY / scale)
        val channel: String? = App.get().channel

        // A null or unlisted channel gets no channel layout, so only the background sizing above
        // is applied.
        if (channel != null)  {
            when (channel) {
                "A002" -> {
                    layoutChannelA002()//360
                }
                "A004" -> {
                    layoutChannelA004()//小米
                }
                "A016" -> {
                    layoutChannelA016()//OPPO
                }
                "A017" -> {
                    layoutChannelA017()//VIVO
                }
                "A022" -> {
                    layoutChannelA022()//三星
                }
                "A023",
                "A023_SDK" -> {
                    if (isPortrait(orientation)) {
                        layoutChannelA023Vertical()//华为
                    } else {
                        layoutChannelA023Landscape()//华为
                    }
                }
            }
        }
    }

    private fun setViewSize(view: View?, width: Float, height: Float) {
        setViewSizeAndMargins(view, width, height, 0f, 0f)
    }

    /**
     * Zero right and bottom margins are passed, so any earlier right or bottom margin on the view
     * is cleared.
     */
    private fun setViewSizeAndMargins(view: View?, width: Float, height: Float, leftMargin: Float, topMargin: Float) {
        setViewLayout(view, width, height, leftMargin, topMargin, 0f, 0f)
    }

    /**
     * All arguments are design pixels multiplied by scale. A width or height of 0 keeps the
     * current value, but all four margins are always overwritten.
     */
    private fun setViewLayout(
        view: View?, width: Float, height: Float, leftMargin: Float, topMargin: Float, rightMargin: Float, bottomMargin: Float
    ) {
        val lp: RelativeLayout.LayoutParams =
            view?.layoutParams as RelativeLayout.LayoutParams ?: RelativeLayout.LayoutParams(0, 0)
        if (width != 0f) lp.width = (width * scale).toInt()
        if (height != 0f) lp.height = (height * scale).toInt()

        lp.setMargins(
            (leftMargin * scale).toInt(),
            (topMargin * scale).toInt(),
            (rightMargin * scale).toInt(),
            (bottomMargin * scale).toInt()
        )
        view?.layoutParams = lp
    }

    /**
     * Returns without change when the view is null or its params are not RelativeLayout params.
     * Rules stay on the params object across later calls.
     */
    private fun addRule(view: View?, verb: Int, subject: Int) {
        val lp = view?.layoutParams as? RelativeLayout.LayoutParams ?: return
        lp.addRule(verb, subject)
        view.layoutParams = lp
    }

    /**
     * The size is given in design pixels and applied in raw pixels: 42 at scale 0.667 gives about
     * 28 px.
     */
    private fun setScaledTextSize(view: TextView?, textSize: Int) {
        if (view != null) view.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textSize * scale
        )
    }

    /**
     * Centres the icon and the white name horizontally, and pins the bottom frame and the tip
     * animation to the parent bottom, the tip 70 design pixels up.
     */
    private fun layoutChannelA016() {
        setViewSizeAndMargins(ivIcon, 232f, 232f, 0f, 152f)
        addRule(ivIcon, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        tvAppName!!.setTextColor(Color.WHITE)
        setViewSizeAndMargins(tvAppName, 0f, 60f, 0f, 412f)
        setScaledTextSize(tvAppName, 42)
        addRule(tvAppName, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        tvAppName!!.gravity = Gravity.CENTER
        setViewSize(rlBottomFrame, 0f, 154f)
        addRule(rlBottomFrame, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewSize(ivInstall, 770f, 116f)
        addRule(ivTootTipAnimation, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewLayout(ivTootTipAnimation, 430f, 380f, 115f, 0f, 0f, 70f)
    }

    /**
     * Places the icon at the left with the black name to its right at 290 design pixels, instead
     * of centring them.
     */
    private fun layoutChannelA002() {
        setViewSizeAndMargins(ivIcon, 212f, 212f, 40f, 214f)
        tvAppName!!.setTextColor(Color.BLACK)
        setViewSizeAndMargins(tvAppName, 0f, 60f, 290f, 236f)
        setScaledTextSize(tvAppName, 42)
        setViewSize(rlBottomFrame, 0f, 162f)
        addRule(rlBottomFrame, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewSize(ivInstall, 720f, 116f)
        addRule(ivTootTipAnimation, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewLayout(ivTootTipAnimation, 430f, 380f, 115f, 0f, 0f, 67f)
    }

    /**
     * Same centred arrangement as A016 but with black text, lower top margins and a wider
     * 1010-pixel install button.
     */
    private fun layoutChannelA004() {
        setViewSizeAndMargins(ivIcon, 192f, 192f, 0f, 354f)
        addRule(ivIcon, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        tvAppName!!.setTextColor(Color.BLACK)
        setViewSizeAndMargins(tvAppName, 0f, 60f, 0f, 580f)
        setScaledTextSize(tvAppName, 42)
        addRule(tvAppName, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        tvAppName!!.gravity = Gravity.CENTER
        setViewSize(rlBottomFrame, 0f, 198f)
        addRule(rlBottomFrame, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewSize(ivInstall, 1010f, 118f)
        addRule(ivTootTipAnimation, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewLayout(ivTootTipAnimation, 430f, 380f, 155f, 0f, 0f, 91f)
    }

    /**
     * Icon-left arrangement like A002, with slightly different offsets and an 816x106 button.
     */
    private fun layoutChannelA017() {
        setViewSizeAndMargins(ivIcon, 212f, 212f, 46f, 188f)
        tvAppName!!.setTextColor(Color.BLACK)
        setViewSizeAndMargins(tvAppName, 0f, 60f, 290f, 214f)
        setScaledTextSize(tvAppName, 42)
        setViewSize(rlBottomFrame, 0f, 152f)
        addRule(rlBottomFrame, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewSize(ivInstall, 816f, 106f)
        addRule(ivTootTipAnimation, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewLayout(ivTootTipAnimation, 430f, 380f, 115f, 0f, 0f, 67f)
    }

    /**
     * The only layout that places the bottom frame and the tip animation by top margin (874 and
     * 568) and not by aligning them to the parent bottom.
     */
    private fun layoutChannelA022() {
        setViewSizeAndMargins(ivIcon, 234f, 234f, 0f, 411f)
        addRule(ivIcon, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        tvAppName!!.setTextColor(Color.BLACK)
        setViewSizeAndMargins(tvAppName, 0f, 60f, 0f, 680f)
        setScaledTextSize(tvAppName, 42)
        addRule(tvAppName, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        tvAppName!!.gravity = Gravity.CENTER
        setViewSizeAndMargins(rlBottomFrame, 0f, 152f, 0f, 874f)
        setViewSize(ivInstall, 582f, 108f)
        setViewSizeAndMargins(ivTootTipAnimation, 430f, 380f, 155f, 568f)
    }

    /**
     * Portrait version for the A023 channels: icon on the left, a 600x90 button and the tip 115
     * design pixels from the left.
     */
    private fun layoutChannelA023Vertical() {
        setViewSizeAndMargins(ivIcon, 216f, 216f, 50f, 196f)
        tvAppName!!.setTextColor(Color.BLACK)
        setViewSizeAndMargins(tvAppName, 0f, 60f, 296f, 196f)
        setScaledTextSize(tvAppName, 42)
        setViewSize(rlBottomFrame, 0f, 146f)
        addRule(rlBottomFrame, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewSize(ivInstall, 600f, 90f)
        addRule(ivTootTipAnimation, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewLayout(ivTootTipAnimation, 430f, 380f, 115f, 0f, 0f, 67f)
    }

    /**
     * Same icon and name as the portrait version, but scale here comes from the 1920 design width.
     * The button widens to 660 and the tip moves to 575 from the left.
     */
    private fun layoutChannelA023Landscape() {
        setViewSizeAndMargins(ivIcon, 216f, 216f, 50f, 196f)
        tvAppName!!.setTextColor(Color.BLACK)
        setViewSizeAndMargins(tvAppName, 0f, 60f, 296f, 196f)
        setScaledTextSize(tvAppName, 42)
        setViewSize(rlBottomFrame, 0f, 146f)
        addRule(rlBottomFrame, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewSize(ivInstall, 660f, 90f)
        addRule(ivTootTipAnimation, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        setViewLayout(ivTootTipAnimation, 430f, 380f, 575f, 0f, 0f, 62f)
    }


    /**
     * Reads from the external storage root when App.writeSDCard is set, and from C.Path.SELF_PATH
     * otherwise.
     */
    private fun getIconBitmap(): Bitmap? {
        //从SD卡解析bitmap
        var sdPath: String = if (App.writeSDCard) SDCardUtil.getSDPATH() else C.Path.SELF_PATH
        // Makes sure there is exactly one separator before the relative part, giving
        // <sdPath>/com.ralbetec.jalnoren/icons/<appKey>.png.
        if (!sdPath.endsWith("/")) sdPath += "/"
        return BitmapUtil.getBitmapFromPath(sdPath + "com.ralbetec.jalnoren/icons/" + appKey + ".png")
    }

    /**
     * The click event is sent before the market is opened and the screen finishes, so it is logged
     * even if the market call fails to show anything.
     */
    private fun onInstallClick() {
        UmengAnalytics.get().sendEventWithMap(
            "D2730283B87D47E21C512A212336A34D", getChannelName(), getAdPlaceName(adPlace), true
        )
        MarketUtil.openDownloadMarket(appKey)
        finish()
    }

    /**
     * 释放音乐播放器
     */
    private fun releasePlayer() {
        // The player is stopped before it is released, then nulled so that later calls skip it.
        if (mPlayer != null) {
            mPlayer?.stop()
            mPlayer?.release()
            mPlayer = null
        }
    }


    /**
     * Special channels keep separate vertical/ and transverse/ asset folders, so portrait loads
     * markettip/vertical/markettip_bg_iv.jpg. Other channels always use markettip/ whatever the
     * orientation.
     */
    private fun loadBackgroundBitmap(orientation: Int): Bitmap {
        val basePath =
            if (isSpecialChannel()) "markettip/" + if (isPortrait(orientation)) "vertical/" else "transverse/" else "markettip/"
        return BitmapUtil.getBitmapFromAssets(basePath + "markettip_bg_iv.jpg")
    }

    private fun loadInstallButtonBitmap(orientation: Int): Bitmap {
        val basePath =
            if (isSpecialChannel()) "markettip/" + if (isPortrait(orientation)) "vertical/" else "transverse/" else "markettip/"
        return BitmapUtil.getBitmapFromAssets(basePath + "markettip_install_btn.png")
    }

    private fun loadBottomMaskBitmap(orientation: Int): Bitmap {
        val basepath =
            if (isSpecialChannel()) "markettip/" + if (isPortrait(orientation)) "vertical/" else "transverse/" else "markettip/"
        return BitmapUtil.getBitmapFromAssets(basepath + "markettip_bottom_mask_iv.png")
    }
    //是否为华为渠道（A023 / A023_SDK）
    private fun isSpecialChannel(): Boolean {
        // Compares with ==, so a null channel gives false.
        return "A023" == App.get().channel || "A023_SDK" == App.get().channel
    }

    /**
     * Returns an empty string, never null, for a null or unlisted channel, despite the nullable
     * return type.
     */
    private fun getChannelName(): String? {
        var channel = ""
        val mChannel: String? = App.get().channel
        if (mChannel != null) {
            when (mChannel) {
                "A002" -> {
                    channel = "360" // A002
                }
                "A004" -> {
                    channel = "小米" // A004
                }
                "A016" -> {
                    channel = "OPPO" // A016
                }
                "A017" -> {
                    channel = "vivo" //A017
                }
                "A022" -> {
                    channel = "三星" // A022
                }
                "A023",
                "A023_SDK" -> {
                    channel = "华为" // A023
                }
            }
        }
        return channel
    }

    /**
     * Any code not listed here, including the default "0", maps to an empty name.
     */
    private fun getAdPlaceName(place: String): String? {
        var placeName = ""
        when (place) {
            "1" -> { // 开屏
                placeName = "开屏"
            }
            "2" -> { // 退屏
                placeName = "退屏"
            }
            "3" -> { // 父母中心插屏
                placeName = "父母中心插屏"
            }
            "4" -> {
                placeName = "左下角"
            }
            "7" -> { //巴士车
                placeName = "巴士车"
            }
            "8" -> { //博士帽
                placeName = "博士帽"
            }
            "22" -> { // 产品mv左下角
                placeName = "产品MV左下角"
            }
        }
        return placeName
    }

    /**
     * Every value other than ORIENTATION_PORTRAIT, including undefined, is treated as landscape.
     */
    private fun isPortrait(orientation: Int): Boolean {
        return (orientation
                == Configuration.ORIENTATION_PORTRAIT)
    }
}
