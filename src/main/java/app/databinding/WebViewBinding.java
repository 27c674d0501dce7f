/*
 * Binds the web page screen. inflate inflates the layout, finds the toolbar, title and WebView by
 * id, and stores them with the root, which it also passes as contentLayout. variant is chosen by
 * whoever calls the constructor; inflate passes 0.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import viewbinding.ConfigHolder;

public final class WebViewBinding implements ConfigHolder {
   // Which of the layouts sharing this class was bound; all of them root at rootLayout.
   public final int variant;

   @NonNull
   public final ConstraintLayout rootLayout;

   @NonNull
   public final ConstraintLayout contentLayout;

   @NonNull
   public final Toolbar toolbar;

   @NonNull
   public final TextView titleView;

   @NonNull
   public final WebView webView;

   public WebViewBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout contentLayout, @NonNull Toolbar toolbar, @NonNull TextView titleView, @NonNull WebView webView, int variant) {
      this.variant = variant;
      this.rootLayout = rootLayout;
      this.contentLayout = contentLayout;
      this.toolbar = toolbar;
      this.titleView = titleView;
      this.webView = webView;
   }

   @Override
   @NonNull
   public View getRoot() {
      // Both branches return rootLayout, whatever value variant holds.
      switch (this.variant) {
         case 0:
            return this.rootLayout;
         default:
            return this.rootLayout;
      }
   }

   /** Inflates the web page screen (R.layout.web_view); its root is also the content layout. */
   @NonNull
   public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
      // Inflated without a parent and not attached; the caller must put getRoot on screen.
      View view = inflater.inflate(com.talvatro.tianju.R.layout.web_view, null, false);
      ConstraintLayout root = (ConstraintLayout) view;
      // The generic findViewById results are cast to Toolbar, TextView and WebView at this call,
      // so a view of another class under one of those ids throws ClassCastException here.
      return new WebViewBinding(root, root, view.findViewById(com.talvatro.tianju.R.id.toolbar),
            view.findViewById(com.talvatro.tianju.R.id.titleView), view.findViewById(com.talvatro.tianju.R.id.webView), 0);
   }
}
