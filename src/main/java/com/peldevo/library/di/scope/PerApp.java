package com.peldevo.library.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * App-wide singleton that lives as long as the Application.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerApp {
}
