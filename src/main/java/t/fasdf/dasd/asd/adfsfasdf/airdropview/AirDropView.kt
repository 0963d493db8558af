/*
 * Renders an air-drop progress widget and drives its claim flow from AirDropActivities updates.
 * updateState first stores a per-scene support flag in preferences. Then, on the main thread, it
 * shows or hides the container and sets the progress. It either starts a countdown or, once the
 * reward is ready, reports a claim through AirDropCallback and plays a large SVGA icon over the
 * current activity. The countingDown flag and the single CountDownTimer are shared by
 * showCountdown, setCanReceiveAirdrop, showGiftDialog and clearCountDown. scene must be set before
 * updates, sourceId and activities before a click opens the receive dialog, and release() frees
 * timers, dialogs and the overlay.
 */
package t.fasdf.dasd.asd.adfsfasdf.airdropview

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.bridge.ApiLocator
import app.image.ImageLoader
import app.svga.ListItem
import app.util.ext.ViewExtKt.hide
import app.util.ext.ViewExtKt.invisible as makeInvisible
import app.util.ext.ViewExtKt.show
import com.app.model.CustomerCallback
import com.app.model.RuntimeData
import com.app.model.protocol.bean.AirDrop
import com.app.model.protocol.bean.AirDropActivities
import com.app.svga.SVGAImageView
import com.app.util.MLog
import com.app.util.SPManager
import com.app.util.Util
import executor.AppExecutors
import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropDialog
import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropGiftDialog
import com.module.lantaren.R

/**
 * 空投View
 */
class AirDropView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "jdoe"

        /**
         * Prefixes matched against scene to choose which stored support flag is written and read.
         */
        const val ACTIVITY_SCENE_LIVE = "room"
        const val ACTIVITY_SCENE_FAMILY = "family"
    }

    /**
     * Because attachToRoot is true, inflate returns this layout itself, so view exposes the widget
     * rather than the inflated child.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_airdrop_view, this, true)

    val view: View get() = rootView

    private var receiveButton: TextView
    private var countDownTimer: CountDownTimer? = null
    /**
     * True while a timer from showCountdown or setCanReceiveAirdrop is pending; both return early
     * while it is set, so a repeated update does not restart the timer.
     */
    private var countingDown = false
    private var listener: AirDropCallback? = null
    private var dialog: AirDropDialog? = null
    private var containerView: View

    private val imageLoader: ImageLoader = ImageLoader()
    private var giftDialog: AirDropGiftDialog? = null
    private var bigIconView: SVGAImageView? = null

    /**
     * Read by saveSupport and isSupported; support is stored or reported only when it starts with
     * "room" or "family".
     */
    var scene: String? = ""
    var sourceId: String? = ""
    var activities: AirDropActivities? = null

    init {
        receiveButton = findViewById<TextView>(R.id.tv_airdrop_get)!!
        containerView = findViewById<View>(R.id.ll_airdrop_container)!!
    }

    /**
     * 设置回调
     */
    fun setCallback(callback: AirDropCallback) {
        this.listener = callback
    }

    /**
     * 更新空投状态
     */
    @Synchronized
    fun updateState(activities: AirDropActivities?) {
        // A null update stores false for the current scene. An update with isWs set leaves the
        // stored flag untouched, so support then comes from an earlier non-WS update.
        if (activities == null) {
            saveSupport(false)
        } else if (!activities.isWs) {
            saveSupport(activities.isIs_support)
        }
        // View changes are posted to the main thread, so @Synchronized covers only the preference
        // write, not the UI work.
        AppExecutors.getInstance().mainThread().execute() {
            var pb = findViewById<ProgressBar?>(R.id.pb_airdrop)
            if (activities != null && isSupported()) {
                MLog.d(TAG, "obj != null / obj.progress_bar  = %" + activities.progress_bar)
                show(containerView)
                // At progress 100 the button is shown. If receive_status is already set, the claim
                // is reported and the big icon played; otherwise the timeout countdown runs first.
                if (activities.progress_bar == 100) {
                    show(receiveButton)
                    MLog.d(TAG, "obj.isReceive_status() = " + activities.isReceive_status)
                    if (activities.isReceive_status) {
                        listener?.onClaim(activities.scene, activities.id, activities.level.toString())
                        showBigIcon(activities)
                    } else {
                        showCountdown(activities)
                    }
                } else {
                    // Below 100, any pending countdown is cancelled and the button made invisible,
                    // so it keeps its layout space.
                    if (countingDown)
                        clearCountDown()
                    makeInvisible(receiveButton)
                }
                pb?.setProgress(activities.progress_bar)
                if (!TextUtils.isEmpty(activities.level_icon_url)) {
                    imageLoader.displayImage(activities.level_icon_url, findViewById<ImageView>(R.id.iv_airdrop))
                }
            } else {
                MLog.d(TAG, "obj == null")
                hide(containerView)
            }
        }
    }

    /**
     * 点击可领取倒计时的按钮
     */
    fun onReceiveClicked() {
        // Copied to a local val so every check uses the same snapshot even if activities is
        // reassigned.
        val ac = activities
        ac?.let {
            // At full progress with a positive timeout, the host is told a countdown is running
            // and no dialog opens. Any other case, e.g. progress 40, opens the receive dialog.
            // Null activities does nothing.
            if (ac.progress_bar == 100) {
                if (ac.timeout > 0)
                    listener?.onCountingDown(ac)
                else
                    showReceiveDialog()
            } else
                showReceiveDialog()
        }
    }

    private fun showReceiveDialog() {
        context ?: return
        // The dialog is created once and reused on later clicks.
        if (dialog == null) {
            dialog = AirDropDialog(context)
        }
        dialog?.apply {
            // The dialog opens only when scene and sourceId are non-blank and not the text "null"
            // (trimmed, any case) and activities is set; otherwise the click has no visible
            // effect.
            if (scene?.let { !it.trim().equals("null", true) && it.trim().isNotEmpty() } == true
                && sourceId?.let { !it.trim().equals("null", true) && it.trim().isNotEmpty() } == true
                && activities != null) {
                setCallback(object : AirDropDialog.Callback {
                    override fun onDismiss() {
                        listener?.onDialogDismiss()
                    }
                })
                setData(scene!!, sourceId!!, activities!!)
                dialog?.show()
            }
        }
    }

    /**
     * 显示大的图标
     */
    private fun showBigIcon(activities: AirDropActivities) {
        // The button is reset to the claimable text, and a timeout timer may start, before the
        // icon is attempted.
        setCanReceiveAirdrop(activities)
        if (!TextUtils.isEmpty(activities.level_big_icon_svga_url) && activities.isShow_big_icon) {
            val runtimeData = RuntimeData.getInstance()
            val context = runtimeData.currentActivity
            // The icon is attached to the content view of the activity tracked by RuntimeData, not
            // to this view's window; nothing is shown when that activity is not usable.
            if (!Util.isActivityUseable(context)) return
            val content = context.findViewById<View>(android.R.id.content) as ViewGroup
            // The icon view is reused and re-added only after onFinished or a load event of -1 has
            // detached it.
            bigIconView?.let {
                if (it.parent == null)
                    content.addView(bigIconView)
            } ?: let {
                bigIconView = SVGAImageView(context)
                content.addView(bigIconView)
            }
            bigIconView?.let {
                with(it) {
                    setCallback(svgaCallback)
                    // A single loop makes onFinished fire, which removes the overlay.
                    loops = 1
                    loadUrl(activities.level_big_icon_svga_url, loadCallback)
                }

            }
        }
    }

    /**
     * On event -1 the overlay is stopped and detached from whichever parent holds it.
     */
    private val loadCallback: CustomerCallback = object : CustomerCallback {
        override fun customerCallback(event: Int) {
            if (event == -1) {
                bigIconView?.stopAnimation()
                if (bigIconView?.parent is ViewGroup) {
                    val viewGroup = bigIconView?.parent as ViewGroup
                    viewGroup.removeView(bigIconView)
                }
            }
        }
    }

    private val svgaCallback = object : ListItem {
        override fun onPause() {
        }

        // Detaching after the single loop lets showBigIcon add the same view again next time.
        override fun onFinished() {
            bigIconView?.apply {
                if (parent is ViewGroup) {
                    val vp = parent as ViewGroup
                    vp.removeView(this)
                }
            }
        }
    }

    /**
     * On success the reused gift dialog receives obj before show(), since AirDropGiftDialog reads
     * it there; on failure error_reason is shown as a toast. In both cases countingDown is cleared
     * and the host is notified through onStateChanged.
     */
    fun showGiftDialog(obj: AirDrop) {
        obj.apply {
            if (isSuccess) {
                if (giftDialog == null) {
                    if (context == null) return
                    giftDialog = AirDropGiftDialog(context)
                }
                giftDialog!!.airDrop = obj
                giftDialog!!.show()
            } else {
                ApiLocator.getLocator().showToast(obj.error_reason)
            }
            countingDown = false
            listener?.onStateChanged()
        }
    }

    private fun setCanReceiveAirdrop(activities: AirDropActivities) {
        receiveButton.isSelected = false
        receiveButton.text = "立即领取"
        // While a timer is already pending, only the text and selection are refreshed.
        if (countingDown) return
        countingDown = false
        clearCountDown()
        // A timeout of 0 or less starts no timer. Timeout 5 gives a 5000 ms timer whose finish
        // clears the flag and notifies onStateChanged.
        activities.timeout.takeIf { it > 0 }?.also { timeout ->
            countingDown = true
            countDownTimer = object : CountDownTimer((timeout * 1000).toLong(), 1000L) {
                override fun onFinish() {
                    countingDown = false
                    listener?.onStateChanged()
                }

                override fun onTick(millisecond: Long) {
                }
            }.apply { start() }
        }
    }

    private fun showCountdown(activities: AirDropActivities) {
        if (countingDown) return
        clearCountDown()
        // The button is selected while counting, and each tick shows the time left. For example,
        // 90000 ms left shows "01:30". When the timer finishes, the button is hidden. A
        // non-positive timeout falls back to the claimable state with an invisible button.
        activities.timeout.takeIf { it > 0 }?.also { timeout ->
            countingDown = true
            receiveButton.isSelected = true
            show(receiveButton)
            countDownTimer = object : CountDownTimer((timeout * 1000).toLong(), 1000L) {
                /**
                 * Callback fired on regular interval.
                 * @param millisUntilFinished The amount of time until finished.
                 */
                override fun onTick(millisUntilFinished: Long) {
                    receiveButton.text = formatCountdown(millisUntilFinished / 1000)
                }

                /**
                 * Callback fired when the time is up.
                 */
                override fun onFinish() {
                    makeInvisible(receiveButton)
                    countingDown = false
                    listener?.onStateChanged()
                }
            }.apply { start() }
        } ?: let {
            // No timer starts here, because the timeout is not positive.
            setCanReceiveAirdrop(activities)
            makeInvisible(receiveButton)
        }
    }

    /**
     * Called before each new timer is created, so an older timer is cancelled rather than left
     * running.
     */
    fun clearCountDown() {
        MLog.d(TAG, "clearCountDown")
        countingDown = false
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Seconds pick the format: 45 gives "00:45", 3725 gives "01:02:05", 90061 gives "01天01:01:01".
     * Negative values fall into the first branch.
     */
    fun formatCountdown(seconds: Long): String {
        return when {
            seconds < 60 -> "${formatTwoDigits(0)}:${formatTwoDigits(seconds)}"
            seconds < 3600 -> "${formatTwoDigits(seconds / 60)}:${formatTwoDigits(seconds % 60)}"
            seconds < 86400 -> "${formatTwoDigits(seconds / 60 / 60)}:" +
                    "${formatTwoDigits(seconds / 60 % 60)}:${formatTwoDigits(seconds % 60)}"
            seconds >= 86400 -> "${formatTwoDigits(seconds / 60 / 60 / 24)}天${formatTwoDigits(seconds / 60 / 60 % 24)}:" +
                    "${formatTwoDigits(seconds / 60 % 60)}:${formatTwoDigits(seconds % 60)}"
            else -> "--"
        }
    }

    /**
     * Pads only single-character values, so 100 stays "100" and 7 becomes "07".
     */
    private fun formatTwoDigits(digit: Long) =
        if (digit.toString().length < 2)
            "0$digit"
        else
            "$digit"

    // 保存是否支持空投
    private fun saveSupport(isSupport: Boolean) {
        MLog.d(TAG, "isSupport == $isSupport")
        // Nothing is stored for a scene that is blank, the text "null", or matches neither prefix.
        scene?.takeUnless { it.trim().equals("null", true) || it.trim().isEmpty() }?.let {
            if (it.startsWith(ACTIVITY_SCENE_LIVE))
                SPManager.getInstance().putUserIdBoolean("is_support_airdrop_live", isSupport)
            else if (it.startsWith(ACTIVITY_SCENE_FAMILY))
                SPManager.getInstance().putUserIdBoolean("is_support_airdrop_family", isSupport)
        }
    }

    // 释放资源
    fun release() {
        MLog.d(TAG, "release")
        // All teardown steps share one try, so an exception skips the remaining steps and is only
        // logged.
        try {
            clearCountDown()
            dialog?.cancel()
            giftDialog?.cancel()
            imageLoader.onDestroy()
            listener = null
            bigIconView?.stopAnimation()
            if (bigIconView?.parent is ViewGroup) {
                val viewGroup = bigIconView?.parent as ViewGroup
                viewGroup.removeView(bigIconView)
            }
            // Dropping the reference makes the next showBigIcon build a fresh view.
            bigIconView = null
        } catch (e: Exception) {
            MLog.w(e.toString())
        }
    }

    // 获取是否支持空投活动
    fun isSupported(): Boolean {
        MLog.d(TAG, "scene == $scene")
        // Returns false when the scene is blank, the text "null", matches neither prefix, or has
        // no stored flag.
        scene?.takeUnless { it.trim().equals("null", true) || it.trim().isEmpty() }?.let {
            if (it.startsWith(ACTIVITY_SCENE_LIVE))
                return SPManager.getInstance().getUserIdBoolean("is_support_airdrop_live", false)
            else if (it.startsWith(ACTIVITY_SCENE_FAMILY))
                return SPManager.getInstance().getUserIdBoolean("is_support_airdrop_family", false)
        }
        return false
    }

    /**
     * Host hooks. onClaim comes from updateState when the reward is ready. onStateChanged fires
     * when a timer finishes and after showGiftDialog. onDialogDismiss relays the receive dialog's
     * dismiss. onCountingDown comes from a click while the timeout is still positive.
     */
    interface AirDropCallback {
        /**
         * 领取回调
         */
        fun onClaim(scene: String, activityId: String, levelId: String)

        /**
         * 状态改变
         */
        fun onStateChanged()

        /**
         * 对话框消失
         */
        fun onDialogDismiss()

        /**
         * 点击可领取倒计时的按钮
         */
        fun onCountingDown(activities: AirDropActivities)
    }
}
