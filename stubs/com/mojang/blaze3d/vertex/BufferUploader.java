// Stand-in for Blaze3D's BufferUploader: "draws" a mesh with the current shader by counting its vertices.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public final class BufferUploader {
    public static long drawn; // host: vertices drawn with a shader so far

    public static void drawWithShader(MeshData mesh) {
        if (RenderSystem.getShader() == null) throw new IllegalStateException("drawWithShader without a shader");
        drawn += mesh.vertexCount();
    }

    private BufferUploader() {}
}
