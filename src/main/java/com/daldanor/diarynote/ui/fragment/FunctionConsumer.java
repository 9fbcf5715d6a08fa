/*
 * Lets a Kotlin one-argument function serve as an RxJava Consumer.
 */
package com.daldanor.diarynote.ui.fragment;

/**
 * Hands each received value to the wrapped function.
 */
final class FunctionConsumer implements io.reactivex.functions.Consumer {
   private final kotlin.jvm.functions.Function1 function;

   FunctionConsumer(kotlin.jvm.functions.Function1 function) {
      this.function = function;
   }

   @Override
   public final void accept(Object value) {
      // The result is discarded after a non-null check, which throws if the function returned
      // null.
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(value), "invoke(...)");
   }
}
