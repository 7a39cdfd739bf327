package app.pellalia.updatesoftware.splashexit.global;

/**
 * Values shared across the screens.
 */
public class Globals {

    /**
     * The store page that lists the maker's apps.
     */
    public static final String accountLink = "market://search?q=pub:Pellalia";
}
