/*
 * Connects MainActivity's eleven view fields, from the toolbar and number inputs to the ad banner
 * and allowance label, to views found by resource id under a root view. unbind sets all of them
 * back to null and drops the binding's reference to the activity. Construct it after the layout is
 * inflated, and call unbind only once per binding.
 */
package com.zenrebex.eiriewebtext.activities;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.gms.ads.AdView;
import com.zenrebex.eiriewebtext.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window decor view as the search root, so it needs the content view already set.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view's type differs from the requested class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.fromNumber = Utils.findRequiredViewAsType(source, R.id.fromNum, "field 'fromNumber'", Spinner.class);
    target.toNumber = Utils.findRequiredViewAsType(source, R.id.toEditText, "field 'toNumber'", AutoCompleteTextView.class);
    target.textField = Utils.findRequiredViewAsType(source, R.id.textField, "field 'textField'", EditText.class);
    target.charsRemaining = Utils.findRequiredViewAsType(source, R.id.charsRemaining, "field 'charsRemaining'", TextView.class);
    target.fabProgressCircle = Utils.findRequiredViewAsType(source, R.id.fabProgressCircle, "field 'fabProgressCircle'", FABProgressCircle.class);
    // The field name and the layout id differ here: sendTextButton is bound to the
    // floatingActionButton id.
    target.sendTextButton = Utils.findRequiredViewAsType(source, R.id.floatingActionButton, "field 'sendTextButton'", FloatingActionButton.class);
    target.sentWebTextList = Utils.findRequiredViewAsType(source, R.id.sentWebTextList, "field 'sentWebTextList'", ListView.class);
    // The ad banner is found like the other views; only the field reference is set here.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.allowance = Utils.findRequiredViewAsType(source, R.id.allowance, "field 'allowance'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A binding that is already cleared throws, so unbinding twice is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so any view added to one list must
    // be added to the other.
    target.toolbar = null;
    target.coordinatorLayout = null;
    target.fromNumber = null;
    target.toNumber = null;
    target.textField = null;
    target.charsRemaining = null;
    target.fabProgressCircle = null;
    target.sendTextButton = null;
    target.sentWebTextList = null;
    target.mAdView = null;
    target.allowance = null;
  }
}
