/*
 * Declares no fields, methods or constructors of its own.
 */
package com.zensaro.weishimei.utils;

public class Static {
}
