/*
 * Runtime-retained annotation for types, carrying one string value that can be read by reflection.
 */
package com.garbelix.operations.migrate.utils.modules.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE})
public @interface ModuleTarget{
    String value() ; 
}
