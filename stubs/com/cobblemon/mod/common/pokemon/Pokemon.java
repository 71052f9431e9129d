// Stand-in for Cobblemon's Pokemon: species, level, UUID, aspects, persistent data, owner, NBT, send out and recall.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.activestate.InactivePokemonState;
import com.cobblemon.mod.common.pokemon.activestate.PokemonState;
import com.cobblemon.mod.common.pokemon.activestate.SentOutState;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class Pokemon {
    private static final ResourceLocation DEFAULT_SPECIES = ResourceLocation.fromNamespaceAndPath("cobblemon", "bulbasaur");
    private Species species = PokemonSpecies.getByIdentifier(DEFAULT_SPECIES);
    private int level = 1;
    private int currentHealth;
    private UUID uuid = UUID.randomUUID();
    private Set<String> forcedAspects = new HashSet<>();
    private CompoundTag persistentData = new CompoundTag();
    private UUID ownerUUID, originalTrainer;
    private PokemonState state = new InactivePokemonState();
    public Pokemon() { heal(); }
    public Species getSpecies() { return species; }
    public void setSpecies(Species species) { this.species = species; heal(); }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = Math.max(1, Math.min(100, level)); heal(); }
    public int getCurrentHealth() { return currentHealth; }
    public UUID getUuid() { return uuid; }
    public Set<String> getForcedAspects() { return forcedAspects; }
    public void setForcedAspects(Set<String> aspects) { forcedAspects = new HashSet<>(aspects); }
    public CompoundTag getPersistentData() { return persistentData; }
    public void setOwnerUUID(UUID owner) { ownerUUID = owner; }
    public boolean belongsTo(Player player) { return player.getUUID().equals(ownerUUID); }
    public void setOriginalTrainer(UUID trainer) { originalTrainer = trainer; }
    public PokemonState getState() { return state; }
    public PokemonEntity getEntity() { return state instanceof SentOutState out ? out.getEntity() : null; }
    public UUID getTetheringId() { return null; } // pastures do not exist in the stand-in
    /**
     * Gives the species name as plain text and ignores showTitle, unlike Cobblemon, which uses the
     * nickname when one is set and otherwise the species' translated name.
     */
    public MutableComponent getDisplayName(boolean showTitle) { return Component.literal(species.getName()); }
    public RenderablePokemon asRenderablePokemon() { return new RenderablePokemon(species, Set.copyOf(forcedAspects)); }
    /**
     * HP here comes from base HP and level only, with no IVs or EVs as in Cobblemon; base 45 at
     * level 5 gives 2*45*5/100 + 5 + 10 = 19.
     */
    private void heal() { currentHealth = 2 * species.baseHp * level / 100 + level + 10; }

    /** Spawns this Pokemon as an entity at the position; null if the level refused the entity. */
    public PokemonEntity sendOut(ServerLevel level, Vec3 position, Object illusion, Function1<PokemonEntity, Unit> mutation) {
        recall();
        PokemonEntity entity = new PokemonEntity(level, this);
        entity.setSize(species.width, species.height);
        entity.setPos(position);
        mutation.invoke(entity);
        if (!level.addFreshEntity(entity)) return null;
        state = new SentOutState(entity);
        return entity;
    }

    public void recall() {
        PokemonEntity entity = getEntity();
        state = new InactivePokemonState();
        if (entity != null && !entity.isRemoved()) entity.discard();
    }

    public CompoundTag saveToNBT(RegistryAccess registries, CompoundTag nbt) {
        // Only these fields are written in this stub, while Cobblemon's Pokemon also saves moves,
        // stats, held item and more.
        nbt.putString("Species", species.getResourceIdentifier().toString());
        nbt.putInt("Level", level);
        nbt.putInt("Health", currentHealth);
        nbt.putUUID("UUID", uuid);
        ListTag aspects = new ListTag();
        forcedAspects.stream().sorted().forEach(aspect -> aspects.add(StringTag.valueOf(aspect)));
        nbt.put("ForcedAspects", aspects);
        nbt.put("PersistentData", persistentData.copy());
        if (originalTrainer != null) nbt.putUUID("OriginalTrainer", originalTrainer);
        return nbt;
    }

    public Pokemon loadFromNBT(RegistryAccess registries, CompoundTag nbt) {
        Species loaded = PokemonSpecies.getByIdentifier(ResourceLocation.parse(nbt.getString("Species")));
        if (loaded != null) species = loaded;
        level = nbt.getInt("Level");
        currentHealth = nbt.getInt("Health");
        uuid = nbt.getUUID("UUID");
        ListTag aspects = nbt.getList("ForcedAspects", Tag.TAG_STRING);
        forcedAspects = new HashSet<>();
        for (int i = 0; i < aspects.size(); i++) forcedAspects.add(aspects.getString(i));
        persistentData = nbt.getCompound("PersistentData").copy();
        originalTrainer = nbt.hasUUID("OriginalTrainer") ? nbt.getUUID("OriginalTrainer") : null;
        return this;
    }
}
