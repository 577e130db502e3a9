// Stand-in for the game (ComponentSerialization), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;

/**
 * The codec of components: a plain literal is written as its text; otherwise a map with "text" or
 * "translate" (and "with"), the colour, bold, italic, font and the appended "extra" components.
 * Click and hover events are not written.
 */
public final class ComponentSerialization {
    private ComponentSerialization() {}

    public static final Codec<Component> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component c) {
            return DataResult.attempt(() -> ecrire(ops, c));
        }

        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            return DataResult.attempt(() -> lire(ops, input));
        }
    };

    private static <T> T ecrire(DynamicOps<T> ops, Component c) {
        MutableComponent m = c instanceof MutableComponent mc ? mc : Component.literal(c.getString());
        Style s = m.getStyle();
        if (m.getText() != null && s.isEmpty() && m.getSiblings().isEmpty()) return ops.createString(m.getText());
        Map<String, T> map = new LinkedHashMap<>();
        if (m.getText() != null) map.put("text", ops.createString(m.getText()));
        else {
            map.put("translate", ops.createString(m.getKey()));
            List<T> args = new ArrayList<>();
            // Every argument becomes a component here, so a number is written as its text and read
            // back as a literal; the game's codec writes plain string, number and boolean
            // arguments as primitives and reads them back as such.
            for (Object a : m.getArgs()) args.add(ecrire(ops, a instanceof Component ac ? ac : Component.literal(String.valueOf(a))));
            if (!args.isEmpty()) map.put("with", ops.createList(args));
        }
        if (s.getColor() != null) map.put("color", ops.createString(s.getColor().serialize()));
        if (s.isBold()) map.put("bold", ops.createBoolean(true));
        if (s.isItalic()) map.put("italic", ops.createBoolean(true));
        if (s.getFont() instanceof FontDescription.Resource r) map.put("font", ops.createString(r.id().toString()));
        List<T> extra = new ArrayList<>();
        for (Component sib : m.getSiblings()) extra.add(ecrire(ops, sib));
        if (!extra.isEmpty()) map.put("extra", ops.createList(extra));
        return ops.createMap(map);
    }

    private static <T> Component lire(DynamicOps<T> ops, T input) {
        DataResult<String> texte = ops.getStringValue(input);
        if (texte.isSuccess()) return Component.literal(texte.getOrThrow());
        // Only a string or a map is read in this stub; the game's codec also takes a non-empty
        // list, whose first element becomes the component and the rest its appended siblings.
        Map<String, T> map = ops.getMap(input).getOrThrow();
        MutableComponent m;
        if (map.containsKey("translate")) {
            List<Object> args = new ArrayList<>();
            if (map.containsKey("with")) for (T a : ops.getList(map.get("with")).getOrThrow()) args.add(lire(ops, a));
            m = Component.translatable(ops.getStringValue(map.get("translate")).getOrThrow(), args.toArray());
        } else m = Component.literal(map.containsKey("text") ? ops.getStringValue(map.get("text")).getOrThrow() : "");
        Style s = Style.EMPTY;
        if (map.containsKey("color")) {
            String nom = ops.getStringValue(map.get("color")).getOrThrow();
            TextColor couleur = TextColor.parseColor(nom);
            if (couleur == null) throw new DataResult.Failure("Unknown colour " + nom);
            s = s.withColor(couleur);
        }
        if (map.containsKey("bold")) s = s.withBold(ops.getBooleanValue(map.get("bold")).getOrThrow());
        if (map.containsKey("italic")) s = s.withItalic(ops.getBooleanValue(map.get("italic")).getOrThrow());
        if (map.containsKey("font"))
            s = s.withFont(new FontDescription.Resource(Identifier.parse(ops.getStringValue(map.get("font")).getOrThrow())));
        m.setStyle(s);
        if (map.containsKey("extra")) for (T e : ops.getList(map.get("extra")).getOrThrow()) m.append(lire(ops, e));
        return m;
    }
}
