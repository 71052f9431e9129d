#version 150

in vec4 vertexColor;

uniform float Progress;
uniform vec4 WaveColor;

out vec4 fragColor;

void main() {
    if (Progress < 0.0) discard;
    fragColor = vec4(WaveColor.rgb, WaveColor.a * vertexColor.a);
}
