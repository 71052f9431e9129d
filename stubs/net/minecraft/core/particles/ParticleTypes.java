// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType(), ELECTRIC_SPARK = new SimpleParticleType(),
        PORTAL = new SimpleParticleType();
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>();
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>();

    private ParticleTypes() {}
}
