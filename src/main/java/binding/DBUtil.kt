package binding

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.request.BaseViewModel
import com.lxj.xpopup.XPopup
import com.talvatro.tianju.ui.popup.LoadingPopup
import java.lang.ref.WeakReference

/** Ties a BaseViewModel to its screen (BaseActivity.bindViewModels). */
object DBUtil {
    /**
     * While the view model's global requests run (loadingLiveData true), one loading popup shows;
     * it goes when the last one ends.
     */
    @JvmStatic
    fun bind(viewModel: BaseViewModel, owner: LifecycleOwner, context: Context) {
        viewModel.loadingLiveData.observe(owner) { loading ->
            if (loading == true) {
                if (LoadingPopup.current?.get() == null) {
                    val popup = LoadingPopup(context)
                    LoadingPopup.current = WeakReference(popup)
                    XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(popup).show()
                }
            } else {
                LoadingPopup.current?.get()?.dismiss()
                LoadingPopup.current = null
            }
        }
    }

    /** Reads a creator message's targetExtra JSON (auditStatus, seriesId); blank or bad JSON gives nulls. */
    @JvmStatic
    fun parseCreatorExtra(json: String?): app.adapter.CreatorNotificationExtra {
        val obj = try {
            if (json.isNullOrBlank()) null else org.json.JSONObject(json)
        } catch (e: org.json.JSONException) {
            null
        }
        val auditStatus = obj?.takeIf { it.has("auditStatus") && !it.isNull("auditStatus") }?.optInt("auditStatus")
        val seriesId = obj?.takeIf { it.has("seriesId") && !it.isNull("seriesId") }?.optString("seriesId")
        return app.adapter.CreatorNotificationExtra(auditStatus, seriesId)
    }
}
