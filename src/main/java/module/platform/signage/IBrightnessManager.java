package module.platform.signage;

/**
 * A true capability result does not guarantee success; check the return value of setBrightness.
 */
public interface IBrightnessManager
{
    /**
     * Set the brightness of the screen.
     *
     * @param brightness Brightness of the screen (0 - 100)
     * @return True if the operation succeeded
     */
    boolean setBrightness(int brightness);

    /**
     * @return true if {@link #setBrightness(int)} can plausibly succeed on
     * this device and configuration.
     */
    boolean isSetBrightnessCapable();
}
