/*
 * Connects TextureView surface events to one of two owners, chosen by mode. Mode 0 means a
 * PlayerHolder, whose player draws into the surface. Any other value means an EpisodeViewHolder,
 * whose surface goes to the episode list's surface controller. Only mode 0 reacts to size changes,
 * and frame updates are ignored in every mode.
 */
package app.player;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.talvatro.tianju.AUIVideoEpisode.view.AUIVideoEpisodeListView;

import app.schema.DbHelper;
import app.ui.adapter.EpisodeViewHolder;

public final class SurfaceListener implements TextureView.SurfaceTextureListener {
    public final Object owner;
    public final int mode;

    public SurfaceListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }



    private void ignoreSurfaceFrame(
            SurfaceTexture surfaceTexture) {
    }

    private void ignoreSurfaceRelease(SurfaceTexture surfaceTexture) {
    }

    private void ignoreSurfaceSizeChange(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        final Object owner = this.owner;
        switch (mode) {
            case 0: {
                PlayerHolder view = (PlayerHolder) owner;
                // The player gets a new Surface wrapping the texture before the holder is notified
                // through onSurfaceReady.
                view.player.setSurface(new Surface(surfaceTexture));
                view.onSurfaceReady();
                return;
            }
            default: {
                Surface surface = new Surface(surfaceTexture);
                EpisodeViewHolder holder = (EpisodeViewHolder) owner;
                // The holder keeps the Surface so it can release it when the texture is destroyed.
                holder.surface = surface;
                DbHelper dbHelper = holder.dbHelper;
                if (dbHelper != null) {
                    int i = holder.getAdapterPosition();
                    Surface holderSurface = holder.surface;
                    AUIVideoEpisodeListView listView = (AUIVideoEpisodeListView) dbHelper.listView;
                    // For example, with currentPosition 3, the holder at position 3 becomes the
                    // current surface and the one at 4 the next surface. Holders at other
                    // positions only store theirs.
                    int current = listView.currentPosition;
                    // 当前集或下一集的画面
                    if (i == current) {
                        listView.surfaceController.setCurrentSurface(holderSurface);
                    } else if (i == ++current) {
                        listView.surfaceController.setNextSurface(holderSurface);
                    }
                }
                return;
            }

        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        final int mode = this.mode;
        final Object owner = this.owner;
        switch (mode) {
            case 0: {
                PlayerHolder view = (PlayerHolder) owner;
                // retainSurface keeps the SurfaceTexture alive across one destroy: returning false
                // tells TextureView not to release it. The flag is then cleared, so the next
                // destroy releases normally.
                if (view.retainSurface) {
                    view.retainSurface = false;
                    Log.i("[AUI]AliyunRenderView", "[SURFACE][retain] [" + this + "]");
                    return false;
                } else {
                    if (view.player != null) {
                        // The player is detached before returning true, so it no longer draws into
                        // a texture that is being released.
                        view.player.setSurface(null);
                    }
                    return true;
                }
            }
            default: {
                EpisodeViewHolder holder = (EpisodeViewHolder) owner;
                // The holder releases and drops its reference to the destroyed surface.
                holder.surface.release();
                holder.surface = null;
                DbHelper dbHelper = holder.dbHelper;
                if (dbHelper != null) {
                    holder.getAdapterPosition();
                }
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true;
            }
        }
    }
    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
        int i3 = this.mode;
        Object obj = this.owner;
        switch (i3) {
            case 0:
                PlayerHolder view = (PlayerHolder) obj;
                // Tells the player its output surface changed size; other modes need no action.
                view.player.surfaceChanged();
                return;
            default:
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
