package ui.holder;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/** Shared click listener; {@code type} selects which action runs on {@code target}. */
public final class ViewClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * The type must match the class of obj, because onClick casts target by type and a mismatch
     * throws ClassCastException.
     */
    public ViewClickDispatcher(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        // Any type other than 0 falls to default and casts target to ImageViewerPopupView.
        switch (this.type) {
            case 0:
                LazyInflatedHolder lazyInflatedHolder = (LazyInflatedHolder) obj;
                Context context = lazyInflatedHolder.context;
                View view2 = lazyInflatedHolder.view;
                // These getClass() calls only dereference the holder, so a null target throws here
                // before the click is tracked.
                lazyInflatedHolder.getClass();
                lazyInflatedHolder.getClass();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            // 1-8: no caller; they were the libraries' own clicks (PictureSelector's gallery,
            // Material's date picker, XPopup's bottom popup) and the stale AUIVideoEpisode copy's
            // components, which the served libraries and the built player do themselves.
            default:
                ((ImageViewerPopupView) obj).d();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
        }
    }
}
