/*
 * Shows a cancelable dialog for one air-drop gift result. The caller must assign airDrop before
 * calling show(), because show() reads it right after the base dialog appears to fill the gift
 * image, title and tip views. The close button dismisses the dialog.
 */
package t.fasdf.dasd.asd.adfsfasdf.airdrop

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.dialog.BaseDialog
import app.image.ImageLoader
import app.util.ext.ViewExtKt.hide
import app.util.ext.ViewExtKt.show
import callback.AirDropListCallback
import com.braletia.shape.AnsenTextView
import com.app.model.protocol.bean.AirDrop
import com.app.svga.SVGAImageView
import com.module.lantaren.R

/**
 * AirDrop 礼物弹框
 */
class AirDropGiftDialog(context: Context) :
        BaseDialog(context, 0, 0, -1, -1), AirDropListCallback {

    private var imageLoader: ImageLoader

    /**
     * Must be assigned before show(); reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var airDrop: AirDrop

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        imageLoader = ImageLoader(R.mipmap.icon_gift_default)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_air_drop_gift
    }

    override fun addViewAction() {
        super.addViewAction()
        setViewOnClick(findViewById(R.id.iv_close), closeListener)
    }

    override fun show() {
        super.show()

        findViewById<SVGAImageView>(R.id.iv_gift)?.apply {
            if (!TextUtils.isEmpty(airDrop.image_url)) {
                // A URL containing ".svga" in any letter case, e.g. "gift.SVGA", is played as an
                // SVGA animation; any other non-empty URL goes through the image loader into the
                // same view.
                if (airDrop.image_url.lowercase().contains(".svga")) loadSource(airDrop.image_url)
                else imageLoader.displayImage(airDrop.image_url, this)
            }
        }
        findViewById<TextView>(R.id.tv_title)?.apply {
            text = airDrop.name
        }
        findViewById<AnsenTextView>(R.id.tv_tip)?.apply {
            // The tip is hidden only when colour and reward text are both empty; a colour with
            // empty text still shows a tinted, empty tip.
            if (TextUtils.isEmpty(airDrop.bgcolor) && TextUtils.isEmpty(airDrop.reward_text)) {
                hide(this)
            } else {
                show(this)
                // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB".
                if (!TextUtils.isEmpty(airDrop.bgcolor)) setSolidColor(Color.parseColor(airDrop.bgcolor))
                text = airDrop.reward_text
            }
        }
    }

    override fun initView() {
        super.initView()
    }

    /**
     * Dispatches by view id; any id other than iv_close is ignored.
     */
    private val closeListener = View.OnClickListener {
        when (it.id) {
            R.id.iv_close -> dismiss()
        }
    }
}
