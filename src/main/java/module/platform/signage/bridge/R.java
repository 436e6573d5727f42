package module.platform.signage.bridge;

/**
 * Empty placeholder class.
 */
final public class R {
	private R() {
	}
}
