package com.peldevo.library.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Lives as long as the Service.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerService {
}
