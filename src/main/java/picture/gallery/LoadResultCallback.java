/*
 * Receives a loaded page of media through L and acts by type. Type 0 hands the page straight to
 * the owner's onMediaLoaded. Any other type appends it to the owner's grid as a further page, but
 * only while the owner's activity is alive and the list's b flag is set. On that path it may first
 * strip, under the shared LOCK, items the adapter already holds. It then inserts what remains, or
 * reports that no more data is left.
 */
package picture.gallery;

import com.luck.picture.lib.widget.RecyclerPreloadView;

import java.util.ArrayList;
import java.util.Iterator;

import analytics.Analytics;
import picture.adapter.MediaGridAdapter;

public final class LoadResultCallback extends com.bumptech.glide.e_2 {
    public final int type;
    public final CompleteCallback owner;

    public LoadResultCallback(CompleteCallback completeCallback, int i) {
        super();
        this.type = i;
        this.owner = completeCallback;
    }

    @Override // com.bumptech.glide.e_2
    public final void L(ArrayList arrayList, boolean z) {
        switch (this.type) {
            case 0:
                this.owner.onMediaLoaded(arrayList, z);
                return;
            default:
                CompleteCallback completeCallback = this.owner;
                // When the activity is destroyed, the page is dropped without touching the list.
                if (!Analytics.isActivityDestroyed(completeCallback.getActivity())) {
                    // z comes from the loader and decides whether the list may ask for another
                    // page.
                    completeCallback.recyclerView.setEnabledLoadMore(z);
                    if (completeCallback.recyclerView.b) {
                        try {
                            // Deduplication runs only while pendingDedupe is set. The finally
                            // block clears the flag even if the scan throws, so later pages are
                            // appended unfiltered.
                            if (completeCallback.config.removeDuplicates && completeCallback.pendingDedupe) {
                                Object obj = CompleteCallback.LOCK;
                                synchronized (obj) {
                                    Iterator it = arrayList.iterator();
                                    while (it.hasNext()) {
                                        if (completeCallback.adapter.items.contains(it.next())) {
                                            it.remove();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            completeCallback.pendingDedupe = false;
                        }
                        // An empty page, including one that deduplication emptied, is treated as
                        // the end of the data.
                        if (arrayList.size() > 0) {
                            // The loaded items are the last ones the adapter counts: with 20 items
                            // held and 5 loaded, an insertion at start 20 with count 5 (one later
                            // when the adapter counts an item before them).
                            completeCallback.adapter.items.addAll(arrayList);
                            MediaGridAdapter mediaGridAdapter = completeCallback.adapter;
                            mediaGridAdapter.notifyItemRangeInserted(mediaGridAdapter.getItemCount() - arrayList.size(), arrayList.size());
                            if (completeCallback.emptyView.getVisibility() == 0) {
                                completeCallback.emptyView.setVisibility(8);
                            }
                        } else {
                            completeCallback.onNoMoreData();
                        }
                        // With fewer than 10 new items, onScrolled is called again at the current
                        // scroll offsets, so the list's scroll handling runs without the user
                        // scrolling.
                        if (arrayList.size() < 10) {
                            RecyclerPreloadView recyclerPreloadView = completeCallback.recyclerView;
                            recyclerPreloadView.onScrolled(recyclerPreloadView.getScrollX(), completeCallback.recyclerView.getScrollY());
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
