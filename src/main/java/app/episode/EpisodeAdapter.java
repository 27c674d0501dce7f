/*
 * Supplies the episode pages to a RecyclerView, picking a card holder or a list holder for each
 * row and pairing each adapter position with a PlayerHolder kept in controllers. bindItem only
 * copies the adapter's flags onto a holder. The heavier work runs in onViewAttachedToWindow: it
 * takes a native player from the pool keyed by position, creates or reuses that position's
 * controller, hands over any seek stored by setStartPosition, and syncs the enclosing
 * AUIVideoFunctionListView. Detaching a holder shows or hides its player. Detaching the adapter
 * from the RecyclerView releases every controller and the pool, which exists only while the
 * adapter is attached.
 */
package app.episode;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.comment2.BackHandler;
import androidx.recyclerview.widget.DiffUtil;
import app.player.PlayerHolder;
import app.player.PlayerPool;
import app.profile.ListenerBridge;
import app.ui.popup.PendingUiRunnable;
import app.ui.popup.PopupButtonClickListener;

import com.aliyun.player.AliPlayer;
import com.talvatro.tianju.R;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView;
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar;

import episode.viewholder.BaseAdapter;
import viewholder.BaseViewHolder;
import episode.viewholder.HolderState;

public final class EpisodeAdapter extends BaseAdapter {

    /**
     * Given to each EpisodeViewHolder as its pendingUpdate when it attaches.
     */
    public Runnable callback;
    /**
     * Passed to every FunctionListViewHolder through bindFunctionList, both on bind and on attach.
     */
    public BackHandler functionListCallback;
    public boolean isListShowing;
    public boolean useCardLayout;
    public boolean fullscreen;
    public boolean isSeriesShowing;

    /**
     * Copied into each list holder's expanded flag on bind, before updateLayout reads it.
     */
    public boolean autoPlay;
    /**
     * Compared by reference in bindItem: a holder last bound under a different HolderState first
     * ends any speed long-press before it is moved over.
     */
    public HolderState holderState;
    /**
     * Backs the double-tap like flag exposed by getDoubleTapLikeEnabled; bindItem passes it to
     * setLikeMotionEnabled.
     */
    public boolean showProgress;
    // Position whose player gets pendingSeekPosition when its holder attaches.
    public int pendingPosition = RecyclerView.NO_POSITION;
    /**
     * -1 means no seek is waiting; only values above zero are ever handed to a player.
     */
    public long pendingSeekPosition = -1L;

    public EpisodeAdapter(DiffUtil.ItemCallback<SeriesEpisodeList> cfg) {
        super(cfg);
    }

    public RecyclerView recyclerView;

    /**
     * Keyed by adapter position, not by holder, and entries stay until onDetachedFromRecyclerView,
     * so a recycled holder that attaches at a position already seen gets that position's existing
     * controller.
     */
    public final SparseArray<PlayerHolder> controllers = new SparseArray<>();

    /**
     * Reads whichever controller field the holder type has; any other BaseViewHolder subclass
     * yields null.
     */
    public static PlayerHolder getPlayerController(BaseViewHolder holder) {
        if (holder instanceof FunctionListViewHolder) {
            return ((FunctionListViewHolder) holder).playerController;
        } else if (holder instanceof EpisodeViewHolder) {
            return ((EpisodeViewHolder) holder).controller;
        }
        return null;
    }

    @Override
    public BaseViewHolder createItem(ViewGroup parent, int viewType) {
        // View type 1 is the card layout; getItemViewType picks it for every row when
        // useCardLayout is set and the pages are in the landscape list.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yikt_video_function_list_item_card_view, parent, false);
            return new EpisodeViewHolder(view, true);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yikt_video_function_list_item_view, parent, false);
            // Only the list holder wires a click handler onto its tip view.
            BaseViewHolder vh = new FunctionListViewHolder(view, false);
            vh.tipView.setOnClickListener(new PopupButtonClickListener(vh, 13));
            return vh;
        }
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        if (holder.activityHost != this.holderState) {
            holder.onSpeedPressEnd();
        }
        holder.activityHost = this.holderState;
        if (holder instanceof FunctionListViewHolder) {
            holder.expanded = this.autoPlay;
            holder.updateLayout();
            holder.setLikeMotionEnabled(this.showProgress);
            ((FunctionListViewHolder) holder).bindFunctionList(this.fullscreen, functionListCallback);
            // Only list holders continue to the base class binding.
            super.bindItem(position, holder);
        } else if (holder instanceof EpisodeViewHolder) {
            EpisodeViewHolder viewHolder = (EpisodeViewHolder) holder;
            SeriesEpisodeList episode = getItem(position);
        }
    }

    /**
     * Decides whether a detached holder shows or hides its player, and is passed to bindPlayer on
     * attach.
     */
    public boolean isFunctionListVisible() {
        return isListShowing || isSeriesShowing;
    }

    /**
     * Pauses, but does not release, every controller except the one keyed at position; a position
     * with no entry pauses all of them.
     */
    public void releaseOthers(int position) {
        for (int i = 0; i < controllers.size(); i++) {
            int key = controllers.keyAt(i);
            if (key != position) {
                PlayerHolder controller = controllers.valueAt(i);
                if (controller != null) controller.pause();
            }
        }
    }

    public PlayerPool playerPool;

    @Override
    public int getItemViewType(int position) {
        // Both flags must be set; useCardLayout alone still gives list rows outside the landscape
        // list.
        return useCardLayout && landscapeList ? 1 : 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // Each attach builds a new pool tied to the RecyclerView's context;
        // onDetachedFromRecyclerView releases it and drops the reference.
        playerPool = new PlayerPool();
        Context context = recyclerView.getContext();
        playerPool.release();
        playerPool.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder episodeViewHolder = (BaseViewHolder) holder;
        bindItem(position, episodeViewHolder);
        // Tells a waiting jump (AUIVideoFunctionListView.scrollToEpisode) that items are bound.
        kotlin.jvm.functions.Function0<kotlin.Unit> itemsBound = onItemsBound;
        // Cleared before it is invoked, so the callback runs at most once even if it causes
        // another bind.
        if (itemsBound != null) {
            onItemsBound = null;
            itemsBound.invoke();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        // Every controller is released and the map cleared, so nothing keyed by position outlives
        // the detach.
        for (int i = 0; i < controllers.size(); i++) {
            PlayerHolder controller = controllers.valueAt(i);
            controller.release();
        }
        controllers.clear();
        if (playerPool != null) {
            playerPool.release();
            playerPool = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        super.onViewAttachedToWindow(vh);
        // A holder with no layout position (NO_POSITION, -1) gets no setup at all.
        int position = vh.getLayoutPosition();
        if (position >= 0) {
            SeriesEpisodeList episode = getItem(position);
            // For example, position 3 gives the key "episode_pos_3"; if the pool is null,
            // bindPlayer receives a null native player.
            String positionKey = "episode_pos_" + position;
            AliPlayer nativePlayer = null;
            if (playerPool != null) {
                nativePlayer = playerPool.acquire(positionKey);
            }
            boolean isCard = useCardLayout;
            Context context = vh.itemView.getContext();
            PlayerHolder controller = controllers.get(position);
            if (controller == null) {
                controller = new PlayerHolder(context);
                controllers.put(position, controller);
            }
            // Hand the saved seek position to this position's player.
            if (position >= 0 && position == pendingPosition && pendingSeekPosition > 0L) {
                // Because the check above requires a value above zero, resume equals
                // pendingSeekPosition and noPendingSeek ends false. For example,
                // setStartPosition(4, 12000) followed by position 4 attaching gives its controller
                // 12000, and the adapter fields reset so the seek is used once.
                long resume = pendingSeekPosition < 0 ? -1L : pendingSeekPosition;
                controller.pendingSeekPosition = resume;
                controller.noPendingSeek = resume < 0L;
                pendingPosition = RecyclerView.NO_POSITION;
                pendingSeekPosition = -1L;
            }
            if (vh instanceof FunctionListViewHolder) {
                FunctionListViewHolder holderFunc = (FunctionListViewHolder) vh;
                // Reset on every attach so refresh can show the tip again.
                holderFunc.collapsed = false;
                ExpandableVideoProgressBar progressBar = holderFunc.progressBar;
                // Zeroed so a recycled holder starts from empty progress rather than the values of
                // its last page.
                if (progressBar != null) {
                    progressBar.setProgress(0);
                    progressBar.setBufferedProgress(0);
                    progressBar.setMax(0);
                    progressBar.invalidate();
                }
                // Must be set before bindPlayer, which returns early when playerController is
                // null.
                holderFunc.playerController = controller;
                controller.endAction = new PendingUiRunnable(holderFunc, 8);
                controller.listener = new ListenerBridge(holderFunc);
                // Both listeners get the same list view, or null when the RecyclerView has no such
                // ancestor.
                holderFunc.setPlaybackListener(listViewOf(recyclerView));
                holderFunc.setActionListener(listViewOf(recyclerView));
                holderFunc.bindFunctionList(fullscreen, this.functionListCallback);
                holderFunc.bindPlayer(nativePlayer, episode, isCard, isFunctionListVisible());
                AUIVideoFunctionListView au = listViewOf(recyclerView);
                if (au != null) {
                    if (position < 0) {
                        // nothing to do for an unbound position
                    } else {
                        // With the detail sheet collapsed, every attached position gets the sheet
                        // offset; with it expanded, only the current position updates the sheet
                        // state.
                        if (!au.detailSheetExpanded) {
                            au.applyDetailSheetOffset(position);
                        } else if (position == au.currentPosition) {
                            au.updateSheetState(position);
                        }
                        if (position == au.currentPosition && !au.detailSheetExpanded) {
                            EpisodeAdapter adapter1 = au.episodeAdapter;
                            // Progress is synced only when the list's adapter is missing or not in
                            // card layout.
                            if (adapter1 == null || !adapter1.useCardLayout) {
                                au.syncProgress(position);
                            }
                        }
                        if (position == au.currentPosition) {
                            au.updatePlayingState(position);
                        }
                        // Skipped while a programmatic scroll runs or the list is idle; the call
                        // is posted so it runs after this attach returns.
                        if (position == au.currentPosition && !au.programmaticScroll && !au.idle) {
                            au.recyclerView.post(() -> au.resumeOrPauseAt(position));
                        }
                    }
                }
                // Runs after bindPlayer has loaded the episode into the controller.
                controller.prepare();
                holderFunc.refresh();
            } else if (vh instanceof EpisodeViewHolder) {
                EpisodeViewHolder holderMin = (EpisodeViewHolder) vh;
                // Card holders take the controller and the adapter callback, and get no list view
                // syncing.
                holderMin.bindController(controller);
                holderMin.pendingUpdate = this.callback;
                holderMin.bindPlayer(nativePlayer, episode, isFunctionListVisible());
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        BaseViewHolder vh = (BaseViewHolder) holder;
        // The holder's state and any speed press are cleared before the base class handles the
        // detach.
        vh.resetState();
        vh.onSpeedPressEnd();
        super.onViewDetachedFromWindow(vh);
        if (vh instanceof FunctionListViewHolder) {
            FunctionListViewHolder holderFunc = (FunctionListViewHolder) vh;
            // With the function list visible the player is shown; otherwise it is hidden, but only
            // if its view still sits in this holder's content frame.
            if (isFunctionListVisible()) {
                PlayerHolder controller = holderFunc.playerController;
                if (controller != null) {
                    controller.show();
                }
            } else {
                PlayerHolder controller = holderFunc.playerController;
                // A page that a change bound into a new holder keeps its player playing there.
                if (controller != null && controller.view.getParent() == holderFunc.contentFrame) {
                    controller.hide();
                }
            }
        } else if (vh instanceof EpisodeViewHolder) {
            EpisodeViewHolder holderMin = (EpisodeViewHolder) vh;
            if (isFunctionListVisible()) {
                // Controls are reset on both branches; only show or hide differs.
                if (holderMin.controls != null) holderMin.controls.reset();
                PlayerHolder controller = holderMin.controller;
                if (controller != null) {
                    controller.show();
                }
            } else {
                if (holderMin.controls != null) holderMin.controls.reset();
                PlayerHolder controller = holderMin.controller;
                if (controller != null) {
                    controller.hide();
                }
            }
        }
    }

    // ---- feed: the names the episode list (AUIVideoFunctionListView) uses ----

    /** The pages are shown in the landscape list. */
    public boolean landscapeList;
    /** Set while a jump rebinds the visible pages. */
    public boolean rebinding;
    public boolean relayoutPending;
    /** Double-tap like (and the page's like motion and follow badge): the flag bindItem reads. */
    public boolean getDoubleTapLikeEnabled() { return showProgress; }
    public void setDoubleTapLikeEnabled(boolean enabled) { showProgress = enabled; }
    public videolist.OnPlaybackLongPressListener longPressListener;
    /** The progress bar moves with the video when a sheet shrinks it. */
    public boolean progressFollowsVideo;
    /** Runs once, after the next page is bound. */
    public kotlin.jvm.functions.Function0<kotlin.Unit> onItemsBound;

    /** The per-position players (controllers). */
    public SparseArray<PlayerHolder> getPlayers() {
        return controllers;
    }

    /**
     * Returns the same live map as getPlayers.
     */
    public SparseArray<PlayerHolder> getPlayerHolders() {
        return controllers;
    }

    /** The player of a page holder, or null for none. */
    /** The player list that holds [recyclerView] (inside its pull-to-refresh layout), or null. */
    static AUIVideoFunctionListView listViewOf(RecyclerView recyclerView) {
        // Checks every ancestor, not only the direct parent, and returns null when recyclerView is
        // null or has no parent.
        for (ViewParent p = recyclerView != null ? recyclerView.getParent() : null; p != null; p = p.getParent()) {
            if (p instanceof AUIVideoFunctionListView) return (AUIVideoFunctionListView) p;
        }
        return null;
    }

    /** The callers' other names for [playerOf]. */
    public static PlayerHolder getPlayerController(episode.viewholder.EpisodeViewHolder holder) {
        return playerOf(holder);
    }

    public static PlayerHolder playerHolderOf(episode.viewholder.EpisodeViewHolder holder) {
        return playerOf(holder);
    }

    public static PlayerHolder playerOf(episode.viewholder.EpisodeViewHolder holder) {
        // Yields a controller only when the holder is also a BaseViewHolder, then dispatches on
        // the concrete holder type.
        return holder instanceof BaseViewHolder ? getPlayerController((BaseViewHolder) holder) : null;
    }

    /** A new page is on screen: the players of the other pages pause. */
    public void onPageChanged(int position) {
        // Does not start or resume the player at position; it only pauses the others.
        releaseOthers(position);
    }

    /** The page at position starts at seekMs when its player is set up. */
    public void setStartPosition(int position, long seekMs) {
        // Kept until the holder at that position attaches; a later call overwrites an earlier one,
        // and a seekMs of zero or less is never applied.
        pendingPosition = position;
        pendingSeekPosition = seekMs;
    }
}
