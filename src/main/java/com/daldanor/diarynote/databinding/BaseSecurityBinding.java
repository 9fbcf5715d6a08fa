/*
 * Holds the security screen's views as final references, so code using the binding reaches the
 * password field, progress bar, fingerprint area and error text without lookups. No bindable
 * variables are declared here; SecurityBinding finds the views in the inflated layout and passes
 * them through the single constructor.
 */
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

public abstract class BaseSecurityBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final TextView errorView;
    @NonNull
    public final LinearLayout fingerLayout;
    @NonNull
    public final TextView forgetPassword;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextInputEditText securityPassword;
    @NonNull
    public final TextInputLayout securityPasswordLayout;
    @NonNull
    public final LinearLayout passwordContainer;

    /**
     * Each argument is stored as given, so which inflated view ends up behind which field depends
     * entirely on the order the subclass passes them in; a mixed-up order gives the wrong view
     * rather than an error.
     */
    protected BaseSecurityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RelativeLayout container, TextView errorView, LinearLayout fingerLayout, TextView forgetPassword, ProgressBar progressBar, TextInputEditText securityPassword, TextInputLayout securityPasswordLayout, LinearLayout passwordContainer) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.errorView = errorView;
        this.fingerLayout = fingerLayout;
        this.forgetPassword = forgetPassword;
        this.progressBar = progressBar;
        this.securityPassword = securityPassword;
        this.securityPasswordLayout = securityPasswordLayout;
        this.passwordContainer = passwordContainer;
    }
}
