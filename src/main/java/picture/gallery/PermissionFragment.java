/*
 * Fragment that takes a camera capture and returns it as the selection result. On first creation
 * it opens the camera at once on Android Q and later. On earlier versions it first asks for
 * storage write permission. The permission path checks access again and either opens the camera or
 * shows a toast and exits. A cancelled capture exits the fragment, and a delivered item is
 * selected and dispatched.
 */
package picture.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.data.FilterHeadBinding;
import app.ui.rank.PermissionState;
import app.ui.rank.RankViewHelper;
import app.util4.AppUtils;
import picture.base.BaseSelectorFragment;
import picture.entity.MediaItem;
import app.util.CursorUtil;

public class PermissionFragment extends BaseSelectorFragment {
    /** What RankViewHelper.requestPermissions calls once the asked permissions are granted. */
    public app.ui.rank.PermissionResultCallback requestCallback;
    @Override // picture.base.BaseSelectorFragment
    public final void onPermissionResult(MediaItem mediaItem) {
        // A return of 0 from selectMedia is treated as success; any other code exits without
        // dispatching.
        if (selectMedia(mediaItem, false) == 0) {
            dispatchResult();
        } else {
            exitFragment();
        }
    }

    @Override // picture.base.BaseSelectorFragment
    public final int getLayoutResId() {
        return 2131493269;
    }

    @Override // picture.base.BaseSelectorFragment
    public final void onPermissionsChecked(String[] strArr) {
        prepareForPermissionCheck();
        config.getClass();
        boolean hasPermissions = RankViewHelper.hasPermissions(getContext(), new String[]{"android.permission.CAMERA"});
        // On Q and later only camera access is checked here; before Q only storage write access is
        // checked.
        if (AppUtils.isAtLeastQ() ? hasPermissions : RankViewHelper.hasPermissions(getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            openCamera();
        } else if (!RankViewHelper.hasPermissions(getContext(), new String[]{"android.permission.CAMERA"})) {
            CursorUtil.showToast(getContext(), getString(2131886912));
            exitFragment();
        } else if (!RankViewHelper.hasPermissions(getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            CursorUtil.showToast(getContext(), getString(2131886935));
            exitFragment();
        } else {
            exitFragment();
        }
        // The pending permission list is cleared whichever branch ran.
        PermissionState.pendingPermissions = new String[0];
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Result code 0 is Activity.RESULT_CANCELED, so backing out of the camera closes the
        // fragment.
        if (i2 == 0) {
            exitFragment();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The camera is started only on first creation, not when the fragment is restored from a
        // saved state.
        if (bundle == null) {
            if (AppUtils.isAtLeastQ()) {
                openCamera();
                return;
            }
            String[] strArr = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            RankViewHelper.getInstance().getClass();
            RankViewHelper.requestPermissions(this, strArr, new FilterHeadBinding(3, this, strArr, false));
        }
    }
}
