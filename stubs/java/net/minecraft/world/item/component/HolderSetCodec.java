// Stand-in helper (host): codec of a set of registry entries written as "ns:id", "#ns:tag" or a list of ids.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class HolderSetCodec {
    private HolderSetCodec() {}
    public static <E> Codec<HolderSet<E>> of(Registry<E> registry) {
        Codec<Holder<E>> element = Codec.STRING.comapFlatMap(s -> {
            Identifier id = Identifier.tryParse(s);
            return id == null ? DataResult.<Holder<E>>error(() -> "Invalid id: " + s) : registry.get(ResourceKey.create(registry.key(), id))
                    .<DataResult<Holder<E>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown entry: " + s));
        }, Holder::getRegisteredName);
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, HolderSet<E> set) {
                if (set instanceof HolderSet.Named<E> named) return DataResult.success(ops.createString("#" + named.key().location()));
                List<T> out = new ArrayList<>();
                for (Holder<E> h : set) out.add(ops.createString(h.getRegisteredName()));
                return DataResult.success(out.size() == 1 ? out.get(0) : ops.createList(out));
            }
            public <T> DataResult<HolderSet<E>> parse(DynamicOps<T> ops, T input) {
                if (ops.getList(input).isSuccess()) return element.listOf().parse(ops, input).map(l -> HolderSet.direct(h -> h, l));
                DataResult<String> s = ops.getStringValue(input);
                if (s.isError() || !s.getOrThrow().startsWith("#")) return element.parse(ops, input).map(h -> HolderSet.direct(x -> x, List.of(h)));
                Identifier tag = Identifier.tryParse(s.getOrThrow().substring(1));
                return tag == null ? DataResult.error(() -> "Invalid tag: " + s.getOrThrow()) : DataResult.success(registry.getOrThrow(TagKey.create(registry.key(), tag)));
            }
        };
    }
}
