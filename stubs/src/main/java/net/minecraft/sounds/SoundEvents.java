// Stand-in for Minecraft 1.20.1 (net.minecraft): the sounds the mod plays, named by their runtime fields.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    private static final SoundEvent F_12355 = new SoundEvent("f_12355_");
    public static final Holder<SoundEvent> f_12355_ = () -> F_12355;
    public static final SoundEvent f_12563_ = new SoundEvent("f_12563_");
}
