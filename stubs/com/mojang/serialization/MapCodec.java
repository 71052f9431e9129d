// Stand-in for DataFixerUpper's MapCodec: a plain holder of what builds the value.
package com.mojang.serialization;

public final class MapCodec<A> {
    private final Object factory;

    public MapCodec(Object factory) { this.factory = factory; }

    public Object factory() { return factory; }
}
