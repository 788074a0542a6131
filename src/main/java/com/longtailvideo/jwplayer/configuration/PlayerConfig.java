/*
 * Player options are collected from three sources (the fluent Builder, styled view attributes
 * through Builder(TypedArray), or a JSON setup block through parseJson) and written back out as
 * JSON by toJson and toPlayerSetupBlock. Each option is kept as a nullable object, and null means
 * the option is unset. Getters turn an unset option into a DEFAULT_ constant, while toJson leaves
 * unset keys out. toJson also groups the captions, logo, skin and related options into nested
 * objects. The copy constructor duplicates a config, routing the playlist and advertising through
 * their own copy helpers. The uses* methods scan the config and its playlist items to report
 * whether ads, caption tracks or DRM callbacks are present.
 */
package com.longtailvideo.jwplayer.configuration;

import android.content.res.TypedArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.analytics.AnalyticsSettings;
import com.longtailvideo.jwplayer.utils.AttributeParser;
import com.longtailvideo.jwplayer.utils.JsonHelper;
import com.longtailvideo.jwplayer.utils.JsonSerializable;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the configuration options that are inserted in the HTML5 player's setup block
 */
@SuppressWarnings("JavaDoc")
public final class PlayerConfig implements JsonSerializable {
    /**
     * Every option is stored as a reference or boxed value so that null can mean "never set". That
     * lets an explicit false or 0 be told apart from absence: getters substitute a DEFAULT_
     * constant for null, and toJson omits the key.
     */
    private AdvertisingBase advertising;
    private Boolean autostart;
    private String captionsBackgroundColor;
    private Integer captionsBackgroundOpacity;
    private String captionsColor;
    private String captionsEdgeStyle;
    private String captionsFontFamily;
    private Integer captionsFontOpacity;
    private Integer captionsFontSize;
    private String captionsWindowColor;
    private Integer captionsWindowOpacity;
    private Boolean controls;
    private String file;
    private String image;
    private String logoFile;
    private Boolean logoHide;
    private String logoLink;
    private Integer logoMargin;
    private String logoPosition;
    private Boolean mute;
    /**
     * Held by reference. The private constructor and setPlaylist store whatever list they are
     * given, and only the copy constructor passes it through PlaylistItem.cloneList.
     */
    private List<PlaylistItem> playlist;
    private String relatedAutoplayMessage;
    private Integer relatedAutoPlayTimer;
    private String relatedFile;
    private String relatedHeading;
    private String relatedOnComplete;
    private Boolean repeat;
    private String skinActive;
    private String skinBackground;
    private String skinInactive;
    private String skinName;
    private String skinUrl;
    private String stretching;

    /**
     * Copies each builder field by plain assignment with no validation or defaulting, so unset
     * options stay null. The new config holds the same playlist list and advertising object the
     * builder held, so changing those objects afterwards affects both.
     */
    private PlayerConfig(Builder builder) {
        controls = builder.controls;
        autostart = builder.autostart;
        repeat = builder.repeat;
        image = builder.image;
        file = builder.file;
        mute = builder.mute;
        captionsColor = builder.captionsColor;
        captionsFontSize = builder.captionsFontSize;
        captionsFontFamily = builder.captionsFontFamily;
        captionsFontOpacity = builder.captionsFontOpacity;
        captionsBackgroundColor = builder.captionsBackgroundColor;
        captionsBackgroundOpacity = builder.captionsBackgroundOpacity;
        captionsEdgeStyle = builder.captionsEdgeStyle;
        captionsWindowColor = builder.captionsWindowColor;
        captionsEdgeStyle = builder.captionsEdgeStyle;
        captionsWindowColor = builder.captionsWindowColor;
        captionsWindowOpacity = builder.captionsWindowOpacity;
        logoFile = builder.logoFile;
        logoHide = builder.logoHide;
        logoLink = builder.logoLink;
        logoMargin = builder.logoMargin;
        logoPosition = builder.logoPosition;
        playlist = builder.playlist;
        advertising = builder.advertising;
        stretching = builder.stretching;
        skinName = builder.skinName;
        skinActive = builder.skinActive;
        skinInactive = builder.skinInactive;
        skinBackground = builder.skinBackground;
        skinUrl = builder.skinUrl;
        relatedFile = builder.relatedFile;
        relatedHeading = builder.relatedHeading;
        relatedOnComplete = builder.relatedOnComplete;
        relatedAutoplayMessage = builder.relatedAutoplayMessage;
        relatedAutoPlayTimer = builder.relatedAutoPlayTimer;

    }

    /**
     * Strings and boxed values are immutable, so direct assignment is enough for them. The
     * playlist goes through PlaylistItem.cloneList and advertising through copy() instead of
     * having their references assigned.
     */
    public PlayerConfig(PlayerConfig config) {
        controls = config.controls;
        autostart = config.autostart;
        repeat = config.repeat;
        image = config.image;
        file = config.file;
        mute = config.mute;
        captionsColor = config.captionsColor;
        captionsFontSize = config.captionsFontSize;
        captionsFontFamily = config.captionsFontFamily;
        captionsFontOpacity = config.captionsFontOpacity;
        captionsBackgroundColor = config.captionsBackgroundColor;
        captionsBackgroundOpacity = config.captionsBackgroundOpacity;
        captionsEdgeStyle = config.captionsEdgeStyle;
        captionsWindowColor = config.captionsWindowColor;
        captionsWindowOpacity = config.captionsWindowOpacity;
        logoFile = config.logoFile;
        logoHide = config.logoHide;
        logoLink = config.logoLink;
        logoMargin = config.logoMargin;
        logoPosition = config.logoPosition;
        playlist = PlaylistItem.cloneList(config.playlist);
        // copy() is only called on a non-null source, so copying a config without advertising
        // leaves this field null. toJson then substitutes its VAST placeholder block.
        if (config.advertising != null) {
            advertising = config.advertising.copy();
        }
        stretching = config.stretching;
        skinName = config.skinName;
        skinActive = config.skinActive;
        skinInactive = config.skinInactive;
        skinBackground = config.skinBackground;
        skinUrl = config.skinUrl;
        relatedFile = config.relatedFile;
        relatedHeading = config.relatedHeading;
        relatedOnComplete = config.relatedOnComplete;
        relatedAutoplayMessage = config.relatedAutoplayMessage;
        relatedAutoPlayTimer = config.relatedAutoPlayTimer;
    }

    /**
     * Creates a PlayerConfig from a JSON setup block
     *
     * @param json the JSON setup block
     * @return the parsed config, or null if the JSON could not be parsed
     */
    public static PlayerConfig parseJson(String json) {
        // Every top-level key is optional, and an absent key leaves the builder field null. A
        // malformed string or a present value of the wrong type raises JSONException, which aborts
        // the whole parse. One bad field therefore discards every other field and the method
        // returns null.
        PlayerConfig config;
        JSONObject player;
        try {
            player = new JSONObject(json);
            Builder builder = new Builder();
            // optString with a null fallback keeps a missing "file" unset rather than turning it
            // into an empty string. The same pattern is used for every string option below.
            builder.file(player.optString("file", null));
            // The boolean options are guarded by has() because getBoolean throws on a missing key.
            // A present value that cannot be read as a boolean, such as "controls": 3, still
            // throws and makes the method return null.
            if (player.has("controls")) {
                builder.controls(player.getBoolean("controls"));
            }
            if (player.has("repeat")) {
                builder.repeat(player.getBoolean("repeat"));
            }
            builder.image(player.optString("image", null));
            if (player.has("autostart")) {
                builder.autostart(player.getBoolean("autostart"));
            }
            if (player.has("mute")) {
                builder.mute(player.getBoolean("mute"));
            }
            // getJSONObject throws when "captions" is not an object, for example "captions": true,
            // which ends the parse with null. Numeric entries use getInt only after has(), so a
            // missing size or opacity stays unset.
            if (player.has("captions")) {
                JSONObject captions = player.getJSONObject("captions");
                builder.captionsColor(captions.optString("color", null));
                if (captions.has("fontSize")) {
                    builder.captionsFontSize(captions.getInt("fontSize"));
                }
                builder.captionsFontFamily(captions.optString("fontFamily", null));
                if (captions.has("fontOpacity")) {
                    builder.captionsFontOpacity(captions.getInt("fontOpacity"));
                }
                builder.captionsBackgroundColor(captions.optString("backgroundColor",null));
                if (captions.has("backgroundOpacity")) {
                    builder.captionsBackgroundOpacity(captions.getInt("backgroundOpacity"));
                }
                builder.captionsEdgeStyle(captions.optString("edgeStyle", null));
                builder.captionsWindowColor(captions.optString("windowColor", null));
                if (captions.has("windowOpacity")) {
                    builder.captionsWindowOpacity(captions.getInt("windowOpacity"));
                }
            }
            // Same pattern as captions: the logo must be an object if present, "hide" must be a
            // boolean and "margin" must be readable as an int, or the whole parse fails.
            if (player.has("logo")) {
                JSONObject logo = player.getJSONObject("logo");
                builder.logoFile(logo.optString("file", null));
                if (logo.has("hide")) {
                    builder.logoHide(logo.getBoolean("hide"));
                }
                builder.logoLink(logo.optString("link", null));
                if (logo.has("margin")) {
                    builder.logoMargin(logo.getInt("margin"));
                }
                builder.logoPosition(logo.optString("position", null));
            }
            if (player.has("stretching")) {
                builder.stretching(player.optString("stretching", null));
            }
            // The skin name is kept as the raw string here. getSkin maps it to the enum later and
            // falls back to DEFAULT_SKIN for unknown names, so an unknown skin name does not fail
            // the parse.
            if (player.has("skin")) {
                JSONObject skin = player.getJSONObject("skin");
                builder.skinName(skin.optString("name", null));
                builder.skinActive(skin.optString("active", null));
                builder.skinInactive(skin.optString("inactive", null));
                builder.skinBackground(skin.optString("background",null));
                builder.skinUrl(skin.optString("url", null));
            }
            // getJSONArray throws if "playlist" is present but not an array. Parsing of each item
            // is left to PlaylistItem.listFromJson.
            if (player.has("playlist")) {
                builder.playlist(PlaylistItem.listFromJson(player.getJSONArray("playlist")));
            }
            // Unlike the other nested blocks, advertising is read with optJSONObject. A missing
            // key or a non-object value is therefore skipped silently instead of failing the
            // parse, and the config stays without advertising.
            JSONObject advertising = player.optJSONObject("advertising");
            if (advertising != null) {
                builder.advertising(AdvertisingBase.parseJson(advertising));
            }
            // Inside "related", "file" is read with getString, which throws when the key is
            // absent. A related object without "file" makes parseJson return null, while heading,
            // oncomplete and autoplaymessage are optional.
            if (player.has("related")) {
                JSONObject related = player.getJSONObject("related");
                builder.relatedFile(related.getString("file"));
                builder.relatedHeading(related.optString("heading", null));
                builder.relatedOnComplete(related.optString("oncomplete", null));
                builder.relatedAutoPlayMessage(related.optString("autoplaymessage", null));
                // optInt falls back when the value cannot be read as a number. "autoplaytimer": 5
                // stores 5, while a non-numeric value stores DEFAULT_RELATED_AUTO_PLAY_TIMER, 10.
                // Without the key the field stays null: the getter still reports 10, but toJson
                // omits the entry.
                if (related.has("autoplaytimer")) {
                    builder.relatedAutoPlayTimer(related.optInt("autoplaytimer",DEFAULT_RELATED_AUTO_PLAY_TIMER));
                }
            }
            config = builder.build();
        } catch (JSONException e) {
            // Failure is only reported through the stack trace and the null return, so callers
            // must check for null before using the result.
            e.printStackTrace();
            config = null;
        }
        return config;
    }

    /**
     * Nulling all five skin fields makes the skin getters return their defaults. toJson then
     * leaves out the "skin" object entirely, because it is attached only when at least one entry
     * is non-null. Other options are untouched.
     */
    public final void clearSkinConfig() {
        skinName = null;
        skinActive = null;
        skinInactive = null;
        skinBackground = null;
        skinUrl = null;
    }

    /**
     * @return The advertising configuration
     */
    public final
    @Nullable
    AdvertisingBase getAdvertising() {
        return advertising;
    }

    /**
     * @return Video will autostart if possible and set to true
     */
    public final boolean getAutostart() {
        // This getter and the other primitive getters unbox only after a null check. An unset
        // field therefore yields its DEFAULT_ constant rather than a NullPointerException.
        return autostart != null ? autostart : DEFAULT_AUTOSTART;
    }

    /**
     * @return Background color setting for caption text.
     */
    public final
    @NonNull
    String getCaptionsBackgroundColor() {
        // The string getters that have a DEFAULT_ fallback can be marked NonNull because every
        // fallback constant is non-null. Getters without a fallback return null for an unset
        // option.
        return captionsBackgroundColor != null ? captionsBackgroundColor : DEFAULT_CAPTIONS_BACKGROUND_COLOR;
    }

    /**
     * @return Opacity setting for caption background in percentage.
     */
    public final int getCaptionsBackgroundOpacity() {
        return captionsBackgroundOpacity != null ? captionsBackgroundOpacity : DEFAULT_CAPTIONS_BACKGROUND_OPACITY;
    }

    /**
     * @return Color setting for caption text.
     */
    public final
    @NonNull
    String getCaptionsColor() {
        return captionsColor != null ? captionsColor : DEFAULT_CAPTIONS_COLOR;
    }

    /**
     * @return Edge style setting for captions, "raised", "depressed", "uniform", "dropshadow" or "none".
     */
    public final
    @NonNull
    String getCaptionsEdgeStyle() {
        return captionsEdgeStyle != null ? captionsEdgeStyle : DEFAULT_CAPTIONS_EDGE_STYLE;
    }

    /**
     * @return Font family setting for captions.
     */
    public final
    @NonNull
    String getCaptionsFontFamily() {
        return captionsFontFamily != null ? captionsFontFamily : DEFAULT_CAPTIONS_FONT_FAMILY;
    }

    /**
     * @return Opacity setting for caption text in percentage.
     */
    public final int getCaptionsFontOpacity() {
        return captionsFontOpacity != null ? captionsFontOpacity : DEFAULT_CAPTIONS_FONT_OPACITY;
    }

    /**
     * @return Size setting for caption font.
     */
    public final int getCaptionsFontSize() {
        return captionsFontSize != null ? captionsFontSize : DEFAULT_CAPTIONS_FONT_SIZE;
    }

    /**
     * @return Background color setting for caption window.
     */
    public final
    @NonNull
    String getCaptionsWindowColor() {
        return captionsWindowColor != null ? captionsWindowColor : DEFAULT_CAPTIONS_WINDOW_COLOR;
    }

    /**
     * @return Opacity setting for caption window in percentage.
     */
    public final int getCaptionsWindowOpacity() {
        return captionsWindowOpacity != null ? captionsWindowOpacity : DEFAULT_CAPTIONS_WINDOW_OPACITY;
    }

    /**
     * @return True if the player's default controls will be shown.
     */
    public final boolean getControls() {
        return controls != null ? controls : DEFAULT_CONTROLS;
    }

    /**
     * @return the file if any that will be loaded in the player.
     */
    public final
    @Nullable
    String getFile() {
        // Returned as stored, with no default. When it is null, toJson writes no "file" key.
        return file;
    }

    /**
     * @return a URL of a file if any that will be used as a poster image
     */
    public final
    @Nullable
    String getImage() {
        return image;
    }

    /**
     * @return the URL of the file to be used as the logo
     */
    public final
    @Nullable
    String getLogoFile() {
        return logoFile;
    }

    /**
     * @return Whether to hide the logo or not
     */
    public final boolean getLogoHide() {
        return logoHide != null ? logoHide : DEFAULT_LOGO_HIDE;
    }

    /**
     * @return the URL that the logo will link to when clicked
     */
    public final
    @Nullable
    String getLogoLink() {
        return logoLink;
    }

    /**
     * @return Margin setting for logo, in pixels.
     */
    public final int getLogoMargin() {
        return logoMargin != null ? logoMargin : DEFAULT_LOGO_MARGIN;
    }

    /**
     * @return Position setting for logo, one of "top-left", "top-right", "bottom-left" or "bottom-right".
     */
    public final
    @NonNull
    String getLogoPosition() {
        return logoPosition != null ? logoPosition : DEFAULT_LOGO_POSITION;
    }

    /**
     * @return Video should mute if possible and set to true.
     */
    public final boolean getMute() {
        return mute != null ? mute : DEFAULT_MUTE;
    }

    /**
     * @return the playlist
     */
    public final
    @Nullable
    List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    /**
     * A boxed Integer that is never null: unset yields DEFAULT_RELATED_AUTO_PLAY_TIMER, 10. toJson
     * writes the raw field instead, so this default is not sent in the setup block.
     */
    public final
    @NonNull
    Integer getRelatedAutoPlayTimer() {
        return relatedAutoPlayTimer != null ? relatedAutoPlayTimer : DEFAULT_RELATED_AUTO_PLAY_TIMER;
    }

    public final
    @Nullable
    String getRelatedAutoplayMessage() {
        return relatedAutoplayMessage;
    }

    /**
     * @return Set the player to show related videos after playback has been completed.
     */
    public final String getRelatedFile() {
        // Returns null when unset. toJson builds the "related" block only when this value is
        // non-null and non-empty, so an empty string also suppresses all other related options.
        return relatedFile;
    }

    public final
    @Nullable
    String getRelatedHeading() {
        return relatedHeading;
    }

    public final
    @NonNull
    String getRelatedOnComplete() {
        // Falls back to DEFAULT_RELATED_ON_COMPLETE, which is RELATED_ONCOMPLETE_SHOW, when no
        // value has been set.
        return relatedOnComplete != null ? relatedOnComplete : DEFAULT_RELATED_ON_COMPLETE;
    }

    /**
     * @return When set to true, the player will automatically replay a playlist or content after it has finished playing.
     */
    public final boolean getRepeat() {
        return repeat != null ? repeat : DEFAULT_REPEAT;
    }

    /**
     * @return the skin to render
     */
    public final
    @NonNull
    Skin getSkin() {
        // The stored name is upper-cased before Skin.valueOf, which throws IllegalArgumentException
        // for anything that is not a constant name. That exception is swallowed, so any other
        // name yields DEFAULT_SKIN. getSkinName, by contrast, returns the stored string unchanged.
        Skin s = null;
        if (skinName == null) {
            return DEFAULT_SKIN;
        }
        try {
            s = Skin.valueOf(skinName.toUpperCase(Locale.US));
        } catch (IllegalArgumentException iae) { }

        if (s == null) {
            s = DEFAULT_SKIN;
        }
        return s;
    }

    /**
     * @return Active color setting for HTML-based skins, in a hexadecimal format like #ffffff.
     */
    public final
    @NonNull
    String getSkinActive() {
        return skinActive != null ? skinActive : DEFAULT_SKIN_ACTIVE;
    }

    /**
     * @return Background color setting for HTML-based skins, in a hexadecimal format like #ffffff.
     */
    public final
    @NonNull
    String getSkinBackground() {
        return skinBackground != null ? skinBackground : DEFAULT_SKIN_BACKGROUND;
    }

    /**
     * @return Inactive color setting for HTML-based skins, in a hexadecimal format like #ffffff.
     */
    public final
    @NonNull
    String getSkinInactive() {
        return skinInactive != null ? skinInactive : DEFAULT_SKIN_INACTIVE;
    }

    /**
     * @return name of the skin that will be rendered
     */

    public final
    @NonNull
    String getSkinName() {
        // Returns the stored string unchanged, for example "Seven" stays "Seven". getSkin compares
        // case-insensitively against the enum, and only this getter falls back to
        // DEFAULT_SKIN_NAME.
        return skinName != null ? skinName : DEFAULT_SKIN_NAME;
    }

    /**
     * @return URL of the skin that will be rendered
     */
    public final
    @Nullable
    String getSkinUrl() {
        return skinUrl;
    }

    /**
     * @return Stretching setting, one of "uniform", "fill", "exactfit" or "none".
     */
    public final
    @NonNull
    String getStretching() {
        // Falls back to STRETCHING_UNIFORM, the same "uniform" value as DEFAULT_LOGO_STRETCHING.
        return stretching != null ? stretching : STRETCHING_UNIFORM;
    }

    /**
     * This and the following setters store the value as given, with no check against the constants
     * at the bottom. Passing null returns an option to unset, so its getter reports the default
     * and toJson drops the key. For example, setLogoPosition("middle") is stored and serialized as
     * "middle".
     */
    public final void setAdvertising(AdvertisingBase advertising) {
        this.advertising = advertising;
    }

    public final void setAutostart(Boolean autostart) {
        this.autostart = autostart;
    }

    public final void setCaptionsBackgroundColor(String captionsBackgroundColor) {
        this.captionsBackgroundColor = captionsBackgroundColor;
    }

    public final void setCaptionsBackgroundOpacity(Integer captionsBackgroundOpacity) {
        this.captionsBackgroundOpacity = captionsBackgroundOpacity;
    }

    public final void setCaptionsColor(String captionsColor) {
        this.captionsColor = captionsColor;
    }

    public final void setCaptionsEdgeStyle(String captionsEdgeStyle) {
        this.captionsEdgeStyle = captionsEdgeStyle;
    }

    public final void setCaptionsFontFamily(String captionsFontFamily) {
        this.captionsFontFamily = captionsFontFamily;
    }

    public final void setCaptionsFontOpacity(Integer captionsFontOpacity) {
        this.captionsFontOpacity = captionsFontOpacity;
    }

    public final void setCaptionsFontSize(Integer captionsFontSize) {
        this.captionsFontSize = captionsFontSize;
    }

    public final void setCaptionsWindowColor(String captionsWindowColor) {
        this.captionsWindowColor = captionsWindowColor;
    }

    public final void setCaptionsWindowOpacity(Integer captionsWindowOpacity) {
        this.captionsWindowOpacity = captionsWindowOpacity;
    }

    public final void setControls(Boolean controls) {
        this.controls = controls;
    }

    public final void setFile(String file) {
        this.file = file;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setLogoFile(String logoFile) {
        this.logoFile = logoFile;
    }

    public final void setLogoHide(Boolean logoHide) {
        this.logoHide = logoHide;
    }

    public final void setLogoLink(String logoLink) {
        this.logoLink = logoLink;
    }

    public final void setLogoMargin(Integer logoMargin) {
        this.logoMargin = logoMargin;
    }

    public final void setLogoPosition(String logoPosition) {
        this.logoPosition = logoPosition;
    }

    public final void setMute(Boolean mute) {
        this.mute = mute;
    }

    /**
     * Stores the caller's list itself. Later additions to that list are seen by the uses* scans
     * and by toJson.
     */
    public final void setPlaylist(List<PlaylistItem> playlist) {
        this.playlist = playlist;
    }

    public final void setRelatedAutoPlayMessage(String autoplayMessage) {
        this.relatedAutoplayMessage = autoplayMessage;
    }

    public final void setRelatedAutoPlayTimer(Integer autoplayTimer) {
        this.relatedAutoPlayTimer = autoplayTimer;
    }

    public final void setRelatedFile(String file) {
        this.relatedFile = file;
    }

    public final void setRelatedHeading(String heading) {
        this.relatedHeading = heading;
    }

    public final void setRelatedOnComplete(String onComplete) {
        this.relatedOnComplete = onComplete;
    }

    public final void setRepeat(Boolean repeat) {
        this.repeat = repeat;
    }

    public final void setSkinActive(String skinActive) {
        this.skinActive = skinActive;
    }

    public final void setSkinBackground(String skinBackground) {
        this.skinBackground = skinBackground;
    }

    public final void setSkinInactive(String skinInactive) {
        this.skinInactive = skinInactive;
    }

    /**
     * Stores a raw name. Only Builder.skin accepts the enum, so a name set here is validated only
     * when getSkin parses it.
     */
    public final void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public final void setSkinUrl(String skinUrl) {
        this.skinUrl = skinUrl;
    }

    public final void setStretching(String stretching) {
        this.stretching = stretching;
    }

    @Override
    public final JSONObject toJson() {
        // The setup block is built from the raw fields rather than the getters, so defaults are
        // never written and unset options are left to the player. The nested keys mirror those
        // parseJson reads, so the option values written here can be parsed back.
        final JSONObject json = new JSONObject();
        try {
            //These values should always be added as base configuration
            //Values for both key-value pairs are fixed constants
            json.put("mobileSdk", true);
            // Both entries are written with put rather than putOpt because their values are
            // non-null constants. parseJson ignores them when reading a block back.
            json.put("base", ".");

            // putOpt skips null values, so each unset option is left out rather than written as
            // JSON null.
            json.putOpt("file", file);
            json.putOpt("controls", controls);
            json.putOpt("repeat", repeat);
            json.putOpt("image", image);
            json.putOpt("autostart", autostart);
            json.putOpt("mute", mute);

            // Each nested object is built every time but attached only when length() > 0. With
            // only captionsFontSize = 20 the output gets "captions": {"fontSize": 20}; with no
            // caption field set there is no "captions" key at all.
            JSONObject captions = new JSONObject();
            captions.putOpt("color", captionsColor);
            captions.putOpt("fontSize", captionsFontSize);
            captions.putOpt("fontFamily", captionsFontFamily);
            captions.putOpt("fontOpacity", captionsFontOpacity);
            captions.putOpt("backgroundColor", captionsBackgroundColor);
            captions.putOpt("backgroundOpacity", captionsBackgroundOpacity);
            captions.putOpt("edgeStyle", captionsEdgeStyle);
            captions.putOpt("windowColor", captionsWindowColor);
            captions.putOpt("windowOpacity", captionsWindowOpacity);
            if (captions.length() > 0) {
                json.put("captions", captions);
            }

            // Same pattern as captions: the logo object appears only when at least one of its five
            // fields is set.
            JSONObject logo = new JSONObject();
            logo.putOpt("file", logoFile);
            logo.putOpt("hide", logoHide);
            logo.putOpt("link", logoLink);
            logo.putOpt("margin", logoMargin);
            logo.putOpt("position", logoPosition);
            if (logo.length() > 0) {
                json.put("logo", logo);
            }

            // Same pattern again, so after clearSkinConfig no "skin" key is written.
            JSONObject skin = new JSONObject();
            skin.putOpt("name", skinName);
            skin.putOpt("active", skinActive);
            skin.putOpt("inactive", skinInactive);
            skin.putOpt("background", skinBackground);
            skin.putOpt("url", skinUrl);
            if (skin.length() > 0) {
                json.put("skin", skin);
            }

            // Whatever JsonHelper.toJsonArray returns for the playlist is attached under
            // "playlist". putOpt drops the key if that result is null.
            json.putOpt("playlist", JsonHelper.toJsonArray(playlist));

            // A config without advertising still sends an advertising block, built from a VAST
            // Advertising whose second argument is null. putOpt omits it only if that object's
            // toJson returns null.
            final AdvertisingBase advertising1 = advertising != null ? advertising : new Advertising(AdSource.VAST, null);
            final JSONObject advertisingJson = advertising1.toJson();
            json.putOpt("advertising", advertisingJson);

            json.putOpt("stretching", stretching);
            // Height and width are fixed at "100%" and cookies at false, regardless of
            // configuration. Like mobileSdk and base, these keys are not read back by parseJson.
            json.put("height", "100%");
            json.put("width", "100%");
            json.put("cookies", false);

            //If there is at least a related feed url, we will build related block
            if (relatedFile != null && !relatedFile.isEmpty()) {
                JSONObject related = new JSONObject();
                // The client entry is a fixed script location, not taken from any field.
                related.put("client", "https://cdn.example/player/v/7.6.1/related.js");
                related.put("file", relatedFile);
                // The optional related entries use putOpt, so an unset timer or oncomplete is not
                // written even though the getters would report 10 and "show".
                related.putOpt("autoplaytimer", relatedAutoPlayTimer);
                related.putOpt("autoplaymessage", relatedAutoplayMessage);
                related.putOpt("oncomplete", relatedOnComplete);
                related.putOpt("heading", relatedHeading);
                json.put("related", related);
            }

        } catch (JSONException e) {
            // On a JSONException the partially filled object is still returned, holding whatever
            // keys were added before the failure.
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Generates JSON from current config, and includes the supplied Analytics Settings
     *
     * @param settings analytics provider information
     * @return full player setup configuration JSON string
     */
    @SuppressWarnings("WeakerAccess")
    public final String toPlayerSetupBlock(AnalyticsSettings settings) {
        // The analytics settings are added on top of toJson's output, which never writes that key,
        // so nothing is overwritten. settings must not be null because its toJson is called
        // directly. If the put fails, the block is returned without analytics.
        JSONObject json = toJson();
        try {
            json.put("analytics", settings.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public final String toString() {
        // Serializes the same object as toJson, without analytics, so logging a config shows the
        // setup block minus that key.
        return toJson().toString();
    }

    /**
     * @return true if this config or any playlist item uses advertising
     */
    public final boolean usesAdvertising() {
        // Config-level advertising decides first. Otherwise the playlist is scanned and the result
        // is true at the first item with a non-null ad schedule. For example, with no config
        // advertising and three items where only the third has a schedule, the result is true
        // after three checks. A null or empty playlist gives false.
        if (advertising != null) {
            return true;
        }
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getAdSchedule() != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @return true if this config adds captions or subtitles to the playlist
     */
    public final boolean usesCaptions() {
        // Only playlist tracks count; the caption styling fields of this config do not make the
        // result true. It returns true at the first item with one or more tracks.
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getTracks().size() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @return true if any playlist item uses DRM
     */
    public final boolean usesDrm() {
        // DRM is detected per playlist item through its media DRM callback. There is no
        // config-level DRM field, so a null or empty playlist gives false.
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getMediaDrmCallback() != null) {
                    return true;
                }
            }
        }
        return false;
    }

// -------------------------------------------------------------------------------------------------
// Builder
// -------------------------------------------------------------------------------------------------

    /**
     * Builder for PlayerConfig object
     */
    public static class Builder {
        /**
         * Mirrors the config's fields, with null meaning unset. build() reads them without
         * resetting them, so a builder can be changed and built again, and each build produces a
         * new config.
         */
        private AdvertisingBase advertising;
        private Boolean autostart;
        private String captionsBackgroundColor;
        private Integer captionsBackgroundOpacity;
        private String captionsColor;
        private String captionsEdgeStyle;
        private String captionsFontFamily;
        private Integer captionsFontOpacity;
        private Integer captionsFontSize;
        private String captionsWindowColor;
        private Integer captionsWindowOpacity;
        private Boolean controls;
        private String file;
        private String image;
        private String logoFile;
        private Boolean logoHide;
        private String logoLink;
        private Integer logoMargin;
        private String logoPosition;
        private List<PlaylistItem> playlist;
        private Boolean mute;
        private String relatedAutoplayMessage;
        private Integer relatedAutoPlayTimer;
        private String relatedFile;
        private String relatedHeading;
        private String relatedOnComplete;
        private Boolean repeat;
        private String skinActive;
        private String skinBackground;
        private String skinInactive;

        private String skinName;
        private String skinUrl;
        private String stretching;

        /**
         * Default constructor
         */

        public Builder() {
        }

        /**
         * Constructor that initializes the builder from {@link TypedArray attrs}
         *
         * @param attrs the styled JWPlayerView attributes
         */
        public Builder(TypedArray attrs) {
            // Each attribute is read as a string, and TypedArray.getString returns null for an
            // attribute that is not set, which leaves the option unset. Boolean and integer
            // options are converted from that string by AttributeParser.
            this.controls = AttributeParser.parseBoolean(attrs.getString(R.styleable.JWPlayerView_jw_controls));
            this.autostart = AttributeParser.parseBoolean(attrs.getString(R.styleable.JWPlayerView_jw_autostart));
            this.repeat = AttributeParser.parseBoolean(attrs.getString(R.styleable.JWPlayerView_jw_repeat));
            // String options such as image, file, colors, positions and stretching are copied
            // unchanged, with no check against the constants below.
            this.image = attrs.getString(R.styleable.JWPlayerView_jw_image);
            this.file = attrs.getString(R.styleable.JWPlayerView_jw_file);
            this.mute = AttributeParser.parseBoolean(attrs.getString(R.styleable.JWPlayerView_jw_mute));
            this.captionsColor = attrs.getString(R.styleable.JWPlayerView_jw_captions_color);
            this.captionsFontSize = AttributeParser.parseInteger(attrs.getString(R.styleable.JWPlayerView_jw_captions_fontSize));
            this.captionsFontFamily = attrs.getString(R.styleable.JWPlayerView_jw_captions_fontFamily);
            this.captionsFontOpacity = AttributeParser.parseInteger(attrs.getString(R.styleable.JWPlayerView_jw_captions_fontOpacity));
            this.captionsBackgroundColor = attrs.getString(R.styleable.JWPlayerView_jw_captions_backgroundColor);
            this.captionsBackgroundOpacity = AttributeParser.parseInteger(attrs.getString(R.styleable.JWPlayerView_jw_captions_backgroundOpacity));
            this.captionsEdgeStyle = attrs.getString(R.styleable.JWPlayerView_jw_captions_edgeStyle);
            this.captionsWindowColor = attrs.getString(R.styleable.JWPlayerView_jw_captions_windowColor);
            this.captionsWindowOpacity = AttributeParser.parseInteger(attrs.getString(R.styleable.JWPlayerView_jw_captions_windowOpacity));
            this.logoFile = attrs.getString(R.styleable.JWPlayerView_jw_logo_file);
            this.logoHide = AttributeParser.parseBoolean(attrs.getString(R.styleable.JWPlayerView_jw_logo_hide));
            this.logoLink = attrs.getString(R.styleable.JWPlayerView_jw_logo_link);
            this.logoMargin = AttributeParser.parseInteger(attrs.getString(R.styleable.JWPlayerView_jw_logo_margin));
            this.logoPosition = attrs.getString(R.styleable.JWPlayerView_jw_logo_position);
            this.stretching = attrs.getString(R.styleable.JWPlayerView_jw_stretching);
            // The skin name is kept as the raw attribute string. getSkin later maps it to the enum
            // case-insensitively and falls back to DEFAULT_SKIN for unknown names.
            final int skinNameKey = R.styleable.JWPlayerView_jw_skin_name;
            this.skinName = attrs.getString(skinNameKey);
            this.skinActive = attrs.getString(R.styleable.JWPlayerView_jw_skin_active);
            this.skinInactive = attrs.getString(R.styleable.JWPlayerView_jw_skin_inactive);
            this.skinBackground = attrs.getString(R.styleable.JWPlayerView_jw_skin_background);
            this.skinUrl = attrs.getString(R.styleable.JWPlayerView_jw_skin_url);

            final int relatedFileKey = R.styleable.JWPlayerView_jw_related_file;
            // The related attributes are read only when the related file attribute has a value.
            // Without it, heading, onComplete, message and timer stay null even if the layout sets
            // them, which matches toJson emitting the related block only when a file is present.
            if (attrs.hasValue(relatedFileKey)) {
                this.relatedFile = attrs.getString(relatedFileKey);
                this.relatedOnComplete = attrs.getString(R.styleable.JWPlayerView_jw_related_onComplete);
                this.relatedHeading = attrs.getString(R.styleable.JWPlayerView_jw_related_heading);
                this.relatedAutoplayMessage = attrs.getString(R.styleable.JWPlayerView_jw_related_autoplayMessage);
                final int relatedAutoPlayTimerKey = R.styleable.JWPlayerView_jw_related_autoplayTimer;
                // Guarded by hasValue so that an omitted timer keeps the field null. The option
                // then stays unset for toJson instead of being stored as 10.
                if (attrs.hasValue(relatedAutoPlayTimerKey)) {
                    this.relatedAutoPlayTimer = attrs.getInteger(relatedAutoPlayTimerKey,
                            DEFAULT_RELATED_AUTO_PLAY_TIMER);
                }
            }
        }

        public Builder advertising(AdvertisingBase advertising) {
            this.advertising = advertising;
            return this;
        }

        public Builder autostart(Boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public PlayerConfig build() {
            // Each call creates a new config from the builder's current values. Playlist and
            // advertising are passed by reference, not copied.
            return new PlayerConfig(this);
        }

        public Builder captionsBackgroundColor(String captionsBackgroundColor) {
            this.captionsBackgroundColor = captionsBackgroundColor;
            return this;
        }

        public Builder captionsBackgroundOpacity(Integer captionsBackgroundOpacity) {
            this.captionsBackgroundOpacity = captionsBackgroundOpacity;
            return this;
        }

        public Builder captionsColor(String captionsColor) {
            this.captionsColor = captionsColor;
            return this;
        }

        public Builder captionsEdgeStyle(String captionsEdgeStyle) {
            this.captionsEdgeStyle = captionsEdgeStyle;
            return this;
        }

        public Builder captionsFontFamily(String captionsFontFamily) {
            this.captionsFontFamily = captionsFontFamily;
            return this;
        }

        public Builder captionsFontOpacity(Integer captionsFontOpacity) {
            this.captionsFontOpacity = captionsFontOpacity;
            return this;
        }

        public Builder captionsFontSize(Integer captionsFontSize) {
            this.captionsFontSize = captionsFontSize;
            return this;
        }

        public Builder captionsWindowColor(String captionsWindowColor) {
            this.captionsWindowColor = captionsWindowColor;
            return this;
        }

        public Builder captionsWindowOpacity(Integer captionsWindowOpacity) {
            this.captionsWindowOpacity = captionsWindowOpacity;
            return this;
        }

        public Builder controls(Boolean controls) {
            this.controls = controls;
            return this;
        }

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder logoFile(String logoFile) {
            this.logoFile = logoFile;
            return this;
        }

        public Builder logoHide(Boolean logoHide) {
            this.logoHide = logoHide;
            return this;
        }

        public Builder logoLink(String logoLink) {
            this.logoLink = logoLink;
            return this;
        }

        public Builder logoMargin(Integer logoMargin) {
            this.logoMargin = logoMargin;
            return this;
        }

        public Builder logoPosition(String logoPosition) {
            this.logoPosition = logoPosition;
            return this;
        }

        public Builder mute(Boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder relatedAutoPlayMessage(String autoPlayMessage) {
            this.relatedAutoplayMessage = autoPlayMessage;
            return this;
        }

        public Builder relatedAutoPlayTimer(Integer autoPlayTimer) {
            this.relatedAutoPlayTimer = autoPlayTimer;
            return this;
        }

        public Builder relatedFile(String relatedFile) {
            this.relatedFile = relatedFile;
            return this;
        }

        public Builder relatedHeading(String heading) {
            this.relatedHeading = heading;
            return this;
        }

        public Builder relatedOnComplete(String onComplete) {
            this.relatedOnComplete = onComplete;
            return this;
        }

        public Builder repeat(Boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public Builder skin(Skin skinType) {
            // Stores the lower-cased form of skinType.toString() using Locale.US, and getSkin
            // upper-cases with Locale.US again. A fixed locale keeps the case mapping the same on
            // every device. A null skinType throws NullPointerException.
            this.skinName = skinType.toString().toLowerCase(Locale.US);
            return this;
        }

        public Builder skinActive(String skinActive) {
            this.skinActive = skinActive;
            return this;
        }

        public Builder skinBackground(String skinBackground) {
            this.skinBackground = skinBackground;
            return this;
        }

        public Builder skinInactive(String skinInactive) {
            this.skinInactive = skinInactive;
            return this;
        }

        public Builder skinName(String skinName) {
            // Writes the same field as skin(Skin), so whichever of the two is called last wins.
            this.skinName = skinName;
            return this;
        }

        public Builder skinUrl(String skinUrl) {
            this.skinUrl = skinUrl;
            return this;
        }

        public Builder stretching(String stretching) {
            this.stretching = stretching;
            return this;
        }
    }

    /**
     * The string constants list the values the string options are meant to take, but nothing in
     * this class checks stored strings against them. getCaptionsFontSize falls back to
     * DEFAULT_CAPTIONS_FONT_SIZE, 15, rather than this 14.
     */
    public static final int CAPTION_DEFAULT_FONT_SIZE = 14;
    public static final String CAPTION_EDGE_STYLE_DEPRESSED = "depressed";
    public static final String CAPTION_EDGE_STYLE_DROP_SHADOW = "dropshadow";
    public static final String CAPTION_EDGE_STYLE_NONE = "none";
    public static final String CAPTION_EDGE_STYLE_RAISED = "raised";
    public static final String CAPTION_EDGE_STYLE_UNIFORM = "uniform";
    public static final String LOGO_POSITION_BOTTOM_LEFT = "bottom-left";
    public static final String LOGO_POSITION_BOTTOM_RIGHT = "bottom-right";
    public static final String LOGO_POSITION_TOP_LEFT = "top-left";
    public static final String LOGO_POSITION_TOP_RIGHT = "top-right";
    public static final String RELATED_ONCOMPLETE_AUTOPLAY = "autoplay";
    public static final String RELATED_ONCOMPLETE_HIDE = "hide";
    public static final String RELATED_ONCOMPLETE_SHOW = "show";
    public static final String STRETCHING_EXACT_FIT = "exactfit";
    public static final String STRETCHING_FILL = "fill";
    public static final String STRETCHING_NONE = "none";
    public static final String STRETCHING_UNIFORM = "uniform";

    /**
     * The DEFAULT_ constants are what getters return for unset fields. toJson never writes them.
     * DEFAULT_RELATED_AUTO_PLAY_TIMER is also the fallback used by parseJson and
     * Builder(TypedArray) when a present timer value cannot be read.
     */
    public static final boolean DEFAULT_AUTOSTART = false;
    public static final String DEFAULT_CAPTIONS_BACKGROUND_COLOR = "#000000";
    public static final int DEFAULT_CAPTIONS_BACKGROUND_OPACITY = 100;
    public static final String DEFAULT_CAPTIONS_COLOR = "#ffffff";
    public static final String DEFAULT_CAPTIONS_EDGE_STYLE = CAPTION_EDGE_STYLE_NONE;
    public static final String DEFAULT_CAPTIONS_FONT_FAMILY = "sans";
    public static final int DEFAULT_CAPTIONS_FONT_OPACITY = 100;
    public static final int DEFAULT_CAPTIONS_FONT_SIZE = 15;
    public static final String DEFAULT_CAPTIONS_WINDOW_COLOR = "#000000";
    public static final int DEFAULT_CAPTIONS_WINDOW_OPACITY = 0;
    public static final boolean DEFAULT_CONTROLS = true;
    public static final boolean DEFAULT_LOGO_HIDE = false;
    public static final int DEFAULT_LOGO_MARGIN = 8;
    public static final String DEFAULT_LOGO_POSITION = LOGO_POSITION_TOP_RIGHT;
    public static final String DEFAULT_LOGO_STRETCHING = "uniform";

    public static final boolean DEFAULT_MUTE = false;
    public static final int DEFAULT_RELATED_AUTO_PLAY_TIMER = 10;
    public static final String DEFAULT_RELATED_ON_COMPLETE = RELATED_ONCOMPLETE_SHOW;
    public static final boolean DEFAULT_REPEAT = false;
    public static final String DEFAULT_SKIN_ACTIVE = "#ff0046";
    public static final String DEFAULT_SKIN_BACKGROUND = "#000000";
    public static final String DEFAULT_SKIN_INACTIVE = "#ffffff";
    /**
     * getSkinName falls back to DEFAULT_SKIN_NAME and getSkin to DEFAULT_SKIN, independently.
     * Changing one without the other makes the two getters disagree for an unset skin.
     */
    public static final String DEFAULT_SKIN_NAME = "seven";
    public static final Skin DEFAULT_SKIN = Skin.SEVEN;
}
