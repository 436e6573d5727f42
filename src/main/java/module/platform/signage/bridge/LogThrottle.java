package module.platform.signage.bridge;

import android.os.SystemClock;

/**
 * Lets a repeating message through as one line per period.
 *
 * <p>This passes the first message through, then one per interval or per count of messages,
 * folding the suppressed ones in between into a count.
 */
public class LogThrottle {

   private final BaseLogging mLog;
   private final long mIntervalMs;
   private final int mCount;

   private long mLastEmitAt;
   private int mSuppressed;
   private boolean mEmittedOnce;

   /**
    * Passes one message through per period, or one in every {@code count} when given a count.
    *
    * @param logger the class's logger
    * @param everyMs minimum milliseconds between the emitted message, 0 for no time limit
    * @param count pass one message in this many, 0 for no count limit
    */
   public LogThrottle(BaseLogging logger, long everyMs, int count) {
      // A throttle in a static field is built in declaration order, so a logger declared below it
      // is still null here.
      if (logger == null)
         throw new NullPointerException("LogThrottle needs a logger: declare it above this field");
      mLog = logger;
      mIntervalMs = everyMs;
      mCount = count;
   }

   /**
    * Passes one message through per period, folding the rest into a count.
    *
    * @param logger the class's logger
    * @param everyMs milliseconds between the emitted messages
    */
   public static LogThrottle every(BaseLogging logger, long everyMs) {
      return new LogThrottle(logger, everyMs, 0);
   }

   /**
    * Passes only the first message through.
    *
    * @param logger the class's logger
    */
   public static LogThrottle once(BaseLogging logger) {
      return new LogThrottle(logger, 0, 0);
   }

   public void verbose(Object... message) {
      Object[] parts = claimParts(message);
      if (parts != null)
         mLog.verbose(parts);
   }

   public void debug(Object... message) {
      Object[] parts = claimParts(message);
      if (parts != null)
         mLog.debug(parts);
   }

   public void info(Object... message) {
      Object[] parts = claimParts(message);
      if (parts != null)
         mLog.info(parts);
   }

   public void warning(Object... message) {
      Object[] parts = claimParts(message);
      if (parts != null)
         mLog.warning(parts);
   }

   public void error(Object... message) {
      Object[] parts = claimParts(message);
      if (parts != null)
         mLog.error(parts);
   }

   /**
    * Prefixes the message with a count when anything was suppressed since the last one through.
    *
    * @param message the caller's message
    * @return the message to emit, or <code>null</code> to suppress it
    */
   private Object[] claimParts(Object... message) {
      // A negative count means this message is dropped and already counted.
      int suppressed = claim();
      if (suppressed < 0)
         return null;

      if (suppressed == 0)
         return message;

      // With 4 suppressed, ("x", 1) becomes ("(+4 suppressed)", "x", 1).
      Object[] parts = new Object[message.length + 1];
      parts[0] = "(+" + suppressed + " suppressed)";
      System.arraycopy(message, 0, parts, 1, message.length);
      return parts;
   }

   /**
    * @return the number of messages suppressed since the last one through, or {@code -1} to
    *         suppress this one as well
    */
   private synchronized int claim() {
      // elapsedRealtime is monotonic, so wall-clock changes cannot reopen or stall the interval.
      long now = SystemClock.elapsedRealtime();

      // The first message always passes whatever the limits are, and it starts the interval clock.
      if (!mEmittedOnce) {
         mEmittedOnce = true;
         mLastEmitAt = now;
         return 0;
      }

      // Neither limit configured: only the first message passes
      if (mIntervalMs == 0 && mCount == 0)
         return -1;

      // Emit when the interval has elapsed or the count is reached
      boolean due = mIntervalMs > 0 && (now - mLastEmitAt) >= mIntervalMs;
      // Example with count 3: two messages are suppressed, and the third passes with "(+2
      // suppressed)".
      boolean counted = mCount > 0 && (mSuppressed + 1) >= mCount;
      // Either limit alone is enough to let a message through.
      if (!due && !counted) {
         mSuppressed++;
         return -1;
      }

      // A passed message resets both the count and the interval start.
      int suppressed = mSuppressed;
      mSuppressed = 0;
      mLastEmitAt = now;
      return suppressed;
   }
}
