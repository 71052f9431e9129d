// Stand-in for Blaze3D's Uniform: a named shader uniform holding up to four floats.
package com.mojang.blaze3d.shaders;

public class Uniform {
    private final String name;
    private final float[] values = new float[4];

    public Uniform(String name) { this.name = name; }

    public void set(float x) { values[0] = x; }
    public void set(float x, float y, float z, float w) { values[0] = x; values[1] = y; values[2] = z; values[3] = w; }
}
