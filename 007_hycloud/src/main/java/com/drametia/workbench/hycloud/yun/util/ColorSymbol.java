/*
 * Declares an empty public class with no fields or methods.
 */
package com.drametia.workbench.hycloud.yun.util;

public class ColorSymbol {
}
