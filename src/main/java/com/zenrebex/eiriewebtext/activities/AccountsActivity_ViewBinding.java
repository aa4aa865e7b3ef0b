/*
 * Connects AccountsActivity's view fields to views in a layout by resource id when it is
 * constructed, and sets those fields back to null on unbind. The binding holds the activity until
 * unbind, and unbind can run only once.
 */
package com.zenrebex.eiriewebtext.activities;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrebex.eiriewebtext.R;

public class AccountsActivity_ViewBinding implements Unbinder {
  private AccountsActivity target;

  public AccountsActivity_ViewBinding(AccountsActivity target) {
    // Takes the window's decor view as the root, so setContentView must already have run or the
    // lookups below will fail.
    this(target, target.getWindow().getDecorView());
  }

  public AccountsActivity_ViewBinding(AccountsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong view type, naming the
    // quoted field in the message.
    target.header = Utils.findRequiredViewAsType(source, R.id.headerTextView, "field 'header'", TextView.class);
    target.addAccount = Utils.findRequiredViewAsType(source, R.id.addAccount, "field 'addAccount'", Button.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'password'", EditText.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.numberEditText, "field 'number'", EditText.class);
    target.numberLabel = Utils.findRequiredViewAsType(source, R.id.numberLabel, "field 'numberLabel'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    AccountsActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the activity once
    // unbind returns.
    this.target = null;

    target.header = null;
    target.addAccount = null;
    target.email = null;
    target.password = null;
    target.number = null;
    target.numberLabel = null;
    target.rootLayout = null;
  }
}
