/*
 * Subclass of FileProvider that adds no behaviour of its own.
 */
package com.soldanor.led.util;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {}
