/*
 * Declares a form binding with four TextInputLayout and EditText pairs, a submit button and one
 * bindable Integer counter. A subclass supplies every view through the constructor and implements
 * setCounter; getCounter returns the stored counter, which is null until set.
 */
package com.daldanor.diarynote.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class InputFormBinding extends ViewDataBinding {
  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputLayout firstLayout;

  @NonNull
  public final TextInputLayout secondLayout;

  @NonNull
  public final EditText firstInput;

  @NonNull
  public final TextInputLayout thirdLayout;

  @NonNull
  public final EditText secondInput;

  @NonNull
  public final EditText thirdInput;

  @NonNull
  public final TextInputLayout fourthLayout;

  @NonNull
  public final EditText fourthInput;

  /**
   * Boxed Integer, so it can hold null; a caller unboxing the getter's result must check for null
   * first.
   */
  @Bindable
  protected Integer mCounter;

  /**
   * Parameters do not alternate layout and input, so a subclass must match this exact order; two
   * TextInputLayouts or two EditTexts passed in swapped positions would still compile.
   */
  protected InputFormBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button submitButton, TextInputLayout firstLayout,
      TextInputLayout secondLayout, EditText firstInput, TextInputLayout thirdLayout,
      EditText secondInput, EditText thirdInput, TextInputLayout fourthLayout,
      EditText fourthInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.firstInput = firstInput;
    this.thirdLayout = thirdLayout;
    this.secondInput = secondInput;
    this.thirdInput = thirdInput;
    this.fourthLayout = fourthLayout;
    this.fourthInput = fourthInput;
  }

  public abstract void setCounter(@Nullable Integer counter);

  @Nullable
  public Integer getCounter() {
    return mCounter;
  }
}
