/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package com.daldanor.diarynote.di;

public interface BaseInjector {
}
