/*
 * Opens a dialog for painting a sign from a `ReseauEnseignes.OuvrirEnseigne` payload. The payload
 * supplies the initial lines, the length limit, the price, the font, the colour, the building and
 * the tenant. `init` builds two edit boxes and three buttons, and each keystroke re-runs
 * `rafraichir`, which enables or disables the paid button from the combined length. Every frame,
 * `extractRenderState` draws a scaled preview of the board in the sign's own font. Either paint
 * button sends a `PeindreEnseigne` packet to the server and closes the screen.
 */
package fr.garmefen.client;

import fr.garmefen.ville.ReseauEnseignes;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Peinture d'une enseigne : deux lignes de texte et un aperçu sur une planche, dans la police
 * et la couleur de l'enseigne. Le nom du locataire est gratuit ; le texte libre coûte le prix
 * indiqué.
 */
public class EcranEnseigne extends Screen {

    /**
     * Opaque ARGB colours, with alpha 0xFF in the top byte, for the title, the hints and an
     * over-length counter.
     */
    private static final int BLANC = 0xFFFFFFFF;
    private static final int GRIS = 0xFFA0A0A0;
    private static final int ROUGE = 0xFFFF5555;
    private static final int OR = 0xFFE0B050;

    /**
     * Server payload read throughout the screen's life; every layout value, limit and style comes
     * from it.
     */
    private final ReseauEnseignes.OuvrirEnseigne infos;
    private EditBox ligne1;
    private EditBox ligne2;
    private Button peindre;

    /**
     * Replaces whatever screen is open; the constructor is private, so this is the only way in.
     */
    public static void ouvrir(ReseauEnseignes.OuvrirEnseigne infos) {
        Minecraft.getInstance().gui.setScreen(new EcranEnseigne(infos));
    }

    private EcranEnseigne(ReseauEnseignes.OuvrirEnseigne infos) {
        super(Component.literal("Peindre l'enseigne"));
        this.infos = infos;
    }

    /**
     * Left edge of a 220-pixel-wide panel centred horizontally; every widget and drawing offset is
     * relative to `x0()` and `y0()`, so both move together on resize.
     */
    private int x0() {
        return this.width / 2 - 110;
    }

    private int y0() {
        return this.height / 2 - 92;
    }

    @Override
    protected void init() {
        int x = x0();
        int y = y0();

        this.ligne1 = new EditBox(this.font, x, y + 92, 220, 18, Component.literal("Ligne 1"));
        // The per-box limit is in UTF-16 characters and applies to each line alone, so the two
        // lines together can still exceed `max`, which `rafraichir` catches.
        this.ligne1.setMaxLength(this.infos.max());
        this.ligne1.setValue(this.infos.ligne1());
        this.ligne1.setHint(Component.literal("Ligne 1"));
        this.ligne1.setResponder(t -> rafraichir());
        this.ligne2 = new EditBox(this.font, x, y + 114, 220, 18, Component.literal("Ligne 2"));
        this.ligne2.setMaxLength(this.infos.max());
        this.ligne2.setValue(this.infos.ligne2());
        this.ligne2.setHint(Component.literal("Ligne 2 (facultative)"));
        this.ligne2.setResponder(t -> rafraichir());
        addRenderableWidget(this.ligne1);
        addRenderableWidget(this.ligne2);

        // The price is divided by 100 and shown with no decimals and French digit grouping, e.g.
        // 150000 becomes "1 500 $"; zero or a negative price shows "gratuit".
        String prix = this.infos.prix() <= 0 ? "gratuit"
                : String.format(Locale.FRANCE, "%,.0f $", this.infos.prix() / 100.0);
        this.peindre = addRenderableWidget(Button.builder(
                Component.literal("Peindre (" + prix + ")"), b -> envoyer(false))
                .bounds(x, y + 158, 108, 20).build());
        // The tenant-name button sends `locataire = true` and is never disabled by `rafraichir`.
        addRenderableWidget(Button.builder(Component.literal("Nom du locataire"),
                b -> envoyer(true)).bounds(x + 112, y + 158, 108, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Annuler"), b -> onClose())
                .bounds(x + 60, y + 182, 100, 20).build());
        setInitialFocus(this.ligne1);
        // Sets the paid button's initial state, since the responders only fire on later edits.
        rafraichir();
    }

    /**
     * Counts code points, not UTF-16 units, after turning '|' into spaces and trimming both ends,
     * exactly as the preview shows them. For example, " ab|c " and "é" give 4 + 1 = 5. A line that
     * does not exist yet counts as empty.
     */
    private int longueur() {
        String a = this.ligne1 == null ? "" : this.ligne1.getValue().replace('|', ' ').strip();
        String b = this.ligne2 == null ? "" : this.ligne2.getValue().replace('|', ' ').strip();
        return a.codePointCount(0, a.length()) + b.codePointCount(0, b.length());
    }

    /**
     * Does nothing until the paint button exists. The paid button is active only when the trimmed
     * total is between 1 and `max` inclusive.
     */
    private void rafraichir() {
        if (this.peindre == null) {
            return;
        }
        int n = longueur();
        this.peindre.active = n > 0 && n <= this.infos.max();
    }

    /**
     * Sends the raw box contents, untrimmed and with any '|', plus the choice of paid text versus
     * tenant name, then closes.
     */
    private void envoyer(boolean locataire) {
        ClientPacketDistributor.sendToServer(new ReseauEnseignes.PeindreEnseigne(
                this.infos.id(), this.ligne1.getValue(), this.ligne2.getValue(), locataire));
        onClose();
    }

    /**
     * Styles text with the font `garmefen:enseigne_<police>` and the sign's RGB colour, so width
     * measurements and drawing both use the sign's real glyphs.
     */
    private Component western(String t) {
        return Component.literal(t).withStyle(s -> s
                .withFont(new FontDescription.Resource(Identifier.fromNamespaceAndPath(
                        "garmefen", "enseigne_" + this.infos.police())))
                .withColor(TextColor.fromRgb(this.infos.couleur())));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        int x = x0();
        int y = y0();
        int cx = this.width / 2;
        g.centeredText(this.font,
                "Peindre l'enseigne — « " + this.infos.batiment() + " »", cx, y, OR);

        // Aperçu de la planche.
        g.fill(x + 10, y + 16, x + 210, y + 84, 0xFF3A2414);
        // A 3-pixel dark frame around an inner board 194 pixels wide, from `x+13` to `x+207`,
        // centred vertically on `y+50`.
        g.fill(x + 13, y + 19, x + 207, y + 81, 0xFF8C6239);
        String a = this.ligne1.getValue().replace('|', ' ').strip();
        String b = this.ligne2.getValue().replace('|', ' ').strip();
        // With both lines empty, the preview shows the tenant's name in place of the text.
        if (a.isEmpty() && b.isEmpty()) {
            a = this.infos.locataire();
        }
        float echelle = 1.5f;
        int largeur = Math.max(this.font.width(western(a)), this.font.width(western(b)));
        // Starts at 1.5x and shrinks so the wider line fits 186 pixels, with a floor of 0.5. A
        // width of 100 stays at 1.5 (150 ≤ 186); 200 gives 0.93; 400 would give 0.465 and is held
        // at 0.5, so it overflows.
        if (largeur * echelle > 186f) {
            echelle = Math.max(0.5f, 186f / Math.max(1, largeur));
        }
        boolean deux = !b.isEmpty();
        g.pose().pushMatrix();
        g.pose().translate(cx, y + 50 - (deux ? 10 : 4) * echelle);
        g.pose().scale(echelle, echelle);
        // Each line is centred on `cx` by shifting it left by half its own width; the 0xFF000000
        // OR forces full opacity on the RGB colour.
        g.text(this.font, western(a), -this.font.width(western(a)) / 2, 0, 0xFF000000 | this.infos.couleur(), false);
        if (deux) {
            g.text(this.font, western(b), -this.font.width(western(b)) / 2, 11, 0xFF000000 | this.infos.couleur(), false);
        }
        g.pose().popMatrix();

        // The counter uses the same combined count as `rafraichir` and turns red once it passes
        // `max`.
        int n = longueur();
        g.text(this.font, n + " / " + this.infos.max() + " caractères",
                x, y + 137, n > this.infos.max() ? ROUGE : GRIS, false);
        String note = this.infos.prix() <= 0
                ? "Gratuit en créatif."
                : "Pris dans votre bourse. Le nom du locataire est gratuit.";
        g.text(this.font, note, x, y + 147, GRIS, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
