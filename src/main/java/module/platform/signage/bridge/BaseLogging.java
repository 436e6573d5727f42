/*
 * Formats varargs into a single line, prefixed with the subject class's simple name, and writes it
 * to logcat at the chosen priority under a shared tag. Every public method goes through doLog and
 * buildMessage, so all messages, stack dumps included, share the same 2048-character cap on the
 * joined arguments.
 */
package module.platform.signage.bridge;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base logging implementation.
 *
 * To use, declare a "sLogging" object, e.g.
 *   private static final BaseLogging sLogging = new BaseLogging(MyClass.class);
 *
 * Typical Keywords 'verbose', 'info', 'warning', 'error', 'debug', each take an
 * array of AnyType objects whose string representation is output.
 */
public class BaseLogging {

	protected String mLogTag = "Common";

	protected String mClassName = null;


    public BaseLogging(Class<?> logSubjectClass) {
        mClassName = logSubjectClass.getSimpleName();
    }


	public void captureStack() {
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();
		// Starting at index 3 skips the first three frames of the returned trace. Each remaining
		// frame is logged as a separate error line.
		for (int i = 3; i < traces.length; ++ i) {
			error("--", traces[i].toString());
		}
	}


	public void captureException(Exception commException) {
		StringWriter stackWriter = new StringWriter();
		// The full trace goes in as one argument, so the cap in buildMessage can truncate long
		// traces.
		commException.printStackTrace(new PrintWriter(stackWriter));
		error("Caught exception", stackWriter.toString());
	}


	public void verbose(Object... objectsToLog) {
		doLog(Log.VERBOSE, objectsToLog);
	}

	public void debug(Object... objectsToLog) {
		doLog(Log.DEBUG, objectsToLog);
	}

	public void info(Object... objectsToLog) {
		doLog(Log.INFO, objectsToLog);
	}

	public void warning(Object... objectsToLog) {
		doLog(Log.WARN, objectsToLog);
	}

	public void error(Object... objectsToLog) {
		doLog(Log.ERROR, objectsToLog);
	}

	public void exception(Exception theException) {
		exception(theException, "");
	}

	public void exception(Exception theException, String customString) {
		doLog(Log.ERROR, "Exception, custom message: [" + customString + "]\n" + Log.getStackTraceString(theException));
	}


    private String buildMessage(Object... objectsToLog) {
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < objectsToLog.length; ++i) {
            if (i != 0) {
                stringBuilder.append(" ");
            }

            // Null arguments print as "null" rather than having toString called on them.
            if (objectsToLog[i] == null) {
                stringBuilder.append("null");
            } else {
                final int maxMessageLength = 2048;
                final int maxCharsAdded = Math.max(0,
                    maxMessageLength - stringBuilder.length());

                // When the remaining room is no larger than the next string, only that much is
                // appended and later arguments are dropped. For example, with 2040 characters
                // already built and a 20-character argument, 8 characters are added and the loop
                // ends.
                if (maxCharsAdded <= objectsToLog[i].toString().length()) {
                    stringBuilder.append(objectsToLog[i].toString(), 0, maxCharsAdded);
                    break;
                } else {
                    stringBuilder.append(objectsToLog[i].toString());
                }
            }
        }

        return "[" + mClassName + "] " + stringBuilder.toString();
    }


    protected String doLog(int logLevel, Object... objectsToLog) {
        final String logMessage = buildMessage(objectsToLog);
        Log.println(logLevel, mLogTag, logMessage);
        return logMessage;
    }
}
