package com.beltevia.pricloud.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 仅在源码中标记方法的注解
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface XML {
}
