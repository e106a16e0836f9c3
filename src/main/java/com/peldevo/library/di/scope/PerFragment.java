package com.peldevo.library.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * 与 Fragment 同生命周期
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerFragment {
}
