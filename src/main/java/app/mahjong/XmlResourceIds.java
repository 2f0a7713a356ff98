/*
 * Declares six int constants in name order, consecutive from 2132082688. As compile-time
 * constants, callers inline their values.
 */
package app.mahjong;

public final class XmlResourceIds {
    public static final int file_paths = 2132082688;

    public static final int image_share_filepaths = 2132082689;

    public static final int mahjong_remote_config_defaults = 2132082690;

    public static final int network_security_config = 2132082691;

    public static final int pangle_shrink_config = 2132082692;

    public static final int remote_config_defaults = 2132082693;
}
