/*
 * Shows a non-cancelable level-upgrade reminder. initView binds the views and fills them from
 * levelUpgradeInfo. It loads the background as an SVGA animation or as a still image, and shows
 * the go-to button only when both a description and a client URL are present and inLiveRoom is
 * false. The close button always ends in dismiss, and the go-to button does too whenever a client
 * URL is present; dismiss sends an upgrade popup request to the app host before closing.
 */
package k.i.w.i.m.upgrade_remind

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.bridge.ApiLocator
import app.bridge.BridgeFactory
import app.dialog.BaseDialog
import app.image.ImageLoader
import app.util.ext.ViewExtKt.hide
import app.util.ext.ViewExtKt.show
import com.app.model.net.RequestDataCallback
import com.app.model.protocol.GeneralResultP
import com.app.model.protocol.bean.LevelUpgradeInfo
import com.app.svga.SVGAImageView
import com.app.util.MLog
import listener.ClickListener
import java.util.Locale

class MedalNobleLightUpRemindDialog(context: Context) : BaseDialog(context) {

    /**
     * Back presses and outside taps cannot close the dialog, so the user leaves it through the
     * close or go-to buttons.
     */
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_medal_noble_light_up_remind;
    }

    override fun initView() {
        super.initView()
        svgaBg = findViewById<SVGAImageView>(R.id.svga_bg)!!
        levelImage = findViewById<ImageView>(R.id.iv_level)!!
        avatarView = findViewById<ImageView>(R.id.iv_avatar)!!
        nameView = findViewById<TextView>(R.id.tv_name)!!
        upToView = findViewById<ImageView>(R.id.iv_up_to)!!
        goToLiveView = findViewById<TextView>(R.id.tv_go_to)!!
        // With a null levelUpgradeInfo the views keep their layout defaults.
        levelUpgradeInfo?.apply {
            imageLoader.displayImageNoCallback(text_url, upToView)
            imageLoader.displayImageNoCallback(avatar_url, avatarView)
            imageLoader.displayImageNoCallback(level_text_url, levelImage)
            if (!TextUtils.isEmpty(bg_url)) {
                // The match ignores case, so a URL such as "x.SVGA" takes the SVGA path; any other
                // non-empty URL is loaded as an image into the same view.
                if (bg_url.lowercase(Locale.getDefault()).contains(".svga")) {
                    svgaBg.loadSource(bg_url)
                } else {
                    imageLoader.displayImageNoCallback(bg_url, svgaBg)
                }
            }
            // texts that are blank or the literal "null" count as missing
            val infoName = name
            if (infoName != null && !infoName.trim().equals("null", true) && infoName.trim().isNotEmpty()) {
                nameView.text = name
            }
            MLog.d(
                "zfelix",
                "describe =${describe} ｜ client_url = $client_url ｜ isInLiveRoom = $inLiveRoom"
            )
            val describeText = describe
            val clientUrl = client_url
            // For example, describe "Watch" with client_url "null" hides the button, as does any
            // case where inLiveRoom is true.
            if (describeText != null && !describeText.trim().equals("null", true) && describeText.trim().isNotEmpty()
                && clientUrl != null && !clientUrl.trim().equals("null", true) && clientUrl.trim().isNotEmpty()
                && !inLiveRoom
            ) {
                show(goToLiveView)
                goToLiveView.text = describe
            } else {
                hide(goToLiveView)
            }

        }


    }

    override fun addViewAction() {
        super.addViewAction()
        setViewOnClick(findViewById(R.id.iv_close), object : ClickListener() {
            override fun onNormalClick(view: View) {
                dismiss()
            }
        })
        setViewOnClick(findViewById(R.id.tv_go_to), object : ClickListener() {
            override fun onNormalClick(view: View) {
                levelUpgradeInfo?.apply {
                    val clientUrl = client_url
                    if (clientUrl != null && !clientUrl.trim().equals("null", true) && clientUrl.trim().isNotEmpty()) {
                        // A toast replaces navigation only when currentRoomId is non-blank, is not
                        // "null" and equals room_id; otherwise client_url is opened.
                        if (!currentRoomId.trim().equals("null", true) && currentRoomId.trim().isNotEmpty() && TextUtils.equals(
                                currentRoomId,
                                room_id
                            )
                        ) {
                            this@MedalNobleLightUpRemindDialog.showToast("你已在当前直播间")
                        } else {
                            ApiLocator.getLocator().openUrl(client_url)
                        }
                        // The dialog closes after either branch, but a missing client URL leaves
                        // the click with no effect and the dialog open.
                        dismiss()
                    }
                }

            }
        });
    }

    override fun dismiss() {
        // Every close path, the close button included, sends this request; the callback overrides
        // nothing, so its result is not handled here.
        BridgeFactory.createAppHost()
            .requestWithParams("", "popup", "upgrade", 0, resultCallback)
        super.dismiss()
    }

    /**
     * initView reads this once, so it must be set before initView runs for its content to appear.
     */
    var levelUpgradeInfo: LevelUpgradeInfo? = null
    private lateinit var levelImage: ImageView
    private lateinit var avatarView: ImageView
    private lateinit var nameView: TextView
    private lateinit var upToView: ImageView
    private lateinit var goToLiveView: TextView
    var inLiveRoom: Boolean = false //是否在直播间
    private lateinit var svgaBg: SVGAImageView
    /**
     * The empty default never passes the room check, so the go-to click opens the URL.
     */
    var currentRoomId: String = ""
    private var imageLoader: ImageLoader = ImageLoader()
    private val resultCallback: RequestDataCallback<GeneralResultP> =
        object : RequestDataCallback<GeneralResultP>() {

        }
}
