/*
 * Holds five constant groups of int ids, labelled A through E, as public static arrays for other
 * code to pass along or index.
 */
package app.lazy;

public abstract class ViewStyleIds {

    public static final int[] viewIdsA = {2130904011, 2130904012, 2130904013, 2130904014};

    public static final int[] viewIdsB = {2130903099, 2130903102, 2130903671};

    public static final int[] viewIdsC = {2130903183, 2130903186};

    public static final int[] viewIdsD = {2130903242};

    public static final int[] viewIdsE = {2130903693, 2130903801};
}
