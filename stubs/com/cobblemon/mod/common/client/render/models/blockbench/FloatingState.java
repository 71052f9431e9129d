// Stand-in for Cobblemon's FloatingState: the animation state of a model drawn in a GUI.
package com.cobblemon.mod.common.client.render.models.blockbench;

public class FloatingState {}
