/*
 * Interface for setting a clock from a time value and a timezone string.
 */
package module.platform.signage;

public interface IClock {
  /**
   * The boolean result reports whether the clock was set.
   */
  public boolean setClock(long time, String timezone);
}
