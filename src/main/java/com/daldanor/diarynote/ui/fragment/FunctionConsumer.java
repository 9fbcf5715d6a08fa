package com.daldanor.diarynote.ui.fragment;

/**
 * Hands each received value to the wrapped function.
 */
final class FunctionConsumer implements io.reactivex.c.d {
   private final kotlin.e.a.b function;

   FunctionConsumer(kotlin.e.a.b function) {
      this.function = function;
   }

   @Override
   public final void a(Object value) {
      // Each received value is handed to the wrapped function, and nothing is returned to the
      // caller.
      kotlin.e.b.j.a(this.function.a(value), "invoke(...)");
   }
}
