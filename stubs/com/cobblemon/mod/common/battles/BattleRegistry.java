// Stand-in for Cobblemon's BattleRegistry: battles by player; the stand-in runs no battles.
package com.cobblemon.mod.common.battles;

import java.util.UUID;

public final class BattleRegistry {
    private BattleRegistry() {}
    public static Object getBattleByParticipatingPlayerId(UUID playerId) { return null; }
}
