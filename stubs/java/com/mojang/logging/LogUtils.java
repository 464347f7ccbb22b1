// Stand-in of com.mojang.logging.LogUtils.
package com.mojang.logging;

public class LogUtils {
}
