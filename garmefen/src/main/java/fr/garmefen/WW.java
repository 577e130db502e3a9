package fr.garmefen;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

/**
 * Petites constantes partagées par tout le mod.
 */
public final class WW {
    private WW() {}

    /**
     * Namespace for registries, the config folder and tags; GarmeFen.MODID aliases it.
     */
    public static final String MODID = "garmefen";
    public static final Logger LOGGER = LogUtils.getLogger();
}
