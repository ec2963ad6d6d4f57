package config;

/**
 * The app's settings. MainActivity1 overwrites the link and ad fields from the server's answer.
 * folderName is the folder under external storage that every saved picture goes to, the same name
 * as R.string.app_name.
 */
public class AppConfig {
    /** Where the promotion server answers; points at the stand-in server (stubs/) on this machine. */
    public static String baseUrl = "http://localhost:8089/";
    public static String appCode = "objectremove";
    public static String appName = "ObjectRemove";
    public static String developerName = "Seltafen";
    public static String folderName = "ObjectRemove";
    public static String moreAppsUrl = "market://search?q=pub:Seltafen";
    public static String privacyPolicyUrl = baseUrl + "privacy.html";
    public static String acLink = "";
    public static String bannerAdUrl = "";
    public static String bannerLink = "";
    public static String fullscreenAdUrl = "";
    public static String fullscreenLink = "";
}
