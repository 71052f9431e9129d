// Stand-in for Blaze3D's BufferBuilder: counts the vertices of one mesh being built.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) { this.mode = mode; this.format = format; }

    @Override public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }

    public MeshData build() {
        MeshData mesh = new MeshData(mode, format, vertices);
        vertices = 0;
        return mesh;
    }
}
