package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Exposes the views of the security screen, from the password input to the fingerprint area and
 * its error text. It declares no bindable fields, so it only gives access to these views.
 */
public abstract class BaseSecurityBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout securityRoot;
    @NonNull
    public final TextView errorView;
    @NonNull
    public final LinearLayout fingerLayout;
    @NonNull
    public final TextView forgetPasswordView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextInputEditText passwordInput;
    @NonNull
    public final TextInputLayout passwordLayout;
    @NonNull
    public final LinearLayout passwordContainer;

    protected BaseSecurityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RelativeLayout securityRoot, TextView errorView, LinearLayout fingerLayout, TextView forgetPasswordView, ProgressBar progressBar, TextInputEditText passwordInput, TextInputLayout passwordLayout, LinearLayout passwordContainer) {
        super(bindingComponent, root, localFieldCount);
        this.securityRoot = securityRoot;
        this.errorView = errorView;
        this.fingerLayout = fingerLayout;
        this.forgetPasswordView = forgetPasswordView;
        this.progressBar = progressBar;
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
        this.passwordContainer = passwordContainer;
    }
}
