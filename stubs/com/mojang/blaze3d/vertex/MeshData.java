// Stand-in for Blaze3D's MeshData: a finished mesh, known by its mode, format and vertex count.
package com.mojang.blaze3d.vertex;

public record MeshData(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {}
