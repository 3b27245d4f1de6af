package com.pc.windows.theme.FtpClient;

/**
 * One row of the FTP client list: a shared LAN file or a server file or directory.
 */
public class Content {
    private final String name;
    private final String type;
    private Long size;
    private final int iconId;

    public Content(String name, String type, int iconId) {
        this.name = name;
        this.type = type;
        this.iconId = iconId;
    }

    public Content(int id, String name, String type, Long size, int iconId) {
        this(name, type, iconId);
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getIconID() {
        return iconId;
    }

    public Long getSize() {
        return size;
    }
}
