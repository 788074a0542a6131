package com.longtailvideo.jwplayer.configuration;

/**
 * Built-in player skins.
 *
 * The built-in skins are:
 * <ul>
 *     <li>{@link Skin#SEVEN}</li>
 *     <li>{@link Skin#SIX}</li>
 *     <li>{@link Skin#FIVE}</li>
 *     <li>{@link Skin#GLOW}</li>
 *     <li>{@link Skin#BEELDEN}</li>
 *     <li>{@link Skin#VAPOR}</li>
 *     <li>{@link Skin#BEKLE}</li>
 *     <li>{@link Skin#ROUNDSTER}</li>
 *     <li>{@link Skin#STORMTROOPER}</li>
 * </ul>
 */
public enum Skin {
    SEVEN("jw-skin-seven"),
    SIX("jw-skin-six"),
    FIVE("jw-skin-five"),
    GLOW("jw-skin-glow"),
    BEELDEN("jw-skin-beelden"),
    VAPOR("jw-skin-vapor"),
    BEKLE("jw-skin-bekle"),
    ROUNDSTER("jw-skin-roundster"),
    STORMTROOPER("jw-skin-stormtrooper");

    private final String cssClassName;

    Skin(String cssClassName) {
        this.cssClassName = cssClassName;
    }

    public final String getCssClassname() {
        return cssClassName;
    }
}
