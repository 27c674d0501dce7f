/*
 * Holds references in untyped fields that two constructors fill with different kinds of data. The
 * eight-view constructor stores views, with a LinearLayout root that getRoot returns. The other
 * constructor puts an account, a read-only view and a snapshot of an id set, two strings and
 * default sign-in options into the same fields.
 */
package app.databinding;

import android.accounts.Account;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import signin.SignInOptions;
import util.Checks;
import viewbinding.ViewBinding;

public final class AccountListBinding implements ViewBinding {
    public final Object rootLayout;
    public final Object bottomBar;
    public final Object titleView;
    public final Object firstLabel;
    public final Object secondLabel;
    public final Object listView;
    public final Object contentBox;
    /**
     * The only non-final field; the eight-view constructor sets it and the other constructor
     * leaves it null.
     */
    public Object toolbar;

    @Override
    public View getRoot() {
        // The cast holds when the eight-view constructor built the object, since that constructor
        // stores a LinearLayout here.
        return (LinearLayout) this.rootLayout;
    }

    public AccountListBinding(Account account, Set mDescendantToStateHolderMap, String activityClassName, String propertyName) {
        SignInOptions signInOptions = SignInOptions.DEFAULT;
        this.rootLayout = account;
        // A null set becomes the shared empty set; otherwise the field is a read-only view, so
        // later changes to the caller's set show through it.
        this.bottomBar = mDescendantToStateHolderMap == null ? Collections.emptySet() : Collections.unmodifiableSet(mDescendantToStateHolderMap);
        this.titleView = Collections.emptyMap();
        this.firstLabel = activityClassName;
        this.secondLabel = propertyName;
        this.listView = signInOptions;
        // Copied into a new HashSet so that contentBox is a snapshot that later changes to the
        // caller's set do not reach.
        HashSet initialIds = new HashSet<>((Collection) this.bottomBar);
        // titleView is always an empty map at this point, so the iterator has no element and the
        // branch below is skipped.
        Iterator it = ((Map) this.titleView).values().iterator();
        if (it.hasNext()) {
            Checks.check(it.next());
            throw null;
        }
        this.contentBox = Collections.unmodifiableSet(initialIds);
    }

    public AccountListBinding(LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2, RecyclerView recyclerView, LinearLayout linearLayout3, Toolbar toolbar, TextView textView2, TextView textView3) {
        this.rootLayout = linearLayout;
        this.titleView = textView;
        this.bottomBar = linearLayout2;
        this.listView = recyclerView;
        this.contentBox = linearLayout3;
        this.toolbar = toolbar;
        this.firstLabel = textView2;
        this.secondLabel = textView3;
    }
}
