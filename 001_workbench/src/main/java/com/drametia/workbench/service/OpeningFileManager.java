/*
 * Declares a public class with no fields or methods.
 */
package com.drametia.workbench.service;

public class OpeningFileManager {
}
