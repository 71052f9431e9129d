/*
 * Fixed list of item ids from other mods that /flooker recipes looks up in the item registry,
 * reporting any that are not registered.
 */
package ca.garvedor.flookerstar;

import java.util.List;

/** Recipe inputs checked by /flooker recipes. */
public final class RecipeIngredients {
    /**
     * Missing ids are reported in this order; each must be a namespace:path string or the lookup
     * throws.
     */
    public static final List<String> REQUIRED = List.of(
        "ae2:cell_component_256k", "ae2:singularity", "ae2:spatial_cell_component_128",
        "allthemons:pika_star", "allthetweaks:atm_star", "ars_nouveau:archmage_spell_book",
        "ars_nouveau:source_gem_block", "cobblemon:exp_candy_xl", "cobblemon:master_ball",
        "cobblemon:rare_candy", "create:brass_block", "create:precision_mechanism",
        "create:sturdy_sheet", "draconicevolution:awakened_core", "draconicevolution:chaotic_core",
        "draconicevolution:dragon_heart", "mekanism:pellet_antimatter",
        "mekanism:ultimate_induction_cell", "minecraft:nether_star",
        "mysticalagradditions:insanium_essence", "occultism:soul_gem",
        "powah:nitro_crystal_block", "powah:reactor_nitro", "productivebees:honey_treat");

    private RecipeIngredients() {}
}
