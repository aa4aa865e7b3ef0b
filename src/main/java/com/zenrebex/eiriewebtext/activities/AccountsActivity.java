package com.zenrebex.eiriewebtext.activities;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrebex.eiriewebtext.Constants.BrandedUrlType;
import com.zenrebex.eiriewebtext.Constants.EirLoginResult;
import com.zenrebex.eiriewebtext.R;
import com.zenrebex.eiriewebtext.data.Account;
import com.zenrebex.eiriewebtext.helpers.DatabaseHelper;
import com.zenrebex.eiriewebtext.helpers.NetworkHelper;
import com.zenrebex.eiriewebtext.models.Brand;

import java.net.CookieManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Adds the lines of an operator account: every line that the account's brands list is stored with
 * the email, password and holder's name.
 */
public class AccountsActivity extends AppCompatActivity {

    TextView header;
    Button addAccount;
    EditText email;
    EditText password;
    EditText number;
    TextView numberLabel;
    ConstraintLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        addAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddAccount();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void onAddAccount() {
        final String emailText = email.getText().toString().trim();
        final String passwordText = password.getText().toString();
        final String numberText = number.getText().toString().trim();
        if (TextUtils.isEmpty(emailText))
            email.setError(getString(R.string.error_required));
        if (TextUtils.isEmpty(passwordText))
            password.setError(getString(R.string.error_required));
        if (TextUtils.isEmpty(emailText) || TextUtils.isEmpty(passwordText))
            return;

        addAccount.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Brand[] brands = NetworkHelper.getBrands(emailText);
                EirLoginResult loginResult = EirLoginResult.GENERIC_ERROR;
                boolean loggedIn = false;
                String name = null;
                List<String> lines = new ArrayList<>();

                if (brands != null) {
                    for (Brand brand : brands) {
                        CookieManager cookieManager = new CookieManager();
                        EirLoginResult result = NetworkHelper.loginToEir(emailText, passwordText,
                                NetworkHelper.buildBrandedURL(BrandedUrlType.AUTH, brand.getBrandId()), cookieManager);
                        if (result != EirLoginResult.SUCCESS) {
                            loginResult = result;
                            continue;
                        }
                        loggedIn = true;
                        String[] brandLines = NetworkHelper.getCustomerLines(cookieManager, brand);
                        if (brandLines != null)
                            lines.addAll(Arrays.asList(brandLines));
                        String fullName = NetworkHelper.getCustomerFullName(cookieManager, brand);
                        if (fullName != null)
                            name = fullName;
                    }
                }
                // With no line readable, the line that the user typed is stored instead.
                if (loggedIn && lines.isEmpty() && !TextUtils.isEmpty(numberText))
                    lines.add(numberText);
                for (String line : lines)
                    DatabaseHelper.getDbAdapter(AccountsActivity.this).addAccount(new Account(line, emailText, passwordText, name));

                final boolean noBrands = brands == null || brands.length == 0;
                final boolean success = loggedIn;
                final EirLoginResult failure = loginResult;
                final String holderName = name;
                final int added = lines.size();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(noBrands, success, failure, holderName, added);
                    }
                });
            }
        }).start();
    }

    private void showResult(boolean noBrands, boolean loggedIn, EirLoginResult failure, String name, int added) {
        addAccount.setEnabled(true);
        if (name != null)
            header.setText(name);

        int message;
        if (noBrands)
            message = R.string.error_no_brands;
        else if (loggedIn && added == 0) {
            numberLabel.setVisibility(View.VISIBLE);
            number.setVisibility(View.VISIBLE);
            number.requestFocus();
            return;
        } else if (loggedIn) {
            Snackbar.make(rootLayout, getString(R.string.lines_added, added), Snackbar.LENGTH_LONG).show();
            return;
        } else if (failure == EirLoginResult.WRONG_USER_PASS)
            message = R.string.error_wrong_user_pass;
        else if (failure == EirLoginResult.LOCKED)
            message = R.string.error_locked;
        else
            message = R.string.error_generic;
        Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
    }
}
