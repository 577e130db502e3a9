package fr.garmefen.pnj;

import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * PNJ du serveur : entité immobile, invulnérable (sauf pour un joueur en créatif),
 * persistante, qui ne se laisse pas pousser et regarde les joueurs. Son rôle fixe
 * son skin par défaut (cf. {@link #peauParDefaut}) et son action au clic droit.
 */
public class Pnj extends PathfinderMob {
    /** Rôle du PNJ : fixe son skin par défaut et son comportement au clic droit. */
    public enum Role {
        /** Tavernier : sert le joueur. */
        BARMAN,
        /** Recruteur : recrute le joueur. */
        RECRUTEUR,
        /** Marchand : ouvre le comptoir d'achat. */
        MARCHAND,
        /** Simple figurant : juste là, sans interaction. */
        FIGURANT
    }

    /** Catalogue des skins connus. */
    public static final List<String> PEAUX = List.of(
            "marchand", "barman", "recruteur", "fermier", "eleveur", "bucheron", "mineur", "chasseur",
            "forgeron_outils", "forgeron_armes", "cuisinier", "sellier_tanneur");

    /** Peau synchronisée vers le client. */
    private static final EntityDataAccessor<String> PEAU =
            SynchedEntityData.defineId(Pnj.class, EntityDataSerializers.STRING);

    /**
     * The role comes from the constructor and is not saved. The registered entity type decides it
     * on every load.
     */
    private final Role role;

    public Pnj(EntityType<? extends Pnj> type, Level level, Role role) {
        super(type, level);
        this.role = role;
        setPersistenceRequired();
        setInvulnerable(true);
        // This overrides the "marchand" placeholder defined in defineSynchedData with the role's
        // default skin.
        entityData.set(PEAU, peauParDefaut(role));
    }

    /** Skin par défaut d'un rôle. */
    public static String peauParDefaut(Role role) {
        return switch (role) {
            case BARMAN -> "barman";
            case RECRUTEUR -> "recruteur";
            case MARCHAND -> "marchand";
            case FIGURANT -> "fermier";
        };
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        // This runs inside the super constructor, before role is set, so a fixed value is used
        // here.
        b.define(PEAU, "marchand");
    }

    /** Le skin du PNJ. */
    public String peau() {
        return entityData.get(PEAU);
    }

    public void definirPeau(String peau) {
        entityData.set(PEAU, peau);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putString("Peau", peau());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // When no saved skin exists, the role's default is used.
        String p = in.getStringOr("Peau", peauParDefaut(role));
        definirPeau(PEAUX.contains(p) ? p : peauParDefaut(role)); // un skin inconnu retombe sur le défaut
    }

    /** Le rôle du PNJ (clic droit, cf. {@link Role}). */
    public Role role() {
        return role;
    }

    public static AttributeSupplier.Builder attributs() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)      // figés sur place
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(2, new RandomLookAroundGoal(this));
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Seul un joueur en créatif peut blesser un PNJ.
        if (source.getEntity() instanceof Player p && p.isCreative()) {
            return super.hurtServer(level, source, damage);
        }
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distSqr) {
        // Combined with setPersistenceRequired, this keeps the NPC from ever despawning at a
        // distance.
        return false;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the main hand acts, so one right-click cannot trigger the role twice.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }
        if (player instanceof ServerPlayer sp) {
            switch (role) {
                case BARMAN -> Pnjs.servir(sp, this);
                case RECRUTEUR -> Pnjs.recruter(sp);
                case MARCHAND -> Marchand.ouvrir(sp);
                case FIGURANT -> {
                }
            }
        }
        // The interaction is consumed on both sides, including for FIGURANT, so nothing else
        // reacts to the click.
        return InteractionResult.SUCCESS;
    }
}
