/*
 * Holds every view of the series details screen in one binding with a single layout and no
 * variants. inflate builds it from that layout, looking each view up by id and wrapping the two
 * tab switches in WeekUpdateBinding. The getters then expose the views under the layout's id
 * names, which often differ from the field names, so the getter tells which id a field holds. Two
 * getters look their views up on each call instead of reading a field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.talvatro.tianju.R;
import com.talvatro.tianju.ui.view.CircleImageView;
import com.talvatro.tianju.ui.view.SeriesRewardView;

import app.data.WeekUpdateBinding;
import viewbinding.ConfigHolder;

public final class FullLayoutBinding implements ConfigHolder {
   /**
    * The inflated root; getTvAuthorBg and getVToolbarScrim search under it.
    */
   @NonNull
   public final ConstraintLayout rootLayout;

   @NonNull
   public final NestedScrollView listView;

   @NonNull
   public final RecyclerView firstRecyclerView;

   @NonNull
   public final RecyclerView secondRecyclerView;

   @NonNull
   public final RecyclerView thirdRecyclerView;

   /**
    * These are bindings, not views: inflate wraps each switch view with
    * WeekUpdateBinding.bindTabSwitch before storing it.
    */
   @NonNull
   public final WeekUpdateBinding firstSwitchView;

   @NonNull
   public final WeekUpdateBinding secondSwitchView;

   @NonNull
   public final TextView titleView;

   @NonNull
   public final TextView subtitleView;

   @NonNull
   public final TextView valueView;

   @NonNull
   public final TextView countView;

   /**
    * Holds tvDescription. valueView holds tvExpand, and getTvDescription and getTvExpand return
    * them.
    */
   @NonNull
   public final TextView priceView;

   @NonNull
   public final TextView dateView;

   /**
    * timeView, labelView and hintView hold tvFansNum, tvFans and tvZuopin, in that order.
    */
   @NonNull
   public final TextView timeView;

   @NonNull
   public final TextView labelView;

   @NonNull
   public final TextView hintView;

   @NonNull
   public final TextView noteView;

   @NonNull
   public final TextView actionView;

   @NonNull
   public final TextView footerView;

   @NonNull
   public final TextView extraView;
   /**
    * A SuperTextView found by the badgeView id; none of the getters returns it.
    */
   @NonNull
   public final SuperTextView badgeView;
   @NonNull
   public final CircleImageView avatarView;

   @NonNull
   public final ConstraintLayout headerLayout;

   @NonNull
   public final Space spacerView;

   @NonNull
   public final ImageView logoView;
   @NonNull
   public final ConstraintLayout contentLayout;

   /**
    * Holds the sticky tab frame flTabSticky, which getFlTabSticky returns.
    */
   @NonNull
   public final FrameLayout frameLayout;
   @NonNull
   public final Toolbar toolbar;
   /**
    * Holds toolbarBackground, which getToolbarBackground returns.
    */
   @NonNull
   public final View dividerView;

   @NonNull
   public final RecyclerView fourthRecyclerView;

   @NonNull
   public final ImageView iconView;
   @NonNull
   public final ImageView arrowView;
   @NonNull
   public final SeriesRewardView rewardView;

   /**
    * The argument order matches the call in inflate, so changing one means changing both. Many
    * arguments share a type, so a swap would still compile.
    */
   public FullLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout headerLayout, @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout frameLayout, @NonNull CircleImageView avatarView, @NonNull ImageView logoView, @NonNull ImageView iconView, @NonNull ImageView arrowView, @NonNull NestedScrollView listView, @NonNull RecyclerView firstRecyclerView, @NonNull RecyclerView secondRecyclerView, @NonNull RecyclerView thirdRecyclerView, @NonNull RecyclerView fourthRecyclerView, @NonNull SeriesRewardView rewardView, @NonNull Space spacerView, @NonNull WeekUpdateBinding firstSwitchView, @NonNull WeekUpdateBinding secondSwitchView, @NonNull Toolbar toolbar, @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull SuperTextView badgeView, @NonNull TextView valueView, @NonNull TextView countView, @NonNull TextView priceView, @NonNull TextView dateView, @NonNull TextView timeView, @NonNull TextView labelView, @NonNull TextView hintView, @NonNull TextView noteView, @NonNull TextView actionView, @NonNull TextView footerView, @NonNull TextView extraView, @NonNull View dividerView) {
      this.rootLayout = rootLayout;
      this.headerLayout = headerLayout;
      this.contentLayout = contentLayout;
      this.frameLayout = frameLayout;
      this.avatarView = avatarView;
      this.logoView = logoView;
      this.iconView = iconView;
      this.arrowView = arrowView;
      this.listView = listView;
      this.firstRecyclerView = firstRecyclerView;
      this.secondRecyclerView = secondRecyclerView;
      this.thirdRecyclerView = thirdRecyclerView;
      this.fourthRecyclerView = fourthRecyclerView;
      this.rewardView = rewardView;
      this.spacerView = spacerView;
      this.firstSwitchView = firstSwitchView;
      this.secondSwitchView = secondSwitchView;
      this.toolbar = toolbar;
      this.titleView = titleView;
      this.subtitleView = subtitleView;
      this.badgeView = badgeView;
      this.valueView = valueView;
      this.countView = countView;
      this.priceView = priceView;
      this.dateView = dateView;
      this.timeView = timeView;
      this.labelView = labelView;
      this.hintView = hintView;
      this.noteView = noteView;
      this.actionView = actionView;
      this.footerView = footerView;
      this.extraView = extraView;
      this.dividerView = dividerView;
   }

   /**
    * Returns the ConstraintLayout passed first to the constructor, which inflate sets to the
    * inflated root.
    */
   @Override
   @NonNull
   public View getRoot() {
      return this.rootLayout;
   }

   /** Inflates the series details screen (layout activity_series_new_details). */
   @NonNull
   public static FullLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflated with no parent and not attached, so the caller must put getRoot on screen itself.
      View root = inflater.inflate(R.layout.activity_series_new_details, null, false);
      // Uses the generic findViewById, so each result is cast to the parameter type at this call;
      // a view of another class under that id throws ClassCastException here.
      return new FullLayoutBinding((ConstraintLayout) root, root.findViewById(R.id.clDescription),
            root.findViewById(R.id.contentLayout), root.findViewById(R.id.flTabSticky),
            root.findViewById(R.id.ivAuthorAvatar), root.findViewById(R.id.ivBg), root.findViewById(R.id.ivBgBlur),
            root.findViewById(R.id.ivImage), root.findViewById(R.id.listView), root.findViewById(R.id.rvSeries),
            root.findViewById(R.id.rvTag), root.findViewById(R.id.rvLike), root.findViewById(R.id.rvComment),
            root.findViewById(R.id.seriesReward), root.findViewById(R.id.spaceHeader),
            WeekUpdateBinding.bindTabSwitch(root.findViewById(R.id.firstSwitchView)),
            WeekUpdateBinding.bindTabSwitch(root.findViewById(R.id.secondSwitchView)),
            root.findViewById(R.id.toolbar), root.findViewById(R.id.tvAuthorTitle), root.findViewById(R.id.tvAuthor),
            root.findViewById(R.id.badgeView), root.findViewById(R.id.tvExpand), root.findViewById(R.id.countView),
            root.findViewById(R.id.tvDescription), root.findViewById(R.id.dateView), root.findViewById(R.id.tvFansNum),
            root.findViewById(R.id.tvFans), root.findViewById(R.id.tvZuopin), root.findViewById(R.id.noteView),
            root.findViewById(R.id.actionView), root.findViewById(R.id.footerView),
            root.findViewById(R.id.tvAllComments), root.findViewById(R.id.toolbarBackground));
   }

   // The series details screen and its handlers read the views under these names.
   public SeriesRewardView getSeriesReward() { return rewardView; }
   /**
    * The handlers read clDescription, which is stored in headerLayout.
    */
   public ConstraintLayout getClDescription() { return headerLayout; }
   public TextView getTvDescription() { return priceView; }
   public TextView getTvExpand() { return valueView; }
   public TextView getTvAllComments() { return extraView; }
   /**
    * rvSeries, rvTag, rvLike and rvComment map to the first through fourth RecyclerView fields, in
    * that order.
    */
   public RecyclerView getRvSeries() { return firstRecyclerView; }
   public RecyclerView getRvTag() { return secondRecyclerView; }
   public RecyclerView getRvLike() { return thirdRecyclerView; }
   public RecyclerView getRvComment() { return fourthRecyclerView; }
   /** The sticky copy of the tab switch, shown in flTabSticky once the list scrolled past it. */
   public WeekUpdateBinding getTabSwitch() { return secondSwitchView; }
   public FrameLayout getFlTabSticky() { return frameLayout; }
   public View getToolbarBackground() { return dividerView; }
   /**
    * ivBg, ivBgBlur and ivImage are stored in logoView, iconView and arrowView.
    */
   public ImageView getIvBg() { return logoView; }
   public ImageView getIvBgBlur() { return iconView; }
   public ImageView getIvImage() { return arrowView; }
   public CircleImageView getIvAuthorAvatar() { return avatarView; }
   public TextView getTvAuthorTitle() { return titleView; }
   public TextView getTvAuthor() { return subtitleView; }
   public TextView getTvFansNum() { return timeView; }
   public TextView getTvFans() { return labelView; }
   public TextView getTvZuopin() { return hintView; }
   /**
    * Not stored at construction: it is looked up under rootLayout on each call, so it returns null
    * when the layout has no tvAuthorBg view.
    */
   public View getTvAuthorBg() { return rootLayout.findViewById(R.id.tvAuthorBg); }

   // WindowInsetsListener sizes the header spacer and the toolbar scrim with the header.
   public Space getSpaceHeader() { return spacerView; }
   /**
    * Like getTvAuthorBg, it is found on each call, so every call repeats the search.
    */
   public View getVToolbarScrim() { return rootLayout.findViewById(R.id.vToolbarScrim); }
}
