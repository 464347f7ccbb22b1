// Stand-in of net.neoforged.neoforge.event.entity.living.MobEffectEvent.
package net.neoforged.neoforge.event.entity.living;

public class MobEffectEvent {
    public static class Applicable {
        public static class Result {
        }
    }
}
