package ui.holder;

import picture.adapter.MediaGridAdapter;
import picture.dialog.SimpleDialog;
import app.series.callback.CompleteCallback;
import picture.gallery.FragmentRef;
import picture.viewholder.ClickableItemHolder;

import android.content.Context;
import android.view.View;

import com.talvatro.tianju.AUIVideoEpisode.component.AUIEpisodeMultipleComponent;
import com.talvatro.tianju.AUIVideoEpisode.component.AUIEpisodePanelComponent;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import episode.MultipleComponentListener;
import episode.PanelComponentListener;
import popup.PopupOptions;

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
        // Any type other than 0 to 8 falls to default and casts target to ImageViewerPopupView.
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
            case 1:
                CompleteCallback completeCallback = (CompleteCallback) obj;
                completeCallback.config.getClass();
                completeCallback.dispatchResult();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 2:
                FragmentRef fragmentRef = ((MediaGridAdapter) obj).fragmentRef;
                if (fragmentRef != null) {
                    fragmentRef.getClass();
                    // The camera opens only when this check returns false; the click is tracked
                    // either way.
                    if (!com.bumptech.glide.c_2.w()) {
                        CompleteCallback completeCallback2 = fragmentRef.fragment;
                        completeCallback2.openCamera();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 3:
                ((ClickableItemHolder) obj).clickView.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 4:
                MultipleComponentListener multipleListener = ((AUIEpisodeMultipleComponent) obj).listener;
                if (multipleListener != null) {
                    multipleListener.onMultipleClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 5:
                PanelComponentListener panelListener = ((AUIEpisodePanelComponent) obj).listener;
                if (panelListener != null) {
                    panelListener.onPanelClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            case 6:
                ((SimpleDialog) obj).dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            // Each click flips picker.f between 1 and 2 through e(). Any other value is ignored,
            // and this case never tracks the click.
            case 7:
                com.google.android.material.datepicker.j_2 picker = (com.google.android.material.datepicker.j_2) obj;
                int i2 = picker.f;
                if (i2 == 2) {
                    picker.e(1);
                    return;
                } else if (i2 == 1) {
                    picker.e(2);
                    return;
                } else {
                    return;
                }
            case 8:
                BottomPopupView bottomPopupView = (BottomPopupView) obj;
                PopupOptions popupOptions = bottomPopupView.a_3;
                if (popupOptions != null) {
                    popupOptions.getClass();
                    // The popup dismisses only when its options exist and dismissOnClick is set.
                    if (bottomPopupView.a_3.dismissOnClick != null) {
                        bottomPopupView.d();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            default:
                ((ImageViewerPopupView) obj).d();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
        }
    }
}
