package fr.garmefen.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.garmefen.arme.ArmeFeu;
import fr.garmefen.arme.ArmeFeuItem;
import fr.garmefen.arme.ReseauArmes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Rendu client des armes à feu : demande de tir, visée, recul et lunette. */
@EventBusSubscriber(modid = "garmefen", value = Dist.CLIENT)
public final class ArmesClient {
    private ArmesClient() {
    }

    /** 0 = tenu à la hanche, 1 = au visage (progression lissée). */
    private static float visee, viseeO;
    /** Recul visuel courant (décroît), indépendant du kick angulaire réel. */
    private static float recul, reculO;
    /** Reste de kick angulaire à appliquer graduellement. */
    private static float kick;

    /** Reçu du serveur à chaque coup tiré. */
    public static void recul(ReseauArmes.Recul r) {
        // The index from the packet is clamped, so an out-of-range value picks the first or last
        // weapon instead of throwing.
        ArmeFeu a = ArmeFeu.values()[Mth.clamp(r.arme(), 0, ArmeFeu.values().length - 1)];
        // This switch has no default. A new ArmeFeu constant will not compile until it gets a case
        // here and in fov.
        float force = switch (a) {
            case REVOLVER, REMINGTON, SCHOFIELD -> 3.0f;
            case NAVY -> 3.5f;
            case LIGHTNING -> 2.5f;
            case CARABINE, CARABINE_1866, SPENCER, HENRY -> 2.5f;
            case WINCHESTER_1876 -> 3.5f;
            case FUSIL_CHASSE, POMPE -> 7f;
            case CANON_SCIE -> 9f;
            case PRECISION -> 6f;
            case SHARPS -> 7.5f;
        };
        recul = 1.0f;
        // Kicks add up, so rapid shots stack. Example: an aimed NAVY shot adds 3.5 × 0.7 = 2.45
        // degrees.
        kick += force * (r.vise() ? 0.7f : 1f); // viser adoucit le recul
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        // The previous values are saved before updating, so rendering can interpolate between
        // ticks with the partial tick.
        viseeO = visee;
        reculO = recul;
        if (p == null) {
            // Sans joueur, tout état de visée et de recul est remis à zéro.
            kick = 0f;
            recul = 0f;
            visee = 0f;
            return;
        }

        // Clic gauche avec une arme en main, hors écran ouvert : demande de tir au serveur.
        ItemStack main = p.getMainHandItem();
        boolean arme = main.getItem() instanceof ArmeFeuItem;
        if (arme && mc.gui.screen() == null) {
            boolean clic = false;
            while (mc.options.keyAttack.consumeClick()) clic = true;
            // The client sends nothing while the held item is on cooldown.
            if (clic && !p.isSpectator() && !p.getCooldowns().isOnCooldown(main)) {
                ClientPacketDistributor.sendToServer(new ReseauArmes.DemandeTir());
            }
        }
        boolean vise = arme && p.isUsingItem() && p.getUsedItemHand() == InteractionHand.MAIN_HAND;
        // Each tick closes 40% of the gap. Aiming from 0 gives 0.4, 0.64, 0.784, 0.8704.
        visee += ((vise ? 1f : 0f) - visee) * 0.4f;
        // The value snaps to zero to end the tail, so the visee <= 0 checks become true.
        if (Math.abs(visee) < 0.001f) visee = 0f;
        // Recoil decays from 1 to 0.55, 0.30 and so on. It falls below 0.01 and snaps to zero
        // after 8 ticks.
        recul *= 0.55f;
        if (recul < 0.01f) recul = 0f;
        if (kick > 0.05f) {
            // Applique la moitié du kick restant à la caméra.
            float k = kick * 0.5f;
            // Lowering the pitch raises the view. The clamp keeps the pitch within the game's
            // range of −90 to 90.
            p.setXRot(Mth.clamp(p.getXRot() - k, -90f, 90f));
            kick -= k;
        } else {
            kick = 0f;
        }
    }

    /** FOV de visée : zoom propre à chaque arme. */
    @SubscribeEvent
    public static void fov(ComputeFovModifierEvent event) {
        if (visee <= 0f || !(event.getPlayer().getMainHandItem().getItem() instanceof ArmeFeuItem a)) return;
        float zoom = switch (a.arme) {
            case REVOLVER -> 0.85f;
            case REMINGTON -> 0.82f;
            case SCHOFIELD -> 0.83f;
            case NAVY -> 0.85f;
            case LIGHTNING -> 0.85f;
            case CARABINE, CARABINE_1866, SPENCER, HENRY -> 0.75f;
            case WINCHESTER_1876 -> 0.75f;
            case FUSIL_CHASSE -> 0.9f;
            case POMPE -> 0.88f;
            case CANON_SCIE -> 0.95f;
            case PRECISION -> 0.3f;
            case SHARPS -> 0.3f;
        };
        // Example: PRECISION at visee 0.5 multiplies the FOV by lerp(0.5, 1, 0.3) = 0.65.
        event.setNewFovModifier(event.getNewFovModifier() * Mth.lerp(visee, 1f, zoom));
    }

    private static final Identifier LUNETTE =
            Identifier.fromNamespaceAndPath("garmefen", "textures/misc/lunette.png");

    /** Lunette plein écran : visée presque complète en première personne avec le fusil de précision ou le Sharps. */
    static boolean dansLaLunette() {
        Minecraft mc = Minecraft.getInstance();
        // Above 0.85 is first reached on the fourth aiming tick (0.8704).
        if (mc.player == null || visee <= 0.85f || !mc.options.getCameraType().isFirstPerson()) return false;
        return mc.player.getMainHandItem().getItem() instanceof ArmeFeuItem a
                && (a.arme == ArmeFeu.PRECISION || a.arme == ArmeFeu.SHARPS);
    }

    /** Calque de la lunette au-dessus des surimpressions de caméra ; la mire vanilla est masquée dans la lunette. */
    @SubscribeEvent
    public static void calques(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.CAMERA_OVERLAYS,
                Identifier.fromNamespaceAndPath("garmefen", "lunette"),
                (g, delta) -> {
                    if (!dansLaLunette()) return;
                    float r = Mth.lerp(delta.getGameTimeDeltaPartialTick(false), reculO, recul);
                    int cote = Math.min(g.guiWidth(), g.guiHeight());
                    // Example: with a short side of 1080 and recul 1, the scope is 994 px wide and
                    // is raised by 43 px.
                    int taille = Math.round(cote * (1f - 0.08f * r));
                    int gauche = (g.guiWidth() - taille) / 2;
                    // Le recul rétrécit la lunette et la fait remonter.
                    int haut = (g.guiHeight() - taille) / 2 - Math.round(r * cote * 0.04f);
                    int droite = gauche + taille, bas = haut + taille;
                    g.blit(RenderPipelines.GUI_TEXTURED, LUNETTE, gauche, haut, 0, 0, taille, taille, taille, taille);
                    // Bords noirs autour de la lunette.
                    int noir = 0xFF080604;
                    // The clamps keep the bands on screen when the raised scope pushes haut near
                    // or below zero.
                    g.fill(0, 0, g.guiWidth(), Math.max(0, haut), noir);
                    g.fill(0, Math.min(g.guiHeight(), bas), g.guiWidth(), g.guiHeight(), noir);
                    g.fill(0, haut, Math.max(0, gauche), bas, noir);
                    g.fill(Math.min(g.guiWidth(), droite), haut, g.guiWidth(), bas, noir);
                });
        // Enveloppe le viseur : la lunette tient lieu de mire.
        event.wrapLayer(VanillaGuiLayers.CROSSHAIR,
                calque -> (g, delta) -> { if (!dansLaLunette()) calque.render(g, delta); });
    }

    /** Pose de bras « tient le fusil » + transformation en main personnalisée pendant la visée. */
    @SubscribeEvent
    public static void extensions(RegisterClientExtensionsEvent event) {
        // Toutes les armes à feu enregistrées.
        var armes = BuiltInRegistries.ITEM.stream()
                .filter(i -> i instanceof ArmeFeuItem).toArray(Item[]::new);
        event.registerItem(new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity porteur, InteractionHand main, ItemStack stack) {
                // The two-handed aiming pose applies only while the item is being used in that
                // hand.
                if (porteur.isUsingItem() && porteur.getUsedItemHand() == main) return HumanoidModel.ArmPose.BOW_AND_ARROW;
                return HumanoidModel.ArmPose.ITEM;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack pose, LocalPlayer joueur, HumanoidArm bras, ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
                int sens = bras == HumanoidArm.RIGHT ? 1 : -1;
                // This is an identity check against the main-hand stack. The other hand gets no
                // aiming offset or recoil.
                boolean principale = bras == joueur.getMainArm() && stack == joueur.getMainHandItem();
                float v = principale ? Mth.lerp(partialTick, viseeO, visee) : 0f;
                float r = principale ? Mth.lerp(partialTick, reculO, recul) : 0f;
                if (principale && dansLaLunette()) {
                    // Arme sortie du champ : seule la lunette reste visible.
                    pose.translate(0f, -10f, 0f);
                    return true;
                }
                // v = 0 is the hip position and v = 1 is centred in front of the eye. Recoil
                // pushes the weapon back along z.
                pose.translate(sens * Mth.lerp(v, 0.56f, 0f), Mth.lerp(v, -0.52f, -0.38f) + equipProcess * -0.6f, Mth.lerp(v, -0.72f, -0.6f) + r * 0.12f);
                pose.mulPose(Axis.XP.rotationDegrees(r * 14f)); // la crosse remonte au départ du coup
                return true;
            }
        }, armes);
    }
}
