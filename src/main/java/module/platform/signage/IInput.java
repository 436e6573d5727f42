package module.platform.signage;

/**
 * Every simulated input (key, tap, swipe or text) returns a boolean outcome for callers to check.
 */
public interface IInput {
  /**
   * Sends a key event for the given key code.
   */
  public boolean keyEvent(int keyCode);

  /*
   * Simulates a tap at the given position
   */
  public boolean tap(int x, int y);

  /*
   * Simulates a swipe from the start position to the end position
   */
  public boolean swipe(int startX, int startY, int endX, int endY);

  /*
   * String of text to simulate a user typing
   */
  public boolean text(String text);
}
