/*
 * Runs client-side code against the test server. The first test checks that the registered
 * renderer of each custom living entity resolves to an existing texture resource, and that a skin
 * change switches the figurant's texture. The second test checks that aiming the Sharps narrows
 * the field of view tick after tick and draws the scope overlay only in first person. It also
 * checks the cartridge belt's durability tooltip line. Events are posted straight on the NeoForge
 * bus, and GUI drawing is captured by overriding blit, so no real rendering is needed.
 */
package fr.garmefen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import fr.garmefen.Partie;
import fr.garmefen.arme.ArmesWW;
import fr.garmefen.dynamite.Dynamite;
import fr.garmefen.faune.Faune;
import fr.garmefen.horslaloi.HorsLaLois;
import fr.garmefen.objet.ObjetsWW;
import fr.garmefen.pnj.Pnj;
import fr.garmefen.pnj.Pnjs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Rendus et couches de modèle ; visée, lunette et infobulle de durabilité. */
class ClientTest extends Partie {

    /**
     * Undoes the mc.connect(bob) made in viseeLunetteEtDurabilite after each test.
     */
    @AfterEach
    void deconnecter() {
        Minecraft.getInstance().connect(null);
    }

    /**
     * Raw types are used because renderer type parameters differ from one entity type to another.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Identifier texture(EntityType<? extends LivingEntity> type, LivingEntity e) {
        // A renderer is built from the registered provider, a render state is made for the entity
        // at partial tick 0, and the renderer is asked for that state's texture.
        LivingEntityRenderer r = (LivingEntityRenderer) EntityRenderers.PROVIDERS.get(type)
                .create(new EntityRendererProvider.Context());
        return r.getTextureLocation((LivingEntityRenderState) r.createRenderState(e, 0f));
    }

    @Test
    void rendusEtCouchesEnregistres() {
        ServerLevel sl = serveur.overworld();
        // The dynamite entity is not a living entity, so its renderer is only checked to exist.
        assertNotNull(EntityRenderers.PROVIDERS.get(Dynamite.ENTITE.get()).create(new EntityRendererProvider.Context()));
        List<EntityType<? extends LivingEntity>> types = List.of(Faune.DINDE.get(), Faune.CERF.get(),
                Faune.BISON.get(), Faune.OURS.get(), HorsLaLois.HORS_LA_LOI.get(), Pnjs.BARMAN.get(),
                Pnjs.RECRUTEUR.get(), Pnjs.MARCHAND.get(), Pnjs.FIGURANT.get());
        for (EntityType<? extends LivingEntity> type : types) {
            LivingEntity e = type.create(sl, EntitySpawnReason.COMMAND);
            Identifier t = texture(type, e);
            // The texture must exist in the client resources; the failure message names it.
            assertTrue(Minecraft.getInstance().getResourceManager().getResource(t).isPresent(), t.toString());
        }
        Pnj figurant = Pnjs.FIGURANT.get().create(sl, EntitySpawnReason.COMMAND);
        // definirPeau switches the figurant's skin, and the texture path follows the skin name.
        figurant.definirPeau("chasseur");
        assertEquals("garmefen:textures/entity/pnj/chasseur.png", texture(Pnjs.FIGURANT.get(), figurant).toString());
    }

    /**
     * Starts from a modifier of 1 and returns what the handlers leave, so a value below 1 means
     * zoomed in.
     */
    static float fov() {
        return NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(Minecraft.getInstance().player, 1f))
                .getNewFovModifier();
    }

    @Test
    void viseeLunetteEtDurabilite() {
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer bob = joueur("Bob");
        // Bob is using the Sharps, and the client is tied to him so the client-side aim code sees
        // it.
        bob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ArmesWW.SHARPS.get()));
        bob.startUsingItem(InteractionHand.MAIN_HAND);
        mc.connect(bob);
        List<Identifier> dessins = new ArrayList<>();
        // Draws nothing and only records each blitted texture on a 427×240 screen.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240) {
            @Override
            public void blit(RenderPipeline p, Identifier t, int x, int y, float u, float v, int l, int h, int lt,
                             int ht) {
                dessins.add(t);
            }
        };

        // Visée : le zoom se resserre tick après tick ; la lunette n'apparaît qu'une fois épaulé.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        float premier = fov();
        mc.gui.render(g, partiel -> 0f);
        // After one tick the gun is not yet shouldered, so no overlay is drawn.
        assertTrue(dessins.isEmpty());
        for (int i = 0; i < 3; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        // After three more ticks the modifier keeps falling: fov() < premier < 1.
        assertTrue(fov() < premier && premier < 1f, fov() + " " + premier);
        mc.gui.render(g, partiel -> 0f);
        // Exactly one texture is drawn, the scope, and it exists in the resources.
        assertEquals(List.of(Identifier.fromNamespaceAndPath("garmefen", "textures/misc/lunette.png")), dessins);
        assertTrue(mc.getResourceManager().getResource(dessins.get(0)).isPresent());
        // En vue à la troisième personne, pas de lunette.
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        mc.gui.render(g, partiel -> 0f);
        // In third person the list stays at one entry, so no scope is drawn.
        assertEquals(1, dessins.size());
        mc.options.setCameraType(CameraType.FIRST_PERSON);

        // Infobulle : durabilité de la cartouchière, hors mode avancé seulement.
        ItemStack sac = new ItemStack(ObjetsWW.CARTOUCHIERE.get());
        // Damage 400 on a 512-shot belt leaves 512 − 400 = 112 shots.
        sac.setDamageValue(400);
        List<Component> lignes = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(sac, bob, lignes, TooltipFlag.NORMAL));
        assertEquals("Durabilité : 112 / 512 tirs", lignes.get(lignes.size() - 1).getString());
        lignes.clear();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(sac, bob, lignes, TooltipFlag.ADVANCED));
        // With advanced tooltips this handler adds no line.
        assertTrue(lignes.isEmpty());
    }
}
