/*
 * Routes log entries into logback, writing to a size-rolled file under logStorageDir. The
 * constructor stops the shared logback context and builds a rolling file appender, a fixed-window
 * archive policy, a plain message encoder and a 2 MB trigger. It then attaches them to the root
 * logger. Each entry that passes the filter is formatted by the base class and logged at a logback
 * level mapped from its JLogLevel.
 */
package com.garbelix.sdk.jarvis.utils.log.adapter

import android.content.Context
import ch.qos.logback.classic.Level
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.encoder.PatternLayoutEncoder
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy
import ch.qos.logback.core.rolling.RollingFileAppender
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy
import ch.qos.logback.core.util.FileSize
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.bean.JLogLevel
import com.garbelix.sdk.jarvis.utils.log.filter.JLogFilter
import java.io.File
import org.slf4j.LoggerFactory

class JLogbackAdapter(
    val context: Context,
    val logStorageDir:String,// 日志保存的存储目录
    filter: JLogFilter?
):JBaseLogAdapter(filter = filter){
    /**
     * Stays null if setup throws, in which case logAfterFilter silently does nothing.
     */
    private var logger:Logger? = null
    init {
        try {
            var loggerContext:LoggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
            // Stopping the shared context clears previously configured appenders, so this
            // adapter's configuration replaces any earlier one process-wide.
            loggerContext.stop()

            var dir = File(logStorageDir)
            if(!dir.exists()){
                // mkdir creates only the last folder level; if the parent is missing, the appender
                // cannot open its file.
                dir.mkdir()
            }
            //[appender] 日志输出器
            var appender:RollingFileAppender<ILoggingEvent> = RollingFileAppender()
            appender.isAppend = true
            // The active file is always log.0.txt; rolled content moves into the numbered
            // archives.
            appender.file = logStorageDir + "/log.0.txt"
            appender.context = loggerContext

            //[rollingPolicy] 文件滚动策略 更新值：minIndex maxIndex
            var rollingPolicy = FixedWindowRollingPolicy()
            // The .zip suffix makes logback compress rolled files, and the 1..2 window keeps at
            // most log.1.zip and log.2.zip, discarding the oldest on each roll.
            rollingPolicy.fileNamePattern = logStorageDir + "/log.%i.zip"
            rollingPolicy.minIndex = 1
            rollingPolicy.maxIndex = 2

            // The policy needs its parent appender set before start() so it can locate the active
            // file.
            rollingPolicy.setParent(appender)
            rollingPolicy.context = loggerContext
            rollingPolicy.start()
            appender.rollingPolicy = rollingPolicy

            //[encoder] 编码器
            var encoder:PatternLayoutEncoder = PatternLayoutEncoder()
            // Only the message and a line break are written, so timestamps or levels appear only
            // if the JLogFormat adds them.
            encoder.pattern = "%msg%n"
            encoder.context = loggerContext
            encoder.start()
            appender.encoder = encoder

            //[triggeringPolicy] 触发策略 maxFileSize
            var triggeringPolicy:SizeBasedTriggeringPolicy<ILoggingEvent> = SizeBasedTriggeringPolicy()
            // 1024 * 1024 * 2 = 2,097,152 bytes; reaching it triggers a roll.
            triggeringPolicy.maxFileSize = FileSize(1024 * 1024 * 2)
            triggeringPolicy.context = loggerContext
            triggeringPolicy.start()
            appender.triggeringPolicy = triggeringPolicy
            // Started only after the rolling policy, encoder and trigger are set, since the
            // appender checks them on start.
            appender.start()
            logger = LoggerFactory.getLogger("ROOT") as Logger
            if(logger != null){
                // Level ALL lets debug-mapped entries through the root logger.
                logger!!.level = Level.ALL
            }
            logger?.addAppender(appender)
        } catch (exception:Exception) {
            exception.printStackTrace()
        }
    }
    override fun logAfterFilter(logEntity: JLogEntity) {
        // BASIC maps to debug, IMPORTANT to warn and CRUCIAL to error; any other level is logged
        // as info.
        if(JLogLevel.BASIC == logEntity.logLevel){
            logger?.debug(getLogMessage(logEntity))
        }else if(JLogLevel.IMPORTANT == logEntity.logLevel){
            logger?.warn(getLogMessage(logEntity))
        }else if(JLogLevel.CRUCIAL == logEntity.logLevel){
            logger?.error(getLogMessage(logEntity))
        }else{
            logger?.info(getLogMessage(logEntity))
        }
    }
}
