/*
 * Page holder for the list layout: it holds its position's PlayerHolder, places the player's view
 * in its content frame and drives the tip view from player progress. The adapter sets
 * playerController first, then calls bindFunctionList and bindPlayer. refresh and setCollapsed
 * keep the tip in step with the collapsed flag.
 */
package app.episode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.comment2.BackHandler;
import display.ViewType;
import app.player.PlayerHolder;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;

import viewholder.BaseViewHolder;

public final class FunctionListViewHolder extends BaseViewHolder {
    public PlayerHolder playerController;
    public boolean collapsed;
    public BackHandler functionList;
    public SeriesEpisodeList episodeList;

    /**
     * Falls back to the layout position when the binding position is NO_POSITION.
     */
    public static int getSafePosition(FunctionListViewHolder holder) {
        int pos = holder.getBindingAdapterPosition();
        return pos == RecyclerView.NO_POSITION ? holder.getLayoutPosition() : pos;
    }

    public FunctionListViewHolder(View itemView, boolean isShort) {
        super(itemView, isShort);
    }

    public void bindPlayer(AliPlayer player, SeriesEpisodeList episode, boolean useCardLayout, boolean isListShowing) {
        // Without a controller nothing is recorded, not even the episode.
        if (playerController == null) {
            return;
        }
        episodeList = episode;
        if (!useCardLayout) {
            // List rows reset the tip to 0 of 0, not ready.
            updateTip(0, 0, false);
        }
        IPlayer current = playerController.player;
        if (current != null) {
            current.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        }
        FrameLayout container = contentFrame;
        // When the list is showing or fullscreen is active, PlayerHolder.attachTo places the view;
        // otherwise it is moved by hand.
        if (isListShowing || playerController.fullscreenActive) {
            playerController.attachTo(container);
        } else {
            // Move the player's view into this container, behind the other children.
            playerController.fullscreenBound = false;
            View videoView = playerController.view;
            // The view must leave its old parent first, because addView throws for a view that
            // already has a parent.
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            container.addView(videoView, 0);
        }
        // Loads only after the view is in place.
        playerController.load(player, episode);
    }

    public void refresh() {
        // While collapsed, the tip stays hidden and the player's progress is not read.
        if (collapsed) {
            if (tipView != null) tipView.setVisibility(View.GONE);
            return;
        }
        if (playerController != null) {
            boolean isReady = playerController.isReady();
            updateTip((int) playerController.getProgress(), (int) playerController.getDuration(), isReady);
        }
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        if (collapsed) {
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
        } else {
            refresh();
        }
    }

    public void bindFunctionList(boolean isListShowing, BackHandler list) {
        // Only hides the tip; showing it again is left to refresh.
        this.showPanel = isListShowing;
        if (tipView != null && !isListShowing) {
            tipView.setVisibility(View.GONE);
        }
        this.functionList = list;
    }

    @Override
    public final ViewType getDisplayMode() {
        return ViewType.FUNCTION_LIST;
    }
}
