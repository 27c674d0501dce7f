/*
 * Bundles many sort orders into one Comparator, with the order picked by the kind fixed at
 * construction, covering pages, views, files, downloads and several bean types. Most kinds
 * delegate to Kotlin's compareValues, which treats null as smaller than any value. Passing the
 * arguments as (b, a) reverses the order, so those kinds put the largest or newest value first and
 * nulls last. The casts in each case fix the element type a list must hold for that kind, and a
 * mismatch throws ClassCastException.
 */
package app.ui;

import app.util.ViewCompatTags;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.talvatro.tianju.network.bean.CoinPackageBean;
import com.talvatro.tianju.network.bean.CommentListBean;
import com.talvatro.tianju.network.bean.MessageTypeUnreadCountBean;
import com.talvatro.tianju.network.bean.MoreServiceBean;
import com.talvatro.tianju.network.bean.PaymentChannelBean;
import com.talvatro.tianju.network.bean.PopupBean;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean;
import com.talvatro.tianju.network.bean.SeriesRewardRankingBean;

import app.event.model.DownloadSeriesSummary;
import app.event.model.EpisodeDownloadEntity;

import java.io.File;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.WeakHashMap;

import kotlin.comparisons.ComparisonsKt;

public final class SortingComparator implements Comparator {
    // selects which of the comparisons below this instance performs
    public final int kind;

    public SortingComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        // Starts at 1 so that the elevation branch returns 1 when the first view is lower.
        int result = 1;
        int value = 0;
        switch (this.kind) {
            case 0:
                PageItemInfo firstPage = (PageItemInfo)a;
                PageItemInfo secondPage = (PageItemInfo)b;

                // Ascending by position: positions 4 and 2 give 2, so the second page comes first.
                return firstPage.position - secondPage.position;
            // 1, 2: no caller; their item types are not in the tree.
            // 3, 4: no caller; RecyclerView's own ordering of its prefetch work, which the served
            // recyclerview does itself.
            case 5:
                View upperView = (View)a;
                View lowerView = (View)b;
                // Top edge ascending, so views higher on screen sort first.
                return upperView.getTop() - lowerView.getTop();
            case 6:
                // Natural order of mutually comparable elements.
                return ((Comparable)a).compareTo((Comparable)b);
            case 7:
                // Arguments are swapped here and in kind 8, so the most recent updatedAt comes
                // first.
                return ComparisonsKt.compareValues(((DownloadSeriesSummary)b).getUpdatedAt(), ((DownloadSeriesSummary)a).getUpdatedAt());
            case 8:
                return ComparisonsKt.compareValues(((EpisodeDownloadEntity)b).getUpdatedAt(), ((EpisodeDownloadEntity)a).getUpdatedAt());
            case 9:
                // Each entry's value must be a non-empty list of EpisodeDownloadEntity, and an
                // empty list throws NoSuchElementException; the latest updatedAt of each list is
                // found by a linear scan.
                Iterator secondIterator = ((List)((Map.Entry)b).getValue()).iterator();
                if (!secondIterator.hasNext()) {
                    throw new NoSuchElementException();
                }

                Comparable secondLatest = ((EpisodeDownloadEntity)secondIterator.next()).getUpdatedAt();
                while (secondIterator.hasNext()) {
                    Comparable candidate = ((EpisodeDownloadEntity)secondIterator.next()).getUpdatedAt();
                    if (secondLatest.compareTo(candidate) < 0) {
                        secondLatest = candidate;
                    }
                }

                Iterator firstIterator = ((List)((Map.Entry)a).getValue()).iterator();
                if (!firstIterator.hasNext()) {
                    throw new NoSuchElementException();
                }

                Comparable firstLatest = ((EpisodeDownloadEntity)firstIterator.next()).getUpdatedAt();
                while (firstIterator.hasNext()) {
                    Comparable candidate = ((EpisodeDownloadEntity)firstIterator.next()).getUpdatedAt();

                    if (firstLatest.compareTo(candidate) < 0) {
                        firstLatest = candidate;
                    }
                }

                // Entries sort by their latest update, newest first: lists with updatedAt 3, 7 and
                // with 5 give latest values 7 and 5, so compareValues(5, 7) is negative and the
                // first entry goes first.
                return ComparisonsKt.compareValues(secondLatest, firstLatest);
            case 10:
                // Kinds 10, 11 and 22 order by episode number ascending.
                return ComparisonsKt.compareValues(((EpisodeDownloadEntity)a).getEpisodeNumber(), ((EpisodeDownloadEntity)b).getEpisodeNumber());
            case 11:
                return ComparisonsKt.compareValues(((SeriesEpisodeList)a).getEpisodeNumber(), ((SeriesEpisodeList)b).getEpisodeNumber());
            case 12:
                return ComparisonsKt.compareValues(((MoreServiceBean)a).getSortOrder(), ((MoreServiceBean)b).getSortOrder());
            // 13: no caller; its item type is not in the tree.
            case 14:
                // Oldest file first here and newest first in kind 15; File.lastModified gives 0
                // for a missing file, so such files lead in kind 14 and trail in kind 15.
                return ComparisonsKt.compareValues(((File)a).lastModified(), ((File)b).lastModified());
            case 15:
                return ComparisonsKt.compareValues(((File)b).lastModified(), ((File)a).lastModified());
            // 16: no caller; its item type is not in the tree.
            case 17:
                return ComparisonsKt.compareValues(((CoinPackageBean)a).getDisplayOrder(), ((CoinPackageBean)b).getDisplayOrder());
            case 18:
                // Kinds 18 and 20 put the newest comment first, and kinds 19 and 21 put the most
                // liked first; each pair compares identically.
                return ComparisonsKt.compareValues(((CommentListBean)b).getCreateTime(), ((CommentListBean)a).getCreateTime());
            case 19:
                return ComparisonsKt.compareValues(((CommentListBean)b).getLikeCount(), ((CommentListBean)a).getLikeCount());
            case 20:
                return ComparisonsKt.compareValues(((CommentListBean)b).getCreateTime(), ((CommentListBean)a).getCreateTime());
            case 21:
                return ComparisonsKt.compareValues(((CommentListBean)b).getLikeCount(), ((CommentListBean)a).getLikeCount());
            case 22:
                return ComparisonsKt.compareValues(((SeriesEpisodeList)a).getEpisodeNumber(), ((SeriesEpisodeList)b).getEpisodeNumber());
            case 23:
                // Rank ascending, so rank 1 leads.
                return ComparisonsKt.compareValues(((SeriesRewardRankingBean)a).getRank(), ((SeriesRewardRankingBean)b).getRank());
            case 24:
                return ComparisonsKt.compareValues(((MessageTypeUnreadCountBean)a).getOrderNum(), ((MessageTypeUnreadCountBean)b).getOrderNum());
            // 25: no caller; its item type is not in the tree.
            case 26:
                return ComparisonsKt.compareValues(((PaymentChannelBean)a).getSortOrder(), ((PaymentChannelBean)b).getSortOrder());
            case 27:
                return ComparisonsKt.compareValues(((PopupBean)a).getSortOrder(), ((PopupBean)b).getSortOrder());
            case 28:
                return ComparisonsKt.compareValues(((SeriesRewardGiftBean)a).getSortOrder(), ((SeriesRewardGiftBean)b).getSortOrder());
            default:
                View firstLayer = (View)a;
                View secondLayer = (View)b;
                // reading the field loads ViewCompatTags before the elevations are queried
                WeakHashMap viewTags = ViewCompatTags.viewMap;
                float firstElevation = ViewCompat.getElevation(firstLayer);
                float secondElevation = ViewCompat.getElevation(secondLayer);
                // Higher elevation sorts first: 8 against 2 gives -1, 2 against 8 gives 1, and
                // equal values give 0.
                if (firstElevation > secondElevation) {
                    result = -1;
                } else if (!(firstElevation < secondElevation)) {
                    result = 0;
                }

                return result;
        }
    }
}
