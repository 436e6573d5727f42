/*
 * Declares an enable or disable call that reports success, plus an integer state query.
 */
package module.platform.signage;

public interface IEthernetManager
{
    boolean enable(boolean enabled);

    int getState();
}
