/*
 * Builds a static lookup table from layout tag strings to int ids once, when the class is first
 * loaded. The static initializer fills the shared map with fixed pairs, and callers read it
 * through the public field. Nothing here removes or replaces entries after loading.
 */
package app.lazy;

import java.util.HashMap;

/**
 * Maps layout tags to layout resource ids.
 */
public abstract class LayoutIds {

    /**
     * Raw HashMap sized for 14 entries, which matches the 14 puts below. Values are autoboxed
     * Integer objects, so a caller must cast what get returns. A tag that is not in the map yields
     * null.
     */
    public static final HashMap layoutIdMap = new HashMap<>(14);

    static {
        // layout/activity_my_following_0 : 2131492936
        layoutIdMap.put("layout/activity_my_following_0", 2131492936);
        // layout/activity_my_likes_0 : 2131492937
        layoutIdMap.put("layout/activity_my_likes_0", 2131492937);
        // layout/activity_my_purchases_0 : 2131492938
        layoutIdMap.put("layout/activity_my_purchases_0", 2131492938);
        // layout/activity_watch_history_0 : 2131492961
        layoutIdMap.put("layout/activity_watch_history_0", 2131492961);
        // layout/binge_history_placeholder_fragment_layout_0 : 2131492966
        layoutIdMap.put("layout/binge_history_placeholder_fragment_layout_0", 2131492966);
        // layout/binge_library_fragment_layout_0 : 2131492967
        layoutIdMap.put("layout/binge_library_fragment_layout_0", 2131492967);
        // layout/binge_sub_list_fragment_layout_0 : 2131492968
        layoutIdMap.put("layout/binge_sub_list_fragment_layout_0", 2131492968);
        // layout/binge_watch_fragment_layout_0 : 2131492969
        layoutIdMap.put("layout/binge_watch_fragment_layout_0", 2131492969);
        // layout/fans_list_tab_fragment_layout_0 : 2131492996
        layoutIdMap.put("layout/fans_list_tab_fragment_layout_0", 2131492996);
        // layout/message_fragment_layout_0 : 2131493170
        layoutIdMap.put("layout/message_fragment_layout_0", 2131493170);
        // layout/mine_fragment_layout_0 : 2131493171
        layoutIdMap.put("layout/mine_fragment_layout_0", 2131493171);
        // layout/my_purchase_list_fragment_0 : 2131493204
        layoutIdMap.put("layout/my_purchase_list_fragment_0", 2131493204);
        // layout/search_layout_0 : 2131493284
        layoutIdMap.put("layout/search_layout_0", 2131493284);
        // layout/view_long_press_speed_guide_0 : 2131493310
        layoutIdMap.put("layout/view_long_press_speed_guide_0", 2131493310);
    }
}
