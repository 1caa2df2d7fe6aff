/*
 * Wraps the activity_web layout in typed fields so callers need no casts or repeated lookups. Both
 * inflate overloads end in bind, and callers may also pass an already inflated root straight to
 * bind. bind looks up seven child views in a fixed order and builds the instance only when all of
 * them are found. At the first absent view it throws an exception naming that view's resource id,
 * so it never returns a partly filled binding.
 */
package com.ixdanex.picturebokp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdanex.picturebokp.R;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivNetErr;

  @NonNull
  public final LinearLayout llToolbar;

  @NonNull
  public final RelativeLayout reTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewHeight;

  @NonNull
  public final WebView web;

  private ActivityWebBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivNetErr, @NonNull LinearLayout llToolbar, @NonNull RelativeLayout reTitle,
      @NonNull TextView tvTitle, @NonNull View viewHeight, @NonNull WebView web) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivNetErr = ivNetErr;
    this.llToolbar = llToolbar;
    this.reTitle = reTitle;
    this.tvTitle = tvTitle;
    this.viewHeight = viewHeight;
    this.web = web;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always giving false lets the inflater build layout params from the
    // parent. The view is then attached by hand below, and only when asked, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // In this labeled block each failed lookup breaks out to the throw below with id still holding
    // the id not found, while full success returns from inside the block.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_net_err;
      ImageView ivNetErr = ViewBindings.findChildViewById(rootView, id);
      if (ivNetErr == null) {
        break missingId;
      }

      id = R.id.ll_toolbar;
      LinearLayout llToolbar = ViewBindings.findChildViewById(rootView, id);
      if (llToolbar == null) {
        break missingId;
      }

      id = R.id.reTitle;
      RelativeLayout reTitle = ViewBindings.findChildViewById(rootView, id);
      if (reTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewHeight;
      View viewHeight = ViewBindings.findChildViewById(rootView, id);
      if (viewHeight == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, and any other view type fails this cast.
      return new ActivityWebBinding((RelativeLayout) rootView, ivBack, ivNetErr, llToolbar,
          reTitle, tvTitle, viewHeight, web);
    }
    // getResourceName turns the numeric id into its "package:type/entry" form, for example one
    // ending in id/web when the WebView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
