// Stand-in of AE2's appeng.api.networking.security.IActionSource: who acts on a network.
package appeng.api.networking.security;

public interface IActionSource {
    static IActionSource empty() { return new IActionSource() {}; }
}
