// Stand-in of net.neoforged.neoforge.common.util.FakePlayerFactory.
package net.neoforged.neoforge.common.util;

public class FakePlayerFactory {
}
