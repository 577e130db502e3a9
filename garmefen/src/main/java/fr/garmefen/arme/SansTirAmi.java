package fr.garmefen.arme;

/**
 * Tireurs qui ne se touchent pas entre eux : le tir de l'un traverse les autres.
 */
public interface SansTirAmi {
}
