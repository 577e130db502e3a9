/*
 * Checks the mod's mixin setup without running the game. It reads the mod's TOML and mixin JSON
 * from the test classpath and compares them against the expected mixin list and package. It then
 * calls the mixin handler methods directly through reflection, passing hand-built Mixin callback
 * objects, and checks which cases cancel the callback or change its return value.
 */
package fr.garmefen.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Les mixins ne s'appliquent que dans le vrai jeu ; on vérifie ici ce que le code montre :
 * la configuration déclarée par le mod et ce que font leurs méthodes.
 */
class MixinsTest {

    /**
     * Looks a method up by exact name among the declared methods only. If several overloads share
     * the name, the first one that reflection lists is used. A name that matches nothing throws
     * NoSuchElementException from orElseThrow. setAccessible lets the test invoke handlers that
     * are not public.
     */
    static Method methode(Class<?> c, String nom) {
        Method m = Arrays.stream(c.getDeclaredMethods()).filter(x -> x.getName().equals(nom)).findFirst().orElseThrow();
        m.setAccessible(true);
        return m;
    }

    @Test
    void configurationDuMod() throws Exception {
        ClassLoader cl = MixinsTest.class.getClassLoader();
        // getResourceAsStream returns null when the resource is absent, so a missing file makes
        // this line throw instead of failing an assertion.
        String toml = new String(cl.getResourceAsStream("META-INF/neoforge.mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(toml.contains("config = \"garmefen.mixins.json\""));
        JsonObject config = JsonParser.parseReader(new InputStreamReader(cl.getResourceAsStream("garmefen.mixins.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> noms = new ArrayList<>();
        config.getAsJsonArray("mixins").forEach(e -> noms.add(e.getAsString()));
        // The list is compared in full and in order, so adding, removing or reordering a mixin in
        // the JSON means updating this expected list.
        assertEquals(List.of("CauldronBlockMixin", "FarmlandBlockMixin", "LayeredCauldronBlockMixin"), noms);
        // The mixin classes are expected to sit in this test's own package, fr.garmefen.mixin.
        assertEquals(MixinsTest.class.getPackageName(), config.get("package").getAsString());
    }

    @Test
    void pluieGouttesEtPorteeDeLEau() throws Exception {
        // Each mixin class is instantiated through an empty anonymous subclass. For that reason
        // the handlers are looked up on getSuperclass(), because the anonymous class declares none
        // of them.
        for (Object chaudron : new Object[] {new CauldronBlockMixin() { }, new LayeredCauldronBlockMixin() { }}) {
            Method pluie = methode(chaudron.getClass().getSuperclass(), "garmefen$pasDePluie");
            // The second argument marks the callback as cancellable; Mixin throws if cancel() is
            // called on a non-cancellable CallbackInfo.
            CallbackInfo ci = new CallbackInfo("handlePrecipitation", true);
            // The first three arguments are null, so this case passes only if the handler decides
            // from the precipitation alone: rain cancels, snow does not.
            pluie.invoke(chaudron, null, null, null, Biome.Precipitation.RAIN, ci);
            assertTrue(ci.isCancelled());
            ci = new CallbackInfo("handlePrecipitation", true);
            pluie.invoke(chaudron, null, null, null, Biome.Precipitation.SNOW, ci);
            assertFalse(ci.isCancelled());

            Method goutte = methode(chaudron.getClass().getSuperclass(), "garmefen$pasDeStalactite");
            CallbackInfoReturnable<Boolean> cir = new CallbackInfoReturnable<>("canReceiveStalactiteDrip", true);
            goutte.invoke(chaudron, Fluids.WATER, cir);
            // For water the handler forces a false return value, which stops the cauldron from
            // taking the drip.
            assertEquals(Boolean.FALSE, cir.getReturnValue());
            cir = new CallbackInfoReturnable<>("canReceiveStalactiteDrip", true);
            // A plain Fluid instance that is not water must leave the callback untouched.
            goutte.invoke(chaudron, new Fluid(), cir);
            assertFalse(cir.isCancelled());
        }
        // Both handlers are static, since they are invoked with a null receiver. They widen the
        // range by 2 on each side: 4 becomes 6 and -4 becomes -6.
        assertEquals(6, methode(FarmlandBlockMixin.class, "garmefen$porteePositive").invoke(null, 4));
        assertEquals(-6, methode(FarmlandBlockMixin.class, "garmefen$porteeNegative").invoke(null, -4));
    }
}
