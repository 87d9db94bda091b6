// Game stand-in.
@file:JvmName("LogUtils")
package com.mojang.logging
import org.slf4j.*
fun getLogger(): Logger = LoggerFactory.getLogger("game")
