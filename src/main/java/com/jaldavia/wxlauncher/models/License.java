package com.jaldavia.wxlauncher.models;

/**
 * One third-party library shown on the open-source licences screen.
 */
public class License {
    public String name;
    public String projectUrl;
    public String copyright;
    public String licenseUrl;

    public License(String name, String projectUrl, String copyright, String licenseUrl) {
        this.name = name;
        this.projectUrl = projectUrl;
        this.copyright = copyright;
        this.licenseUrl = licenseUrl;
    }
}
