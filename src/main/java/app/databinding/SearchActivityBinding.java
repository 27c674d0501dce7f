/*
 * Holds the search screen's twenty-two views plus a reference to the activity, and can build
 * itself from the activity_search layout. inflate finds each view by id on the inflated root and
 * passes them by position to the constructor, which stores each one in the field at the same
 * position. The getters expose some of those fields under the names the screen uses, and several
 * of those names differ from the field names. The binding that inflate returns has no dirty state:
 * its V and b0 do nothing and its Z returns false.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatro.tianju.ui.activity.SearchActivity;

public abstract class SearchActivityBinding extends d0.d_2 {
    public static final int NO_ID = 0;
    public final AppCompatEditText searchInput;
    public final AppCompatImageView clearButton;
    public final AppCompatImageView voiceButton;
    public final AppCompatImageView scanButton;
    public final ConstraintLayout historyLayout;
    public final ConstraintLayout resultLayout;
    public final LinearLayout filterLayout;
    public final NestedScrollView scrollView;
    public final RecyclerView historyList;
    public final RecyclerView hotList;
    public final RecyclerView suggestList;
    public final RecyclerView tagList;
    public final RecyclerView resultList;
    public final RecyclerView sortList;
    public final Toolbar toolbar;
    public final TextView titleText;
    public final TextView hintText;
    public final TextView emptyText;
    public final TextView countText;
    public final TextView noticeText;
    public final TextView tipText;
    public final TextView moreText;

    /**
     * Unlike the view fields this is neither final nor assigned here, so it stays null until a
     * caller sets it.
     */
    public SearchActivity activity;

    public SearchActivityBinding(Object obj, View view, AppCompatEditText appCompatEditText, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, AppCompatImageView appCompatImageView3, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, LinearLayout linearLayout, NestedScrollView nestedScrollView, RecyclerView recyclerView, RecyclerView recyclerView2, RecyclerView recyclerView3, RecyclerView recyclerView4, RecyclerView recyclerView5, RecyclerView recyclerView6, Toolbar toolbar, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7) {
        // The view fields are assigned only after this returns, so they are null while the d0.d_2
        // constructor runs.
        super(obj, 0, view);
        this.searchInput = appCompatEditText;
        this.clearButton = appCompatImageView;
        this.voiceButton = appCompatImageView2;
        this.scanButton = appCompatImageView3;
        this.historyLayout = constraintLayout;
        this.resultLayout = constraintLayout2;
        this.filterLayout = linearLayout;
        this.scrollView = nestedScrollView;
        this.historyList = recyclerView;
        this.hotList = recyclerView2;
        this.suggestList = recyclerView3;
        this.tagList = recyclerView4;
        this.resultList = recyclerView5;
        this.sortList = recyclerView6;
        this.toolbar = toolbar;
        this.titleText = textView;
        this.hintText = textView2;
        this.emptyText = textView3;
        this.countText = textView4;
        this.noticeText = textView5;
        this.tipText = textView6;
        this.moreText = textView7;

    }

    // The names under which the search screen reads its lists and category label.
    public RecyclerView getRvHistory() {
        return historyList;
    }

    public RecyclerView getRvGuess() {
        // tagList is the fourth RecyclerView parameter, which inflate fills from rv_search_guess.
        return tagList;
    }

    public RecyclerView getRvHot() {
        // hotList is the second RecyclerView parameter, which inflate fills from rv_search_hot.
        return hotList;
    }

    public RecyclerView getRvSearchSuggestions() {
        return suggestList;
    }

    public RecyclerView getRvSearchResults() {
        return resultList;
    }

    public RecyclerView getRvSearchUsers() {
        // sortList is the sixth RecyclerView parameter, which inflate fills from rv_search_users.
        return sortList;
    }

    public TextView getCategoryLabel() {
        // titleText is the first TextView parameter, which inflate fills from search_category.
        return titleText;
    }

    /**
     * Inflates the search page (layout activity_search). Its clicks go to the activity's on...Click
     * methods through the layout's onClick attributes, so nothing is bound from data.
     */
    public static SearchActivityBinding inflate(android.view.LayoutInflater inflater) {
        // Inflated with a null parent and attachToRoot false, so the root tag's layout params are
        // not resolved against a parent. The caller must still attach the returned root.
        View root = inflater.inflate(com.talvatro.tianju.R.layout.activity_search, null, false);
        // Arguments are positional: each findViewById result fills the parameter in the same slot,
        // and its generic return type is inferred from that parameter. A view of a different class
        // therefore throws ClassCastException here. An id that is not in the layout gives null,
        // which is stored without a check. obj is passed as null.
        return new SearchActivityBinding(null, root,
                root.findViewById(com.talvatro.tianju.R.id.search_input),
                root.findViewById(com.talvatro.tianju.R.id.search_clear),
                root.findViewById(com.talvatro.tianju.R.id.search_history_edit),
                root.findViewById(com.talvatro.tianju.R.id.search_guess_refresh),
                root.findViewById(com.talvatro.tianju.R.id.search_history_layout),
                root.findViewById(com.talvatro.tianju.R.id.search_result_layout),
                root.findViewById(com.talvatro.tianju.R.id.search_history_actions),
                root.findViewById(com.talvatro.tianju.R.id.search_scroll),
                root.findViewById(com.talvatro.tianju.R.id.rv_search_history),
                root.findViewById(com.talvatro.tianju.R.id.rv_search_hot),
                root.findViewById(com.talvatro.tianju.R.id.rv_search_suggestions),
                root.findViewById(com.talvatro.tianju.R.id.rv_search_guess),
                root.findViewById(com.talvatro.tianju.R.id.rv_search_results),
                root.findViewById(com.talvatro.tianju.R.id.rv_search_users),
                root.findViewById(com.talvatro.tianju.R.id.toolbar),
                root.findViewById(com.talvatro.tianju.R.id.search_category),
                root.findViewById(com.talvatro.tianju.R.id.search_action),
                root.findViewById(com.talvatro.tianju.R.id.search_empty),
                root.findViewById(com.talvatro.tianju.R.id.search_count),
                root.findViewById(com.talvatro.tianju.R.id.search_tab_broadcast),
                root.findViewById(com.talvatro.tianju.R.id.search_tab_manju),
                root.findViewById(com.talvatro.tianju.R.id.search_tab_user)) {
            @Override
            public void V() {
            }

            @Override
            public boolean Z() {
                // Always false, since nothing on this instance ever marks it dirty.
                return false;
            }

            @Override
            public void b0() {
            }
        };
    }
}
